/*
 * Runs the Mbus network over a TCP socket instead of a serial port. makeComm builds a socket comm
 * that reads its address back through getInternetAddress, which returns the ipAddress property. A
 * change to that property stops comm and starts it again. startComm starts the comm handler under
 * a lock and records that comms have started. Ping only checks the socket link and reopens it when
 * the network is down.
 */
package com.tridium.mbus;

import com.tridium.basicdriver.comm.Comm;
import com.tridium.basicdriver.util.BasicException;
import com.tridium.mbus.comm.MbusCommReceiver;
import com.tridium.mbus.comm.MbusSocketComm;

import javax.baja.net.BInternetAddress;
import javax.baja.status.BStatus;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;

/**
 * BMbusTcpIpNetwork runs Network communication over the TCP/IP Protocol.
 *
 */
public final class BMbusTcpIpNetwork
  extends BAbstractMbusNetwork implements MbusSocketComm.ISocketAddressHolder

{

  ////////////////////////////////////////////////////////////////
  // Address
  ////////////////////////////////////////////////////////////////

  /**
   * Slot for the <code>ipAddress</code> property.
   * @see com.tridium.mbus.BMbusTcpIpNetwork#ipAddress
   */
  public static final Property ipAddress = newProperty(0, new BInternetAddress("192.168.1.10:6021"), null);

  /**
   * Get the value of the ipAddress property.
   * @see com.tridium.mbus.BMbusTcpIpNetwork#ipAddress
   * @return the value of the ipAddress property.
   */
  public final BInternetAddress getIpAddress() { return (BInternetAddress)get(ipAddress); }

  /**
   * Set the value of the ipAddress property.
   * @see com.tridium.mbus.BMbusTcpIpNetwork#ipAddress
   * @param v the new value of the ipAddress property.
   */
  public final void setIpAddress(BInternetAddress v) { set(ipAddress, v, null); }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusTcpIpNetwork.class);

  public final Type [] getServiceTypes()
  {
    // Builds the list with this type first, followed by every service type the parent reports;
    // trim turns it into the returned array.
    Array arrayType = new Array(Type.class);
    arrayType.add(getType());
    arrayType.addAll(super.getServiceTypes());
    return (Type[])arrayType.trim();
  }

  public final BInternetAddress getInternetAddress() { return getIpAddress(); }
  protected final String getLicenseConnectTypeName() { return "tcpip"; }

  ////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////

  protected final Comm makeComm()
  {
    MbusCommReceiver receiver = new MbusCommReceiver();
    // This network is passed twice: once as the owning network and once as the holder the socket
    // asks for its address.
    return new MbusSocketComm(this, receiver, this);
  }

public final void started() throws Exception
  {
    super.started();
    setFlags(ping, Flags.SUMMARY);
    setFlags(upload, Flags.HIDDEN);
    setFlags(download, Flags.HIDDEN);
  }

  /**
   * Toggling enabled off and then on is what restarts comm here; a disabled network is left
   * untouched.
   */
  public final void atSteadyState() throws Exception
  {
    // must restart comm now
    if(getEnabled())
    {
      setEnabled(false);
      setEnabled(true);
    }
  }

public final void changed(Property prop, Context context)
  {
    super.changed(prop, context);

    if(!isRunning())
      return;
      
    if(ipAddress == prop)
    {
      try
      {
        // Comm is stopped first so the new address takes effect on the next start; it is restarted
        // only while the network is not in fatal fault.
        this.stopComm();
        if(!isFatalFault())
        {
          this.startComm();
        }
      }
      catch(Exception e)
      {
        // The failure is logged and not rethrown, so the new property value stays set.
        getLog().error("Error attempting to change the IP address on this device", e);
      }
    }

  }

///////////////////////////////////////////////////////////
// serial port mean nothing to socket
//////////////////////////////////////////////////////////
  protected final String checkSerialConfig() { return null; }

//////////////////////////////////////////////////////////
// startComm
//////////////////////////////////////////////////////////

  public final void startComm()
    throws Exception
  {
    // The lock keeps concurrent callers from starting the comm handler twice.
    synchronized(startCommsLock)
    {
      if(getComm().isCommStarted())
        return;

      if( !isDisabled() && !isFatalFault() && ( getComm() != null ) )
      {
        try
        {
          if(getLog().isTraceOn())
            getLog().trace(getName() + " *** Starting Communication Handler ***");
          getComm().start();
          if(getLog().isTraceOn())
            getLog().trace(getName() +  " *** Started Communication Handler ***");
        }
        catch(Exception e)
        {
          setFaultCause(e.getMessage());
          // Marks the current status with a fault bit before rethrowing, so both the status and
          // the caller see the failure.
          setStatus(BStatus.make(getStatus(), 4, true));
          throw e;
        }
      }

      // Set once the guarded block completes, including when the start was skipped for a disabled
      // or faulted network.
      commsStarted = true;
    }
  }

//////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////

  private Object startCommsLock;
  /**
   * Volatile because it can be read from other threads without taking startCommsLock.
   */
  private volatile boolean commsStarted;

//////////////////////////////////////////////////////////
// doPing
//////////////////////////////////////////////////////////

  public final void doPing()
  {
    // Ping tests only the socket link and sends no meter request; when the network is up it
    // reports success straight away.
    MbusSocketComm comm = (MbusSocketComm)getComm();
    // check if the network is down
    if(isDown())
    {
      try
      {
        comm.reopenSocket();
        // A successful reopen clears the previous fault cause.
        setFaultCause("");
      }
      catch(BasicException e)
      {
        // Reports the reopen error message as the ping failure and skips pingOk.
        pingFail(e.getMessage());
        return;
      }
    }
    pingOk();
  }

//////////////////////////////////////////////////////////
// Constructors
//////////////////////////////////////////////////////////
  private void initFields()
  {
    startCommsLock = new Object();
    commsStarted = false;
  }

  public BMbusTcpIpNetwork()
  {
    initFields();
    // These serial settings are hidden because a socket connection does not use them.
    setFlags(serialPortConfig, Flags.HIDDEN);
    setFlags(searchBaudRate, Flags.HIDDEN);
  }
                              
}
