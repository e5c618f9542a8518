/*
 * Drives BACnet MS/TP serial trunks through the mstp-npsdk native library, which is loaded at most
 * once per JVM. serviceStarted loads the library and runs native init before the superclass start,
 * and serviceStopped runs native cleanup before the superclass stop. startDriver opens a native
 * handle, starts one listener thread per handle and records the listener under that handle. Each
 * listener loops, pulling frames from native code and forwarding them to its MstpListener, until
 * stopDriver flags it, interrupts it, closes the handle and drops it. The remaining methods check
 * that the library is loaded, then pass the handle straight to the matching native call.
 */
package com.tridium.platMstp;

import java.io.File;

import javax.baja.nre.util.IntHashMap;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBacnetMstpPlatformServiceNpsdk
  extends BBacnetMstpPlatformService {

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public static final Type TYPE = Sys.loadType(BBacnetMstpPlatformServiceNpsdk.class);
  
  public Type getType() { return TYPE; }
  
////////////////////////////////////////////////////////////////
// Static/Instance Fields
////////////////////////////////////////////////////////////////

  private static boolean nativesLoaded = false;
  /**
   * Keyed by native handle; stopDriver finds each listener thread here, and any handle missing
   * from the map is rejected.
   */
  private IntHashMap trunkListeners = new IntHashMap();
  int numTrunks = 6;

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////  

  /**
   * Constructor.
   */
  public BBacnetMstpPlatformServiceNpsdk()
  {
  }

////////////////////////////////////////////////////////////////
// BServiceContainer Methods 
////////////////////////////////////////////////////////////////    
  
  /**
   * Return true if the driver can be supported on the current
   * platform, that is if the mstp-npsdk native library is
   * present in the bin directory of baja home.
   */
  public boolean isValidPlatform()
  {
    // Only the file's existence is checked here; the library is loaded later, by loadLibraries.
    File f = new File(Sys.getBajaHome() + File.separator + "bin" + File.separator + "libmstp-npsdk.so");
    if (f.exists()) {
      log.trace("BacnetMstpPlatformNpsdk platform is valid");
      return true;
    }
    return false;
  }    
  
  /**
   *  Load the libraries
   */
  protected synchronized boolean loadLibraries() {
    // The flag is static, so once any instance has loaded the library, later calls return at once.
    if (nativesLoaded)
      return true;
    try {
      System.loadLibrary("mstp-npsdk");
      nativesLoaded = true;
      log.trace("mstp-npsdk loaded");
    }
    catch(Throwable e) {
      // A failed load is logged and leaves the flag false, so the next call tries to load again.
      log.error("Unable load mstp-npsdk native", e);
    }
    return nativesLoaded;
  }

  /**
   * @doclink ignore
   */
  public void serviceStarted() throws Exception
  {
  	// The natives must load and init0 must succeed before the superclass starts; a false result
  	// aborts the start with an exception.
  	if (!this.initMstpd()) {
  		throw new RuntimeException("cannot run mstp daemon processes");
  	}
  	log.trace("mstp initialization complete");
    super.serviceStarted();
  }
  
  /**
   * @doclink ignore
   */
  public void serviceStopped() throws Exception
  {
  	// Native cleanup runs first, then the superclass stop.
  	this.cleanup0();
  	log.trace("cleanupMstp done");
    super.serviceStopped();
  }
    
  public boolean initMstpd()
  {
    // Reports a load failure as false rather than throwing, so serviceStarted decides how to fail.
    if (!loadLibraries()) {
      return false;
    }
    return init0();
  }

  /**
   * @doclink ignore
   */
  public int startDriver(String owner, String portName, int baud, int ts, int maxMaster,
                         int maxInfoFrames, MstpListener linkListener)
  {
    log.trace("starting mstp driver: "+portName+" at "+baud+" baud, tsAddr="+
              ts+" maxMaster="+maxMaster+" maxInfoFrames="+maxInfoFrames);
    
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }

    // The native side returns -1 when the port cannot be opened; any other value becomes the
    // handle for later calls.
    int handle = openDriver0(portName, baud, ts, maxMaster, maxInfoFrames);
    if (handle == -1) {
      log.error("Could not open mstp: "+portName);
      throw new RuntimeException("Cannot open mstp");
    }

    MstpTrunkListener mtl = new MstpTrunkListener(handle, linkListener);
    // The thread is named after the handle, e.g. "mstp3" for handle 3.
    Thread t = new Thread(mtl, "mstp" + handle);        
    t.start();
    // Stored after start because only stopDriver reads it, not the listener itself.
    mtl.myThread = t;
    
    // Registered only after the thread is running, so any handle found in the map has a live
    // listener.
    trunkListeners.put(handle, mtl);
    return handle;    
  }
  
  /**
   * @doclink ignore
   */
  public void stopDriver(int handle)
  {
    log.trace("stopping mstp driver");

    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }

    MstpTrunkListener mtl = (MstpTrunkListener)trunkListeners.get(handle);
    if (mtl != null) {
      // done is set before the interrupt, so an exception that rcvFrame0 throws during shutdown is
      // not printed and the loop ends at its next check.
      mtl.done = true;
      mtl.myThread.interrupt();
      closeDriver0(handle);
      trunkListeners.remove(handle);
      log.trace("mstp driver stopped");
    } else {
      // An unknown or already stopped handle is refused with an exception.
      throw new RuntimeException("Invalid handle "+handle);
    }
  }
  
  /**
   * @doclink ignore
   */
  public void sendFrame(int handle, byte frameType, byte[] data, boolean dataExpectingReply)
  {
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }
    // Payloads of up to 501 bytes are passed on; a 502-byte array throws before reaching native
    // code.
    if (data.length > 501) {
      throw new IllegalArgumentException("Invalid frame length "+data.length);
    }
    
    sendFrame0(handle, frameType, data, dataExpectingReply);
  }

  public void setBaudRate(int handle, int baud) {
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }
    log.trace("setting baud rate to "+baud);
    setBaudRate0(handle, baud);
  }
  
  public void setMaxMaster(int handle, int max) {
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }
    log.trace("setting max master to "+max);
    setMaxMaster0(handle, max);
  }
  
  public void setMaxInfoFrames(int handle, int max) {
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }
    log.trace("setting max info frames to "+max);
    setMaxInfoFrames0(handle, max);
  }
  
  public void setAddress(int handle, int ts) {
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }
    log.trace("setting this station address to "+ts);
    setAddress0(handle, ts);
  }
  
  public int getAddress(int handle)
  {
    int ts;
    if (!loadLibraries()) {
      throw new RuntimeException("Cannot load mstp natives");
    }
    // The address is taken from the native side as is, not from the value passed to startDriver.
    ts = getAddress0(handle);
    log.trace("getAddress0 returned " + ts);
    return ts;
  }

////////////////////////////////////////////////////////////////
// Native
////////////////////////////////////////////////////////////////
  
  private final native boolean init0();
  private final native void cleanup0();
  private final native int openDriver0(String portName, int baud, int ts, int max, int mif);
  private final native void closeDriver0(int handle);
  /**
   * Fills the caller's MstpFrame in place instead of returning a new one.
   */
  private final native void rcvFrame0(int handle, MstpFrame buf);
  private final native void sendFrame0(int handle, byte frameType, byte[] data, boolean dataExpectingReply); 

  private final native void setBaudRate0(int handle, int baud);
  private final native void setMaxMaster0(int handle, int max);
  private final native void setMaxInfoFrames0(int handle, int max);
  private final native void setAddress0(int handle, int ts);
  private final native int getAddress0(int handle);
  
////////////////////////////////////////////////////////////////
// MstpTrunkListener
////////////////////////////////////////////////////////////////
  
  class MstpTrunkListener implements Runnable {
    public MstpTrunkListener(int handle, MstpListener linkListener) {
      this.handle = handle;
      this.linkListener = linkListener;
    }
    
    int handle;
    MstpListener linkListener;
    Thread myThread;
    volatile boolean done = false;

    public void run()
    {
      // A single frame object is reused for every receive on this trunk.
      MstpFrame frame = new MstpFrame();
      log.trace("mstp trunk listener starting");
      
      while(!done) {
        try {
          rcvFrame0(handle, frame);
          System.out.println("Frame received:\n"+TextUtil.bytesToHexString(frame.getData()));
          // With no listener, frames are still read and printed but then dropped.
          if (linkListener != null){
            linkListener.receiveFrame(frame.getSrcAddr(),
              frame.getData(),
              frame.getDataExpectingReply());
          }
        } catch(Exception e) {
          // After any exception the loop goes on; the trace is printed only while the listener is
          // still meant to run.
          if (!done)
            e.printStackTrace();
        }
      }
      log.trace("mstp trunk listener done");
    }
  }
    
////////////////////////////////////////////////////////////////
// loadClass
////////////////////////////////////////////////////////////////  

  /**
   * Resolve a class by name; unless isArray is set, the
   * component type of the named array class is returned.
   */
  static Class loadClass(String name, boolean isArray) {
  	try {
  		Class c = Class.forName(name);
  		// For a name that is not an array class, getComponentType gives null, so the caller gets
  		// null.
  		if (!isArray) c = c.getComponentType();
  		return c;
  	}
  	catch(ClassNotFoundException e) {
  		// A missing class surfaces as an Error carrying the original message instead of a checked
  		// exception.
  		throw new NoClassDefFoundError(e.getMessage());
  	}
  }
}
