/*
 * Runs rule extraction on the shared dataset and checks the printed counts and the files it
 * writes: PND and PD rules per class code and premise size, background rules per class, and Prolog
 * facts, with prolog_clear removing the text files.
 */
package dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class ExtractRulesTest extends Tiny {
    
    @Test
    public void extractCRuleWritesPndAndPdRulesByBucket() throws Exception {
        String printed = run(dir, RULES+"extract_crule=true\n");
        assertTrue(printed, printed.contains("k = 0 no. = 1\n"));
        assertTrue(printed, printed.contains("k = 2 no. = 18\n"));
        assertTrue(printed, printed.contains("total no. = 39\n"));
        // Files are named by class code and bucket; bucket 0 holds the empty-premise rule "8 (4
        // 10)", meaning 4 of 10 rows are bad.
        assertEquals("8 (4 10)\n", read(dir, "pnd_8_0.txt"));
        assertEquals("3 8 (3 4)\n6 8 (2 3)\n", read(dir, "pnd_8_1.txt"));
        // PD counts a1 n1 a2 n2: among females 3 of 5 are bad, among the rest 1 of 5.
        assertEquals("1 8 (3 5 1 5)\n", read(dir, "pd_8_1.txt"));
        assertEquals("1 3 8 (3 4 0 0)\n", read(dir, "pd_8_2.txt"));
        assertEquals("1 9 (2 5 4 5)\n", read(dir, "pd_9_1.txt"));
    }
    
    @Test
    public void extractARuleWritesBackgroundRules() throws Exception {
        String printed = run(dir, RULES+"extract_crule=true\nextract_arule=true\n");
        assertTrue(printed, printed.contains("bucket = 1 no. = 2\nbucket = 2 no. = 0\n"+
            "total association rule no. = 3\n"));
        assertEquals("1 (5 10)\n", read(dir, "ar_8_0.txt"));
        assertEquals("1 3 (4 4)\n1 6 (2 3)\n", read(dir, "ar_8_1.txt"));
        assertEquals("1 5 (2 4)\n", read(dir, "ar_9_1.txt"));
    }
    
    @Test
    public void toPrologWritesFactsAndClears() throws Exception {
        run(dir, RULES+"extract_crule=true\nextract_arule=true\nto_prolog=true\n"+
            "prolog_clear=true\n");
        assertEquals("pnd([],8,4,10).\npnd([3],8,3,4).\npnd([6],8,2,3).\n",
            read(dir, "pnd_8.pl"));
        // pd splits the items into the discriminatory A, [1], and the rest B, leaving out class 8.
        assertEquals("pd([1],[],8,3,5,1,5).\npd([1],[3],8,3,4,0,0).\n", read(dir, "pd_8.pl"));
        // arule lists the premise first and the discriminatory consequent second.
        assertEquals("arule([],[1],5,10).\narule([3],[1],4,4).\narule([5],[1],2,4).\n"+
            "arule([6],[1],2,3).\narule([3,5],[1],2,2).\n", read(dir, "ar.pl"));
        assertFalse(new File(dir, "pnd_8_1.txt").exists());
        assertFalse(new File(dir, "pd_9_info.txt").exists());
    }
}
