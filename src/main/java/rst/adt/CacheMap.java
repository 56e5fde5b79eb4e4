package rst.adt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

/** Bounded cache map without duplicate keys: for an existing key the greater value is kept.
 *  When the capacity is exceeded, the last item of the sorted store is expunged.
 *
 * @param <K> key type
 * @param <V> value type, must implement Comparable
 */
public class CacheMap<K,V> 
{
	// Data structure containing items for a QUICK access to lowest tuple
	// but a SLOW access to a random tuple
	SortedSet< CacheMapItem<K,V> > store = new TreeSet< CacheMapItem<K,V> >();
	
	// Give to the hashtable the 'fair' capacity of 2*size.
	// Data Structure containing items for a SLOW access to lowest tuple
	// but a QUICK access to a random tuple
	Map< K, CacheMapItem<K,V> > hashtable;

	// Maximum capacity of the cache
	int capacity;
	
	// Hit and time used to return statistics
	int time, hit;

	public CacheMap() {
		this(4096);
	}

	public CacheMap(int size) {
		// Twice the capacity keeps a HashMap at the default 0.75 load factor from resizing before
		// capacity entries are held.
		hashtable = new HashMap< K, CacheMapItem<K,V> >(size * 2);
		capacity = size;
		time=0; hit=0;
	}
	
	/**
	 * Lowering the capacity evicts nothing here. Each later insertion of a new key removes at most
	 * one item.
	 */
	public void setCapacity(int capacity) {
		this.capacity = capacity;
		// We cannot reduce the size, so we must create a new hashtable
		// and reinsert all elements
		Map< K, CacheMapItem<K,V> > hashtable2 = new HashMap< K, CacheMapItem<K,V> >(capacity * 2);
        Iterator< Map.Entry<K, CacheMapItem<K,V>> > it = hashtable.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry< K, CacheMapItem<K,V> > e = it.next();
            hashtable2.put(e.getKey(), e.getValue());
        }
        hashtable.clear();
        hashtable=hashtable2;
	}

	public int getCapacity() {
		return capacity;
	}
	
	public double getHitRate() {
		// Before any put, time is 0 and this returns NaN.
		return (double)hit / (double)time;
	}

	public int size() {
		return store.size();
	}

	/** Add a tuple to the structure */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public CacheMapItem<K,V> put(K key, V value) {
		time++;

		CacheMapItem<K,V> it = hashtable.get(key);

		// Item does not exist : creation and insertion
		if (it==null) {
			// The score is -time, so a later insertion gets a smaller score than earlier ones.
			return insert(new CacheMapItem<K,V>(key,value,-time));
		}
		else { // item exists : replaced value if needed
			// The item must leave the TreeSet before its value or score changes. The set locates
			// it by its ordering, and mutating it first would leave a stale entry that cannot be
			// removed.
			hit++;
			
			// delete this object from data structure (because it's not sorted, too simple!)
			store.remove(it);
			
			// Keep the greater value
			if (((Comparable) value).compareTo(it.value) > 0) {
				// V is cast to Comparable, so values must implement it. An equal or smaller value
				// leaves the stored one unchanged.
				it.value=value;
			}
			
			// IMPORTANT : you must refresh items in last in first out mode
			it.score=-time;

			// Re-adding places the item by its new score and value.
			store.add(it);

			// There is no expunged element
			return null;
		}
	}
	
	private CacheMapItem<K,V> insert(CacheMapItem<K,V> it) {
		// Add it tuple in the structure
		store.add(it);
		hashtable.put(it.key,it);
		// Trim the structure if it's necessary
		return store.size() <= capacity ? null : expunge();
	}

	/** Expunge the last tuple of the store in a <b>strong-consistent</b> way from the structure */
	public CacheMapItem<K,V> expunge() {
		if (store.size()==0)// Cache empty !
			return null;
		
		// Removed from both structures so that the store and the hashtable keep the same keys.
		CacheMapItem<K,V> l = store.last();
		store.remove(l);
		hashtable.remove(l.key);
		return l;
	}
	
	public boolean contains(K key) {
		return hashtable.containsKey(key);
	}
	
	public void clear() {
		store.clear();
		hashtable.clear();
	}
	
	public SortedSet< CacheMapItem<K,V> > toSet() {
		// Returns the live store, not a copy. Changing it desynchronises it from the hashtable.
		return store;
	}
	
	public void printStat() {
		System.out.print("\r" + time + " hr: " + (int)(getHitRate() * 1000000.0) / 10000.0 + "%" +
				" size: " + size() + "    ");
	}
	
	public static void main(String [] args) {
		CacheMap<Integer,Integer> cache = new CacheMap<Integer,Integer>();
		int Kb = 1024;
		int Mb = 1024 * 1024;
		Random ran = new Random(System.currentTimeMillis());
		
		for (int i = 0; i < Mb; i++) {
			int k = ran.nextInt(8 * Kb);
			int v = ran.nextInt(10);
			cache.put(k, v);
		}
		
		cache.printStat();
	}
}
