/*
 * Maps each distinct string of one column to a code, numbered from 1 in order of first appearance,
 * and adds a per-column base to every code it returns or prints. The base is applied at lookup, so
 * calling setBase shifts all codes, including those already handed out.
 */
package rst.pp.fimi;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class ColumnCode
{
	/**
	 * Next code to assign; sequence - 1 is the count of distinct values seen so far.
	 */
	public int sequence;
	int base;
	String id;
	TreeMap<String,Integer> values;
	
	public ColumnCode(String id)
	{
		super();
		sequence = 1;
		base = 0;
		
		this.id = id;
		values = new TreeMap<String,Integer>();
	}

	public void setBase(int base)
	{
		this.base = base;
	}
	
	public int getCode(String val)
	{
		Integer code = values.get(val);	
		if (code != null)
			return base + code.intValue();
		else
		{
			// With base 5, a first unseen value gets code 1 and returns 6.
			int newCode = sequence++;
			values.put(val, new Integer(newCode));
			return base + newCode;
		}
	}
	
	public void output(PrintWriter out)
	{
		Iterator<Map.Entry<String, Integer>> i = values.entrySet().iterator();
		while (i.hasNext())
		{
			Map.Entry<String,Integer> e = i.next();
			String key = e.getKey();
			if (key.equals(""))
				key = "NULL";
			int value = base + e.getValue().intValue();

			out.println(value + " " + id + "=" + key);
		}
	}

	public void output_pl(PrintWriter out)
	{
		Iterator<Map.Entry<String, Integer>> i = values.entrySet().iterator();
		
		String idlc = id.toLowerCase().replaceAll(" ", "_");
		while (i.hasNext())
		{
			Map.Entry<String,Integer> e = i.next();
			String key = e.getKey(); 
			int value = base + e.getValue().intValue();

			out.println("item(" + value + "," + idlc + "=" + key.toLowerCase() + ").");
		}
	}
}
