package com.tridium.mbus.comm;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.util.BasicException;

import javax.baja.sys.BRelTime;

/**
 * IMbusComm
 *
 * The interface used by MbusCommUtil.transmit
 * used for specialized Mbus comms
 *
 */

public interface IMbusComm
{
  /**
   * Called once after every transmit, including messages that expect no reply.
   */
  void performNetworkInterMessageDelay();

  /**
   * Sends once. A null or unsuccessful reply counts as a failed attempt, and the caller handles
   * retries.
   */
  Message processNetworkTransmit(Message message, BRelTime timeout)
    throws BasicException;
}
