// Stand-in for the host platform's alert relay of a service: passes its alerts to the listeners (the station's alarm routing).
package com.tridium.platform.alarm;

import java.util.ArrayList;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformAlarmProxy extends BComponent
{
  public void setAlarmSupport(BPlatformAlarmSupport support) { this.support = support; }
  public BPlatformAlarmSupport getAlarmSupport() { return support; }

  public synchronized void addPlatformServiceAlarmListener(PlatformServiceAlarmListener l) { if (!listeners.contains(l)) listeners.add(l); }
  public synchronized void removePlatformServiceAlarmListener(PlatformServiceAlarmListener l) { listeners.remove(l); }

  public void firePlatformServiceAlarmEvent(BPlatformServiceAlarmRecord record)
  {
    PlatformServiceAlarmListener[] ls;
    synchronized (this) { ls = listeners.toArray(new PlatformServiceAlarmListener[0]); }
    for (int i = 0; i < ls.length; i++) ls[i].platformServiceAlarmEvent(record);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformAlarmProxy.class);

  private BPlatformAlarmSupport support;
  private final ArrayList<PlatformServiceAlarmListener> listeners = new ArrayList<>();
}
