// Stand-in for the host alarm module's station recipient: routes the alarms of the alarm classes linked to it to a remote station's alarm extension.
package com.tridium.alarm;

import java.util.ArrayList;

import com.tridium.nd.BNiagaraNetwork;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.driver.alarm.BAlarmDeviceExt;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BLink;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BStationRecipient
  extends BComponent
{
  /** Name of the remote station in the station network. */
  public static final Property remoteStation = newProperty(0, "", null);
  public static final Action routeAlarm = newAction(0, new BAlarmRecord(), null);

  public String getRemoteStation() { return getString(remoteStation); }
  public void setRemoteStation(String v) { setString(remoteStation, v, null); }
  public void routeAlarm(BAlarmRecord rec) { invoke(routeAlarm, rec, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationRecipient.class);

  /** Hands an accepted alarm to the remote station's alarm extension. */
  public void doRouteAlarm(BAlarmRecord rec)
  {
    if (!accept(rec)) return;
    BValue station = ((BNiagaraNetwork)Sys.getService(BNiagaraNetwork.TYPE)).get(getRemoteStation());
    if (!(station instanceof BComponent)) return;
    BAlarmDeviceExt[] exts = ((BComponent)station).getChildren(BAlarmDeviceExt.class);
    if (exts.length > 0) exts[0].routeAlarm(rec);
  }

  /** The recipient has no time, day or transition filters here, so it takes every alarm. */
  public boolean accept(BAlarmRecord rec) { return true; }

  /** Names of the alarm classes whose alarm topic is linked to this recipient. */
  public String[] getSubscribedAlarmClasses() { return linkedFrom(BAlarmClass.alarm.getName()); }

  /** Names of the alarm classes whose escalatedAlarm topic of that level is linked to this recipient. */
  public String[] getSubscribedEscalatedAlarmClasses(int level) { return linkedFrom("escalatedAlarm" + level); }

  private String[] linkedFrom(String topic)
  {
    ArrayList<String> names = new ArrayList<>();
    BLink[] links = getLinks(routeAlarm);
    for (int i = 0; i < links.length; i++)
    {
      BComponent src = links[i].getSourceComponent();
      if (src instanceof BAlarmClass && links[i].getSourceSlotName().equals(topic)) names.add(src.getName());
    }
    return names.toArray(new String[0]);
  }
}
