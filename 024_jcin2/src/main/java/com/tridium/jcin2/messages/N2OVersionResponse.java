/*
 * Typed wrapper for a reply to an N2OVersionMessage that adds nothing to its base.
 */
package com.tridium.jcin2.messages;

/**
 * N2 open version response
 *
 */
public class N2OVersionResponse extends JciN2OResponse
{

  public N2OVersionResponse(JciN2ReceivedMessage received)
  {
    super(received);
  }
}
