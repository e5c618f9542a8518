package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.ExpandablePaneTheme;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.TreeTheme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.ui.pane.BExpandablePane;

/**
 * CustomExpandablePaneTheme draws the expander button of an expandable
 * pane as the tree expander of the current tree theme, centred in
 * the button.
 */
public class CustomExpandablePaneTheme
  extends CustomWidgetTheme
  implements ExpandablePaneTheme
{
  String getNSSSelector() { return "pane expandable-pane"; }

  public double getExpanderWidth()
  {
    return Theme.tree().getExpanderWidth();
  }

  public void paintButton(Graphics g, BExpandablePane pane, RectGeom button, boolean expanded, boolean mouseOver)
  {
    TreeTheme tree = Theme.tree();
    double x = button.x + (button.width - tree.getExpanderWidth()) / 2;
    double y = button.y + (button.height - tree.getExpanderHeight()) / 2;
    tree.paintExpander(g, pane, Math.floor(x), Math.floor(y), expanded);
  }
}
