package rst.adt;

import java.io.Serializable;

/**
 * Bit Map - Basic operations on sets of small integers, maximum range:
 * [0..bitmap_size-1]. Implemented in an integer array with
 * sizeof(int)*Byte size elements. Provides configurable default size.
 */
public class Bitmap implements Comparable<Bitmap>, Serializable
{
    /** Actual array */
    int[] val;
    
    /** Default Bitmap size */
    static int defaultBitmap = 96;
    
    /** Change default Bitmap size (affecting default construction) */
    public static void setDefaultBitmap(int sz) {
    	// Only Bitmaps constructed afterwards get the new size. Existing ones keep their array
    	// length.
    	defaultBitmap = sz;
    }
    
    /** Returns default Bitmap size (as used in default construction) */
    public static int getDefaultBitmap() {
    	return defaultBitmap;
    }
    
    /**
     * Bitmap creation
     * @param nBits Number of bits the Bitmap must hold
     */
    public Bitmap(int nBits) {
        // Rounds up to whole 32-bit words. For example 96 bits gives 1+(95>>5)=3 ints, 32 gives 1,
        // and 33 gives 2.
        int nint = 1 + ((nBits-1) >>5);
        val = new int[nint];
    }
    
    /** Default construction with defaultBitmap size */
    public Bitmap() {
    	this(defaultBitmap);
    }
    
    /** Construction with custom 'val' array */
    private Bitmap(int[] val) {
    	// Wraps the given array without copying it. The binary operations pass freshly allocated
    	// arrays here.
    	this.val = val;
    }
    
    /**
     * Copy-constructor / casting from any implementation of Bitmap
     * @param b The Bitmap to copy
     */
    public Bitmap(Bitmap b) {
    	int nint = b.val.length;
    	val = new int[nint];
    	int[] bval = b.val;
    	for(int i = 0; i < nint; i++) {
    		val[i] = bval[i];
    	}
    }
    
    
    public void setall(int[] items, int size) {
    	unsetall();
    	for(int i=0;i<size;i++)
    		set( items[i] );
    }
    
    public Bitmap duplicate() {
    	return new Bitmap(this);
    }
    
    /**
     * Bit-wise 'OR' operation with another set, the
     * resulting set is newly allocated.
     * @param b The Bitmap to OR with
     */
    public Bitmap or(Bitmap b) {
    	// Loops over this bitmap's word count and reads b at the same index, so b needs at least
    	// as many words. The result takes this bitmap's length.
    	int nint = val.length;
    	int [] val2 = new int[nint];
    	int[] bval = b.val;
    	for(int i = 0; i < nint; i++) {
    		val2[i] = val[i] | bval[i];
    	}
    	return new Bitmap(val2);
    }
    
    /**
     * Bit-wise 'AND' operation with another set, the
     * resulting set is newly allocated.
     * @param b The Bitmap to AND with
     */
    public Bitmap and(Bitmap b) {
    	int nint = val.length;
    	int [] val2 = new int[nint];
    	int[] bval = b.val;
    	for(int i = 0; i < nint; i++) {
    		val2[i] = val[i] & bval[i];
    	}
    	return new Bitmap(val2);
    }
    
    
    /**
     * Bit-wise 'MINUS' operation with another set, the
     * resulting set is newly allocated.
     * @param b The Bitmap to MINUS with
     */
    public Bitmap minus(Bitmap b) {
    	int nint = val.length;
    	int [] val2 = new int[nint];
    	int[] bval = b.val;
    	for(int i = 0; i < nint; i++) {
    		// Clears in the result every bit that is set in b.
    		val2[i] = val[i] & (~bval[i]);
    	}
    	return new Bitmap(val2);
    }


	public Bitmap minus(int exclude) {
		Bitmap b = duplicate();
		b.unset(exclude);
		return b;
	}

    
    /** 
     * And-size: the size of the result:
     * is the same as and(b).bitCount()
     * but more efficient
     * @param b The Bitmap to AND with
     * @return the size of the hypothetic resulting Bitmap 
     */
    public int and_size(Bitmap b) {
    	int nint = val.length;
    	int[] bval = b.val;
        int sz = 0;
        for(int i = 0; i < nint; i++) {
            sz += bitCount(val[i] & bval[i]);
        }
        return sz;
    }
    
    /* bit-level operations */
    
    /**
     * Equality operator
     * @param o The Object to compare 
     * @return true if Objects are equals
     */
    public boolean equals(Object o) {
    	// o must be a Bitmap with at least as many words as this one. Only this bitmap's words are
    	// compared.
    	Bitmap t = (Bitmap)o;
    	int nint = val.length;
    	for(int i = 0; i < nint; i++)
    	    if( val[i] != t.val[i] ) 
    	    	return false;
    	return true;
    }
    
    

    /**
     * Comparision method, use lexicographic ordering
     * based on integer value
     * @param t The Object to compare with
     * @return -1,0,1 with minor,equals,greater
     */
    public int compareTo(Bitmap t) { 
    	// Words are compared as signed ints from word 0 upward. A word with bit 31 set is
    	// therefore negative and sorts below one without it.
    	int nint = val.length;
    	int[] tval = t.val; 
    	for (int i = 0; i < nint; i++) {
    	    int v = val[i];
    	    int tv = tval[i];
    	    
    	    if (v < tv)
		return -1;
	    else if (v > tv)
		return 1;
        }
    	return 0;
    }
    
    
    /**
     * Comparision method, use lexicographic ordering
     * based on an 'and' mask
     * @param t The Object to compare with
     * @param and the 'and' mask
     * @return  -1,0,1 with minor,equals,greater
     */
    public int compareTo( Bitmap t, Bitmap and ) { 
    	int nint = val.length;
    	int[] tval = t.val;
    	int[] aval = and.val;
    	for (int i = 0; i < nint; i++) {
    	    // Only bits inside the mask take part in the comparison.
    	    int v = val[i] & aval[i];
    	    int tv = tval[i] & aval[i];
    	    
    	    if (v < tv)
		return -1;
	    else if (v > tv)
		return 1;
        }
    	return 0;
    }
    
    /**
     * Bit addition, complexity(1)
     * @param pos Position of the bit to set
     */
    public void set(int pos) {
        // Splits a position into a word index and a bit within the word. For example 70 gives word
        // 2, bit 6. pos must be below val.length*32.
        int bytep = pos >>5;
        int relp = pos & 31;
        val[bytep] |= 1 << relp;
    }
    

    /** Reset all bits */
    public void unsetall() {
        int nint = val.length;
        for(int i=0;i<nint;i++) val[i]=0;
    }

    /**
     * Bit suppression, complexity(1)
     * @param pos Position of the bit to unset
     */
    public void unset(int pos) {
        int bytep = pos >>5;
        int relp = pos & 31;
        val[bytep] &= ~(1 << relp);
    }

    
    /**
     * Bit test, complexity(1)
     * @param pos Position of the bit to test
     * @return boolean value : set or not
     */
    public boolean get(int pos) {
        int bytep = pos >>5;
        int relp = pos & 31;
        return ( val[bytep] & (1 << relp) ) != 0;
    }
    
    /**
     * Search i-th bit set (complexité(bitcount()))
     * @param pos : position of the bit in the numeration of 'set'
     * ex. : {2,56,78,90} : pos(2)=0, pos(56)=1, ...
     * @return The absolute position of the i-th bit in the Bitmap
     */
    protected int getByRank(int pos) {
    	// Rank 0 is the lowest set bit. For example, in {2,56,78,90} rank 1 gives 56. count starts
    	// at -1 and is pre-incremented on each set bit, so the inner loop halts exactly on the bit
    	// whose rank equals pos. pos must be below bitCount().
    	int bytep = 0;
        int found = 0;
        int count = -1;
        while (count != pos) {
            // Each word restarts found at its first absolute position. This is why an exhausted
            // word leads to the next one.
            found = bytep * 32;
            int n = val[bytep];
            bytep++;
            int k = 1;
            // stops on the bit that brings count to pos
            for (int i = 0; i < 32 && ((n & k) == 0 || ++count != pos); i++) {
                k <<= 1;
                found++;
            }
        }
        return found;
    }
    
    /**
     * Get bit count
     * @return The number of bits set here
     */
    public int bitCount() {
    	int nint = val.length;
    	// Starts from val[0], so at least one word must exist.
    	int sum = bitCount(val[0]);
        for(int i = 1; i < nint; i++) 
        	sum += bitCount(val[i]);
        return sum;
    }

    /**
     * Low level bitcount : bits counted in an integer
     * @param n an integer containing bits to count
     * @return the number of bits set
     */
    public static int bitCount(int n) {
        int count = 0;
        while (n != 0) {
            // Clears the lowest set bit on each pass. For example 12 (1100) becomes 8, then 0,
            // giving a count of 2. Negative n also ends, after at most 32 passes.
            n &= (n - 1);
            count++;
        }
        return count;
    }
    
    /** Returns list of elements in the bitmap ex : 0 20 30 */
	public String toStringElements(){
		String res="";
		int len=bitCount();
		// Spaces go only between elements. An empty bitmap yields "".
		for (int i = 0; i < len-1; i++) {
			res += getByRank(i) + " ";
		}
		if (len>0)
			res += getByRank(len-1);
		return res ;
	}
	
	public String toString(){
		return toStringElements();
	}

	/** Fast hashcode */
    public int hashCode(){
        // Only the first three words feed the hash, so bits above 95 never change it. Equal
        // bitmaps still hash equally.
        int vsize=val.length;
        if (vsize>2)
            return val[0]-val[1]+val[2];
        if (vsize==2)
            return val[0]-val[1];
        return val[0];
    }
    
    /** Test program */
    public static void main(String a[]) {
        Bitmap b = new Bitmap(96);
        Bitmap c = new Bitmap(96);
        b.set(19);
        b.set(28); 
        c.set(28);
    
        for(int i=0; i<96; i++) System.out.println(i+" "+b.get(i));
    
        int bc=b.bitCount();
        System.out.println("Bitcount = " + bc);
     
        for(int i=0; i<bc; i++) System.out.println(i+" "+b.getByRank(i));
    
        bc=c.bitCount();
        for(int i=0; i<bc; i++) System.out.println(i+" "+c.getByRank(i));
     
        System.out.println(b.compareTo(c));
    }
}
