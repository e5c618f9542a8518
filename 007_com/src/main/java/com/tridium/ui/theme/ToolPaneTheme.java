package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;

/**
 * ToolPaneTheme is the look of the ToolPane widgets.
 */
public interface ToolPaneTheme
  extends PaneTheme
{
  public BBrush getBackground(IStylable pane, boolean armed);

  public BBrush getForeground(IStylable pane, boolean armed);

  public BFont getHeaderFont(IStylable pane, boolean armed);
}
