/*
 * Holds an immutable line segment as two endpoints and converts it to and from the text form
 * "x1,y1 x2,y2". The make factories build instances: the String factory hands the text to Parser
 * and accepts it only when a line was parsed and the whole input was consumed, and
 * decodeFromString reuses that path. Geometry queries such as bounds, contains and intersection
 * come from the peer inherited from BGeom.
 */
package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLineGeom models an immutable line by four double values:  
 * x1, y1, x2, y2.
 */
public final class BLineGeom
  extends  BGeom
  implements ILineGeom
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Factory method.
   */
  public static final BLineGeom make(double x1, double y1, double x2, double y2)
  {
    return new BLineGeom(x1, y1, x2, y2);
  }

  /**
   * Make from another ILineGeom representation.
   */
  public static final BLineGeom make(ILineGeom g)
  {
    // An existing BLineGeom is returned as is, which is possible because instances never change;
    // any other ILineGeom is copied through its four accessors.
    if (g instanceof BLineGeom) return (BLineGeom)g;
    return BLineGeom.make(g.x1(), g.y1(), g.x2(), g.y2());
  }

  /**
   * Make from string representation.  If s is not in a valid format
   * then throw IllegalArgumentException.  The string should be
   * in the format "$x1,$y1 $x2,$y2".
   */
  public static final BLineGeom make(String str)
  {
    Parser parser = new Parser(str);
    BLineGeom line = parser.parseLine();
    // Text with extra characters after a valid line, such as a third point, is rejected here, just
    // like text that does not parse at all.
    if (line == null || !parser.isEnd())
      throw new IllegalArgumentException(str);
    return line;
  }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  // 1 is the line geometry case
  public final int getGeomCase() { return 1; }
  /**
   * The interface accessors return the same public final fields, so callers may use either.
   */
  public final double x1() { return x1; }
  public final double y1() { return y1; }
  public final double x2() { return x2; }
  public final double y2() { return y2; }
  
  /**
   * Return if this is the NULL instance itself.
   */
  public final boolean isNull()
  {
    boolean result = false;

    // The check is by identity, so DEFAULT returns false even though it has the same four zero
    // values and is equal to NULL under equals.
    if (this == NULL) { result = true; }
    return result;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public final int hashCode()
  {
    // The four coordinates are mixed in the order x1, y1, x2, y2, and the high and low halves of
    // the 64-bit result are folded together into the int.
    long x = 23 + Double.doubleToRawLongBits(x1);
    x = x*37 + Double.doubleToRawLongBits(y1);
    x = x*37 + Double.doubleToRawLongBits(x2);
    x = x*37 + Double.doubleToRawLongBits(y2);
    return (int)(x>>>32) ^ (int)x;
  }

  public final boolean equals(Object obj)
  {
    // Only another BLineGeom can be equal, so an ILineGeom of another class with the same
    // coordinates is not equal to this one.
    if (!(obj instanceof BLineGeom)) return false;
    boolean result = false;
    BLineGeom o = (BLineGeom)obj;
    if (x1 == o.x1 && y1 == o.y1 && x2 == o.x2 && y2 == o.y2) { result = true; }
    return result;
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public final String encodeToString()
    throws IOException
  {
    // Only the NULL instance itself writes "null"; a separately made zero line writes its four
    // numbers.
    if (isNull()) return "null";
    StringBuffer sb = new StringBuffer();
    // A comma joins the two numbers of one point and a single space separates the two points,
    // matching the format make(String) expects.
    sb.append(BDouble.encode(x1)).append(',').append(BDouble.encode(y1));
    sb.append(' ');
    sb.append(BDouble.encode(x2)).append(',').append(BDouble.encode(y2));
    return sb.toString();
  }

  public final BObject decodeFromString(String s)
    throws IOException
  {
    return BLineGeom.make(s);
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
      // When bArray is false, the class loaded for sig is replaced by its component type.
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

  private BLineGeom(double x1, double y1, double x2, double y2)
  {
    this.x1 = x1; this.y1 = y1; this.x2 = x2; this.y2 = y2;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public final double x1;
  public final double y1;
  public final double x2;
  public final double y2;

  /**
   * Line with all values all zero.
   */
  public static final BLineGeom NULL  = new BLineGeom(0, 0, 0, 0);

  /**
   * Lines default to (0, 0)-(0, 0).
   */
  public static final BLineGeom DEFAULT = new BLineGeom(0, 0, 0, 0);

  public static final Type TYPE = Sys.loadType(BLineGeom.class);

}
