// Stand-in for the host runtime's station saver: writes the running station to config.bog in the station home, between the data recovery services' save hooks.
package com.tridium.sys.station;

import java.io.File;

import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import com.tridium.sys.Nre;

public final class Station
{
  /** Saves on a thread of its own, then runs done (which may be null). */
  public static void saveAsync(final Runnable done)
  {
    new Thread("Station:Save")
    {
      public void run()
      {
        try { save(); }
        catch (RuntimeException e) { javax.baja.log.Log.getLog("sys.station").error("station save failed", e); }
        if (done != null) done.run();
      }
    }.start();
  }

  public static synchronized void save()
  {
    BStation station = Sys.getStation();
    if (station == null) throw new IllegalStateException("no running station");
    BComponent[] hooks = Sys.getServices(BIDataRecoveryService.TYPE);
    for (int i = 0; i < hooks.length; i++) ((BIDataRecoveryService)hooks[i]).saveStarted();
    try
    {
      Nre.stationHome.mkdirs();
      ValueDocEncoder out = new ValueDocEncoder(new File(Nre.stationHome, "config.bog"));
      out.encodeDocument(station);
      out.close();
      for (int i = 0; i < hooks.length; i++) ((BIDataRecoveryService)hooks[i]).saveFinished();
    }
    catch (Exception e)
    {
      for (int i = 0; i < hooks.length; i++) ((BIDataRecoveryService)hooks[i]).saveFailed(e);
      throw new BajaRuntimeException("station save failed: " + e, e);
    }
  }
}
