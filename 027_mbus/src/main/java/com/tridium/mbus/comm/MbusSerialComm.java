/*
 * Serial M-Bus comm that sends through MbusCommUtil and exposes the base SerialComm's transmit and
 * inter-message delay through IMbusComm so that shared path can call them.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.serial.SerialComm;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.BAbstractMbusNetwork;

import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

public final class MbusSerialComm
  extends SerialComm
  implements IMbusComm
{
  public final Message transmit(final Message requestMsg, final BRelTime msgTimeout, final int maxTries)
      throws BasicException
  {
    return MbusCommUtil.transmit(this, requestMsg, msgTimeout, maxTries);
  }

  @Override
  public final void receive(final ReceivedMessage msg)
  {
    // The arrival time is stored before the message is handed to the base receive.
    super.setReceivedMessageTicks(Clock.ticks());
    super.receive(msg);
  }

  public final BAbstractMbusNetwork getCommsNetwork()
  {
    return mbusNetwork;
  }

  public final void performNetworkInterMessageDelay()
  {
    performInterMessageDelay();
  }

  public final Message processNetworkTransmit(Message requestMsg, BRelTime msgTimeout)
      throws BasicException
  {
    return processTransmit(requestMsg, msgTimeout);
  }

  /** Initializes instance fields. */
  private void initialize()
  {
    mbusNetwork = null;
  }

  public MbusSerialComm(final BAbstractMbusNetwork nw, final MbusCommReceiver rcvr)
  {
    super(nw, rcvr);
    // initialize clears the network field, so it must run before the assignment below.
    initialize();
    this.mbusNetwork = nw;
  }

  private BAbstractMbusNetwork mbusNetwork;

}
