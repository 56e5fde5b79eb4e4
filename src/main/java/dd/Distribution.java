/*
 * Builds a cumulative histogram. The constructor lays out evenly spaced thresholds, add files each
 * value under the highest threshold it reaches, and output sums the bins from the top down, so
 * each written line says how many values are at least that threshold.
 */
package dd;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import rst.util.io.IOUtil;

/** Counts of values at least each threshold min, min+step, ... up to max. */
public class Distribution {
    
    double[] thresholds;
    /** counts[k]: values whose highest threshold reached is thresholds[k] */
    long[] counts;
    
    public Distribution(double min, double max, double step) {
        // The 1e-9 absorbs floating error, so min 1, max 2, step 0.05 gives 21 thresholds rather
        // than 20.
        int n = (int)Math.floor((max-min)/step+1e-9)+1;
        thresholds = new double[n];
        counts = new long[n];
        for( int k=0; k < n; k++ ) {
            // rounded, so that 3 steps of 0.05 give 0.15
            thresholds[k] = Math.rint((min+k*step)*1e9)/1e9;
        }
    }
    
    public void add(double value) {
        // a NaN value reaches no threshold, an infinite one all of them
        if( !(value >= thresholds[0]) ) {
            return;
        }
        int pos = Arrays.binarySearch(thresholds, value);
        // A miss returns -(insertion point)-1, so -pos-2 is the threshold just below. With
        // thresholds 0, 0.05, 0.1, the value 0.07 gives pos -3 and bin 1; values past max land in
        // the last bin.
        counts[( pos >= 0 ? pos : -pos-2 )]++;
    }
    
    public void output(String file)
    throws IOException {
        output(thresholds[0], file);
    }
    
    /** Writes "threshold count" a line, from the first threshold at or above from. */
    public void output(double from, String file)
    throws IOException {
        long[] atLeast = new long[counts.length];
        long count = 0;
        // These are suffix sums: atLeast[k] is counts[k] plus all higher bins.
        for( int k=counts.length-1; k >= 0; k-- ) {
            count += counts[k];
            atLeast[k] = count;
        }
        PrintWriter out = IOUtil.getWriter(file);
        for( int k=0; k < counts.length; k++ ) {
            if( thresholds[k] >= from ) {
                out.println(thresholds[k]+" "+atLeast[k]);
            }
        }
        out.close();
    }
}
