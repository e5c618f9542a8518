// Stand-in for the host LonWorks driver's configuration parameter: its LON data, its place in the device's configuration file (offset, length), its modify flags, scope and select text.
package javax.baja.lonworks;

import javax.baja.lonworks.datatypes.BConfigProps;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConfigParameter
  extends BLonComponent
{
  public static final Property configProps = newProperty(0, new BConfigProps(), null);

  public BConfigParameter() {}

  public BConfigParameter(BLonData d, int offset, int length, BModifyFlags flags, BLonConfigScope scope, String select)
  {
    setData(d);
    BConfigProps p = getConfigProps();
    p.setOffset(offset);
    p.setLength(length);
    p.setModifyFlags(flags);
    p.setScope(scope);
    p.setSelect(select);
  }

  public BConfigProps getConfigProps() { return (BConfigProps)get(configProps); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigParameter.class);
}
