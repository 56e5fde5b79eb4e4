/*
 * Checks the indirect-discrimination step on the rules that Tiny extracts in dir. It makes one run
 * with the check and distribution outputs on, then a rerun with indirect_opt that must write the
 * same rule file. It also tests the glift lower bound and the IndirectParam expressions on fixed
 * numbers, and a FastSetCached backed by a file in the temporary folder.
 */
package dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import rst.adt.CacheMap;
import rst.adt.FastSetCached;

public class IndirectTest extends Tiny {
    
    /**
     * Properties appended to RULES; alpha_indirect 1.2 is the value that heads each distribution
     * file checked below.
     */
    static final String CHECK = "check_indirect=true\nindirect_output=true\n"+
        "indirect_distinct=true\nalpha_indirect=1.2\n";
    
    @Test
    public void checkIndirectBoundsTheInferredRules() throws Exception {
        // housing=rent -> bad: gamma 3/4; housing=rent -> sex=female: beta2 1, beta1 4/5;
        // -> bad: delta 0.4; lo = 0.8*(1+0.75-1) = 0.6 > delta: bound 0.6/0.4
        String pnd = "*** Class Item: class=bad\n-- A= sex=female \n B=  \n D= housing=rent \n"+
            " C= class=bad \n gamma=0.750000 delta=0.400000 beta1=0.800000 beta2=1.000000 \n"+
            " supp_xc=3 supp_ba=5 \n glift(A, B -> C) >= 1.500000\n*** Class Item: class=good\n";
        run(dir, RULES+CHECK);
        assertEquals(pnd, read(dir, "indirectCheckPND.txt"));
        String pd = read(dir, "indirectCheckPD.txt");
        // The PD file counts the inferred rules per class: one under class=bad and none under
        // class=good.
        assertTrue(pd, pd.startsWith("*** Class Item: class=bad\n*** No. Inferred PD Rules: 1\n"));
        assertTrue(pd, pd.contains("A= sex=female \n glift(A, B -> C) >= 1.500000"));
        assertTrue(pd, pd.endsWith("class=good\n*** No. Inferred PD Rules: 0\n"));
        assertTrue(read(dir, "distIndirectPND_g_0.data").startsWith("1.2 1\n"));
        // Of the two PD distribution files, the s_0 one counts no rule at 1.2 and the s_1 one
        // counts one.
        assertTrue(read(dir, "distIndirectPD_g_s_0.data").startsWith("1.2 0\n"));
        assertTrue(read(dir, "distIndirectPD_g_s_1.data").startsWith("1.2 1\n"));
        
        // Switching on indirect_opt must leave the PND output of the plain run unchanged.
        run(dir, RULES+CHECK+"indirect_opt=true\n");
        assertEquals(pnd, read(dir, "indirectCheckPND.txt"));
    }
    
    @Test
    public void gliftLowerBoundAndTheDeltasThatCannotPassOne() {
        assertEquals(1.5, PDRule.getGLiftLB(0.75f, 0.4f, 0.8f, 1f), 1e-6);
        // hi = 1 - (1-0.1) = 0.1 below delta: (1-0.1)/(1-0.5)
        assertEquals(1.8, PDRule.getGLiftLB(0.1f, 0.5f, 1f, 1f), 1e-6);
        // All four arguments at 0.5 must give exactly 1, hence the zero tolerance.
        assertEquals(1.0, PDRule.getGLiftLB(0.5f, 0.5f, 0.5f, 0.5f), 0);
        // gamma 0.75, beta2 0.5: lo and hi at beta1 = 1
        IndirectParam p = new IndirectParam(8);
        // With Tiny's item codes this is housing=rent -> class=bad on supports 3 and 4, with beta2
        // passed as 0.5.
        p.set(Rule.parseRule("3 8 (3 4)"), 0.5f, null);
        assertEquals(0.5, p.expr1, 1e-6);
        assertEquals(1.5, p.expr2, 1e-6);
    }
    
    @Test
    public void distinctSetReadsBackWhatWasSpilledSinceTheLastRead() throws Exception {
        // The set keeps its file set.tmp in the class's temporary folder, and its CacheMap is
        // built with 1; getSet must count every key added so far, two and then three.
        FastSetCached<Integer,Integer> set = new FastSetCached<Integer,Integer>(
            tmp.getRoot()+"/set.tmp", new CacheMap<Integer,Integer>(1));
        set.add(1, 1);
        set.add(2, 1);
        assertEquals(2, set.getSet().size());
        set.add(3, 1);
        assertEquals(3, set.getSet().size());
        set.close();
    }
}
