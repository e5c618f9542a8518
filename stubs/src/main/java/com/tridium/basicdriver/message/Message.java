// Stand-in for the host framework's basic driver message: a request written to the comm's stream that turns the matching received frame into its response.
package com.tridium.basicdriver.message;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Message
{
  /** Write this request's bytes to the stream; a response has none to write. */
  public void write(OutputStream out) throws IOException {}

  /** The response made from the frame received for this request; none by default. */
  public Message toResponse(ReceivedMessage msg) { return null; }

  public boolean getResponseExpected() { return true; }

  public String toDebugString() { return toString(); }

  /** A received frame that the driver found good. */
  public boolean getSuccessfulResponse() { return successfulResponse; }
  public void setSuccessfulResponse(boolean v) { successfulResponse = v; }

  private boolean successfulResponse;
}
