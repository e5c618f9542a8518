// Stand-in for the host Hx framework's helpers: writes an image tag whose source the web service serves through /ord?.
package javax.baja.hx;

import javax.baja.gx.BImage;

public class HxUtil
{
  /** Writes an img tag for the image's first ord, with the given attributes. */
  public static void makeImage(BImage image, String attributes, HxOp op)
  {
    String src = image.getOrdList().size() == 0 ? "" : "/ord?" + image.getOrdList().get(0);
    op.getHtmlWriter().w("<img src='").safe(src).w("' alt='' ").w(attributes).w("/>");
  }
}
