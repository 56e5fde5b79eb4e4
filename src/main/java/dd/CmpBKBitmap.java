/*
 * Orders itemsets first by the items they hold among the non-discriminatory ones, then by all
 * their items, so itemsets with equal non-discriminatory parts sit side by side.
 */
package dd;

import java.util.Comparator;

import rst.adt.Bitmap;

/** Order of itemsets: the non-discriminatory part first, then the whole itemset. */
public class CmpBKBitmap implements Comparator<Bitmap> {
    
    public static final CmpBKBitmap std = new CmpBKBitmap();
    
    public int compare(Bitmap b1, Bitmap b2) {
        int cmp = b1.compareTo(b2, Settings.nondisc);
        return ( cmp != 0 ? cmp : b1.compareTo(b2) );
    }
}
