// Stand-in for the host px kit's action binding: its ord names a component's action, invoked with actionArg (or an argument the user gives while actionArg keeps its default).
package com.tridium.kitpx;

import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.BValue;
import javax.baja.ui.BBinding;

public class BActionBinding extends BBinding
{
  public static final Property actionArg = newProperty(0, BString.DEFAULT, null);

  public BValue getActionArg() { return get(actionArg); }
  public void setActionArg(BValue v) { set(actionArg, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BActionBinding.class);
}
