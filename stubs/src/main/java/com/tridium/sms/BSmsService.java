// Stand-in for the host SMS service: a station service with nothing to do until it is given components.
package com.tridium.sms;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSmsService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSmsService.class);
}
