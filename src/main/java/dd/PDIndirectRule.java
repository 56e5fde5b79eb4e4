/*
 * Keeps the itemsets, confidences and supports of an inferred rule and formats them as a
 * multi-line report. Items are written as codes and numbers as name=value tokens, so
 * Decoder.decode renames the items and leaves the measures untouched.
 */
package dd;

import rst.adt.Bitmap;
import rst.util.io.IOUtil;

/** A PD rule a,b->c inferred from x->c and x->a, with d = x minus b, and its glift bound. */
public class PDIndirectRule {
    
    Bitmap ba;
    Bitmap d;
    float gamma;
    float delta;
    float beta1;
    float beta2;
    int suppXc;
    int suppBa;
    
    public PDIndirectRule(Bitmap ba, Bitmap d, float gamma, float delta, float beta1, float beta2,
            int suppXc, int suppBa) {
        this.ba = ba;
        this.d = d;
        this.gamma = gamma;
        this.delta = delta;
        this.beta1 = beta1;
        this.beta2 = beta2;
        this.suppXc = suppXc;
        this.suppBa = suppBa;
    }
    
    /** Items as codes, that the decoder names; numbers as name=value, that it leaves. */
    public String toString(int classItem) {
        // A and B come from splitting ba by Settings.disc and Settings.nondisc, so Settings must
        // be loaded first.
        String res = "-- A= "+ba.and(Settings.disc).toStringElements();
        res += " \n B= "+ba.and(Settings.nondisc).toStringElements();
        res += " \n D= "+d.toStringElements();
        res += " \n C= "+classItem;
        res += " \n gamma="+IOUtil.format(gamma,6,0)+" delta="+IOUtil.format(delta,6,0)+
            " beta1="+IOUtil.format(beta1,6,0)+" beta2="+IOUtil.format(beta2,6,0);
        res += " \n supp_xc="+suppXc+" supp_ba="+suppBa;
        // The bound is computed afresh from the four stored confidences each time the report is
        // built.
        res += " \n glift(A, B -> C) >= "+
            IOUtil.format(PDRule.getGLiftLB(gamma,delta,beta1,beta2),6,0);
        return res;
    }
}
