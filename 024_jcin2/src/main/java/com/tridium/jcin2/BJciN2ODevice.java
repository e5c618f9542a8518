/*
 * Represents a BJciN2Device whose ping replies can carry change-of-state records. doPing
 * identifies the device when needed; otherwise it sends a ping and passes each reported point
 * change to the matching proxy extensions. The methods share the needs-id flag, the inherited
 * lastTimeSync and the cos flag that goes into the next ping. A missing reply or a reset reply
 * sets needs-id, so the next doPing runs identify instead of a ping, and identify clears it only
 * when a known device code comes back. Time sync runs when the device goes online, and after that
 * doPing repeats it once the last sync is over a day old.
 */
package com.tridium.jcin2;

import com.tridium.jcin2.messages.JciN2InputStream;
import com.tridium.jcin2.messages.JciN2OResponse;
import com.tridium.jcin2.messages.N2OIdentifyMessage;
import com.tridium.jcin2.messages.N2OIdentifyResponse;
import com.tridium.jcin2.messages.N2OPingMessage;
import com.tridium.jcin2.messages.N2OPingResponse;
import com.tridium.jcin2.messages.N2OTimeSynchMessage;
import com.tridium.jcin2.point.BJciN2OPointDeviceExt;
import com.tridium.jcin2.point.BJciN2PointDeviceExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2ODevice
 */
public class BJciN2ODevice
extends BJciN2Device
{
    /**
     * Point container, a BJciN2OPointDeviceExt whose getN2Points finds proxies by point type and
     * point number.
     */
    public static final Property points = newProperty(0, new BJciN2OPointDeviceExt(), null);
    public static final Type TYPE = Sys.loadType(BJciN2ODevice.class);

    //   Constructors

    private boolean cos;

    public BJciN2ODevice()
    {
        initialize();
    }

    public BJciN2PointDeviceExt getPoints() { return (BJciN2PointDeviceExt) get(points); }
    public void setPoints(BJciN2PointDeviceExt v) { set(points, v, null); }

    public Type getType() { return TYPE; }

    public void doPing() throws Exception
    {
        boolean isTraceOn = getN2Log().isTraceOn();
        // While identification is pending, a cycle only identifies, so no ping is sent until a
        // later doPing.
        if (needsId())
        {
            identify();
            return;
        }
        // The cos value from the last reply is passed into this ping message.
        N2OPingMessage msg = new N2OPingMessage(getAddress(), cos);
        N2OPingResponse response = (N2OPingResponse) getN2Network().sendSync(msg,
            getN2Network().getResponseTimeout(), getN2Network().getRetryCount());
        if (response != null)
        {
            if (!response.isError())
            {
                setFaultCause("");
                if (response.isCOS())
                {
                  JciN2InputStream in = response.getIn();

                  // Each change record is a point type byte, a point number byte, a status byte
                  // and a value sized by type: a float for types 1, 3 and 5, an int for 6, a byte
                  // for 7, and no value for any other type.
                  while (in.available() > 0)
                  {
                    final int ptType = in.readByte();
                    final int ptNum = in.readByte();

                    BJciN2ProxyExt[] proxies = getPoints().getN2Points(ptType, ptNum);
                    // Marks the position of the record's status byte, so each matching proxy reads
                    // the same status and value after the reset below.
                    in.mark(in.available());

                    for (int i=0; i<proxies.length; i++)
                    {
                        if (isTraceOn) getN2Log().trace("COS in " + this + ": ptType:" + ptType + ", ptNum:" + ptNum + " Niagara point:" + proxies[i]);
                        in.reset();
                        proxies[i].setValue(response);
                    }
                    // The record's status byte and value are stepped over by the point type, so the
                    // next record is read from its start whether or not a proxy read this one.
                    in.reset();
                    in.readByte();
                    if (ptType == 1 || ptType == 3 || ptType == 5) in.readFloat();
                    else if (ptType == 6) in.readInt();
                    else if (ptType == 7) in.readByte();
                  }

                  // Set after a reply with change records and cleared after one without; either
                  // way it goes into the next ping.
                  cos = true;
                }
                else
                {
                    cos = false;
                }
                // do a time sync once a day
                BAbsTime now = BAbsTime.make();
                // Syncs when no sync has succeeded yet or the last one is more than a day old. A
                // failed sync leaves lastTimeSync unchanged, so the next good ping tries again.
                if (lastTimeSync == null || lastTimeSync.add(BRelTime.DAY).isBefore(now))
                    timeSync();
                // timeSync can set needs-id after a reset or a missing reply, and in that case the
                // ping is not reported as good.
                if (!needsId()) pingOk();
            }
            else
            {
                // Error code 0 is treated as a device reset: the ping fails and the device is
                // identified again on the next cycle. Other error codes are only traced and change
                // neither the ping state nor needs-id.
                if (response.getErrorCode() == 0) // idle device
                {
                    if (isTraceOn) getN2Log().trace("doPing Error: N2O_ERR_IDLE_DEVICE on: " + this);
                    pingFail("Device Reset");
                    setFaultCause("Device has Reset");
                    setNeedsId(true);
                }
                else
                {
                    if (isTraceOn) getN2Log().trace("doPing ErrorCode = " + response.getErrorCode() + " on: " + this);
                }
            }
        }
        else  // Null Ping response
        {
            if (isTraceOn) getN2Log().trace("doPing Null Response on: " + this);
            // A missing reply also forces identification on the next doPing.
            pingFail("Null Response");
            setFaultCause("Null Response to Ping");
            setNeedsId(true);
        }

    }

    /**
     * Going online starts with a time sync.
     */
    protected void transitionToOnline()
    {
      timeSync();
    }

    protected void timeSync()
    {
      if (getN2Log().isTraceOn()) getN2Log().trace("Synch Time on " + this);
      JciN2OResponse response = (JciN2OResponse) getN2Network().sendSync(new N2OTimeSynchMessage(getAddress()),
        getN2Network().getResponseTimeout(), getN2Network().getRetryCount());
      // Only a non-error reply updates lastTimeSync. Error code 0 and a missing reply fail the
      // ping and require identification again; other errors are only traced.
      if (response != null)
      {
        if (response.isError()) 
        {
          getN2Log().trace("Sync Response is Error! " + response.getError());
          if (response.getErrorCode() == 0) // idle device
          {
            pingFail("Device has Reset");
            setNeedsId(true);
          }
        }
        else
          lastTimeSync = BAbsTime.make();  
      }
      else // null response
      {
        pingFail("Null Response to Time Synch");
        setNeedsId(true);
      }
    }

    public String toString(Context cx)
    {
        return "JciN2ODevice:" + getName() + " addr:" + getAddress();
    }

    protected void identify()
    {
        boolean isTraceOn = getN2Log().isTraceOn();
        N2OIdentifyMessage msg = new N2OIdentifyMessage(getAddress());
        // Identify is sent with a retry count of 0, so the resend loop in the network's sendSync
        // does not run for it.
        N2OIdentifyResponse response = (N2OIdentifyResponse) getN2Network().sendSync(msg,
            getN2Network().getResponseTimeout(), 0);
        if (response != null)
        {
            if (!response.isError())
            {
                // The first reply byte is the device code. It is stored even when unknown, because
                // isDeviceCodeValid reads the stored value.
                int devCode = response.getIn().readByte();
                if (isTraceOn) getN2Log().trace("Identify on " + this + ": Device Code = 0x" + Integer.toHexString(devCode));
                setDeviceCode(devCode);
                if (isDeviceCodeValid())
                {
                    // Get the latest firmware version
                    setFirmwareVersion(getDeviceFirmwareVersion(getN2Network(), getAddress(), devCode));
                    // needs-id is cleared only for a known device code. An unknown code leaves it
                    // set, so the next doPing identifies again.
                    setNeedsId(false);
                }
                else
                    setFaultCause("Invalid Device Code: " + devCode);
            }
            else
            {
                if (isTraceOn) getN2Log().trace("Identify on " + this + ": Error: " + response.getError());
            }
            
        // Any reply, even an error reply, counts as a good ping here.
        pingOk();
        }
        else // response == null
        {
          pingFail("Null Response to Identify");
        }        
    }
    
    /**
    * Validate the device code. 
    * @return true if the device code is a valid device code
    */
    public boolean isDeviceCodeValid()
    {
        // Exactly nine codes are accepted; any other value, 0 included, is rejected.
        int devCode = getDeviceCode();
        switch (devCode)
        {
            case 0x05:
            case 0x10:
            case 0x71:
            case 0x72:
            case 0x73:
            case 0x74:
            case 0xC1:
            case 0xC2:
            case 0xC3:
                return true;
            default:
              break; 
        }
        return false;
    }

    private final void initialize()
    {
        // The first ping is sent with cos false.
        cos = false;
    }
}
