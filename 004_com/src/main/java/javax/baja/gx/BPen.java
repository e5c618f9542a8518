/*
 * Describes a pen for stroking lines: a non-negative width, one of three cap styles, one of three
 * join styles and an optional dash pattern. Pens come from the make factories, which reach the
 * validating constructor, or from parsing text with Parser. encodeToString builds that text form
 * once and caches it, and encode and decode carry it through binary streams as a UTF string.
 * equals and hashCode cover all four attributes, with dash entries compared one by one. Besides
 * the string cache, the only state that changes after construction is the awtSupport slot, which
 * fw reads and writes.
 */
package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPen extends BSimple
{
    /**
     * Cap style.
     */
    public static final int CAP_BUTT = 101;

    /**
     * Cap style.
     */
    public static final int CAP_SQUARE =  102;

    /**
     * Cap style.
     */
    public static final int CAP_ROUND =  103;

    /**
     * Join style.
     */
    public static final int JOIN_MITER = 201;

    /**
     * Join style.
     */
    public static final int JOIN_ROUND = 202;

    /**
     * Join style.
     */
    public static final int JOIN_BEVEL = 203;

    /**
     * Must be declared before DEFAULT. Static initializers run in order, and the constructor
     * substitutes this array for a null dash; declared later, it would still be null when DEFAULT
     * is built.
     */
    private static double[] noDash = new double[0];

    public static final BPen DEFAULT = make(1.0);

    public static final Type TYPE = Sys.loadType(BPen.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    public static final BPen make(double width)
    {
        // A null dash means a solid line. The constructor turns it into an empty array, so dash is
        // never null on any pen.
        return make(width, CAP_BUTT, JOIN_MITER, null);
    }

    public static final BPen make(double width, double[] dash)
    {
        return make(width, CAP_BUTT, JOIN_MITER, dash);
    }

    public static final BPen make(double width, int cap, int join, double[] dash)
    {
        return new BPen(width, cap, join, dash);
    }

    public static final BPen make(String s)
    {
        Parser parser = new Parser(s);
        BPen x = parser.parsePen();
        // The parse must consume the whole string. Text that yields no pen, or a valid pen
        // followed by trailing text, is rejected with the input as the message.
        if (x == null || !parser.isEnd()) throw new IllegalArgumentException(s);
        return x;
    }

////////////////////////////////////////////////////////////////
// Attribute
////////////////////////////////////////////////////////////////

    public final double getWidth()
    {
        return width;
    }

    public final int getCap()
    {
        return cap;
    }

    public final int getJoin()
    {
        return join;
    }

    public final double[] getDash()
    {
        // this array is read only, so if the array has a
        // length of zero, then assume its cached and return it
        if (dash.length == 0) return dash;
        // Non-empty patterns are handed out as copies, so changing the returned array cannot alter
        // this pen's pattern, cached encoding or hash.
        return (double[])dash.clone();
    }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

    public final int hashCode()
    {
        int len = 0;
        if (dash != null) len = dash.length;

        // The dash length seeds the hash. Each dash entry's raw bits are then mixed in, followed
        // by width, cap and join, with the running value multiplied by 37 before each addition.
        long hash = 23 + len;
        for (int i = 0; i < len; ++i)
            hash = 37*hash + Double.doubleToRawLongBits(dash[i]);
        hash = 37*hash + Double.doubleToRawLongBits(width);
        hash = 37*hash + cap;
        hash = 37*hash + join;
        // Folds the 64-bit accumulator to an int by XORing its high and low 32 bits.
        return (int)(hash >>> 32) ^ (int)hash;
    }

    public final boolean equals(Object obj)
    {
        if (obj instanceof BPen)
        {
            BPen x = (BPen)obj;

            // compare dash array
            if (this.dash.length != x.dash.length) return false;
            for (int i = 0; i < this.dash.length; ++i)
                if (this.dash[i] != x.dash[i])
                    return false;

            return this.width == x.width &&
                   this.cap   == x.cap &&
                   this.join  == x.join;
        }
        return false;
    }

////////////////////////////////////////////////////////////////
// Serialization
////////////////////////////////////////////////////////////////

    public final void encode(DataOutput out) throws IOException
    {
        out.writeUTF(encodeToString());
    }

    public final BObject decode(DataInput in) throws IOException
    {
        return decodeFromString(in.readUTF());
    }

    /**
     * The text keeps only what differs from the defaults of make(double). For example, width 2
     * with CAP_ROUND, JOIN_MITER and dash {4,2} gives the encoded width, then " capRound", then "
     * dash(" with the two encoded entries joined by a comma, then ")". The join is left out
     * because it is the default.
     */
    public final String encodeToString() throws IOException
    {
        // the encoding is built once and cached

        if (string == null)
        {
            StringBuffer s = new StringBuffer();
            s.append(BDouble.encode(width));
            if (cap != CAP_BUTT)
                s.append(' ').append(getCapString());
            if (join != JOIN_MITER)
                s.append(' ').append(getJoinString());
            if (dash.length > 0)
            {
                s.append(" dash(");
                for (int i=0; i<dash.length; ++i)
                {
                    if (i > 0) s.append(',');
                    s.append(BDouble.encode(dash[i]));
                }
                s.append(')');
            }

            string = s.toString();
        }

        return string;
    }

    /**
     * Maps the cap constant to its keyword in the text form. The constructor admits only the three
     * listed values, so the default branch cannot be reached on a constructed pen.
     */
    final String getCapString()
    {
        switch (cap)
        {
            case CAP_BUTT:   return "capButt";
            case CAP_SQUARE: return "capSquare";
            case CAP_ROUND:  return "capRound";
            default: throw new IllegalStateException();
        }
    }

    final String getJoinString()
    {
        switch (join)
        {
            case JOIN_MITER: return "joinMiter";
            case JOIN_ROUND: return "joinRound";
            case JOIN_BEVEL: return "joinBevel";
            default: throw new IllegalStateException();
        }
    }

    public final BObject decodeFromString(String s) throws IOException
    {
        return make(s);
    }

////////////////////////////////////////////////////////////////
// BValue
////////////////////////////////////////////////////////////////

    public final Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// fw
////////////////////////////////////////////////////////////////

    public final Object fw(int id, Object a, Object b, Object c, Object d)
    {
        switch (id)
        {
           // Id 201 returns the awtSupport slot, and id 202 stores argument a into it and returns
           // null. Any other id goes to the superclass.
           case 201:  return awtSupport;
           case 202: { awtSupport = a; return null; }
        }
        return super.fw(id, a, b, c, d);
    }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

    private BPen(double width, int cap, int join, double[] dash)
    {
        // Rejects a negative width and any cap or join outside the constants above. Zero width is
        // accepted.
        if (width < 0.0) throw new IllegalArgumentException("width " + width);
        if  (cap != CAP_BUTT && cap != CAP_SQUARE && cap != CAP_ROUND)
            throw new IllegalArgumentException("cap " + cap);
        if (join != JOIN_MITER && join != JOIN_ROUND && join != JOIN_BEVEL)
            throw new IllegalArgumentException("join " + join);
        if (dash == null) dash = noDash;

        this.width = width;
        this.cap   = cap;
        this.join  = join;
        this.dash  = dash;
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    private double width;
    private int cap;
    private int join;
    private double[] dash;
    /**
     * Stays null until the first encodeToString call and then holds the text that later calls
     * return.
     */
    private String string;
    private Object awtSupport;
}
