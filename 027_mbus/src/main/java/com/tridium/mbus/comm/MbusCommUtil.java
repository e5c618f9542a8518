/*
 * Sends a message on any comm that implements IMbusComm, serial or socket: for serial links it
 * first switches the port's baud rate to the one the message asks for, then tries up to maxTries +
 * 1 times until a successful response arrives, and finally waits out the network's inter-message
 * delay.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusMessage;

import javax.baja.serial.BSerialHelper;
import javax.baja.sys.BRelTime;

/**
MbusCommUtil is used to process transmit and re-transmits.
Used by serial and ethernet comms to transmit messages.
**/

public final class MbusCommUtil
{

   /** Sends a request message to the physical devices on the link. */

  public final static Message transmit(Comm thisComm, Message requestMsg, BRelTime msgTimeout, int maxTries)
    throws BasicException
  {
    if (requestMsg == null) return null;

    // Baud switching applies only to M-Bus messages on a non-socket comm, and only once the comm
    // is started.
    if (requestMsg instanceof MbusMessage && !(thisComm instanceof MbusSocketComm))
    {
      MbusMessage mbusMessage = (MbusMessage)requestMsg;
      if (thisComm.isCommStarted())
      {
        // The network must be a BSerialNetwork whose baud rate is a BMbusBaudRate, or these casts
        // throw.
        BSerialHelper nwConfig = ((BSerialNetwork)thisComm.getNetwork()).getSerialPortConfig();
        BMbusBaudRate currentBaud = (BMbusBaudRate)nwConfig.getBaudRate();
        BMbusBaudRate requestedBaud = mbusMessage.getMessageBaudRate();
        if (!requestedBaud.equals(currentBaud))
        {
          nwConfig.setBaudRate(requestedBaud);
        }
      }
    }
    // The inter-message delay follows every send that returns normally, including sends that
    // expect no reply.
    Message responseMsg = performTransmit(thisComm, requestMsg, msgTimeout, maxTries);
    ( (IMbusComm) thisComm).performNetworkInterMessageDelay();
    return responseMsg;
  }

  private final static Message performTransmit(Comm thisComm, Message requestMsg, BRelTime msgTimeout, int maxTries)
    throws BasicException
  {
    if (!requestMsg.getResponseExpected())
    {
      thisComm.transmitNoResponse(requestMsg);
      return null;
    }

    Message responseMsg = null;
    BasicException err = null;
    try
    {
      // Example: maxTries 2 gives at most three attempts; the loop stops early on the first
      // successful response.
      for (int i = 0; i < (maxTries + 1); i++)
      {
        responseMsg = ((IMbusComm)thisComm).processNetworkTransmit(requestMsg, msgTimeout);
        if (responseMsg != null && responseMsg.getSuccessfulResponse())
        {
          break;
        }
      }
      // If every attempt returned null, no error is recorded and null is returned.
      if (responseMsg != null && !responseMsg.getSuccessfulResponse())
      {
        err = new BasicException("Unsuccessful response for request message sent.");
      }
    }
    catch (BasicException be)
    {
      // A BasicException from any attempt ends the loop and is only traced; the caller gets
      // whatever the last completed attempt returned.
      err = be;
    }

    if (err != null)
    {
      if (!(err instanceof BasicException))
        throw  err;

      if (thisComm.getNetwork().getLog().isTraceOn())
        thisComm.getNetwork().getLog().trace("Comm sendRequest exception: ", err);
    }
    return responseMsg;
  }
}
