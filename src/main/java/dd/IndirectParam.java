/*
 * Holds the working state for checking one rule x->c. set(Rule, ...) splits x into its items
 * without the class item, sizes the sub-rule buffers and takes gamma from the rule's confidence;
 * set(float) then derives the delta interval from gamma and beta2. set(float) can be called again
 * on its own to recompute expr1 and expr2 for a new beta2 with the same rule.
 */
package dd;

import java.util.ArrayList;

import rst.adt.Bitmap;

/** State of indirectCheckGenerate for one PND rule x->c. */
public class IndirectParam {
    
    int classItem;
    /** the items of x, class item left out */
    int xc_len;
    int[] xc_item;
    /** the items of the sub-rule b being built */
    int[] bc_item;
    Bitmap bc = new Bitmap();
    /** the PND rules b->c, by the size of b */
    ArrayList<FastArrayPureRule> crules;
    /** the sub-rules b->c collected */
    FastArrayPureRule v;
    float gamma;
    /** a delta strictly between expr1 and expr2 bounds no glift above 1 */
    double expr1;
    double expr2;
    
    public IndirectParam(int classItem) {
        this.classItem = classItem;
    }
    
    public void set(Rule xIc, float beta2, ArrayList<FastArrayPureRule> pndrules) {
        Transaction x = xIc.difference(classItem);
        xc_len = x.size();
        xc_item = new int[xc_len];
        for( int i=0; i < xc_len; i++ ) {
            xc_item[i] = x.getItem(i);
        }
        // bc_item has room for every item of x, since a sub-rule b never holds more.
        bc_item = new int[xc_len];
        crules = pndrules;
        gamma = xIc.getConfidence();
        v = new FastArrayPureRule();
        set(beta2);
    }
    
    /** The greatest lo and the least hi of PDRule.getGLiftLB over all beta1 <= 1. */
    public void set(float beta2) {
        // For gamma 0.8 and beta2 0.5, expr1 = 1 - 0.2/0.5 = 0.6 and expr2 = 0.8/0.5 = 1.6.
        expr1 = 1.0-(1.0-gamma)/beta2;
        expr2 = gamma/beta2;
    }
}
