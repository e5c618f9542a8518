/*
 * Paints a drop-down's sunken 2-unit border, its arrow button and its background. The six-argument
 * paintBorder draws in local coordinates by translating the graphics to x,y and translating back
 * at the end, and the two-argument form calls it with the widget's full bounds. The button is a
 * bevelled box with a downward arrow from CuriumThemeUtils. Disabled widgets get the control
 * background, and the normal background uses the window background.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.DropDownTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BWidget;

/**
 * CuriumDropDownTheme
 * 
 */
public class CuriumDropDownTheme
        extends CuriumWidgetTheme
        implements DropDownTheme {

  public BInsets getBorderInsets() { return insets; }

  public void paintBorder(Graphics g, BWidget widget)
  {
    paintBorder(g, widget, 0, 0, widget.getWidth(), widget.getHeight());
  }

  public void paintBorder(Graphics g, BWidget widget, double x, double y, double w, double h)
  {
    // Translation is skipped when the origin is already 0,0, and the matching test at the end
    // undoes it, so the caller's transform comes back unchanged.
    if((x != 0) || (y != 0)) g.translate(x, y);
    // The border is painted as disabled if either the widget or its parent widget is disabled.
    boolean enabled = widget.isEnabled() && widget.getParentWidget().isEnabled();

    // outline
    if (enabled) g.setBrush(getControlForeground());
    else g.setBrush(getControlShadow());
    // The dark outline is inset one unit, with shadow on the outer top and left and highlight on
    // the outer bottom and right, which fills the 2-unit insets with a sunken edge.
    g.strokeRect(1, 1, w - 3, h - 3);

    // top/left shadow
    if (enabled) g.setBrush(getControlShadow());
    else g.setBrush(getControlAuxiliary());
    g.strokeLine(0, 0, w - 1, 0);
    g.strokeLine(0, 0, 0, h - 1);

    // bottom/right highlight
    g.setBrush(getControlHighlight());
    g.strokeLine(w - 1, 1, w - 1, h - 1);
    g.strokeLine(1, h - 1, w - 1, h - 1);

    if((x != 0) || (y != 0)) g.translate(-x, -y);
  }

  public void paintButton(Graphics g, BWidget widget, RectGeom r, boolean isDepressed)
  {
    // Grows the box one unit up and left while keeping the right and bottom edges. For example, r
    // = (50,2,16,16) gives x 49 to 66 and y 1 to 18.
    double x = r.x - 1;
    double y = r.y - 1;
    double w = r.width + 1;
    double h = r.height + 1;

    // background
    g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);

    // outline
    if (widget.getEnabled()) g.setBrush(getControlForeground());
    else g.setBrush(getControlShadow());
    g.strokeRect(x, y, w, h);

    // top
    if(isDepressed) g.setBrush(getControlShadow());
    else g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y + 1, x + w - 2, y + 1);
    g.strokeLine(x + 1, y + 1, x + 1, y + h - 1);

    // bottom
    if (widget.getEnabled()) g.setBrush(getControlShadow());
    else g.setBrush(getControlAuxiliary());
    g.strokeLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    g.strokeLine(x + 1, y + h - 1, x + w - 1, y + h - 1);

    // arrow
    if (widget.getEnabled()) g.setBrush(getControlForeground());
    else g.setBrush(getControlShadow());
    // When depressed, the arrow moves one unit down and right, matching the shadowed top bevel.
    int off = isDepressed ? 1 : 0;
    int dir = CuriumThemeUtils.DOWN;
    CuriumThemeUtils.paintArrow(g, dir, x + off, y + off, w, h);
  }

  public void paintBackground(Graphics g, BWidget w)
  {
    g.setBrush(getWindowBackground());
    g.fillRect(0, 0, w.getWidth(), w.getHeight());
  }

  public BBrush getDisabledBackgroundBrush(BWidget w)
  {
    return getControlBackground();
  }

  ///////////////////////////////////////////////////////////////
  // Attributes
  ///////////////////////////////////////////////////////////////

  static BInsets insets = BInsets.make(2, 2, 2, 2);

}
