/*
 * A value pair for an inferred rule, ordered by glift alone so that sorting or taking a maximum
 * picks the largest bound; bdSize rides along and plays no part in the order.
 */
package dd;

import java.io.Serializable;

/** The greatest glift bound found for an inferred PD rule, and the size of the premise x it
 * was inferred from. */
public class IndirectPDInfo implements Comparable<IndirectPDInfo>, Serializable {
    
    double glift;
    int bdSize;
    
    public IndirectPDInfo(double glift, int bdSize) {
        this.glift = glift;
        this.bdSize = bdSize;
    }
    
    public double getGLift() {
        return glift;
    }
    
    public int getBDsize() {
        return bdSize;
    }
    
    public int compareTo(IndirectPDInfo o) {
        return Double.compare(glift, o.glift);
    }
}
