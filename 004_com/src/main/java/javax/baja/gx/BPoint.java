/*
 * Represents a 2D point as a pair of doubles, held in public final fields that also back the
 * IPoint accessors. NULL is a separate instance with the same coordinates as DEFAULT, so only the
 * identity test in isNull tells it apart. The text form writes NULL as the word null, and decoding
 * maps that word back to the same instance. Other points encode as x and y joined by a comma and
 * travel through binary streams as that UTF string.
 */
package javax.baja.gx;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPoint extends BSimple implements IPoint
{
    public static final BPoint DEFAULT = new BPoint(0.0, 0.0);

    /**
     * Equal to DEFAULT under equals and hashCode, yet isNull is true only for this exact instance.
     */
    public static final BPoint NULL = new BPoint(0.0, 0.0);

    public static final Type TYPE = Sys.loadType(BPoint.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    public static final BPoint make(double x, double y)
    {
        return new BPoint(x, y);
    }

    public static final BPoint make(IPoint pt)
    {
        // Always builds a new instance, so passing NULL yields a point at 0,0 for which isNull is
        // false.
        return make(pt.x(), pt.y());
    }

////////////////////////////////////////////////////////////////
// IPoint
////////////////////////////////////////////////////////////////

    public final double x() { return x; }

    public final double y() { return y; }

    public final boolean isNull()
    {
        return this == BPoint.NULL;
    }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

    public final int hashCode()
    {
        // Combines the raw bits of x, then y, using the same seed-and-37 scheme as the other gx
        // values, then folds the 64-bit result to an int by XORing its halves.
        long hash = 23 + Double.doubleToRawLongBits(x);
        hash = 37*hash + Double.doubleToRawLongBits(y);
        return (int)(hash >>> 32) ^ (int)hash;
    }

    public final boolean equals(Object obj)
    {
        if (obj instanceof BPoint)
        {
            BPoint p = (BPoint)obj;
            // Compares coordinates with ==, so NULL and DEFAULT are equal even though only NULL
            // reports isNull.
            return this.x == p.x && this.y == p.y;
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

    public final String encodeToString() throws IOException
    {
        // Has to come before the numeric form. Otherwise NULL would encode as 0.0,0.0 and decode
        // to a different instance that is not null.
        if (this.isNull()) return "null";

        StringBuffer sb = new StringBuffer();
        // StringBuffer.append(double) uses Double.toString, so make(1.5, -2) encodes as 1.5,-2.0.
        sb.append(x).append(',').append(y);
        return sb.toString();
    }

    public final BObject decodeFromString(String s) throws IOException
    {
        if (s.equals("null")) return NULL;

        // Splits at the first comma: x is the text before it and y the text after it. With no
        // comma, indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        final int comma = s.indexOf(',');
        return make(
            BDouble.decode(s.substring(0, comma)),
            BDouble.decode(s.substring(comma+1)));
    }

////////////////////////////////////////////////////////////////
// BValue
////////////////////////////////////////////////////////////////

    public final Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

    private BPoint(double x, double y)
    {
        this.x = x;
        this.y = y;
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    public final double x;
    public final double y;
}
