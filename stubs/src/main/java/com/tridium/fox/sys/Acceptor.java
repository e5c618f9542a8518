// Stand-in for the host framework's fox acceptor: tells the client its login was received (no fox connection runs).
package com.tridium.fox.sys;

import com.tridium.fox.session.FoxSession;

public final class Acceptor
{
  public static void accept(FoxSession session)
  {
    session.setState("server.tune accepted");
  }
}
