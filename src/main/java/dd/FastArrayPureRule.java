/*
 * A growable array of PureRule in which deleting only clears a flag. Callers walk it with rewind,
 * hasNext and getNext, delete the current element or undelete one by index, and finally call trim
 * to compact the survivors, after which set[0..size) can be sorted or binary-searched directly.
 */
package dd;

import java.util.Arrays;

/** FastArray of PureRule over a plain array, which can be sorted and searched whole: after
 * trim() it is exactly size long.
 */
public class FastArrayPureRule {
    
    public PureRule[] set = new PureRule[256];
    public int size;
    boolean[] fill = new boolean[256];
    int it = -1;
    
    public void rewind() { it = -1; }
    
    /** Each call advances the cursor to the next filled slot. */
    public boolean hasNext() {
        // Skips cleared slots; past the last element it leaves it equal to size, so getNext is
        // valid only after hasNext returned true.
        while( ++it < size && !fill[it] ) {}
        return it < size;
    }
    
    public PureRule getNext() {
        return set[it];
    }
    
    public void add(PureRule r) {
        if( size == set.length ) {
            // Growing to twice the size plus one stays geometric even from length 0, and both
            // arrays grow together so fill stays in step with set.
            set = Arrays.copyOf(set, 2*size+1);
            fill = Arrays.copyOf(fill, 2*size+1);
        }
        set[size] = r;
        fill[size++] = true;
    }
    
    public void delete() {
        // Clears the slot the cursor last returned; the element stays in set until trim.
        fill[it] = false;
    }
    
    public void deleteAll() {
        Arrays.fill(fill, 0, size, false);
    }
    
    public void undelete(int i) {
        fill[i] = true;
    }
    
    /** Drops the deleted elements; the kept ones shift to lower indices. */
    public void trim() {
        int n = 0;
        for( int i=0; i < size; i++ ) {
            if( fill[i] ) {
                set[n++] = set[i];
            }
        }
        // Kept elements keep their relative order, so a sorted array stays sorted.
        set = Arrays.copyOf(set, n);
        fill = new boolean[n];
        Arrays.fill(fill, true);
        size = n;
    }
    
    /** False for a negative position, such as a missed binary search. */
    public boolean filled(int i) {
        return i >= 0 && fill[i];
    }
}
