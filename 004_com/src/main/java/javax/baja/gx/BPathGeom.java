package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPathGeom is an immutable path, encoded as its segments in
 * the SVG style, e.g. "M0,0 L10,0 l0,10 Z".
 */
public final class BPathGeom
  extends BGeom
  implements IPathGeom
{
  public static final BPathGeom make(Segment[] segments)
  {
    return new BPathGeom((Segment[])segments.clone());
  }

  /**
   * Make from string; if s is not valid throw IllegalArgumentException.
   */
  public static final BPathGeom make(String s)
  {
    Parser parser = new Parser(s, true);
    Segment[] segs = parser.parsePath();
    if (segs == null || !parser.isEnd()) throw new IllegalArgumentException(s);
    return new BPathGeom(segs);
  }

  public final int getGeomCase() { return 5; }

  public final Segment[] segments() { return (Segment[])segments.clone(); }

  public final int hashCode() { return encodeToString().hashCode(); }

  public final boolean equals(Object obj)
  {
    return obj instanceof BPathGeom && encodeToString().equals(((BPathGeom)obj).encodeToString());
  }

  public final String encodeToString()
  {
    StringBuffer s = new StringBuffer();
    for (int i=0; i<segments.length; ++i)
    {
      if (i > 0) s.append(' ');
      s.append(segments[i]);
    }
    return s.toString();
  }

  public final BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }

  public final Type getType() { return TYPE; }

  private BPathGeom(Segment[] segments)
  {
    this.segments = segments;
  }

  private final Segment[] segments;

  public static final BPathGeom DEFAULT = make("M0,0");

  public static final Type TYPE = Sys.loadType(BPathGeom.class);
}
