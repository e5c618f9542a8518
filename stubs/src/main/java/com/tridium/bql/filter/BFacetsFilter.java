// Stand-in for the host BQL filters: a filter per facet key, kept as properties in key order.
package com.tridium.bql.filter;

import javax.baja.agent.AgentFilter;
import javax.baja.bql.BIBqlFilter;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFacetsFilter
  extends BComponent
  implements BIBqlFilter
{
  public BFacetsFilter() {}

  /** A filter still held by another (an editor saves into the loaded filter's own) is added as a copy. */
  public BFacetsFilter(String[] keys, BIBqlFilter[] values)
  {
    for (int i = 0; i < keys.length; ++i)
      addFacetFilter(keys[i], values[i] instanceof BComplex && ((BComplex)values[i]).getParent() != null ? (BIBqlFilter)((BValue)values[i]).newCopy() : values[i]);
  }

  public String[] keys()
  {
    Property[] p = getDynamicPropertiesArray();
    String[] keys = new String[p.length];
    for (int i = 0; i < p.length; ++i) keys[i] = SlotPath.unescape(p[i].getName());
    return keys;
  }

  /** The key's filter, or null. */
  public BIBqlFilter getValue(String key) { return (BIBqlFilter)get(SlotPath.escape(key)); }

  public void addFacetFilter(String key, BIBqlFilter filter) { add(SlotPath.escape(key), (BValue)filter); }

  public void removeFacetFilter(String key) { remove(SlotPath.escape(key)); }

  /** A filter for each facet of the sample whose value type has one. */
  public void init(BObject value)
  {
    if (!(value instanceof BFacets)) return;
    BFacets facets = (BFacets)value;
    String[] keys = facets.list();
    for (int i = 0; i < keys.length; ++i)
    {
      BObject v = facets.get(keys[i]);
      javax.baja.agent.AgentList agents = v.getAgents().filter(AgentFilter.is(BIBqlFilter.TYPE));
      if (agents.size() == 0) continue;
      BIBqlFilter f = (BIBqlFilter)agents.getDefault().getInstance();
      f.init(v);
      addFacetFilter(keys[i], f);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFacetsFilter.class);
}
