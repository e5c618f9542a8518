// Stand-in for the host platform's native platform: the parts installed on this host, here its OS part, named after this machine's OS and processor.
package com.tridium.platform;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNativePlatform
  extends BComponent
{
  public static final Property osPart = newProperty(0, new OsPart(), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNativePlatform.class);

  public static class OsPart
    extends BComponent
  {
    public static final Property partName = newProperty(0, System.getProperty("os.name").toLowerCase() + "-" + System.getProperty("os.arch"), null);

    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(OsPart.class);
  }
}
