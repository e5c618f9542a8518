package com.tridium.ui.theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BSlider;

/**
 * SliderTheme is the look of the Slider widgets.
 */
public interface SliderTheme
  extends WidgetTheme
{
  public double getFixedWidth(BSlider slider);

  public double getThumbWidth(BSlider slider);

  public void paintThumb(Graphics g, BSlider slider, RectGeom r);

  public void paintTrack(Graphics g, BSlider slider, RectGeom r);
}
