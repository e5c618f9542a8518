// Stand-in for the host BACnet driver's points extension: holds a BACnet device's proxy points and point folders.
package javax.baja.bacnet.point;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetPointDeviceExt
  extends BPointDeviceExt
{
  public Type getDeviceType() { return BBacnetDevice.TYPE; }
  public Type getProxyExtType() { return BBacnetProxyExt.TYPE; }
  public Type getPointFolderType() { return BBacnetPointFolder.TYPE; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetPointDeviceExt.class);
}
