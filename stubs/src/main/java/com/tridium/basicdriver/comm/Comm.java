// Stand-in for the host framework's basic driver comm: sends one request at a time, takes the next frame received as its response, and resends after a timeout.
package com.tridium.basicdriver.comm;

import javax.baja.sys.BRelTime;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

public class Comm
{
  public Comm(BBasicNetwork network, CommReceiver receiver)
  {
    this.network = network;
    this.receiver = receiver;
    receiver.setComm(this);
  }

  public BBasicNetwork getNetwork() { return network; }
  public CommReceiver getCommReceiver() { return receiver; }
  public CommTransmitter getCommTransmitter() { return transmitter; }
  public boolean isCommStarted() { return commStarted; }

  public final void start() throws Exception
  {
    if (!commStarted) commStarted = started();
  }

  public final void stop() throws Exception
  {
    if (!commStarted) return;
    commStarted = false;
    stopped();
  }

  /** Open the link; true when it is open. */
  protected boolean started() throws Exception { return true; }

  protected void stopped() throws Exception {}

  /**
   * Send the request and wait for its response, sending it again up to retries more times while
   * none comes within the timeout. Null when none came or the comm is not started.
   */
  public Message transmit(Message msg, BRelTime timeout, int retries)
  {
    if (!msg.getResponseExpected())
    {
      transmitNoResponse(msg);
      return null;
    }
    for (int i = 0; i <= retries; i++)
    {
      Message rsp = processTransmit(msg, timeout);
      if (rsp != null) return rsp;
    }
    return null;
  }

  public void transmitNoResponse(Message msg)
  {
    synchronized (sendLock)
    {
      send(msg);
    }
  }

  /** One send of the request and one wait for its response. */
  protected Message processTransmit(Message msg, BRelTime timeout)
  {
    synchronized (sendLock)
    {
      synchronized (this)
      {
        pending = msg;
        response = null;
      }
      if (!send(msg)) return null;
      synchronized (this)
      {
        long end = System.currentTimeMillis() + timeout.getMillis();
        long left;
        while (response == null && (left = end - System.currentTimeMillis()) > 0)
        {
          try { wait(left); } catch (InterruptedException e) { break; }
        }
        pending = null;
        return response;
      }
    }
  }

  private boolean send(Message msg)
  {
    if (!commStarted) return false;
    try
    {
      transmitter.transmit(msg);
      return true;
    }
    catch (Exception e)
    {
      network.getLog().error("transmit failed", e);
      return false;
    }
  }

  /** A frame from the receiver: the response to the request waiting, if any; else dropped. */
  public synchronized void receive(ReceivedMessage msg)
  {
    if (pending == null) return;
    response = pending.toResponse(msg);
    pending = null;
    notifyAll();
  }

  private final BBasicNetwork network;
  private final CommReceiver receiver;
  private final CommTransmitter transmitter = new CommTransmitter();
  private final Object sendLock = new Object();
  private volatile boolean commStarted;
  private Message pending;
  private Message response;
}
