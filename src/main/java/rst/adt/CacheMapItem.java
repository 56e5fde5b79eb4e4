/*
 * An entry of a score-ordered cache: a lower score sorts first, and ties fall back to the natural
 * order of the value.
 */
package rst.adt;

/**
 * An entry of CacheMap, ordered by score and then by value. CacheMap gives each put the score
 * -time, so the least recently put item is the last one of the store.
 */
public class CacheMapItem<K,V> implements Comparable< CacheMapItem<K,V> >
{
	public K key;
	public V value;
	public int score;
	
	public CacheMapItem(K key, V value, int score) {
		this.key = key;
		this.value = value;
		this.score = score;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareTo(CacheMapItem<K,V> o) {
		if (score != o.score)
			return score < o.score ? -1 : 1;
		// The raw cast requires V to be Comparable; any other value type throws ClassCastException
		// when two entries with equal scores meet.
		return ((Comparable) value).compareTo(o.value);
	}
}
