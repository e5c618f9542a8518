/*
 * Common base for the S91 read and write messages in this package. It maps any received reply to
 * an S91ReadResponse. It also builds a log string from a fixed prefix, the base class's text and
 * the subclass's toDebugString.
 */
package com.tridium.jcin2.messages;

/**
 * Base class for s global controller read messages
 *
 */

public abstract class S91ReadMessage
  extends JciS91Message
{
//////////////////////////////////////////////////////////////////////////
// Write Messages
//////////////////////////////////////////////////////////////////////////

  /**
   * Write message bytes to the output stream
   */
  public int writeBytes(JciS91OutputStream out)
  {
    // Writes nothing and reports 0; the subclasses in this package produce their frames through
    // toBytes instead.
    return 0;
  }

////////////////////////////////////////////////////////////////
//  getResponse
////////////////////////////////////////////////////////////////

  JciN2Response getResponse(JciN2ReceivedMessage received)
  {
    // Every subclass, including the write messages, gets its reply typed as an S91ReadResponse.
    return new S91ReadResponse(received);
  }

////////////////////////////////////////////////////////////////
//  Object
////////////////////////////////////////////////////////////////

  public String toString()
  {
    StringBuffer buf = new StringBuffer();

    buf.append("S91 Read Message");
    buf.append(super.toString());
    buf.append(toDebugString());

    return buf.toString();
  }

////////////////////////////////////////////////////////////////
//  Constructors
////////////////////////////////////////////////////////////////
  public S91ReadMessage(int device)
  {
    super(device);
  }

}
