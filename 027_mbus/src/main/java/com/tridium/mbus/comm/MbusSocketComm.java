/*
 * Runs M-Bus over a TCP socket. Starting opens the socket, gives its streams to the receiver and
 * transmitter, then starts a receiver thread. When that receiver hits a socket error it calls
 * onReceiveError, which reopens the socket under a lock. Sends go through MbusCommUtil, which
 * skips baud changes for this class. The inter-message delay is measured from the time of the last
 * received message.
 */
package com.tridium.mbus.comm;

import com.tridium.basicdriver.BBasicNetwork;
import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;
import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;
import com.tridium.basicdriver.serial.BSerialNetwork;
import com.tridium.basicdriver.util.BasicException;

import java.net.Socket;

import javax.baja.net.BInternetAddress;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;

public class MbusSocketComm
    extends Comm
    implements IMbusComm
{
  ///////////////////////////////////////////////////////////////////
  // Comm overrides
  ///////////////////////////////////////////////////////////////////

  protected boolean started()
      throws Exception
  {
    try
    {
      // The socket is opened first so the receiver already has an input stream when its thread
      // starts.
      reopenSocket();

      rxThread = new Thread(getCommReceiver(), "MbusTcpIpSocketRcv:" + getNetwork().getName());

      //  this must be set BEFORE it starts!
      getCommReceiver().setAlive(true);

      rxThread.start();

      // Run the receive thread at normal priority
      rxThread.setPriority(Thread.NORM_PRIORITY);

    }
    catch (Exception ex)
    {
      // A failed start closes any half-open socket and rethrows, so the comm does not report as
      // started.
      getNetwork().getLog().error("Error opening and configuring the socket", ex);

      if (socket != null)
        try { socket.close(); } catch (Exception e) { getNetwork().getLog().error("Unable to close socket", e); }

      throw ex;
    }
    return true;
  }

  protected void stopped()
      throws Exception
  {
    // Clearing alive first stops the receiver from reopening the socket after its post-error
    // pause.
    getCommReceiver().setAlive(false);

    // The interrupt cuts short the receiver's five-second pause after a socket error.
    if ((getCommReceiver() != null) && (rxThread != null))
      rxThread.interrupt();

    if (socket != null)
    {
      try
      {
        socket.close();
      }
      catch (Exception ex)
      {
        getNetwork().getLog().error("Unable to close socket", ex);
      }
      finally
      {
        // Nulling the field lets a later start or reopen skip closing a socket that is already
        // closed.
        socket = null;
      }
    }
  }

  /**
   * Closes any existing socket and opens a new one to the address
   * supplied by the socket address holder.
   */
  public void reopenSocket()
    throws BasicException
  {
    // Ensure we are not trying to rewire the socket in more
    // than one thread at one time.
    synchronized (socketRestartLock)
    {
      // The lock is held for the whole close and reconnect, so streams from two sockets are never
      // mixed.
      try
      {
        // Close previous socket before assignment to new.
        if (socket != null)
          socket.close();

        // The address is read on each reopen, so a changed address takes effect at the next
        // reconnect.
        BInternetAddress bAddr = socketAddressHolder.getInternetAddress();
        socket = new Socket(bAddr.getAddress(), bAddr.getPort());
        socket.setKeepAlive(true);

        // Write the new socket streams to send and receive
        getCommReceiver().setInputStream(socket.getInputStream());
        // Both directions are rewired together so sends and reads use the same new socket.
        getCommTransmitter().setOutputStream(socket.getOutputStream());

        getNetwork().pingOk();
      }
      catch (Exception ex)
      {
        // On failure the network is marked failed, the socket is closed, and the cause is rethrown
        // wrapped in a BasicException.
        getNetwork().pingFail("Error reopening/reconfiguring the socket " + ex.getMessage());

        getNetwork().getLog().error("Error reopening/reconfiguring the socket", ex);

        if (socket != null)
          try { socket.close(); } catch (Exception ex2) { getNetwork().getLog().error("Unable to close socket after reopen", ex2); }

        getNetwork().pingFail("Could not establish TCP/IP communications");

        throw new BasicException(ex.getMessage(), ex);
      }
    }
  }

  public void onReceiveError(Exception ex)
  {
    // This is called on the receiver thread; a failed reopen surfaces there as a BasicException.
    reopenSocket();
  }

  public Message transmit(Message msg, BRelTime time, int maxRetries)
    throws BasicException
  {
    // A BasicException is rethrown after its trace is printed; any other exception is printed and
    // turns into a null result.
    Message retVal = null;

    try
    {
      retVal = MbusCommUtil.transmit(this, msg, time, maxRetries);
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      if (ex instanceof BasicException)
        throw (BasicException)ex;

      retVal = null;
    }

    return retVal;
  }

  public void receive(ReceivedMessage msg)
  {
    // This is the reference time for performNetworkInterMessageDelay.
    lastRecvMessageTicks = Clock.ticks();
    super.receive(msg);
  }

  ////////////////////////////////////////////////////////////////
  // IMbusComm
  ////////////////////////////////////////////////////////////////

  public void performNetworkInterMessageDelay()
  {
    // The network must be a BSerialNetwork; a delay of zero or less disables the wait.
    final long delay = ((BSerialNetwork)getNetwork()).getInterMessageDelay().getMillis();
    if (delay <= 0) return;

    final long now = Clock.ticks();
    // Example: delay 100, last receive 30 ms ago gives a sleep of 70; last receive 95 ms ago gives
    // 5, which is raised to MIN_SLEEP_TIME of 10.
    final long elapsed = (now - lastRecvMessageTicks);
    if (elapsed >= delay) return;

    long sleepTime = (delay - elapsed);

    // if the value is lower than MIN_SLEEP_TIME, sleep MIN_SLEEP_TIME
    sleepTime = Math.max(sleepTime, MIN_SLEEP_TIME);

    // An interrupted sleep is printed and the delay ends early.
    try {  Thread.sleep(sleepTime);  }
    catch (Exception e) { e.printStackTrace(); }
  }

  /**
   * This is a single attempt; MbusCommUtil repeats it for retries.
   */
  public Message processNetworkTransmit(Message requestMsg, BRelTime msgTimeout)
    throws BasicException
  {
    return processTransmit(requestMsg, msgTimeout);
  }

  ///////////////////////////////////////////////////////////////////
  // SocketAddressHolder
  ///////////////////////////////////////////////////////////////////

  public static interface ISocketAddressHolder
  {
    public BInternetAddress getInternetAddress();
  }

  ///////////////////////////////////////////////////////////////////
  // Private
  ///////////////////////////////////////////////////////////////////

  /** Initializes instance fields. */
  private void initialize()
  {
    socketRestartLock = new Object();
    socket = null;
    rxThread = null;
    socketAddressHolder = null;
    // A start value of 0 makes the first elapsed time huge, so the first send never waits.
    lastRecvMessageTicks = 0;
  }

  ///////////////////////////////////////////////////////////////////
  // Constructor
  ///////////////////////////////////////////////////////////////////
  public MbusSocketComm(BBasicNetwork network, CommReceiver commReceiver, ISocketAddressHolder sockAddrHoldr)
  {
    super(network, commReceiver);
    initialize();
    // Set after initialize, which would otherwise reset it to null.
    socketAddressHolder = sockAddrHoldr;
  }

  /////////////////////////////////////////////////////////////////
  // Class Data
  ////////////////////////////////////////////////////////////////

  private static final long MIN_SLEEP_TIME = 10;

  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////

  // TCP/IP socket
  private Socket socket;
  // Thread for the receiver
  private Thread rxThread;
  // A lock object to prevent two threads from rewiring the socket simultaneously
  private Object socketRestartLock;
  // Supplies the address to connect to
  private ISocketAddressHolder socketAddressHolder;
  // last time we received a message
  private long lastRecvMessageTicks;

}
