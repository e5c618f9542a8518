/*
 * Copies each device record flagged as just detected from the network's device database into a new
 * learn entry, adds that entry to this job, and reports progress while doing so. The network comes
 * from the constructor; run needs it set, since the no-argument constructor leaves it null. Any
 * failure is logged and then rethrown to the caller.
 */
package com.tridium.mbus.learn;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.job.BSimpleJob;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BMbusDeviceDiscoveryJob
  extends BSimpleJob
{

  /*- Type -*/
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceDiscoveryJob.class);
  
  /*+ ------------------------------------------------------------
      END SMART-GENERATED CODE
      ------------------------------------------------------------ +*/

  /***************************************************************
   *                       Variables                             *
   ***************************************************************/
  private BAbstractMbusNetwork          network;
  
  /***************************************************************
   * ******************** Constructor **************************
   ***************************************************************/
  public BMbusDeviceDiscoveryJob(){ init(); }
  
  /**
   * The network given here is the only source of device records, so run depends on it being
   * non-null.
   */
  public BMbusDeviceDiscoveryJob(BAbstractMbusNetwork net)
  {
    init();
    this.network = net;
  }    


  /***************************************************************
   * ******************** Methods *****************************
   ***************************************************************/
  public final void run(Context cx) throws Exception{
    try{
	    //
	    // move any found devices onto list of devices for display
	    //
	    BMbusDeviceData[] deviceDataArray = null;
	    BMbusDeviceData deviceData = null;
	    progress(0);
	    // If the database holds no records, the loop is skipped and progress jumps from 0 straight
	    // to 100.
	    deviceDataArray = network.getNetworkDatabase().getDynamicDeviceData();
	    for (int i = 0; i < deviceDataArray.length; i++)
	    {
	      deviceData = deviceDataArray[i];
	      // An entry is created for every record, but only just-detected records are copied in and
	      // added; the others are dropped.
	      BMbusDeviceEntry deviceDatum = new BMbusDeviceEntry();
	      // Records without the just-detected flag, such as ones left over from earlier searches,
	      // are not added as entries.
	      if (deviceData.getJustDetected())
	      {
	        deviceDatum.setPrimaryAddress(deviceData.getPrimaryAddress());
	        deviceDatum.setSecondaryAddress(deviceData.getSecondaryAddress());
	        deviceDatum.setIdentNumber(deviceData.getIdentNumber());
	        deviceDatum.setManufacturer(deviceData.getManufacturer());
	        deviceDatum.setVersionNumber(deviceData.getVersionNumber());
	        deviceDatum.setDeviceTypeId(deviceData.getDeviceTypeId());
	        deviceDatum.setBaudRate(deviceData.getBaudRate());
	        deviceDatum.setFcBitInUse(deviceData.getFcBitInUse());
	        deviceDatum.setFcBitState(deviceData.getFcBitState());
	        deviceDatum.setAddressMode(deviceData.getAddressMode());
	        add(null, deviceDatum);
	      }
	      // Progress is i as a percentage of the record count, so with 4 records it reports 0, 25,
	      // 50 and 75 before the final 100.
	      progress((int)(((double) i/deviceDataArray.length)*100.0));
	    }
	    progress(100);
	  }catch(Exception e){
  	  // The exception is rethrown after logging, so the caller still sees the failure.
  	  MbusToolkit.error("Error discoverying devices", e);
  	  throw e;
  	}
    
  }

  /*****************************************************************
   * INITILISATION OF VARIABLES
   *****************************************************************/
  private final void init(){
    //  private Instance variables
    this.network = null;
  }


}
