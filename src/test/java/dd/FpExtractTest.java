/*
 * Checks the frequent-pattern file written from the shared dataset: the empty pattern with the row
 * count comes first, there are 39 patterns in all ending with the largest, and a pattern of
 * support 1 is absent.
 */
package dd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FpExtractTest {
    
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    @Test
    public void writesThePatternsLevelByLevel() throws Exception {
        File dir = tmp.getRoot();
        Tiny.prepare(dir, "fp_extract=true\n");
        List<String> patt = Files.readAllLines(new File(dir, "credit.patt").toPath());
        // The first line is the empty pattern, covering all 10 rows.
        assertEquals("(10)", patt.get(0).trim());
        assertEquals(39, patt.size());
        assertTrue(patt.contains("1 3 (4)"));
        assertTrue(patt.contains("2 4 9 (4)"));
        assertEquals("2 4 7 9 (2)", patt.get(38));
        assertFalse(patt.contains("1 7 (1)"));
    }
}
