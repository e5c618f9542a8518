package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRectGeom is an immutable rectangle, encoded "x,y,width,height".
 */
public final class BRectGeom
  extends BGeom
  implements IRectGeom
{
  public static final BRectGeom make(double x, double y, double width, double height)
  {
    return new BRectGeom(x, y, width, height);
  }

  /**
   * Make from string; if s is not valid throw IllegalArgumentException.
   */
  public static final BRectGeom make(String s)
  {
    Parser parser = new Parser(s);
    BRectGeom r = parser.parseRect();
    if (r == null || !parser.isEnd()) throw new IllegalArgumentException(s);
    return r;
  }

  public final int getGeomCase() { return 2; }
  public final double x() { return x; }
  public final double y() { return y; }
  public final double width() { return width; }
  public final double height() { return height; }

  public final int hashCode() { return encodeToString().hashCode(); }

  public final boolean equals(Object obj)
  {
    if (!(obj instanceof BRectGeom)) return false;
    BRectGeom r = (BRectGeom)obj;
    return x == r.x && y == r.y && width == r.width && height == r.height;
  }

  public final String encodeToString()
  {
    return BDouble.encode(x) + ',' + BDouble.encode(y) + ',' +
      BDouble.encode(width) + ',' + BDouble.encode(height);
  }

  public final BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }

  public final Type getType() { return TYPE; }

  private BRectGeom(double x, double y, double width, double height)
  {
    this.x = x; this.y = y; this.width = width; this.height = height;
  }

  public final double x;
  public final double y;
  public final double width;
  public final double height;

  public static final BRectGeom DEFAULT = new BRectGeom(0, 0, 0, 0);

  public static final Type TYPE = Sys.loadType(BRectGeom.class);
}
