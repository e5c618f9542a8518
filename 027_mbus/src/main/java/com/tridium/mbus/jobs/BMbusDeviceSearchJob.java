package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusStringConvertor;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.Date;

import javax.baja.driver.BDevice;
import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobLog;
import javax.baja.job.JobLogItem;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * This class is used to detect new mbus devices on the network
 *
 */
public final class BMbusDeviceSearchJob extends BSimpleJob
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "networkOrd"
////////////////////////////////////////////////////////////////

  /*
   * Defines the address of the M-bus Network.
   */
  public BOrd getNetworkOrd() { return (BOrd)get(networkOrd); }
  public void setNetworkOrd(BOrd v) { set(networkOrd, v, null); }
  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceSearchJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  BAbstractMbusNetwork network;
  BMbusNetworkDatabase networkManager;
  int[] addrs;
  JobLog log;

  /**
   * Set by doCancel and polled between sends. A send already in progress is not interrupted.
   */
  volatile boolean cancelInProgress;

  /**
   * Zero-arg constructor
   */
  public BMbusDeviceSearchJob() 
  {
	initDefaults();
  }

  /**
   * Constructor
   * 
   * @param network
   * @param addrs
   */
  public BMbusDeviceSearchJob(BAbstractMbusNetwork network, int[] addrs)
  {
	initDefaults();
    this.network = network; 
    this.networkManager = network.getNetworkDatabase();
    this.cancelInProgress = false;
    this.addrs = addrs;
    log = log();
  }

  /**
   * Constructor
   * 
   * @param network
   * @param firstAddress
   * @param lastAddress
   */
  public BMbusDeviceSearchJob(BAbstractMbusNetwork network, int firstAddress, int lastAddress)
  {
	initDefaults();
    this.network = network; 
    this.networkManager = network.getNetworkDatabase();
    this.cancelInProgress = false;
    // The range is inclusive, so 1 to 5 gives five addresses. lastAddress must be at least
    // firstAddress - 1, or the array size is negative.
    addrs = new int[lastAddress-firstAddress+1];
    for(int i=0;i<addrs.length;i++)
      addrs[i] = firstAddress+i;
    log = log();
  }

  /**
   * Basic run method
   * 
   * @param cx
   */
  public void run(Context cx) throws Exception
  {
    // Without a network database, as after the zero-arg constructor, no search runs and progress
    // goes straight to 100.
    if(networkManager != null)
    {
      // Cleared before any data from this run is added.
      networkManager.clearJustDetected();
      searchForNewDevice(); 
    }
	progress(100);
  }

  /**
   * Searches the configured addresses for devices and reads their data.
   */  
  public void searchForNewDevice()
  { 
	if(getCancelInProgress()) return;
    MbusReqUd2Message reqUd2;
    MbusSndNkeMessage sndNke;
    StringBuffer message;

    // found[x] records whether addrs[x] answered its SND_NKE. Only those addresses are read in the
    // second pass.
    boolean[] found = new boolean[addrs.length];

    //number of reads per device, taken from the last matching configured device
    int intervalBetweenCycles = 1;
    MbusResponseMessage reply = null;
    MbusReceivedLongFrame lReply = null;
    double actualProgress = 0;
    
    // addrs must hold at least one entry. A first entry of 254 switches to the single-slave mode
    // below, and any other entries are ignored. Any other first entry scans every address in two
    // passes: probe all, then read the ones that answered.
    if(addrs[0] != 254)
    {
      actualProgress = 5;
      progress((int)actualProgress);

      //Send the SND_NKE mesage to all slaves 
      message = new StringBuffer(MbusToolkit.getText("MbusNetworkDeviceSearchJob.InitNetworkDelay"));
      networkManager.setStatusMessage(message.toString());
      log().add(new JobLogItem(0,message.toString()));

      //Send a SND_NKE message so that all slaves reset their states ready for the search
      sndNke = new MbusSndNkeMessage(null,network,255);//Broadcast 

      sndNke.setMessageBaudRate(network.getSearchBaudRate());//set the baudrate to the search rate..

      reply = (MbusResponseMessage)network.sendSync(sndNke);

      // This replaces the initial 5 with a value scaled to the list size: 10 addresses give 33/11
      // = 3.
      actualProgress = 33.0/(addrs.length+1);
      
      progress((int)actualProgress);
      if(getCancelInProgress()) return; //return if the job is cancelled
      // After the broadcast reset, slaves get the network's initialisation delay before the first
      // probe. Cancelling ends the wait early.
      initialiseDelay(network.getInitialisationDelay().getSeconds());//wait for the slaves to initialise
      int listeningDevicesNum = 0;//Reset the listening devices

      for (int x = 0; x < addrs.length; x++)
      {
        //Send the SND_NKE message to check for the existence of a device
        network.setPrimarySearchAddress(addrs[x]);
        if(getCancelInProgress()) return; //return if the job is cancelled
        message = new StringBuffer(MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceSearch"));
        message.append(' ');
        message.append(addrs[x]);
        networkManager.setStatusMessage(message.toString());
        log().add(new JobLogItem(0,message.toString()));
        sndNke = new MbusSndNkeMessage(null,network, addrs[x]);
        sndNke.setMessageBaudRate(network.getSearchBaudRate());//set the baudrate to the search rate...

        reply = (MbusResponseMessage)network.sendSync(sndNke);

        if(getCancelInProgress()) return; //return if the job is cancelled

        //Report on the state of a device to the UI
        if(reply != null && reply.getSuccessfulResponse())
        {
          message = new StringBuffer(MbusToolkit.getText("MbusNetworkDeviceSearchJob.FoundDevice"));
          message.append(' ');
          message.append(addrs[x]);
          networkManager.setStatusMessage(message.toString());
          log().add(new JobLogItem(0,message.toString()));
          found[x] = true;
          listeningDevicesNum++;
        }
        else
        {
          found[x] = false;
          message = new StringBuffer(MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceNotFound"));
          message.append(' ');
          message.append(addrs[x]);
          networkManager.setStatusMessage(message.toString());
          log().add(new JobLogItem(0,message.toString()));
        }
        
        actualProgress = actualProgress+(22.0/(addrs.length));
        progress((int)actualProgress);
      }
      // The read pass runs only if at least one address answered.
      if(listeningDevicesNum > 0)
      {
        //If at least one device is present on the network, read the data of each found device
        for (int x = 0; x < addrs.length; x++)
        {  
          if(getCancelInProgress()) return; //return if the job is cancelled
          if (found[x])
          {
            // further telegrams of this meter are asked for at the search address
            network.setPrimarySearchAddress(addrs[x]);
        	double actProg = actualProgress;
        	BDevice[] devices = network.getDevices();
        	BMbusDevice cDevice = null;
        	  
        	for (int devCounter=0;devCounter<devices.length;devCounter++)
    		{
    		  BMbusDevice mdev = (BMbusDevice)devices[devCounter]; 
    		  // The first configured device with this primary address supplies the cycle count and
    		  // the device used for the read. With no match, cDevice stays null and the cycle
    		  // count from the previous match, initially 1, is kept.
    		  if(mdev.getPrimaryAddress() == addrs[x])
    		  {
    			intervalBetweenCycles = mdev.getCycleQuantity();
        		cDevice = (BMbusDevice)devices[devCounter];
        		break;
    		  }
    		}
        	//share of the remaining progress for this device
        	double readRateProgressUnit = (100 - actProg)/(listeningDevicesNum * intervalBetweenCycles);
            getAllTheData(addrs[x], 0, actProg, readRateProgressUnit, intervalBetweenCycles, cDevice);
            actualProgress = actProg+readRateProgressUnit;
            progress((int)actualProgress);
          }
        }
      }
    }
    else
    {
      //Address 254 is used as the primary address, an acknowledgement from
      //a slave with an address of 254 can only be understood as a request to
      //find the first slave that happens to be hidden on the bus
      actualProgress = 5;
      progress((int)actualProgress);
      sndNke = new MbusSndNkeMessage(null,network, 255);
      if(MbusLogInputOutput.log.isTraceOn())
    		MbusLogInputOutput.log.trace("Initialisation Request No Response Expected (SndNke)");
      
      reply = (MbusResponseMessage)network.sendSync(sndNke);

      message = new StringBuffer(MbusToolkit.getText("MbusNetworkDeviceSearchJob.DeviceSearch"));
      networkManager.setStatusMessage(message.toString());
      log().add(new JobLogItem(0,message.toString()));

      reqUd2 = new MbusReqUd2Message(addrs[0], network);
      reqUd2.setMessageBaudRate(network.getSearchBaudRate());//set the baudrate to the search rate...
      if(MbusLogInputOutput.log.isTraceOn())
    		MbusLogInputOutput.log.trace("All Reply Request output ");
      
      // In test mode the reply is built from the network's test string instead of being sent.
      // oneShot drops back to inactive after one use.
      if(network.getTestMode() != BMbusTestControl.inactive)
      {
        reply = new MbusResponseMessage(MbusStringConvertor.calc(network.getTestString()));
        if(network.getTestMode() == BMbusTestControl.oneShot)
          network.setTestMode(BMbusTestControl.inactive);
      }
      else
        reply = (MbusResponseMessage)network.sendSync(reqUd2);

      // A reply with a length of 10 or less adds no data.
      if (reply != null && reply.getSuccessfulResponse() && reply.getLength() > 10)
      {
        if(MbusLogInputOutput.log.isTraceOn())
      	  MbusLogInputOutput.log.trace("All Reply Response Received ");
        
        MbusReceivedLongFrame lreply = new MbusReceivedLongFrame(reply,network,null,true);
        lReply = (MbusReceivedLongFrame)lreply;

        // The answering slave's own primary address replaces 254 as the search address.
        int addr = lReply.getPrimaryAddress();
        network.setPrimarySearchAddress(addr);      
        String secondaryAddress = lReply.getSecondaryAddress();
        BDevice[] devices = network.getDevices();
        for (int devCounter=0;devCounter<devices.length;devCounter++)
		{
          BMbusDevice mdev = (BMbusDevice)devices[devCounter]; 
          // A configured device must match both primary and secondary address to supply its cycle
          // count. Otherwise the count stays 1.
          if(mdev.getPrimaryAddress() == addr && mdev.getSecondaryAddress().equals(secondaryAddress))
          {
        	  intervalBetweenCycles = mdev.getCycleQuantity();
    		  break;
          }
		}
       
        // The single reply is added once for each cycle index.
        for(int i=0;i<intervalBetweenCycles;i++)
        {
          networkManager.addDeviceData(lReply,i,network.getSearchBaudRate(),null,BMbusAddressing.primary);
        }
      }
      
      progress(100);
    }
  }

  /**
   * Reads one address intervalBetweenCycles times and adds each usable reply to the database.
   * Returns the total reported by addDeviceData, or 0 if cancelled mid-read.
   */
  private final int getAllTheData(int primaryAddress, long secondaryAddress, double actualProgress, double 
		  dataPerCommand, int intervalBetweenCycles, BMbusDevice cDevice)
  {
    MbusReqUd2Message reqUd2 = null;
    MbusResponseMessage reply = null;
    MbusReceivedLongFrame lReply = null;
    int newOnes = 0;
    // A matched configured device builds the request from its own settings. Otherwise the search
    // FCB state is cleared and the plain address is used. Addresses above 250 fall back to the
    // network's search address.
    if(cDevice != null)
  	  reqUd2 = new MbusReqUd2Message(cDevice, network);
    else{
    
      network.setSearchFcBitState(false);

      if (primaryAddress <= 250)
        reqUd2 = new MbusReqUd2Message(primaryAddress, network);
      else
        reqUd2 = new MbusReqUd2Message(network.getPrimarySearchAddress(), network);
    }
    
    for(int r=0;r<intervalBetweenCycles;r++){
	  if(getCancelInProgress()) return 0;//return if the job is cancelled
  	  progress((int)(actualProgress+dataPerCommand * 0.5));
	  if(network.getTestMode() != BMbusTestControl.inactive)
      {
        reply = new MbusResponseMessage(MbusStringConvertor.calc(network.getTestString()));
        if(network.getTestMode() == BMbusTestControl.oneShot)
          network.setTestMode(BMbusTestControl.inactive);
      }
	  else
        reply = (MbusResponseMessage)network.sendSync(reqUd2);

      if (reply != null && reply.getSuccessfulResponse() && reply.getLength() > 10)
      {
        MbusReceivedLongFrame lreply = new MbusReceivedLongFrame(reply,network,cDevice,true);
        lReply = (MbusReceivedLongFrame)lreply;

        //Add the received data to the network database
        newOnes = newOnes + networkManager.addDeviceData(lReply,r,network.getSearchBaudRate(),null,BMbusAddressing.primary);
    }
	 }
    // This completion status is set after every single device read.
    networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCompleted"));
    log().add(new JobLogItem(0,MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCompleted")));

    return newOnes;
  }

  public final void success()
  { 
	// After a cancel the job is not marked successful; only the cancelled status message is set.
	if(!cancelInProgress)
      super.success();
	else
	  networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCanceled")); 
  }

  public final void doCancel(Context context)
  {
    try
    {
      // The flag is set first so the search loops stop at their next check, even if canceled() or
      // complete() then throw.
      cancelInProgress = true;
      networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.searchCanceling"));
      canceled();
      complete(BJobState.canceled);
    }
    catch(Exception ex)
    {
      networkManager.setStatusMessage(MbusToolkit.getText("MbusNetworkDeviceSearchJob.Error in Canceling"));
    }
  }

  public final boolean getCancelInProgress()
  {
	return cancelInProgress;  
  }

  public final void initialiseDelay(int delayInSecs)
  {
    // Whole seconds are compared, so the wait ends once the truncated difference exceeds
    // delayInSecs. A delay of 2 returns after between 2 and 3 seconds, and 0 waits until the next
    // second boundary.
    long startTime = (new Date().getTime()) / 1000;
    long allowedTime = delayInSecs;
    boolean waiting = true;
   
    while (waiting && !cancelInProgress)
    {
      long timeNow = (new Date().getTime()) / 1000;
      if( (timeNow-startTime) > allowedTime)
        waiting = false;
    }
  }

  private final void initDefaults()
  {
	  network = null;
	  networkManager = null;
	  addrs = null;
	  log = null;
	  // Starts as cancelled. The network constructors clear it, so an instance from the zero-arg
	  // constructor returns from the search at once.
	  cancelInProgress = true;
  }
}
