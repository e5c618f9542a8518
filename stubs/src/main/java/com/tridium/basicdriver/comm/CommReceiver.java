// Stand-in for the host framework's basic driver receiver: a thread that reads whole frames from the comm's input stream and hands each to the comm.
package com.tridium.basicdriver.comm;

import java.io.InputStream;

import com.tridium.basicdriver.message.ReceivedMessage;

public abstract class CommReceiver
  implements Runnable
{
  /** Block until one whole frame has been read. */
  protected abstract ReceivedMessage receive() throws Exception;

  public void run()
  {
    while (alive)
    {
      try
      {
        ReceivedMessage msg = receive();
        if (msg != null && alive) comm.receive(msg);
      }
      catch (Exception e)
      {
        if (alive) comm.getNetwork().getLog().error("receive failed", e);
      }
    }
  }

  public Comm getComm() { return comm; }
  void setComm(Comm comm) { this.comm = comm; }

  public InputStream getInputStream() { return in; }
  public void setInputStream(InputStream in) { this.in = in; }

  public boolean isAlive() { return alive; }
  public void setAlive(boolean alive) { this.alive = alive; }

  private Comm comm;
  private InputStream in;
  private volatile boolean alive;
}
