/*
 * Supplies the Curium look for sliders: constant sizes for layout and the painting of the track
 * and the thumb, with no state of its own. paintTrack fills the track with the slider's own brush
 * or a theme colour, strokes a border, then adds inner bevel lines. paintThumb picks a drawing
 * routine by orientation, and each routine builds a five-point pointed thumb, fills and outlines
 * it, then adds highlight and shadow edges and a small grip mark. Colours come from the inherited
 * theme getters, and the enabled state switches which of them the border and shadow lines use.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.SliderTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.PolygonGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;
import javax.baja.ui.enums.BOrientation;

/**
 * Curium theme for BSlider.
 *
 */
public class CuriumSliderTheme extends CuriumWidgetTheme implements SliderTheme
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public CuriumSliderTheme()
  {
  }

////////////////////////////////////////////////////////////////
// Methods
////////////////////////////////////////////////////////////////

  /**
   * Get the fixed width for this theme used by the preferred size computation.
   *
   * @param slider the slider
   */
  public double getFixedWidth(BSlider slider)
  {
    // Constant for every slider; the slider argument is not read.
    return 17.0;
  }

  /**
   * Get the thumb width for this theme
   * @param slider the slider
   */
  public double getThumbWidth(BSlider slider)
  {
    // Constant for every slider; the slider argument is not read.
    return 11.0;
  }

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  /**
   * Paint a slider track.
   *
   * @param g the GX graphics context
   * @param slider the slider
   * @param track the bounds of the track
   */
  public void paintTrack(Graphics g, BSlider slider, RectGeom track)
  {
    // track background
    BBrush track_brush = slider.getTrackBrush();
    // When the slider's brush reports isNull, the theme's auxiliary colour fills the track
    // instead.
    g.setBrush(track_brush.isNull() ? getControlAuxiliary() : track_brush);
    g.fillRect(track.x, track.y, track.width, track.height);

    // bounding rect
    g.setBrush(slider.getEnabled() ? getControlForeground() : getControlShadow());
    // The border is stroked after the fill so the fill cannot cover it.
    g.strokeRect(track.x, track.y, track.width, track.height); // outer shadow

    // inner shadow
    g.setBrush(slider.getEnabled() ? getControlShadow() : getControlAuxiliary());
    // A darker line one pixel inside the top and left edges makes the track look sunken; a
    // disabled slider uses the lighter auxiliary colour here.
    g.strokeLine(track.x + 1, track.y + 1,
                 track.x + track.width - 1, track.y + 1);
    g.strokeLine(track.x + 1, track.y + 1,
                 track.x + 1, track.y + track.height - 1);
    // The bottom and right inner lines use the background colour; for a track at 0,0 sized 100 by
    // 6 the top line runs from (1,1) to (99,1) and the bottom from (2,5) to (99,5).
    g.setBrush(getControlBackground()); // inner shadow
    g.strokeLine(track.x + 2, track.y + track.height - 1,
                 track.x + track.width - 1, track.y + track.height - 1);
    g.strokeLine(track.x + track.width - 1, track.y + track.height - 1,
                 track.x + track.width - 1, track.y + 2);
  }

  /**
   * Paint a slider thumb.
   *
   * @param g the GX graphics context
   * @param slider the slider
   * @param thumb the bounds of the slider thumb
   */
  public void paintThumb(Graphics g, BSlider slider, RectGeom thumb)
  {
    // Any orientation other than horizontal is painted as vertical.
    if (slider.getOrientation() == BOrientation.horizontal)
    {
      paintThumbHoriz(g, slider, thumb);
    }
    else
    {
      paintThumbVert(g, slider, thumb);
    }
  }

  /**
   * The outline has a flat top and comes to a point at the bottom middle; for a thumb at 0,0 sized
   * 11 by 17 the points are (0,0), (0,11), (5,16), (10,11) and (10,0).
   */
  private final void paintThumbHoriz(Graphics g, BSlider slider, RectGeom thumb)
  {
    double x = thumb.x;
    double y = thumb.y;
    double w = thumb.width;
    double h = thumb.height;

    double[] xPoints = new double[5];
    double[] yPoints = new double[5];

    xPoints[0] = x;         yPoints[0] = y;
    xPoints[1] = x;         yPoints[1] = y+h-6;
    xPoints[2] = x+(w-1)/2; yPoints[2] = y+h-1;
    xPoints[3] = x+w-1;     yPoints[3] = y+h-6;
    xPoints[4] = x+w-1;     yPoints[4] = y;

    // The same polygon is filled and then stroked, so the outline sits on top of the fill.
    PolygonGeom triangle = new PolygonGeom(xPoints, yPoints, 5);
    BBrush thumb_brush = slider.getThumbBrush();
    g.setBrush(thumb_brush.isNull() ? getControlBackground() : thumb_brush);
    g.fill(triangle);

    g.setBrush(slider.getEnabled() ? getControlForeground() : getControlShadow());
    g.stroke(triangle); // outer shadow

    // highlight
    g.setBrush(getControlHighlight());
    // The highlight lines stop at width minus 3 and height minus 6, so they stay inside the
    // outline and end where the sloped edges begin.
    g.strokeLine(thumb.x + 1, thumb.y + 1,
                 thumb.x + thumb.width - 3, thumb.y + 1);
    g.strokeLine(thumb.x + 1, thumb.y + 1,
                 thumb.x + 1, thumb.y + thumb.height - 6);

    // shadow
    g.setBrush(slider.getEnabled() ? getControlShadow() : getControlAuxiliary());
    // The right inner edge and the lower-right slope are shaded to match the highlight on the
    // opposite sides.
    g.strokeLine(x+w-2, y+1, x+w-2, y+h-6);
    g.strokeLine(x+(w-1)/2, y+h-2, x+w-2, y+h-6);

    // The grip is drawn at fixed offsets 4 pixels in from the thumb's corner, whatever the thumb's
    // size.
    x = x + 4;
    y = y + 4;

    g.setBrush(getControlHighlight()); // '='
    g.strokeLine(x, y+1, x+2, y+1);
    g.strokeLine(x, y+5, x+2, y+5);

    // Shadow lines on rows y and y+4 sit above the highlight rows y+1 and y+5, with short vertical
    // ticks on the left, giving two small raised bars.
    g.setBrush(getControlShadow());  // '|'
    g.strokeLine(x, y, x, y+1);      // '='
    g.strokeLine(x, y+4, x, y+5);    // '='
    g.strokeLine(x, y, x+2, y);      // '='
    g.strokeLine(x, y+4, x+2, y+4);  // '='
  }

  /**
   * The outline has a flat left side and comes to a point at the middle of the right side; for 0,0
   * sized 17 by 11 the points are (0,0), (11,0), (16,5), (11,10) and (0,10).
   */
  private final void paintThumbVert(Graphics g, BSlider slider, RectGeom thumb)
  {
    double x = thumb.x;
    double y = thumb.y;
    double w = thumb.width;
    double h = thumb.height;

    double[] xPoints = new double[5];
    double[] yPoints = new double[5];
    xPoints[0] = x;               yPoints[0] = y;
    xPoints[1] = x+w-6;           yPoints[1] = y;
    xPoints[2] = x+w-1;           yPoints[2] = y+(h-1)/2;
    xPoints[3] = x+w-6;           yPoints[3] = y+h-1;
    xPoints[4] = x;               yPoints[4] = y+h-1;

    PolygonGeom triangle = new PolygonGeom(xPoints, yPoints, 5);
    BBrush thumb_brush = slider.getThumbBrush();
    g.setBrush(thumb_brush.isNull() ? getControlBackground() : thumb_brush);
    g.fill(triangle);

    g.setBrush(slider.getEnabled() ? getControlForeground() : getControlShadow());
    g.stroke(triangle); // outer shadow

    // highlight
    g.setBrush(getControlHighlight());
    // Highlight along the top edge and down the left edge.
    g.strokeLine(x+1, y+1, x+w - 6, y + 1);
    g.strokeLine(x+1, y+1, x + 1, y + h - 3);

    // shadow
    g.setBrush(slider.getEnabled() ? getControlShadow() : getControlAuxiliary());
    // The bottom edge and the lower-right slope take the shadow colour.
    g.strokeLine(x+1, y+h-2, x+w - 6, y + h - 2);
    g.strokeLine(x+w-2, y+(h-1)/2, x+w-6, y+h-2);

    x = x + 4;
    y = y + 4;

    // The grip is turned a quarter turn: highlight columns at x+1 and x+5, with shadow columns at
    // x and x+4.
    g.setBrush(getControlHighlight()); // '|'
    g.strokeLine(x+1, y, x+1, y+2);
    g.strokeLine(x+5, y, x+5, y+2);

    g.setBrush(getControlShadow());  // '='
    g.strokeLine(x, y, x+1, y);      // '|'
    g.strokeLine(x+4, y, x+5, y);    // '|'
    g.strokeLine(x, y, x, y+2);      // '|'
    g.strokeLine(x+4, y, x+4, y+2);  // '|'

  }

}
