// Stand-in for the host platform's alert settings of a service: the source name and text formats and the alarm data its alerts carry.
package com.tridium.platform.alarm;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BPlatformAlarmSupport extends BStruct
{
  public static final Property sourceName = newProperty(0, BFormat.DEFAULT, null);
  public static final Property alertText = newProperty(0, BFormat.DEFAULT, null);
  public static final Property metaData = newProperty(0, BFacets.NULL, null);

  public BFormat getSourceName() { return (BFormat)get(sourceName); }
  public void setSourceName(BFormat v) { set(sourceName, v, null); }
  public BFormat getAlertText() { return (BFormat)get(alertText); }
  public void setAlertText(BFormat v) { set(alertText, v, null); }
  public BFacets getMetaData() { return (BFacets)get(metaData); }
  public void setMetaData(BFacets v) { set(metaData, v, null); }

  /** A new alert, its formats taken against this support (so %parent% is the service). */
  public BPlatformServiceAlarmRecord makeNewAlert()
  {
    BPlatformServiceAlarmRecord r = new BPlatformServiceAlarmRecord();
    r.set(BPlatformServiceAlarmRecord.timestamp, BAbsTime.now());
    r.setString(BPlatformServiceAlarmRecord.sourceName, getSourceName().format(this));
    r.setString(BPlatformServiceAlarmRecord.alertText, getAlertText().format(this));
    r.set(BPlatformServiceAlarmRecord.metaData, getMetaData());
    return r;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformAlarmSupport.class);
}
