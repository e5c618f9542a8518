package com.tridium.workbench.cellmini;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextDropDown;

/**
 * BMiniTextDropDown is an editable text drop-down narrow enough
 * to sit in a table cell.
 */
public class BMiniTextDropDown
  extends BTextDropDown
{
  public BMiniTextDropDown()
  {
    super("", 8, true);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMiniTextDropDown.class);
}
