/*
 * Checks the negated-item step. With alpha_negated 1.8, only the glift 2 rule reaches
 * negatedCheck.txt, and the distribution files count the rules against glift thresholds. It also
 * checks that only a two-valued disc attribute gets a negated item, and that IOUtil.format writes
 * plain digits.
 */
package dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import rst.util.io.IOUtil;

public class NegatedTest extends Tiny {
    
    @Test
    public void checkNegatedEstimatesFromTheNegatedItem() throws Exception {
        run(dir, RULES+"check_negated=true\nnegated_output=true\nalpha_negated=1.8\n");
        // sex=male, city=a -> good: gamma 1; city=a -> sex=female: beta 2/4; city=a -> good:
        // delta 3/4; n = 0.75/0.5 + (1-2)*1 = 0.5, below delta: glift 0.5/0.25 = 2.
        // sex=male -> good gives n = 0.6/0.5 + (1-2)*0.8 = 0.4 and glift 0.6/0.4 = 1.5.
        assertEquals("--\n not A and B -> C = sex=male city=a class=good (2 2) [2,1.0]\n"+
            " B -> A = sex=female city=a (2 4) [2,0.5]\n size=1      glift=2.000000   "+
            "gamma=1.000000   delta=0.750000   beta=0.500000   supp=1     \n",
            read(dir, "negatedCheck.txt"));
        String all = read(dir, "distNegated_g_0.data");
        // Both glifts, 2 and 1.5, reach 1.45 and only 2 reaches 1.55, matching the counts 2 and 1.
        assertTrue(all, all.contains("\n1.45 2\n") && all.contains("\n1.55 1\n"));
        String size0 = read(dir, "distNegated_g_s_0.data");
        // The s_0 file counts only the glift 1.5 rule: 1 at 1.45 and none at 1.55.
        assertTrue(size0, size0.contains("\n1.45 1\n") && size0.contains("\n1.55 0\n"));
    }
    
    @Test
    public void onlyTwoValuedDiscItemsHaveANegation() throws Exception {
        // Adding city=a as a disc item still yields only item 2, sex=male, as a negation, since
        // sex has two values and city has three.
        run(dir, RULES.replace("disc=sex=female", "disc=sex=female,city=a"));
        assertEquals("2", Settings.negated.toStringElements());
    }
    
    @Test
    public void formatWritesExponentFormsInPlainDigitsAndInfinityWhole() {
        // 0.0 plus half a unit is 5.0E-7; 12345678.9 plus half a unit is 1.234567895E7
        assertEquals("0.000000  ", IOUtil.format(0.0, 6, -10));
        assertEquals("12345678.9", IOUtil.format(12345678.9, 1, 0));
        // a glift of n/0 when delta is 1
        assertEquals("Infinity  ", IOUtil.format(Double.POSITIVE_INFINITY, 6, -10));
    }
}
