package com.tridium.mbus.jobs;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.messages.MbusControlFrameMessage;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.utils.MbusToolkit;

import java.io.IOException;

import javax.baja.job.BSimpleJob;
import javax.baja.naming.BatchResolve;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * This class is responsible for updating the device's baud rate.  
 *
 */
public final class BMbusAssignBaudRateJob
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
  public static final Type TYPE = Sys.loadType(BMbusAssignBaudRateJob.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /*
  /*- Methods -
  /*-----------------------------------------------------------------------------------------*/

  /**
   * Overridden job method
   * 
   * @param context
   */ 
  public void run(Context context)
    throws
      Exception
  {
    if(resolveError != null)
      throw resolveError;
    // Each device is handled on its own. An IOException from one device is counted and the loop
    // moves on. After all devices, the last such exception is rethrown, so the job fails if any
    // device failed. Exceptions of other types leave the loop at once.
    int failCounter = 0; 
    IOException ioLastEx = null;
    double actualProgress = 5;
    /* need to fill progress bar depending on the size of devices array and progress index*/
    double progressInfoBit = 100.0 - 5;//-5 because initial progress setting
    // Progress starts at 5, and each device gets an equal share of the remaining 95. Half is added
    // after the first send and half after the verify or failure. With 4 devices the share is
    // 23.75, so progress runs 5, 16.875, 28.75 and so on, truncated to ints.
    if(devices.length > 1)
      progressInfoBit = (100.0 - 5)/devices.length;
    for(int i=0;i<devices.length;i++)
    {
      try
      {
        progress((int)actualProgress);
        //Create the baud rate assignment message
        MbusControlFrameMessage assignBaud = new MbusControlFrameMessage();
  
        assignBaud.setCiField(demanded.getMbusCommsBaudRate());   	      //CI = baud rate
        assignBaud.setCFieldNoFcb(67);                                    //C field (SND_UD)
        assignBaud.setAField(devices[i].getPrimaryAddress());             //Primary Address
        // The frame carries the FCB state from before the toggle below. The stored state flips
        // whether or not the device answers.
        assignBaud.setFcBitInUse(devices[i].getFcBitInUse());
        assignBaud.setFcBitState(devices[i].getFcBitState());
        
        MbusResponseMessage assignminfo;
        /*note change the FCB bit state*/
        devices[i].setFcBitState((devices[i].getFcBitState() == true) ? false:true);
        
        /*store the current baud rate*/ 
        BMbusBaudRate lastSetBaudRate = devices[i].getBaudRate();
        /*progress 50% of total progress for each device*/          
        assignminfo = (MbusResponseMessage)network.sendSync(assignBaud);
        actualProgress = actualProgress + 0.5 * progressInfoBit;
        progress((int)actualProgress);
        
        if(assignminfo != null && assignminfo.getSuccessfulResponse()){
          /* resend the message at the demanded baud rate to verify that the 
           * device answers on it
           */
          assignBaud.setMessageBaudRate(demanded);
          // The same frame, with its FCB state unchanged, is resent at the demanded rate. Only a
          // successful answer here sets the stored baud rate.
          assignminfo = (MbusResponseMessage)network.sendSync(assignBaud);
          //update actualProgress value
          actualProgress += 0.5 * progressInfoBit;        
          progress((int)actualProgress);
        }
        else
        {
          actualProgress += 0.5 * progressInfoBit;        
          progress((int)actualProgress);
          // This re-stores the rate read before sending, so a failed first send leaves the stored
          // rate as it was.
          devices[i].setBaudRate(lastSetBaudRate);
          log().failed(MbusToolkit.getText("MbusAssignBaudRateJob.failedBackToOriginalValue"));
          throw new IOException(MbusToolkit.getText("MbusAssignBaudRateJob.failedBackToOriginalValue"));
        }
        if(assignminfo != null && assignminfo.getSuccessfulResponse()){
          log().success(MbusToolkit.getText("MbusAssignBaudRateJob.success"));
          devices[i].setBaudRate(demanded);
        }
        else
        {
          log().failed(MbusToolkit.getText("MbusAssignBaudRateJob.failed"));
          throw new IOException(MbusToolkit.getText("MbusAssignBaudRateJob.failed"));
        }        
      }
      catch(IOException ioex)
      {
        failCounter += 1;
        ioLastEx = ioex;
      }
    }
    if(failCounter > 0)
    {
      throw ioLastEx;
    }
  }
  
  /*
  /*- Private methods -
  /*-----------------------------------------------------------------------------------------*/

  private final void initDefaults()
  {
    network = null;
    devices = null;
    demanded = BMbusBaudRate.baud300;
  }
  
  /**
   * Zero-arg constructor
   */
  public BMbusAssignBaudRateJob()
  {
    initDefaults();
  }
  
  /**
   * Constructor
   * 
   * @param network
   * @param baudData
   */
  public BMbusAssignBaudRateJob(BAbstractMbusNetwork network, BMbusAssignBaudRateData baudData)
  {
    initDefaults();
    this.network = network;
    this.demanded = baudData.getDemanded();
    try
    {
      // Every ord must resolve to a BMbusDevice. If resolution or the cast fails, the error is
      // logged, devices is left null and run rethrows the error.
      BatchResolve resolve = new BatchResolve (baudData.getDeviceOrds().toArray());
      resolve.resolve(network);
      BComponent[] resolvedComponents = resolve.getTargetComponents();
      devices = new BMbusDevice[resolvedComponents.length];
      for (int i=0;i<resolvedComponents.length;i++)    
        devices[i] = (BMbusDevice)resolvedComponents[i];
    }
    catch(Exception ex)
    {
      MbusToolkit.error("Error resolving device ords for job", ex);
      devices = null;
      resolveError = ex;
    }
  }
  
  /*
  /*- Instance Fields -
  /*-----------------------------------------------------------------------------------------*/
 
  /**
   * the network the messages are sent on
   */
  private BAbstractMbusNetwork network;
  // The devices whose baud rate is changed
  private BMbusDevice[] devices;

  // The baud rate to assign
  private BMbusBaudRate demanded;

  // The error from resolving the device ords, if any
  private Exception resolveError;
}
