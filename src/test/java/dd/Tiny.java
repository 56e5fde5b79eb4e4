/*
 * Builds the shared fixture for the rule tests. Before each test class runs, it writes a ten-row
 * ARFF credit set into a temporary folder, converts it with DDcmd, and mines frequent patterns,
 * classification rules and association rules there. Subclasses then run only later steps against
 * that folder. Every run rewrites run.properties, starting with wdir and dataset, calls DDcmd.main
 * in the same JVM and returns what it printed.
 */
package dd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

/** The tiny data set of the tests and DDcmd runs over it. CSV2FIMI codes its items 1 sex=female,
 * 2 sex=male, 3 housing=rent, 4 housing=own, 5 city=a, 6 city=b, 7 city=c, 8 class=bad, 9 class=good.
 * The tests of the rule steps extend it, with the rules extracted in dir.
 */
public class Tiny {
    
    static final String ARFF = "@relation credit\n@attribute sex {female,male}\n"+
        "@attribute housing {rent,own}\n@attribute city {a,b,c}\n@attribute class {bad,good}\n"+
        "@data\nfemale,rent,a,bad\nfemale,rent,b,bad\nfemale,rent,c,bad\nfemale,rent,a,good\n"+
        "female,own,b,good\nmale,own,c,good\nmale,own,a,good\nmale,own,b,bad\nmale,own,c,good\n"+
        "male,own,a,good\n";
    
    /**
     * Minimum support is 2 of the 10 rows, with both class items and sex=female as the only disc
     * item; subclasses append their step flags to this.
     */
    static final String RULES = "support=2\nclasses=class=bad,class=good\ndisc=sex=female\n";
    
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set in extract and shared by all tests of a class, so the files one test writes stay in
     * place for the next.
     */
    static File dir;
    
    @BeforeClass
    public static void extract() throws Exception {
        dir = tmp.getRoot();
        prepare(dir, "fp_extract=true\nextract_crule=true\nextract_arule=true\n");
    }
    
    /** Writes the data set to dir, converts it, then runs these steps with RULES. */
    static void prepare(File dir, String steps) throws Exception {
        // The order matters: arff2fimi reads credit.arff, and the mining steps read what the
        // conversion writes.
        write(new File(dir, "credit.arff"), ARFF);
        run(dir, "arff2fimi=true\n");
        run(dir, RULES+steps);
    }
    
    /** Runs DDcmd.main on wdir, dataset and these lines; returns what it prints. */
    static String run(File dir, String lines) throws Exception {
        File props = new File(dir, "run.properties");
        // Overwritten on each call, so a run sees only wdir, dataset and the given lines and never
        // the flags of an earlier run.
        write(props, "wdir="+dir+"\ndataset=credit\n"+lines);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Everything DDcmd prints goes to this buffer and becomes the return value.
        System.setOut(new PrintStream(printed, true));
        try {
            DDcmd.main(new String[] { props.getPath() });
        } finally {
            // Restored in finally so that an exception from DDcmd does not leave System.out
            // redirected for later tests.
            System.setOut(out);
        }
        return printed.toString();
    }
    
    static String read(File dir, String name) throws IOException {
        // Decodes with the platform default charset, the same one write uses to encode; the data
        // here is ASCII.
        return new String(Files.readAllBytes(new File(dir, name).toPath()));
    }
    
    static void write(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes());
    }
}
