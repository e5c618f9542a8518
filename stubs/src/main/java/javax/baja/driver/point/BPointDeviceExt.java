// Stand-in for the host framework's points extension of a device: holds the device's proxy points, in folders or not.
package javax.baja.driver.point;

import java.util.ArrayList;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPointDeviceExt
  extends BDeviceExt
  implements BIPointFolder
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPointDeviceExt.class);

  public abstract Type getDeviceType();
  public abstract Type getProxyExtType();
  public abstract Type getPointFolderType();

  public BDevice getDevice() { return (BDevice)getParent(); }

  public BDeviceNetwork getNetwork() { return getDevice().getNetwork(); }

  /** The points extension of this point container: the extension itself. */
  public BPointDeviceExt getDeviceExt() { return this; }

  /** Every control point below this extension, folders included. */
  public BControlPoint[] getPoints()
  {
    ArrayList<BControlPoint> list = new ArrayList<>();
    collect(this, list);
    return list.toArray(new BControlPoint[0]);
  }

  private static void collect(BComponent c, ArrayList<BControlPoint> list)
  {
    for (BComponent kid : c.getChildComponents())
    {
      if (kid instanceof BControlPoint) list.add((BControlPoint)kid);
      else if (kid instanceof BPointFolder) collect(kid, list);
    }
  }
}
