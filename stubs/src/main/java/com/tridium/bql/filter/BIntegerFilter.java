// Stand-in for the host BQL filters: an integer range filter, each bound on or off.
package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BIntegerFilter
  extends BStruct
  implements BIBqlFilter
{
  public static final Property minEnabled = newProperty(0, false, null);
  public static final Property minValue = newProperty(0, 0, null);
  public static final Property maxEnabled = newProperty(0, false, null);
  public static final Property maxValue = newProperty(0, 0, null);

  public boolean getMinEnabled() { return getBoolean(minEnabled); }
  public void setMinEnabled(boolean v) { setBoolean(minEnabled, v, null); }
  public int getMinValue() { return getInt(minValue); }
  public void setMinValue(int v) { setInt(minValue, v, null); }
  public boolean getMaxEnabled() { return getBoolean(maxEnabled); }
  public void setMaxEnabled(boolean v) { setBoolean(maxEnabled, v, null); }
  public int getMaxValue() { return getInt(maxValue); }
  public void setMaxValue(int v) { setInt(maxValue, v, null); }

  /** Both bounds start at the sample's value, switched off. */
  public void init(BObject value)
  {
    if (value instanceof BNumber) { setMinValue(((BNumber)value).getInt()); setMaxValue(((BNumber)value).getInt()); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerFilter.class);
}
