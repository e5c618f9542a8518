package com.tridium.platSerial.npsdk;

import com.tridium.platSerial.BSerialPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.serial.BBaudRate;
import javax.baja.serial.BSerialBaudRate;
import javax.baja.serial.BSerialDataBits;
import javax.baja.serial.BSerialFlowControlMode;
import javax.baja.serial.BSerialParity;
import javax.baja.serial.BSerialStopBits;
import javax.baja.serial.PortDeniedException;
import javax.baja.serial.PortNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The BSerialPortNpsdk implementation of BSerialPort.
 */
public class BSerialPortNpsdk
  extends BSerialPort
{
//////////////////////////////////////////////////////////////////////////
// Port I/O
//////////////////////////////////////////////////////////////////////////

  protected void openPort()
  {
    // retrieve the file descriptor for the serial device.
    fd = open0(getOsPortName());
    // The result of open0 is stored as is; a value of 0 or below leaves the port treated as closed
    // by every fd guard.
    log.trace("Opening " + getOsPortName() + ", fd is " + fd);
  }

  protected void closePort()
  {
    // fd is 0 whenever the port is closed. Resetting it makes every later guarded call a no-op or
    // an IOException instead of using an old descriptor.
    if (fd > 0)
    {
      // force a close on the port
      close0(fd);
      fd = 0;
    }
  }

  public InputStream getInputStream()
    throws IOException
  {
    if (fd <= 0)
      throw new IOException("Invalid file descriptor");
      
    return new SerialInputStream();
  }

  public OutputStream getOutputStream()
    throws IOException
  {
    if (fd <= 0)
      throw new IOException("Invalid file descriptor");
    
    return new SerialOutputStream();
  }


//////////////////////////////////////////////////////////////////////////
// Receive Timeout
//////////////////////////////////////////////////////////////////////////

  public void enableReceiveThreshold(int threshold)
    throws UnsupportedOperationException
  {
    // Zero and negatives are refused because -1 is the disabled marker tested by
    // isReceiveThresholdEnabled.
    if (threshold <= 0) throw new UnsupportedOperationException("Threshold must be >= 1");
    rcvThreshold = threshold;
  }
   
  public void disableReceiveThreshold()
  {
    rcvThreshold = -1;
  }
   
  public boolean isReceiveThresholdEnabled()
  {
    return (rcvThreshold >= 0);
  }
   
  public int getReceiveThreshold()
  {
    return rcvThreshold;
  }

  public void enableReceiveTimeout(int time)
    throws UnsupportedOperationException
  {
    // Any value is stored. A negative one reads back as disabled and is passed to read0 unchanged.
    rcvTimeout = time;
  }
   
  public void disableReceiveTimeout()
  {
    rcvTimeout = -1;
  }
   
  public boolean isReceiveTimeoutEnabled()
  {
    return (rcvTimeout >= 0);
  }
   
  public int getReceiveTimeout()
  {
    return rcvTimeout;
  }
 
//////////////////////////////////////////////////////////////////////////
// Serial Settings
//////////////////////////////////////////////////////////////////////////

  public BBaudRate getBaudRate()
  {
    return baudrate;
  }
 
  public BSerialDataBits getDataBits()
  {
    return databits;
  }
 
  public BSerialStopBits getStopBits()
  {
    return stopbits;
  }

  public BSerialParity getParity()
  {
    return parity;
  }

  public void sendBreak(int duration)
  {
    if (fd <= 0)
      return;
     
    sendBreak0(fd, duration);
  }

  /**
   * Set the flow control mode for serial port communication.
   * If the port is not open, this does nothing.
   *
   * @param mode - none, rtsCtsOnInput, rtsCtsOnOutput, xonXoffOnInput
   *               or xonXoffOnOutput
   * @see BSerialFlowControlMode
   */
  public void setFlowControlMode(BSerialFlowControlMode mode)
    throws UnsupportedOperationException
  {
    // While closed the mode is neither applied nor remembered, so getFlowControlMode keeps
    // returning the previous mode.
    if (fd <= 0)
      return;

    if ((mode == BSerialFlowControlMode.none) ||
        (mode == BSerialFlowControlMode.rtsCtsOnInput) ||
        (mode == BSerialFlowControlMode.rtsCtsOnOutput) ||
        (mode == BSerialFlowControlMode.xonXoffOnInput) ||
        (mode == BSerialFlowControlMode.xonXoffOnOutput))
    {
      // flowControl is recorded only after the native call returns without throwing.
      setFlowControlMode0(fd, mode.getBits());
      flowControl = mode;
    }
    else // unsupported flow control flags passed
      throw new UnsupportedOperationException("Invalid flow control mode.");
  }
 
  public BSerialFlowControlMode getFlowControlMode()
  {
    return flowControl;
  }

  /***
   * Set up the signal characteristics of the port.
   * If not already open, this does nothing.
   */
  public void setSerialPortParams( BBaudRate newBaudrate, 
                                   BSerialDataBits newDatabits, 
                                   BSerialStopBits newStopbits, 
                                   BSerialParity newParity )
    throws UnsupportedOperationException
  {
    if (fd <= 0)
      return;

    // Settings reach native code as enum ordinals. The cached fields below change only after this
    // call returns, and not at all while the port is closed.
    setSerialPortParams0(fd, 
                         newBaudrate.getOrdinal(), 
                         newDatabits.getOrdinal(), 
                         newStopbits.getOrdinal(), 
                         newParity.getOrdinal());

    baudrate = newBaudrate;
    databits = newDatabits;
    stopbits = newStopbits;
    parity   = newParity;
  }


//////////////////////////////////////////////////////////////////////////
// Informational Hooks
//////////////////////////////////////////////////////////////////////////

  /**
   * Set the dtr (data terminal ready) signal.
   */
  public void setDTR(boolean state)
  {
    if (fd <= 0) return;
    setDTR0(fd, state);
  }

  /**
   * Return the status of the dtr signal.
   */
  public boolean isDTR()
  {
    if (fd <= 0)
      return false;

    return isDTR0(fd);
  }


  /**
   * Set the rts (request to send) signal.
   */
  public void setRTS(boolean state)
  {
    if (fd <= 0)
      return;

    setRTS0(fd, state);
  }

  /**
   * Return the status of the rts signal.
   */
  public boolean isRTS()
  {
    if (fd <= 0)
      return false;

    return isRTS0(fd);
  }

  /**
   * Return the status of the cts signal.
   */
  public boolean isCTS()
  {
    if (fd <= 0)
      return false;

    return isCTS0(fd);
  }


  /**
   * Return the status of the dsr signal.
   */
  public boolean isDSR()
  {
    if (fd <= 0)
      return false;

    return isDSR0(fd);
  }


  /**
   * Return the status of the carrier detect signal.
   */
  public boolean isCD()
  {
    if (fd <= 0)
      return false;

    return isCD0(fd);
  }


  /**
   * Return the status of the ring indicator signal.
   */
  public boolean isRI()
  {
    if (fd <= 0)
      return false;

    return isRI0(fd);
  }

  /**
   * The single catch means a read failure only logs and leaves owner and locked as they were.
   */
  public synchronized void initOwner()
  {
    try
    {
      String portowner = null;
      File dup = new File(getLockFileName());
      if (dup.exists())
      {
        // try to get the lock file contents.
        InputStream tmp = new FileInputStream(dup);
        StringBuffer sb = new StringBuffer();
        for(int t=tmp.read(); t != -1; t=tmp.read())
          sb.append((char)t);

        tmp.close();
        portowner = sb.toString();
      }
      
      // Lock files written by lock() always begin with STATION_PREFIX, so any such file found here
      // is treated as left over and removed. A file with other contents is kept, and its whole
      // text becomes the owner. With no file, portowner stays null and delete() on the missing
      // file just returns false.
      if ((portowner == null) || (portowner.startsWith(STATION_PREFIX)))
      {
        // this is an old file, just remove it...
        log.trace("Cleaning up old lock file " + getLockFileName() +
                  " old owner: " + portowner);

        dup.delete();
        setOwner("none");
        locked = false;
      }
      else
      {
        log.trace("Port owned by " + 
                  portowner + 
                  ", lock file " + 
                  getLockFileName()); 

        setOwner(portowner);
        locked = false;
      }
    }
    catch (Exception ex)
    {
      // show the stack trace...
      log.error("Problem reading lock file for " + getName(), ex);
    }
  }

  /**
   * Reads the lock file on every call. When the file exists, the owner is its full contents. When
   * it is missing, the owner becomes "none". locked keeps its previous value either way: only
   * lock() takes the lock for this instance.
   */
  public synchronized void checkOwner()
  {
    try
    {
      File dup = new File(getLockFileName());
      InputStream tmp = new FileInputStream(dup);
      StringBuffer sb = new StringBuffer();
      for(int t=tmp.read(); t != -1; t=tmp.read())
        sb.append((char)t);

      tmp.close();
      // The owner is the raw file text including the prefix, e.g. "station:A" after lock("A"). It
      // never equals "none" while the file exists, so a second lock() is refused even for the same
      // station.
      setOwner(sb.toString());
      return;
    }
    catch (FileNotFoundException ex)
    {
      // ignore, just means its not locked.
    }
    catch (Exception ex)
    {
      // show the stack trace...
      log.error("Problem reading lock file for " + getName(), ex);
      // the file exists but its owner is unknown, so the port stays held
      setOwner("unknown");
      return;
    }

    // assume the port is not locked unless the file exists....
    setOwner("none");
  }

  public synchronized void lock(String station)
    throws PortNotFoundException, PortDeniedException
  {
    // before we lock it, check for an owner...
    checkOwner();
    if (getOwner().equals("none"))
    {
      // try to lock the port...
      setOwner(station);
      locked = true;
      try
      {
        String lpoName = getLockFileName();
        FileOutputStream lpo = new FileOutputStream(lpoName);
        // Writes STATION_PREFIX plus station, e.g. "station:A". initOwner relies on this prefix to
        // recognise the file as removable.
        lpo.write(new StringBuffer()
                  .append(STATION_PREFIX)
                  .append(station)
                  .toString()
                  .getBytes());

        lpo.close();
      }
      catch (Exception ex)
      {
        setOwner("none");
        locked = false;
        throw new PortDeniedException("Unable to create lock for " + 
                                      getName() + 
                                      ": " + 
                                      ex.getMessage());
      }
    }
    else
    {
      throw new PortDeniedException(getName() + " is already owned by " + getOwner());
    }
  } 

  public synchronized void unlock()
    throws PortDeniedException
  {
    // Only the flag is checked, not the file contents. Only lock() sets it, so only a lock this
    // instance took is removed.
    if (locked == false)
      throw new PortDeniedException(getName() + " does not have the port lock");

    // delete the lock file and reset the owner...
    File lpo = new File(getLockFileName());
    lpo.delete();
    setOwner("none");
    locked = false;
  }

//////////////////////////////////////////////////////////////////////////
// Helpers
//////////////////////////////////////////////////////////////////////////

  private final String getLockFileName()
  {
    // One lock file per port index, e.g. index 2 gives "/tmp/niagara-ser2.owner".
    return new StringBuffer("/tmp/niagara-ser")
               .append(getPortIndex())
               .append(".owner")
               .toString();
  }

//////////////////////////////////////////////////////////////////////////
//  Native Methods
//////////////////////////////////////////////////////////////////////////

  private final native int  open0(String osPortName);      /* open a serial port      */
  private final native int  available0(int fd);     /* get available msg count */
  private final native void close0(int fd);         /* close a serial port     */
  private final native int  read0(int fd, int timeout);    /* read from a port         */
  private final native int  read0(int fd, int timeout, int threshold, byte[] b, int off, int len);
  private final native void write0(int fd, int data);      /* write to a port         */
  private final native void write0(int fd, byte[] b, int off, int len);

  private final native void flush0(int fd);         /* flush the port buffers  */
  private final native void setSerialPortParams0(int fd, int baud, int databits, int stopbits, int parity);
  private final native boolean isCD0(int fd);
  private final native boolean isCTS0(int fd);
  private final native boolean isDSR0(int fd);
  private final native boolean isDTR0(int fd);
  private final native boolean isRI0(int fd);
  private final native boolean isRTS0(int fd);
  private final native void setFlowControlMode0(int fd, int flags);
  private final native void setRTS0(int fd, boolean flag);
  private final native void setDTR0(int fd, boolean flag);
  private final native void sendBreak0(int fd, int duration);

  /**
   * Resolves a class by its binary name. With isarray false the named class must be an array type,
   * or getComponentType gives null. A missing class surfaces as NoClassDefFoundError rather than a
   * checked exception.
   */
  static Class classForName(String typename, boolean isarray)
  {
    try
    {
      Class cls = Class.forName(typename);
      if (!isarray) cls = cls.getComponentType();
      return cls;
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

//////////////////////////////////////////////////////////////////////////
// Class Init
//////////////////////////////////////////////////////////////////////////
   
  public Type getType()
  {
    return TYPE;
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
    
  private final void init()
  {
    // lock info
    ownerInit = false;

    // native attributes
    fd = 0;
    // Defaults are 9600 baud, 8 data bits, 1 stop bit and no parity. The getters report these
    // until setSerialPortParams succeeds on an open port.
    baudrate = BSerialBaudRate.baud9600;
    databits = BSerialDataBits.dataBits8;
    stopbits = BSerialStopBits.stopBit1;
    parity   = BSerialParity.none;
    flowControl = BSerialFlowControlMode.none;
    // -1 marks both the receive threshold and the receive timeout as disabled.
    rcvThreshold = -1;
    rcvTimeout = -1;
  }
    
//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////
  
  public BSerialPortNpsdk()
  {
    init();
  }

  public BSerialPortNpsdk( String osPortName, int portIndex )
  {
    init();
    setOsPortName(osPortName);
    setPortIndex(portIndex);

    // Must follow setPortIndex, because the lock file name is built from the port index.
    initOwner();
  }

//////////////////////////////////////////////////////////////////////////
// Inner Classes
//////////////////////////////////////////////////////////////////////////

  class SerialInputStream
    extends java.io.InputStream
  {
    SerialInputStream()
    {
      init();
    }
    
    public int available()
      throws IOException
    {
      if (closed)
        throw new IOException("Input stream has been closed.");

      int count = port.available0(port.fd);
      // A negative count from native code signals failure.
      if (count < 0) throw new IOException("Unable to read available bytes");
      return count;
    }
    
    public int read()
      throws IOException
    {
      if (closed)
        throw new IOException("Input stream has been closed.");

      // Reads the port's current rcvTimeout on each call, so a change made after the stream was
      // created still applies; -1 is passed when disabled.
      return port.read0(port.fd, port.rcvTimeout);
    }

    public int read( byte[] b ) throws IOException
    {
      return read(b, 0, b.length);
    }

    public int read( byte[] b, int off, int len ) throws IOException
    {
      if (closed)
        throw new IOException("Input stream has been closed.");

      // Threshold and timeout are passed through; -1 in either means disabled.
      return port.read0(port.fd, port.rcvTimeout, port.rcvThreshold, b, off, len);
    }
    
    public void close()
      throws IOException
    {
      // Marks only this stream closed. The port descriptor stays open, and other streams from
      // getInputStream keep working.
      closed = true;
    }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
    
    private final void init()
    {
      closed = false;
    }

    final BSerialPortNpsdk port = BSerialPortNpsdk.this;
    boolean closed;

  }

  class SerialOutputStream
    extends java.io.OutputStream
  {
    SerialOutputStream()
    {
      init();
    }
    
    public void write(int c)
      throws IOException
    {
      if (closed)
        throw new IOException("Output stream has been closed.");
      
      port.write0(port.fd, c);
    }

    public void write(byte[] b) throws IOException
    {
      write(b, 0, b.length);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
      if (closed)
        throw new IOException("Output stream has been closed.");
        
      port.write0(port.fd, b, off, len);
    }
    
    public void flush()
      throws IOException
    {
      if (closed)
        throw new IOException("Output stream has been closed.");

      port.flush0(port.fd);
    }
    
    public void close()
      throws IOException
    {
      // Marks only this stream closed. The port descriptor stays open, and other streams from
      // getOutputStream keep working.
      closed = true;
    }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
    
    private final void init()
    {
      closed = false;
    }

    final BSerialPortNpsdk port = BSerialPortNpsdk.this;
    boolean closed;
  }

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////
  
  // fd               : valid handle

  private boolean          ownerInit;

  /**
   * Native descriptor: positive only while the port is open, 0 otherwise.
   */
  private int              fd;
  private BBaudRate           baudrate;     // serial port signal settings
  private BSerialDataBits     databits;
  private BSerialStopBits     stopbits;
  private BSerialParity       parity;
  private BSerialFlowControlMode flowControl;
  private int              rcvThreshold; // threshold for receive operation
  private int              rcvTimeout;   // timeout period for receive operation

  private static String    STATION_PREFIX;
  
//////////////////////////////////////////////////////////////////////////
// Class Data
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE;        // niagara type

//////////////////////////////////////////////////////////////////////////
// Class Init
//////////////////////////////////////////////////////////////////////////
  
  static Class bSerialPortNpsdkClass;

  static {
    // Loads the array class of BSerialPortNpsdk by name. Because isarray is false, classForName
    // returns its element type, so cls is this class itself. The result is cached in
    // bSerialPortNpsdkClass.
    Class cls = (bSerialPortNpsdkClass != null) ? bSerialPortNpsdkClass : (bSerialPortNpsdkClass = classForName("[Lcom.tridium.platSerial.npsdk.BSerialPortNpsdk;", false));
    TYPE = Sys.loadType(cls);
    STATION_PREFIX = "station:";
  }
}
