package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * This job assigns an ID to the specified device or to the first device encountered
 *
 */

public final class BMbusAssignAddressJob
  extends BSimpleJob
{

  /*
  /*- Class Properties -
  /*-----------------------------------------------------------------------------------------*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusAssignAddressJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /*
  /*- Methods -
  /*-----------------------------------------------------------------------------------------*/
  
  /**
   * Runs the job
   * 
   */
  public void run(Context context)
    throws
      Exception
  {
    // Only new addresses from 0 to 249 are accepted. Anything else fails the job before any frame
    // is sent.
    if(address < 0 || address >= 250)
    {
      throw new Exception("Invalid address information!");    
    }

    MbusLongFrameMessage slaveAssign = new MbusLongFrameMessage();
    slaveAssign.setCFieldNoFcb(67); //SND_UD

    if(device == null) //Assume unaddressed slave if null is set
      slaveAssign.setAField(254);
    else
    {
      // The assignment frame goes to the device's current primary address. The new address travels
      // only in the payload.
      slaveAssign.setAField(device.getPrimaryAddress());

      // Only the C field reflects FCB use. The device's stored FCB state is neither read nor
      // toggled here.
      if(device.getFcBitInUse()) 
        slaveAssign.setCFieldNoFcb(83); //SND_UD with FCB set
    }

    slaveAssign.setCiField(81);

    byte[] msg = new byte[3];
    msg[0] = (byte) 0x01;
    msg[1] = (byte) 0x7A;
    // The new address is the last of the three payload bytes. The cast keeps the low eight bits,
    // so 200 becomes the Java byte -56 but still has the bit pattern 0xC8.
    msg[2] = (byte) address;

    slaveAssign.setBytes(msg);

    network.sendSync(slaveAssign);

    log().success(MbusToolkit.getText("MbusAssignAddressJob.initialSuccess"));

    //Poll the new address to check that the device answers on it
    MbusReqUd2Message poll = new MbusReqUd2Message(address);
    MbusResponseMessage response;

    response = (MbusResponseMessage)network.sendSync(poll);

    // The stored primary address changes only after the device answers on the new address. No
    // answer is logged but does not throw, and a null device has nothing to update.
    if(response != null)
    {
      log().success(MbusToolkit.getText("MbusAssignAddressJob.success") + ' ' + address);

      if(device != null)
        device.setPrimaryAddress(address);
    }
    else
    {
      log().failed(MbusToolkit.getText("MbusAssignAddressJob.failed") + ' ' + address);
    }
  }

  private final void initDefaults()
  {
    network=null;
    device=null;
    address=0;
  }

  public BMbusAssignAddressJob()
  {
    initDefaults();
  }

  public BMbusAssignAddressJob(BAbstractMbusNetwork network, int address, BMbusDevice device)
  {
    initDefaults();

    this.network = network;
    this.address = address;
    this.device = device;
  }

  /*
  /*- Instance Fields -
  /*-----------------------------------------------------------------------------------------*/
  
  /**
   * Holds a reference to the network the messages are sent on.
   */
  private BAbstractMbusNetwork network;

  /**
   * Holds a reference to the device that is being assigned a new address.
   * A null value represents an unaddressed slave.
   */
  private BMbusDevice  device;
  
  /**
   * Holds a reference to the new device address.
   */
  private int address;
}
