/*
 * Palladium checkbox look: plain text, no label offset, and padding whose wide side of 2 + 13 + 3
 * = 18 pixels leaves room for the box. paintBackground draws the widget's own background if it has
 * one, then a 13-pixel box at the left edge, centred vertically, with a two-tone bevel. A check
 * glyph is added when selected, and a focus rectangle only when the box has focus and non-empty
 * text.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.CheckBoxTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * PalladiumCheckBoxTheme is the CheckBoxTheme
 * implementation used for the Palladium theme.
 *
 */
public class PalladiumCheckBoxTheme
  extends PalladiumToggleButtonTheme
  implements CheckBoxTheme
{


  /**
   * Use normal padding
   */
  public IInsets getPadding(BAbstractButton b)
  {
    return padding;
  }


  /**
   * Use default text font
   */
  public BFont getTextFont()
  {
    return getPlainText();
  }


  /**
   * Don't offset label text
   */
  public IPoint getLabelOffset(BAbstractButton button)
  {
    return noOffset;
  }


  /**
   * Get the width/height of the checkbox
   */
  public int getCheckBoxSize()
  {
    return CB_SIZE;
  }


  /**
   * Paint Palladium checkbox background
   */
  public void paintBackground(Graphics g, BAbstractButton b)
  {
    boolean mouseOver = b.isMouseOver();
    boolean pressed = b.isPressed();
    boolean enabled = b.getEnabled();
    // The cast requires the widget to be a toggle button.
    boolean selected = ((BToggleButton)b).isSelected();

    // fill background with the button's background brush, if any
    BBrush  background = b.getBackground();
    // A null brush means the widget has no background of its own, so nothing is filled.
    if(!background.isNull())
    {
        g.setBrush(background);
        g.fillRect(0, 0, b.getWidth(), b.getHeight());
    }

    double x = 0;
    // This centres the box vertically: for a height of 20, y = 10 - 13 / 2 = 10 - 6 = 4 under
    // integer division.
    double y = b.getHeight() / 2 - CB_SIZE / 2;
    // The size is reduced by one because the stroked rectangle then covers exactly 13 pixels.
    double w = CB_SIZE - 1;
    double h = CB_SIZE - 1;

    // Background
    g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);

    // Outline
    if (enabled)
        g.setBrush(getControlForeground());
    else
        g.setBrush(getControlShadow());
    g.strokeRect(x, y, w, h);

    // Shading
    if (pressed && mouseOver)
        g.setBrush(getControlShadow());
    else
        g.setBrush(getControlHighlight());
    g.strokeLine(x + 1, y + 1, x + w - 2, y + 1);
    g.strokeLine(x + 1, y + 1, x + 1, y + h - 2);

    if (enabled)
        g.setBrush(getControlShadow());
    else
        g.setBrush(getControlAuxiliary());
    g.strokeLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
    g.strokeLine(x + 1, y + h - 1, x + w - 1, y + h - 1);

    // Check
    if(selected)
    {
        // With integer division x = 12 / 2 - 4 = 2, and y is the vertical middle of the widget
        // where the check's short stroke starts.
        x = (CB_SIZE - 1) / 2 - 4;
        y = b.getHeight() / 2;
        if (enabled)
            g.setBrush(getControlForeground());
        else
            g.setBrush(getControlShadow());
        // Foreground strokes form a short downward tick and a longer rising stroke, each about two
        // pixels thick.
        g.strokeLine(x, y, x + 1, y - 1);
        g.strokeLine(x + 1, y + 1, x + 6, y - 4);
        g.strokeLine(x + 2, y + 2, x + 7, y - 3);

        g.strokeLine(x + 1, y, x + 2, y + 1);
        g.strokeLine(x + 2, y + 1, x + 6, y - 3);

        // Auxiliary strokes along the lower right of the long stroke give the check depth.
        g.setBrush(getControlAuxiliary());
        g.strokeLine(x + 3, y + 2, x + 7, y - 2);
        g.strokeLine(x + 3, y + 3, x + 8, y - 2);
    }

    // Focus
    if(b.hasFocus() && b.isFocusTraversable() && b.getText() != null && b.getText().length() > 0)
    {
      // The focus rectangle starts two pixels left of the label inset and stops at the far
      // padding, so it surrounds the text rather than the box.
      x = padding.left - 2;
      y = padding.top;
      w = b.getWidth() -  (x + padding.right);
      h = b.getHeight() - (y + padding.bottom);
      paintFocus(g, new RectGeom(x, y, w, h));
    }
  }


  static final int CB_SIZE = 13;
  static BInsets padding = BInsets.make(2, 2, 2, 2 + CB_SIZE + 3);
}
