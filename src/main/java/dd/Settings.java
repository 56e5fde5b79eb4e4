/*
 * Global, static run configuration. load reads the properties file, resolves data files under the
 * working directory, builds the Decoder, sizes bitmaps to the highest item code, and then splits
 * the items into class, discriminatory and non-discriminatory sets plus the negations of the
 * discriminatory items. Other classes read these fields directly, so load must run before any
 * Transaction is built or any comparator that consults nondisc is used. The file-name helpers only
 * join wDir with names derived from the dataset or a class item code.
 */
package dd;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

import rst.adt.Bitmap;
import rst.util.io.IOUtil;

/** Static configuration of a run, read by load from its properties file. */
public class Settings {
    
    public static Properties props;
    public static String wDir;
    static String dataset;
    /** Minimum support, an absolute count of transactions */
    public static int support;
    /** Minimum support relative to the number of transactions */
    public static double suppRel;
    public static double alpha;
    public static double alpha_negated;
    public static double alpha_indirect;
    public static boolean negatedOutput;
    public static boolean indirectOutput;
    public static boolean indirectDistinct;
    public static boolean indirectOpt;
    public static Decoder dec;
    public static Transaction classes;
    public static Transaction disc;
    public static Transaction nondisc;
    /** The negations of the discriminatory items that have one */
    public static Transaction negated;
    
    public static void load(String propsFile)
    throws IOException {
        props = IOUtil.readProps(propsFile);
        wDir = props.getProperty("wdir", ".");
        dataset = props.getProperty("dataset");
        // An absent support defaults to 0; a non-integer value throws NumberFormatException.
        support = Integer.parseInt(props.getProperty("support", "0"));
        // The cast avoids integer division: support 5 over 10 rows of the .fimi file gives 0.5.
        suppRel = (double)support/IOUtil.countRows(fimiFile());
        alpha = Double.parseDouble(props.getProperty("alpha", "0"));
        alpha_negated = Double.parseDouble(props.getProperty("alpha_negated", "0"));
        alpha_indirect = Double.parseDouble(props.getProperty("alpha_indirect", "0"));
        // Only the exact string "true" turns a flag on; an absent or any other value leaves it
        // false.
        negatedOutput = "true".equals(props.getProperty("negated_output"));
        indirectOutput = "true".equals(props.getProperty("indirect_output"));
        indirectDistinct = "true".equals(props.getProperty("indirect_distinct"));
        indirectOpt = "true".equals(props.getProperty("indirect_opt"));
        dec = new Decoder(decodeFile());
        // every Transaction built from here on holds the highest item code
        Bitmap.setDefaultBitmap(dec.getMaxItem()+1);
        classes = getItems("classes");
        disc = getItems("disc");
        nondisc = new Transaction(0);
        negated = new Transaction(0);
        // Every item that is neither a class nor discriminatory counts as non-discriminatory, so
        // an empty disc property puts every non-class item in nondisc.
        for( int item : dec.items() ) {
            if( !classes.includes(item) && !disc.includes(item) ) {
                nondisc.set(item);
            }
        }
        for( int i=0; i < disc.size(); i++ ) {
            // getNegated gives -1 unless the attribute has exactly two values, so only binary
            // discriminatory attributes add to negated.
            int item = dec.getNegated(disc.getItem(i));
            if( item >= 0 ) {
                negated.set(item);
            }
        }
    }
    
    /** The items named, comma-separated, by a property. */
    static Transaction getItems(String key) {
        Transaction items = new Transaction(0);
        // the conversion writes the decode file: until then no name is resolved
        if( !new File(decodeFile()).exists() ) {
            return items;
        }
        // Names are split on commas and trimmed, so "class=bad, class=good" names two items, and a
        // name cannot itself contain a comma.
        StringTokenizer st = new StringTokenizer(props.getProperty(key, ""), ",");
        while( st.hasMoreTokens() ) {
            String name = st.nextToken().trim();
            int item = dec.getCode(name);
            if( item < 0 ) {
                // An unknown name fails the whole load instead of being skipped.
                throw new IllegalArgumentException(key+": no item "+name+" in "+decodeFile());
            }
            items.set(item);
        }
        return items;
    }
    
    static String file(String name) {
        // A plain string join with "/"; wDir defaults to the current directory.
        return wDir+"/"+name;
    }
    
    /** The input records, ARFF or CSV */
    public static String arffFile() { return file(dataset+".arff"); }
    
    public static String fimiFile() { return file(dataset+".fimi"); }
    
    public static String decodeFile() { return file(dataset+".decode"); }
    
    public static String pattFile() { return file(dataset+".patt"); }
    
    public static String pndruleFile(int classItem) { return file("pnd_"+classItem); }
    
    public static String pdruleFile(int classItem) { return file("pd_"+classItem); }
    
    public static String aruleFile(int classItem) { return file("ar_"+classItem); }
    
    public static String aruleFile() { return file("ar"); }
    
    public static String directFile() { return file("directCheck.txt"); }
    
    public static String negatedFile() { return file("negatedCheck.txt"); }
    
    public static String indirectFilePND() { return file("indirectCheckPND.txt"); }
    
    public static String indirectFilePD() { return file("indirectCheckPD.txt"); }
    
    public static String distDirectFile() { return file("distDirect"); }
    
    public static String distNegatedFile() { return file("distNegated"); }
    
    public static String distIndirectFilePND() { return file("distIndirectPND"); }
    
    public static String distIndirectFilePD() { return file("distIndirectPD"); }
}
