// Stand-in for the host platform's alert record: when, from which source, with what text and alarm data.
package com.tridium.platform.alarm;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPlatformServiceAlarmRecord extends BStruct
{
  public static final Property timestamp = newProperty(0, BAbsTime.NULL, null);
  public static final Property sourceName = newProperty(0, "", null);
  public static final Property alertText = newProperty(0, "", null);
  public static final Property metaData = newProperty(0, BFacets.NULL, null);

  public BAbsTime getTimestamp() { return (BAbsTime)get(timestamp); }
  public String getSourceName() { return getString(sourceName); }
  public String getAlertText() { return getString(alertText); }
  public BFacets getMetaData() { return (BFacets)get(metaData); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPlatformServiceAlarmRecord.class);
}
