// Stand-in for the host framework's serial comm: opens the network's serial port (a TCP link set by the system property baja.serial.<portName>=host:port) and runs the receiver on it.
package com.tridium.basicdriver.serial;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.baja.sys.Clock;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.comm.CommReceiver;

public class SerialComm
  extends Comm
{
  public SerialComm(BSerialNetwork network, CommReceiver receiver)
  {
    super(network, receiver);
  }

  protected boolean started() throws Exception
  {
    String portName = ((BSerialNetwork)getNetwork()).getSerialPortConfig().getPortName();
    String link = System.getProperty("baja.serial." + portName);
    if (link == null) throw new IOException("serial port " + portName + " not found (set baja.serial." + portName + "=host:port)");
    int colon = link.lastIndexOf(':');
    socket = new Socket(link.substring(0, colon), Integer.parseInt(link.substring(colon + 1)));
    socket.setSoTimeout(READ_TIMEOUT);
    getCommReceiver().setInputStream(new PortInputStream(socket.getInputStream()));
    getCommTransmitter().setOutputStream(socket.getOutputStream());
    getCommReceiver().setAlive(true);
    Thread rx = new Thread(getCommReceiver(), "SerialCommRcv:" + portName);
    rx.setDaemon(true);
    rx.start();
    return true;
  }

  /** When the last response came in, in clock ticks. */
  public void setReceivedMessageTicks(long ticks) { receivedTicks = ticks; }

  /** Wait until the network's inter-message delay has passed since the last response. */
  public void performInterMessageDelay()
  {
    long left = receivedTicks + ((BSerialNetwork)getNetwork()).getInterMessageDelay().getMillis() - Clock.ticks();
    if (left > 0) try { Thread.sleep(left); } catch (InterruptedException e) {}
  }

  protected void stopped() throws Exception
  {
    getCommReceiver().setAlive(false);
    socket.close();
  }

  /**
   * Reads like a serial port with a read timeout: -1 when nothing came in time, an IOException
   * once the port is closed.
   */
  class PortInputStream extends InputStream
  {
    PortInputStream(InputStream in) { this.in = in; }

    public int read() throws IOException
    {
      if (socket.isClosed()) throw new IOException("port closed");
      try
      {
        int b = in.read();
        if (b < 0) try { Thread.sleep(READ_TIMEOUT); } catch (InterruptedException e) {}
        return b;
      }
      catch (SocketTimeoutException e)
      {
        return -1;
      }
    }

    private final InputStream in;
  }

  private static final int READ_TIMEOUT = 100;
  private Socket socket;
  private volatile long receivedTicks;
}
