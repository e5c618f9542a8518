// Stand-in for the host BQL filters: one entry of a filter set, a labelled filter that is on or off.
package com.tridium.bql.filter;

import javax.baja.bql.BIBqlFilter;
import javax.baja.sys.BStruct;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFilterEntry
  extends BStruct
{
  public static final Property active = newProperty(0, false, null);
  public static final Property label = newProperty(0, "", null);
  public static final Property filter = newProperty(0, new BFacetsFilter());

  public BFilterEntry() {}

  public BFilterEntry(String label, BIBqlFilter filter)
  {
    setLabel(label);
    setFilter((BValue)filter);
  }

  public boolean getActive() { return getBoolean(active); }
  public void setActive(boolean v) { setBoolean(active, v, null); }
  public String getLabel() { return getString(label); }
  public void setLabel(String v) { setString(label, v, null); }
  public BValue getFilter() { return get(filter); }
  public void setFilter(BValue v) { set(filter, v, null); }

  public BIBqlFilter toFilter() { return (BIBqlFilter)getFilter(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilterEntry.class);
}
