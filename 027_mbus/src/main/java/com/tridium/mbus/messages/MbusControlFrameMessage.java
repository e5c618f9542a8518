package com.tridium.mbus.messages;

/**
 * A control frame (68 03 03 68 C A CI CS 16): a long frame without data, as a baud rate switch
 * is sent.
 */
public final class MbusControlFrameMessage
    extends MbusMessage
{
  public MbusControlFrameMessage()
  {
    setFrame( CONTROL_FRAME );
  }
}
