// Stand-in for the host installer's part: a named piece of software that can be installed on a platform.
package com.tridium.install.part;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPart extends BObject
{
  public BPart(String name) { this.name = name; }

  public BPart() { this(""); }

  public String getPartName() { return name; }

  public String toString() { return name; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPart.class);

  private final String name;
}
