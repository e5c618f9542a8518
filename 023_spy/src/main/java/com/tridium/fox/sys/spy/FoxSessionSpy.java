/*
 * Exposes a Fox session as a Spy diagnostics page by delegating each write to the session's own
 * spy output.
 */
package com.tridium.fox.sys.spy;

import com.tridium.fox.session.FoxSession;

import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

public class FoxSessionSpy extends Spy
{

  public void write(SpyWriter out)
    throws Exception
  {
    session.spy(out);
  }

  public FoxSessionSpy(FoxSession foxSession)
  {
    session = foxSession;
  }

  private FoxSession session;
}
