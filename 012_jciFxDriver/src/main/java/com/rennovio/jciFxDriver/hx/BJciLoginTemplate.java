package com.rennovio.jciFxDriver.hx;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciLoginTemplate is the login template the appliance app sets on the
 * station's web service.
 */
public class BJciLoginTemplate
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciLoginTemplate.class);
}
