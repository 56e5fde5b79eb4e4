package rst.adt;

import java.util.ArrayList;

/** Array of elements with a deletion flag per element and an internal iterator
 */
public class FastArray<A>
{
    public ArrayList<A> set; // our huge vector...
    public ArrayList<Boolean> fill; // ... and its filling table

    int it; // position of looping pointer
    
    ////////////////////////////////////////
    // Construction / Initialization
    ////////////////////////////////////////

    public FastArray(int initialCapacity) {
		set=new ArrayList<A>(initialCapacity);
		fill=new ArrayList<Boolean>(initialCapacity);
		it=-1;
    }
    
    public FastArray() {
    	this(256); // Default size
    }

    ////////////////////////////////////////////
    /// Methods for domain management
    ////////////////////////////////////////////
    
    
    public void rewind(){ it=-1; }
    
    /**
     * Counts deleted slots as well.
     */
    public int size() {
    	return set.size(); 
    }
	
    ////////////////////////////////////////////
    /// Methods for set management
    ////////////////////////////////////////////
    
		
    public boolean hasNext() {
		int size = set.size();
		// Each call advances the cursor past deleted slots. Calling hasNext twice without using
		// the element skips one.
		while(++it < size && !fill.get(it)) {} // search first filled set
		if (it < size) return true;
		else return false;
    }
    
	
	
    public A getNext() {
		// Returns the slot chosen by the last hasNext and does not advance.
		return set.get(it);
    }
	
    
    public void add(A r) {
	    set.add(r);
		fill.add(true);
	}
	
    public void delete() {
		// Marks the current cursor slot. A prior hasNext that returned true is needed, since the
		// cursor starts at -1.
		fill.set(it, false);
    }
    
    /**
     * Elements stay in place and size() is unchanged. undelete can restore them.
     */
    public void deleteAll() {
	    int size=set.size();
	    for(int i=0;i<size;i++) fill.set(i,false);
    }

    
    public void undelete(int i) {
	    fill.set(i, true);
    }
    
    /**
     * Kept elements shift to lower indices. Positions saved earlier for undelete or filled then
     * point elsewhere.
     */
    public void trim() {
		// compacting algorithm 
		int capacity = 0;
		int size=set.size();
		for(int i=0; i<size; i++) if (fill.get(i)) capacity++; 
		ArrayList<A> set2 = new ArrayList<A>(capacity);
		ArrayList<Boolean> fill2 = new ArrayList<Boolean>(capacity);
		for(int i=0; i<size; i++)
		    if (fill.get(i)) { set2.add(set.get(i)); fill2.add(true); }

		// replace arrays
		set=set2;
		fill=fill2;
    }
    
    public void clear()
    {
        set.clear();
        fill.clear();
    }

    public boolean filled(int rpos) { return fill.get(rpos); }
    
    
}
