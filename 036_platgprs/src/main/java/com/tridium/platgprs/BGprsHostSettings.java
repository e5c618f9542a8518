/*
 * Holds the user-editable configuration for a GPRS modem host: modem enable and baud rate, poll
 * cycle and script failure limits, PPP connection and gateway behaviour, carrier credentials,
 * connect and disconnect timing, and SMS handling. Every setting is a component property with a
 * default and, for some, facets that carry the editing range. The runtime status of the modem is
 * nested as a child BGprsRuntimeData under the runtimeData slot. The platform service reads and
 * writes the whole tree through GprsUtil: it loads configuration, saves it, and refreshes only the
 * runtime child on each poll.
 */
package com.tridium.platgprs;

import javax.baja.data.BIDataValue;
import javax.baja.security.BPassword;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Platform settings for the gprs host.
 *
 */
public class BGprsHostSettings extends BComponent
{
  /**
   * Each getter and setter pair in this class reads or writes its slot through the component
   * property store, passing a null context. The static Property below each pair holds the default
   * value and any facets; the modem starts disabled because this default is false.
   */
  public boolean getGprsModemEnabled() { return getBoolean(gprsModemEnabled); }
  public void setGprsModemEnabled(boolean v) { setBoolean(gprsModemEnabled, v, null); }
  /**
   * Gprs modem enabled
   */
  public static final Property gprsModemEnabled = newProperty(3, false, null);

  /**
   * Defaults to 115200. No facets are given, so this class puts no bound on the stored int.
   */
  public int getPreferredBaudRate() { return getInt(preferredBaudRate); }
  public void setPreferredBaudRate(int v) { setInt(preferredBaudRate, v, null); }
  /**
   * Gprs modem's preferred baud rate
   */
  public static final Property preferredBaudRate = newProperty(3, 115200, null);

  /**
   * Defaults to 1. The facets carry min 0 and max 3, so the default sits one step above the lowest
   * level.
   */
  public int getDebugLevel() { return getInt(debugLevel); }
  public void setDebugLevel(int v) { setInt(debugLevel, v, null); }
  /**
   * Gprs modem's debugLevel
   */
  public static final Property debugLevel = newProperty(3, 1, BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(3)));
  /**
   * Defaults to true, unlike gprsModemEnabled, which defaults to false.
   */
  public boolean getRun() { return getBoolean(run); }
  public void setRun(boolean v) { setBoolean(run, v, null); }

  /**
   * Gprs run flag
   */
  public static final Property run = newProperty(3, true, null);

  /**
   * Defaults to 60 seconds. The facets allow 0 to 60 minutes and set showMilliseconds false, so
   * editors display whole seconds.
   */
  public BRelTime getCycleTime() { return (BRelTime)get(cycleTime); }
  public void setCycleTime(BRelTime v) { set(cycleTime, v, null); }

/**
 * Gprs cycle time
 */
  public static final Property cycleTime
                                    = newProperty(3,
                                                  BRelTime.makeSeconds(60),
                                                  BFacets.make(new String[] {"min", "max", "showMilliseconds"},
                                                               new BIDataValue[] {BRelTime.makeMinutes(0),
                                                                                  BRelTime.makeMinutes(60),
                                                                                  BBoolean.FALSE}));

  /**
   * Defaults to 5 minutes within a 1 to 30 minute range. Unlike cycleTime, the lower bound here
   * excludes zero.
   */
  public BRelTime getMaxScriptFailureTime() { return (BRelTime)get(maxScriptFailureTime); }
  public void setMaxScriptFailureTime(BRelTime v) { set(maxScriptFailureTime, v, null); }

  /**
   * Maximum script failure time
   */
  public static final Property maxScriptFailureTime
                                    = newProperty(3, BRelTime.makeMinutes(5), BFacets.make(new String[] {"min", "max", "showMilliseconds"},
                                                                                           new BIDataValue[] {BRelTime.makeMinutes(1),
                                                                                                              BRelTime.makeMinutes(30),
                                                                                                              BBoolean.FALSE}));

  /**
   * Defaults to true.
   */
  public boolean getAllowPppConnections() { return getBoolean(allowPppConnections); }
  public void setAllowPppConnections(boolean v) { setBoolean(allowPppConnections, v, null); }

  /**
   * OK to setup the PPP
   */
  public static final Property allowPppConnections = newProperty(3, true, null);

  /**
   * Defaults to false, so autoconnect is off unless it is set.
   */
  public boolean getUsePppAutoconnect() { return getBoolean(usePppAutoconnect); }
  public void setUsePppAutoconnect(boolean v) { setBoolean(usePppAutoconnect, v, null); }

  /**
   * Use PPP autoconnect
   */
  public static final Property usePppAutoconnect = newProperty(3, false, null);

  /**
   * Defaults to false.
   */
  public boolean getDebugPpp() { return getBoolean(debugPpp); }
  public void setDebugPpp(boolean v) { setBoolean(debugPpp, v, null); }

  /**
   * PPP debugging
   */
  public static final Property debugPpp = newProperty(3, false, null);

  /**
   * Defaults to true.
   */
  public boolean getSwitchDefaultGateway() { return getBoolean(switchDefaultGateway); }
  public void setSwitchDefaultGateway(boolean v) { setBoolean(switchDefaultGateway, v, null); }

  /**
   * OK to switch the default gateway
   */
  public static final Property switchDefaultGateway = newProperty(3, true, null);

  /**
   * Defaults to the empty string. The setter stores the given text as is, with no facets to
   * constrain it; userName below follows the same rule.
   */
  public String getAccessPointName() { return getString(accessPointName); }
  public void setAccessPointName(String v) { setString(accessPointName, v, null); }

  /**
   * The GPRS access point name
   */
  public static final Property accessPointName = newProperty(3, "", null);

  public String getUserName() { return getString(userName); }
  public void setUserName(String v) { setString(userName, v, null); }

  /**
   * User name for the GPRS carrier
   */
  public static final Property userName = newProperty(3, "", null);

  /**
   * Stored as a BPassword rather than a String, with BPassword.DEFAULT as its starting value. The
   * getter casts the generic slot value back to BPassword.
   */
  public BPassword getPassword() { return (BPassword)get(password); }
  public void setPassword(BPassword v) { set(password, v, null); }

  /**
   * Password for the GPRS carrier
   */
  public static final Property password = newProperty(3, BPassword.DEFAULT, null);

  /**
   * Defaults to 2, and the facets give 0 to 2, so the default is the top of the range.
   */
  public int getSgAuth() { return getInt(sgAuth); }
  public void setSgAuth(int v) { setInt(sgAuth, v, null); }

  /**
   * The SG Authentication property specifies the authentication method the modem should 
   * use when connecting to an SG node.
   */
  public static final Property sgAuth = newProperty(3, 2, BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(2)));

  /**
   * Defaults to 180 seconds, that is 3 minutes, inside the 0 to 60 minute facet range.
   */
  public BRelTime getMinDisconnectTime() { return (BRelTime)get(minDisconnectTime); }
  public void setMinDisconnectTime(BRelTime v) { set(minDisconnectTime, v, null); }

  /**
   * Minimum disconnect time
   */
  public static final Property minDisconnectTime = newProperty(3, BRelTime.makeSeconds(180), BFacets.make(new String[] {"min", "max", "showMilliseconds"},
                                                                                                         new BIDataValue[] {BRelTime.makeMinutes(0),
                                                                                                                            BRelTime.makeMinutes(60),
                                                                                                                            BBoolean.FALSE}));

  /**
   * Defaults to 1800 seconds, that is 30 minutes, half of the 60 minute facet maximum.
   */
  public BRelTime getMaxConnectTime() { return (BRelTime)get(maxConnectTime); }
  public void setMaxConnectTime(BRelTime v) { set(maxConnectTime, v, null); }

  /**
   * Maximum connect time
   */
  public static final Property maxConnectTime = newProperty(3, BRelTime.makeSeconds(1800), BFacets.make(new String[] {"min", "max", "showMilliseconds"},
                                                                                                       new BIDataValue[] {BRelTime.makeMinutes(0),
                                                                                                                          BRelTime.makeMinutes(60),
                                                                                                                          BBoolean.FALSE}));

 /**
  * Has only a min facet of 0, so it has no upper bound. With showSeconds and showMilliseconds both
  * false, editors show whole minutes; the default is 0 minutes.
  */
 public BRelTime getMaxPppActiveTime() { return (BRelTime)get(maxPppActiveTime); }
 public void setMaxPppActiveTime(BRelTime v) { set(maxPppActiveTime, v, null); }

 /**
  * Set minutes units for this property so as not to confuse users.
  */
  public static final Property maxPppActiveTime = newProperty(3, BRelTime.makeMinutes(0), BFacets.make(new String[] {"min", "showMilliseconds", "showSeconds"},
                                                                                                       new BIDataValue[] {BRelTime.makeMinutes(0),
                                                                                                                          BBoolean.FALSE,
                                                                                                                          BBoolean.FALSE}));
  /**
   * Defaults to 10, with facets from 2 to 100.
   */
  public int getMaxLcpFailures() { return getInt(maxLcpFailures); }
  public void setMaxLcpFailures(int v) { setInt(maxLcpFailures, v, null); }

  /**
   * Maximum number of LCP failures
   */
  public static final Property maxLcpFailures = newProperty(3, 10, BFacets.make(BFacets.MIN, BInteger.make(2), BFacets.MAX, BInteger.make(100)));

  /**
   * Defaults to the empty string.
   */
  public String getSmsServerCenter() { return getString(smsServerCenter); }
  public void setSmsServerCenter(String v) { setString(smsServerCenter, v, null); }

  /**
   * SMS server center
   */
  public static final Property smsServerCenter = newProperty(3, "", null);

  /**
   * Defaults to true.
   */
  public boolean getAutoDeleteReadSms() { return getBoolean(autoDeleteReadSms); }
  public void setAutoDeleteReadSms(boolean v) { setBoolean(autoDeleteReadSms, v, null); }

  /**
   * Read SMS messages are auto-deleted.
   */
  public static final Property autoDeleteReadSms = newProperty(3, true, null);

  /**
   * Defaults to true.
   */
  public boolean getRemoteCommandsEnabled() { return getBoolean(remoteCommandsEnabled); }
  public void setRemoteCommandsEnabled(boolean v) { setBoolean(remoteCommandsEnabled, v, null); }

  /**
   * Remote commands enabled
   */
  public static final Property remoteCommandsEnabled = newProperty(3, true, null);

  /**
   * Nests a BGprsRuntimeData component under these settings. BGprsPlatformService refreshes it
   * through getRuntimeData() on every poll, separately from the configuration slots above.
   */
  public BGprsRuntimeData getRuntimeData() { return (BGprsRuntimeData)get(runtimeData); }
  public void setRuntimeData(BGprsRuntimeData v) { set(runtimeData, v, null); }

/**
 * Runtime status of the GPRS
 */
  public static final Property runtimeData = newProperty( 3,
		                                                 new BGprsRuntimeData(), 
		                                                 null);

  /**
   * TYPE is registered once through Sys.loadType, and getType returns it.
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGprsHostSettings.class);
}
