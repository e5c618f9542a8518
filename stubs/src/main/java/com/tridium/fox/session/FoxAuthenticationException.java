// Stand-in for the host framework's fox login refusal: the session it happened on and the data sent with it.
package com.tridium.fox.session;

import com.tridium.fox.message.FoxMessage;

public class FoxAuthenticationException extends Exception
{
  public FoxAuthenticationException(String msg, FoxSession session)
  {
    super(msg);
    this.session = session;
  }

  public final FoxSession session;
  public FoxMessage data;
}
