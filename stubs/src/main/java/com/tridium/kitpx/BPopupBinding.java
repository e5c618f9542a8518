// Stand-in for the host px kit's popup binding: a click on its widget opens its ord in a new window.
package com.tridium.kitpx;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBinding;

public class BPopupBinding extends BBinding
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPopupBinding.class);
}
