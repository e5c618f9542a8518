/*
 * Requests the N2 open version from the device at the given address, passing codes 0 and 9 to the
 * base class. When a reply arrives, getResponse wraps it in an N2OVersionResponse, so callers get
 * a response typed for this request.
 */
package com.tridium.jcin2.messages;

/**
 * N2 open version request message
 *
 */

public class N2OVersionMessage extends JciN2OMessage
{

////////////////////////////////////////////////////////////////
//  JciN2Message
////////////////////////////////////////////////////////////////

  JciN2Response getResponse(JciN2ReceivedMessage received)
  {
    return new N2OVersionResponse(received);
  }


////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////
  public String toString()
  {
    return new StringBuffer("N2 Version (").append(address).append(')').toString();
  }


////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////
  public N2OVersionMessage(int address)
  {
    super(address, 0, 9);
  }
}
