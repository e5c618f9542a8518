/*
 * Represents a width and height as a pair of doubles, held in public final fields that also back
 * the ISize accessors. NULL has the same 0,0 values as DEFAULT but is a separate instance, and
 * isNull recognises it only by identity. Encoding writes NULL as the word null and any other size
 * as width and height joined by a comma. Decoding turns null back into the same instance and
 * parses other text into a new size, and the binary form carries that string as UTF.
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

public final class BSize extends BSimple implements ISize
{
    public static final BSize DEFAULT = new BSize(0.0, 0.0);

    /**
     * Equal to DEFAULT under equals and hashCode; isNull alone distinguishes the two.
     */
    public static final BSize NULL = new BSize(0.0, 0.0);

    public static final Type TYPE = Sys.loadType(BSize.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

    public static final BSize make(double width, double height)
    {
        return new BSize(width, height);
    }

    public static final BSize make(ISize size)
    {
        // An existing BSize is returned as is, which keeps NULL's identity and so its isNull
        // result. Any other ISize is copied into a new BSize by value.
        if (size instanceof BSize) return (BSize)size;
        return make(size.width(), size.height());
    }

////////////////////////////////////////////////////////////////
// ISize
////////////////////////////////////////////////////////////////

    public final double width()  { return width; }

    public final double height() { return height; }

    public final boolean isNull()
    {
        return this == BSize.NULL;
    }

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

    public final int hashCode()
    {
        // Seeds with the raw bits of width, multiplies by 37 and adds the raw bits of height, then
        // XORs the high and low 32 bits into an int.
        long hash = 23 + Double.doubleToRawLongBits(width);
        hash = 37*hash + Double.doubleToRawLongBits(height);
        return (int)(hash>>>32) ^ (int)hash;
    }

    public final boolean equals(Object obj)
    {
        if (obj instanceof BSize)
        {
            BSize r = (BSize)obj;
            // Uses == on each dimension, so the result matches the hash for ordinary values.
            return this.width == r.width && this.height == r.height;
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
        // Checked first so that NULL survives a round trip. Written as numbers, it would decode to
        // a new 0,0 size for which isNull is false.
        if (this.isNull()) return "null";

        StringBuffer sb = new StringBuffer();
        // Uses Double.toString formatting, so make(640, 480) encodes as 640.0,480.0.
        sb.append(width).append(',').append(height);
        return sb.toString();
    }

    public final BObject decodeFromString(String s) throws IOException
    {
        if (s.equals("null")) return NULL;

        // Width is the text before the first comma and height the text after it. Input with no
        // comma makes indexOf return -1, and substring then throws.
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

    private BSize(double width, double height)
    {
        this.width  = width;
        this.height = height;
    }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

    public final double width;
    public final double height;
}
