// Stand-in for the host framework's station: the root component with its Services and Drivers folders.
package javax.baja.sys;

import javax.baja.driver.BDriverContainer;
import javax.baja.util.BServiceContainer;

public class BStation extends BComponent
{
  public static final Property stationName = newProperty(0, "station", null);
  public static final Property Services = newProperty(0, new BServiceContainer(), null);
  public static final Property Drivers = newProperty(0, new BDriverContainer(), null);

  public String getStationName() { return getString(stationName); }
  public void setStationName(String v) { setString(stationName, v, null); }
  public BServiceContainer getServices() { return (BServiceContainer)get(Services); }
  public BDriverContainer getDrivers() { return (BDriverContainer)get(Drivers); }

  /** Services and Drivers are slots of every station here, so adding one of them sets it. */
  public Property add(String name, BValue value, int flags, BFacets facets, Context cx)
  {
    Property p = getProperty(name);
    if (p == Services || p == Drivers) { set(p, value, cx); return p; }
    return super.add(name, value, flags, facets, cx);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStation.class);

  /** The space of the station's components, with the station at its root. */
  synchronized javax.baja.space.BComponentSpace space()
  {
    if (space == null) { space = new javax.baja.space.BComponentSpace(getStationName(), null, javax.baja.naming.BOrd.make("station:")); space.setRootComponent(this); }
    return space;
  }
  private javax.baja.space.BComponentSpace space;

  /** The running station is a nav child of this machine's host (localhost lists it), so a sync finds it. */
  public javax.baja.nav.BINavNode getNavParent() { return Sys.getStation() == this ? javax.baja.naming.BLocalHost.INSTANCE : super.getNavParent(); }

  /** Writes the station to config.bog in its home. */
  public void save() { com.tridium.sys.station.Station.save(); }

  /** Becomes the running station that Sys.getStation and Sys.getService answer from; starts the metrics' recount. */
  public void started() throws Exception { Sys.setStation(this); new com.tridium.sys.metrics.Metrics.Recount().start(); }

  public void stopped() throws Exception { if (Sys.getStation() == this) Sys.setStation(null); }

  /** The whole station has started: each of its components hears stationStarted, but a service its start refused. */
  public void descendantsStarted() throws Exception { stationStarted(this); }
  private static void stationStarted(BComponent c)
  {
    if (!(c instanceof BAbstractService && ((BAbstractService)c).isFault()))
      try { c.stationStarted(); } catch (Exception e) { e.printStackTrace(); }
    for (BComponent kid : c.getChildComponents()) stationStarted(kid);
  }
}
