// Stand-in for the host LonWorks driver's network variable: its index, SNVT type, self-documentation numbers, length and direction, with the SNVT's data.
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNetworkVariable
  extends BLonComponent
{
  public static final Property nvIndex = newProperty(0, 0, null);
  public static final Property snvtType = newProperty(0, 0, null);
  public static final Property selfDocIndex = newProperty(0, 0, null);
  public static final Property selfDocIndex2 = newProperty(0, 0, null);
  public static final Property length = newProperty(0, 0, null);
  public static final Property nvConfigData = newProperty(0, new BNvConfigData(), null);

  public BNetworkVariable() {}

  public BNetworkVariable(int index, int snvt, int sdoc, int sdoc2, int len, BLonNvDirection direction)
  {
    setInt(nvIndex, index, null);
    setInt(snvtType, snvt, null);
    setInt(selfDocIndex, sdoc, null);
    setInt(selfDocIndex2, sdoc2, null);
    setInt(length, len, null);
    BLonData d = SnvtUtil.getLonData(snvt);
    if (d != null) setData(d);
    BNvConfigData c = new BNvConfigData();
    c.setDirection(direction);
    setNvConfigData(c);
  }

  public BNvConfigData getNvConfigData() { return (BNvConfigData)get(nvConfigData); }
  public void setNvConfigData(BNvConfigData v) { set(nvConfigData, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNetworkVariable.class);
}
