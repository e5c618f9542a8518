// Stand-in for the host workbench's color chooser: a dialog asking for a color as text ("#rrggbb", a color name or "null").
package com.tridium.workbench.colorchooser;

import javax.baja.gx.BColor;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;

public class BColorChooser
{
  /** The color chosen, or null when cancelled. */
  public static BColor openInDialog(BWidget owner, BColor color)
  {
    String s = BDialog.prompt(owner, "Color", color.encodeToString(), 20);
    return s == null ? null : BColor.make(s.trim());
  }
}
