package javax.baja.gx;

import com.tridium.gx.GxEnv;
import com.tridium.gx.ImagePeer;

import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BImage is an image made from a list of ords to image files,
 * drawn as layers one over the other, or an image in memory.
 * It encodes as its ord list, or "null".  Loading and pixels
 * come from the ImagePeer of the GxEnv.
 */
public final class BImage
  extends BSimple
{

////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public static BImage make(BOrdList ords)
  {
    if (ords.isNull()) return NULL;
    return new BImage(ords, null, null);
  }

  public static BImage make(BOrd ord)
  {
    return make(BOrdList.make(ord));
  }

  public static BImage make(String ords)
  {
    if (ords.equals("null")) return NULL;
    return make(BOrdList.make(ords));
  }

  public static BImage make(BIcon icon)
  {
    if (icon == null) return NULL;
    return make(icon.getOrdList());
  }

  /**
   * Make a blank image in memory to paint on.
   */
  public static BImage make(double width, double height)
  {
    return GxEnv.get().makeImage(width, height);
  }

  /**
   * Make an image in memory from the peer of a GxEnv.
   */
  public static BImage make(ImagePeer peer)
  {
    return new BImage(BOrdList.NULL, peer, null);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BOrdList getOrdList() { return ords; }

  /**
   * The ords are used as they are given, so they should be absolute.
   */
  public BOrdList getAbsoluteOrdList() { return ords; }

  public boolean isNull() { return this == NULL; }

  /**
   * Get the image of the same files scaled by the scales of the
   * transform, which only the files' images take; an image in
   * memory is drawn through the transform into a new one.
   */
  public BImage transform(BTransform transform)
  {
    double sx = scale == null ? 1 : scale.getX(), sy = scale == null ? 1 : scale.getY();
    for (int i=0; i<transform.size(); ++i)
      if (transform.getTransform(i) instanceof BTransform.Scale)
      {
        sx *= ((BTransform.Scale)transform.getTransform(i)).getX();
        sy *= ((BTransform.Scale)transform.getTransform(i)).getY();
      }
    if (ords.isNull())
    {
      BImage x = make(Math.max(1, Math.round(getWidth() * sx)), Math.max(1, Math.round(getHeight() * sy)));
      Graphics g = x.getGraphics();
      g.transform(transform);
      g.drawImage(this, 0, 0);
      g.dispose();
      return x;
    }
    return new BImage(ords, null, new BTransform.Scale(sx, sy));
  }

  /**
   * The scale to load the files at, or null.
   */
  public BTransform.Scale getScale() { return scale; }

  public double getWidth() { return peer().getWidth(); }

  public double getHeight() { return peer().getHeight(); }

  public boolean isLoaded() { return peer().isLoaded(); }

  /**
   * Block until the image is loaded and return this.
   */
  public BImage sync()
  {
    peer().sync();
    return this;
  }

  /**
   * Get a graphics to paint on an image in memory.
   */
  public Graphics getGraphics() { return peer().getGraphics(); }

  /**
   * Get this image grayed out, made on first use.
   */
  public BImage getDisabledImage()
  {
    if (disabled == null) disabled = filter(true);
    return disabled;
  }

  /**
   * Get this image lightened, made on first use.
   */
  public BImage getHighlightedImage()
  {
    if (highlighted == null) highlighted = filter(false);
    return highlighted;
  }

  private BImage filter(boolean gray)
  {
    sync();
    int[] pixels = peer().getPixels();
    for (int i=0; i<pixels.length; ++i)
    {
      int p = pixels[i];
      int a = p >>> 24, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
      if (gray)
      {
        int v = (r*30 + g*59 + b*11) / 100;
        r = g = b = 128 + v/2;
      }
      else
      {
        r = (r + 255) / 2; g = (g + 255) / 2; b = (b + 255) / 2;
      }
      pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
    }
    BImage x = make(getWidth(), getHeight());
    x.peer().setPixels(pixels);
    return x;
  }

  /**
   * Get the ImagePeer of the current GxEnv, made on first use.
   */
  public ImagePeer peer()
  {
    if (peer == null) peer = GxEnv.get().makeImagePeer(this);
    return peer;
  }

////////////////////////////////////////////////////////////////
// BSimple
////////////////////////////////////////////////////////////////

  public int hashCode() { return ords.hashCode() ^ (scale == null ? 0 : scale.toString().hashCode()); }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof BImage)) return false;
    BImage x = (BImage)obj;
    if (ords.isNull() || x.ords.isNull()) return this == x;
    return ords.equals(x.ords) && (scale == null ? x.scale == null : scale.equals(x.scale));
  }

  public String encodeToString()
  {
    return ords.encodeToString();
  }

  public BObject decodeFromString(String s)
    throws IOException
  {
    return make(s);
  }

  public Type getType() { return TYPE; }

  private BImage(BOrdList ords, ImagePeer peer, BTransform.Scale scale)
  {
    this.ords = ords;
    this.peer = peer;
    this.scale = scale;
  }

  private final BOrdList ords;
  private final BTransform.Scale scale;
  private ImagePeer peer;
  private BImage disabled, highlighted;

  public static final BImage NULL = new BImage(BOrdList.NULL, null, null);
  public static final BImage DEFAULT = NULL;

  public static final Type TYPE = Sys.loadType(BImage.class);
}
