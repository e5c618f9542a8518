package com.tridium.mbus.messages;

/**
 * A long frame (68 L L 68 C A CI data CS 16) whose fields the sender sets.
 */
public final class MbusLongFrameMessage
    extends MbusMessage
{
  public MbusLongFrameMessage()
  {
    setFrame( LONG_FRAME );
  }
}
