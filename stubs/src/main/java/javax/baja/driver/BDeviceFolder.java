// Stand-in for the host framework's device folder: a folder of devices inside a network.
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceFolder
  extends BComponent
  implements BIDeviceFolder
{
  /** The network the folder sits in, or null. */
  public BDeviceNetwork getNetwork()
  {
    javax.baja.sys.BComplex p = getParent();
    while (p != null && !(p instanceof BDeviceNetwork)) p = p.getParent();
    return (BDeviceNetwork)p;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);
}
