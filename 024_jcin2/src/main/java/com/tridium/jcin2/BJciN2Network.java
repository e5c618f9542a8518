/*
 * Runs an N2 serial field bus as a Niagara network. It builds a SerialComm with a
 * JciN2CommReceiver, declares BJciN2Device and BJciN2DeviceFolder as its child types, and submits
 * discovery jobs over a start-to-stop address range. Devices send requests through sendSync, which
 * wraps the base serial send in a loop that resends on a missing or error reply and traces each
 * attempt to two logs. The constructor adds a slave tuning policy and adjusts flags on the serial
 * port settings. isValidHexMessage checks that a reply's raw bytes are uppercase hex digits ended
 * by a carriage return.
 */
package com.tridium.jcin2;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.serial.SerialComm;
import com.tridium.jcin2.comm.JciN2CommReceiver;
import com.tridium.jcin2.job.BDeviceDiscoveryConfig;
import com.tridium.jcin2.job.BJciN2DiscoverDevicesJob;
import com.tridium.jcin2.messages.JciN2Message;
import com.tridium.jcin2.messages.JciN2Response;
import com.tridium.jcin2.messages.N2BReadMessage;
import com.tridium.jcin2.ping.BJciN2PingMonitor;
import com.tridium.jcin2.point.BJciN2SlaveTuningPolicy;

import javax.baja.agent.AgentList;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.license.Feature;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.serial.BSerialHelper;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2Network
 */
public class BJciN2Network
extends BSerialNetwork
{
    /**
     * Ping monitor slot, holding a BJciN2PingMonitor by default.
     */
    public static final Property monitor = newProperty(0,
        new BJciN2PingMonitor(),
        null);
    /**
     * The default wait for a reply is 500 ms. The facets show it in milliseconds and limit it to
     * between 250 ms and 12 seconds.
     */
    public static final Property responseTimeout = newProperty(0,
        BRelTime.make(500L),
        BFacets.make(BFacets.SHOW_MILLISECONDS, BBoolean.TRUE, BFacets.MIN, BRelTime.make(250L), BFacets.MAX, BRelTime.makeSeconds(12)));
    public static final Property useMessageOverrideFlag = newProperty(4, true, null);
    /**
     * Action taking a BDeviceDiscoveryConfig; invoking it runs doSubmitDeviceDiscoveryJob and
     * returns the ord of the submitted job.
     */
    public static final Action submitDeviceDiscoveryJob = newAction(4,
        new BDeviceDiscoveryConfig(),
        null);
    public static final Type TYPE = Sys.loadType(BJciN2Network.class);
    /**
     * Highest N2 device address the driver names, 255.
     */
    public static final int MAX_N2_DEVICE_ADDRESS = 0xFF;
    
    /**
     * Per-network log, cached here and looked up again by getN2Log when its name no longer matches
     * the network's name.
     */
    private Log n2log;
    /**
     * Log for outgoing messages, fetched under one fixed name rather than under the network's
     * name.
     */
    private Log n2Sendlog;

    //   Constructors
    
    public BJciN2Network()
    {
      // Adds a policy named SlavePolicy unless the map already holds one that passes
      // findSlaveTuningPolicy's test (10 minute max write, 1 minute min write), so a matching
      // policy is not added a second time.
      BTuningPolicyMap tunPolMap = getTuningPolicies();

      if (tunPolMap instanceof BTuningPolicyMap)
      {
          //  make sure there is a tun pol named Slave Policy
          if (findSlaveTuningPolicy(tunPolMap) == null)
          {
              tunPolMap.add("SlavePolicy", new BJciN2SlaveTuningPolicy());
          }
      }

      // ORs the value 1 into the flags of the baud rate, data bits, stop bits, parity and flow
      // control slots, keeping every other flag bit of each slot as it was.
      BSerialHelper serHelp = getSerialPortConfig();
      serHelp.setFlags(BSerialHelper.baudRate,
                       serHelp.getFlags(BSerialHelper.baudRate) | 1);
      serHelp.setFlags(BSerialHelper.dataBits,
                       serHelp.getFlags(BSerialHelper.dataBits) | 1);
      serHelp.setFlags(BSerialHelper.stopBits,
                       serHelp.getFlags(BSerialHelper.stopBits) | 1);
      serHelp.setFlags(BSerialHelper.parity,
                       serHelp.getFlags(BSerialHelper.parity) | 1);
      serHelp.setFlags(BSerialHelper.flowControlMode,
                       serHelp.getFlags(BSerialHelper.flowControlMode) | 1);
    }
    
    public boolean getUseMessageOverrideFlag() { return getBoolean(useMessageOverrideFlag); }
    public void setUseMessageOverrideFlag(boolean v) { setBoolean(useMessageOverrideFlag, v, null); }

    public BOrd submitDeviceDiscoveryJob(BDeviceDiscoveryConfig v) { return (BOrd) invoke(submitDeviceDiscoveryJob, v, null); }
    public Type getType() { return TYPE; }
    
    /**
     * Takes the base agent list and moves the FX driver device manager to the top, so it comes
     * first among this network's views.
     */
    public AgentList getAgents(Context cx)
    {
      AgentList l = super.getAgents(cx);
      l.toTop("jciFxDriver:FxDriverDeviceManager");
      return l;
    }   

    public void started() throws Exception
    {
      super.started();
      // Runs after the base start so the per-network log is fetched under the name the network has
      // now.
      getN2Log();
    }

    public Type getDeviceType() { return BJciN2Device.TYPE; }
    public Type getDeviceFolderType() { return BJciN2DeviceFolder.TYPE; }

    /**
     * Called by the base network to build its transport: a SerialComm bound to this network, with
     * a JciN2CommReceiver handling incoming data.
     */
    protected Comm makeComm()
    {
      return new SerialComm(this, new JciN2CommReceiver());
    }

    public BOrd doSubmitDeviceDiscoveryJob(BDeviceDiscoveryConfig v, Context cx)
    {
      // The job covers the config's start through stop address; submit starts it and returns its
      // ord.
      BJciN2DiscoverDevicesJob job = new BJciN2DiscoverDevicesJob(this, v.getStartAddress(), v.getStopAddress());
      return job.submit(cx);
    }

    public Log getN2Log()
    {
      // The log name is "jcin2." plus the network's name, for example jcin2.N2Network; if the
      // cached log has another name, as after a rename, a fresh one is looked up.
      String n2LogId = "jcin2."+getName();
      if (n2log == null || !n2LogId.equals(n2log.getLogName()))
      {
        n2log = Log.getLog(n2LogId);
      }
      return n2log;
    }

    public Log getN2SendLog()
    {
      String n2LogId = "jcin2.SendMessage";
      if (n2Sendlog == null || !n2LogId.equals(n2Sendlog.getLogName()))
      {
        n2Sendlog = Log.getLog(n2LogId);
      }
      return n2Sendlog;
    }

    /**
     * Return the license feature for this network.
     */
    public Feature getLicenseFeature() { return Sys.getLicenseManager().getFeature("tridium", "jcin2"); }

    /**
     * Send a synchronous message over the Network.
     *
     * @param msg message to send over network.
     * @param responseTimeout timeout determining how long to wait for a response.
     * @param retryCount if an error response is detected the message will be
     * retried this many times.
     * @return the last response received, or null if there was none.
     */
    public Message sendSync(Message msg, BRelTime responseTimeout, int retryCount)
    {
      // The first send happens before the loop, so with a retryCount of 0 its reply is returned
      // without any check.
      Message respMsg = null;
      respMsg = super.sendSync( msg, responseTimeout, retryCount );
      // The request and every reply are cast to the N2 message types, so callers must pass a
      // JciN2Message and replies must be JciN2Response objects.
      getN2SendLog().trace( "COMM ...Send Message = "+toSendDebugString((JciN2Message)msg) );

      int cnt;
      // Each pass resends once if the last reply was null or an error. Example with retryCount 2:
      // the first send gets null, pass 0 resends and gets an error, pass 1 resends and gets a
      // valid reply, and the loop ends at cnt 2 returning that reply.
      for (cnt=0; cnt<retryCount; cnt++)
      {
        if (respMsg == null)
        {
          // No response...re-send the message
          getN2Log().trace("...retry after NULL Response, cnt = " + cnt + ": " + toSendDebugString((JciN2Message)msg));

          // resend the message.
          respMsg = super.sendSync( msg, responseTimeout, retryCount );
        }
        else // Response not null, check for error
        {
          JciN2Response n2rspMsg = (JciN2Response)respMsg;
          if (n2rspMsg.isError())
          {
            // The full error and request are traced only on the first pass; later passes trace
            // only the short retry line below.
            if (cnt == 0)
              getN2Log().trace("retry for sendSync error: " + n2rspMsg.getError()
                                    +", msg type = "+msg.getClass().getName()
                                    + ",\n...TX Msg = "+toSendDebugString((JciN2Message)msg));

            getN2Log().trace("...retry after error, cnt = " + cnt + ", resp msg = " + toMsgDebugString(n2rspMsg));

            // re-send the message.
            respMsg = super.sendSync( msg, responseTimeout, retryCount );

            // Traces a recovery only when the resend returned a non-error reply; the next pass, if
            // any, checks the reply again.
            if (respMsg != null && !((JciN2Response)respMsg).isError() )
            {
              getN2Log().trace("...successful retry after error, resp = " + toMsgDebugString((JciN2Response)respMsg));
            }
          }
          else // response was valid
          {
            boolean validMsgContent = true;

            // A valid reply to any request other than an N2B read leaves the loop at once.
            if (!(msg instanceof N2BReadMessage))
            {
              if (validMsgContent)
              {
                break;
              }
              else
              {
                getN2Log().trace("...retry after INVALID reply msg content, cnt = " + cnt + ", original msg = " + msg.toDebugString());

                // re-send the message.
                respMsg = super.sendSync( msg, responseTimeout, retryCount );
              }
            }
          } // else
        } // else
      } // for

      // Returns the last reply seen, which can still be null or an error once the passes run out.
      return respMsg;
    }

    /**
     * Get a debug string representation of the given message
     * @param msg The Message to get a debug string from
     * @return Debug string representation of the passed in message
     */    
    public String toMsgDebugString(JciN2Response msg)
    {
      // The prefix marks the text as a received N2 reply in the logs.
      StringBuffer buf = new StringBuffer("BJciN2Network N2 Rx:");
      buf.append(msg.toDebugString());
      return buf.toString();
    }

    public String toSendDebugString(JciN2Message msg)
    {
      return msg.toDebugString();
    }

    /**
     * Walks the policies in map order and returns the first one whose max write time is 10 minutes
     * and whose min write time is 1 minute, comparing getMinutes values. It returns null if none
     * matches or the map is empty.
     */
    public BTuningPolicy findSlaveTuningPolicy(BTuningPolicyMap tunPolMap)
    {
      BTuningPolicy foundTunPol = null;
      BTuningPolicy[] tunPolArr = tunPolMap.getPolicies();
      for (int i = 0; i < tunPolArr.length; i++)
      {
        if (tunPolArr[i] instanceof BTuningPolicy)
        {
          foundTunPol = tunPolArr[i];
          BRelTime maxWrite = foundTunPol.getMaxWriteTime();
          BRelTime minWrite = foundTunPol.getMinWriteTime();
          if (maxWrite.getMinutes() == 10 && minWrite.getMinutes() == 1)
          {
              return foundTunPol;
          }
          else
          {
            foundTunPol = null;
          }
        }
      }

      return foundTunPol;
    }

    /**
     * Reads up to 256 bytes from the reply stream and accepts only '0'-'9' and uppercase 'A'-'F'
     * until a carriage return. For example, 1A2F followed by CR passes, while 1a2f fails on the
     * lowercase a.
     */
    public boolean isValidHexMessage(JciN2Response n2rspMsg)
    {
      boolean validHexMessage = true;
      
      n2rspMsg.getIn().mark(0);
      n2rspMsg.getIn().reset();
      int respReadAhead = 256;
      byte respBuf[] = new byte[respReadAhead];
      // If the read returns 0 or -1 bytes, the loop does not run and the result stays true. Hex
      // bytes with no CR among the bytes read also pass.
      int len = n2rspMsg.getIn().read(respBuf,0,256);
      String respString = new String(respBuf);
      int i;
      for (i=0; i<len; i++)
      {
        byte respByte = respBuf[i];
        char respChar = respString.charAt(i);

        // Check for valid hex character
        if ( (respChar >= '0' && respChar <= '9')
          || (respChar >= 'A' && respChar <= 'F') )
        {
          // nothing to do here
        }
        else if (respChar == '\r') // found the CR char, we're done
        {
          // check for paranoid debugging only.
          if (i != (len-1))
          {
            // Trace only: a CR found before the last byte read still counts as a valid message.
            getN2Log().trace("Response LEN != buffer size! i= " + i +", len = " + len);
          }
          break;
        }
        else // a character other than hex or CR was found
        {
          // error at this point, break out
          getN2Log().trace("INVALID Character found in response: idx = " +i+", len = " + len + ", ch = " + TextUtil.byteToHexString(respByte));
          // Any other byte, such as a space or a lowercase hex digit, marks the message invalid
          // and stops the scan.
          validHexMessage = false;
          break;
        }
      } // for character loop
      
      // reset the input stream back to where we started
      n2rspMsg.getIn().mark(0);
      n2rspMsg.getIn().reset();

      return validHexMessage;
    }
}
