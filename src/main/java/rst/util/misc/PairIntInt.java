/*
 * Holds two ints as a serializable pair, ordered first by the first value and then by the second,
 * so equals agrees with compareTo returning zero.
 */
package rst.util.misc;

import java.io.Serializable;

public class PairIntInt implements Comparable<PairIntInt>, Serializable {
	 int first;
	 int second;
	
	public PairIntInt(int first, int second) {
		this.first = first;
		this.second = second;
	}
	
	public int getFirst() {
		return first;
	}
	
	public int getSecond() {
		return second;
	}
	
	public int compareTo(PairIntInt o) {
		if(first < o.first) {
			return -1;
		}
		if(first > o.first) {
			return  1;
		}
		if(second < o.second) {
			return -1;
		}
		if(second > o.second) {
			return  1;
		}
		return 0;
	}

	public boolean equals(Object o) {
		if(!(o instanceof PairIntInt)) {
			return false;
		}
		PairIntInt p = (PairIntInt)o;
		if(first == p.first &&
		   second == p.second)
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Sums both values, so (1,2) and (2,1) share hash 3.
	 */
	public int hashCode() {
		return first + second;
	}
}
