// Stand-in for the host framework's history configuration: the id a history is stored under, its source, capacity, full policy, collection interval and value facets.
package javax.baja.history;

import javax.baja.history.ext.BHistoryExt;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BHistoryConfig
  extends BStruct
{
  public static final Property id = newProperty(0, BHistoryId.NULL, null);
  public static final Property source = newProperty(0, BOrdList.NULL, null);
  public static final Property capacity = newProperty(0, BCapacity.DEFAULT, null);
  public static final Property fullPolicy = newProperty(0, BFullPolicy.roll, null);
  public static final Property interval = newProperty(0, BCollectionInterval.IRREGULAR, null);
  public static final Property valueFacets = newProperty(0, BFacets.NULL, null);

  public BHistoryId getId() { return (BHistoryId)get(id); }
  public void setId(BHistoryId v) { set(id, v, null); }
  public BOrdList getSource() { return (BOrdList)get(source); }
  public void setSource(BOrdList v) { set(source, v, null); }
  public BCapacity getCapacity() { return (BCapacity)get(capacity); }
  public void setCapacity(BCapacity v) { set(capacity, v, null); }
  public BFullPolicy getFullPolicy() { return (BFullPolicy)get(fullPolicy); }
  public BCollectionInterval getInterval() { return (BCollectionInterval)get(interval); }
  public void setInterval(BCollectionInterval v) { set(interval, v, null); }
  public BFacets getValueFacets() { return (BFacets)get(valueFacets); }
  public void setValueFacets(BFacets v) { set(valueFacets, v, null); }

  /** Names the history: the history extension holding this config records under the name. */
  public void setHistoryName(String name)
  {
    if (getParent() instanceof BHistoryExt) ((BHistoryExt)getParent()).setHistoryName(BFormat.make(name));
    setId(BHistoryId.make(getId().getDeviceName(), name));
  }

  public BHistoryConfig() {}
  public BHistoryConfig(BHistoryId id) { setId(id); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryConfig.class);
}
