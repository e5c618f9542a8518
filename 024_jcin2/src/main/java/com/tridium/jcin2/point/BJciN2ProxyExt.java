/*
 * Connects a control point to one JCI N2 network point, identified by an object type and an
 * address. The framework calls started and changed to keep a Setpoint action, stale state and
 * pending writes in step with that configuration. It calls readSubscribed and readUnsubscribed to
 * add the point to, or drop it from, the network's poll scheduler. Values read from the device
 * come back through the abstract setValue, while write and setpoint only post request objects to
 * the network once isValid passes. The hidden timing properties are shown, reset and filled in by
 * changed and pointTrace while traceThisPoint is true.
 */
package com.tridium.jcin2.point;

import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.messages.JciN2Response;

import javax.baja.control.BControlPoint;
import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.log.Log;
import javax.baja.naming.SlotPath;
import javax.baja.spy.SpyWriter;
import javax.baja.status.BStatus;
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
  BJciN2ProxyExt is the abstract parent of the JCI N2 point proxy extensions.
 */        
public abstract class BJciN2ProxyExt extends BProxyExt implements BIBasicPollable
{    
  /**
   * Defaults to unconfigured, which keeps isValid false, so no write or setpoint is posted until a
   * real type is chosen.
   */
  public BJciN2ObjectType getNetworkPointType()                        { return (BJciN2ObjectType)get(networkPointType); }
  public void             setNetworkPointType(BJciN2ObjectType v)      { set(networkPointType, v, null); }
  /** Slot:networkPointType */
  public static final Property networkPointType = newProperty(0, BJciN2ObjectType.unconfigured, null);

  /**
   * Limited by its facets to 0..256; the default 0 also fails isValid, so a usable point needs an
   * address of at least 1.
   */
  public int              getNetworkPointAddress()                        { return getInt(networkPointAddress); }
  public void             setNetworkPointAddress(int v)                   { setInt(networkPointAddress, v, null); }
  /** Slot:networkPointAddress */                                      
  public static final Property networkPointAddress = newProperty(0, 0, BFacets.makeInt(0, 256));
  public String           getShortName()                            { return getString(shortName); }
  public void             setShortName(String  v)                   { setString(shortName, v, null); }
  /** Slot:shortName */                                      
  public static final Property shortName = newProperty(0, "", null);
  public String           getLongName()                            { return getString(longName); }
  public void             setLongName(String v)                   { setString(longName, v, null); }
  /** Slot:longName */                                      
  public static final Property longName = newProperty(0, "", null);
  
  public String           getProfileName()                            { return getString(profileName); }
  public void             setProfileName(String v)                   { setString(profileName, v, null); }
  /** Slot:profileName */                                      
  public static final Property profileName = newProperty(0, "", null);

  public BPollFrequency   getPollFrequency()                        { return (BPollFrequency)get(pollFrequency); }
  public void             setPollFrequency(BPollFrequency v)        { set(pollFrequency, v, null); }
  /** Slot:pollFrequency */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
  
  /** Slot:traceThisPoint */                                      
  public boolean          getTraceThisPoint()                       { return getBoolean(traceThisPoint); }
  /**
   * Turning this on shows and zeroes the timing slots (see changed); pointTrace records timings
   * only while it is true.
   */
  public void             setTraceThisPoint(boolean v)              { setBoolean(traceThisPoint, v, null); }
  public static final Property traceThisPoint = newProperty(0, false, null);

  // internal use trace stuff
  public long          getCurrentTime()                       { return getLong(currentTime); }
  /**
   * Wall-clock milliseconds of this point's latest traced read; the first point's value marks the
   * start of a device-wide elapsed time.
   */
  public void          setCurrentTime(long v)                 { setLong(currentTime, v, null); }
  public static final Property currentTime = newProperty(Flags.HIDDEN, 0, null);
  
  public long          getLastTime()                          { return getLong(lastTime); }
  /**
   * Holds the previous read time; 0 means no earlier read, so pointTrace skips the round-trip
   * figures.
   */
  public void          setLastTime(long v)                    { setLong(lastTime, v, null); }
  public static final Property lastTime = newProperty(Flags.HIDDEN, 0, null);
  
  public long          getPointTime()                         { return getLong(pointTime); }
  /**
   * Milliseconds from this point's latest read to the following non-read trace call.
   */
  public void          setPointTime(long v)                   { setLong(pointTime, v, null); }
  public static final Property pointTime = newProperty(Flags.HIDDEN, 0, null);
  
  public long          getRoundTripTime()                     { return getLong(roundTripTime); }
  public void          setRoundTripTime(long v)               { setLong(roundTripTime, v, null); }
  public static final Property roundTripTime = newProperty(Flags.HIDDEN, 0, null);
  
  public long          getRoundTripTimeAverage()              { return getLong(roundTripTimeAverage); }
  public void          setRoundTripTimeAverage(long v)        { setLong(roundTripTimeAverage, v, null); }
  public static final Property roundTripTimeAverage = newProperty(Flags.HIDDEN, 0, null);
  
  public long          getRoundTripTimeSum()                  { return getLong(roundTripTimeSum); }
  /**
   * Running total behind the round-trip average; it stays hidden even while tracing, because
   * changed never unhides it.
   */
  public void          setRoundTripTimeSum(long v)            { setLong(roundTripTimeSum, v, null); }
  public static final Property roundTripTimeSum = newProperty(Flags.HIDDEN, 0, null);

  public long          getElpasedDeviceTime()                 { return getLong(elpasedDeviceTime); }
  public void          setElpasedDeviceTime(long v)           { setLong(elpasedDeviceTime, v, null); }
  public static final Property elpasedDeviceTime = newProperty(Flags.HIDDEN, 0, null);
  
  public long          getElpasedDeviceTimeAverage()          { return getLong(elpasedDeviceTimeAverage); }
  public void          setElpasedDeviceTimeAverage(long v)    { setLong(elpasedDeviceTimeAverage, v, null); }
  public static final Property elpasedDeviceTimeAverage = newProperty(Flags.HIDDEN, 0, null);

  public long          getElpasedDeviceTimeSum()              { return getLong(elpasedDeviceTimeSum); }
  public void          setElpasedDeviceTimeSum(long v)        { setLong(elpasedDeviceTimeSum, v, null); }
  public static final Property elpasedDeviceTimeSum = newProperty(Flags.HIDDEN, 0, null);

  public long          getTraceCount()                        { return getLong(traceCount); }
  /**
   * Number of round trips counted so far, used as the divisor for both averages.
   */
  public void          setTraceCount(long v)                  { setLong(traceCount, v, null); }
  public static final Property traceCount = newProperty(Flags.HIDDEN, 0, null);

  /** Slot:forceRead */
  public void forceRead() { invoke(forceRead, null, null); }
  /**
   * Handled by doForceRead, which queues an immediate poll.
   */
  public static final Action forceRead = newAction(0, null);

  /** Slot:forceWrite */
  public void forceWrite() { invoke(forceWrite, null, null); }
  /**
   * Handled by doForceWrite, which re-posts the current write value.
   */
  public static final Action forceWrite = newAction(0, null);

  //Rewrite Context
  static final Context rewriteCx =
    new BasicContext()
    {
      public final boolean equals(Object obj)
      {
        // Equal only to this very instance, so two contexts with the same content never compare as
        // the same.
        boolean value = false;
        if (this == obj)
        {
          value = true;
        }
        return value;
      }

  
      public final String toString()
      {
        return "jcin2:rewrite";
      }
    };
  

//////////////////////////////////////////////////////////////////
// BPoint.Ext overrides
//////////////////////////////////////////////////////////////////

  /**
   * Adds or removes the setpoint action when started.
   */
  public void started()         
  { 
    // Runs at start so the Setpoint action matches the saved point type and writability before any
    // change events arrive.
    checkSetpoint();
  }

  /**
   * Reacts to changes of the point type, address, status and trace settings.
   */
  public void changed(Property property, Context context)
  {
    // Returns before super.changed while not running, so property loads during startup trigger no
    // stale marking, writes or flag changes.
    if (!isRunning()) return;
    super.changed(property, context);

    if (property.equals(networkPointType))
    {
      // The old value belongs to a different device object, so it is marked stale until the next
      // poll refreshes it.
      setStale(true, null);
      checkSetpoint();
      if (getParentPoint().isWritablePoint()) 
      {
        // On writable points this asks the tuning policy to resend the current value, so the newly
        // targeted object gets it.
        getTuning().writeDesired();
      }
    }
    if (property.equals(networkPointAddress))
    {
      setStale(true, null);
      if (getParentPoint().isWritablePoint()) 
      {
        getTuning().writeDesired();
      }
      getN2Log().trace(new StringBuffer("Prop NPA Changed: ").
        append(getN2Device().getName()).append(": ").append(this).toString());
    }
    if (property.equals(status))
    {
      BStatus st = getStatus();
      BStatusValue sv = getReadValue();
      // Placeholder kept when the extension is not under an N2 device.
      String deviceName = "???";
      if (getN2Device() != null)
      {
        deviceName = getN2Device().getName();
      }
      getN2Log().trace(new StringBuffer("STATUS Changed for: ").append(deviceName).append(": ").append(this).append(", status: ").append(st).append(", value: ").append(sv).append(", cause: ").append(getFaultCause()).append(", cx: ").append(context).toString());
    }
    if (property.equals(traceThisPoint))
    {
      if (getTraceThisPoint())
      {
        // Passing 0 clears every flag on these slots, not only HIDDEN, which makes them visible;
        // the two sum slots are left hidden.
        setFlags(getSlot("lastTime"), 0);
        setFlags(getSlot("currentTime"), 0);
        setFlags(getSlot("pointTime"), 0);
        setFlags(getSlot("roundTripTime"), 0);
        setFlags(getSlot("roundTripTimeAverage"), 0);
        setFlags(getSlot("elpasedDeviceTime"), 0);
        setFlags(getSlot("elpasedDeviceTimeAverage"), 0);
        setFlags(getSlot("traceCount"), 0);
        // Zeroing lastTime and currentTime means the first read after enabling only seeds
        // currentTime, and round trips start with the second read.
        setLastTime(0);
        setCurrentTime(0);
        setPointTime(0);
        setRoundTripTime(0);
        setRoundTripTimeAverage(0);
        setRoundTripTimeSum(0);
        setElpasedDeviceTime(0);
        setElpasedDeviceTimeAverage(0);
        setElpasedDeviceTimeSum(0);
        setTraceCount(0);
      }
      else
      {
        setFlags(getSlot("lastTime"), Flags.HIDDEN);
        setFlags(getSlot("currentTime"), Flags.HIDDEN);
        setFlags(getSlot("pointTime"), Flags.HIDDEN);
        setFlags(getSlot("roundTripTime"), Flags.HIDDEN);
        setFlags(getSlot("roundTripTimeAverage"), Flags.HIDDEN);
        setFlags(getSlot("elpasedDeviceTime"), Flags.HIDDEN);
        setFlags(getSlot("elpasedDeviceTimeAverage"), Flags.HIDDEN);
        setFlags(getSlot("traceCount"), Flags.HIDDEN);
      }
      getN2Log().trace(new StringBuffer("Prop traceThisPoint Changed: ").
          append(getN2Device().getName()).append(": ").append(this).toString());
    }    
  }
  
  /**
   * Force a read based on the Action
   */
  public void doForceRead()
  {
    // Runs the poll on the network's async thread rather than on the thread that invoked the
    // action.
    getN2Network().postAsync(new Runnable() { public void run() {poll();} });
  }
  /**
   * Force a write operation
   */
  public void doForceWrite()
  {
    try
    {
      // Only posts a request (see write); failures are printed and not rethrown to the action
      // caller.
      write((Context)null);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }
  
//////////////////////////////////////////////////////////////////
// BIBasicPollable
//////////////////////////////////////////////////////////////////

  /**
   * The mode determines if this point
   * will be polled as read only, read/write, etc.
   * Determine if mode is readonly or read/write
   */
  public BReadWriteMode getMode() 
  {
    // The parent point's writability alone decides the mode; the N2 object type is not consulted.
    return getParentPoint().isWritablePoint()
      ? BReadWriteMode.readWrite
      : BReadWriteMode.readonly;
  }

  public void readSubscribed(Context cx) throws Exception
  {
    getN2Log().trace(new StringBuffer("readSubscribed on ")
        .append(this).toString());
    // After this the scheduler polls the extension at its pollFrequency until readUnsubscribed
    // removes it.
    getN2Network().getPollScheduler().subscribe(this);
  }

  public void readUnsubscribed(Context cx) throws Exception
  {
    getN2Log().trace(new StringBuffer("readUnsubscribed on ")
        .append(this).toString());
    getN2Network().getPollScheduler().unsubscribe(this);
  }
  
  /**
   * Posts a write request for the current write value when the point
   * is configured and the value is not null, or when the point is overridden.
   *
   * @param    cx    Context
   *
   * @return   true if posted for write
   */
  public final boolean write(Context cx) throws Exception
  {
    // This trace line calls getN2Device().getName() while building the message, so it runs before
    // the isValid check.
    getN2Log().trace(new StringBuffer("...write on ")
      .append(getN2Device().getName())
      .append(": " )
      .append(this)
      .append(", val: ")
      .append(getWriteValue())
      .append(", ovr: ")
      .append(overridden).toString());

    // Returns false without posting when the type is unconfigured or the address is 0.
    if (!isValid()) return false;
    
    
    BStatusValue sv = getWriteValue();
    
    // Posts when there is a write value whose status is not null, or whenever overridden is set,
    // even if that value is null.
    if((sv != null && !sv.getStatus().isNull())
      || (overridden))
    {
      // The request carries this extension and the value; the device exchange happens later on the
      // network's write side.
      getN2Network().postWrite(new WriteRequest(this, sv));
      return true;
    }
    return false;
  }

//////////////////////////////////////////////////////////////////
// BJciN2ProxyExt
//////////////////////////////////////////////////////////////////

  /**
   * Updates the read value from a device response.
   */
  public abstract void setValue(JciN2Response response);

  /**
   * Writes the value to the device.
   */
  abstract void write(BStatusValue writeValue);
  
  /**
   * Sends a setpoint value to the device.
   */
  abstract void setpoint(BValue setpointValue);
  
  /**
   * Adds the Setpoint action when the point type supports it and the
   * point is writable, otherwise removes it.
   */
  private final void checkSetpoint()
  {
    BControlPoint np = ((BControlPoint)getParentPoint());
    // Every BSetpointAction already under the parent point is collected so the add step and the
    // remove step both see the current set.
    BSetpointAction[] actions = (BSetpointAction[])np.getChildren(BSetpointAction.class);
    
    // Removes all of them when the object type has no setpoint or the point is read-only, which
    // also clears duplicates.
    if (!BJciN2ObjectType.hasSetpoint(getNetworkPointType().getOrdinal())
      || !getParentPoint().isWritablePoint())
    {
      for (int i = 0; i < actions.length; i++)
      {
        getParentPoint().remove(actions[i]);
      }
    }
    else
    {
      // Adds one only when none exists, so repeated calls from started and changed never stack
      // actions.
      if (actions.length == 0)
      {
        // add the setpoint action 
        BSetpointAction action = new BSetpointAction();
        // The action's parameter type is taken from the type of the parent point's current value,
        // e.g. a numeric value for a numeric point.
        action.setParameterTypeSpec(
          getParentPoint().getStatusValue().getValueValue().getType().getTypeSpec());
        getParentPoint().add("Setpoint", action, 4);
      }
    }
  }
  
  /**
   * Posts a setpoint request for the given value to the network.
   */
  public void setpoint(BValue value, Context cx)
  {
    getN2Log().trace(new StringBuffer("Setpoint on ")
      .append(getN2Device().getName())
      .append(": " )
      .append(this)
      .append(": value= ")
      .append(value).toString());

    // Drops the request quietly for an unconfigured point; with no setpoint support it also
    // returns without posting anything.
    if (!isValid()) return;
    
    if (!BJciN2ObjectType.hasSetpoint(getNetworkPointType().getOrdinal()))
    {
      return;
    }
    
    getN2Network().postWrite(new SetpointRequest(this, value));
  }

  /**
   * Overridden to provide a text id
   * @param Context
   * @return String
   */
  public String toString(Context cx)
  {
    StringBuffer sb = new StringBuffer();
    String deviceName = "";
    if (getN2Device() != null)
    {
      deviceName = getN2Device().getName();
    }
    try
    { 
      // The name of the parent's grandparent replaces the device name when present; if any step
      // throws, the earlier name is kept.
      deviceName = SlotPath.unescape(getParent().getParent().getParent().getName());
    }
    catch(RuntimeException e)
    {
    }
    // Short name "ZN-T" at address 12 under device "VAV1" gives "N2Px:VAV1:ZN-T [<type>:12] ",
    // with a trailing space.
    sb.append("N2Px:").append(deviceName).append(":")
    .append(getShortName()).append(" [")
    .append(getNetworkPointType()).append(':')
    .append(getNetworkPointAddress()).append("] ");
    
    return sb.toString();
  }

  /**
   * @return the N2 network
   */
  public BJciN2Network getN2Network()
  {
    return (BJciN2Network)getNetwork();
  }

  /**
   * @return BJciN2Device
   */
  public BJciN2Device getN2Device()
  {
    BJciN2Device device = null;
    try
    {
      // Any failure, including a parent that is not a BJciN2Device, yields null instead of an
      // exception.
      device = (BJciN2Device) getDevice();
    }
    catch(Exception e)
    {
    }
    return device;
  }

  /**
   * Handles displaying this object in Spy.
   * @param out SpyWriter
   */
  public final void spy(SpyWriter out) throws Exception
  {
    super.spy(out);
    out.startProps();
    out.trTitle("JciN2ProxyExt", 2);
    // overridden is a plain field rather than a slot, so Spy is where it can be seen.
    out.prop("overridden", overridden);
    out.prop("isValid", isValid());
    // Subclasses add their own rows through n2spy, inside the same property table.
    n2spy(out);
    out.endProps();
  }
  
  /**
   * n2spy
   */
  public void n2spy(SpyWriter out) throws Exception {}

  /**
   * Is the Point sufficiently configured
   */
  boolean isValid()
  {
    boolean v = false;
    // Both parts must hold: a configured object type and a positive address.
    if ((!(getNetworkPointType() == BJciN2ObjectType.unconfigured))
      && (getNetworkPointAddress() > 0))
    {
      v = true;
    }
    return v;
  }

  /**
   * N2 traceing utility.
   *
   * @return the network log when the device is traced, otherwise the "jcin2.x" log
   */
  Log getN2Log()
  {
    try
    {
      // Uses the network log only when the owning device is traced; a missing device throws here
      // and falls through to the catch.
      if (getN2Device().getTraceThisDevice())
      {
        return getN2Network().getN2Log();
      }
      else
      {
        return Log.getLog("jcin2.x");
      }
    }
    catch(Exception e)
    {
      // Any failure resolves to the same "jcin2.x" log, so callers always get a log back.
      return Log.getLog("jcin2.x");
    }
  }

  /**
   * pointTrace - utility to capture timiings between point read/write msgs.
   */
  public void pointTrace(BJciN2ProxyExt pe, boolean onRead)
  {
    // All timings are read from and written to pe, not to this extension; only the device's point
    // list comes from this one.
    if (pe.getTraceThisPoint())
    {
      long ts = System.currentTimeMillis();
      if (onRead)
      {
        // With currentTime 1000 and a read at 1250, lastTime becomes 1000, roundTripTime 250,
        // traceCount 1, the sum 250 and the average 250.
        pe.setLastTime(pe.getCurrentTime());
        pe.setCurrentTime(ts);
        if (pe.getLastTime() > 0)
        {
          pe.setRoundTripTime(pe.getCurrentTime() - pe.getLastTime());
          pe.setTraceCount(pe.getTraceCount()+1);
          pe.setRoundTripTimeSum(pe.getRoundTripTimeSum()+pe.getRoundTripTime());
          if (pe.getTraceCount() > 0)
          {
            pe.setRoundTripTimeAverage(pe.getRoundTripTimeSum()/pe.getTraceCount());
          }
        }
      }
      else
      {
        // The non-read path measures from this point's last read time to now.
        pe.setPointTime(ts - pe.getCurrentTime());
        BControlPoint firstPoint = null;
        BControlPoint lastPoint = null;
        BJciN2ProxyExt firstPe = null;
        // determine if this is the last point
        BControlPoint[] ps = getN2Device().getPoints().getPoints();
        firstPe = (BJciN2ProxyExt) ps[0].getProxyExt();
        // Only the extension of the last point records the device-wide time, measured from the
        // first point's latest read.
        if (pe == (BJciN2ProxyExt)ps[ps.length-1].getProxyExt())
        {
          long elpasedTime = 0;
          elpasedTime = ts - firstPe.getCurrentTime();
          pe.setElpasedDeviceTime(elpasedTime);
          pe.setElpasedDeviceTimeSum(pe.getElpasedDeviceTimeSum() + elpasedTime);
          // Shares traceCount with the round-trip average, so both averages divide by the number
          // of counted reads.
          if (pe.getTraceCount() > 0)
          {
            pe.setElpasedDeviceTimeAverage(pe.getElpasedDeviceTimeSum()/pe.getTraceCount());
          }
        }
      }
    }
  }
  
  //Attributes
  public boolean  isOverridden() {return overridden; }
  /**
   * Read by write, which posts even a null value while this is true.
   */
  public void   setOverridden(boolean v) {overridden = v; }


  //Diagnostics
  static final void d(String msg)
  {
    // Writes straight to standard output, bypassing the N2 logs.
    System.out.println(msg);
  }

  /**
   * readFail
   */
  public void readFail(String msg)
  {
    super.readFail(msg);
    // The trace text is built only when tracing is on; super.readFail runs first either way, so
    // fault handling does not depend on logging.
    if (getN2Log().isTraceOn())
    getN2Log().trace(new StringBuffer("READ FAILED for: ")
      .append(getN2Device().getName())
      .append(": " )
      .append(this)
      .append(", ")
      .append(msg).toString());
  }
  
  /**
   * writeFail
   */
  public void writeFail(String msg)
  {
    super.writeFail(msg);
    // Same pattern as readFail, for failed writes.
    if (getN2Log().isTraceOn())
    getN2Log().trace(new StringBuffer("WRITE FAILED for: ")
      .append(getN2Device().getName())
      .append(": " )
      .append(this)
      .append(", ")
      .append(msg).toString());
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  boolean  overridden;
  
	/**
	 * Given an array descriptor such as "[Lpkg.Name;" with isSelf false, Class.forName loads the
	 * array class and getComponentType returns the element class itself.
	 */
	static Class loadClass(String s, boolean isSelf) 
  {
		try
    {
			Class c = Class.forName(s);
			if (!isSelf) c = c.getComponentType();
			return c;
		}
    catch (ClassNotFoundException e)
    {
			// A missing class becomes an Error, so it escapes the static initializer and the type
			// fails to load.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
  private void initFields() 
  {
    // Called from the constructor so every new instance starts not overridden.
    overridden = false;
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BJciN2ProxyExt()
	{
    initFields();
	}

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE;

  static Class proxyExtClass;

  static {
		Class c;
		if ((c = proxyExtClass) == null)
    {
			// The class is cached in proxyExtClass so the lookup runs only once for this class.
			c = (proxyExtClass = loadClass("[Lcom.tridium.jcin2.point.BJciN2ProxyExt;", false));
		}
		// Registers the class with the framework's type system; getType returns this TYPE.
		TYPE = Sys.loadType(c);
	}

}
