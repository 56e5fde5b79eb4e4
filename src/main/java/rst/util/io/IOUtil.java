package rst.util.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import rst.util.misc.StringToken;

/**
 * General-purpose utility object.
 * <dl>
 * <dt>Description</dt>
 * 	<dd>The class contains the factory classes for opening all I/O streams.
 * 		It specializes standard systems usage: the empty name indicates
 * 		the standard device (out or input), names ending with <code>.gz</code> are compressed.
 * 		The stream may be specified both in the filesystem and in the URL space.</dd>
 * 	<dd>Readers and Writers are not shared.</dd>
 *
 * <dt>Pre-conditions</dt>
 * 	<dd>Built-on-readily-available data.</dd>
 * <dt>Post-conditions</dt>
 * <dd>Readers and writers are not cached -- thus they can be used in different points.</dd>
 * </dl>
 */
public abstract class IOUtil
{
    /** System-dependent line separator. */
    public final static String newline = System.getProperty("line.separator");

    /** Create a reader for a file, an URL or the standard input. */
    public static BufferedReader getReader(String name) throws IOException
    {
        InputStream is;
        // An empty name means standard input.
        if (name.equals(""))
            is = System.in;
        else
        {
            // A local file is tried first. The name is read as a URL only when no such file
            // exists, and a name with no protocol ends in an IOException.
            try
            {   // may be a file
                is = new FileInputStream(name);
            } catch (FileNotFoundException e)
            {
                try
                {   // may be a resource on the net (if it has a protocol indicator)
                    URL url = new URL(name);
                    is = url.openStream();
                } catch (MalformedURLException m)
                {
                    throw new IOException(name + ": not a file or an URL.");
                }
            }

            // Chosen by name only, so a ".gz" URL is decompressed too.
            if (name.endsWith(".gz"))
                is = new GZIPInputStream(is);
        }

        // Bytes are decoded with the platform default charset.
        return new BufferedReader(new InputStreamReader(is));
    }

    /** Compute number of records. */
    public static int countRows(String fileName) throws IOException
    {
        BufferedReader in = null;

        // A source that cannot be opened counts as 0 rows, the same as an empty one.
        try
        {
            in = getReader(fileName);
        } catch (IOException e)
        {
            return 0;
        }

        int rows = 0;

        while (in.readLine() != null)
            rows++;

        in.close();

        return rows;
    }

    /** Get file or URL content, given the pathname.*/
    public static String getFileContent(String name) throws IOException
    {
        BufferedReader r = getReader(name);
        // Lines are rejoined with the platform separator, including after the last line, so the
        // original line endings are not kept.
        StringBuffer s = new StringBuffer(4096);
        String line;

        while ((line = r.readLine()) != null)
        {
            s.append(line);
            s.append(newline);
        }

        r.close();

        return s.toString();
    }

    /** Create a writer for a file or the standard output. */
    public static PrintWriter getWriter(String name, boolean append) throws IOException
    {
        OutputStream os;

        if (name.equals(""))
            os = System.out;
        else
        {
            // Appending to a ".gz" file adds a new gzip member after the existing data.
            os = new FileOutputStream(name, append);

            if (name.endsWith(".gz"))
                os = new GZIPOutputStream(os);
        }
        // Autoflush writes on each println. Closing a writer made from the empty name closes
        // System.out.
        return new PrintWriter(new BufferedWriter(new OutputStreamWriter(os)), true);
    }

    /** Create a writer for a file or the standard output. */
    public static PrintWriter getWriter(String name) throws IOException
    {
        return getWriter(name, false);
    }

    /** As getWriter, but in object mode. */
    public static ObjectOutputStream getObjectWriter(String name, boolean append) throws IOException
    {
        // Object streams have no standard-device form; an empty name gives null.
        if (name.equals(""))
            return null;
        else
        {
            OutputStream os = new FileOutputStream(name, append);

            if (name.endsWith(".gz"))
                os = new GZIPOutputStream(os);

            return new ObjectOutputStream(os);
        }
    }

    public static ObjectOutputStream getObjectWriter(String name) throws IOException
    {
        return getObjectWriter(name, false);
    }

    /** As getReader, but in object mode. */
    public static ObjectInputStream getObjectReader(String name) throws IOException
    {
        if (name.equals(""))
            return null;
        else
        {
            InputStream is = new FileInputStream(name);

            if (name.endsWith(".gz"))
                is = new GZIPInputStream(is);

            return new ObjectInputStream(is);
        }
    }

    /** Extract tokens from a (C)SV sequence. */
    public static String[] readTokens(BufferedReader in) throws IOException
    {
        return readTokens(in, ",");
    }

    /** Extract tokens from a CSV sequence. */
    public static String[] readTokens(BufferedReader in, String sep) throws IOException
    {
        String line = in.readLine();
        if (line == null)
            return null;

        // StringTokenizer merges adjacent separators and drops empty fields, so "a,,b" gives 2
        // tokens. An empty line gives a zero-length array.
        StringTokenizer st = new StringTokenizer(line, sep);
        String[] result = new String[st.countTokens()];
        int pos = 0;

        while (st.hasMoreTokens())
        {
            result[pos++] = st.nextToken();
        }

        return result;
    }

    /** Extract tokens from a comma separated line, using StringToken. */
    public static String[] readTokens2(BufferedReader in) throws IOException
    {
        return readTokens2(in, ',');
    }

    public static String[] readTokens2(BufferedReader in, char sep) throws IOException
    {
        String line = in.readLine();
        if (line == null)
            return null;

        StringToken st = new StringToken();
        st.tokenize(line, sep);

        int nt = st.countTokens();

        String[] result = new String[nt];
        for (int i = 0; i < nt; i++)
            result[i] = st.getToken(i);

        return result;
    }

    /** Perform a copy between files or devices. */
    public static void copy(String in, String out) throws IOException
    {
        BufferedReader r = getReader(in);
        PrintWriter w = getWriter(out);

        String line;
        while ((line = r.readLine()) != null)
            w.println(line);

        r.close();
        w.close();
    }

    /** Load properties from a file. */
    public static Properties readProps(String propsFileName) throws IOException
    {
        Properties props = new Properties();
        FileInputStream in = new FileInputStream(propsFileName);
        try
        {
            props.load(in);
        } finally
        {
            in.close();
        }

        return props;
    }

    /**
     * Padding is cut from these strings, so no more than 12 zeros or blanks can be added.
     */
    static final String ZEROES = "000000000000";
    static final String BLANKS = "            ";

    /** Numeric formatting for double values. */
    public static String format(double val, int n, int w)
    {
        // Rounds half away from zero by adding half a unit of the last kept decimal to the
        // magnitude. With n = 2, 1.234 becomes 1.239, which is then cut to "1.23".
        double incr = 0.5;

        for (int j = n; j > 0; j--)
            incr /= 10;
        val += (val < 0) ? -incr : incr;
        String s = Double.toString(val);
        // An exponent form, such as 1.0E7 or 5.0E-7, is written out in plain digits with a point.
        if (s.indexOf('E') >= 0)
        {
            s = new BigDecimal(s).toPlainString();
            if (s.indexOf('.') < 0)
                s = s + ".0";
        }
        int n1 = s.indexOf('.');
        // Infinity and NaN have no point, and are kept whole.
        int n2 = (n1 < 0) ? n : s.length() - n1 - 1;

        // Pads with zeros to n decimals, or truncates the extra digits.
        if (n > n2)
            s = s + ZEROES.substring(0, n - n2);
        else if (n2 > n)
            s = s.substring(0, n1 + n + 1);

        // w > 0 right-aligns in w columns; w < 0 left-aligns in -w columns.
        if ((w > 0) & (w > s.length()))
            s = BLANKS.substring(0, w - s.length()) + s;
        else if ((w < 0) & (-w > s.length()))
        {
            w = -w;
            s = s + BLANKS.substring(0, w - s.length());
        }

        return s;
    }

    /** Numeric formatting for integer values. */
    public static String format(int val, int w)
    {
        String s = Integer.toString(val);

        // s must not be longer than |w|, and |w| must be at most 12, or substring throws.
        if (w > 0)
            return BLANKS.substring(0, w - s.length()) + s;
        else
            return s + BLANKS.substring(0, -w - s.length());
    }
}
