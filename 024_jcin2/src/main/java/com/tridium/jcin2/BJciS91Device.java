/*
 * Base for S9000 devices that are read by polling. started brings the device online and subscribes
 * it to the network's poll scheduler, stopped unsubscribes it, and poll hands each cycle to the
 * subclass's backgroundPoll unless the device is down, disabled, in fatal fault or inhibited.
 * doPing relies on the subclass's identify and device code check, and it syncs time daily. Proxy
 * extensions join a listener list that holds no duplicates, and poll groups shared by all proxies
 * with the same read start address. Subclasses supply identification, point validation, value
 * decoding and writes.
 */
package com.tridium.jcin2;

import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.jcin2.messages.JciN2MessageConst;
import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.point.BJciN2PointDeviceExt;
import com.tridium.jcin2.point.BJciS91PointDeviceExt;
import com.tridium.jcin2.point.BJciS91ProxyExt;
import com.tridium.jcin2.util.BJciPollGroup;

import java.util.Vector;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.nre.util.IntHashMap;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciS91Device is the base class for all S9000 devices on the JciN2Network.
 *
 */
public abstract class BJciS91Device
    extends BJciN2Device
    implements BIBasicPollable, JciN2MessageConst
{
    /**
     * Poll rate for this device, defaulting to normal.
     */
    public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);
    /**
     * Point container, a BJciS91PointDeviceExt by default, returned through the
     * BJciN2PointDeviceExt-typed getter.
     */
    public static final Property points = newProperty(0, new BJciS91PointDeviceExt(), null);
    // when set, poll() skips the background poll of this device
    public static final Property inhibitDevicePoll = newProperty(0, false, null);
    public static final Type TYPE = Sys.loadType(BJciS91Device.class);

    //   Constructors
    public BJciS91Device()
    {
      // Creates the listener list and the poll group map; the register and subscribe methods below
      // use both without null checks.
      initialize();
    }
    
    public BPollFrequency getPollFrequency() { return (BPollFrequency) get(pollFrequency); }
    public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

    public BJciN2PointDeviceExt getPoints() { return (BJciN2PointDeviceExt) get(points); }
    public void setPoints(BJciN2PointDeviceExt v) { set(points, v, null); }

    public boolean getInhibitDevicePoll() { return (boolean) getBoolean(inhibitDevicePoll); }
    public void setInhibitDevicePoll(boolean v) { setBoolean(inhibitDevicePoll, v, null); }

    public Type getType() { return TYPE; }

    /**
     * transitionToOnline runs before poll subscription. If it throws, the failure is recorded as
     * the fault cause and the device is still subscribed for polling.
     */
    public void started() throws Exception
    {
        super.started();
        try
        {
            long startTime = System.currentTimeMillis();
            transitionToOnline();
            long endTime = System.currentTimeMillis();
        }
        catch(Exception e)
        {
          // failures while coming online are recorded as the fault cause
          e.printStackTrace();
          setFaultCause("Transition to online failed: " + e);
        }
        getN2Network().getPollScheduler().subscribe(this);
    }

    public void stopped() throws Exception
    {
        // Leaves the poll scheduler before the base class stops the device.
        getN2Network().getPollScheduler().unsubscribe(this);
        super.stopped();
    }

    //////////////////////////////////////////////////////////////////////
    // Abstract
    //////////////////////////////////////////////////////////////////////
    
    /**
    * Validate the device code. 
    * @return true if the device code is a valid device code for the s9000 device type
    */
    public abstract boolean isDeviceCodeValid();
    
    /**
    * Validate the object type and instance. They are not valid if
    * the object type is out of range, or the instance is not in
    * range.
    * @return true if the point data is a valid point
    */
    public abstract boolean isValidPointForDeviceType(int objType, int objInst);
    
    public abstract void setValue(JciN2Response initialValues, BJciS91ProxyExt proxyExt);
    public abstract void write(BStatusValue value, BJciS91ProxyExt proxyExt);
        
    //////////////////////////////////////////////////////////////////////
    // Ping
    //////////////////////////////////////////////////////////////////////
    
    public void doPing() 
    {
        // A false identify result is treated as a missing reply; a true one is followed by the
        // device code check.
        if (identify()) 
        {
            if (isDeviceCodeValid())
            {
                pingOk();
                setFaultCause("");

                // do a time sync once a day
                BAbsTime now = BAbsTime.make();

                // Syncs when no sync has run yet or the last one is more than a day old, and only
                // after the ping has been marked good.
                if (lastTimeSync == null || lastTimeSync.add(BRelTime.DAY).isBefore(now)) 
                    timeSync();
            }
            else // got the device code, now validate it...might not be valid
            {
              int devCode = getDeviceCode();
              pingFail("device code invalid for configured device: " + getName() + ", addr = " + getAddress() + ", devcode = " + devCode);
              setFaultCause("Device code invalid: " + devCode);
              // Resets the stored code to 0 after the rejected value has been put into the fault
              // cause.
              setDeviceCode(0); // last get did not work
            }
        }
        else // Null Identify response
        {
            pingFail("null response to identify - doPing in BJciS91Device");
            setFaultCause("Null response to identify");
        }
    }
    
    protected abstract boolean identify() ;

    //////////////////////////////////////////////////////////////////////
    // Polling
    //////////////////////////////////////////////////////////////////////
    
    public void poll() 
    {
        // Each of these four checks skips the cycle without recording a failure; only a device
        // that passes all of them runs backgroundPoll.
        if (isDown())
            return;

        if (isDisabled()) 
            return;

        if (isFatalFault()) 
            return;
            
        if (getInhibitDevicePoll()) 
            return;
        
        backgroundPoll();
    }
    
    public abstract void backgroundPoll();

    public String toString(Context cx)
    {
        return "JciS91Device:" + getName() + " addr:" + getAddress();
    }

    //////////////////////////////////////////////////////////////////////
    // Poll Listeners
    //////////////////////////////////////////////////////////////////////
    
    Vector listeners;

    /**
     * Adds the proxy only once; Vector.contains compares with equals, so registering an equal
     * proxy again has no effect.
     */
    public void registerListener(BJciS91ProxyExt proxyExt)
    {
        if (!listeners.contains(proxyExt))
        {
            listeners.addElement(proxyExt);
        }
    }

    public void unregisterListener(BJciS91ProxyExt proxyExt)
    {
        // Removes every copy of the proxy, looping until contains returns false.
        while (listeners.contains(proxyExt))
            listeners.removeElement(proxyExt);
    }

    protected abstract void updatePollListeners(int startAddr, int value) ;

    protected abstract void failPollListeners(int startAddr);

    //////////////////////////////////////////////////////////////////////
    // Poll Groups
    //////////////////////////////////////////////////////////////////////
    
    private IntHashMap hashtableOfPollGroups;
    
    /**
     * Proxies are grouped by the read start address in their map data, so two proxies starting at
     * address 100 share one BJciPollGroup; the group is created on first registration.
     */
    public void registerToPollGroup(BJciS91ProxyExt proxyExt)
    {
        int startAddress = proxyExt.getMapData().getReadStartAddress();
        BJciPollGroup pg = (BJciPollGroup)hashtableOfPollGroups.get(startAddress);
        if (pg == null)
        {
            pg = new BJciPollGroup(this);
            hashtableOfPollGroups.put(startAddress, pg);
        }
        pg.registerProxy(proxyExt);
    }
    
    /**
     * Does nothing when no group exists for the address. The group stays in the map after the
     * proxy is removed from it.
     */
    public void unregisterToPollGroup(BJciS91ProxyExt proxyExt)
    {
        int startAddress = proxyExt.getMapData().getReadStartAddress();
        BJciPollGroup pg = (BJciPollGroup)hashtableOfPollGroups.get(startAddress);
        if (pg == null)
            return;
        pg.unregisterProxy(proxyExt);
    }

    /**
     * Creates the group if needed, as registerToPollGroup does, then tells the group that the
     * proxy is subscribed for reads.
     */
    public void subscribeToPollGroup(BJciS91ProxyExt proxyExt) throws Exception
    {
        int startAddress = proxyExt.getMapData().getReadStartAddress();
        BJciPollGroup pg = (BJciPollGroup)hashtableOfPollGroups.get(startAddress);
        if (pg == null)
        {
            pg = new BJciPollGroup(this);
            hashtableOfPollGroups.put(startAddress, pg);
        }
        pg.readSubscribed(proxyExt);
    }
    
    /**
     * With no group for the address there is nothing to unsubscribe, so the method returns without
     * error.
     */
    public void unsubscribeToPollGroup(BJciS91ProxyExt proxyExt) throws Exception
    {
        int startAddress = proxyExt.getMapData().getReadStartAddress();
        BJciPollGroup pg = (BJciPollGroup)hashtableOfPollGroups.get(startAddress);
        if (pg == null)
            return;
        pg.readUnsubscribed(proxyExt);
    }
    
    private final void initialize()
    {
        // The listener list starts with room for 8 entries and grows by 8 at a time.
        listeners = new Vector(8, 8);
        hashtableOfPollGroups = new IntHashMap();
    }
}
