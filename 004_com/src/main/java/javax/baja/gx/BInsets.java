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

/**
 * BInsets models spacing information for the four side positions.
 */
public final class BInsets
  extends  BSimple
  implements IInsets
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Make insets given the top, right, bottom, and left values.
   */
  public static final BInsets make(double top, double right, double bottom, double left)
  {
    return new BInsets(top, right, bottom, left);
  }

  /**
   * Make constant insets with all the sides equal to the same value.
   */
  public static final BInsets make(double uni)
  {
    return new BInsets(uni, uni, uni, uni);
  }

  /**
   * Make from another IInsets representation.
   */
  public static final BInsets make(IInsets i)
  {
    // Instances are immutable, so an existing BInsets is returned as is rather than copied.
    if (i instanceof BInsets) return (BInsets)i;
    return BInsets.make(i.top(), i.right(), i.bottom(), i.left());
  }

  /**
   * Make from string representation.  If s is not in a
   * valid format then throw IllegalArgumentException.
   */
  public static final BInsets make(String s)
  {
    Parser parser = new Parser(s);
    BInsets insets = parser.parseInsets();
    // A null result is rejected, and so is any text left after the insets. Trailing input is never
    // silently ignored.
    if (insets == null || !parser.isEnd())
      throw new IllegalArgumentException(s);
    return insets;
  }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  /**
   * Get top inset.
   */
  public final double top() { return top; }

  /**
   * Get right inset.
   */
  public final double right() { return right; }

  /**
   * Get bottom inset.
   */
  public final double bottom() { return bottom; }

  /**
   * Get left inset.
   */
  public final double left() { return left; }

  /**
   * Return if this is the NULL instance itself.
   */
  public final boolean isNull()
  {
    boolean result = false;
    // This is an identity test only. DEFAULT and make(0) equal NULL by equals, but they are not
    // null here.
    if (this == NULL) { result = true; }
    return result;
  }

////////////////////////////////////////////////////////////////
// BSimple Object
////////////////////////////////////////////////////////////////

  /**
   * Calculate hash code by combining the individual values of
   * top, right, bottom, and left.
   */
  public final int hashCode()
  {
    // Fields are folded in the order top, bottom, left, right. The 64-bit result is reduced to 32
    // bits by XOR of its high and low halves.
    long x = 23 + Double.doubleToRawLongBits(top);
    x = x*37 + Double.doubleToRawLongBits(bottom);
    x = x*37 + Double.doubleToRawLongBits(left);
    x = x*37 + Double.doubleToRawLongBits(right);
    return (int)(x>>>32) ^ (int)x;
  }

  /**
   * Equality is based on individual values of top, right, bottom and left.
   */
  public final boolean equals(Object obj)
  {
    if (!(obj instanceof BInsets)) return false;
    BInsets i = (BInsets)obj;
    boolean result = false;
    // Compares with ==, so all four sides must match exactly.
    if (top == i.top && bottom == i.bottom && left == i.left && right == i.right) { result = true; }
    return result;
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  /**
   * This method simply calls encodeToString().  See that method
   * for details on a Baja Insets' string format.
   */
  public final void encode(DataOutput out)
    throws IOException
  {
    out.writeUTF(encodeToString());
  }

  /**
   * This method simply calls decodeFromString(in.readUTF()).
   * See decodeFromString() documentation for details on a
   * Baja Insets' string format.
   */
  public final BObject decode(DataInput in)
    throws IOException
  {
    return decodeFromString(in.readUTF());
  }

////////////////////////////////////////////////////////////////
// Primitives
////////////////////////////////////////////////////////////////

  /**
   * Encodes as one of these forms:
   *   "null"
   *   "top"
   *   "top right"
   *   "top right bottom left"
   */
  public final String encodeToString()
    throws IOException
  {
    // Checked first so that only the NULL instance writes "null". DEFAULT, though all zero, takes
    // the numeric form.
    if (isNull()) return "null";
    // Example: sides 3,3,3,3 write one value, 1,2,1,2 write two (top then right), and 1,2,3,4
    // write all four. A three-value form is never written.
    if (top == bottom && left == right)
    {
      if (top == right) return BDouble.encode(top);
      return BDouble.encode(top) + ' ' + BDouble.encode(right);
    }
    else
    {
      return BDouble.encode(top) + ' ' + BDouble.encode(right) +
             ' ' + BDouble.encode(bottom) + ' ' + BDouble.encode(left);
    }
  }

  /**
   * @see #encodeToString
   */
  public final BObject decodeFromString(String s)
    throws IOException
  {
    // Delegates to make(String), so malformed text throws IllegalArgumentException rather than
    // IOException.
    return BInsets.make(s);
  }

  public final Type getType()
  {
    return TYPE;
  }

////////////////////////////////////////////////////////////////
// Reflection
////////////////////////////////////////////////////////////////

  static Class loadClass(String sig, boolean bArray)
  {
    try
    { 
      Class cls = Class.forName(sig);
      // With bArray false, sig must name an array class and the element type is returned. A
      // non-array class gives null.
      if (!bArray) cls = cls.getComponentType();
      return cls;
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  
  static Class typeClass;
  
////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private BInsets(double top, double right, double bottom, double left)
  {
    this.top    = top;
    this.right  = right;
    this.bottom = bottom;
    this.left   = left;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public final double top;
  public final double right;
  public final double bottom;
  public final double left;

  /**
   * Inset with all values all zero.
   */
  public static final BInsets NULL = new BInsets(0, 0, 0, 0);

  /**
   * Insets default to zero on all sides.
   */
  public static final BInsets DEFAULT = new BInsets(0, 0, 0, 0);

  public static final Type TYPE = Sys.loadType(BInsets.class);

}
