package com.tridium.jcin2.messages;

/**
 * Base of the System 91 requests sent to DX, TC and XT controllers.
 */
public abstract class JciS91Message extends JciN2Message
{
  public JciS91Message(int device)
  {
    super(device);
  }
}
