/*
 * Holds an ordered list of transform steps (translate, scale, rotate, skewX, skewY) and composes
 * them into one 3x3 affine matrix when the object is built. Factory methods build from steps or
 * parse a string with Parser, and every constructor ends in calcMatrix, so the matrix always
 * matches the steps. transform applies that matrix to points. The string form is cached and drives
 * encode, decode and hashCode, while equals compares the steps pairwise. The inverse is built
 * lazily, once, by reversing the step order and inverting each step.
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

/**
 * BTransform represents a 2D affine transform which is defined
 * using six numbers that represent the first two rows of a
 * three row affine transformation matrix.  The last row is always
 * 0 0 1.
 *
 */
public final class BTransform
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Factory Methods
////////////////////////////////////////////////////////////////

  /**
   * Make with array of transformations.
   */
  public static final BTransform make(Transform[] transforms)
  {
    return new BTransform(transforms);
  }

  /**
   * Make with a single transformation.
   */
  public static final BTransform make(Transform command)
  {
    return new BTransform(command);
  }

  /**
   * Make translate transform
   */
  public static final BTransform makeTranslate(double x, double y)
  {
    return make(new Translate(x, y));
  }

  /**
   * Make scale transform
   */
  public static final BTransform makeScale(double x, double y)
  {
    return make(new Scale(x, y));
  }

  /**
   * Make rotate transform
   */
  public static final BTransform makeRotate(double angle)
  {
    return make(new Rotate(angle));
  }

  /**
   * Make skewX transform
   */
  public static final BTransform makeSkewX(double angle)
  {
    return make(new SkewX(angle));
  }

  /**
   * Make skewY transform
   */
  public static final BTransform makeSkewY(double angle)
  {
    return make(new SkewY(angle));
  }

  /**
   * Parse a list of transforms.
   */
  public static final BTransform make(String s)
  {
    // The whole string must be consumed. A null result from the parser, or input left over after
    // the last parsed step, throws IllegalArgumentException carrying the input text.
    Parser p = new Parser(s);
    BTransform tx = p.parseTransform();
    if (tx == null || !p.isEnd()) throw new IllegalArgumentException(s);
    return tx;
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private BTransform(Transform[] transforms)
  {
    // The array is cloned, so later changes to the caller's array do not alter this transform or
    // its matrix. A null array throws NullPointerException.
    this.transforms = (Transform[])transforms.clone();
    calcMatrix();
  }

  private BTransform(Transform transform)
  {
    transforms = new Transform[] { transform };
    calcMatrix();
  }

  /**
   * Each step is folded in as matrix = matrix * step, so the result is T0*T1*...*Tn-1. Applied to
   * a point, the last step acts first. For example, [translate(10,0), scale(2)] gives a=2, e=10,
   * which maps (1,0) to (12,0).
   */
  final void calcMatrix()
  {
    // An empty list skips the loop and leaves the fresh identity Matrix, which is how DEFAULT acts
    // as the identity.
    if (transforms.length != 1)
    {
      matrix = new Matrix();
      for (int i=0; i<transforms.length; ++i)
        matrix.multiply(transforms[i].toMatrix(), matrix);
    }
    else
    {
      // A single step's matrix is used directly because toMatrix returns a new Matrix on each
      // call.
      matrix = transforms[0].toMatrix();
    }
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public final int size()
  {
    return transforms.length;
  }

  public final Transform getTransform(int index)
  {
    // An index outside 0..size()-1 throws ArrayIndexOutOfBoundsException.
    return transforms[index];
  }

  public final Transform[] getTransforms()
  {
    // Returns a copy of the array, so callers cannot reorder or replace the stored steps through
    // it.
    return (Transform[])transforms.clone();
  }

  public final BTransform getInverse()
  {
    // Computed on first call and cached in inverse. The steps are reversed because (AB)^-1 = B^-1
    // A^-1. For example, [translate(10,0), scale(2)] becomes [scale(0.5), translate(-10,-0)].
    if (inverse == null)
    {
      Transform[] x = new Transform[transforms.length];
      for (int i=0; i<x.length; ++i)
        x[i] = transforms[transforms.length-i-1].getInverse();
      inverse = make(x);
    }
    return inverse;
  }

  public final Point transform(IPoint point, Point result)
  {
    // A null result allocates a new Point. Otherwise the given Point is overwritten and returned,
    // letting callers reuse one object.
    if (result == null) result = new Point();
    return matrix.transform(point, result);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public final int hashCode()
  {
    // Hashes the cached string form. If encoding throws, it falls back to the identity hash.
    try { return encodeToString().hashCode(); }
    catch(Throwable ignore) { return System.identityHashCode(this); }
  }

  public final boolean equals(Object obj)
  {
    if (obj instanceof BTransform)
    {
      BTransform x = (BTransform)obj;
      // Order matters: the same steps in a different order compare unequal, matching the different
      // matrices they produce.
      if (transforms.length != x.transforms.length) return false;
      for (int i=0; i<transforms.length; ++i)
        if (!transforms[i].equals(x.transforms[i])) return false;
      return true;
    }
    return false;
  }

////////////////////////////////////////////////////////////////
// Encoding
////////////////////////////////////////////////////////////////

  public final void encode(DataOutput out) throws IOException
  {
    // The value is written as its string form, so decode must parse that same text through
    // make(String).
    out.writeUTF(encodeToString());
  }

  public final BObject decode(DataInput in) throws IOException
  {
    // Ignores this instance's state and returns a new transform parsed from the string read.
    return decodeFromString(in.readUTF());
  }

  public final String encodeToString() throws IOException
  {
    // Built once and cached in string. Several steps are joined by single spaces, for example
    // "translate(10) scale(2)". With no steps the loop appends nothing.
    if (string == null)
    {
      if (transforms.length != 1)
      {
        StringBuffer s = new StringBuffer();
        for (int i=0; i<transforms.length; ++i)
        {
          if (i > 0) s.append(' ');
          s.append(transforms[i]);
        }
        string = s.toString();
      }
      else
      {
        string = transforms[0].toString();
      }
    }
    return string;
  }

  public final BObject decodeFromString(String s) throws IOException
  {
    return make(s);
  }

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTransform.class);

////////////////////////////////////////////////////////////////
// Java AWT Support
////////////////////////////////////////////////////////////////

  /** Get (201) or set (202) the internal AWT support handle */
  public final Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // Set (202) stores a and returns null. Any other id is passed to the superclass.
    switch(id)
    {
      case 201: return awtSupport;
      case 202: { awtSupport = a; return null; }
      default: return super.fw(id, a, b, c, d);
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  Transform[] transforms;
  /**
   * Cache for encodeToString; null until first requested.
   */
  String      string;
  /**
   * Lazily built inverse, filled by getInverse.
   */
  BTransform  inverse;
  /**
   * Composed matrix of all steps, set by calcMatrix.
   */
  Matrix      matrix;
  /**
   * Opaque handle that is only stored and returned through fw ids 201 and 202.
   */
  Object      awtSupport;

////////////////////////////////////////////////////////////////
// Matrix
////////////////////////////////////////////////////////////////

  /**
   * Matrix is 3x3 which always represents an affine transform
   * of the form:
   *
   * <pre>
   *   a c e
   *   b d f
   *   0 0 1
   * </pre>
   */
  static class Matrix
  {
    /**
     * Computes x' = a*x + c*y + e and y' = b*x + d*y + f. Both inputs are read first, so p and
     * result may be the same Point.
     */
    public Point transform(IPoint p, Point result)
    {
      double x = p.x(), y = p.y();
      result.x = a*x + c*y + e;
      result.y = b*x + d*y + f;
      return result;
    }

    /**
     * Computes result = this * y. All twelve values are copied to locals before any write, so
     * result may be this or y, as calcMatrix relies on.
     */
    public Matrix multiply(Matrix y, Matrix result)
    {
      double a1 = a, b1 = b, c1 = c, d1 = d, e1 = e, f1 = f;
      double a2 = y.a, b2 = y.b, c2 = y.c, d2 = y.d, e2 = y.e, f2 = y.f;
      result.a  =  a1*a2+c1*b2;
      result.c  =  a1*c2+c1*d2;
      result.e  =  a1*e2+c1*f2+e1;
      result.b  =  b1*a2+d1*b2;
      result.d  =  b1*c2+d1*d2;
      result.f  =  b1*e2+d1*f2+f1;
      return result;
    }

    /**
     * Defaults a=1, d=1 and the rest 0 make a new Matrix the identity.
     */
    double a = 1, b, c, d = 1, e, f;
  }

////////////////////////////////////////////////////////////////
// Transform
////////////////////////////////////////////////////////////////

  public static abstract class Transform
  {
    /**
     * Returns one of the TRANSLATE..SKEW_Y codes so callers can switch on the step kind.
     */
    public abstract int getTransformCase();
    abstract Matrix toMatrix();
    abstract Transform getInverse();
  }

////////////////////////////////////////////////////////////////
// Translate
////////////////////////////////////////////////////////////////

  public static class Translate
    extends Transform
  {
    public Translate(double x, double y) { this.x = x; this.y = y; }
    public int getTransformCase() { return TRANSLATE; }
    public double getX() { return x; }
    public double getY() { return y; }
    /**
     * Negating both offsets exactly undoes the shift.
     */
    Transform getInverse() { return new Translate(-x, -y); }
    /**
     * Only the translation column e, f is set; the rest stays identity.
     */
    Matrix toMatrix() { Matrix m = new Matrix(); m.e = x; m.f = y; return m; }
    public boolean equals(Object obj)
    {
      if (obj instanceof Translate)
      {
        Translate t = (Translate)obj;
        // Exact double comparison, so NaN never matches and 0.0 equals -0.0.
        return x == t.x && y == t.y;
      }
      return false;
    }
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append("translate(").append(BDouble.encode(x));
      // A zero y is omitted, so Translate(5,0) prints "translate(" plus the encoded 5 and ")".
      if (y != 0.0) s.append(',').append(BDouble.encode(y));
      s.append(')');
      return s.toString();
    }

    double x, y;
  }

////////////////////////////////////////////////////////////////
// Scale
////////////////////////////////////////////////////////////////

  public static class Scale
    extends Transform
  {
    public Scale(double x, double y) { this.x = x; this.y = y; }
    public int getTransformCase() { return SCALE; }
    public double getX() { return x; }
    public double getY() { return y; }
    /**
     * Uses reciprocals of the factors; a zero factor yields an infinite factor by double division.
     */
    Transform getInverse() { return new Scale(1.0D/x, 1.0D/y); }
    Matrix toMatrix() { Matrix m = new Matrix(); m.a = x; m.d = y; return m; }
    public boolean equals(Object obj)
    {
      if (obj instanceof Scale)
      {
        Scale t = (Scale)obj;
        return x == t.x && y == t.y;
      }
      return false;
    }
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append("scale(").append(BDouble.encode(x));
      // y is written only when it differs from x, so Scale(2,2) prints a single argument.
      if (y != x) s.append(',').append(BDouble.encode(y));
      s.append(')');
      return s.toString();
    }

    double x, y;
  }

////////////////////////////////////////////////////////////////
// Rotate
////////////////////////////////////////////////////////////////

  public static class Rotate
    extends Transform
  {
    public Rotate(double angle) { this.angle = angle; }
    public int getTransformCase() { return ROTATE; }
    public double getAngle() { return angle; }
    Transform getInverse() { return new Rotate(-angle); }
    Matrix toMatrix()
    {
      // The angle is in degrees. For example, 90 converts to pi/2, giving cos 0 and sin 1, which
      // maps (1,0) to about (0,1).
      double theta = angle/180.0*Math.PI;
      Matrix m = new Matrix();
      m.a =  Math.cos(theta);
      m.b =  Math.sin(theta);
      m.c =- Math.sin(theta);
      m.d =  Math.cos(theta);
      return m;
    }
    public boolean equals(Object obj)
    {
      if (obj instanceof Rotate)
      {
        Rotate t = (Rotate)obj;
        return angle == t.angle;
      }
      return false;
    }
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append("rotate(").append(BDouble.encode(angle)).append(')');
      return s.toString();
    }

    double angle;
  }

////////////////////////////////////////////////////////////////
// SkewX
////////////////////////////////////////////////////////////////

  public static class SkewX
    extends Transform
  {
    public SkewX(double angle) { this.angle = angle; }
    public int getTransformCase() { return SKEW_X; }
    public double getAngle() { return angle; }
    /**
     * Negating the angle inverts the shear because tan(-a) = -tan(a).
     */
    Transform getInverse() { return new SkewX(-angle); }
    Matrix toMatrix()
    {
      Matrix m = new Matrix();
      // Shears along x: x' = x + tan(angle)*y. For example, 45 degrees gives tan 1 and maps (0,1)
      // to about (1,1).
      m.c = Math.tan(angle/180.0*Math.PI);
      return m;
    }
    public boolean equals(Object obj)
    {
      if (obj instanceof SkewX)
      {
        SkewX t = (SkewX)obj;
        return angle == t.angle;
      }
      return false;
    }
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append("skewX(").append(BDouble.encode(angle)).append(')');
      return s.toString();
    }

    double angle;
  }

////////////////////////////////////////////////////////////////
// SkewY
////////////////////////////////////////////////////////////////

  public static class SkewY
    extends Transform
  {
    public SkewY(double angle) { this.angle = angle; }
    public int getTransformCase() { return SKEW_Y; }
    public double getAngle() { return angle; }
    Transform getInverse() { return new SkewY(-angle); }
    Matrix toMatrix()
    {
      Matrix m = new Matrix();
      // Shears along y: y' = y + tan(angle)*x.
      m.b = Math.tan(angle/180.0*Math.PI);
      return m;
    }
    public boolean equals(Object obj)
    {
      if (obj instanceof SkewY)
      {
        SkewY t = (SkewY)obj;
        return angle == t.angle;
      }
      return false;
    }
    public String toString()
    {
      StringBuffer s = new StringBuffer();
      s.append("skewY(").append(BDouble.encode(angle)).append(')');
      return s.toString();
    }

    double angle;
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final int TRANSLATE = 1;
  /**
   * Step kind codes returned by each step's getTransformCase.
   */
  public static final int SCALE     = 2;
  public static final int ROTATE    = 3;
  public static final int SKEW_X    = 4;
  public static final int SKEW_Y    = 5;

  /** The default, identity transform */
  public static final BTransform DEFAULT = make( new Transform[0] );

}
