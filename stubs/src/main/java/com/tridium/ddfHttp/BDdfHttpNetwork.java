// Stand-in for the host framework's HTTP driver network: a device network whose posted work runs in turn on one worker thread.
package com.tridium.ddfHttp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BDdfHttpNetwork
  extends BDeviceNetwork
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDdfHttpNetwork.class);

  /** Runs the work later, after the work posted before it. */
  public void postAsync(Runnable r) { worker.execute(r); }

  private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "DdfHttpNetwork"); t.setDaemon(true); return t; });
}
