/*
 * Stand-in for the outside frequent-pattern miner "patternist", which DDcmd's fp_extract step runs:
 *
 *   patternist input <fimi> output <patt> sigma <support>
 *
 * Reads the transactions of <fimi>, one a line, item codes separated by spaces, and writes to
 * <patt> every itemset held by at least <support> transactions, one a line as "i1 i2 ... (support)",
 * items ascending, level by level: the empty itemset first, then the itemsets of size 1, 2, ...
 * A plain level-wise (Apriori) search.
 */
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class Patternist
{
	public static void main(String[] args) throws IOException
	{
		if (args.length != 6 || !args[0].equals("input") || !args[2].equals("output")
				|| !args[4].equals("sigma") || !args[5].matches("\\d+"))
		{
			System.err.println("Usage: patternist input <fimi> output <patt> sigma <support>");
			System.exit(1);
		}
		int sigma = Integer.parseInt(args[5]);

		List<BitSet> rows = new ArrayList<BitSet>();
		TreeSet<Integer> items = new TreeSet<Integer>();
		BufferedReader in;
		try
		{
			in = new BufferedReader(new FileReader(args[1]));
		} catch (IOException e)
		{
			System.err.println("patternist: cannot read " + args[1]);
			System.exit(1);
			return;
		}
		String line;
		while ((line = in.readLine()) != null)
		{
			BitSet row = new BitSet();
			StringTokenizer st = new StringTokenizer(line);
			while (st.hasMoreTokens())
			{
				int item = Integer.parseInt(st.nextToken());
				row.set(item);
				items.add(item);
			}
			rows.add(row);
		}
		in.close();

		PrintWriter out = new PrintWriter(args[3]);
		if (rows.size() >= sigma)
			out.println("(" + rows.size() + ")");
		List<int[]> level = new ArrayList<int[]>();
		for (int item : items)
			level.add(new int[] { item });
		while (!level.isEmpty())
		{
			List<int[]> frequent = new ArrayList<int[]>();
			for (int[] c : level)
			{
				int support = support(c, rows);
				if (support >= sigma)
				{
					frequent.add(c);
					StringBuilder s = new StringBuilder();
					for (int item : c)
						s.append(item).append(' ');
					out.println(s + "(" + support + ")");
				}
			}
			level = candidates(frequent);
		}
		out.close();
	}

	static int support(int[] itemset, List<BitSet> rows)
	{
		int support = 0;
		for (BitSet row : rows)
		{
			boolean all = true;
			for (int i = 0; all && i < itemset.length; i++)
				all = row.get(itemset[i]);
			if (all)
				support++;
		}
		return support;
	}

	/** Joins the frequent itemsets of one size (in ascending order) that share all but their last
	 * item, keeping the joins whose every subset of that size is frequent. */
	static List<int[]> candidates(List<int[]> frequent)
	{
		HashSet<List<Integer>> known = new HashSet<List<Integer>>();
		for (int[] f : frequent)
			known.add(asList(f));
		List<int[]> next = new ArrayList<int[]>();
		for (int i = 0; i < frequent.size(); i++)
			for (int j = i + 1; j < frequent.size(); j++)
			{
				int[] a = frequent.get(i);
				int[] b = frequent.get(j);
				int k = a.length;
				if (!Arrays.equals(a, 0, k - 1, b, 0, k - 1))
					break;
				int[] c = Arrays.copyOf(a, k + 1);
				c[k] = b[k - 1];
				boolean pruned = false;
				for (int drop = 0; !pruned && drop < k - 1; drop++)
				{
					List<Integer> sub = asList(c);
					sub.remove(drop);
					pruned = !known.contains(sub);
				}
				if (!pruned)
					next.add(c);
			}
		return next;
	}

	static List<Integer> asList(int[] itemset)
	{
		List<Integer> list = new ArrayList<Integer>();
		for (int item : itemset)
			list.add(item);
		return list;
	}
}
