// Stand-in for the host BQL filters: a float range filter, each bound on or off.
package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFloatFilter
  extends BStruct
  implements BIBqlFilter
{
  public static final Property minEnabled = newProperty(0, false, null);
  public static final Property minValue = newProperty(0, 0f, null);
  public static final Property maxEnabled = newProperty(0, false, null);
  public static final Property maxValue = newProperty(0, 0f, null);

  public boolean getMinEnabled() { return getBoolean(minEnabled); }
  public void setMinEnabled(boolean v) { setBoolean(minEnabled, v, null); }
  public float getMinValue() { return getFloat(minValue); }
  public void setMinValue(float v) { setFloat(minValue, v, null); }
  public boolean getMaxEnabled() { return getBoolean(maxEnabled); }
  public void setMaxEnabled(boolean v) { setBoolean(maxEnabled, v, null); }
  public float getMaxValue() { return getFloat(maxValue); }
  public void setMaxValue(float v) { setFloat(maxValue, v, null); }

  /** Both bounds start at the sample's value, switched off. */
  public void init(BObject value)
  {
    if (value instanceof BNumber) { setMinValue(((BNumber)value).getFloat()); setMaxValue(((BNumber)value).getFloat()); }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloatFilter.class);
}
