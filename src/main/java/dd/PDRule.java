/*
 * Extends Rule with the counts of the contrasting group (not A, B) and computes lifts that compare
 * p1 = a1/n1 with the pooled base confidence or with p2 = a2/n2. parsePDRule and toString
 * round-trip the four counts, and toProlog writes the fact with A and B split by the
 * discriminatory items.
 */
package dd;

/** A PD rule A,B->c with its contingency counts: a1 = supp(A,B,c), the support; n1 = supp(A,B),
 * the coverage; a2 = supp(not A,B,c); n2 = supp(not A,B).
 */
public class PDRule extends Rule
{
	int a2;
	int n2;
	
	public PDRule(Transaction itemset, int n1, int a2, int n2) {
		super(itemset, n1);
		this.a2 = a2;
		this.n2 = n2;
	}
	
	/** Reads "items (a1 n1 a2 n2)", as toString writes it. */
	public static PDRule parsePDRule(String specs) {
		int[] counts = parseCounts(specs);
		return new PDRule(parseTransaction(specs), counts[1], counts[2], counts[3]);
	}
	
	public String toString() {
		return toStringElements() + " (" + support + " " + coverage + " " + a2 + " " + n2 + ")";
	}
	
	/** This rule as pd(A,B,classItem,a1,n1,a2,n2). */
	public String toProlog(int classItem, Transaction disc) {
		return "pd(" + prologList(and(disc)) + "," + prologList(minus(disc).minus(classItem)) + "," +
				classItem + "," + support + "," + coverage + "," + a2 + "," + n2 + ").";
	}
	
	/** The confidence of B->c, (a1+a2)/(n1+n2). */
	public double getBaseConfidence() {
		// Pools both groups: with (3 5 1 5) the base is 4/10 = 0.4.
		return (double)(support + a2)/(coverage + n2);
	}
	
	double p1() {
		return (double)support/coverage;
	}
	
	public double getELift() {
		return p1()/getBaseConfidence();
	}
	
	public double getSLift() {
		// With a2 and n2 both 0 the divisor is 0/0, so the slift is NaN.
		return p1()/((double)a2/n2);
	}
	
	public double getGLift() {
		double base = getBaseConfidence();
		// Measures the shift away from base in either direction: (2 5 4 5) has p1 0.4 below base
		// 0.6, giving (1-0.4)/(1-0.6) = 1.5.
		return ( p1() >= base ? p1()/base : (1.0-p1())/(1.0-base) );
	}
	
	public String contingencyTable() {
		return support + " " + (coverage - support) + " " + a2 + " " + (n2 - a2);
	}
	
	/**
	 * A lower bound of the glift of a,b->c, given gamma = conf(x->c), delta = conf(b->c),
	 * beta1 = conf(a,b->x) and beta2 = conf(x->a). Since supp(x,a,c) >= supp(x)(beta2+gamma-1),
	 * conf(a,b->c) lies between lo and hi.
	 */
	public static double getGLiftLB(float gamma, float delta, float beta1, float beta2) {
		// With gamma 0.8, beta1 1 and beta2 0.5, ratio is 2, lo = 2*0.3 = 0.6 and hi = 1+2*0.3 =
		// 1.6; a delta of 0.5 lies below lo and gives 1.2.
		double ratio = (double)beta1/beta2;
		double lo = ratio*(beta2+gamma-1.0);
		double hi = 1.0 - ratio*(beta2-gamma);
		if( lo > delta ) {
			return lo/delta;
		}
		if( hi < delta ) {
			return (1.0-hi)/(1.0-delta);
		}
		// A delta inside [lo, hi] rules out nothing, so the bound is 1.
		return 1.0;
	}
}
