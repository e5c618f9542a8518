// Stand-in for the host runtime's station saver: writes the running station to config.bog in the station home, between the data recovery services' save hooks.
package com.tridium.sys.station;

import java.io.File;

import javax.baja.dataRecovery.BIDataRecoveryService;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.xml.XWriter;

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
        save();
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
      XWriter out = new XWriter(new File(Nre.stationHome, "config.bog"));
      out.prolog();
      out.w("<bajaObjectGraph version=\"1.0\">\n");
      write(out, "station", station, 1);
      out.w("</bajaObjectGraph>\n");
      out.close();
      for (int i = 0; i < hooks.length; i++) ((BIDataRecoveryService)hooks[i]).saveFinished();
    }
    catch (Exception e)
    {
      for (int i = 0; i < hooks.length; i++) ((BIDataRecoveryService)hooks[i]).saveFailed(e);
    }
  }

  private static void write(XWriter out, String name, BValue v, int depth)
    throws java.io.IOException
  {
    out.indent(depth).w("<p").attr("n", name).attr("t", v.getType().toString());
    if (!(v instanceof BComplex)) { out.attr("v", ((javax.baja.sys.BSimple)v).encodeToString()).w("/>\n"); return; }
    out.w(">\n");
    Property[] props = ((BComplex)v).getPropertiesArray();
    for (int i = 0; i < props.length; i++) write(out, props[i].getName(), ((BComplex)v).get(props[i]), depth + 1);
    out.indent(depth).w("</p>\n");
  }
}
