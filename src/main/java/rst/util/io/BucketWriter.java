package rst.util.io;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * Writer for storing textual information in multiple files.
 * Data is flushed to disk when intermediate buckets are full
 * or when an output is issued.
 * Buckets are stored as text files, in progressive order (<filename>_<0..n),
 * beginning from <filename>_0.txt. 
 */
public class BucketWriter
{
	static String extension = ".txt";
	/**
	 * Limit, in characters, on each bucket's buffer before it is written out.
	 */
	static int cacheMax = 256*1024;
	
	String fileName;
	int nBuckets;
	HashMap<Integer,StringBuffer> cache;

	/**
	 * Opens (and possibly create) a single-file textual multibucket file.
	 * An overwrite policy may be specified.
	 */
	public BucketWriter(String fileName, boolean append) throws IOException
	{
		this.fileName = fileName;
		// The existing count lets append mode continue after old buckets and lets delete find
		// every file.
		this.nBuckets = BucketReader.getNBuckets(fileName);

		cache = new HashMap<Integer,StringBuffer>();
		// Without append, old bucket files are removed. The close inside delete writes the info
		// file first, and it is then deleted too.
		if (! append)
			delete();
	}
	
	public BucketWriter(String fileName) throws IOException
	{
		this(fileName, false);
	}
	
	/**
	 * Returns the number of active buckets.
	 */
	public int getNBuckets()
	{
		return nBuckets;
	}

	/**
	 * Forms a new bucket file, given the index.
	 */
	public String bucketName(int i)
	{
		return fileName + "_" + i + extension; 
	}

	/**
	 * Returns the name of the file storing information relative to 
	 * buckets.
	 */
	private String bucketInfoName()
	{
		return bucketInfoName(fileName);
	}
	
	public static String bucketInfoName(String fileName)
	{
		return fileName + "_info" + extension;
	}
	
	/**
	 * Deletes all the files associated to the buckets.
	 */
	public void delete() throws IOException
	{
		close();
		for (int i = 0; i < nBuckets; i++)
		{
			File f = new File(bucketName(i));
			if (f.exists())
				f.delete();
		}

		File f = new File(bucketInfoName());
		if (f.exists())
			f.delete();
		nBuckets = 0;
	}

	/**
	 * A PrintWriter-like method, controlling the stream toward a specific
	 * bucket. The bucket may not exist yet. 
	 */
	public void println(int bucket, String s) throws IOException
	{
		// The count becomes the highest index plus one. Skipped indices are counted even though no
		// file is written for them.
		if (bucket >= nBuckets) 
			nBuckets = bucket + 1;
		
		Integer bck = new Integer(bucket);
		StringBuffer c = cache.get(bck);
		if (c == null)
		{
			c = new StringBuffer();
			cache.put(bck, c);
		}
		
		c.append(s);
		c.append("\n");
		
		// Flushes this bucket alone once its buffer is full.
		if (c.length() >= cacheMax)
			output(bucket);
	}
	
	/**
	 * Outputs the content of the internal STringBuffer stored in the given
	 * bucket. 
	 */
	private void output(int bucket) throws IOException
	{
		Integer bck = new Integer(bucket);
		StringBuffer c = cache.get(bck);
		
		if (c == null)
			return;
		
		// Opened in append mode, because the same bucket may be flushed many times.
		PrintWriter out = IOUtil.getWriter(bucketName(bucket), true);
		out.print(c);
		out.close();
		
		cache.put(bck, new StringBuffer());
	}
	
	/**
	 * Flush all cached information into the associated bucket files.
	 */
	public void output() throws IOException
	{
		for (int i = 0; i < nBuckets; i++)
			output(i);

		// The info file is overwritten each time with the current count.
		PrintWriter out = IOUtil.getWriter(bucketInfoName(), false);
		out.print(nBuckets);
		out.close();
		
		System.gc();
	}

	public void close() throws IOException
	{
		output(); 
	}

	public static void main(String []args) throws IOException
	{
		// creates a sample.txt file, assigning lines
		// to 27 buckets in random way.
		int nL = 1024*1024;
		BucketWriter bw = new BucketWriter("sample.txt");

		int nB = 27;

		for (int i = 0; i < nL; i++)
		{
			// r is in 0..26.
			int r = (int) (Math.random() * nB);
			bw.println(r, "Riga n. " + i);
		}

		bw.close();

		System.out.println("Total Rows: " + nL);
		System.out.println("Total Buckets: " + bw.getNBuckets());
	}
}
