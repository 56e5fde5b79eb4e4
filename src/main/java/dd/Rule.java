/*
 * A Transaction extended with a coverage count; the inherited support counts all the items, so
 * confidence is support over coverage. The static parse helpers read the "items (counts)" text
 * that toString writes, and the toProlog variants write facts with the items split by a class item
 * or by the discriminatory items.
 */
package dd;

import java.util.StringTokenizer;

import rst.adt.Bitmap;

/** A rule over the items of its Transaction: the support is that of all its items, the coverage
 * that of its premise.
 */
public class Rule extends Transaction
{
	int coverage;
	
	public Rule(Transaction itemset, int coverage) {
		super(itemset);
		this.coverage = coverage;
	}
	
	/** Reads "items (support coverage)", as toString writes it. */
	public static Rule parseRule(String specs) {
		return new Rule(parseTransaction(specs), parseCounts(specs)[1]);
	}
	
	/** The numbers between the parentheses of "items (n1 n2 ...)". */
	static int[] parseCounts(String specs) {
		// Takes the text between the first "(" and the last ")", so "1 8 (3 5 1 5)" gives [3, 5,
		// 1, 5]; parseRule uses only index 1, the coverage.
		StringTokenizer st = new StringTokenizer(
				specs.substring(specs.indexOf("(")+1, specs.lastIndexOf(")")), " ");
		int[] counts = new int[st.countTokens()];
		for (int i = 0; i < counts.length; i++) {
			counts[i] = Integer.parseInt(st.nextToken());
		}
		return counts;
	}
	
	public int getCoverage() {
		return coverage;
	}
	
	public float getConfidence() {
		// Float division: a coverage of 0 gives NaN or infinity rather than an exception.
		return (float)support/coverage;
	}
	
	public String toString() {
		return toStringElements() + " (" + support + " " + coverage + ")";
	}
	
	/** A Prolog list of the items of b, e.g. [2,5]. */
	static String prologList(Bitmap b) {
		// Turns "2 5" into [2,5], which relies on the element list being separated by single
		// spaces.
		return "[" + b.toStringElements().replace(' ', ',') + "]";
	}
	
	/** This PND rule X->classItem as pnd(X,classItem,support,coverage). */
	public String toProlog(int classItem) {
		return "pnd(" + prologList(minus(classItem)) + "," + classItem + "," + support + "," +
				coverage + ").";
	}
	
	/** This background rule B->A, A the discriminatory items, as arule(B,A,support,coverage). */
	public String toProlog(Transaction disc) {
		return "arule(" + prologList(minus(disc)) + "," + prologList(and(disc)) + "," + support +
				"," + coverage + ").";
	}
}
