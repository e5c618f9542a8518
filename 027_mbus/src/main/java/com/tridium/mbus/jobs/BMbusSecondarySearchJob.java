package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.db.BMbusDeviceData;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.learn.BMbusDeviceEntry;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.Date;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Searches the bus by secondary address one digit at a time using wildcards. It reads data from
 * each device it selects, then adds every device flagged as just detected to this job as a
 * BMbusDeviceEntry.
 */
public final class BMbusSecondarySearchJob
  extends BSimpleJob
{

  /*-
  class BMbusSecondarySearchJob
  {
    properties
    {
      networkOrd: BOrd
        default: BOrd.NULL
    }
  } 
   -*/


  public static final Property networkOrd = newProperty(0, BOrd.NULL, null);

  public final BOrd getNetworkOrd() {
    return (BOrd) get(networkOrd);
  }

  public final void setNetworkOrd(BOrd v) {
    set(networkOrd, v, null);
  }


  /*+ ------------------------------------------------------------
      END SMART-GENERATED CODE
      ------------------------------------------------------------ +*/

  /*- Type -*/
  public final Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BMbusSecondarySearchJob.class);
  //  Private instance Variables
  private BAbstractMbusNetwork network;
  private BMbusNetworkDatabase networkManager;
  private boolean        identSearchOnly;
  private BMbusSecondaryAddressFilters    filters;
  private volatile boolean        cancelInProgress;

  /***************************************************************
   * ******************** Constructor **************************
   ***************************************************************/
  public BMbusSecondarySearchJob(){ init(); }

  /**
   * A null filter means a search on ident number only; otherwise the filter supplies manufacturer,
   * version and device type. net must be non-null, because its database is read here.
   */
  public BMbusSecondarySearchJob(BAbstractMbusNetwork net, BMbusSecondaryAddressFilters filt){
    init();
    if (filt == null){
      this.identSearchOnly = true;
    }else{
      this.filters = filt;
    }
    this.network  = net;
    this.networkManager = network.getNetworkDatabase();
    this.cancelInProgress = false;
  }


  /***************************************************************
   * ******************** Methods *****************************
   ***************************************************************/
  public final void run(Context context) throws Exception{
    // With no database, for example after the no-arg constructor, the job ends without touching
    // the bus.
    if (networkManager != null){
      // Flags are cleared first so the list built after the search holds only devices found in
      // this run.
      networkManager.clearJustDetected();
      // filters is null exactly when identSearchOnly is set, so both branches pass the same value.
      if (identSearchOnly){
        doSecondarySearch(null);
      }else{
        doSecondarySearch(filters);
      }
    }
  }

  /***************************************************************
   * ******************** Private Methods **********************
   ***************************************************************/
  private final void doSecondarySearch(BMbusSecondaryAddressFilters filt){
    networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.identSearchStarted"));
    boolean                   searching           = true;
    // Progress starts at 2 and rises one per selection attempt, capped at 99 until the search
    // ends.
    int                       progress            = 2;
    int                       numIdentsFound      = 0;
    // The first id is never 0 because data[0] starts as 0x0F, so the repeat check cannot stop the
    // first pass.
    long                      lastKey             = 0x0L;

    // defaults for manufacturer, version and deviceType found in secondary address
    byte[] man = {(byte) 0xff, (byte)0xff};
    byte ver = (byte) 0xff;
    byte dt  = (byte) 0xff;
    if (filt != null){
      String manString = filt.getManufacturer();
      // manufacturer string always must be lenght of 3
      if (manString.length() == 3){
        // manufacturer is coded with 3 letters using 5 bits per lettter
        int regMan = (manString.charAt(0) - 0x40) * 32 * 32 +
                     ((manString.charAt(1)) - 0x40) * 32 +
                     (manString.charAt(2) - 0x40);
        // low byte first in telegrams
        man[0] = (byte)(regMan & 0xff);
        // Example: "ABC" gives 1*1024 + 2*32 + 3 = 1091 = 0x0443, so man[0] = 0x43 and man[1] =
        // 0x04.
        man[1] = (byte)((regMan >> 8) & 0xff);
      }
      // With a filter the device type always replaces the 0xFF wildcard, whatever the ordinal is.
      dt = (byte)filt.getDeviceTypeId().getOrdinal();
      // Version 0 means any version and keeps the 0xFF wildcard.
      if (filt.getVersionNumber() != 0) {
        ver = (byte)((filt.getVersionNumber()) & 0xff);
      }
    }

    // digit of the secondary address currently being searched
    int dig = 0;
    // index calculator foreach digit in the secondary ddress
    int[] idxCalc = new int[8];
    // initialized with the wild card
    byte[] data = {(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,  // this is the address in the data field
                   (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff}; // init with wildcard
    // use fuf as wild card when manufacturer, verson and devtypeId are specified
    data[4] = man[0]; data[5] = man[1];
    data[6] = ver;
    data[7] = dt;
    // build the key for the list of detected devices using manid, version and devTypeid
    long key = (((long)man[0] & 0x00ff) << 24) |
               (((long)man[1] & 0x00ff) << 16) |
               (((long)( 0x00ff & ver)) << 8) |
               (long)(0x00ff & dt);
    // Example: man 0x43,0x04, version wildcard, device type 0x07 gives key 0x4304FF07.
    key &= 0xffffffffL;
    long id = 0x0;

    // While set, digits after the current one keep their values instead of being reset to the 0x0F
    // wildcard.
    boolean wrapMode   = false;

    // set to run
    while(searching && !cancelInProgress){
      if (!wrapMode){
        // initialise wildcards
        for(int i = (dig + 1); i < idxCalc.length; i++){
          // Nibble 0x0F matches any value in that digit, so every digit after the current one is
          // left open.
          idxCalc[i] = 0x0f;
        }
      }

      // estimate progress
      progress(progress);
      progress++;
      if (progress > 99)
        progress = 99;

      //******************
      // build address
      //******************
      data[0] = (byte)((idxCalc[0] << 4) | idxCalc[1]);
      data[1] = (byte)((idxCalc[2] << 4) | idxCalc[3]);
      data[2] = (byte)((idxCalc[4] << 4) | idxCalc[5]);
      data[3] = (byte)((idxCalc[6] << 4) | idxCalc[7]);

      /* Build the search ID by using the byte-array "serialNumber" */
      id = (((long)(data[0]&0x0ff)) << 56) | (((long)(data[1]&0x0ff)) << 48) | (((long)(data[2]&0x0ff)) << 40) | (((long)(data[3]&0x0ff)) << 32);
      // The selected address fills the high 32 bits of id and the manufacturer/version/type key
      // fills the low 32 bits.
      id = id | key;

      // now send the message for selection
      MbusSndUdMessage sndMsg = null;
      sndMsg = new MbusSndUdMessage(data);
      // A null or unsuccessful reply is handled below as no device at this pattern, so the current
      // digit moves on.
      MbusResponseMessage rsp = (MbusResponseMessage) network.sendSync(sndMsg);
      // if I am going twice for the same place - I should quit
      if (lastKey == id){
        searching = false;
      }
      lastKey    = id;
      //******************
      // handle response
      //******************
      if ((rsp != null) && (rsp.getSuccessfulResponse())){
        // OK - the selection succeeded
        // list was received OK; see if any devices have not yet been gotten data
        if (getAllTheData() > 0){

          // increment counters
          idxCalc[dig]++;
          // step back a digit if this one rolled over
          if (idxCalc[dig] >= 10) {
            // Digit values run 0-9, and 10 means all were tried. The previous digit is advanced;
            // once the first digit rolls over, the search is finished.
            wrapMode = true;
            if (dig > 0){
              idxCalc[dig] = 0x0f;
              dig--;
              idxCalc[dig]++;
            } else {
              searching = false;
            }
          } else {
            wrapMode = false;
          }
        }else{
          // this address did not get any ident numbers so let's go up a level
          if ((dig < idxCalc.length - 1)){
            idxCalc[dig + 1] = 0;
            dig++;
          }
        }
      }else{
        // increment counters
        idxCalc[dig]++;
        // step back a digit if this one rolled over
        if (idxCalc[dig] >= 10){
          wrapMode = true;
          if (dig > 0){
            idxCalc[dig] = 0x0f;
            dig--;
            idxCalc[dig]++;
          } else {
            searching = false;
          }
        } else {
          wrapMode = false;
        }
      }

    } // end of while

    // complete search
    progress(100);
    int i = 0;
    //
    // move any detected devices at this stage into Device Table
    //
    BMbusDeviceData[] dList = network.getNetworkDatabase().getDynamicDeviceData();

    for (i = 0; i < dList.length; i++)
    {
      BMbusDeviceData deviceData = dList[i];
      if (deviceData.getJustDetected())
      {
        BMbusDeviceEntry deviceDatum = new BMbusDeviceEntry();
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
      // This pass reports progress from 0 again and reaches (n-1)/n*100 at most.
      progress((int) (((double) i/(double) dList.length) * 100));
    }    
    
    networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.secondarySearchFinished"));
  }  

  /*************************************************
   * getAllTheData - send Req_UD2 with FCB to the
   * selected device and store any long frame
   * received. Returns the number of frames stored.
   *************************************************/
  private final int getAllTheData(){
    // Sends REQ_UD2 to address 253, which reaches the device selected by the last SND_UD. It
    // returns the number of long frames stored, 0 or 1, and returns 0 without sending when a
    // cancel is in progress.
    int numberNew = 0;
    boolean useFCB = true;
    // need to try with fcbs first
    // further telegrams of the selected meter are asked for at the search address
    network.setPrimarySearchAddress(253);
    MbusReqUd2Message reqUd2Msg = new MbusReqUd2Message(253, network);
    reqUd2Msg.setFcBitState(useFCB);
    MbusResponseMessage responseMsg = null;
    int newRecs = 0;
    if (!getCancelInProgress()){
      // set UD Msg
      if (useFCB){
        networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.RecvdDataTypeFCBS"));
      }else{
        networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.RecvdDataTypeNoFCBS"));
      }
      responseMsg = (MbusResponseMessage) network.sendSync(reqUd2Msg);
      if (responseMsg != null && responseMsg.getSuccessfulResponse() && responseMsg.getLength() > 10){
        // size is 10 header plus 4 bytes for secondary address -not used in this call
        MbusReceivedLongFrame recvLongMsg = null;
        recvLongMsg = new MbusReceivedLongFrame(responseMsg, network, null, true);
        // The device is stored with primary address 0, secondary addressing and the network's
        // search baud rate.
        numberNew += networkManager.addDeviceData(recvLongMsg, 0, network.getSearchBaudRate(), null, BMbusAddressing.secondary);
        newRecs++;
      }

      // if using FCB - switch
      useFCB = !useFCB;

      networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.searchCompleted"));
    }

    return newRecs;
  }

  /* (non-Javadoc)
   * @see javax.baja.job.BSimpleJob#success()                  */
  public final void success(){
    // A canceled job must not report success, so only the status text is updated.
    if (!cancelInProgress || networkManager == null){
      super.success();
    } else {
      networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.searchCanceled"));
    }
  }

  /* (non-Javadoc)
   * @see javax.baja.job.BSimpleJob#doCancel(javax.baja.sys.Context)	 */
  public final void doCancel(Context context)
  {
    try
    {
      // Set before anything else so getAllTheData stops sending and initialiseDelay returns.
      cancelInProgress = true;
      networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.searchCanceling"));
      canceled();
      complete(BJobState.canceled);
    }
    catch (Exception e)
    {
      // A failure while canceling is only shown as a status message; it does not propagate.
      networkManager.setStatusMessage(MbusToolkit.getText("BMbusNetworkSecondarySearchJob.Error Canceling"));
    }

  }

  public final boolean getCancelInProgress(){
    return cancelInProgress;
  }

  /**********************************************
   * initialiseDelay - wait given number of       
   * seconds                                      
   **********************************************/
  public final void initialiseDelay(int no_s){
    // A busy wait in whole seconds. It returns once more than no_s whole seconds have passed,
    // about no_s to no_s+1 real seconds (2 to 3 for no_s = 2), or earlier on cancel.
    long now = (new Date().getTime())/1000;
    long later = 0;
    boolean looper = true;
    // loop until the required time has passed
    while(looper && !cancelInProgress){
      later = (new Date().getTime())/1000;
      if (later - now > no_s){
        looper = false;
      }
    }
  }

  /*****************************************************************
   * INITILISATION OF VARIABLES
   *****************************************************************/
  private final void init(){
    //  private Instance variables
    this.network           = null;
    this.networkManager    = null;
    this.identSearchOnly   = false;
    this.filters           = null;
    // Starts true, and only the two-argument constructor clears it, so a job built with the no-arg
    // constructor counts as canceling.
    this.cancelInProgress  = true;
  }


}
