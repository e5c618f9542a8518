package com.tridium.jcin2;

import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2BCOSAckMessage;
import com.tridium.jcin2.messages.N2BCleanMessage;
import com.tridium.jcin2.messages.N2BPingMessage;
import com.tridium.jcin2.messages.N2BPingResponse;
import com.tridium.jcin2.point.BJciN2BPointDeviceExt;
import com.tridium.jcin2.point.BJciN2ProxyExt;

import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An N2Bus (N2B) device.
 */
public class BJciN2BDevice
  extends BJciN2ODevice
{
        ///////////////////////////////////////////////////////////////
        // AX Property "points"
        ///////////////////////////////////////////////////////////////

        /**
         * Slot for the <code>points</code> property.
         */
        public static final Property points = newProperty( 0, new BJciN2BPointDeviceExt(), null );

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciN2BDevice.class );

////////////////////////////////////////////////////////////////
// BJciN2Device
////////////////////////////////////////////////////////////////

  public void started()
    throws Exception
  {
    // The base start-up runs first; the Clean step below is skipped while no ID is known, and
    // needsId starts true.
    super.started();
    transitionToOnline();
  }

  /**
   * Pings the device. If the response carries COS data, the affected points are
   * updated and the data is acknowledged. If the device has no current ID, it is
   * identified instead of pinged.
   */
  public void doPing()
    throws Exception
  {
    // Read once, so one ping traces consistently even if the trace setting changes meanwhile.
    boolean trace = getN2Log().isTraceOn();
    // try to identify if no current ID
    if (needsId())
    {
      identify();
    }
    else
    {
      // Four times the network response timeout, e.g. 500 ms gives 2000 ms. The retry count comes
      // from the network.
      BRelTime responseTimeToUse = BRelTime.make(getN2Network().getResponseTimeout().getMillis() * 4);
      JciN2Response jciResponse =
        (JciN2Response)getN2Network().sendSync(new N2BPingMessage(getAddress(), cos), responseTimeToUse,
                                               getN2Network().getRetryCount());
      // Check ping response.
      if (jciResponse != null)
      {
        // Check if error received.
        if (!jciResponse.isError())
        {
          if (jciResponse instanceof N2BPingResponse)
          {
            // Any successful N2BPingResponse counts as COS data being received.
            cos = true;
            N2BPingResponse pingResponse = (N2BPingResponse)jciResponse;

            pingResponse.getN2BIn();

            // Each step moves to the next point entry in the COS data.
            while (pingResponse.next())
            {
              // Get point type and point number out of the response
              final int pointType = pingResponse.getNetworkPointType();
              final int pointNumber = pingResponse.getNetworkPointAddress();

              // Send the COS to the correct point (or points)
              // getN2Points takes the zero-based address, as the N2 Open COS record carries it.
              BJciN2ProxyExt[] points = getPoints().getN2Points(pointType, pointNumber - 1);
              // One entry can feed several proxies, or none when no point matches its type and
              // number.
              for (int i = 0; i < points.length; i++)
              {
                if (trace)
                  getN2Log().trace("COS in " + this + ": ptType:"
                                   + pointType + ", ptNum:" + pointNumber + " Niagara point:" + points[i]);
                // Each proxy receives the whole response, read at its current entry.
                points[i].setValue(jciResponse);
              }
            }

            cos = true;
            // Ack the COS data
            int invokeId =  pingResponse.getInvokeId();

            // The ack echoes the ping's invoke ID. Its result is only traced and never changes the
            // device status or fault cause.
            JciN2Response msgResponse =
                (JciN2Response)getN2Network().sendSync(new N2BCOSAckMessage(getAddress(), invokeId),
                responseTimeToUse, getN2Network().getRetryCount() );

            if (msgResponse != null)
            {
              if (!msgResponse.isError())
              {
                if (trace)
                  getN2Log().trace("COS successfully acked on " + this );
              }
              else
              {
                if (trace)
                  getN2Log().trace("COS Ack on " + this + " received an error:"
                                   + msgResponse.getError());
              }
            }
            else //response is null
            {
              if (trace)
                getN2Log().trace("COS Ack on " + this + " received NULL response!");
            }

          } //if pingResponse is N2BPingReponse
          else //if response is not N2BPingResponse and not error
          {
            // A successful response of another type means no COS data is pending.
            cos = false;
          }
          // Every non-error response counts as a good ping; pingOk() brings a down device back
          // online first.
          pingOk();
          setFaultCause("");
        } //if response is not error
        else //if response on ping is Error
        {
          if (trace)
            getN2Log().trace("COS Ping Response on " + this + ":COS is Error! " + jciResponse.getError());

          // Error code 0 means the device has reset
          if (jciResponse.getErrorCode() == 0)
          {
            // Error code 0 means a reset, so the next doPing() identifies the device again. Other
            // error codes only set the fault cause.
            pingFail("Device has Reset");
            setNeedsId(true);
          }
          setFaultCause("Ping response error: " + jciResponse.getError());
        }
      } //if response is not null
      else //response is null on ping
      {
        // With no answer, the device is failed and must be identified again before the next plain
        // ping.
        pingFail("Null Response");
        setFaultCause("Null Response to Ping");
        if (trace)
          getN2Log().trace("pingFail for: " + this );
        setNeedsId(true);
      }
    } //else if need to identify
  }
  /**
   * Only records the time; nothing is sent to the device.
   */
  protected void timeSync()
  {
  	lastTimeSync = BAbsTime.make();
  }

  protected void transitionToOnline()
  {
    boolean trace = getN2Log().isTraceOn();
		if ((trace))
				getN2Log().trace("N2B transitionToOnline, doClean() on " + this );
    // Send the MO Clean message, eating any errors.
    if (needsId()) return;
    BRelTime responseTimeToUse = BRelTime.make(getN2Network().getResponseTimeout().getMillis() * 4);
    JciN2Response jciResponse =
       (JciN2Response)getN2Network().sendSync(new N2BCleanMessage(getAddress()), responseTimeToUse,
                                             getN2Network().getRetryCount());
    // If no response - assume device down
    if (jciResponse != null)
    {
      // Check if error received.
      if (jciResponse.isError())
      {
        if (trace)
           getN2Log().trace("MO Clean Response on "+ this +": Error!");
        // Error code 0 means the device has reset

        if (jciResponse.getErrorCode() == 0)
        {
          // After a reset the ID is dropped before pinging, so doPing() identifies instead of
          // pinging.
          setNeedsId(true);
          ping();
        }
      }
    }
    else //response is null
    {
      // No reply counts as a failed ping and forces identification.
      pingFail("Null Response");
      setNeedsId(true);
    }


  }

  public boolean isDeviceCodeValid()
  {
    switch(getDeviceCode())
    {
      // Only device code 0x77 is valid for this class.
      case 0x77: return true;
      default:   return false;
    }
  }

  public String toString(Context cx)
  {
    return "JciN2BDevice:" + getName() + " addr:" + getAddress();
  }

        public void n2spy( SpyWriter out )
            throws Exception
        {
            // Adds the COS flag to the common N2 spy output.
            out.prop( "cos",  cos );
        }
        /**
         * true if COS data is currently being received
         */
        private boolean cos = false;
}
