package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One row of the point choosers: a source slot that may be linked to a target point's slot.
 * Only rows with enabled set are linked when the chooser saves.
 */
public class BJciLinkInfo
  extends BStruct
{
  public static final Property sourceName = newProperty(0, "", null);
  public String getSourceName() { return getString(sourceName); }
  public void setSourceName(String v) { setString(sourceName, v, null); }

  public static final Property sourceOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getSourceOrd() { return (BOrd)get(sourceOrd); }
  public void setSourceOrd(BOrd v) { set(sourceOrd, v, null); }

  public static final Property sourceSlotName = newProperty(0, "", null);
  public String getSourceSlotName() { return getString(sourceSlotName); }
  public void setSourceSlotName(String v) { setString(sourceSlotName, v, null); }

  public static final Property targetName = newProperty(0, "", null);
  public String getTargetName() { return getString(targetName); }
  public void setTargetName(String v) { setString(targetName, v, null); }

  public static final Property targetOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getTargetOrd() { return (BOrd)get(targetOrd); }
  public void setTargetOrd(BOrd v) { set(targetOrd, v, null); }

  public static final Property targetType = newProperty(0, "", null);
  public String getTargetType() { return getString(targetType); }
  public void setTargetType(String v) { setString(targetType, v, null); }

  public static final Property targetSlotName = newProperty(0, "", null);
  public String getTargetSlotName() { return getString(targetSlotName); }
  public void setTargetSlotName(String v) { setString(targetSlotName, v, null); }

  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  public static final Type TYPE = Sys.loadType(BJciLinkInfo.class);
  public Type getType() { return TYPE; }
}
