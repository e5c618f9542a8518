// Stand-in for the host runtime's globals (the auditor the station's audit service sets).
package com.tridium.sys;

import javax.baja.security.Auditor;

public final class Nre
{
  public static Auditor auditor;

  /** The thread group the runtime's own threads are made in. */
  public static ThreadGroup mainThreadGroup = Thread.currentThread().getThreadGroup();
}
