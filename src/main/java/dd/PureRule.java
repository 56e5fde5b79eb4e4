/*
 * Pairs an itemset with the confidence of its rule; ordering is inherited from Bitmap unchanged,
 * so the confidence never affects sorting or searching.
 */
package dd;

import rst.adt.Bitmap;

/** The premise of a rule with its confidence, ordered as a Bitmap. */
public class PureRule extends Bitmap {
    
    float confidence;
    
    public PureRule(Bitmap items, float confidence) {
        super(items);
        this.confidence = confidence;
    }
    
    public float getConfidence() {
        return confidence;
    }
}
