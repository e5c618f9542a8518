package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.PaneTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.ui.pane.BPane;

public class CustomPaneTheme extends CustomWidgetTheme implements PaneTheme
{
  /** Returns a string value corresponding to the NSS style 
   *  sheet selector to be applied for this object.
   */
  String getNSSSelector() { return "pane"; }

  /**
   * Paints the pane's background.
   */
  public void paintBackground(Graphics g, BPane pane)
  {
    // Nothing is painted unless background-color resolves to a BBrush; null or any other type
    // leaves the area untouched.
    Object prop = selectStrict(pane, "background-color");
    if (prop instanceof BBrush)
    {
      g.setBrush((BBrush)prop);
      g.fillRect(0, 0, pane.getWidth(), pane.getHeight());
    }
  }     
}
