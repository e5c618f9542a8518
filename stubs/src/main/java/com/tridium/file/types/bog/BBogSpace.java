// Stand-in for the host framework's bog space: the component space a .bog file is opened as.
package com.tridium.file.types.bog;

import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBogSpace
  extends BComponentSpace
{
  public BBogSpace(String name) { super(name, null, BOrd.NULL); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBogSpace.class);
}
