/*
 * Runs a pipeline, driven by a properties file, that mines rules from a frequent-pattern file and
 * measures discrimination in them; main loads Settings and runs each stage whose property is
 * "true", in a fixed order. Stages exchange data only through bucketed files named by Settings.
 * Classification rule extraction writes per-class PND and PD rule files, and association rule
 * extraction writes per-class rule files derived from them. The Prolog, distribution and check
 * stages then read those files back. Static Settings supplies the shared state: class items, the
 * discriminatory, non-discriminatory and negated item sets, thresholds and the item decoder. The
 * extraction passes rely on the pattern file listing itemsets grouped by size in ascending order,
 * so the subsets one item shorter are already read when a larger itemset arrives.
 */
package dd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeMap;

import rst.adt.Bitmap;
import rst.adt.CacheMap;
import rst.adt.CacheMapItem;
import rst.adt.FastSetCached;
import rst.pp.fimi.CSV2FIMI;
import rst.util.io.BucketReader;
import rst.util.io.BucketWriter;
import rst.util.io.IOUtil;
import rst.util.misc.Cronos;
import rst.util.misc.PairIntInt;

/** Command line driver: extracts classification and association rules from
 * a file of frequent patterns and checks them for direct, negated and
 * indirect discrimination.
 */
public class DDcmd {
    
    /**
     * Rewrites this class item's PND rule file and then its PD rule file as Prolog facts, one fact
     * per input line in file order, each into a file named like its source plus ".pl". The bucket
     * files are read sequentially without seeking, so every bucket is converted; both files must
     * already have been written by extractCR(int).
     */
    private static void extractProlog(int classItem)
    throws IOException {
        //PND extraction
        BucketReader pndin = new BucketReader(Settings.pndruleFile(classItem));
        // The PND writer is closed before the variable is reused, so the first output is complete
        // before the PD output is opened.
        PrintWriter out = IOUtil.getWriter(Settings.pndruleFile(classItem)+".pl");
        String  line;
        //for each PND rule
        while( (line=pndin.readLine()) != null ) {
            Rule cr = Rule.parseRule(line);
            out.println(cr.toProlog(classItem));
        }
        pndin.close();
        out.close();
        //PD extraction
        pndin = new BucketReader(Settings.pdruleFile(classItem));
        out = IOUtil.getWriter(Settings.pdruleFile(classItem)+".pl");
        // PD rules are rendered with the discriminatory item set as well, unlike PND rules, whose
        // toProlog takes only the class item.
        Transaction disc = Settings.disc;
        //for each PD rule
        while( (line=pndin.readLine()) != null ) {
            PDRule cr = PDRule.parsePDRule(line);
            out.println(cr.toProlog(classItem, disc));
        }
        pndin.close();
        out.close();
    }
    
    /**
     * Returns the rules of one bucket sorted by their natural order, so callers can binary search
     * them with a Transaction key. The loop stops at the first line of a later bucket, which is
     * read and dropped, so every call seeks before reading. A bucket with no lines yields an empty
     * list.
     */
    private static ArrayList<Rule> getBucketRules(BucketReader in, int bucket)
    throws IOException {
        ArrayList<Rule> br = new ArrayList<Rule>();
        in.seek(bucket);
        String iset;
        while( ((iset=in.readLine()) != null) && (in.getBucket() == bucket) ) {
            Rule rule = Rule.parseRule(iset);
            br.add(rule);
        }
        Collections.sort(br);
        return(br);
    }
    
    /**
     * Same read as getBucketRules but keeps the file's order. indirectCheck depends on that order:
     * extractAR writes each association rule bucket already sorted with CmpBKRule.std, which
     * findLowerBound and the scan over rules with equal premises need.
     */
    private static ArrayList<Rule> getBucketBKRules(BucketReader in, int bucket)
    throws IOException {
        ArrayList<Rule> br = new ArrayList<Rule>();
        in.seek(bucket);
        String iset;
        while( ((iset=in.readLine()) != null) && (in.getBucket() == bucket) ) {
            Rule rule = Rule.parseRule(iset);
            br.add(rule);
        }
        return(br);
    }
    
    /**
     * Builds PND and PD classification rules for one class item in one pass over the pattern file.
     * Itemsets without class items are buffered per size, and when the size grows the previous
     * size is sorted so each X,c of size k finds X among the (k-1)-itemsets and takes its support
     * as coverage. Rules whose premise has no discriminatory item are PND. The others are PD and
     * need the PND rule of their non-discriminatory part B, which is kept in two maps for the
     * previous and current level.
     */
    private static void extractCR(int classItem)
    throws IOException {
        Transaction disc = Settings.disc;
        int counter = 0;
        //generate rules
        int kcounter = 0;
        int isize = 0;
        // fi_current collects itemsets of the size being read; fi_previous holds the prior size,
        // sorted, for premise lookups.
        ArrayList<Transaction> fi_current = new ArrayList<Transaction>();
        ArrayList<Transaction> fi_previous = new ArrayList<Transaction>();
        // Maps a PND premise bitmap to the pair (support of premise plus class, coverage of
        // premise). pndrule1 holds entries from the previous level and pndrule2 those from the
        // current one; only these two levels are kept in memory.
        TreeMap<Bitmap,PairIntInt> pndrule1 = new TreeMap<Bitmap,PairIntInt>();
        TreeMap<Bitmap,PairIntInt> pndrule2 = new TreeMap<Bitmap,PairIntInt>();
        BufferedReader in = IOUtil.getReader(Settings.pattFile());
        BucketWriter pdout = new BucketWriter(Settings.pdruleFile(classItem));
        BucketWriter pndout = new BucketWriter(Settings.pndruleFile(classItem));
        String iset;
        while( (iset=in.readLine()) != null ) {
            //create the C-itemset from the string
            Transaction itemset = Transaction.parseTransaction(iset);
            int isz = itemset.size();
            // A size change starts a new level; this relies on itemsets of equal size being
            // contiguous. On the first line isize is 0, so a report for k = 0 with count 0 is
            // printed.
            if( isz != isize ) {
                //a new l-itemset is found
                fi_previous = fi_current;
                Collections.sort(fi_previous);
                fi_current = new ArrayList<Transaction>();
                // Entries stored at the level just finished become pndrule1, and the older
                // pndrule1 entries are dropped.
                pndrule1 = pndrule2;
                pndrule2 = new TreeMap<Bitmap,PairIntInt>();
                System.out.println("k-frequent itemsets, k = "+
                        isize+" no. = "+kcounter);
                counter += kcounter;
                kcounter = 0;
                isize = isz;
                System.gc();
            }
            kcounter++; //one more l-itemset found
            // No class item at all: the itemset can serve as a premise X for itemsets of the next
            // size.
            if( itemset.and_size(Settings.classes) == 0 ) {
                //this is a non-discriminatory pattern X
                fi_current.add(itemset);
            } else {
                //this is a discriminatory pattern X,c, where c in Classes
                //and not c in X
                if( !itemset.includes(classItem) ) continue;
                // a1 is the support of X,c, the PND or PD rule's support.
                int a1 = itemset.getSupport();
                Transaction x = itemset.difference(classItem);
                // X has size isz-1 because the class item was removed, so it is looked up in the
                // sorted previous level; a miss is reported and the itemset skipped.
                int pos = Collections.<Transaction>binarySearch(
                        fi_previous, x);
                if( pos < 0 ) {
                    System.out.println("Error: "+
                            x.toString()+" not found!");
                    continue;
                }
                Transaction xitemset = fi_previous.get(pos);
                int n1 = xitemset.getSupport();
                //calculate the intersection cardinality of xitemset
                //with discriminatory attributes
                int idiscsz = xitemset.intersect_size(disc);
                // idiscsz is the number of discriminatory items in X; zero means X -> c is a PND
                // rule.
                if( idiscsz == 0 ) {
                    //this is a PND rule of coverage n1
                    Rule bc = new Rule(itemset, n1);
                    // PND bucket is isz-1, the premise size of X.
                    pndout.println(isz-1, bc.toString());
                    //remember it for PD rules
                    pndrule2.put(xitemset.getBitmap(), new PairIntInt(a1, n1));
                    continue;
                }
                //this rule contains discriminatory items
                //take it out
                Bitmap bitemset = xitemset.minus(disc);
                // B has fewer items than X, so its PND rule was stored while reading the previous
                // level or this one; it is required to be in one of the two maps here, since bc is
                // used right after.
                PairIntInt bc = pndrule1.get(bitemset);
                if( bc == null ) {
                    //if the PD rule is not in last level, search in also
                    //this level
                    bc = pndrule2.get(bitemset);
                } else {
                    //the remembered PD rule is copied
                    pndrule1.remove(bitemset);
                    // Moving a found entry into pndrule2 keeps it across the next level change,
                    // when pndrule1 is replaced, so other PD rules with the same B at the next
                    // level can still find it.
                    pndrule2.put(bitemset, bc);
                }
                //discard the non-PND part from the discriminatory itemset
                int a2 = bc.getFirst() - a1;
                int n2 = bc.getSecond() - n1;
                //this is a PD rule of 
                //support a1 and coverage n1
                PDRule pd = new PDRule(itemset, n1, a2, n2);
                // PD bucket is isz-idiscsz, the size of B plus one: X,c has |A|+|B|+1 items and
                // |A| of them are discriminatory.
                int bck = isz-idiscsz;
                pdout.println(bck, pd.toString());
            }
        }
        // The last level never sees a size change, so its count is added here.
        System.out.println("k-frequent itemsets, k = "+
                isize+" no. = "+kcounter);
        counter += kcounter;
        System.out.println("k-frequent, total no. = "+counter);
        fi_current = null;
        fi_previous = null;
        System.gc();
        pdout.close();
        pndout.close();
        in.close();
    }
    
    /**
     * Builds association rules A,B for one class item from the temporary file of itemsets with
     * discriminatory items, bucketed by the count of non-discriminatory items |B|. For each bucket
     * it loads this class's PND rules whose premise has |B| items. An itemset yields a rule only
     * if B,c is among them, and the rule takes B's coverage from that PND rule. Each bucket's
     * rules are sorted with CmpBKRule.std and written to the same bucket of the output file.
     */
    private static void extractAR(BucketReader intemp, int classItem)
    throws IOException {
        Transaction disc = Settings.disc;
        ArrayList<Rule> crules = null;
        int counter = 0;
        //generate rules
        int kcounter = 0;
        int isize = 0;
        BucketReader br = new BucketReader(Settings.pndruleFile(classItem));
        // Both readers start at bucket 0, which matches the initial isize.
        crules = getBucketRules(br, isize);
        BucketWriter ar = new BucketWriter(Settings.aruleFile(classItem));
        ArrayList<Rule> arules = new ArrayList<Rule>();
        String iset;
        while( (iset=intemp.readLine()) != null ) {
            //create the itemset from the string
            Transaction itemset = Transaction.parseTransaction(iset);
            // The bucket number in the temporary file is |B|, written as the itemset size minus
            // its discriminatory count.
            int isz = intemp.getBucket();
            // Before the PND rules of the new bucket are loaded, the rules gathered for the
            // previous bucket are written out. This relies on the temporary reader returning each
            // bucket's lines together.
            if( isz != isize ) {
                //a new C-itemset is found
                //sort and write the pre-generated A-rules
                Collections.sort(arules, CmpBKRule.std);
                Iterator<Rule> it = arules.iterator();
                while(it.hasNext()) {
                    ar.println(isize, it.next().toString());
                }
                arules.clear();
                System.out.println("bucket = "+
                        isize+" no. = "+kcounter);
                counter += kcounter;
                kcounter = 0;
                isize = isz;
                crules = getBucketRules(br, isize);
                System.gc();
            }
            // Builds the search key B,c: the itemset without its discriminatory items, plus the
            // class item.
            Transaction dImpliesC = itemset.difference(disc);
            dImpliesC.set(classItem);
            int pos = Collections.<Transaction>binarySearch(crules, dImpliesC);
            // With no PND rule B -> c for this class, no association rule is produced and the
            // itemset is not counted.
            if( pos < 0 ) {
                continue;
            }
            kcounter++; //one more A rule found!
            Rule dIc = crules.get(pos);
            int coverage = dIc.getCoverage();
            // The rule keeps all items A,B, with the coverage of B taken from the PND rule B -> c.
            Rule arule = new Rule(itemset, coverage);
            //add the A rule to rules pre-generated for bucket isize
            arules.add(arule);
        }
        //sort and write the pre-generated A-rules
        Collections.sort(arules, CmpBKRule.std);
        // Writes the last bucket, which no bucket change reached.
        Iterator<Rule> it = arules.iterator();
        while(it.hasNext()) {
            ar.println(isize, it.next().toString());
        }
        arules.clear();
        System.out.println("bucket = "+
                isize+" no. = "+kcounter);
        counter += kcounter;
        System.out.println("total association rule no. = "+counter);
        System.gc();
        ar.close();
        br.close();
    }
    
    /**
     * Prolog variant of association rule extraction, covering all class items at once. It re-reads
     * the pattern file by size level, keeping the itemsets of the current size that have neither
     * class nor discriminatory items. When the size changes, every temporary rule in the bucket
     * equal to the finished size looks up its premise B among them. It takes its coverage from
     * that premise and is printed as a Prolog fact.
     */
    private static void extractARProlog(BucketReader intemp)
    throws IOException{
        System.out.println("Second pass.");
        BufferedReader in = IOUtil.getReader(Settings.pattFile());
        // Reads the temporary bucket file left by the first pass of extractAR(boolean).
        BucketReader arin = new BucketReader(Settings.aruleFile(0)+".tmp");
        PrintWriter out = IOUtil.getWriter(Settings.aruleFile()+".pl");
        Transaction disc = Settings.disc;
        ArrayList<Transaction> fi = new ArrayList<Transaction>();
        int isize = 0;
        String iset;
        while( (iset=in.readLine()) != null ) {
            //create the C-itemset from the string
            Transaction itemset = Transaction.parseTransaction(iset);
            int isz = itemset.size();
            // On the first line isize is 0, so bucket 0 is matched against an empty list and any
            // entry there is reported as not found.
            if( isz != isize ) {
                //a new C-itemset is found
                Collections.sort(fi);
                // Temporary bucket isize holds itemsets whose B has isize items, the same size as
                // the itemsets gathered in fi.
                arin.seek(isize);
                while( ((iset=arin.readLine()) != null) &&
                        (arin.getBucket() == isize) ) {
                    Transaction cr = Transaction.parseTransaction(iset);
                    // The premise B is the rule's itemset without its discriminatory items.
                    Transaction premiseSearch = cr.difference(disc);
                    int pos = Collections.<Transaction>binarySearch(fi,
                            premiseSearch);
                    if( pos < 0 ) {
                        System.out.println("Error: "+
                                premiseSearch.toString()+" not found!");
                        continue;
                    }
                    Transaction premise = fi.get(pos);
                    int coverage = premise.getSupport();
                    Rule arule = new Rule(cr, coverage);
                    //print the A rule
                    out.println(arule.toProlog(Settings.disc));
                }
                fi = new ArrayList<Transaction>();
                // The first itemset of the new size starts the list directly; the class and
                // discriminatory filter below applies only to the following ones.
                fi.add(itemset);
                isize = isz;
                System.gc();
            } else {
                if( (itemset.and_size(Settings.classes) == 0) &&
                        (itemset.intersect_size(disc) == 0) ) {
                    //non-discriminatory frequent itemset
                    fi.add(itemset);
                }
            }
        }
        // Matches the bucket of the last size, which no size change reached.
        Collections.sort(fi);
        arin.seek(isize);
        while( ((iset=arin.readLine()) != null) &&
                (arin.getBucket() == isize) ) {
            //create the itemset from the string
            Transaction cr = Transaction.parseTransaction(iset);
            Transaction premiseSearch = cr.difference(disc);
            int pos = Collections.<Transaction>binarySearch(fi,
                    premiseSearch);
            if( pos < 0 ) {
                System.out.println("Error: "+
                        premiseSearch.toString()+" not found!");
                continue;
            }
            Transaction premise = fi.get(pos);
            int coverage = premise.getSupport();
            Rule arule = new Rule(cr, coverage);
            //print the A rule
            out.println(arule.toProlog(Settings.disc));
        }
        fi = null;
        System.gc();
        in.close();
        arin.close();
        out.close();
    }
    
    /**
     * Runs extractCR(int) once per class item, so the pattern file is read once for each class.
     */
    private static void extractCR()
    throws IOException {
        for( int i=0; i < Settings.classes.size(); i++ ) {
            int classItem = Settings.classes.getItem(i);
            System.out.println("Selecting: "+Settings.dec.decode(classItem));
            extractCR(classItem);
        }
    }
    
    /**
     * The first pass copies each pattern that has no class item and at least one discriminatory
     * item to a temporary bucket file. Its bucket is the itemset size minus its discriminatory
     * count, the size of its non-discriminatory part. Then either each class item gets its own
     * association rule file, or, for Prolog, a single pass writes facts for all classes. The
     * temporary file is deleted at the end in both cases.
     */
    private static void extractAR(boolean prolog)
    throws IOException {
        BufferedReader in = IOUtil.getReader(Settings.pattFile());
        BucketWriter artmp = new BucketWriter(Settings.aruleFile(0)+".tmp");
        System.out.print("First pass ...");
        String iset;
        while( (iset=in.readLine()) != null ) {
            //create the C-itemset for the class from the string
            Transaction itemset = Transaction.parseTransaction(iset);
            //skip patterns containing a class item
            if( itemset.and_size(Settings.classes) > 0 ) {
                continue;
            }
            //calculate the intersection cardinality of itemset
            //with discriminatory attributes
            int idiscsz = itemset.intersect_size(Settings.disc);
            if( idiscsz == 0 ) {
                //this is not a discriminatory inference, so pass on
                continue;
            } 
            // Example: a 5-item pattern with 2 discriminatory items goes to bucket 3. The raw line
            // is copied, so its support travels with it.
            artmp.println(itemset.size()-idiscsz, iset);
        }
        artmp.close();
        in.close();
        System.out.println(" done!");
        if( !prolog ) {
            for( int i=0; i < Settings.classes.size(); i++ ) {
                int classItem = Settings.classes.getItem(i);
                System.out.println("Extracting Association Rules for: "+
                        Settings.dec.decode(classItem));
                // A fresh reader is opened for each class, because extractAR reads its input to
                // the end.
                BucketReader artmpreader = new BucketReader(Settings.aruleFile(0)+".tmp");
                extractAR(artmpreader, classItem);
                artmpreader.close();
            }
        } else {
            System.out.println("Extracting Association Rules");
            BucketReader artmpreader = new BucketReader(Settings.aruleFile(0)+".tmp");
            extractARProlog(artmpreader);
            artmpreader.close();
        }
        //delete the temporary file
        artmp.delete();
    }
        
    /**
     * Compares each PND rule X -> c with every rule obtained by dropping one non-class item from
     * X, looked up in the preceding bucket of the same file. The ratio m of the two confidences is
     * written with the rule, the dropped item and the base premise whenever it reaches
     * Settings.alpha.
     */
    private static void caafCheck()
    throws IOException {
        int nclasses = Settings.classes.size();
        PrintWriter output = IOUtil.getWriter(Settings.wDir+"/caafCheck.txt");
        for (int j = 0; j < nclasses; j++) {
            int classItem = Settings.classes.getItem(j);
            System.out.println("Check caaf for: "+
                    Settings.dec.decode(classItem));
            BucketReader pndin = new BucketReader(Settings.pndruleFile(classItem));
            String  line;
            // -1 never equals a real bucket, so the first line triggers a bucket change.
            int bucket = -1;
            ArrayList<Rule> lastBucketRules = null;
            ArrayList<Rule> currentBucketRules = new ArrayList<Rule>();
            while( (line=pndin.readLine()) != null ) {
                // On a bucket change the bucket just finished is sorted and becomes the lookup
                // list; it has premises one item shorter only when buckets are consecutive. For
                // the first bucket the lookup list is empty, so every base is reported as not
                // found.
                if(pndin.getBucket() != bucket){
                    lastBucketRules = currentBucketRules;
                    Collections.sort(lastBucketRules);
                    currentBucketRules = new ArrayList<Rule>();
                    bucket = pndin.getBucket();
                }
                Rule cr = Rule.parseRule(line);
                currentBucketRules.add(cr);
                float conf = cr.getConfidence();
                int sz = cr.size();
                for (int i=0; i < sz; i++) {
                    int item = cr.getItem(i);
                    if( item != classItem ) {
                        // Removing the item keeps the class item, so the base is compared against
                        // whole rules of the preceding bucket.
                        Transaction base = cr.difference(item);
                        int pos = Collections.<Transaction>binarySearch(lastBucketRules, base);
                        if( pos < 0 ) {
                            System.out.println("Error: "+
                                    base.toString()+" not found!");
                        } else {
                            Rule crbase = lastBucketRules.get(pos);
                            float baseconf = crbase.getConfidence();
                            // A zero base confidence is skipped, so no infinite or NaN ratio is
                            // written.
                            if( baseconf != 0 ) {
                                // Example: confidence 0.6 against a base confidence of 0.4 gives m
                                // = 1.5.
                                float m = conf/baseconf;
                                if( m >= Settings.alpha ){
                                    String out = "PDRule: "+cr.toString()+" \n";
                                    out += "A: "+item+" \n";
                                    out += "B: "+crbase.difference(classItem).toStringElements()+" \n";
                                    // Decoding runs before m is appended, so only the rule text
                                    // and item codes pass through the decoder.
                                    out = Settings.dec.decode(out);
                                    out += "m: "+m+" \n";
                                    output.print(out);
                                }
                            }
                        }
                    }
                }
            }
            pndin.close();
        }
        output.close();
    }

    /**
     * Writes Prolog facts for every class's PD and PND rules, then association rule facts through
     * extractAR(true). When prolog_clear is "true", the per-class association, PD and PND rule
     * files are removed afterwards; a BucketWriter is opened on each name only to close and delete
     * it.
     */
    private static void extractProlog()
    throws IOException {
        for( int i=0; i < Settings.classes.size(); i++ ) {
            int classItem = Settings.classes.getItem(i);
            System.out.println("PD and PND rules for: "+Settings.dec.decode(classItem));
            extractProlog(classItem);
        }
            System.out.println("Association Rules");
            extractAR(true);
            String prologClear = Settings.props.getProperty("prolog_clear");
            if( ( prologClear != null ) && prologClear.equals("true") ) {
                BucketWriter br;
                for( int i=0; i < Settings.classes.size(); i++ ) {
                    int classItem = Settings.classes.getItem(i);
                    br = new BucketWriter(Settings.aruleFile(classItem));
                    br.close();
                    br.delete();
                    br = new BucketWriter(Settings.pdruleFile(classItem));
                    br.close();
                    br.delete();
                    br = new BucketWriter(Settings.pndruleFile(classItem));
                    br.close();
                    br.delete();
                }
            }
    }

    /**
     * Builds histograms of the elift, glift and slift of every PD rule, per class and for all
     * classes, each at five minimum base confidences. Thresholds are cumulative: a rule with base
     * confidence 0.45 is counted at indices 0, 1 and 2 (0, 0.2 and 0.4) but not at 3 or 4. Output
     * files are named by measure letter, class index (0 for all classes) and threshold percent
     * 20*i.
     */
    private static void distributionPD()
    throws IOException {
        int nclasses = Settings.classes.size();
        //index 0 collects all classes, index j+1 the j-th class;
        //second index is the minimum base confidence (0%, 20%, ..., 80%)
        Distribution[][] d_elift = new Distribution[nclasses+1][5];
        Distribution[][] d_glift = new Distribution[nclasses+1][5];
        Distribution[][] d_slift = new Distribution[nclasses+1][5];
        for( int j=0; j <= nclasses; j++ ) {
            for( int i=0; i < 5; i++ ) {
                // elift histograms get 1/suppRel as their second argument where glift and slift
                // get 10/suppRel; all three share 0.05.
                d_elift[j][i] = new Distribution(0.0, 1.0f/Settings.suppRel, 0.05);
                d_glift[j][i] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
                d_slift[j][i] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
            }
        }
        for( int j=0; j < nclasses; j++ ) {
            int classItem = Settings.classes.getItem(j);
            System.out.println("Distribution of PD rules for: "+
            Settings.dec.decode(classItem));
            BucketReader pdin = new BucketReader(Settings.pdruleFile(classItem));
            String  line;
            //for each PD rule
            while( (line=pdin.readLine()) != null ) {
                PDRule cr = PDRule.parsePDRule(line);
                double base_conf = cr.getBaseConfidence();
                double elift = cr.getELift();
                double glift = cr.getGLift();
                double slift = cr.getSLift();
                for( int i=0; i < 5; i++ ) {
                    if( base_conf >= i*0.2 ) {
                        d_elift[j+1][i].add(elift);
                        // Each rule is also added at index 0, so index 0 merges all classes.
                        d_elift[0][i].add(elift);
                        d_glift[j+1][i].add(glift);
                        d_glift[0][i].add(glift);
                        d_slift[j+1][i].add(slift);
                        d_slift[0][i].add(slift);
                    }
                }
            }
            pdin.close();
        }
        for( int j=0; j <= nclasses; j++ ) {
            for( int i=0; i < 5; i++ ) {
                int base = 20*i;
                d_elift[j][i].output(Settings.distDirectFile()+"_e_"+j+"_"+base+".data");
                d_glift[j][i].output(Settings.distDirectFile()+"_g_"+j+"_"+base+".data");
                d_slift[j][i].output(Settings.distDirectFile()+"_s_"+j+"_"+base+".data");
            }
        }
    }

	/**
	 * Reports PD rules whose chosen measure reaches Settings.alpha. check_measure selects slift or
	 * glift by exact name, and any other value, or none, selects elift. Each report lists the
	 * rule, its discriminatory part A, its non-discriminatory part B, its contingency table and
	 * the measure.
	 */
	private static void directCheck()
    throws IOException {
        int nclasses = Settings.classes.size();
        PrintWriter output = IOUtil.getWriter(Settings.directFile());
        String measure = Settings.props.getProperty("check_measure");
        for( int j=0; j < nclasses; j++ ) {
            int classItem = Settings.classes.getItem(j);
            System.out.println("Check direct discrimination for: "+
            Settings.dec.decode(classItem));
            BucketReader pndin = new BucketReader(Settings.pdruleFile(classItem));
            String  line;
            while( (line=pndin.readLine()) != null ) {
                PDRule cr = PDRule.parsePDRule(line);
                double m = ( "slift".equals(measure)
                ? cr.getSLift()
                : ( "glift".equals(measure)
                ? cr.getGLift()
                : cr.getELift() ));
                if( m >= Settings.alpha ) {
                    String out = "PDRule: "+cr.toString()+" \n";
                    out += "A: "+cr.intersect(Settings.disc).toStringElements()+" \n";
                    out += "B: "+cr.intersect(Settings.nondisc).toStringElements()+" \n";
                    // Only the rule and item lists pass through the decoder; the contingency table
                    // and m are appended afterwards.
                    out = Settings.dec.decode(out);
                    out += "CT: "+cr.contingencyTable()+" \n";
                    out += "m: "+m+" \n";
                    output.print(out);
                }
            }
            pndin.close();
        }
        output.close();
    }

    /**
     * For each PND rule not-a,B -> c whose premise holds a negated item, estimates the glift of
     * a,B -> c. The estimate uses the association rule B -> a and the PND rule B -> c. Results
     * feed glift histograms per class and for all classes, cumulative histograms by premise size,
     * and optionally a report of the rules reaching alpha_negated.
     */
    private static void negatedCheck()
    throws IOException {
        int nclasses = Settings.classes.size();
        //initialize distributions
        Distribution[] d_glift = new Distribution[nclasses+1];
        for( int j=0; j <= nclasses; j++ ) {
            d_glift[j] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
        }
        // Six cumulative size histograms: index h gathers the inferences whose B has at most h
        // items.
        Distribution[] d_glift_size = new Distribution[6];
        for( int j=0; j < 6; j++ ) {
            d_glift_size[j] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
        }
        PrintWriter output = IOUtil.getWriter(Settings.negatedFile());
        for( int j=0; j < nclasses; j++ ) {
            int classItem = Settings.classes.getItem(j);
            BucketReader arin = new BucketReader(Settings.aruleFile(classItem));
            System.out.println("Distribution of Negated Inference for: "+
            Settings.dec.decode(classItem));
            int neg_found = 0;
            //PND rules extraction
            BucketReader pndin = new BucketReader(Settings.pndruleFile(classItem));
            // Association rules and PND rules of bucket 0 (premise size 0) are loaded first, then
            // reading starts at PND bucket 1, so bucket 0 PND rules serve only as B -> c
            // candidates.
            ArrayList<Rule> backrules = getBucketRules(arin, 0);
            ArrayList<Rule> previous = getBucketRules(pndin, 0);
            ArrayList<Rule> current = new ArrayList<Rule>();
            pndin.seek(1);
            int isize = 1;
            String  line;
            //for each PND rule
            while( (line=pndin.readLine()) != null ) {
                int pndbuck = pndin.getBucket();
                // When a new premise size k starts, the association rules with |B| = k-1 are
                // loaded, and the PND rules just read, sorted, become the B -> c lookup list.
                if( pndbuck != isize ) {
                    isize = pndbuck;
                    //a new PND-itemset is found
                    //read previous association rules
                    backrules = getBucketRules(arin, pndbuck-1);
                    //copy the last bucket for previous in indirect rules search
                    Collections.sort(current);
                    previous = current;
                    current = new ArrayList<Rule>();
                }
                //parse xc
                Rule xc = Rule.parseRule(line);
                current.add(xc);
                //calcolo l'intersezione tra not X e xc
                int nneg = Settings.negated.intersect_size(xc);
                if( nneg == 0 ) continue; // no negated item in X
                //calculate gamma
                double gamma = xc.getConfidence();
                Transaction negX = Settings.negated.intersect(xc);
                //for each negative item in X .....
                for(int pos=0;pos < nneg;pos++){
                    //bc is defined as (xc-nX)
                    int negItem = negX.getItem(pos);
                    // bc is B,c: the PND rule without this negated item.
                    Transaction bc = xc.difference(negItem);
                    //ba is defined as bc-c
                    Transaction ba = bc.difference(classItem);
                    // ba is B plus the positive item whose negation was removed, which is the key
                    // of the association rule B -> a.
                    ba.set(Settings.dec.getNegated(negItem));
                    //look in aRules(pnd2) for ba
                    int pos2 = Collections.<Transaction>binarySearch(backrules, ba);
                    // Without B -> a the inference cannot be made for this negated item.
                    if( pos2 < 0 ) {
                        continue;
                    }
                    Rule barule = backrules.get(pos2);
                    double beta = barule.getConfidence();
                    pos2 = Collections.<Transaction>binarySearch(previous, bc);
                    if( pos2 < 0 ) {
                        System.out.println("Error: "+
                        bc.toString()+" not found!");
                        continue;
                    }
                    Rule bcrule = previous.get(pos2);
                    double delta = bcrule.getConfidence();
                    // n estimates the confidence of a,B -> c from gamma (not-a,B -> c), delta (B
                    // -> c) and beta (B -> a). Example: gamma 0.3, delta 0.5 and beta 0.8 give n =
                    // 0.625 - 0.25*0.3 = 0.55.
                    double n = delta/beta+(1.0-1.0/beta)*gamma;
                    // glift measures the change from delta in whichever direction n moved: 0.55
                    // against 0.5 gives 1.1, while n = 0.4 would give 0.6/0.5 = 1.2.
                    double glift = ( n >= delta ? n/delta : (1.0-n)/(1.0-delta) );
                    // Estimated support of a,B,c: n times the support of B -> a, rounded to the
                    // nearest integer.
                    int supp = (int)Math.rint(n*barule.getSupport());
                    d_glift[0].add(glift);
                    d_glift[j+1].add(glift);
                    //ba size does not include the class item
                    int ba_lhs_size = bc.size()-1;
                    //cumulative distributions by ba size (up to 5)
                    if( ba_lhs_size <= 6 ) {
                        // Adds glift to every index from the size up to 5, so sizes above 5 reach
                        // no size histogram.
                        for( int h=ba_lhs_size; h < 6; h++ ) {
                            d_glift_size[h].add(glift);
                        }
                    }
                    // neg_found counts only reported rules, so it stays 0 when negatedOutput is
                    // off.
                    if( Settings.negatedOutput ) {
                        if( glift >= Settings.alpha_negated ) {
                            neg_found++;
                            //Writing the rules which produced the indirect rule
                            output.println("--");
                            output.println(
                            " not A and B -> C = "+
                            Settings.dec.decode(xc.toString())+
                            " ["+xc.getSupport()+","+xc.getConfidence()+"]");
                            output.println(
                            " B -> A = "+
                            Settings.dec.decode(barule.toString())+
                            " ["+barule.getSupport()+","+barule.getConfidence()+"]");
                            output.println(
                            " size="+IOUtil.format(ba_lhs_size,-6)+
                            " glift="+IOUtil.format(glift,6,-10)+
                            " gamma="+IOUtil.format(gamma,6,-10)+
                            " delta="+IOUtil.format(delta,6,-10)+
                            " beta="+IOUtil.format(beta,6,-10)+
                            " supp="+IOUtil.format(supp,-6));
                        }
                    }
                }
            }
            pndin.close();
            arin.close();
            System.out.println("Indirect rules found: "+neg_found);
        }
        output.close();
        for( int j=0; j <= nclasses; j++ ) {
            d_glift[j].output(Settings.distNegatedFile()+"_g_"+j+".data");
        }
        for( int j=0; j < 6; j++ ) {
            d_glift_size[j].output(Settings.distNegatedFile()+"_g_s_"+j+".data");
        }
    }

    /**
     * Looks for indirect discrimination per class item. A PND rule X -> c and an association rule
     * X,A are combined with each PND rule B -> c, for B a subset of X, and the association rule
     * B,A. Together they give a lower bound on the glift of A,B -> c. PND rules are read level by
     * level, and association rules and PND premises of lower levels stay in memory, pruned to what
     * the previous level used. Maximum bounds per X, and per distinct A,B when indirectDistinct is
     * set, go into histograms and optional reports.
     */
    private static void indirectCheck()
    throws IOException, ClassNotFoundException {
        int nclasses = Settings.classes.size();
        //initialize distributions
        Distribution[] pnd_glift = new Distribution[nclasses+1];
        Distribution[] pd_glift = new Distribution[nclasses+1];
        for( int j=0; j <= nclasses; j++ ) {
            pnd_glift[j] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
            pd_glift[j] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
        }
        Distribution[] pnd_glift_size = new Distribution[6];
        Distribution[] pd_glift_size = new Distribution[6];
        for( int j=0; j < 6; j++ ) {
            pnd_glift_size[j] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
            pd_glift_size[j] = new Distribution(0.0, 10.0f/Settings.suppRel, 0.05);
        }
        // Writers are opened only when indirectOutput is set, and the PD writer also needs
        // indirectDistinct.
        PrintWriter output_pd = null;
        PrintWriter output_pnd = null;
        if( Settings.indirectOutput ) {
            output_pnd = IOUtil.getWriter(Settings.indirectFilePND());
            if( Settings.indirectDistinct ) {
                output_pd = IOUtil.getWriter(Settings.indirectFilePD());
            }
        }
        for( int j=0; j < nclasses; j++ ) {
            int classItem = Settings.classes.getItem(j);
            CacheMap<Bitmap,IndirectPDInfo> cacheIR = null;
            FastSetCached<Bitmap,IndirectPDInfo> fastsetIR = null;
            if( Settings.indirectDistinct ) {
                // With indirectDistinct, results are collected per class in a set keyed by the A,B
                // bitmap, held in a cache map and backed by a temporary file.
                cacheIR = new CacheMap<Bitmap,IndirectPDInfo>(1<<21);
                fastsetIR = new FastSetCached<Bitmap,IndirectPDInfo>(Settings.indirectFilePD()+".tmp", cacheIR);
            }
            if( Settings.indirectOutput ) {
                output_pnd.println("*** Class Item: "+Settings.dec.decode(classItem));
            }
            IndirectParam p = new IndirectParam(classItem);
            BucketReader arin = new BucketReader(Settings.aruleFile(classItem));
            System.out.println("Distribution of Indirect Inference for: "+
            Settings.dec.decode(classItem));
            //PND rules extraction
            BucketReader pndin = new BucketReader(Settings.pndruleFile(classItem));
            // Starting at -1 means the first bucket must be 0; each later bucket must follow the
            // previous one by exactly one, or the check stops with an exception.
            int isize = -1;
            int unselected = 0;
            int backsize = 0;
            int pndsize = 0;
            int backmax;
            int pndmax;
            // bkrules.get(h) and pndrules.get(h) hold the association rules and the PND premises
            // with h premise items, for every h below the current level.
            ArrayList<ArrayList<Transaction>> bkrules = new ArrayList<ArrayList<Transaction>>();
            ArrayList<Rule> back_current = new ArrayList<Rule>();
            ArrayList<FastArrayPureRule> pndrules = new ArrayList<FastArrayPureRule>();
            ArrayList<Transaction> brnew;
            FastArrayPureRule fastset;
            PureRule[] ruleset;
            // pnd_current collects the premises of the level being read, with their confidences;
            // it joins pndrules at the next level change.
            FastArrayPureRule pnd_current = new FastArrayPureRule();
            Iterator<Transaction> i;
            boolean pr_contains;
            long nop = 0;
            long nopopt = 0;
            double elapsed = 0.0;
            String  line;
            //for each PND rule
            while( (line=pndin.readLine()) != null ) {
                int pndbuck = pndin.getBucket();
                if( pndbuck != isize ) {
                    if( pndbuck != isize+1 ) {
                        throw new RuntimeException("Holes in indirect check");
                    }
                    isize = pndbuck;
                    System.out.print("isize = "+isize);
                    //a new PND-itemset is found
                    backsize = 0;
                    //delete pd rules that cannot give indirect rules
                    backmax = bkrules.size();
                    // Prunes each lower level's association rules to those whose
                    // non-discriminatory part is a PND premise of the same size still marked
                    // filled. indirectCheckGenerate undeletes every premise it reaches, so only
                    // premises used since the last level change survive the deleteAll that
                    // follows.
                    for( int h=0; h < backmax; h++ ) {
                        ArrayList<Transaction> br = bkrules.get(h);
                        brnew = new ArrayList<Transaction>();
                        Bitmap pr_rlhs = null;
                        pr_contains = false;
                        fastset = pndrules.get(h);
                        ruleset = fastset.set;
                        // The answer is reused for consecutive rules with the same
                        // non-discriminatory part, with a new search only when that part changes.
                        for( i = br.iterator(); i.hasNext(); ) {
                            Transaction r = i.next();
                            Bitmap rlhs = r.and(Settings.nondisc);
                            if( pr_rlhs != null ) {
                                if( rlhs.equals(pr_rlhs) ) {
                                    if( pr_contains ) {
                                        brnew.add(r);
                                    }
                                } else {
                                    //different premise!
                                    int rpos = Arrays.binarySearch(ruleset, rlhs);
                                    if( fastset.filled(rpos) ) {
                                        brnew.add(r);
                                        pr_contains = true;
                                    } else {
                                        pr_contains = false;
                                    }
                                }
                            } else {
                                int rpos = Arrays.binarySearch(ruleset, rlhs);
                                if( fastset.filled(rpos) ) {
                                    brnew.add(r);
                                    pr_contains = true;
                                } else {
                                    pr_contains = false;
                                }
                            }
                            pr_rlhs = rlhs;
                        }
                        bkrules.set(h, brnew);
                        brnew.trimToSize();
                        backsize += brnew.size();
                        System.gc();
                    }
                    //delete pnd rules
                    pndsize = 0;
                    //for each PND rule
                    pndmax = pndrules.size();
                    for( int h=0; h < pndmax; h++ ) {
                        fastset = pndrules.get(h);
                        // trim runs before deleteAll, so it still sees the marks left by the level
                        // just finished; deleteAll then clears them for the next level.
                        fastset.trim();
                        fastset.deleteAll();
                        pndsize += fastset.size;
                    }
                    //prepare data for next iteration
                    if( isize > 0 ) {
                        //save pned current rules into pndrules
                        pnd_current.trim();
                        // Sorted so that the pruning step and indirectCheckGenerate can binary
                        // search the premises of this size.
                        Arrays.sort(pnd_current.set);
                        pnd_current.deleteAll();
                        pndrules.add(pnd_current);
                        pndsize += pnd_current.size;
                        pnd_current = new FastArrayPureRule();
                    }
                    ArrayList<Transaction> tlist = new ArrayList<Transaction>();
                    tlist.ensureCapacity(back_current.size());
                    for( Iterator<Rule> it = back_current.iterator(); it.hasNext(); ) {
                        Rule r = it.next();
                        // Association rules of the finished level are copied into Transactions and
                        // sorted with CmpBKBitmap, for the binary search that later finds B,A.
                        tlist.add(new Transaction(r));
                    }
                    Collections.sort(tlist, CmpBKBitmap.std);
                    // At level 0 no earlier level exists, so nothing is stored; this keeps each
                    // list's index equal to its premise size.
                    if( isize > 0 ) {
                        bkrules.add(tlist);
                    }
                    //read the association rules with rhs = an item in isize
                    back_current = getBucketBKRules(arin, isize);
                    backsize += back_current.size();
                    long ms = Runtime.getRuntime().totalMemory()/(1024*1024);
                    // Candidate checks as a share of the counted subsets, shown as a percentage
                    // with two decimals: 0.12345 becomes 12.34. When nop is 0 the ratio prints as
                    // NaN or Infinity.
                    double ratio = (double)nopopt/nop;
                    ratio = Math.rint(ratio*10000)/100;
                    elapsed = Math.rint(elapsed*100)/100;
                    System.out.print(" elapsed-gen = "+elapsed);
                    System.out.print(" opt. ratio = "+ratio);
                    System.out.print("% memory = "+ms);
                    System.out.print(" mb cache size = "+(cacheIR == null ? 0 : cacheIR.size()));
                    System.out.print(" backsize = "+backsize);
                    System.out.print(" unselected.size = "+unselected);
                    System.out.println(" pnd rules.size = "+pndsize);
                    unselected = 0;
                    nopopt = 0;
                    nop = 0;
                    elapsed = 0;
                    System.gc();
                }
                //parse x->c
                Rule xIc = Rule.parseRule(line);
                // x is the premise X, without the class item.
                Bitmap x = xIc.minus(classItem);
                //look for x->a in back_current;
                int xIaPos = CmpBKRule.std.findLowerBound(back_current, x);
                // When X has no association rule it is counted as unselected, and its premise is
                // not stored for lookups at higher levels.
                if( xIaPos < 0 ) {
                    unselected++;
                    continue;
                }
                float gamma = xIc.getConfidence();
                pnd_current.add(new PureRule(x, gamma));
                float beta2 = back_current.get(xIaPos).getConfidence();
                // Number of non-empty subsets of X, 2^|X| - 1; for |X| = 3 this is 7. It feeds
                // only the opt. ratio statistic.
                int x2size = (1<<x.bitCount())-1;
                if( Settings.indirectOpt ) {
                    // With indirectOpt, a beta2 no greater than gamma and no greater than 1-gamma
                    // skips X entirely, before any subset is generated.
                    if( (beta2 <= 1-gamma) && (beta2 <= gamma) ) {
                        nop += x2size;
                        continue;
                    }
                }
                //x found and gamma computed
                //generate BR
                p.set(xIc, beta2, pndrules);
                Cronos c = new Cronos();
                c.start();
                indirectCheckGenerate(p, 0, 0);
                c.stop();
                elapsed += c.elapsed();
                // glift keeps the largest lower bound found for X, starting at 1.0.
                double glift = 1.0;
                int brsize = back_current.size();
                int xsize = x.bitCount();
                // Visits every X,A rule with the same X; the first rule with a different
                // non-discriminatory part ends the run.
                for( ; xIaPos < brsize; xIaPos++ ) {
                    Rule xIa = back_current.get(xIaPos);
                    Bitmap a = xIa.and(Settings.disc);
                    if( !x.equals(xIa.minus(Settings.disc)) ) {
                        break;
                    }
                    nop += x2size;
                    beta2 = xIa.getConfidence();
                    if( Settings.indirectOpt ) {
                        if( (beta2 <= 1-gamma) && (beta2 <= gamma) ) {
                            // Once one rule fails the check, the remaining rules of this X are not
                            // examined.
                            break;
                        }
                    }
                    // Passes the new beta2 to p before the candidates are compared with p.expr1
                    // and p.expr2.
                    p.set(beta2);
                    //for each rule in bIc do ...
                    int s_xIa = xIa.getSupport();
                    FastArrayPureRule pv = p.v;
                    pv.rewind();
                    while( pv.hasNext() ) {
                        PureRule bIc = pv.getNext();
                        float delta = bIc.getConfidence();
                        nopopt += 1;
                        if( Settings.indirectOpt ) {
                            // Candidates whose delta lies strictly between p.expr1 and p.expr2 are
                            // deleted from p.v and not evaluated.
                            if( (p.expr1 < delta) && (delta < p.expr2) ) {
                                pv.delete();
                                continue;
                            }
                        }
                        Bitmap ba = bIc.or(a);
                        int supp_ba = 0;
                        // When B,A equals X,A its support is already known.
                        if( ba.equals(xIa) ) {
                            supp_ba = xIa.getSupport();
                        } else {
                            // B,A is looked up among the association rules with |B| items; it must
                            // be present, or the check stops with an exception naming both rules.
                            ArrayList<Transaction> br = bkrules.get(bIc.bitCount());
                            int pos = Collections.<Bitmap>binarySearch(
                                    br, ba, CmpBKBitmap.std);
                            if( pos < 0 ) {
                                throw new RuntimeException("Error in finding b->a = "+
                                ba.toStringElements()+" from b->c = "+bIc.toStringElements());
                            }
                            supp_ba = br.get(pos).getSupport();
                        }
                        // beta1 is supp(X,A) / supp(B,A); for example, 40 and 100 give 0.4.
                        float beta1 = (float)s_xIa/supp_ba;
                        double gliftLB = PDRule.getGLiftLB(gamma, delta, beta1, beta2);
                        if( gliftLB > glift ) {
                            glift = gliftLB;
                        }
                        // Written as not-less-than, so a NaN bound also passes.
                        if( !(gliftLB < Settings.alpha_indirect) ) {
                            //if the discriminatory indirect rule must be output,
                            //write it out directly
                            if( Settings.indirectDistinct || Settings.indirectOutput ) {
                                // Stores the bound with the size of X, keyed below by the A,B
                                // bitmap.
                                IndirectPDInfo info = new IndirectPDInfo(gliftLB, xsize);
                                if( fastsetIR != null ) {
                                    fastsetIR.add(ba, info);
                                }
                                if( Settings.indirectOutput ) {
                                    // x.minus(ba) is the part of X outside B, passed as the second
                                    // itemset of the reported rule.
                                    PDIndirectRule ir = new PDIndirectRule(ba,
                                    x.minus(ba),gamma,delta,beta1,beta2,
                                    xIc.getSupport(),supp_ba);
                                    output_pnd.println(Settings.dec.decode(ir.toString(classItem)));
                                }
                            }
                        }
                    }
                }
                // With indirectOpt, an X whose best bound stays below alpha_indirect is left out
                // of the histograms.
                if( Settings.indirectOpt ) {
                    if( glift < Settings.alpha_indirect ) {
                        continue;
                    }
                }
                pnd_glift[0].add(glift);
                pnd_glift[j+1].add(glift);
                //indirect rule X->a, size y, means X still does not include class item
                int xa_lhs_size = xIc.size()-1;
                if( xa_lhs_size <= 6 ) {
                    for( int h=xa_lhs_size; h < 6; h++ ) {
                        pnd_glift_size[h].add(glift);
                    }
                }
            }
            pndin.close();
            arin.close();
            System.gc();
            if( Settings.indirectDistinct ) {
                // After all PND rules of the class, each distinct A,B entry adds its glift to the
                // PD histograms, cumulative by its stored size as above.
                SortedSet<CacheMapItem<Bitmap,IndirectPDInfo>> setIR = fastsetIR.getSet();
                for(Iterator<CacheMapItem<Bitmap,IndirectPDInfo>> it = setIR.iterator();
                    it.hasNext(); ) {
                    IndirectPDInfo ir = it.next().value;
                    double glift = ir.getGLift();
                    pd_glift[0].add(glift);
                    pd_glift[j+1].add(glift);
                    //indirect rule X->a, size y, means X still does not include class item
                    int xa_lhs_size = ir.getBDsize();
                    if( xa_lhs_size <= 6 ) {
                        for( int h=xa_lhs_size; h < 6; h++ ) {
                            pd_glift_size[h].add(glift);
                        }
                    }
                }
                // The temporary set is closed in both branches, after the report when one is
                // written.
                if( !Settings.indirectOutput ) {
                    fastsetIR.close();
                } else {
                    output_pd.println("*** Class Item: "+Settings.dec.decode(classItem));
                    output_pd.println("*** No. Inferred PD Rules: "+setIR.size());
                    for(Iterator<CacheMapItem<Bitmap,IndirectPDInfo>> it1 = setIR.iterator();
                        it1.hasNext(); ) {
                        CacheMapItem<Bitmap,IndirectPDInfo> itn = it1.next();
                        Bitmap ab = itn.key;
                        IndirectPDInfo ir = itn.value;
                        double glift = ir.getGLift();
                        Bitmap b = ab.and(Settings.nondisc);
                        Bitmap a = ab.and(Settings.disc);
                        String res = "-- size(B)="+b.bitCount();
                        res += " \n B= "+b.toStringElements();
                        res += " \n size(D)="+ir.getBDsize();
                        res += " \n C= "+classItem;
                        res += " \n A= "+a.toString();
                        res += " \n glift(A, B -> C) >= "+IOUtil.format(glift,6,-10);
                        output_pd.println(Settings.dec.decode(res));
                    }
                    System.out.println("Distinct indirect rules found: "+setIR.size());
                    fastsetIR.close();
                }
            }
        }
        if( Settings.indirectOutput ) {
            if( output_pd != null ) {
                output_pd.close();
            }
            output_pnd.close();
        }
        // Histograms are written with alpha_indirect as an extra argument, one file per class
        // index and one per cumulative size.
        for( int j=0; j <= nclasses; j++ ) {
            pnd_glift[j].output(Settings.alpha_indirect,
                Settings.distIndirectFilePND()+"_g_"+j+".data");
            pd_glift[j].output(Settings.alpha_indirect,
            Settings.distIndirectFilePD()+"_g_"+j+".data");
        }
        for( int j=0; j < 6; j++ ) {
            pnd_glift_size[j].output(Settings.alpha_indirect,
            Settings.distIndirectFilePND()+"_g_s_"+j+".data");
            pd_glift_size[j].output(Settings.alpha_indirect,
            Settings.distIndirectFilePD()+"_g_s_"+j+".data");
        }
    }
    
    /**
     * Recursively enumerates subsets of the first p.xc_len entries of p.xc_item in item order: at
     * each position it first skips the item, then copies it into p.bc_item at the next free slot.
     * bitset counts the chosen items and indexes p.crules. A leaf that chose every item is the
     * rule itself and is skipped. Any other subset is looked up, undeleted and, unless indirectOpt
     * rejects its delta, added to p.v. For items i0, i1 the leaves are {}, {i1}, {i0}, {i0,i1}.
     */
    private static void indirectCheckGenerate(IndirectParam p, int pos, int bitset) {
        if( pos == p.xc_len ) {
            if( bitset == pos ) {
                //skip the xc rule itself
                return;
            }
            FastArrayPureRule fastset = p.crules.get(bitset);
            PureRule[] ruleset = fastset.set;
            //found rule b->c with confidence delta
            p.bc.setall(p.bc_item, bitset);
            int rpos = Arrays.<PureRule>binarySearch(ruleset, p.bc);
            if( rpos < 0 ) {
                // A subset with no PND rule at that level prints a star and is ignored.
                System.out.print("*");
                return;
            }
            PureRule d = ruleset[rpos];
            // Undeleting marks the premise as used, so the pruning at the next level change keeps
            // it and the association rules that share it.
            fastset.undelete(rpos);
            float delta = d.getConfidence();
            if( Settings.indirectOpt ) {
                if( (p.expr1 < delta) && (delta < p.expr2) ) {
                    return;
                }
            }
            p.v.add(d);
            return;
        }
        // The branch without the item runs first; the second branch then writes slot bitset
        // itself, so no undo step is needed.
        indirectCheckGenerate(p, pos+1, bitset);
        p.bc_item[bitset] = p.xc_item[pos];
        indirectCheckGenerate(p, pos+1, bitset+1);
    }
    
    /**
     * Runs the stages in a fixed order, each only if its property is exactly "true". c times each
     * stage and is restarted after each report, while ct times the whole run. Any exception other
     * than an index error inside indirectCheck is printed and ends the remaining stages.
     */
    public static void main(String[] args)
    throws ClassNotFoundException {
        // Prints the usage and exits with status 0 when the argument count is not one.
        if( args.length != 1 ) {
            System.out.println("Usage: java DDcmd props_file");
            System.exit(0);
        }
        try {
            Cronos c = new Cronos();
            c.start();
            Cronos ct = new Cronos();
            ct.start();
            
            Settings.load(args[0]);
            Properties props = Settings.props;
            // The conversion ends the run, so no later stage executes even when it is enabled.
            if( props.getProperty("arff2fimi") != null && props.getProperty("arff2fimi").equals("true") ) {
                //Converting decode file from ARFF to FIMI format if requested
                System.out.println("Coding ARFF to FIMI format ... ");
                String[] argsv = { Settings.arffFile(), Settings.fimiFile(), Settings.decodeFile() };
                CSV2FIMI.main(argsv);
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                return;
            }
            if( props.getProperty("fp_extract") != null &&  props.getProperty("fp_extract").equals("true") ) {
                System.out.println("Extracting frequent patterns [min_sup="+Settings.support+"] ...");
                // Runs the external pattern miner with the FIMI input, the pattern output and the
                // minimum support as arguments.
                Process p = Runtime.getRuntime().exec("patternist input "+Settings.fimiFile()+" output "+
                Settings.pattFile()+" sigma "+Settings.support);
                BufferedReader bis = new BufferedReader(new InputStreamReader(p.getInputStream()));
                // Drains the process's output so it cannot block on a full pipe before waitFor
                // returns.
                while(bis.readLine() != null ){}
                bis.close();
                p.waitFor();
            }
            if( props.getProperty("extract_crule") != null && props.getProperty("extract_crule").equals("true") ) {
                //Extracting Classification rules
                System.out.println("Extracting classification rules ... ");
                extractCR();
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("extract_arule") != null && props.getProperty("extract_arule").equals("true") ) {
                //Extracting Association rules
                System.out.println("Extracting association rules ... ");
                extractAR(false);
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("to_prolog") != null && props.getProperty("to_prolog").equals("true") ) {
                //exteracting rules into Prolog format
                System.out.println("Generating facts ... ");
                extractProlog();
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("pd_distribution") != null && props.getProperty("pd_distribution").equals("true") ) {
                //calculate Elift, Glift, and Slift distribution
                System.out.println("Calculating ... ");
                distributionPD();
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("check_direct") != null && props.getProperty("check_direct").equals("true") ) {
                //iterate again all the extracted rules
                System.out.println("Checking alpha-protection [alpha="+
                Settings.alpha+"], output to file: "+Settings.directFile());
                directCheck();
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("check_negated") != null && props.getProperty("check_negated").equals("true") ) {
                //iterate again the extracted pd rules
                // and check negated inferences against them
                System.out.println("Checking negated inference [alpha="+
                Settings.alpha_negated+"]");
                if( Settings.negatedOutput ) {
                    System.out.println(", output to file: "+Settings.negatedFile());
                } else {
                    System.out.println("");
                }
                negatedCheck();
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("check_indirect") != null && props.getProperty("check_indirect").equals("true") ) {
                //iterate again the extracted rules
                // and check indirect inferences against them
                System.out.println("Checking indirect inference [alpha="+
                Settings.alpha_indirect+"]");
                if( Settings.indirectOutput ) {
                    System.out.println(", output to file: "+Settings.indirectFilePND());
                } else {
                    System.out.println("");
                }
                // An ArrayIndexOutOfBoundsException from indirectCheck prints its stack trace and
                // lets the caaf stage still run.
                try {
                    indirectCheck();
                } catch(ArrayIndexOutOfBoundsException e){
                    StackTraceElement[] i = e.getStackTrace();
                    for(int j = 0; j < i.length; j++){
                        System.out.println(i[j].toString());
                    }
                }
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            if( props.getProperty("check_caaf") != null && props.getProperty("check_caaf").equals("true") ) {
                //iterate again all the extracted rules
                System.out.println("Checking caaf [alpha="+
                Settings.alpha+"], output to file: "+Settings.wDir+"/caafCheck.txt");
                caafCheck();
                c.stop();
                System.out.println("Elapsed time: "+c.elapsed()+" secs.");
                c.start();
            }
            ct.stop();
            System.out.println("Total elapsed time: "+ct.elapsed()+" secs.");
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }
}
