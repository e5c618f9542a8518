// Stand-in for the host framework's history extension: a point extension that records its point's values in a named history.
package javax.baja.history.ext;

import javax.baja.control.BControlPoint;
import javax.baja.control.BPointExtension;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.BTrendRecord;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public abstract class BHistoryExt
  extends BPointExtension
{
  public static final Property enabled = newProperty(0, BBoolean.make(false), null);
  public static final Property historyName = newProperty(0, BFormat.make("%parent.name%"), null);
  public static final Property historyConfig = newProperty(0, new BHistoryConfig(), null);

  public boolean getEnabled() { return ((BBoolean)get(enabled)).getBoolean(); }
  public void setEnabled(boolean v) { set(enabled, BBoolean.make(v), null); }
  public BFormat getHistoryName() { return (BFormat)get(historyName); }
  public void setHistoryName(BFormat v) { set(historyName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryExt.class);

  /**
   * The history recorded into: "/<station name>/<history name>", its source this extension,
   * its value facets the point's until set.
   */
  public BHistoryConfig getHistoryConfig()
  {
    String station = Sys.getStation() == null ? "" : Sys.getStation().getStationName();
    BHistoryConfig c = (BHistoryConfig)get(historyConfig);
    BHistoryId id = BHistoryId.make(station, getHistoryName().format(this));
    if (!id.equals(c.getId())) c.setId(id);
    if (getParent() != null && c.getSource().size() == 0) c.setSource(BOrdList.make(getSlotPathOrd()));
    if (getParentPoint() != null && c.getValueFacets().isNull()) c.setValueFacets(getParentPoint().getFacets());
    return c;
  }

  /** Makes the history when enabled in a station with a history service, so it is there before its first record. */
  protected void makeHistory()
  {
    if (getEnabled() && Sys.getServices(BHistoryService.TYPE).length > 0)
      ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().makeHistory(getHistoryConfig().getId());
  }

  /** Running, it records each change of its point's value. */
  public void started() throws Exception
  {
    if (getParentPoint() == null) return;
    makeHistory();
    subscriber = new Subscriber()
    {
      public void event(BComponentEvent e)
      {
        if (e.getId() == BComponentEvent.PROPERTY_CHANGED && e.getSlot() == getParentPoint().getOutProperty()) record();
      }
    };
    subscriber.subscribe(getParentPoint());
  }

  public void stopped() throws Exception
  {
    if (subscriber != null) subscriber.unsubscribeAll();
  }

  /** Appends the point's value now to the history, when enabled in a station with a history service. */
  public void record()
  {
    BControlPoint pt = getParentPoint();
    if (!getEnabled() || pt == null || Sys.getServices(BHistoryService.TYPE).length == 0) return;
    BTrendRecord r = BTrendRecord.make(BAbsTime.now(), pt.getStatusValue());
    if (r != null) ((BHistoryService)Sys.getService(BHistoryService.TYPE)).getDatabase().makeHistory(getHistoryConfig().getId()).append(r);
  }

  private Subscriber subscriber;
}
