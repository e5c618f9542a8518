package com.tridium.jcin2.messages;

/**
 * A System 91 reply. It is framed like an N2 Open reply; its stream also reads values at offsets.
 */
public class JciS91Response extends JciN2OResponse
{
  public JciS91Response(JciN2ReceivedMessage received)
  {
    super(received);
    recieveMsgDebug = "\n...rx = " + new String(received.getData(), 0, received.getLength()).trim();
  }

  JciN2InputStream makeStream(JciN2ReceivedMessage msg)
  {
    return JciS91InputStream.make(msg);
  }

  /**
   * The received frame as text, for traces.
   */
  public String recieveMsgDebug;
}
