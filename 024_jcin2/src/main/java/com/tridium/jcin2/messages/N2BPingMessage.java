/*
 * Sends the same ping as the N2O form and changes only how the reply is parsed.
 */
package com.tridium.jcin2.messages;

public class N2BPingMessage extends N2OPingMessage {


  public N2BPingMessage(int addr, boolean retry)
  {
    super(addr, retry);
  }


  //------------------------------------------------------------------------
  // N2BPingMessage overrides for N2B Usage
  //------------------------------------------------------------------------

  JciN2Response getResponse(JciN2ReceivedMessage msg)
  {
    // Replies with a length over 2 go to the N2B parser; shorter replies fall back to the N2O ping
    // response.
    if (msg.getLength() > 2)
      return(new N2BPingResponse(msg));
    else
      return(new N2OPingResponse(msg));
  }

}
