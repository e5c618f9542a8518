/*
 * Holds the live GPRS status shown under the host settings: manager and modem text, overall
 * status, signal strength, roaming, on-demand PPP, IP, IMSI, IMEI and SIM. The platform service
 * refreshes these values through GprsUtil on load and on each poll. setPropertiesFault marks all
 * of them as failed at once.
 */
package com.tridium.platgprs;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Runtime status values for gprs
 *
 */
public class BGprsRuntimeData extends BComponent
{
 

  /**
   * Starts with "GPRS Manager data not found" until a refresh or setPropertiesFault replaces it.
   */
  public String getManagerStatus() { return getString(managerStatus); }
  public void setManagerStatus(String v) { setString(managerStatus, v, null); }

  /**
   * GPRS manager status.
   */
  public static final Property managerStatus = newProperty(3, "GPRS Manager data not found", null);
 

  /**
   * Starts with "GPRS Modem data not found".
   */
  public String getData() { return getString(data); }
  public void setData(String v) { setString(data, v, null); }

  /**
   * Data for particular type of module
   */
  public static final Property data = newProperty(3, "GPRS Modem data not found", null);
  
  /**
   * Starts as BStatus.make(0); setPropertiesFault replaces it with BStatus.fault.
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  public void setStatus(BStatus v) { set(status, v, null); }

/**
 * Overall health of the GPRS
 */
  public static final Property status = newProperty(3, BStatus.make(0), null);


  /**
   * This and the following status values are typed as BStatusValue, while their defaults are
   * numeric, boolean or string subclasses; callers must cast to the concrete type to read the
   * value.
   */
  public BStatusValue getRssi() { return (BStatusValue)get(rssi); }
  public void setRssi(BStatusValue v) { set(rssi, v, null); }

/**
 * Runtime signal strength for GPRS 
 */
  public static final Property rssi = newProperty(3,  new BStatusNumeric(0.0), null);

  public BStatusValue getRoam() { return (BStatusValue)get(roam); }
  public void setRoam(BStatusValue v) { set(roam, v, null); }

/**
 * Roam status for GPRS
 */
  public static final Property roam = newProperty(3, new BStatusBoolean(false), null);
  
  public BStatusValue getOnDemandPppEnabled() { return (BStatusValue)get(onDemandPppEnabled); }
  public void setOnDemandPppEnabled(BStatusValue v) { set(onDemandPppEnabled, v, null); }
  /**
   * on demand PPP enabled or not
   */
  public static final Property onDemandPppEnabled = newProperty(3, new BStatusBoolean(false), null);

  /**
   * The IP, IMSI, IMEI and SIM values all default to an empty BStatusString.
   */
  public BStatusValue getIp() { return (BStatusValue)get(ip); }
  public void setIp(BStatusValue v) { set(ip, v, null); }

/**
 * Runtime IP address for GPRS 
 */
  public static final Property ip = newProperty(3,  new BStatusString(""), null);
  
  public BStatusValue getImsi() { return (BStatusValue)get(imsi); }
  public void setImsi(BStatusValue v) { set(imsi, v, null); }
 
/**
 * Runtime IMSI for GPRS 
 */
  public static final Property imsi = newProperty(3,  new BStatusString(""), null);
  
  public BStatusValue getImei() { return (BStatusValue)get(imei); }
  public void setImei(BStatusValue v) { set(imei, v, null); }
 
/**
 * Runtime IMEI for GPRS 
 */
  public static final Property imei = newProperty(3,  new BStatusString(""), null);
  
  public BStatusValue getSim() { return (BStatusValue)get(sim); }
  public void setSim(BStatusValue v) { set(sim, v, null); }
/**
 * Runtime SIM for GPRS 
 */
  public static final Property sim = newProperty(3,  new BStatusString(""), null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BGprsRuntimeData.class);

  /**
   * This function sets all the properties to a fault state.
   */
  public void setPropertiesFault()
  {
    // The manager status comes from the lexicon key gprsNotInstalledText, while the data text is a
    // fixed literal.
    setManagerStatus(getLexicon().getText("gprsNotInstalledText"));
    setData("Gprs Not Found");
    setStatus(BStatus.fault);
    // Each status value only has its fault flag set; its numeric, boolean or string value stays as
    // it was.
    getRssi().setStatusFault(true);
    getRoam().setStatusFault(true);
    getOnDemandPppEnabled().setStatusFault(true);
    getIp().setStatusFault(true);
    getImsi().setStatusFault(true);
    getImei().setStatusFault(true);
    getSim().setStatusFault(true);
  }
}
