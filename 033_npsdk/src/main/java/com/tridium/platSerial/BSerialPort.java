package com.tridium.platSerial;

import javax.baja.log.Log;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A serial port of the platform: the operating system's name for it, its index among the
 * host's ports, and who holds it ("none" when free). Subclasses open and close the device.
 */
public abstract class BSerialPort
  extends BComponent
{
  public String getOsPortName() { return getString(osPortName); }
  public void setOsPortName(String v) { setString(osPortName, v, null); }
  public static final Property osPortName = newProperty(Flags.READONLY, "", null);

  public int getPortIndex() { return getInt(portIndex); }
  public void setPortIndex(int v) { setInt(portIndex, v, null); }
  public static final Property portIndex = newProperty(Flags.READONLY, 0, null);

  public String getOwner() { return getString(owner); }
  public void setOwner(String v) { setString(owner, v, null); }
  public static final Property owner = newProperty(Flags.READONLY, "none", null);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialPort.class);

  protected abstract void openPort();

  protected abstract void closePort();

  /** Whether this port holds the lock. */
  protected boolean locked;

  protected static final Log log = Log.getLog("platSerial");
}
