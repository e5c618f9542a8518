package com.tridium.platMstp;

import com.tridium.platform.BPlatformService;

import javax.baja.log.Log;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The platform's MS/TP link layer, found by the BACnet driver as a service: it opens a
 * trunk on a serial port, sends frames on it and hands the frames it receives to the
 * trunk's listener.
 */
public abstract class BBacnetMstpPlatformService
  extends BPlatformService
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetMstpPlatformService.class);

  /**
   * Opens a trunk on the port; returns its handle.
   */
  public abstract int startDriver(String owner, String portName, int baud, int ts, int maxMaster,
                                  int maxInfoFrames, MstpListener linkListener);

  public abstract void stopDriver(int handle);

  public abstract void sendFrame(int handle, byte frameType, byte[] data, boolean dataExpectingReply);

  public abstract void setBaudRate(int handle, int baud);

  public abstract void setMaxMaster(int handle, int max);

  public abstract void setMaxInfoFrames(int handle, int max);

  public abstract void setAddress(int handle, int ts);

  public abstract int getAddress(int handle);

  protected static final Log log = Log.getLog("platMstp");
}
