// Stand-in for the host installer's runtime part: the runtime the stations run on, so installing it needs the stations shut down.
package com.tridium.install.part;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNrePart extends BPart
{
  public BNrePart(String name) { super(name); }

  public BNrePart() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNrePart.class);
}
