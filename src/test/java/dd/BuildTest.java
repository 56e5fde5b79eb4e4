/*
 * End-to-end checks of the command and its conversion tools. Running without arguments prints
 * usage; converting an ARFF file yields the expected codes, decode table and Prolog item facts and
 * ends the run before pattern extraction. Several CSV files share one coding, a single bucket
 * reads back in order, and the cache evicts the entry put longest ago. Each test works in a fresh
 * folder from the TemporaryFolder rule.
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

import rst.adt.CacheMap;
import rst.pp.fimi.CSV2FIMI;
import rst.util.io.BucketReader;
import rst.util.io.BucketWriter;

public class BuildTest {
    
    /**
     * JUnit's Rule, imported by simple name, hides dd.Rule within this file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    
    @Test
    public void withoutArgumentPrintsUsage() throws Exception {
        // Runs DDcmd in a child JVM with the test classpath, merging stderr into stdout so the
        // usage text is captured wherever it is printed.
        Process p = new ProcessBuilder(System.getProperty("java.home")+"/bin/java", "-cp",
            System.getProperty("java.class.path"), "dd.DDcmd").redirectErrorStream(true).start();
        String printed = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        assertEquals("Usage: java DDcmd props_file", printed.trim());
    }
    
    @Test
    public void arff2fimiConvertsAndEndsTheRun() throws Exception {
        File dir = tmp.getRoot();
        Tiny.write(new File(dir, "credit.arff"), Tiny.ARFF);
        // With arff2fimi set the run stops after conversion, so fp_extract has no effect, as the
        // absent credit.patt confirms.
        Tiny.run(dir, Tiny.RULES+"arff2fimi=true\nfp_extract=true\n");
        List<String> fimi = Files.readAllLines(new File(dir, "credit.fimi").toPath());
        assertEquals(10, fimi.size());
        assertEquals("1 3 5 8", fimi.get(0));
        assertEquals("2 4 5 9", fimi.get(9));
        assertTrue(Tiny.read(dir, "credit.decode").contains("7 city=c\n"));
        assertTrue(Tiny.read(dir, "credit.decode.pl").contains("item(8,class=bad)."));
        assertFalse(new File(dir, "credit.patt").exists());
        
        Decoder dec = new Decoder(dir+"/credit.decode");
        // Codes outside parentheses become names, while the counts and the m line keep their
        // digits.
        assertEquals("PDRule: sex=female city=a class=bad (2 3 1 0) \nm: 1.5 \n",
            dec.decode("PDRule: 1 5 8 (2 3 1 0) \nm: 1.5 \n"));
        // sex has two values, coded 1 and 2, so each is the other's negation; item 6's attribute
        // does not have exactly two values.
        assertEquals(2, dec.getNegated(1));
        assertEquals(-1, dec.getNegated(6));
        
        // A class name missing from the decode file makes Settings.getItems throw, and the printed
        // output must carry that name.
        String printed = Tiny.run(dir, "classes=class=bad,class=maybe\n");
        assertTrue(printed, printed.contains("class=maybe"));
    }
    
    @Test
    public void csv2fimiCodesSeveralFilesAlike() throws Exception {
        File dir = tmp.getRoot();
        Tiny.write(new File(dir, "a.csv"), "sex,job\nmale,skilled\n");
        Tiny.write(new File(dir, "b.csv"), "sex,job\nfemale,unskilled\nmale,skilled\n");
        // Codes are assigned across both inputs together: male and skilled get 1 and 3 in a.fimi
        // and keep them in b.fimi.
        CSV2FIMI.main(new String[] { dir+"/a.csv", dir+"/b.csv", dir+"/a.fimi", dir+"/b.fimi",
            dir+"/meta" });
        assertEquals("1 3", Tiny.read(dir, "a.fimi").trim());
        assertEquals("2 4\n1 3", Tiny.read(dir, "b.fimi").trim());
    }
    
    @Test
    public void oneBucketReadsBack() throws Exception {
        String name = tmp.getRoot()+"/rules";
        BucketWriter out = new BucketWriter(name);
        out.println(0, "a");
        out.println(0, "b");
        out.close();
        BucketReader in = new BucketReader(name);
        assertEquals("a", in.readLine());
        assertEquals("b", in.readLine());
        assertEquals(null, in.readLine());
    }
    
    @Test
    public void cacheExpungesTheLeastRecentlyPut() {
        // With capacity 2, putting key 1 again refreshes it, so key 2 becomes the oldest and
        // put(3) evicts it.
        CacheMap<Integer,Integer> cache = new CacheMap<Integer,Integer>(2);
        cache.put(1, 5);
        cache.put(2, 5);
        cache.put(1, 3);
        assertEquals(Integer.valueOf(2), cache.put(3, 5).key);
        assertEquals(Integer.valueOf(5), cache.expunge().value);
    }
}
