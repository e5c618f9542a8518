// Stand-in for the host LonWorks driver's points extension: holds a LON device's proxy points.
package javax.baja.lonworks.proxy;

import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.lonworks.BLonDevice;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLonPointDeviceExt
  extends BPointDeviceExt
{
  public Type getDeviceType() { return BLonDevice.TYPE; }
  public Type getProxyExtType() { return BLonProxyExt.TYPE; }
  public Type getPointFolderType() { return BPointFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonPointDeviceExt.class);
}
