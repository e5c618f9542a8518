package javax.baja.gx;

import com.tridium.gx.parser.Parser;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BColor is an immutable 32 bit ARGB color.  It encodes as
 * "#rrggbb" when opaque, else "#aarrggbb", or "null".
 */
public final class BColor
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  /**
   * Make an opaque color from its 0xrrggbb value; the top byte is ignored.
   */
  public static BColor make(int rgb)
  {
    return new BColor(0xff000000 | rgb);
  }

  public static BColor make(int red, int green, int blue)
  {
    return make(red, green, blue, 255);
  }

  public static BColor make(int red, int green, int blue, int alpha)
  {
    return new BColor(((alpha & 0xff) << 24) | ((red & 0xff) << 16) | ((green & 0xff) << 8) | (blue & 0xff));
  }

  /**
   * Parse "#rgb", "#rrggbb", "#aarrggbb", "rgb(r,g,b)", "rgba(r,g,b,a)"
   * or a color name.  If s is not valid throw IllegalArgumentException.
   */
  public static BColor make(String s)
  {
    if (s.equals("null")) return NULL;
    Parser parser = new Parser(s);
    BColor c = parser.parseColor();
    if (c == null || !parser.isEnd()) throw new IllegalArgumentException(s);
    return c;
  }

  /**
   * Get the color constant of the given name, or null.
   */
  public static BColor getNamed(String name)
  {
    for (int i=0; i<names.length; ++i)
      if (names[i].equalsIgnoreCase(name)) return colors[i];
    return null;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public int getRed()   { return (argb >> 16) & 0xff; }
  public int getGreen() { return (argb >> 8) & 0xff; }
  public int getBlue()  { return argb & 0xff; }
  public int getAlpha() { return (argb >>> 24) & 0xff; }
  public int getArgb()  { return argb; }

  public boolean isNull() { return this == NULL; }

  /**
   * Get a solid brush of this color.
   */
  public BBrush toBrush()
  {
    if (brush == null) brush = BBrush.makeSolid(this);
    return brush;
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public int hashCode() { return argb; }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BColor)) return false;
    BColor c = (BColor)obj;
    return argb == c.argb && isNull() == c.isNull();
  }

  public String encodeToString()
  {
    if (isNull()) return "null";
    if (getAlpha() == 255) return String.format("#%06x", argb & 0xffffff);
    return String.format("#%08x", argb);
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
      throw new IOException("Invalid color: " + s);
    }
  }

  public Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// Private
////////////////////////////////////////////////////////////////

  private BColor(int argb)
  {
    this.argb = argb;
  }

  private final int argb;
  private BBrush brush;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  public static final BColor black         = make(0x000000);
  public static final BColor white         = make(0xffffff);
  public static final BColor gray          = make(0x808080);
  public static final BColor darkGray      = make(0xa9a9a9);
  public static final BColor lightGray     = make(0xd3d3d3);
  public static final BColor red           = make(0xff0000);
  public static final BColor green         = make(0x008000);
  public static final BColor blue          = make(0x0000ff);
  public static final BColor yellow        = make(0xffff00);
  public static final BColor darkSlateBlue = make(0x483d8b);
  public static final BColor lightSkyBlue  = make(0x87cefa);
  public static final BColor transparent   = make(0, 0, 0, 0);

  private static final String[] names =
    { "black", "white", "gray", "darkGray", "lightGray", "red", "green", "blue", "yellow", "darkSlateBlue", "lightSkyBlue", "transparent" };
  private static final BColor[] colors =
    { black, white, gray, darkGray, lightGray, red, green, blue, yellow, darkSlateBlue, lightSkyBlue, transparent };

  public static final BColor NULL = new BColor(0);
  public static final BColor DEFAULT = black;

  public static final Type TYPE = Sys.loadType(BColor.class);
}
