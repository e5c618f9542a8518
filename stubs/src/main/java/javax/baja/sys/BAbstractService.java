// Stand-in for the host framework's service base: checks its licence feature at start (a refusal faults it), then calls serviceStarted.
package javax.baja.sys;

import javax.baja.license.Feature;

public abstract class BAbstractService extends BComponent implements BIService
{
  public static final Type TYPE = Sys.loadType(BAbstractService.class);

  public Type[] getServiceTypes() { return new Type[] { getType() }; }

  public Feature getLicenseFeature() { return null; }

  public void serviceStarted() throws Exception {}

  public void serviceStopped() throws Exception {}

  public void started() throws Exception
  {
    try
    {
      Feature f = getLicenseFeature();
      if (f != null) f.check();
    }
    catch (Exception e)
    {
      faultCause = e.getMessage();
      System.err.println(getType() + " faulted: " + faultCause);
      return;
    }
    serviceStarted();
  }

  public void stopped() throws Exception
  {
    if (faultCause == null) serviceStopped();
  }

  public static final Property enabled = newProperty(0, true, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public boolean isDisabled() { return !getEnabled(); }

  /** A service whose start was refused (its licence) is in fatal fault. */
  public boolean isFault() { return faultCause != null; }
  public boolean isFatalFault() { return faultCause != null; }

  /** Running and enabled (a service refused at start is not told that the station started). */
  public boolean isOperational() { return isRunning() && getEnabled(); }

  /** Called when the running service's enabled property turns on or off. */
  public void enabled() {}
  public void disabled() {}

  public void changed(Property p, Context cx)
  {
    if (p == enabled && isRunning()) { if (getEnabled()) enabled(); else disabled(); }
  }

  /** The service's status: ok until a configuration fault is reported. */
  public javax.baja.status.BStatus getStatus() { return status; }
  public void setStatus(javax.baja.status.BStatus v) { status = v; }
  private javax.baja.status.BStatus status = javax.baja.status.BStatus.ok;

  /** Reports a configuration the service cannot run with: the service is in fault for that cause. */
  public void configFail(String cause) { faultCause = cause; status = javax.baja.status.BStatus.fault; }
  public void configFatal(String cause) { configFail(cause); }

  /** Why the service did not start, or null. */
  public String getFaultCause() { return faultCause; }

  private String faultCause;
}
