// Stand-in for the host platform's button pane: a row of buttons for commands.
package com.tridium.platform.ui.util;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;

public class BButtonPane extends BGridPane
{
  public BButtonPane()
  {
    setColumnCount(0);
    setHalign(BHalign.left);
  }

  /** Add a button for the command (showing and following the command's text as BButton does). */
  public void add(Command command, boolean useCommandText, boolean updateCommandText)
  {
    setColumnCount(getColumnCount() + 1);
    add(null, new BButton(command, useCommandText, updateCommandText));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BButtonPane.class);
}
