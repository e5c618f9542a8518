package javax.baja.gx;

import com.tridium.gx.FontPeer;
import com.tridium.gx.GxEnv;
import com.tridium.gx.parser.Parser;

import java.io.IOException;

import javax.baja.sys.BDouble;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFont is an immutable font: name, size in points and style.
 * It encodes as "[bold ][italic ]<size>pt <name>",
 * e.g. "bold 11pt SansSerif", or "null".  Metrics come from
 * the FontPeer of the GxEnv.
 */
public final class BFont
  extends BSimple
{
  public static final int BOLD   = 1;
  public static final int ITALIC = 2;

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BFont make(String name, double size, int style)
  {
    return new BFont(name, size, style);
  }

  public static BFont make(String name, double size)
  {
    return new BFont(name, size, 0);
  }

  /**
   * Parse from string.  If s is not valid throw IllegalArgumentException.
   */
  public static BFont make(String s)
  {
    if (s.equals("null")) return NULL;
    Parser parser = new Parser(s);
    BFont font = parser.parseFont();
    if (font == null || !parser.isEnd()) throw new IllegalArgumentException(s);
    return font;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public String getName() { return name; }
  public double getSize() { return size; }
  public int getStyle() { return style; }
  public boolean isBold() { return (style & BOLD) != 0; }
  public boolean isItalic() { return (style & ITALIC) != 0; }
  public boolean isNull() { return this == NULL; }

////////////////////////////////////////////////////////////////
// Metrics
////////////////////////////////////////////////////////////////

  public double getAscent() { return peer().getAscent(); }
  public double getDescent() { return peer().getDescent(); }
  public double getHeight() { return peer().getHeight(); }
  public double width(String s) { return peer().width(s); }

  /**
   * Get the FontPeer of the current GxEnv, made on first use.
   */
  public FontPeer peer()
  {
    if (peer == null) peer = GxEnv.get().makeFontPeer(this);
    return peer;
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public int hashCode() { return encodeToString().hashCode(); }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BFont)) return false;
    BFont f = (BFont)obj;
    return name.equals(f.name) && size == f.size && style == f.style && isNull() == f.isNull();
  }

  public String encodeToString()
  {
    if (isNull()) return "null";
    StringBuffer s = new StringBuffer();
    if (isBold()) s.append("bold ");
    if (isItalic()) s.append("italic ");
    if (size == (int)size) s.append((int)size); else s.append(BDouble.encode(size));
    return s.append("pt ").append(name).toString();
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
      throw new IOException("Invalid font: " + s);
    }
  }

  public Type getType() { return TYPE; }

  private BFont(String name, double size, int style)
  {
    this.name = name;
    this.size = size;
    this.style = style;
  }

  private final String name;
  private final double size;
  private final int style;
  private FontPeer peer;

  public static final BFont NULL = new BFont("sans-serif", 12, 0);
  public static final BFont DEFAULT = make("sans-serif", 12, 0);

  public static final Type TYPE = Sys.loadType(BFont.class);
}
