/*
 * Previews an image file as the picture centered above two centered labels: the bold display name
 * and the pixel dimensions. The picture is shrunk to fit when needed. doPrepare loads and lays out
 * everything once, and doPaint only draws from the stored image and positions.
 */
package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

public class ImagePreviewRenderer
  extends PreviewRenderer
{
  
  public void doPrepare(double width, double height)
  {
    ///////////////////////////////////////////////
    // prepare image
    ///////////////////////////////////////////////

    image = BImage.make(file.getNavOrd());
    image.sync();
    
    // prepare information to be painted
    name  = file.getNavDisplayName(null);
    // The dimensions label is built before any scaling, so it reports the image's own size rather
    // than the size shown.
    size  = new StringBuffer()
      .append((int)image.getWidth())
      .append('x')
      .append((int)image.getHeight())
      .toString();

    BFont font = Theme.widget().getTextFont();
    BFont bold = Theme.widget().getBoldText();
    double ta = font.getAscent();
    double th = font.getHeight();
    double nw = bold.width(name);
    double sw = font.width(size);
    double iw = image.getWidth();
    double ih = image.getHeight();
    // The usable area leaves a one-pixel margin on each axis and, vertically, room for the two
    // label lines.
    double cw = width-2;
    double ch = height-2-th*2;

    // if image is too large to display, then scale it
    if (iw > cw || ih > ch)
    {
      double scaleX = cw / iw;
      double scaleY = ch / ih;
      // Taking the smaller factor keeps the aspect ratio and fits both sides, and images that
      // already fit are never enlarged; with cw 198, ch 124 and a 400x200 image, the factors are
      // 0.495 and 0.62, so the result is 198x99.
      double scale  = Math.min(scaleX, scaleY);
      image = image.transform( BTransform.makeScale(scale, scale) );
    }
    iw = image.getWidth();
    ih = image.getHeight();

    // Image and labels are centered as one block: the image top is half the space left after the
    // image and two text lines, and each label follows one line lower.
    imageBounds.set( (width-iw)/2, (height-ih-th*2)/2, iw, ih );
    nameLoc.set( (width-nw)/2, imageBounds.y+ih+ta );
    sizeLoc.set( (width-sw)/2, imageBounds.y+ih+th+ta );
  }
  
  public void doPaint(Graphics g)
  {
    g.setBrush(BColor.black);
    
    g.setFont(Theme.widget().getBoldText());
    g.drawString(name,nameLoc.x,nameLoc.y);

    g.setFont(Theme.widget().getTextFont());
    g.drawString(size,sizeLoc.x,sizeLoc.y);

    if (image != null)
    {
      g.drawImage(image, imageBounds.x, imageBounds.y);
    }
  }
  
  ///////////////////////////////////////////////
  // Slots
  ///////////////////////////////////////////////
  
  BImage image;
  RectGeom imageBounds;
  Point nameLoc;
  Point sizeLoc;
  
  String name; 
  String size;   

  ///////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////
  
  private final void init()
  {
    imageBounds = new RectGeom();
    nameLoc = new Point();
    sizeLoc = new Point();
    
    name = "";
    size = ""; 
  }  

  public ImagePreviewRenderer(BWidget parent)
  {
    super(parent);
    init();
  }

}
