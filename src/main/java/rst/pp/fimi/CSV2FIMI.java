package rst.pp.fimi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import rst.util.io.IOUtil;

/**
 * Program for converting a sets of CSV files into a set of 
 * transactions (in basket information).
 * The code is not all-purpose. It assumes the CSV does not 
 * contains missing values and that may be skipped.
 */
public class CSV2FIMI
{
	/**
	 * Perform one first pass on the CSV file, providing item-base for the 
	 * conversion. 
	 */
	public static ColumnCode[] csv2fimi_pass(BufferedReader in, ColumnCode []ctypein, boolean is_last) throws IOException
	{
		// Consumes the header line, so the loop below starts at the first record.
		Vector<String> atts = getCSVattributes(in);
		int ncols = atts.size();

		// Reusing the array passed in makes a value get the same code in every input file. Later
		// files must therefore have the same columns in the same order as the first.
		ColumnCode [] ctype = ctypein != null ? ctypein : new ColumnCode[ncols];
		if (ctypein == null)
			for (int i = 0; i < ncols; i++)
				ctype[i] = new ColumnCode(atts.get(i));
		
		String [] tokens;
		while ((tokens = IOUtil.readTokens2(in)) != null)
		{
			// Blank lines are skipped, not treated as rows.
			if (tokens.length == 0)
				continue;

			// Each row must have at least ncols tokens, or the index throws. Codes are only being
			// collected here, and the return value is ignored.
			for (int i = 0; i < ncols; i++)
				ctype[i].getCode(tokens[i]);
		}
		
		// Bases can be set only once every file has been scanned, because each one depends on how
		// many distinct values the earlier columns hold.
		if (is_last)
		{
			int sum = 0;
			for (int i = 0; i < ncols - 1; i++)
			{
				// sequence - 1 is the number of distinct values in column i. If column 0 has 3
				// values (codes 1..3) and column 1 has 2, column 1 gets base 3 and codes 4..5.
				sum += ctype[i].sequence - 1;
				ctype[i+1].setBase(sum);
			}

			return ctype;
		}

		else 
			return ctype;
	}

	/**
	 * Convert a CSV into a transaction information file 
	 */
	public static void csv2fimi(ColumnCode[] ctype, BufferedReader in, PrintWriter out) throws IOException
	{
		// Skips the header. Pass 1 saw every value in these files, so getCode only looks codes up
		// here and assigns none.
		getCSVattributes(in);
		int ncols = ctype.length;
		
		String [] tokens;
		while ((tokens = IOUtil.readTokens2(in)) != null)
		{
			if (tokens.length == 0)
				continue;
			
			// One transaction per row: the item codes, separated by spaces.
			for (int i = 0; i < ncols - 1; i++)
				out.print(ctype[i].getCode(tokens[i]) + " "); 
			out.println(ctype[ncols-1].getCode(tokens[ncols-1]));
		}
	}

	/**
	 * Read a set of columns from a CSV. Handle both comma-delimited 
	 * and arff files 
	 */ 
	public static Vector<String> getCSVattributes(BufferedReader in) throws IOException
	{
		Vector<String> res = new Vector<String>();
	
		String line = in.readLine();
		if (line.toLowerCase().startsWith("@relation"))
		{
			// ARFF file
			while ((line = in.readLine()) != null && (! line.toLowerCase().startsWith("@data")))
				if (line.toLowerCase().startsWith("@attribute"))
				{
					// ARFF attribute lines are split on single spaces, and the name is taken as
					// the second token.
					StringTokenizer tk = new StringTokenizer(line, " ");

					tk.nextToken();
					String attname = tk.nextToken(); 

					res.add(attname);
				}

			return res;
		}
		
		else
		{
			// CSV file
			StringTokenizer st = new StringTokenizer(line, ",");			
			while (st.hasMoreTokens())
			{
				res.add(st.nextToken());
			}
		
			return res;
		}
	}

	public static void main(String[] args)
	{
		// Expects an odd count: n inputs, n outputs and one meta file. For example, 5 arguments
		// give 2 inputs.
		if (args.length < 3 || (args.length % 2 == 0)) {
			System.out.println("Usage: java CSV2FIMI csv_in+ fimi_out+ meta_out");
			System.exit(0);
		}
		
 		int nfiles = (args.length -1)/2;
		try 
		{	
			ColumnCode []atts = null;
			
			// Pass-1: build items-conversion table
			for (int i = 0; i < nfiles; i++)
			{
				BufferedReader input = IOUtil.getReader(args[i]);
				atts = csv2fimi_pass(input, atts, i == nfiles -1);
				input.close();
			}
			
			// Pass-2: build transactional file
			for (int i = 0; i < nfiles; i++)
			{
				BufferedReader input = IOUtil.getReader(args[i]);
				PrintWriter output = IOUtil.getWriter(args[i + nfiles]);

				csv2fimi(atts, input, output);
				input.close();
				output.close();
			}
			
			// Pass-3: build meaning file -- binary
			PrintWriter decode = IOUtil.getWriter(args[args.length-1]);
			for (int i = 0; i < atts.length; i++)
				atts[i].output(decode);
			decode.close();

			// Pass-3: build meaning file -- source
			decode = IOUtil.getWriter(args[args.length-1] + ".pl");
			decode.println(":- dynamic(item/2).");
			decode.println();
			for (int i = 0; i < atts.length; i++)
				atts[i].output_pl(decode);
			decode.close();

		} catch (IOException e) {
			System.out.println(e.toString());
		}
	}
}
