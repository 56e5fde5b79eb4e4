/*
 * Runs the direct, distribution and caaf checks through the dir, run and read helpers inherited
 * from Tiny, and matches their output files against lifts worked out by hand. The worked counts in
 * the comments give the expected measures.
 */
package dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class DirectTest extends Tiny {
    
    /** The rule and the measure m of each record that check_direct writes with this measure. */
    static List<String> checkDirect(String measure) throws Exception {
        run(dir, RULES+"check_direct=true\nalpha=1.2\ncheck_measure="+measure+"\n");
        // The lazy (?:.*\n)*? stops at the first m: line, so each match covers one record, and
        // (.*) on the PDRule line captures the decoded rule.
        Matcher m = Pattern.compile("PDRule: (.*) \n(?:.*\n)*?m: (.*) \n").matcher(read(dir,
            "directCheck.txt"));
        List<String> found = new ArrayList<String>();
        while( m.find() ) {
            // Rounding to six decimals makes 1.4999999 and 1.5 print alike, so float noise cannot
            // break the comparison.
            found.add(m.group(1)+" m="+Math.rint(Double.parseDouble(m.group(2))*1e6)/1e6);
        }
        return found;
    }
    
    @Test
    public void checkDirectWritesTheRulesReachingAlpha() throws Exception {
        // sex=female -> bad: a1 3, n1 5, a2 1, n2 5; p1 0.6, p2 0.2, base 0.4
        // sex=female, housing=rent -> bad: (3 4 0 0), elift and glift 1, slift NaN
        // sex=female -> good: (2 5 4 5): p1 0.4, p2 0.8, base 0.6
        String bad = "sex=female class=bad (3 5 1 5)";
        // The elift is 0.6/0.4 = 1.5; alpha 1.2 leaves out the good rule at 0.4/0.6 and the rent
        // rule at 1.
        assertEquals("[" + bad + " m=1.5]", checkDirect("elift").toString());
        // The slift is 0.6/0.2 = 3, while the rent rule's NaN never passes alpha.
        assertEquals("[" + bad + " m=3.0]", checkDirect("slift").toString());
        // glift also counts drops, so the good rule, 0.4 below base 0.6, reaches (1-0.4)/(1-0.6) =
        // 1.5.
        assertEquals("[" + bad + " m=1.5, sex=female class=good (2 5 4 5) m=1.5]",
            checkDirect("glift").toString());
        String out = read(dir, "directCheck.txt");
        // CT is a1, n1-a1, a2, n2-a2, which for (3 5 1 5) is 3 2 1 4.
        assertTrue(out, out.startsWith("PDRule: "+bad+" \nA: sex=female \nB:  \nCT: 3 2 1 4 \n"));
    }
    
    @Test
    public void pdDistributionCountsTheLiftsByBaseConfidence() throws Exception {
        run(dir, RULES+"pd_distribution=true\n");
        // elifts 1.5 (base 0.4) and 1 (base 0.75) for bad, 0.667 (base 0.6) for good
        assertTrue(read(dir, "distDirect_e_0_0.data").contains("\n0.6 3\n0.65 3\n0.7 2\n"));
        assertTrue(read(dir, "distDirect_e_1_0.data").contains("\n1.0 2\n1.05 1\n"));
        assertTrue(read(dir, "distDirect_e_1_60.data").contains("\n1.0 1\n1.05 0\n"));
        // slifts 3 and NaN for bad
        assertTrue(read(dir, "distDirect_s_1_0.data").startsWith("0.0 1\n"));
    }
    
    @Test
    public void checkCaafWritesTheRulesWhoseItemLiftsReachAlpha() throws Exception {
        // housing=rent -> bad: 0.75 over 0.4 of -> bad; the next, city=b -> bad, is 2/3 over 0.4
        run(dir, RULES+"check_caaf=true\nalpha=1.7\n");
        // 1.875 is 0.75/0.4, the first rule at or above alpha 1.7.
        assertEquals("PDRule: housing=rent class=bad (3 4) \nA: housing=rent \nB:  \nm: 1.875 \n",
            read(dir, "caafCheck.txt"));
    }
}
