/*
 * Abstract base for proxy points on S91 devices that read and write values over the N2 network. On
 * start it builds map data for the device's type from the network point type and the zero-based
 * point address. The map data picks how the point is read: the device pushes values through
 * setValueFromBackgroundPoll, the point joins a device poll group, or the network poll scheduler
 * polls it one by one through poll. Poll replies go to the device class that matches the device
 * code, and subclasses turn the decoded status values into their own read value in setValue.
 * mapData must exist before the subscribe callbacks, poll or changed use it.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.BJciDx9100Device;
import com.tridium.jcin2.BJciS91Device;
import com.tridium.jcin2.BJciTc9100Device;
import com.tridium.jcin2.BJciXt9100Device;
import com.tridium.jcin2.messages.JciN2MessageConst;
import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.S91ReadBlockExtMessage;
import com.tridium.jcin2.messages.S91ReadMessage;
import com.tridium.jcin2.messages.S91ReadResponse;
import com.tridium.jcin2.messages.S91ReadSingleItemExtMessage;
import com.tridium.jcin2.messages.S91ReadSingleItemMessage;
import com.tridium.jcin2.util.JciDx9100MapData;
import com.tridium.jcin2.util.JciS91MapData;
import com.tridium.jcin2.util.JciTc9100MapData;
import com.tridium.jcin2.util.JciXt9100MapData;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnum;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BJciS91ProxyExt
   extends BJciN2ProxyExt
   implements JciN2MessageConst
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJciS91ProxyExt.class);

  /** @return This component's type. */
  public Type getType() { return TYPE; }


  /**
   * @return This proxy extension's device amd net extensions's type
   *  to be used to comm with device and update point status.
   */
  public Type getDeviceExtType()
  {
      // Pairs this proxy with the S91 point device extension, which in turn names BJciS91Device
      // and this type.
      return BJciS91PointDeviceExt.TYPE;
  }
  
  
  

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  

  //////////////////////////////////////////////////////////////////////////
  // Fields
  //////////////////////////////////////////////////////////////////////////
  
  JciS91MapData mapData;


  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////   
    
    public void started() 
    {
        // Let the base start run first; the map data and registrations below depend on the device
        // it resolves.
        super.started();
        // With no device, no map data is built and nothing is registered, so mapData stays null.
        if (getN2Device() != null)
        {
            genMapData();
            // The two checks are independent, so a point whose map data reports both modes
            // registers as a listener and in the poll group.
            if (mapData.isBackgroundPolled())
            {
                ((BJciS91Device)getN2Device()).registerListener(this);
            }
            if (mapData.isGroupPolled())
            {
                ((BJciS91Device)getN2Device()).registerToPollGroup(this);
            }
        }
    }
  
    public void changed(Property p, Context cx)
    {
        super.changed(p, cx);
        
        // Changes that arrive before the component runs are ignored, since mapData may not exist
        // yet.
        if(!isRunning())
        {
            return;
        }
        // A new point type or address can change the polling mode. The old registrations are
        // therefore torn down using the old map data flags, the map data is rebuilt, and then the
        // point is registered again under the new flags. If the map data were rebuilt first, the
        // wrong registrations would be undone.
        if (p.equals(networkPointType) || p.equals(networkPointAddress))
        {
            // Only points polled one by one were subscribed to the network scheduler, so only
            // those are unsubscribed here.
            if (isSubscribedDesired() && !mapData.isBackgroundPolled() && !mapData.isGroupPolled())
            {
                getN2Network().getPollScheduler().unsubscribe(this);
            }
            ((BJciS91Device)getN2Device()).unregisterListener(this);
            if (mapData.isGroupPolled())
            {
                ((BJciS91Device)getN2Device()).unregisterToPollGroup(this);
            }
            genMapData();
            // Subscribes to the scheduler again only while a subscription is wanted and the new
            // map data needs individual polling.
            if (isSubscribedDesired() && !mapData.isBackgroundPolled() && !mapData.isGroupPolled())
            {
                getN2Network().getPollScheduler().subscribe(this);
            }
            if (mapData.isBackgroundPolled())
            {
                ((BJciS91Device)getN2Device()).registerListener(this);
            }
            if (mapData.isGroupPolled())
            {
                ((BJciS91Device)getN2Device()).registerToPollGroup(this);
          
                // After registering with the group again, the point rejoins the poll group only if
                // a subscription is wanted. A failure is logged as an error and is not rethrown.
                if (isSubscribedDesired())
                {
                    // resubscribe to the poll group
                    
                    try
                    {
                        ((BJciS91Device)getN2Device()).subscribeToPollGroup(this);
                    }
                    catch (Exception ex)
                    {
                        getN2Log().error("exception re-subscribing " + this + " after property change", ex);
                    }
                }
            }
        }

        // Only a status change into fault is traced. The message gathers the device name, the
        // point, the status, the read value and the fault cause.
        if (p.equals(BJciS91ProxyExt.status))
        {
            BStatus stat = getStatus();
            if (stat.isFault())
            {
                BStatusValue statusValue = getReadValue();
                
                StringBuffer buf = new StringBuffer();
                buf.append("S91 STATUS Changed for: ");                    
                // Uses "???" when no device is resolved, so the trace still builds.
                buf.append((getN2Device() != null ? getN2Device().getName() : "???")).append(':');
                buf.append(" ").append(this);
                buf.append(", status: ").append(stat);
                buf.append(", value: ").append(statusValue);
                buf.append(", cause: ").append(getFaultCause());

                getN2Log().trace(buf.toString());
            }
        }
        
       
    }

    /**
     * Undo the registrations while mapData still holds the flags they were made under, then clear
     * it.
     */
    public void stopped() throws Exception 
    {
        if (getN2Device() != null)
        {
            ((BJciS91Device)getN2Device()).unregisterListener(this);
            if (mapData.isGroupPolled())
            {
                ((BJciS91Device)getN2Device()).unregisterToPollGroup(this);
            }
            // Once cleared, mapData stays null until the next start rebuilds it.
            mapData = null;
        }
        super.stopped();
    }    

    
    /**
     * ReadSubscribed callback.
     *
     * @param cx the Context
     */
    public void readSubscribed(Context cx)
        throws Exception
    {
        getN2Log().trace("readSubscribed on " + this);
        
        // Background-polled points get their values from the device listener, so subscribing adds
        // no polling.
        if (mapData.isBackgroundPolled())
        {
            return;
        }
        // Group-polled points join the device's poll group; all other points go to the network
        // poll scheduler.
        if (mapData.isGroupPolled())
        {
            ((BJciS91Device)getN2Device()).subscribeToPollGroup(this);
        }
        else
        {                
            getN2Network().getPollScheduler().subscribe(this);
        }
    }

    /**
     * ReadUnsubscribed callback.
     *
     * @param cx the Context
     */
    public void readUnsubscribed(Context cx)
        throws Exception
    {
        getN2Log().trace("readUnsubscribed on " + this);
        
        // Mirrors readSubscribed, so each subscribe path has a matching unsubscribe.
        if (mapData.isBackgroundPolled())
        {
            return;
        }
        if (mapData.isGroupPolled())
        {
            ((BJciS91Device)getN2Device()).unsubscribeToPollGroup(this);
        }
        else
        {                
            getN2Network().getPollScheduler().unsubscribe(this);
        }
    }
    
    /**
     * Checks the device type with is(), so subclasses of these device types also match, and the
     * first match wins. The map data gets the point type ordinal and the address minus one; for
     * example, network address 5 gives index 4. For any other device type, mapData keeps its
     * previous value, which is null on the first start.
     */
    private final void genMapData()
    {
        if (getN2Device().getType().is(BJciTc9100Device.TYPE))
        {
            mapData =  new JciTc9100MapData(getNetworkPointType().getOrdinal(), getNetworkPointAddress()-1);
            getN2Log().trace("GENERATE TC9100 MAP DATA FOR " + this);
        }
        else if (getN2Device().getType().is(BJciDx9100Device.TYPE))
        {
            mapData =  new JciDx9100MapData(getNetworkPointType().getOrdinal(), getNetworkPointAddress()-1);
            getN2Log().trace("GENERATE DX9100 MAP DATA FOR " + this);
        }
        else if (getN2Device().getType().is(BJciXt9100Device.TYPE))
        {
            mapData =  new JciXt9100MapData(getNetworkPointType().getOrdinal(), getNetworkPointAddress()-1);
            getN2Log().trace("GENERATE XT9100 MAP DATA FOR " + this);
        }
        else 
        {
            getN2Log().trace("CANNOT GENERATE MAP DATA FOR POINT " + getName());
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // C-Supervisor Poll
    //////////////////////////////////////////////////////////////////////////

    boolean trace;


    //////////////////////////
    // Poll
    //////////////////////////  
    int deviceType;
    public void poll()
    {
        // Caches the trace flag for sendWrite, which reads this field; it stays false until the
        // first poll.
        trace = getN2Log().isTraceOn();
        deviceType = getN2Device().getDeviceCode();
        S91ReadResponse response;
        S91ReadMessage linkMessage;
        
        // Returns without readFail, so the point's status is left as it was while the device code
        // is not valid.
        if (!((BJciS91Device)getN2Device()).isDeviceCodeValid())
        {
            return;
        }
        // Points that the device rejects for this type and address are skipped the same way.
        if (!isValid())
        {
            return;
        }

        pointTrace(this, true);

        // pick the read message matching the map data's read command
        if (mapData.getReadCmd() == 172)
        {
            // A block read asks for the map data's item count starting at its start address; the
            // two single-item messages below read only the start address.
            linkMessage = new S91ReadBlockExtMessage(getN2Device().getAddress(), mapData.getReadStartAddress(), mapData.getItemsToRead());
        }
        else if (mapData.getReadCmd() == 132)
        {
            linkMessage = new S91ReadSingleItemExtMessage(getN2Device().getAddress(), mapData.getReadStartAddress());
        }
    	else if (mapData.getReadCmd() == 128)
    	{
    		linkMessage = new S91ReadSingleItemMessage(getN2Device().getAddress(), mapData.getReadStartAddress());   		
    	}
        else
        {
            // A read command with no matching message is reported as a failed read.
            readFail("cmd type not found");
            return;
        }      
        
        // Waits for a reply using the network's response timeout and retry count. The reply is
        // cast to S91ReadResponse for the checks below.
        response   = (S91ReadResponse)getN2Network().sendSync(linkMessage,  getN2Network().getResponseTimeout(), getN2Network().getRetryCount()); 
        
        if (response != null)
        {
            if (!response.isError())
            {
                // A good reply also counts as a successful device ping before the value is
                // decoded.
                getN2Device().pingOk();
                setValue(response);                
            }
            else
            {
                getN2Log().trace("Read Response is Error! " + response.getError());
                // An error reply fails only the read; the device ping state is not touched.
                readFail(response.getError());
            }
        }
        else
        {
            getN2Log().trace("Read Failed S91 - null response!");
            // No reply at all fails the read and also counts as a failed device ping.
            readFail("Null Response");
            getN2Device().pingFail("null response to point poll of " + this);
        }

        pointTrace(this, false);  
    }    
    
    //////////////////////////
    // set Value
    //////////////////////////     

    public abstract void setValue(BStatusValue newValue);
 
    /**
     * Picks the device class from the device code and hands it the response together with this
     * point, so the device can decode the reply for this point. Codes not listed fall to default,
     * and the response is dropped without a read failure.
     */
    public void setValue(JciN2Response response)
    {
        pointTrace(this, true);
        
        switch (getN2Device().getDeviceCode())
        {
            // TC9100 device codes
            case 1:
            case 6:
            case 17:
            case 22:
            case 118:            
                  ((BJciTc9100Device)getN2Device()).setValue(response, this);
                  break;
            // DX9100 device codes
            case 5:
            case 21:  
            case 117: 
            case 133: 
                  ((BJciDx9100Device)getN2Device()).setValue(response, this);
                  break;
            // XT9100 device codes
            case 8:
            case 24: 
            case 40: 
                  ((BJciXt9100Device)getN2Device()).setValue(response, this);
                  break;
            default:
                  break;
        }

        pointTrace(this, false);    
    }

    /**
     * Only point types 2, 7 and 8 take background values. The bits of value under the item mask
     * give the boolean. Example: with mask 0x04, value 0x06 gives true and value 0x02 gives false.
     */
    public void setValueFromBackgroundPoll(int value)
    {
        switch(mapData.getNpt())
        {
        case 2:
        case 7:
        case 8:
        {
            boolean newValue = (value & mapData.getItemValueMask()) != 0;
            BStatusBoolean bsb = new BStatusBoolean(newValue);    
            mapData.getFaultMask();
            setValue(bsb);        
            break;
        }
        default:
            break;
        }
    }
    
    /**
     * Same as the single-argument form, but applies the status given by the device to the boolean
     * before handing it to setValue.
     */
    public void setValueFromBackgroundPoll(int value, BStatus status)
    {
        switch(mapData.getNpt())
        {
        case 2:
        case 7:
        case 8:
        {
            boolean newValue = (value & mapData.getItemValueMask()) != 0;
            BStatusBoolean bsb = new BStatusBoolean(newValue);    
            bsb.setStatus(status);
            setValue(bsb);        
            break;
        }
        default:
            break;
        }
    }    

    //////////////////////////
    // write 
    //////////////////////////           
    void write (BStatusValue sv)
    {
        ((BJciS91Device)getN2Device()).write(sv, this);    
    }

    /**
     * Returns true on success. A write that succeeds is followed by a forced read, so the point
     * shows the value the device now holds. The trace line uses the flag cached by the last poll.
     */
    public boolean sendWrite(S91ReadMessage rm, BStatusValue sv)
    {
        JciN2Response response = (JciN2Response)getN2Network().sendSync(rm, getN2Network().getResponseTimeout(), getN2Network().getRetryCount());
        
        if (isResponseError(response, sv))
        {
            getN2Log().trace("S91 Set Value Failed!"); 
            writeFail("Error writing point");          
            return false;
        }        
        
        doForceRead();
        if (trace) getN2Log().trace("S91 doForceRead on: " + getN2Device().getName() + ": " + this);
        
        return true;
    }    

    /**
     * Returns true when the write failed; a good reply records writeOk and returns false. For an
     * error reply with error code 0, the device is marked as needing identification and pinged,
     * and the write is issued again under rewriteCx. writeFail is still recorded for that reply.
     */
    public boolean isResponseError(JciN2Response response, BStatusValue sv)
    {        
        // Starts at true, so both the error path and the null path report failure.
        boolean status = true;
        
        if (response != null)
        {
            if (!response.isError())
            {
                getN2Device().pingOk();                   
                writeOk(sv);
                status =  false;
            }
            else
            {
                getN2Log().trace("S91 Write Operation Error!");
                if (response.getErrorCode() == 0)
                {
                    getN2Device().setNeedsId(true);
                    getN2Device().ping();
                    try
                    {
                        write(rewriteCx);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }                    
                }
                writeFail(response.getError()); 
            }
        }
        else
        {
            getN2Log().trace("S91 Write Operation Failed - null response!");
            writeFail("Null Response");
            getN2Device().pingFail("null response to point poll of " + this);
        }
        
        return status;
    }
    
    /**
     * The type checks are separate ifs rather than else-ifs. A value that matches none of BDouble,
     * BBoolean, BEnum or BString writes nothing.
     */
    void setpoint(BValue value)
    {
        if (getN2Log().isTraceOn()) getN2Log().trace("S91 setpoint");
        Type type = value.getType();

        if (type.is(BDouble.TYPE))     
             write(new BStatusNumeric(getReal(value)));
        if (type.is(BBoolean.TYPE))  
             write(new BStatusBoolean(getBinary(value)));
        if (type.is(BEnum.TYPE))
             write(new BStatusEnum((BEnum)value));
        if (type.is(BString.TYPE))
             write(new BStatusString(((BString)value).getString()));
    }
    
    /** Return the Java double value of the specified Baja value. */
    public static double getReal(BValue value)
    {
        // Booleans give 1.0 or 0.0, and enums give their ordinal. Strings are parsed, so "21.5"
        // gives 21.5 and a non-numeric string throws NumberFormatException. Any other type gives
        // 0.
        Type type = value.getType();       
        if (type.is(BStatusNumeric.TYPE))    return ((BStatusNumeric)value).getValue();
        if (type.is(BDouble.TYPE))           return ((BDouble)value).getDouble();
        if (type.is(BStatusBoolean.TYPE))    return ((BStatusBoolean)value).getValue() ? 1.0 : 0.0;
        if (type.is(BBoolean.TYPE))          return ((BBoolean)value).getBoolean() ? 1.0 : 0.0;        
        if (type.is(BStatusEnum.TYPE))       return ((BStatusEnum)value).getValue().getOrdinal();
        if (type.is(BEnum.TYPE))             return ((BEnum)value).getOrdinal();
        if (type.is(BStatusString.TYPE))     return Double.parseDouble(((BStatusString)value).getValue());
        if (type.is(BString.TYPE))           return Double.parseDouble(((BString)value).getString());
        return 0;
    }

    /** Return the Java boolean value of the specified Baja value. */
    public static boolean getBinary(BValue value)
    {
        // Numbers and ordinals are true when nonzero. Strings are parsed as integers, so "2" gives
        // true and "1.5" throws NumberFormatException. Any other type gives false.
        Type type = value.getType();
        if (type.is(BStatusBoolean.TYPE))    return((BStatusBoolean)value).getValue();
        if (type.is(BBoolean.TYPE))          return((BBoolean)value).getBoolean();
        if (type.is(BStatusNumeric.TYPE))    return (((BStatusNumeric)value).getValue() != 0.0) ? true : false;
        if (type.is(BDouble.TYPE))           return (((BDouble)value).getDouble() != 0.0) ? true : false;
        if (type.is(BStatusEnum.TYPE))       return (((BStatusEnum)value).getValue().getOrdinal() != 0) ? true : false;
        if (type.is(BEnum.TYPE))             return (((BEnum)value).getOrdinal() != 0) ? true : false;
        if (type.is(BStatusString.TYPE))     return Integer.parseInt(((BStatusString)value).getValue()) != 0 ? true : false;
        if (type.is(BString.TYPE))           return Integer.parseInt(((BString)value).getString()) != 0 ? true : false;

        return false;
    }
    
    public static long getLong(BValue value)
    {
        // A status numeric is cast to long, which drops the fraction toward zero: 3.9 gives 3 and
        // -3.9 gives -3. Strings go through Long.parseLong, and any other type gives 0.
        Type type = value.getType();       
        if (type.is(BStatusBoolean.TYPE))    return ((BStatusBoolean)value).getValue() ? 1L : 0L;
        if (type.is(BBoolean.TYPE))          return ((BBoolean)value).getBoolean() ? 1L : 0L;
        if (type.is(BStatusNumeric.TYPE))    return (long)((BStatusNumeric)value).getValue();
        if (type.is(BDouble.TYPE))           return ((BDouble)value).getLong();
        if (type.is(BStatusEnum.TYPE))       return ((BStatusEnum)value).getValue().getOrdinal();
        if (type.is(BEnum.TYPE))             return ((BEnum)value).getOrdinal();
        if (type.is(BStatusString.TYPE))     return Long.parseLong(((BStatusString)value).getValue());
        if (type.is(BString.TYPE))           return Long.parseLong(((BString)value).getString());
        return 0L;
    }
    
    
    /**
     * Valid only if the device accepts this point type and address.
     */
    public boolean isValid()
    {
        // Asks the device with the zero-based address, the same index genMapData uses. The point
        // is valid only when both this check and the base validity pass.
        boolean valid = ((BJciS91Device)getN2Device()).isValidPointForDeviceType(this.getNetworkPointType().getOrdinal(),this.getNetworkPointAddress()-1);
        return super.isValid() & valid;
    }
    
    /**
     * Debug description of this point.
     */
    private final String debugString()
    {
        // Shows the point address minus one, so it matches the index used by the map data.
        StringBuffer sb = new StringBuffer();
        
        sb.append("dev: ").append(getN2Device().getDeviceCode()).append(' ');
        sb.append("adr: ").append(getN2Device().getAddress()).append(' ');
        sb.append("npt: ").append(getNetworkPointType().getOrdinal()).append(' ');
        sb.append("npa: ").append(getNetworkPointAddress()-1).append('\n');

        return sb.toString();        
    }
    
    /**
     * Null before the point starts with a device, after it stops, or when its device type had no
     * map data.
     */
    public JciS91MapData getMapData()
    {
        return mapData;
    }
}
