package rst.util.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

/**
 * Sequentially access the files stored by BucketWriter.
 */
public class BucketReader
{
	public static String extension = ".txt";

	String fileName;
	int nBuckets;
	
	int current;
	BufferedReader reader;
	String last;
	
	/**
	 * Open an existing multi-bucket file for reading.
	 * The information about the number of buckets is supposed to be 
	 * found on the bucket meta-information file. 
	 */
	public BucketReader(String fileName) throws IOException
	{
		this.fileName = fileName;
		this.nBuckets = getNBuckets(fileName);

		rewind();
	}
	
	/**
	 * Returns the number of buckets currently defined.
	 */
	public int getNBuckets()
	{
		return nBuckets;
	}
	
	/**
	 * Reads the bucket count from the info file. Returns 0 when the file is missing or empty.
	 */
	public static int getNBuckets(String fileName) throws IOException 
	{
		String info = BucketWriter.bucketInfoName(fileName);
		File f = new File(info);
		if (!f.exists())
			return 0;

		BufferedReader r = IOUtil.getReader(info);
		String line = r.readLine();
		r.close();

		if (line == null)
			return 0;
		
		return Integer.parseInt(line);
	}
		
	/**
 	 *	Forms new Bucket file of a given index.
	 */
	public String bucketName(int i)
	{
		String buckName = fileName;
		buckName += "_" + i + extension;
		return buckName;
	}

	/**
	 * Rewinds to the beginning of the multi-bucket file.
	 */
	public void rewind() throws IOException
	{
		seek(0);
	}
	
	/**
	 * Seek to the beginning of a bucket.
	 * End-of-File is signaled by reading past the last available bucket.
	 */
	public void seek(int i) throws IOException
	{
		current = i;
		if (reader != null)
			reader.close();
		// Bucket files that do not exist are skipped, so this stops at the first existing bucket
		// at or after i.
		while (current < nBuckets)
		{
			File f = new File(bucketName(current));
			if (f.exists())
				break;

			current++;
		}
		
		if (current < nBuckets)
			reader = IOUtil.getReader(bucketName(current));
		else
			reader = null;

		// Seeking drops any line pushed back with unreadLine.
		last = null;
	}

	/**
	 * One-line ungetbuffer is implemented.
	 */
	public void unreadLine(String line) throws RuntimeException
	{
		// Only one line can be pushed back; a second push before a read throws.
		if (last != null) 
			throw new RuntimeException("Buffer overflow in BucketReader");
		last = line;
	}

	/**
	 * Reads a line. End of file is returned as null.
	 */
	public String readLine() throws IOException
	{
		if (last != null) 
		{
			String ret = last; 
			last = null;

			return ret;
		}
		
		if (reader == null)
			return null;

		String line = reader.readLine();
		if (line != null)
			return line;
		
		// Eof encountered. Load next bucket.
		reader.close();
		// Moves on to the next existing bucket. Once past the last one, reader is null and
		// readLine returns null.
		seek(++current);
		
		return readLine();
	}
	
	/**
	 * Returns the index of the current (e.g., last accessed) bucket
	 */
	public int getBucket()
	{
		return current;
	}
	
	/**
	 * Close underlying file descriptors.
	 */
	public void close() throws IOException
	{
		if (reader != null)
			reader.close();
	} 

	public static void main(String []args) throws IOException
	{
		// performs a scan of sample.txt 
		BucketReader br = new BucketReader("sample.txt");

		int n = 0;
		int b = 0;
		int tot = 0;

		while (br.readLine() != null) 
		{
			// Counts rows per bucket as reported after each read.
			if (br.getBucket() == b)
				n++;
			else
			{
				System.out.println("Bucket: " + b + " Rows: " + n);
				b = br.getBucket();
				tot += n;
				// Starts at 1 because the line just read already belongs to the new bucket.
				n = 1;
			}
		}

		System.out.println("Bucket: " + b + " Rows: " + n);
		br.close();
		tot += n;

		System.out.println("Total Rows: " + tot);
		System.out.println("Total Buckets: " + br.getNBuckets());
	}	
}
