/*
 * Sorts background rules so that all rules sharing a non-discriminatory part form one contiguous
 * run, and findLowerBound binary-searches for the start of that run in a list already sorted with
 * this comparator. Both read Settings.nondisc, which must be set before sorting and left unchanged
 * until searching, or the order and the search disagree.
 */
package dd;

import java.util.Comparator;
import java.util.List;

import rst.adt.Bitmap;

/** Order of background rules: the non-discriminatory part first, then the confidence, highest
 * first, then the whole itemset. So the rules of one premise stand together, their confidence
 * falling.
 */
public class CmpBKRule implements Comparator<Rule> {
    
    public static final CmpBKRule std = new CmpBKRule();
    
    public int compare(Rule r1, Rule r2) {
        int cmp = r1.compareTo(r2, Settings.nondisc);
        if( cmp != 0 ) {
            return cmp;
        }
        // r2 comes before r1 here, so a confidence of 0.9 sorts ahead of 0.5.
        cmp = Float.compare(r2.getConfidence(), r1.getConfidence());
        if( cmp != 0 ) {
            return cmp;
        }
        return r1.compareTo(r2);
    }
    
    /** Index of the first rule, in this order, whose non-discriminatory part is x; -1 if none. */
    public int findLowerBound(List<Rule> rules, Bitmap x) {
        int low = 0;
        int high = rules.size();
        while( low < high ) {
            // The unsigned shift halves the sum without it turning negative on overflow.
            int mid = (low+high) >>> 1;
            if( rules.get(mid).compareTo(x, Settings.nondisc) < 0 ) {
                low = mid+1;
            } else {
                high = mid;
            }
        }
        // low is the first index whose part is not below x, and it starts x's run only if its part
        // equals x; with runs for 3 and 4, searching 5 ends at size and gives -1.
        if( low < rules.size() && rules.get(low).compareTo(x, Settings.nondisc) == 0 ) {
            return low;
        }
        return -1;
    }
}
