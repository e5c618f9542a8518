// Stand-in for the host framework's tunnel service: a station service with nothing to do until it is given components.
package com.tridium.tunnel;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTunnelService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTunnelService.class);
}
