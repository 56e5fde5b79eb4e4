package rst.adt;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;
import java.util.SortedSet;

import rst.util.io.IOUtil;
import rst.util.misc.Cronos;

/** Auto-generated set of elements using a backup/cache system to save temporary memory (hard drive in this case)
 *  The generated set is sorted by the cache's store ordering
 */
public class FastSetCached<K,V>
{
	ObjectOutputStream os;
	String fileName;
	CacheMap<K, V> cache;
	int written;
	
	public FastSetCached(String tmpFile, CacheMap<K, V> cache) throws IOException {
		fileName = tmpFile;
		os = IOUtil.getObjectWriter(tmpFile, false);
		this.cache = cache;
		written = 0;
	}

	public void add(K key, V value) throws IOException {
		// Entries evicted from the cache are spilled to the file as a key then a value. written
		// counts these pairs.
		CacheMapItem<K, V> expunge = cache.put(key, value);
		if (expunge != null) {
			os.writeObject(expunge.key);
			os.writeObject(expunge.value);
			written ++;
		}
	}
	
	public SortedSet< CacheMapItem<K,V> > getSet() throws IOException, ClassNotFoundException {
		// Capacity grows to fit every cached and spilled entry, so re-inserting them evicts
		// nothing. Duplicate keys merge by the cache's keep-greater rule.
		cache.setCapacity(written+cache.size());
		// Closing flushes all buffered pairs before the file is read back.
		os.close();
		ObjectInputStream is = IOUtil.getObjectReader(fileName);
		for (int i = 0 ; i < written ; i++) {
			@SuppressWarnings("unchecked")
			K key = (K)is.readObject();
			@SuppressWarnings("unchecked")
			V value = (V)is.readObject();
			cache.put(key, value);
		}
		is.close();
		// Reopened so that add can keep spilling. The pairs read back are in the cache now, so the
		// count starts again. The returned set is the cache's live store.
		os = IOUtil.getObjectWriter(fileName, false);
		written = 0;
		return cache.toSet();
	}
	
	public void close() throws IOException {
		os.close();
		File f = new File(fileName);
		f.delete();
	}
	
	public static void main(String [] args) throws IOException, ClassNotFoundException {
		int Kb = 1024;
		int Mb = 1024 * 1024;
		Cronos c = new Cronos();
		c.start();
		CacheMap<Integer,Integer> cache = new CacheMap<Integer,Integer>(4096);
		FastSetCached<Integer,Integer> fastset = new FastSetCached<Integer,Integer>("tmp.bin.gz",cache);
		Random ran = new Random(System.currentTimeMillis());
		
		for (int i = 0; i < Mb; i++) {
			int r1 = ran.nextInt(8 * Kb);
			int r2 =ran.nextInt(10);
			
			fastset.add(r1,r2);
		}
		c.stop();
		System.out.println("Distinct: " + fastset.getSet().size());
		System.out.println("Time: " + c.elapsed() + " secs.");

		fastset.close();
	}
}
