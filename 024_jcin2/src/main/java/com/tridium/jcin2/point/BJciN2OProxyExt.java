/*
 * Serves N2 Open points by reading the point's value attribute in poll(), passing a good reply to
 * setValue, and sending override, override-release or setpoint messages for writes. Every exchange
 * goes through the network's sendSync with its response timeout and retry count. The outcome is
 * reported to the device's ping state and to the proxy's read or write result. A successful
 * override, release or setpoint is followed by doForceRead so the device's new value is read back.
 * The overridden flag carries over between write calls and decides whether a write with no value
 * sends a release.
 */
package com.tridium.jcin2.point;

import com.tridium.jcin2.messages.JciN2OResponse;
import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2OOverrideMessage;
import com.tridium.jcin2.messages.N2OOverrideRelease;
import com.tridium.jcin2.messages.N2OReadMessage;
import com.tridium.jcin2.messages.N2OReadResponse;
import com.tridium.jcin2.messages.N2OSetpointMessage;

import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OProxyExt is a proxy extension for JCI <i>integrator</i> level devices that implements
 * the N2 Open protocol.
 */

public abstract class BJciN2OProxyExt extends BJciN2ProxyExt
{
  /*-
   class BJciN2OProxyExt
   {
   }
   -*/
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }

  public static final Type TYPE =  Sys.loadType(BJciN2OProxyExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE ------------ +*/

/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
  
  // Attribute byte values 
  
  private static final int AI_VALUE_ATTRIBUTE = 0x03;
  /**
   * Binary and internal data points use attribute 0x02, while analog inputs and outputs use 0x03;
   * getValueAttribute picks one by the point type ordinal.
   */
  private static final int BI_VALUE_ATTRIBUTE = 0x02;
  private static final int AO_VALUE_ATTRIBUTE = 0x03;
  private static final int BO_VALUE_ATTRIBUTE = 0x02;
  private static final int ADF_VALUE_ATTRIBUTE = 0x02;
  private static final int ADI_VALUE_ATTRIBUTE = 0x02;
  private static final int BD_VALUE_ATTRIBUTE = 0x02;

  // Status Byte Bits 
  
  static final int RELIABILITY_MASK = 0x01;
  static final int OVERRIDE_MASK =    0x02;
  static final int HIGH_RANGE_MASK =  0x04;
  static final int LOW_RANGE_MASK =   0x08;
  /**
   * The saturation masks reuse bits 0x04 and 0x08 of the range masks, so one status bit has both
   * meanings.
   */
  static final int SATURATED_HIGH_MASK =  0x04;
  static final int SATURATED_LOW_MASK =   0x08;
  
  /**
   * Shares bit 0x02 with OVERRIDE_MASK.
   */
  static final int NORMAL_STATE_MASK = 0x02;
  
  static final int ALARM_MASK =   0x10;
  static final int TROUBLE_MASK = 0x20;
  static final int VALUE_MASK =   0x40;
  /**
   * COS_MASK covers the alarm, trouble and value bits together; masking a status byte with it and
   * shifting right by COS_SHIFT gives a mode from 0 to 7. For example, 0x52 & 0x70 = 0x50, and
   * 0x50 >> 4 = 5, which is HIGH_WARNING.
   */
  static final int COS_MASK =     0x70;
  static final int COS_SHIFT =    0x04;

  // COS modes 
  
  static final int NORMAL =       0;
  /**
   * aiInAlarm uses these modes; UNDEFINED (7) has no case there and makes it throw.
   */
  static final int TROUBLE =      1; 
  static final int UNAVAILABLE =  2; 
  static final int LOW_WARNING =  3;
  static final int LOW_ALARM =    4;
  static final int HIGH_WARNING = 5;
  static final int HIGH_ALARM =   6;
  static final int UNDEFINED =    7;
  

////////////////////////////////////////////////////////////////
// BJciN2ProxyExt
////////////////////////////////////////////////////////////////

  public Type getDeviceExtType()
  {
    // Ties this proxy type to the N2 Open point device extension.
    return BJciN2OPointDeviceExt.TYPE;
  }

  /**
   * Build a message and send to the network, then handle the response(s).
   */
  public void poll()
  {
    // An invalid proxy returns before any message is sent, so neither trace call is made.
    if (!isValid())
    {
      return;
    }
    // Trace msg 
    pointTrace(this, true);

    // jog a read message out
    N2OReadMessage readMsg =
      new N2OReadMessage(
        getN2Device().getAddress(),
        getNetworkPointType().getOrdinal(),
        getNetworkPointAddress(),
        getValueAttribute());

    // Blocks until a reply arrives or all retries time out. The cast assumes the network returns
    // an N2OReadResponse for a read message.
    N2OReadResponse response = (N2OReadResponse)getN2Network().sendSync(readMsg,
      getN2Network().getResponseTimeout(),
      getN2Network().getRetryCount());
     
    // A null reply means the device did not answer after all retries.
    if (response != null)
    {
      // process the response
      if (response.isNakError())
      {
        // A NAK is only logged here; the isError test below decides what happens next.
        getN2Log().trace(new StringBuffer(
          "N2O NAK response from: ").append(getN2Device().getName()).append(", NPT:").append(getNetworkPointType()).
          append(", NPA:").append(getNetworkPointAddress()).
          append(", EC: ").append(TextUtil.byteToHexString(response.getNakErrorCode())).toString());
      }
      // process the response
      if (!response.isError())
      {
        // If an exception is thrown inside this length check, it is logged, and the code still
        // goes on to pingOk and setValue.
        try   // check the response length for AI (1) and ADF (5) points
        {
          // Ordinals 1 (AI) and 5 (ADF) must return 13-byte replies. A 11-byte reply, for example,
          // is traced and the method returns without calling setValue or readFail, so the point
          // keeps its last value and the closing pointTrace is skipped.
          if( getNetworkPointType().getOrdinal() == 1 && response.getResponseMsgLength() != 13 )
          {
            // Reject weirdo packets
            getN2Log().trace(new StringBuffer("AI Read RESP msg improper length = ").
              append(response.getResponseMsgLength()).
              append(" from: ").append(getN2Device().getName()).
              append(", NPT:").append(getNetworkPointType()).
              append(", NPA:").append(getNetworkPointAddress()).
              toString());
            return;
          }
          else if( getNetworkPointType().getOrdinal() == 5 && response.getResponseMsgLength() != 13 )
          {
            // Reject weirdo packets
            getN2Log().trace(new StringBuffer("ADF Read RESP msg improper length = ").
              append(response.getResponseMsgLength()).
              append(" from: ").append(getN2Device().getName()).
              append(", NPT:").append(getNetworkPointType()).
              append(", NPA:").append(getNetworkPointAddress()).
              toString());
            return;
          }
        }
        catch( Exception e )
        {
          getN2Log().trace("BJciN2OProxyExt Read Message response length test ERROR");
        }

        // The device is marked reachable before the reply is decoded into the point value.
        getN2Device().pingOk();
        setValue(response);
      }
      else
      {
        getN2Log().trace(new StringBuffer(
          "Read Response is Error! ").append(response.getError()).
          append(" on ").append(getN2Device().getName()).
          append(": ").append(this).toString());
        // check for error code. If it is a device reset, the device needs to be identified again
        if (response.getErrorCode() == 0) // device reset !!
        {
          // Error code 0 is treated as a device reset: the device fails its ping, records the
          // fault cause and is flagged for re-identification.
          getN2Device().pingFail("Device Reset");
          getN2Device().setFaultCause("Device has Reset");
          getN2Device().setNeedsId(true);
        }

        // Every error reply fails the read, with or without a reset.
        readFail(response.getError());
      }
    }
    else  // null ret
    {
      getN2Log().trace(new StringBuffer(
        "Read Failed N2O - null response from: ").append(this).toString());
      // A missing reply fails both the point read and the device ping.
      readFail("Null Response");
      getN2Device().pingFail(new StringBuffer("null response to point poll of ").
        append(this).toString());
    }
    // Trace msg 
    pointTrace(this, false);
  }


  /**
   * Uses the proxy's current write value, not statVal, which only appears in the trace. A value
   * with a non-null status sends an override. Otherwise a release is sent if an override was sent
   * earlier. If neither holds, nothing is sent.
   */
  void write(BStatusValue statVal)
  {
    BStatusValue writeVal = getWriteValue();
    getN2Log().trace(new StringBuffer("write(").append(statVal).append(") on ").
      append(getN2Device().getName()).append(": ").append(this).
      append(", status: ").append(statVal.getStatus()).
      append(", ovr: ").append(overridden).
      append(", writeValue = ").
      append(writeVal).toString());

    // send to network, with a response
    if (writeVal != null && !(writeVal.getStatus().isNull()))
    {
      // Override Message and Override Response
      N2OOverrideMessage overrideMsg =
        new N2OOverrideMessage(
          getN2Device().getAddress(),
          getNetworkPointType().getOrdinal(),
          getNetworkPointAddress(),
          writeVal);
      JciN2OResponse response =
        (JciN2OResponse)getN2Network().
          sendSync(overrideMsg,
            getN2Network().getResponseTimeout(),
            getN2Network().getRetryCount());
      // if got a response, process it
      overridden = true;
      // overridden is set before the reply is checked, so even a failed or unanswered override
      // leaves it true, and the next write without a value sends a release.
      if (response != null)
      {
        if (response.isNakError())
        {
          getN2Log().trace(new StringBuffer(
            "N2O NAK response from: ").
            append(getN2Device().getName()).
            append(", NPT:").append(getNetworkPointType()).
            append(", NPA:").append(getNetworkPointAddress()).
            append(", EC: ").
            append(TextUtil.byteToHexString(response.getNakErrorCode())).toString());
        }
        if (!response.isError())
        {
          getN2Device().pingOk();
          getN2Log().trace(new StringBuffer("N2 Override Succeeded on: ").
            append(getN2Device().getName()).
            append(": ").append(this).toString());
          // The write is confirmed, and then the point is read again so the proxy shows what the
          // device now holds.
          writeOk(writeVal);
          doForceRead();
          getN2Log().trace(new StringBuffer("N2O Proxy doForceRead on: ").
            append(getN2Device().getName()).
            append(": ").append(this).toString());
        }
        else
        {
          getN2Log().trace(new StringBuffer(
            "N2 Override Error! ec = ").append(response.getErrorCode()).
            append(", on: ").append(getN2Device().getName()).
            append(": ").append(this).toString());

          // On error code 0 the device is flagged for re-identification and pinged, and write is
          // called again with rewriteCx. Any exception from that call is printed and swallowed,
          // and writeFail below still runs.
          if( response.getErrorCode() == 0 )
          {
            getN2Device().setNeedsId(true);
            getN2Device().ping();
            try
            {
              write(rewriteCx);
            }
            catch( Exception e )
            {
              e.printStackTrace();
            }
          }

          writeFail(response.getError());
        }
      }
      else // null response
      {
        getN2Log().trace("N2 Override Failed - null response!");
        writeFail("Null Response");
        getN2Device().pingFail(new StringBuffer("null response to point poll of ").
          append(this).toString());
      }
    }
    else
    {
      // When there is no write value and no earlier override, no message is sent and neither
      // writeOk nor writeFail is called.
      if (overridden) // must be a release 
      {
        // Release Message and Override Response 
        N2OOverrideRelease releaseMsg =
          new N2OOverrideRelease(
            getN2Device().getAddress(),
            getNetworkPointType().getOrdinal(),
            getNetworkPointAddress());
        // The release reply is treated as a general JciN2Response; a NAK is only checked when the
        // reply is actually an N2OReadResponse.
        JciN2Response response =
          (JciN2Response)getN2Network().
            sendSync(releaseMsg, getN2Network().getResponseTimeout(),
              getN2Network().getRetryCount());
        // if got a response, process it
        if (response != null)
        {
          if (response instanceof N2OReadResponse)
            if (((N2OReadResponse)response).isNakError())
            {
              getN2Log().trace(new StringBuffer(
                "N2O NAK response from: ").
                append(getN2Device().getName()).
                append(", NPT:").append(getNetworkPointType()).
                append(", NPA:").append(getNetworkPointAddress()).
                append(", EC: ").
                append(TextUtil.byteToHexString
              (((N2OReadResponse)response).getNakErrorCode())).toString());
            }
          if (!response.isError())
          {
            getN2Device().pingOk();
            getN2Log().trace(new StringBuffer(
              "N2 Override Release Succeeded on: ").
              append(getN2Device().getName()).
              append(": ").append(this).toString()
            );
            // The flag is cleared only after a successful release, so after an error or a null
            // reply the next write with no value tries the release again.
            overridden = false;
            // writeVal here is either null or has a null status, since only then is the release
            // branch reached.
            writeOk(writeVal);
            doForceRead();
            getN2Log().trace(new StringBuffer("N2O Proxy doForceRead on: ").
              append(getN2Device().getName()).
              append(": ").append(this).toString());
          }
          else
          {
            getN2Log().trace(new StringBuffer(
              "N2 Override Release Error on: ").append(getN2Device().getName()).
              append(": ").append(this).toString());

            // Same reset handling as for overrides: the device is flagged for re-identification
            // and pinged, the write is retried with rewriteCx, and then the write is failed
            // anyway.
            if( response.getErrorCode() == 0 )
            {
              getN2Device().setNeedsId(true);
              getN2Device().ping();
              try
              {
                write(rewriteCx);
              }
              catch( Exception e )
              {
                e.printStackTrace();
              }
            }

            writeFail(response.getError());
          }
        }
        else
        {
          getN2Log().trace("N2 Override Release Failed - null response!");
          writeFail("Null Response");
          getN2Device().pingFail(new StringBuffer("null response to point poll of ").
            append(this).toString());
        }
      }
    }
  }

  /**
   * Sends the value as a setpoint rather than an override. It does not touch the overridden flag
   * and calls no writeOk on success; it only forces a read back.
   */
  void setpoint(BValue newValue)
  {
    getN2Log().trace(new StringBuffer("Setpoint(").append(newValue).append(") on ").
      append(getN2Device().getName()).append(this).toString());
    // create and send a new setpoint message
    N2OSetpointMessage spMsg =
      new N2OSetpointMessage(
        getN2Device().getAddress(),
        getNetworkPointType().getOrdinal(),
        getNetworkPointAddress(),
        newValue);

    JciN2OResponse response = (JciN2OResponse)getN2Network().
        sendSync(spMsg, getN2Network().getResponseTimeout(),
          getN2Network().getRetryCount());
    // if got a response, process it
    if (response != null)
    {
      // NAK codes are logged as hex bytes for diagnosis; success is still judged by isError.
      if (response.isNakError())
      {
        getN2Log().trace(new StringBuffer(
          "N2O NAK response from: ").
          append(getN2Device().getName()).
          append(", NPT:").append(getNetworkPointType()).append(", NPA:").append(getNetworkPointAddress()).append(", EC: ").append(TextUtil.byteToHexString(response.getNakErrorCode())).toString());
      }
      if (!response.isError())
      {
        getN2Device().pingOk();
        getN2Log().trace(new StringBuffer(
          "N2 Setpoint Succeeded on: ").
          append(getN2Device().getName()).append(':').
          append(this).append(", to value = ").
          append(newValue).toString());
        doForceRead();
        getN2Log().trace(new StringBuffer("N2O Setpoint doForceRead on: ").
          append(getN2Device().getName()).
          append(": ").append(this).toString());
      }
      else
      {
        getN2Log().trace(new StringBuffer(
          "N2 Setpoint Error on: ").
          append(getN2Device().getName()).
          append(": ").append(this).toString());

        // On error code 0 the device is flagged and pinged, and the two-argument setpoint is
        // called with rewriteCx before the write is failed.
        if( response.getErrorCode() == 0 )
        {
          getN2Device().setNeedsId(true);
          getN2Device().ping();
          try
          {
            setpoint(newValue, rewriteCx);
          }
          catch( Exception e )
          {
            e.printStackTrace();
          }
        }

        writeFail(response.getError());
      }
    }
    else
    {
      getN2Log().trace("N2 Setpoint Failed - null response!");
      // A missing setpoint reply fails the write and also the device ping.
      writeFail("Null Response");
      getN2Device().pingFail(new StringBuffer("null response to point poll of ").
        append(this).toString());
    }
  }
  
  /**
   * Maps point type ordinals 1 to 7 to their value attribute; for example, ordinal 5 (ADF) gives
   * 0x02. Any other ordinal returns 0, and poll would then request attribute 0.
   */
  private final int getValueAttribute()
  {
    switch(getNetworkPointType().getOrdinal())
    {
      case 1: return AI_VALUE_ATTRIBUTE;
      case 2: return BI_VALUE_ATTRIBUTE;
      case 3: return AO_VALUE_ATTRIBUTE;
      case 4: return BO_VALUE_ATTRIBUTE;
      case 5: return ADF_VALUE_ATTRIBUTE;
      case 6: return ADI_VALUE_ATTRIBUTE;
      case 7: return BD_VALUE_ATTRIBUTE;
    }
    return 0;         
  }

  private final boolean isInternal()
  {
    boolean internal = false;
    // Ordinals 5 to 7 (the ADF, ADI and BD types) count as internal; ordinals 1 to 4 do not.
    if (getNetworkPointType().getOrdinal() > 4)
      internal = true;
    return internal;  
  }
  
  /**
   * True if the COS state in the low three bits is trouble,
   * low alarm or high alarm.
   *
   * @param alarmVal
   */
  boolean aiInAlarm(int alarmVal)
  {
    boolean inAlarm = false;
    // Only the low three bits are kept, so the switch always sees 0 to 7. For example, 0x15
    // becomes 5 (HIGH_WARNING), which returns false.
    alarmVal &= 0x07;
    switch(alarmVal)
    {
      case NORMAL:        inAlarm = false; break;       
      case TROUBLE:       inAlarm = true;  break;
      case UNAVAILABLE:   inAlarm = false; break;
      case LOW_WARNING:   inAlarm = false; break;
      case LOW_ALARM:     inAlarm = true;  break;
      case HIGH_WARNING:  inAlarm = false; break; 
      case HIGH_ALARM:    inAlarm = true;  break;
       
      // Because of the mask, only 7 (UNDEFINED) can reach this default.
      default: throw new IllegalArgumentException("Invalid COS status:"+alarmVal);
    }
    return inAlarm;
  }

}
