// Stand-in for the host LonWorks driver's configuration parameter properties: where the parameter sits in the device's configuration file and how it may be changed.
package javax.baja.lonworks.datatypes;

import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BConfigProps
  extends BStruct
{
  public static final Property offset = newProperty(0, 0, null);
  public static final Property length = newProperty(0, 1, null);
  public static final Property modifyFlags = newProperty(0, BModifyFlags.DEFAULT, null);
  public static final Property scope = newProperty(0, BLonConfigScope.node, null);
  public static final Property select = newProperty(0, "", null);
  public static final Property configIndex = newProperty(0, -1, null);

  public int getOffset() { return getInt(offset); }
  public void setOffset(int v) { setInt(offset, v, null); }
  public int getLength() { return getInt(length); }
  public void setLength(int v) { setInt(length, v, null); }
  public BModifyFlags getModifyFlags() { return (BModifyFlags)get(modifyFlags); }
  public void setModifyFlags(BModifyFlags v) { set(modifyFlags, v, null); }
  public BLonConfigScope getScope() { return (BLonConfigScope)get(scope); }
  public void setScope(BLonConfigScope v) { set(scope, v, null); }
  public String getSelect() { return getString(select); }
  public void setSelect(String v) { setString(select, v == null ? "" : v, null); }
  public int getConfigIndex() { return getInt(configIndex); }
  public void setConfigIndex(int v) { setInt(configIndex, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigProps.class);
}
