/*
 * Field theme built on the editor theme: insets computed once and cached, a two-pixel sunken
 * border, and window colours in place of control colours unless the item has the readonly style
 * class. paintBorder uses stronger brushes when the field and its parent are enabled and muted
 * ones otherwise.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class CuriumTextFieldTheme
  extends CuriumTextEditorTheme
  implements TextFieldTheme
{

  ///////////////////////////////////////////////////////////////////////////
  // TextFieldTheme
  ///////////////////////////////////////////////////////////////////////////

  public BInsets getInsets()
  {
    // The insets are computed on the first call and kept in a static field shared by every
    // instance.
    if (insets == null)
      insets = CuriumThemeUtils.calcTextBoxInsets();

    return insets;
  }

  ///////////////////////////////////////////////////////////////////////////
  // PainTextFieldTheme
  ///////////////////////////////////////////////////////////////////////////

  public void paintBorder(Graphics g, BWidget widget, double w, double h)
  {
    boolean enabled = widget.isEnabled() && widget.getParentWidget().isEnabled();

    if (enabled)
      g.setBrush(getControlForeground());
    else
      g.setBrush(getControlShadow());

    // A dark inner rectangle sits one pixel in, with shadow on the outer top and left and
    // highlight on the outer right and bottom for a sunken look; e.g. w=100, h=20 gives the
    // rectangle from (1,1) to (98,18) and outer lines at 0, 99 and 19.
    g.strokeRect(1, 1, w - 3, h - 3);

    if (enabled)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlAuxiliary());

    g.strokeLine(0,     0, w - 1D, 0);
    g.strokeLine(0,     0, 0,     h - 1D);

    g.setBrush(getControlHighlight());

    g.strokeLine(w - 1D, 1,      w - 1D, h - 1);
    g.strokeLine(1,      h - 1D, w - 1D,  h - 1D);
  }



  // Editable fields use the window colors; read-only fields keep the control colors.

  public BBrush getControlForeground(IStylable item)
  {
    // An item with no style classes at all also gets the window colours; only the readonly class
    // keeps the control ones.
    if (!StyleUtils.hasStyle(item, "readonly")) return getWindowForeground(item);
    return super.getControlForeground(item);
  }

  public BBrush getControlBackground(IStylable item)
  {
    if (!StyleUtils.hasStyle(item, "readonly")) return getWindowBackground(item);
    return super.getControlBackground(item);
  }

  static BInsets insets = null;
}
