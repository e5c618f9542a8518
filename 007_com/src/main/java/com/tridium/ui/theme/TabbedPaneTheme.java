package com.tridium.ui.theme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BAlign;
import javax.baja.ui.pane.BTabbedPane;

/**
 * TabbedPaneTheme is the look of the TabbedPane widgets.
 */
public interface TabbedPaneTheme
  extends WidgetTheme
{
  public BInsets getContentInsets(BAlign tabPlacement, boolean fullBorder);

  public BInsets getTabInsets(BAlign tabPlacement);

  public void paintContentBackground(Graphics g, BTabbedPane tabbedPane, BAlign tabPlacement, BWidget content, boolean fullBorder);

  public void paintTabBackground(Graphics g, BTabbedPane tabbedPane, BAlign tabPlacement, BLabel label, boolean isSelected, BWidget content, boolean fullBorder);
}
