// Stand-in for the host framework's basic driver transmitter: writes each request's bytes to the comm's output stream.
package com.tridium.basicdriver.comm;

import java.io.OutputStream;

import com.tridium.basicdriver.message.Message;

public class CommTransmitter
{
  public OutputStream getOutputStream() { return out; }
  public void setOutputStream(OutputStream out) { this.out = out; }

  public void transmit(Message msg) throws Exception
  {
    msg.write(out);
    out.flush();
  }

  private OutputStream out;
}
