// Stand-in for the host framework's driver proxy extension: holds the value read from the device and the value to write, and passes read values on to its point.
package javax.baja.driver.point;

import javax.baja.control.BControlPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComplex;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyExt
  extends BAbstractProxyExt
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property tuningPolicyName = newProperty(0, "defaultPolicy", null);
  public static final Property readValue = newProperty(3, new BStatusNumeric(), null);
  public static final Property writeValue = newProperty(3, new BStatusNumeric(), null);
  public static final Property deviceFacets = newProperty(0, BFacets.NULL, null);
  public static final Property conversion = newProperty(0, "default", null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public void setFaultCause(String v) { setString(faultCause, v, null); }
  public BFacets getDeviceFacets() { return (BFacets)get(deviceFacets); }
  public void setDeviceFacets(BFacets v) { set(deviceFacets, v, null); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public String getTuningPolicyName() { return getString(tuningPolicyName); }
  public void setTuningPolicyName(String v) { setString(tuningPolicyName, v, null); }

  /** The value last read, of the parent point's value type. */
  public BStatusValue getReadValue() { return value(readValue); }
  public void setReadValue(BStatusValue v) { set(readValue, v, null); }

  /** The value to write, of the parent point's value type; null status when there is none. */
  public BStatusValue getWriteValue() { return value(writeValue); }
  public void setWriteValue(BStatusValue v) { set(writeValue, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProxyExt.class);

  public abstract Type getDeviceExtType();

  public abstract boolean write(Context cx) throws Exception;

  public abstract void readSubscribed(Context cx) throws Exception;

  public abstract void readUnsubscribed(Context cx) throws Exception;

  /** A proxy is wanted subscribed while its point runs. */
  public boolean isSubscribedDesired()
  {
    return getParentPoint() != null && getParentPoint().isRunning();
  }

  public BDeviceNetwork getNetwork()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDeviceNetwork) return (BDeviceNetwork)p;
    return null;
  }

  public BPointDeviceExt getDeviceExt()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BPointDeviceExt) return (BPointDeviceExt)p;
    return null;
  }

  public BDevice getDevice()
  {
    for (BComplex p = getParent(); p != null; p = p.getParent())
      if (p instanceof BDevice) return (BDevice)p;
    return null;
  }

  /** Counted against the capacity licence when one is in use (the host's metrics), once its start is done (proxies override started without calling it); past a limit the proxy faults. */
  public void descendantsStarted() throws Exception
  {
    String over = com.tridium.sys.metrics.Metrics.isUsingCapacityLicensing() ? com.tridium.sys.metrics.Metrics.incrementPoint(this) : null;
    if (over != null) writeFail("Capacity limit exceeded: " + over);
  }

////////////////////////////////////////////////////////////////
// Read and write results
////////////////////////////////////////////////////////////////

  /** A value read from the device: it becomes the read value and the point's value. */
  public void readOk(BStatusValue v)
  {
    BStatusValue r = (BStatusValue)v.newCopy();
    r.setStatusNull(false);
    setReadValue(r);
    setFaultCause("");
    setStatus(BStatus.make(getStatus().getBits() & ~(BStatus.FAULT | BStatus.STALE | BStatus.DOWN)));
    BControlPoint pt = getParentPoint();
    if (pt != null) pt.set(pt.getOutProperty(), r.newCopy(), null);
  }

  public void readFail(String cause)
  {
    setFaultCause(cause);
    setStatus(BStatus.make(getStatus().getBits() | BStatus.FAULT));
    BControlPoint pt = getParentPoint();
    if (pt != null)
    {
      BStatusValue out = (BStatusValue)pt.getStatusValue().newCopy();
      out.setStatusFault(true);
      pt.set(pt.getOutProperty(), out, null);
    }
  }

  public void writeOk(BStatusValue v)
  {
    setFaultCause("");
    setStatus(BStatus.make(getStatus().getBits() & ~BStatus.FAULT));
  }

  public void writeFail(String cause)
  {
    setFaultCause(cause);
    setStatus(BStatus.make(getStatus().getBits() | BStatus.FAULT));
  }

  public void setStale(boolean stale, Context cx)
  {
    int bits = getStatus().getBits();
    setStatus(BStatus.make(stale ? bits | BStatus.STALE : bits & ~BStatus.STALE));
  }

////////////////////////////////////////////////////////////////
// Tuning
////////////////////////////////////////////////////////////////

  public Tuning getTuning() { return new Tuning(); }

  /** The write timing of this proxy. */
  public class Tuning
  {
    /** Write the point's value to the device now. */
    public void writeDesired()
    {
      try { write(null); }
      catch (Exception e) { writeFail(String.valueOf(e)); }
    }
  }

////////////////////////////////////////////////////////////////
// Support
////////////////////////////////////////////////////////////////

  private BStatusValue value(Property p)
  {
    BStatusValue v = (BStatusValue)get(p);
    BControlPoint pt = getParentPoint();
    if (pt != null && v.getClass() != pt.getStatusValue().getClass())
    {
      v = (BStatusValue)pt.getStatusValue().newCopy();
      v.setStatus(BStatus.nullStatus);
      set(p, v, null);
    }
    return v;
  }
}
