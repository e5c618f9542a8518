/*
 * Draws a slider in the Palladium look: a bevelled track rectangle and a thumb drawn as a
 * five-point pentagon with a small grip mark. The slider supplies the track and thumb rectangles,
 * and paintThumb picks the horizontal or vertical shape from the slider's orientation. Each paint
 * step chooses its brush from the slider's enabled state, and a custom track or thumb brush on the
 * slider replaces the theme's fill colour.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.SliderTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;
import javax.baja.ui.enums.BOrientation;

/**
 * PalladiumSliderTheme
 *
 */
public class PalladiumSliderTheme  
  extends PalladiumWidgetTheme
  implements SliderTheme
{
  /**
   * Fixed cross-axis size of the slider; unlike the thumb width it ignores the slider passed in.
   */
  public double getFixedWidth(BSlider slider)
  {
    return 17;
  }
  
  /**
   * Width of the thumb along the track, which paintThumbHoriz uses as the width of its pentagon.
   */
  public double getThumbWidth(BSlider slider)
  {
    return 11;
  }
   
  public void paintTrack(Graphics g, BSlider slider, RectGeom r)
  {
    BBrush trackBrush = slider.getTrackBrush();
    // A null track brush on the slider falls back to the theme's auxiliary colour, so the fill
    // always has a brush.
    g.setBrush(trackBrush.isNull() ? getControlAuxiliary() : trackBrush);
    g.fillRect(r.x, r.y, r.width, r.height);

    // A disabled slider gets a shadow outline instead of the foreground one, so the track looks
    // greyed out.
    if (slider.getEnabled() == true)
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
    
    g.strokeRect(r.x, r.y, r.width, r.height);

    if (slider.getEnabled() == true)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    
    // A dark inner line along the top and left edges and a background line along the bottom and
    // right make the track look sunken.
    g.strokeLine(r.x + 1, r.y + 1, r.x + r.width - 1, r.y + 1);
    g.strokeLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 1);
    g.setBrush(getControlBackground());
    g.strokeLine(r.x + 2, r.y + r.height - 1, r.x + r.width - 1, r.y + r.height - 1);
    g.strokeLine(r.x + r.width - 1, r.y + r.height - 1, r.x + r.width - 1, r.y + 2);
  }
  
  public void paintThumb(Graphics g, BSlider slider, RectGeom r)
  {  
    // Any orientation other than horizontal gets the vertical thumb shape.
    if (slider.getOrientation() == BOrientation.horizontal)
      paintThumbHoriz(g, slider, r);
    else
      paintThumbVert(g, slider, r);
  }
  
  private final void paintThumbHoriz(Graphics g, BSlider slider, RectGeom r)
  {
    double x = r.x;
    double y = r.y;
    double w = r.width;
    double h = r.height;

    double[] xPts = new double[5];
    double[] yPts = new double[5];

    // The points trace a shield that points down. With r at the origin, w=11 and h=17 they are
    // (0,0), (0,11), (5,16), (10,11), (10,0), so the tip sits in the middle at (w-1)/2.
    xPts[0] = x; yPts[0] = y;
    xPts[1] = x; yPts[1] = y + h - 6;
    xPts[2] = x + (w - 1) / 2; yPts[2] = y + h - 1;
    xPts[3] = x + w - 1; yPts[3] = y + h - 6;
    xPts[4] = x + w - 1; yPts[4] = y;
    PolygonGeom pg = new PolygonGeom(xPts, yPts, 5);

    BBrush b = slider.getThumbBrush();
    g.setBrush(b.isNull() ? getControlBackground() : b);
    g.fill(pg);

    if (slider.getEnabled())
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
    g.stroke(pg);

    // A highlight along the top and left and a shadow along the right edge and the lower right
    // slope make the thumb look raised.
    g.setBrush(getControlHighlight());
    g.strokeLine(r.x + 1, r.y + 1, r.x + r.width - 3, r.y + 1);
    g.strokeLine(r.x + 1, r.y + 1, r.x + 1, r.y + r.height - 6);

    if (slider.getEnabled())
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    g.strokeLine(x + w - 2, y + 1, x + w - 2, y + h - 6);
    g.strokeLine(x + (w - 1) / 2, y + h - 2, x + w - 2, y + h - 6);


    // The grip sits 4 px in from the thumb's top-left corner. It is two 3-px ridges 4 px apart,
    // each with a shadow line above and on the left and a highlight line below.
    x += 4;
    y += 4;
    g.setBrush(getControlHighlight());
    g.strokeLine(x, y + 1, x + 2, y + 1);
    g.strokeLine(x, y + 5, x + 2, y + 5);
    g.setBrush(getControlShadow());
    g.strokeLine(x, y, x, y + 1);
    g.strokeLine(x, y + 4, x, y + 5);
    g.strokeLine(x, y, x + 2, y);
    g.strokeLine(x, y + 4, x + 2, y + 4);
  }

  /**
   * This is the horizontal thumb turned on its side, pointing right. Its tip is at (w-1)/2 down
   * the thumb, and the grip ridges run vertically at x and x+4.
   */
  private final void paintThumbVert(Graphics g, BSlider slider, RectGeom r)
  {
    double x = r.x;
    double y = r.y;
    double w = r.width;
    double h = r.height;

    double[] xPts = new double[5];
    double[] yPts = new double[5];
    
    xPts[0] = x; yPts[0] =  y;
    xPts[1] = x + w - 6; yPts[1] = y;
    xPts[2] = x + w - 1; yPts[2] = y +(h - 1) / 2;
    xPts[3] = x + w - 6; yPts[3] = y + h - 1;
    xPts[4] = x; yPts[4] = y + h - 1;
    PolygonGeom pg = new PolygonGeom(xPts, yPts, 5);

    BBrush b = slider.getThumbBrush();
    g.setBrush(b.isNull() ? getControlBackground() : b);
    g.fill(pg);

    if (slider.getEnabled())
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());
    g.stroke(pg);

    g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y + 1, x + w - 6, y + 1);
    g.strokeLine(x + 1, y + 1, x + 1, y + h - 3);

    if (slider.getEnabled())
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());
    g.strokeLine(x + 1, y + h - 2, x + w - 6, y + h - 2);
    g.strokeLine(x + w - 2, y + (h - 1) / 2, x + w - 6, y + h - 2);

    x += 4;
    y += 4;
    g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y    , x + 1, y + 2);
    g.strokeLine(x + 5, y    , x + 5, y + 2);
    g.setBrush(getControlShadow());
    g.strokeLine(x    , y    , x + 1, y    );
    g.strokeLine(x + 4, y    , x + 5, y    );
    g.strokeLine(x    , y    , x    , y + 2);
    g.strokeLine(x + 4, y    , x + 4, y + 2);
  }
}
