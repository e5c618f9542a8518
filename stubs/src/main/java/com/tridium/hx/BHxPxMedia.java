// Stand-in for the host Hx module's px media: the type a px view names to be shown as an Hx (browser) page.
package com.tridium.hx;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHxPxMedia
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxPxMedia.class);
}
