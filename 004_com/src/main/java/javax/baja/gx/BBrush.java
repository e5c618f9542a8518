package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BBrush is an immutable description of how to fill an area:
 * a solid color, an inverse (XOR) color, a linear gradient or
 * an image.  Encodings:
 * <pre>
 *   null
 *   #rrggbb                          (any BColor form)
 *   inverse(#rrggbb)
 *   linearGradient(0% #rgb, 100% #rgb)
 *   image(ord) [tile|tileX|tileY] [left|center|right] [top|middle|bottom]
 * </pre>
 */
public final class BBrush
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BBrush make(Paint paint)
  {
    return new BBrush(paint);
  }

  /**
   * Parse from string.  If s is not valid throw IllegalArgumentException.
   */
  public static BBrush make(String s)
  {
    if (s.equals("null")) return NULL;
    Parser parser = new Parser(s);
    BBrush b = parser.parseBrush();
    if (b == null || !parser.isEnd()) throw new IllegalArgumentException(s);
    return b;
  }

  public static BBrush makeSolid(BColor color)
  {
    return new BBrush(new Solid(color));
  }

  public static BBrush makeLinearGradient(Stop[] stops)
  {
    return new BBrush(new Gradient(stops));
  }

  public static Stop stop(double offset, BColor color)
  {
    return new Stop(offset, color);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public Paint getPaint() { return paint; }

  public boolean isNull() { return this == NULL; }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public int hashCode() { return encodeToString().hashCode(); }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BBrush)) return false;
    BBrush b = (BBrush)obj;
    return isNull() == b.isNull() && encodeToString().equals(b.encodeToString());
  }

  public String encodeToString()
  {
    if (isNull()) return "null";
    return paint.toString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    try
    {
      return make(s);
    }
    catch (RuntimeException e)
    {
      throw new IOException("Invalid brush: " + s);
    }
  }

  public Type getType() { return TYPE; }

  /**
   * Framework hook: 201 gets and 202 sets the AWT support object.
   */
  public Object fw(int id, Object a, Object b, Object c, Object d)
  {
    switch (id)
    {
      case 201: return awtSupport;
      case 202: awtSupport = a; return null;
    }
    return super.fw(id, a, b, c, d);
  }

  private BBrush(Paint paint)
  {
    this.paint = paint;
  }

  private final Paint paint;
  private Object awtSupport;

////////////////////////////////////////////////////////////////
// Paints
////////////////////////////////////////////////////////////////

  /**
   * Paint is the base class of the ways to fill.
   */
  public static abstract class Paint
  {
  }

  /**
   * Solid fills with one color.
   */
  public static class Solid extends Paint
  {
    public Solid(BColor color) { this.color = color; }
    public BColor getColor() { return color; }
    public String toString() { return color.encodeToString(); }
    final BColor color;
  }

  /**
   * Inverse draws its color in XOR mode.
   */
  public static class Inverse extends Solid
  {
    public Inverse(BColor color) { super(color); }
    public String toString() { return "inverse(" + color.encodeToString() + ")"; }
  }

  /**
   * Stop is a color at an offset from 0 to 100 percent.
   */
  public static class Stop
  {
    public Stop(double offset, BColor color) { this.offset = offset; this.color = color; }
    public double getOffset() { return offset; }
    public BColor getColor() { return color; }
    public String toString() { return BDouble.encode(offset) + "% " + color.encodeToString(); }
    final double offset;
    final BColor color;
  }

  /**
   * Gradient blends its stops from the left to the right edge.
   */
  public static class Gradient extends Paint
  {
    public Gradient(Stop[] stops) { this.stops = (Stop[])stops.clone(); }
    public Stop[] getStops() { return (Stop[])stops.clone(); }
    public String toString()
    {
      StringBuffer s = new StringBuffer("linearGradient(");
      for (int i=0; i<stops.length; ++i)
      {
        if (i > 0) s.append(", ");
        s.append(stops[i]);
      }
      return s.append(')').toString();
    }
    final Stop[] stops;
  }

  /**
   * Image fills with an image: drawn once at its alignment, or
   * tiled in both directions, along x only or along y only.
   */
  public static class Image extends Paint
  {
    public static final int NO_TILE = 0;
    public static final int TILE    = 1;
    public static final int TILE_X  = 2;
    public static final int TILE_Y  = 3;

    public static final int LEFT   = 0;
    public static final int CENTER = 1;
    public static final int RIGHT  = 2;

    public static final int TOP    = 0;
    public static final int MIDDLE = 1;
    public static final int BOTTOM = 2;

    public Image(BImage image, int tile, int halign, int valign)
    {
      this.image = image;
      this.tile = tile;
      this.halign = halign;
      this.valign = valign;
    }

    public BImage getImage() { return image; }
    public int getTile() { return tile; }
    public int getHalign() { return halign; }
    public int getValign() { return valign; }

    public String toString()
    {
      return "image(" + image.encodeToString() + ")" + TILES[tile] +
        " " + HALIGNS[halign] + " " + VALIGNS[valign];
    }

    public static final String[] TILES   = { "", " tile", " tileX", " tileY" };
    public static final String[] HALIGNS = { "left", "center", "right" };
    public static final String[] VALIGNS = { "top", "middle", "bottom" };

    final BImage image;
    final int tile, halign, valign;
  }

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BBrush NULL = new BBrush(new Solid(BColor.NULL));

  public static final BBrush DEFAULT = makeSolid(BColor.black);

  public static final Type TYPE = Sys.loadType(BBrush.class);
}
