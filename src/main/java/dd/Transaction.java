/*
 * Holds an item set as a Bitmap, where bit i set means item i is present, plus a support count.
 * parseTransaction reads text such as "3 7 12 (5)": space-separated item ids, then an optional
 * bracketed part whose first token becomes the support. The set operations build new Transactions
 * that keep this object's support, not the argument's.
 */
package dd;

import java.util.StringTokenizer;

import rst.adt.Bitmap;

public class Transaction extends Bitmap
{
    // Number of transactions of database supporting tr
	int support; 
	
	
	protected Transaction(Bitmap b, int supp) {
		super(b);
		support = supp;
	}


	protected Transaction(Transaction t) {
		super(t);
		support=t.support;
	}
	
	
	public Transaction(int supp) {
		support = supp;
	}

	
    public static Transaction parseTransaction(String specs) 
    {
    	// Parse the items 
        int bracket = specs.indexOf("(");
        String ids = bracket<0 ? specs : specs.substring(0, bracket);
        
        // Parse possible trailing informations
        int support=-1;
        // Without a bracket, support stays -1.
        if (bracket>=0) {
	        // Takes the text between the first "(" and the last ")".
	        String meta = specs.substring(bracket+1, specs.lastIndexOf(")"));
	        StringTokenizer st = new StringTokenizer(meta, " ");
	        support = Integer.parseInt(st.nextToken());
        }

        StringTokenizer st = new StringTokenizer(ids, " ");
        int nt = st.countTokens();

        // The implicit Bitmap() call sizes the array from defaultBitmap, so an id at or beyond
        // that size can throw when set.
        Transaction items = new Transaction(support);
        for(int i = 0; i < nt; i++) { 
        	int it = Integer.parseInt(st.nextToken());
        	items.set(it);
        }
        return items;
    }
    
    public int getItem(int i) {
    	// Returns the i-th present item in ascending order, e.g. {2,56,78} with i=1 gives 56.
    	return getByRank(i);
    }
    
	public int getSupport() {
		return support;
	}
	
	public String toString(){
		return toStringElements() + " (" + support + ")";
	}
	
	
	public short[] toArray(){
		int len=bitCount();
		short res[] = new short[len];
		for (int i = 0; i < len; i++) {
			res[i] = (short)getByRank(i);
		}
		return res;
	}
	
	
    public int size() {
        return bitCount();
    }

    public boolean includes(int item) {
        return get(item);
    }

    public Transaction add(Transaction t) {
        // The result keeps this transaction's support.
        return new Transaction(or(t), support);
    }

    public Transaction intersect(Transaction t) {
        return new Transaction(and(t), support);
    }

    public Transaction difference(Transaction t) {
        return new Transaction(minus(t), support);
    }

    public Transaction difference(int exclude) {
        return new Transaction(minus(exclude), support);
    }
    
    public Bitmap getBitmap() {
        return super.duplicate();
    }
    
    public int intersect_size(Transaction t) {
        return and_size(t);
    }

}
