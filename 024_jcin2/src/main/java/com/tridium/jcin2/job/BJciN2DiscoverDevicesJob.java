/*
 * Scans each address from start to stop, inclusive, in order, and adds a discovery row for each
 * device that answers. Each address first gets an S91 read. A normal reply records a System91
 * device. An error reply leads to an N2O identify probe, and a normal reply to that records a
 * non-S91 device. With no S91 reply at all, the address is skipped. Progress is reported after
 * every address.
 */
package com.tridium.jcin2.job;

import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.messages.JciS91Response;
import com.tridium.jcin2.messages.N2OIdentifyMessage;
import com.tridium.jcin2.messages.N2OIdentifyResponse;
import com.tridium.jcin2.messages.S91ReadSingleItemMessage;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This job discovers what devices exist on the network.
 *
 */
public class BJciN2DiscoverDevicesJob
  extends BSimpleJob
{
  
  /**
   * This constructor leaves n2net null, so run throws IllegalStateException unless the
   * three-argument constructor was used.
   */
  public BJciN2DiscoverDevicesJob() {}
  
  public BJciN2DiscoverDevicesJob(BJciN2Network n2net, int startAddress, int stopAddress)
  { 
    this.n2net = n2net;
    
    this.startAddress = startAddress;
    this.stopAddress = stopAddress;
  }
  

  ///////////////////////////////////////////////////////////////
  // Execution
  ///////////////////////////////////////////////////////////////
  public void run(Context cx)
    throws Exception
  {
    if (n2net == null)
    {
      throw new IllegalStateException("Must submit thru JciN2Network.submitDeviceDiscoveryJob()");
    }
    
    int loadRequest = 0;
    int maxRetries = 0;
    // Each probe is sent once (maxRetries 0) and waits 100 ms, since BRelTime.make takes
    // milliseconds.
    int timeout = 100;
    BRelTime retryTime = BRelTime.make(timeout);
    
    // A start above stop is an empty range, so the job ends without probing or reporting progress.
    if (startAddress > stopAddress)
    {
      return;
    } 

    // isAlive is checked before each address, so a cancelled job stops at the next address.
    for (int addr = startAddress;
         addr <= stopAddress && isAlive();
         addr++)
    {
      log().message("Scanning address " + addr + "...");
      
      //Try for s91
      S91ReadSingleItemMessage s91 = new S91ReadSingleItemMessage(addr, 0);
      // A null result means no reply came. The N2O probe is not tried in that case, so nothing is
      // recorded for the address.
      JciS91Response s91Rsp = (JciS91Response)n2net.sendSync(s91, retryTime, maxRetries);
      
      if (s91Rsp != null)
      { 
        if (!s91Rsp.isError())
        { 
          log().message("Found System91 device at address " + addr + "...");
          // The first payload byte is the device code, which is later used to derive the
          // controller type.
          int devCode = s91Rsp.getIn().readByte();
          add(null, new BJciN2DiscoveryDevice(addr, devCode, true));
        }
        else
        {  
          //Try for modern
          N2OIdentifyResponse modernRsp = 
            (N2OIdentifyResponse)n2net.sendSync(new N2OIdentifyMessage(addr), 
                                                retryTime, maxRetries);
          
          if (modernRsp != null)
          { 
            if (!modernRsp.isError())
            { 
              int devCode  = modernRsp.getIn().readByte();
              
              // This sends a further request to the device. Its result is only logged and is not
              // stored in the discovery row.
              String firmwareRevision = BJciN2Device.getDeviceFirmwareVersion(n2net, addr, devCode); 
              log().message("Found device at address " + addr + 
                ", Device Code: 0x" + Integer.toHexString(devCode) +
                ", Firmware: " + firmwareRevision);
              
              add(null, new BJciN2DiscoveryDevice(addr, devCode, false));
            }
          }
        }
      }
      
      // For example, with start 1, stop 10 and addr 5, progress is 5 * 100.0 / 10 = 50. The cast
      // truncates, and the last address gives 100.
      progress((int) ((addr - startAddress + 1) * 100.0 / (stopAddress - startAddress + 1)));
    }
  }
  
///////////////////////////////////////////////////////////////
// Attributes
///////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(BJciN2DiscoverDevicesJob.class);
  public Type getType() { return TYPE; }

  private BJciN2Network n2net;
  
  /**
   * The three-argument constructor overwrites these defaults.
   */
  private int startAddress = 1;
  private int stopAddress = 255;
  
  private final static void print(String m)
  {
    System.out.println(m);
  }
}
