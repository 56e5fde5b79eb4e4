/*
 * Loads the item table from a decode file into three lookups: code to name, name to code, and
 * attribute prefix to its codes. These then turn codes back into names, either a single number or
 * whole text, find the code of a name, and pair the two values of a binary attribute. All lookups
 * are filled once in the constructor and only read afterwards.
 */
package dd;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rst.util.io.IOUtil;

/** Names of the items, read from the decode file that CSV2FIMI writes: a line "code attr=value"
 * an item.
 */
public class Decoder {
    
    /**
     * Tokens are maximal runs of non-whitespace, so in "1 5 (2 3)" the counts arrive as "(2" and
     * "3)".
     */
    static final Pattern TOKEN = Pattern.compile("\\S+");
    
    /**
     * The TreeMap keeps codes sorted, so items() iterates in ascending order and getMaxItem can
     * take lastKey.
     */
    TreeMap<Integer,String> names = new TreeMap<Integer,String>();
    HashMap<String,Integer> codes = new HashMap<String,Integer>();
    /** the items of each attribute, keyed by "attr=" */
    HashMap<String,ArrayList<Integer>> attributes = new HashMap<String,ArrayList<Integer>>();
    
    /** A decode file that does not exist yet, before the conversion run, gives no items. */
    public Decoder(String decodeFile)
    throws IOException {
        if( !new File(decodeFile).exists() ) {
            return;
        }
        BufferedReader in = IOUtil.getReader(decodeFile);
        String line;
        while( (line=in.readLine()) != null ) {
            // Only the first space splits the line, so "7 city=new york" gives code 7 and the name
            // "city=new york".
            int sp = line.indexOf(' ');
            int code = Integer.parseInt(line.substring(0, sp));
            String name = line.substring(sp+1);
            names.put(code, name);
            codes.put(name, code);
            // Codes are grouped by attribute prefix in file order, so getNegated finds exactly two
            // entries for a binary attribute.
            ArrayList<Integer> values = attributes.get(attribute(name));
            if( values == null ) {
                values = new ArrayList<Integer>();
                attributes.put(attribute(name), values);
            }
            values.add(code);
        }
        in.close();
    }
    
    public String decode(int item) {
        return names.get(item);
    }
    
    /**
     * Replaces each whitespace-separated token that is all digits, stands outside parentheses
     * and is an item code by the item's name; counts such as "(30 100)" stay.
     */
    public String decode(String text) {
        StringBuffer res = new StringBuffer();
        Matcher m = TOKEN.matcher(text);
        int depth = 0;
        while( m.find() ) {
            String token = m.group();
            String name = null;
            // A token inside parentheses, such as "100)" in "(30 100)", is left alone even when it
            // is a code; nine digits at most keeps Integer.valueOf from overflowing.
            if( depth == 0 && token.matches("\\d{1,9}") ) {
                name = names.get(Integer.valueOf(token));
            }
            // quoteReplacement stops a $ or backslash in a name from being read as a group
            // reference.
            m.appendReplacement(res, Matcher.quoteReplacement(name == null ? token : name));
            // Depth rises by each "(" and falls by each ")" in the token, counted after the token
            // is handled, so it applies from the next token on.
            depth += token.length() - token.replace("(", "").length();
            depth -= token.length() - token.replace(")", "").length();
        }
        m.appendTail(res);
        return res.toString();
    }
    
    /** The other item of the same attribute when it has exactly two values, else -1. */
    public int getNegated(int item) {
        ArrayList<Integer> values = attributes.get(attribute(names.get(item)));
        if( values.size() != 2 ) {
            return -1;
        }
        // The Integer is unboxed against the int, so values are compared, not references.
        return ( values.get(0) == item ? values.get(1) : values.get(0) );
    }
    
    static String attribute(String name) {
        // Keeps the name up to and including '='; a name without '=' gives an empty prefix, so all
        // such names share one group.
        return name.substring(0, name.indexOf('=')+1);
    }
    
    /** The code of an item name, -1 when there is none. */
    public int getCode(String name) {
        Integer code = codes.get(name);
        return ( code == null ? -1 : code );
    }
    
    public Set<Integer> items() {
        return names.keySet();
    }
    
    public int getMaxItem() {
        // Settings.load sizes bitmaps as this plus one, so an empty table gives size 1.
        return ( names.isEmpty() ? 0 : names.lastKey() );
    }
}
