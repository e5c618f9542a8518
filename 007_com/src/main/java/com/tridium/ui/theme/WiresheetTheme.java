package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

/**
 * WiresheetTheme is the look of the wire sheet: its canvas, the
 * component glyphs on it and its thumbnail.
 */
public interface WiresheetTheme
  extends WidgetTheme
{
  public interface Canvas
  {
    public BBrush getBackground(IStylable widget);

    public BBrush getGridColor(IStylable widget);

    public BBrush getOutline(IStylable widget);
  }

  public interface Glyph
  {
    public BBrush getSelectionBackground(IStylable widget);

    public BBrush getSelectionForeground(IStylable widget);

    public BFont getTitleFont(IStylable widget);

    public BFont getSubtitleFont(IStylable widget);

    public BFont getFont(IStylable widget);

    public BBrush getOutline(IStylable widget);

    public BBrush getBackground(IStylable widget);

    public BBrush getFontColor(IStylable widget);
  }

  public interface Thumbnail
  {
    public BBrush getBackground(IStylable widget);

    public BBrush getForeground(IStylable widget);

    public BBrush getOutline(IStylable widget);
  }
}
