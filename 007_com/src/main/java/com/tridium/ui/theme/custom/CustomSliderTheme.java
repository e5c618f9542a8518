/*
 * Themes the slider: the track is a sunken rectangle and the thumb is a five-sided pointer with a
 * small grip mark. The slider's own track and thumb brushes are used when they are not null;
 * otherwise the theme's control background or the "thumb background-color" style takes their
 * place. The pointer faces down on horizontal sliders and right on vertical ones. The track and
 * thumb widths start at 17 and 11, and are then registered from the "track width" and "thumb
 * width" keys under the "slider" node.
 */
package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.SliderTheme;
import com.tridium.ui.theme.custom.nss.NSS;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;
import javax.baja.ui.enums.BOrientation;

/**
 * <code>CustomSliderTheme</code> standard implementation of
 * platform neutral slider theme.
 *
 */
public class CustomSliderTheme
  extends CustomWidgetTheme
  implements SliderTheme
{
/////////////////////////////////////////////////////////////////
// CustomSliderTheme
/////////////////////////////////////////////////////////////////

  String getNSSSelector() { return "slider"; }

  /**
   * These overloads ignore the slider, so every slider shares one track width and one thumb width.
   */
  public double getFixedWidth(BSlider s) { return getFixedWidth(); }
  public double getThumbWidth(BSlider s) { return getThumbWidth(); }

  public double getFixedWidth() { return fixedWidth; }
  public void setFixedWidth(double fw) { fixedWidth=fw; }

  public double getThumbWidth() { return thumbWidth; }
  public void setThumbWidth(double tw) { thumbWidth=tw; }

  /**
   * Fills and outlines all of r, then draws shadow lines on the top and left and highlight lines
   * on the bottom and right, one pixel inside. Dark top-left and light bottom-right make the track
   * look sunken. The outline here uses the full width and height, not width-1 and height-1.
   */
  public void paintTrack(Graphics g, BSlider s, RectGeom r)
  {
    BBrush brush = s.getTrackBrush();
    // A null track brush on the slider means it has no brush of its own, so the theme's control
    // background is used.
    if (brush.isNull()) brush = getControlBackground(s);
    g.setBrush(brush);
    g.fillRect(r.x, r.y, r.width, r.height);
    g.setBrush(getControlForeground(s));
    g.strokeRect(r.x, r.y, r.width, r.height);

    g.setBrush(getControlShadow(s));
    g.strokeLine(r.x+1, r.y+1, r.x+r.width-1, r.y+1);
    g.strokeLine(r.x+1, r.y+1, r.x+1, r.y+r.height-1);
    g.setBrush(getControlHighlight(s));
    g.strokeLine(r.x+2, r.y+r.height-1, r.x+r.width-1, r.y+r.height-1);
    g.strokeLine(r.x+r.width-1, r.y+r.height-1, r.x+r.width-1, r.y+2);
  }

  public void paintThumb(Graphics g, BSlider s, RectGeom r)
  {
    if (s.getOrientation() == BOrientation.horizontal)
      paintThumbHoriz(g, s, r);
    else
      paintThumbVert(g, s, r);
  }

  private final void paintThumbHoriz(Graphics g, BSlider s, RectGeom r)
  {
    double rx = r.x;
    double ry = r.y;
    double rw = r.width;
    double rh = r.height;

    double[] tx = new double[5];
    double[] ty = new double[5];
    // The pointer has square top corners and a tip at the bottom centre. For rw=11 and rh=17 the
    // sides end at ry+11, and the tip is at rx+5, ry+16. The 6-pixel rise from tip to shoulder
    // sets the slant of the two bottom edges.
    tx[0]=rx;            ty[0]=ry;
    tx[1]=rx;            ty[1]=ry+rh-6;
    tx[2]=rx+(rw-1)/2;   ty[2]=ry+rh-1;
    tx[3]=rx+rw-1;       ty[3]=ry+rh-6;
    tx[4]=rx+rw-1;       ty[4]=ry;

    PolygonGeom thumb = new PolygonGeom(tx,ty,5);

    BBrush brush = s.getThumbBrush();
    if (brush.isNull()) brush = (BBrush)select(s, "thumb background-color");
    g.setBrush(brush);
    g.fill(thumb);
    g.setBrush((BBrush)select(s, "thumb outline"));
    g.stroke(thumb);

    // The highlight runs along the top and left edges. The shadow runs along the right edge and
    // the lower-right slant, so the pointer looks raised.
    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(r.x+1,r.y+1,r.x+r.width-3,r.y+1);
    g.strokeLine(r.x+1,r.y+1,r.x+1,r.y+r.height-6);

    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(rx+rw-2,ry+1,rx+rw-2,ry+rh-6);
    g.strokeLine(rx+(rw-1)/2,ry+rh-2,rx+rw-2,ry+rh-6);

    // The grip mark is drawn at a fixed 4-pixel inset from the thumb's corner, whatever the
    // thumb's size. It is two small L-shaped marks, 4 pixels apart.
    double x = rx+4;
    double y = ry+4;

    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(x,   y+1,       x+2, y+1);
    g.strokeLine(x,   y+5,       x+2, y+5);

    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(x,   y,         x,   y+1);
    g.strokeLine(x,   y+4,       x,   y+5);
    g.strokeLine(x,   y,         x+2, y);
    g.strokeLine(x,   y+4,       x+2, y+4);
  }

  private final void paintThumbVert(Graphics g, BSlider s, RectGeom r)
  {
    double rx = r.x;
    double ry = r.y;
    double rw = r.width;
    double rh = r.height;

    double[] tx = new double[5];
    double[] ty = new double[5];
    // This is the horizontal pointer rotated: square left corners and a tip at the right centre.
    // The shoulders are 6 pixels in from the right edge.
    tx[0]=rx;            ty[0]=ry;
    tx[1]=rx+rw-6;       ty[1]=ry;
    tx[2]=rx+rw-1;       ty[2]=ry+(rh-1)/2;
    tx[3]=rx+rw-6;       ty[3]=ry+rh-1;
    tx[4]=rx;            ty[4]=ry+rh-1;

    PolygonGeom thumb = new PolygonGeom(tx,ty,5);

    BBrush brush = s.getThumbBrush();
    if (brush.isNull()) brush = (BBrush)select(s, "thumb background-color");
    g.setBrush(brush);
    g.fill(thumb);
    g.setBrush((BBrush)select(s, "thumb outline"));
    g.stroke(thumb);

    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(rx+1,ry+1,rx+rw-6,ry+1);
    g.strokeLine(rx+1,ry+1,rx+1,ry+rh-3);

    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(rx+1,ry+rh-2,rx+rw-6,ry+rh-2);
    g.strokeLine(rx+rw-2,ry+(rh-1)/2,rx+rw-6,ry+rh-2);

    // The grip is the same two marks as in the horizontal case, but laid out across x instead of
    // y.
    double x = rx+4;
    double y = ry+4;

    g.setBrush((BBrush)select(s, "thumb highlight"));
    g.strokeLine(x+1,   y,       x+1, y+2);
    g.strokeLine(x+5,   y,       x+5, y+2);

    g.setBrush((BBrush)select(s, "thumb shadow"));
    g.strokeLine(x,     y,       x+1, y);
    g.strokeLine(x+4,   y,       x+5, y);
    g.strokeLine(x,     y,       x, y+2);
    g.strokeLine(x+4,   y,       x+4, y+2);
  }


/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////

  private double fixedWidth;
  private double thumbWidth;

/////////////////////////////////////////////////////////////////
// Constructor
/////////////////////////////////////////////////////////////////

  {
    // initDefaults runs first, so 17 and 11 are the widths unless the registrations that follow
    // set them. Unlike the other themes, these registrations give no fallback text.
    this.initDefaults();
    NSS nss = getNSS();
    NSS slider = nss.selectNode("slider");
    reg(slider, "fixedWidth",  "track width");
    reg(slider, "thumbWidth",  "thumb width");
  }

  private final void initDefaults()
  {
    this.fixedWidth = 17.0;
    this.thumbWidth = 11.0;
  }
}
