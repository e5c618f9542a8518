package com.rennovio.jciPanoptix.point;

import com.rennovio.jciPanoptix.BPanoptixDevice;
import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.enums.BPanoptixObjectType;
import com.tridium.basicdriver.util.BIBasicPollable;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Base class for Panoptix proxy extensions
 */
public abstract class BPanoptixProxyExt extends BProxyExt implements BIBasicPollable
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "networkPointType"

  /**
   * Slot for the {@code networkPointType} property.
   * Panoptix Point Type
   * @see com.rennovio.jciPanoptix.enums.BPanoptixObjectType
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getNetworkPointType
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setNetworkPointType
   */
  public static final Property networkPointType = newProperty(0, BPanoptixObjectType.unconfigured, null);
  
  /**
   * Get the {@code networkPointType} property.
   * Panoptix Point Type
   * @see com.rennovio.jciPanoptix.enums.BPanoptixObjectType
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#networkPointType
   */
  public BPanoptixObjectType getNetworkPointType() { return (BPanoptixObjectType)get(networkPointType); }
  
  /**
   * Set the {@code networkPointType} property.
   * Panoptix Point Type
   * @see com.rennovio.jciPanoptix.enums.BPanoptixObjectType
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#networkPointType
   */
  public void setNetworkPointType(BPanoptixObjectType v) { set(networkPointType, v, null); }

  //endregion Property "networkPointType"
  
  //region Property "networkPointAddress"

  /**
   * Slot for the {@code networkPointAddress} property.
   * Panoptix point address
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getNetworkPointAddress
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setNetworkPointAddress
   */
  public static final Property networkPointAddress = newProperty(0, 0, BFacets.makeInt(0, 256));
  
  /**
   * Get the {@code networkPointAddress} property.
   * Panoptix point address
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#networkPointAddress
   */
  public int getNetworkPointAddress() { return getInt(networkPointAddress); }
  
  /**
   * Set the {@code networkPointAddress} property.
   * Panoptix point address
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#networkPointAddress
   */
  public void setNetworkPointAddress(int v) { setInt(networkPointAddress, v, null); }

  //endregion Property "networkPointAddress"
  
  //region Property "shortName"

  /**
   * Slot for the {@code shortName} property.
   * Panoptix Short Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getShortName
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setShortName
   */
  public static final Property shortName = newProperty(0, "", null);
  
  /**
   * Get the {@code shortName} property.
   * Panoptix Short Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#shortName
   */
  public String getShortName() { return getString(shortName); }
  
  /**
   * Set the {@code shortName} property.
   * Panoptix Short Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#shortName
   */
  public void setShortName(String v) { setString(shortName, v, null); }

  //endregion Property "shortName"
  
  //region Property "longName"

  /**
   * Slot for the {@code longName} property.
   * Panoptix Long Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getLongName
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setLongName
   */
  public static final Property longName = newProperty(0, "", null);
  
  /**
   * Get the {@code longName} property.
   * Panoptix Long Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#longName
   */
  public String getLongName() { return getString(longName); }
  
  /**
   * Set the {@code longName} property.
   * Panoptix Long Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#longName
   */
  public void setLongName(String v) { setString(longName, v, null); }

  //endregion Property "longName"
  
  //region Property "profileName"

  /**
   * Slot for the {@code profileName} property.
   * Panoptix Profile Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getProfileName
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setProfileName
   */
  public static final Property profileName = newProperty(0, "", null);
  
  /**
   * Get the {@code profileName} property.
   * Panoptix Profile Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#profileName
   */
  public String getProfileName() { return getString(profileName); }
  
  /**
   * Set the {@code profileName} property.
   * Panoptix Profile Name
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#profileName
   */
  public void setProfileName(String v) { setString(profileName, v, null); }

  //endregion Property "profileName"
  
  //region Property "pollFrequency"

  /**
   * Slot for the {@code pollFrequency} property.
   * Frequency category at which the point should be polled
   * @see javax.baja.driver.util.BPollFrequency
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getPollFrequency
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  
  /**
   * Get the {@code pollFrequency} property.
   * Frequency category at which the point should be polled
   * @see javax.baja.driver.util.BPollFrequency
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }
  
  /**
   * Set the {@code pollFrequency} property.
   * Frequency category at which the point should be polled
   * @see javax.baja.driver.util.BPollFrequency
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  //endregion Property "pollFrequency"
  
  //region Property "traceThisPoint"

  /**
   * Slot for the {@code traceThisPoint} property.
   * Trace operations on this point
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getTraceThisPoint
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setTraceThisPoint
   */
  public static final Property traceThisPoint = newProperty(0, false, null);
  
  /**
   * Get the {@code traceThisPoint} property.
   * Trace operations on this point
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#traceThisPoint
   */
  public boolean getTraceThisPoint() { return getBoolean(traceThisPoint); }
  
  /**
   * Set the {@code traceThisPoint} property.
   * Trace operations on this point
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#traceThisPoint
   */
  public void setTraceThisPoint(boolean v) { setBoolean(traceThisPoint, v, null); }

  //endregion Property "traceThisPoint"
  
  //region Property "currentTime"

  /**
   * Slot for the {@code currentTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getCurrentTime
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setCurrentTime
   */
  public static final Property currentTime = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code currentTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#currentTime
   */
  public long getCurrentTime() { return getLong(currentTime); }
  
  /**
   * Set the {@code currentTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#currentTime
   */
  public void setCurrentTime(long v) { setLong(currentTime, v, null); }

  //endregion Property "currentTime"
  
  //region Property "lastTime"

  /**
   * Slot for the {@code lastTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getLastTime
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setLastTime
   */
  public static final Property lastTime = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code lastTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#lastTime
   */
  public long getLastTime() { return getLong(lastTime); }
  
  /**
   * Set the {@code lastTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#lastTime
   */
  public void setLastTime(long v) { setLong(lastTime, v, null); }

  //endregion Property "lastTime"
  
  //region Property "pointTime"

  /**
   * Slot for the {@code pointTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getPointTime
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setPointTime
   */
  public static final Property pointTime = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code pointTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#pointTime
   */
  public long getPointTime() { return getLong(pointTime); }
  
  /**
   * Set the {@code pointTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#pointTime
   */
  public void setPointTime(long v) { setLong(pointTime, v, null); }

  //endregion Property "pointTime"
  
  //region Property "roundTripTime"

  /**
   * Slot for the {@code roundTripTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getRoundTripTime
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setRoundTripTime
   */
  public static final Property roundTripTime = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code roundTripTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#roundTripTime
   */
  public long getRoundTripTime() { return getLong(roundTripTime); }
  
  /**
   * Set the {@code roundTripTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#roundTripTime
   */
  public void setRoundTripTime(long v) { setLong(roundTripTime, v, null); }

  //endregion Property "roundTripTime"
  
  //region Property "roundTripTimeAverage"

  /**
   * Slot for the {@code roundTripTimeAverage} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getRoundTripTimeAverage
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setRoundTripTimeAverage
   */
  public static final Property roundTripTimeAverage = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code roundTripTimeAverage} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#roundTripTimeAverage
   */
  public long getRoundTripTimeAverage() { return getLong(roundTripTimeAverage); }
  
  /**
   * Set the {@code roundTripTimeAverage} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#roundTripTimeAverage
   */
  public void setRoundTripTimeAverage(long v) { setLong(roundTripTimeAverage, v, null); }

  //endregion Property "roundTripTimeAverage"
  
  //region Property "roundTripTimeSum"

  /**
   * Slot for the {@code roundTripTimeSum} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getRoundTripTimeSum
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setRoundTripTimeSum
   */
  public static final Property roundTripTimeSum = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code roundTripTimeSum} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#roundTripTimeSum
   */
  public long getRoundTripTimeSum() { return getLong(roundTripTimeSum); }
  
  /**
   * Set the {@code roundTripTimeSum} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#roundTripTimeSum
   */
  public void setRoundTripTimeSum(long v) { setLong(roundTripTimeSum, v, null); }

  //endregion Property "roundTripTimeSum"
  
  //region Property "elapsedDeviceTime"

  /**
   * Slot for the {@code elapsedDeviceTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getElapsedDeviceTime
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setElapsedDeviceTime
   */
  public static final Property elapsedDeviceTime = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code elapsedDeviceTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#elapsedDeviceTime
   */
  public long getElapsedDeviceTime() { return getLong(elapsedDeviceTime); }
  
  /**
   * Set the {@code elapsedDeviceTime} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#elapsedDeviceTime
   */
  public void setElapsedDeviceTime(long v) { setLong(elapsedDeviceTime, v, null); }

  //endregion Property "elapsedDeviceTime"
  
  //region Property "elapsedDeviceTimeAverage"

  /**
   * Slot for the {@code elapsedDeviceTimeAverage} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getElapsedDeviceTimeAverage
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setElapsedDeviceTimeAverage
   */
  public static final Property elapsedDeviceTimeAverage = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code elapsedDeviceTimeAverage} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#elapsedDeviceTimeAverage
   */
  public long getElapsedDeviceTimeAverage() { return getLong(elapsedDeviceTimeAverage); }
  
  /**
   * Set the {@code elapsedDeviceTimeAverage} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#elapsedDeviceTimeAverage
   */
  public void setElapsedDeviceTimeAverage(long v) { setLong(elapsedDeviceTimeAverage, v, null); }

  //endregion Property "elapsedDeviceTimeAverage"
  
  //region Property "elapsedDeviceTimeSum"

  /**
   * Slot for the {@code elapsedDeviceTimeSum} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getElapsedDeviceTimeSum
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setElapsedDeviceTimeSum
   */
  public static final Property elapsedDeviceTimeSum = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code elapsedDeviceTimeSum} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#elapsedDeviceTimeSum
   */
  public long getElapsedDeviceTimeSum() { return getLong(elapsedDeviceTimeSum); }
  
  /**
   * Set the {@code elapsedDeviceTimeSum} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#elapsedDeviceTimeSum
   */
  public void setElapsedDeviceTimeSum(long v) { setLong(elapsedDeviceTimeSum, v, null); }

  //endregion Property "elapsedDeviceTimeSum"
  
  //region Property "traceCount"

  /**
   * Slot for the {@code traceCount} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#getTraceCount
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#setTraceCount
   */
  public static final Property traceCount = newProperty(Flags.HIDDEN, 0, null);
  
  /**
   * Get the {@code traceCount} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#traceCount
   */
  public long getTraceCount() { return getLong(traceCount); }
  
  /**
   * Set the {@code traceCount} property.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#traceCount
   */
  public void setTraceCount(long v) { setLong(traceCount, v, null); }

  //endregion Property "traceCount"
  
  //region Action "forceRead"

  /**
   * Slot for the {@code forceRead} action.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#forceRead()
   */
  public static final Action forceRead = newAction(0, null);
  
  /**
   * Invoke the {@code forceRead} action.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#forceRead
   */
  public void forceRead() { invoke(forceRead, null, null); }

  //endregion Action "forceRead"
  
  //region Action "forceWrite"

  /**
   * Slot for the {@code forceWrite} action.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#forceWrite()
   */
  public static final Action forceWrite = newAction(0, null);
  
  /**
   * Invoke the {@code forceWrite} action.
   * 
   * @see com.rennovio.jciPanoptix.point.BPanoptixProxyExt#forceWrite
   */
  public void forceWrite() { invoke(forceWrite, null, null); }

  //endregion Action "forceWrite"
  
  //region Type
  
  /**
   * Get the {@code Type} for this object.  
   * This static field is declared immediately after all static
   * property declarations.
   */
  public Type getType() { return TYPE; }
  /**
   * proxyExtClass is declared further down with no initializer, so it is still null here and
   * classForName runs once.
   */
  public static final Type TYPE = Sys.loadType(BPanoptixProxyExt.proxyExtClass == null ? (BPanoptixProxyExt.proxyExtClass = classForName("com.rennovio.jciPanoptix.point.BPanoptixProxyExt")) : BPanoptixProxyExt.proxyExtClass);
  
  //endregion Type
  
  /**
   * Get the type of the Parent DeviceExt that this ProxyExt should be
   * associated with.
   *
   * @return The Type of the associated parent DeviceExt
   */
  public Type getDeviceExtType()
  {
    // Proxies of this type belong under a BPanoptixPointDeviceExt.
    return BPanoptixPointDeviceExt.TYPE;
  }
  
  /**
   * A proxy is valid only with a configured point type and an address of at least 1. The defaults,
   * unconfigured and 0, are therefore invalid, and write refuses them.
   */
  boolean isValid()
  {
    return getNetworkPointType() != BPanoptixObjectType.unconfigured && getNetworkPointAddress() > 0;
  }
  
  //subclasses may override this as desired
  public void started() {}

  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  public void changed(Property p, Context c)
  {
    // Changes made while the component is not running are ignored entirely, including the base
    // class handling.
    if (!isRunning())
    {
      return;
    }
    
    super.changed(p, c); 
    
    if (p.equals(networkPointType))
    {
      // A new point type makes the current value stale. A writable point also re-sends its desired
      // value.
      this.setStale(true, null);
      //write out the new point type if the point is writable
      if (getParentPoint().isWritablePoint())
      {
        this.getTuning().writeDesired();
      }
    }
    if (p.equals(networkPointAddress))
    {
      // A new address is handled the same way as a new type: the value goes stale and writable
      // points re-send.
      this.setStale(true, null);
      //write out the new point address if the point is writable
      if (getParentPoint().isWritablePoint())
      {
        this.getTuning().writeDesired();
      }
    }
    if (p.equals(status))
    {
    }
    if (p.equals(traceThisPoint))
    {
      // Enabling trace reveals the trace slots and zeroes every measurement, including the two
      // hidden sums. Because currentTime becomes 0, the first start after enabling records no
      // round trip.
      if (getTraceThisPoint() == true)
      {
        //show the trace slots and reset the measurements
        setFlags(getSlot("lastTime"), 0);
        setFlags(getSlot("currentTime"), 0);
        setFlags(getSlot("pointTime"), 0);
        setFlags(getSlot("roundTripTime"), 0);
        setFlags(getSlot("roundTripTimeAverage"), 0);
        setFlags(getSlot("elapsedDeviceTime"), 0);
        setFlags(getSlot("elapsedDeviceTimeAverage"), 0);
        setFlags(getSlot("traceCount"), 0);
        setLastTime(0);
        setCurrentTime(0);
        setPointTime(0);
        setRoundTripTime(0);
        setRoundTripTimeAverage(0);
        setRoundTripTimeSum(0);
        setElapsedDeviceTime(0);
        setElapsedDeviceTimeAverage(0);
        setElapsedDeviceTimeSum(0);
        setTraceCount(0);
      }
      else
      {
        //hide the trace slots again
        setFlags(getSlot("lastTime"), Flags.HIDDEN);
        // Disabling trace only hides the slots. The collected values are kept.
        setFlags(getSlot("currentTime"), Flags.HIDDEN);
        setFlags(getSlot("pointTime"), Flags.HIDDEN);
        setFlags(getSlot("roundTripTime"), Flags.HIDDEN);
        setFlags(getSlot("roundTripTimeAverage"), Flags.HIDDEN);
        setFlags(getSlot("elapsedDeviceTime"), Flags.HIDDEN);
        setFlags(getSlot("elapsedDeviceTimeAverage"), Flags.HIDDEN);
        setFlags(getSlot("traceCount"), Flags.HIDDEN);
      }
    }
  }
  
  public void doForceRead()
  {
    // The poll runs on the network's async queue, not on the thread that invoked the action.
    getPanoptixNetwork().postAsync(new Runnable()
    {
      public void run()
      {
        poll();
      }
    });
  }
  
  public void doForceWrite()
  {
    try
    {
      // A null context is passed. Any exception is printed to the console and the action still
      // completes normally.
      write((Context)null);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  
  public BReadWriteMode getMode()
  {
    // The read/write mode follows the writability of the parent control point.
    return getParentPoint().isWritablePoint() ? BReadWriteMode.readWrite : BReadWriteMode.readonly;
  }
  
  /**
   * Subclasses need to be able to write out values
   * based on what happened at the application
   */
  abstract void write(BStatusValue cur);
  /**
   * Subclasses receive the previous value.
   */
  abstract void setpoint(BValue old);
  
  public String toString(Context cx)
  {
    StringBuffer sb = new StringBuffer();
    String devName = "";
    // The device display name is the fallback label. It is replaced by the unescaped display name
    // of the component three parents up, when that chain exists.
    if (getPanoptixDevice() != null) 
    {
      devName = getPanoptixDevice().getDisplayName(cx);
    }
    try
    {
      //display name of the component three levels above this extension
      devName = SlotPath.unescape(
          getParent().
          getParent().
          getParent().
          getDisplayName(cx));
    }
    catch (RuntimeException e)
    {
      //keep the device name if the slot tree is not as expected
    }
    
    
    // The resulting text has the form "PanoptixPx:<name>:<shortName> [<type>:<address>] ",
    // including the trailing space.
    sb.append("PanoptixPx").append(':');
    sb.append(devName).append(':');
    sb.append(getShortName());
    
    sb.append(' ').append('[').append(getNetworkPointType());
    sb.append(':').append(getNetworkPointAddress()).append(']').append(' ');
    return sb.toString();
  }
  
  public BPanoptixNetwork getPanoptixNetwork()
  { 
    // The cast throws ClassCastException if the network is not a BPanoptixNetwork.
    return (BPanoptixNetwork)getNetwork(); 
  }
  
  public BPanoptixDevice getPanoptixDevice() 
  { 
    BPanoptixDevice d = null;
    try
    {
      // Any failure, such as a device that is not a BPanoptixDevice, makes this method return null
      // instead of throwing.
      d = (BPanoptixDevice)getDevice();
    }
    catch (Exception e)
    {
      //do nothing, should just return null
    }
    
    return d; 
  }
  
  /**
   * This method is final so that subclass rows, added through panoptixspy, appear inside the same
   * property table after overridden and isValid.
   */
  public final void spy(SpyWriter out) throws Exception
  {
    super.spy(out);
    out.startProps();
    out.trTitle("PanoptixProxyExt", 2);
    out.prop("overridden", overridden);
    out.prop("isValid", isValid());
    panoptixspy(out);
    out.endProps();
  }
  
  /**
   * Subclasses may override this method to add their own spy properties.
   */  
  public void panoptixspy(SpyWriter out) throws Exception
  {
    //subclasses should override this
  }
  
  /**
   * Make some measurements
   * @param p the proxy extension being traced
   * @param start true to start a measurement, false to complete it
   */
  public void pointTrace(BPanoptixProxyExt p, boolean start)
  {
    // Nothing is measured unless tracing is enabled on p. The start and end calls use wall-clock
    // milliseconds.
    if (p.getTraceThisPoint())
    {
      long current = System.currentTimeMillis();
      if (start)
      {
        // A start shifts the previous start time into lastTime, so roundTripTime is the interval
        // between consecutive starts. For example, starts at 1000 and 1500 give 500. Samples of
        // 500 and 700 give a sum of 1200, a count of 2 and an average of 600.
        p.setLastTime(p.getCurrentTime());
        p.setCurrentTime(current);
        if (p.getLastTime() > 0)
        {
          p.setRoundTripTime(p.getCurrentTime() - p.getLastTime());
          p.setTraceCount(p.getTraceCount() +1);
          p.setRoundTripTimeSum(p.getRoundTripTimeSum() + p.getRoundTripTime());
          // traceCount was just incremented, so this test always holds here.
          if (p.getTraceCount() > 0)
          {
            p.setRoundTripTimeAverage(p.getRoundTripTimeSum()/p.getTraceCount());
          }
        }
        
      }
      else
      {
        // On completion, pointTime is the time since this point's own start.
        p.setPointTime(current - p.getCurrentTime());
        
        //now use the last point read to figure out the time elapsed from 
        //read first point -> read last point
        BPanoptixProxyExt firstExt;
        BPanoptixProxyExt lastExt;
        
        
        // This step requires the device to have at least one point. The first and last points are
        // taken in the device's point order.
        BControlPoint[] points = getPanoptixDevice().getPoints().getPoints();
        firstExt = (BPanoptixProxyExt)points[0].getProxyExt();
        lastExt = (BPanoptixProxyExt)points[points.length -1].getProxyExt();
        // Only the last point records elapsedDeviceTime. This is the time from the first point's
        // start to the last point's completion: for example, a first start at 1000 and a last
        // completion at 4000 give 3000. The average divides by the last point's own traceCount.
        if (p == lastExt)
        {
          long firstStartTime = 0;
          long lastStartTime = 0;
          long elapsed = 0;
          
          firstStartTime = firstExt.getCurrentTime();
          lastStartTime = current;
          elapsed = lastStartTime-firstStartTime;
          p.setElapsedDeviceTime(elapsed);
          p.setElapsedDeviceTimeSum(p.getElapsedDeviceTimeSum() + elapsed);
          if (p.getTraceCount() > 0)
          {
            p.setElapsedDeviceTimeAverage(p.getElapsedDeviceTimeSum()/p.getTraceCount());
          }
        }
      }
    }
  }
  
  public boolean isOverridden()
  {
    return overridden;
  }
  
  public void setOverridden(boolean b)
  {
    overridden = b;
  }
  
  private boolean cov = false;
  /**
   * This field is package-visible. Outside the package it is read and set through isOverridden and
   * setOverridden.
   */
  boolean overridden = false;
  
  /**
   * The method returns false for an invalid proxy. Otherwise it returns true when there is a write
   * value with a non-null status, or whenever overridden is set.
   */
  public final boolean write(Context cx)
      throws Exception
  {
    getPanoptixLog().trace(
        "..."
            +"write on "
            + getPanoptixDevice().getDisplayName(cx) 
            + ": " + this 
            +", val: " + getWriteValue()
            +", ovr: " + overridden);
    
    if (!isValid())
    {
      return false;
    }
    
    BStatusValue cur = getWriteValue();
    
    
    // && binds tighter than ||, so overridden alone yields true even when cur is null.
    if ((cur != null) && (cur.getStatus().isNull() == false) || overridden)
    {
      if (cur != null)
      {
        write(cur);
      }
      return true;
    }
    else
    {
      return false;
    }
  }
  
  
  public void readSubscribed(Context cx)
      throws Exception
  {
    // Subscribing only logs a trace line here.
    getPanoptixLog().trace("readSubscribed on " + this);
  }
  
  public void readUnsubscribed(Context cx)
      throws Exception
  {
    // When the component is not running, the method returns before cov is reset.
    if (!isRunning())
    {
      return;
    }
    
    if (cov && (getPanoptixDevice().getStatus().isDown() == false))
    {
      getPanoptixNetwork().postAsync(new Runnable()
      {
        public void run()
        {
        }
      });
    }
    // Each unsubscribe on a running component clears cov.
    cov = false;
  }
  
  /**
   * The network's log is used only when the device has tracing enabled. Otherwise, or if any
   * lookup throws, the "panoptix.x" log is returned.
   */
  Log getPanoptixLog() 
  { 
    try
    {
      if (getPanoptixDevice().getTraceThisDevice())
      {
        return getPanoptixNetwork().getPanoptixLog();
      }
      else
      {
        return Log.getLog("panoptix.x");
      }
    }
    catch (Exception e) { }
    
    return Log.getLog("panoptix.x");
  }
  
  /**
   * This writes to standard output, not to a Log.
   */
  static final void d(String s) { System.out.println(s); }
  
  static Class proxyExtClass;
  /**
   * Equality is by identity, so only this exact instance compares equal. toString labels it in log
   * output.
   */
  static final Context rewriteCx = new BasicContext(){ 
    public boolean equals(Object o) { return this == o; } 
    public String toString() { return "jciPanoptix:rewrite"; }
  };
  
  static Class classForName(String cn)  
  { 
    try { return Class.forName(cn); }
    catch(ClassNotFoundException e) 
    { 
      throw new NoClassDefFoundError(e.getMessage()); 
    }
  }
  
}
