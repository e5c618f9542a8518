// Stand-in for the host framework's program service: a station service with nothing to do until it is given components.
package com.tridium.program;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BProgramService
  extends BAbstractService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgramService.class);
}
