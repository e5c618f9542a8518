package com.rennovio.jciFxDriverAppliance.ui;

import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * One library point as a fixed set of slots. With no arguments it holds profile "nviSomething",
 * standard "OA-T" and description "Outdoor Air Temp". Import is on by default, while the global,
 * alarm, totalization, interval trend, COV trend and schedule flags are off. trendInterval,
 * trendTolerance and pointOrder are plain strings that default to empty. No numeric range or
 * format is enforced on them here, so any text, including an empty string, is stored as given.
 */
public class BJciLibraryPoint
  extends BStruct
{
  /**
   * Leaves every slot at its declared default. The constructor is public and takes no arguments,
   * so the Niagara type system can create instances of this type.
   */
  public BJciLibraryPoint()
  {
  }
  
  /**
   * Sets only the four identifying values. All six other flags stay false, and trendInterval,
   * trendTolerance and pointOrder stay empty, so a caller has to set those afterwards. For
   * example, new BJciLibraryPoint("p", "s", "d", false) yields a point with import off and every
   * other flag also off.
   */
  public BJciLibraryPoint(String profile, String standard, String desc, boolean importOn)
  {
	  // Each setter writes its own slot and none reads another, so these four calls can run in any
	  // order.
	  setProfileName(profile);
	  setStandardName(standard);
	  setDescription(desc);
	  // importEnabled is the only flag that defaults to true, so passing false here is the only
	  // way this constructor turns a flag off.
	  setImportEnabled(importOn);
  }
  
  ////////////////////////////////////////////////////////////////
  // Property "profileName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the profileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getProfileName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setProfileName
   */
  public static final Property profileName = newProperty(0, "nviSomething", null);
  
  /**
   * Get the profileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#profileName
   */
  public String getProfileName() { return getString(profileName); }
  
  /**
   * Set the profileName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#profileName
   */
  public void setProfileName(String v) { setString(profileName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "standardName"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the standardName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getStandardName
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setStandardName
   */
  public static final Property standardName = newProperty(0, "OA-T", null);
  
  /**
   * Get the standardName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#standardName
   */
  public String getStandardName() { return getString(standardName); }
  
  /**
   * Set the standardName property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#standardName
   */
  public void setStandardName(String v) { setString(standardName, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "description"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the description property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getDescription
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setDescription
   */
  public static final Property description = newProperty(0, "Outdoor Air Temp", null);
  
  /**
   * Get the description property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#description
   */
  public String getDescription() { return getString(description); }
  
  /**
   * Set the description property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#description
   */
  public void setDescription(String v) { setString(description, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "importEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the importEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getImportEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setImportEnabled
   */
  public static final Property importEnabled = newProperty(0, true, null);
  
  /**
   * Get the importEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#importEnabled
   */
  public boolean getImportEnabled() { return getBoolean(importEnabled); }
  
  /**
   * Set the importEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#importEnabled
   */
  public void setImportEnabled(boolean v) { setBoolean(importEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "globalEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the globalEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getGlobalEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setGlobalEnabled
   */
  public static final Property globalEnabled = newProperty(0, false, null);
  
  /**
   * Get the globalEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#globalEnabled
   */
  public boolean getGlobalEnabled() { return getBoolean(globalEnabled); }
  
  /**
   * Set the globalEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#globalEnabled
   */
  public void setGlobalEnabled(boolean v) { setBoolean(globalEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "alarmEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the alarmEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getAlarmEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setAlarmEnabled
   */
  public static final Property alarmEnabled = newProperty(0, false, null);
  
  /**
   * Get the alarmEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#alarmEnabled
   */
  public boolean getAlarmEnabled() { return getBoolean(alarmEnabled); }
  
  /**
   * Set the alarmEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#alarmEnabled
   */
  public void setAlarmEnabled(boolean v) { setBoolean(alarmEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "totalizationEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the totalizationEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getTotalizationEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setTotalizationEnabled
   */
  public static final Property totalizationEnabled = newProperty(0, false, null);
  
  /**
   * Get the totalizationEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#totalizationEnabled
   */
  public boolean getTotalizationEnabled() { return getBoolean(totalizationEnabled); }
  
  /**
   * Set the totalizationEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#totalizationEnabled
   */
  public void setTotalizationEnabled(boolean v) { setBoolean(totalizationEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "intervalTrendEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the intervalTrendEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getIntervalTrendEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setIntervalTrendEnabled
   */
  public static final Property intervalTrendEnabled = newProperty(0, false, null);
  
  /**
   * Get the intervalTrendEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#intervalTrendEnabled
   */
  public boolean getIntervalTrendEnabled() { return getBoolean(intervalTrendEnabled); }
  
  /**
   * Set the intervalTrendEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#intervalTrendEnabled
   */
  public void setIntervalTrendEnabled(boolean v) { setBoolean(intervalTrendEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "trendInterval"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the trendInterval property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getTrendInterval
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setTrendInterval
   */
  public static final Property trendInterval = newProperty(0, "", null);
  
  /**
   * Get the trendInterval property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#trendInterval
   */
  public String getTrendInterval() { return getString(trendInterval); }
  
  /**
   * Set the trendInterval property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#trendInterval
   */
  public void setTrendInterval(String v) { setString(trendInterval, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "covTrendEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the covTrendEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getCovTrendEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setCovTrendEnabled
   */
  public static final Property covTrendEnabled = newProperty(0, false, null);
  
  /**
   * Get the covTrendEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#covTrendEnabled
   */
  public boolean getCovTrendEnabled() { return getBoolean(covTrendEnabled); }
  
  /**
   * Set the covTrendEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#covTrendEnabled
   */
  public void setCovTrendEnabled(boolean v) { setBoolean(covTrendEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "trendTolerance"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the trendTolerance property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getTrendTolerance
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setTrendTolerance
   */
  public static final Property trendTolerance = newProperty(0, "", null);
  
  /**
   * Get the trendTolerance property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#trendTolerance
   */
  public String getTrendTolerance() { return getString(trendTolerance); }
  
  /**
   * Set the trendTolerance property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#trendTolerance
   */
  public void setTrendTolerance(String v) { setString(trendTolerance, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "scheduleEnabled"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the scheduleEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getScheduleEnabled
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setScheduleEnabled
   */
  public static final Property scheduleEnabled = newProperty(0, false, null);
  
  /**
   * Get the scheduleEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#scheduleEnabled
   */
  public boolean getScheduleEnabled() { return getBoolean(scheduleEnabled); }
  
  /**
   * Set the scheduleEnabled property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#scheduleEnabled
   */
  public void setScheduleEnabled(boolean v) { setBoolean(scheduleEnabled, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Property "pointOrder"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the pointOrder property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#getPointOrder
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#setPointOrder
   */
  public static final Property pointOrder = newProperty(0, "", null);
  
  /**
   * Get the pointOrder property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#pointOrder
   */
  public String getPointOrder() { return getString(pointOrder); }
  
  /**
   * Set the pointOrder property.
   * @see com.rennovio.jciFxDriverAppliance.ui.BJciLibraryPoint#pointOrder
   */
  public void setPointOrder(String v) { setString(pointOrder, v, null); }
  
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** @exclude */
  public static final Type TYPE = Sys.loadType(BJciLibraryPoint.class);
  
  /** {@inheritDoc} @exclude */
  @Override
  public Type getType() { return TYPE; }  
}
