package com.tridium.mbus.point;

import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;
import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusDataSort;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusSortedDataInformation;
import com.tridium.mbus.utils.MbusStringConvertor;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BMbusPollGroup is responsible for managing and performing scheduled reads on proxypoints.
 *
 */
public class BMbusPollGroup
  extends
    BBasicPollGroup
  implements
    BIBasicPollable
{
////////////////////////////////////////////////////////////////
// BMbusPollGroup Pollable Members
////////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  
  /**
   * This <i>poll</i> method is called regularly by the framework to perform the desired read activity.
   * This MBus implementation reads all subscribed points of the device in one request per cycle.
   */
  public void poll(){
    
    // All subscribed points share one poll group code, so they belong to one device and readout
    // mode.
    BBasicProxyExt subPoints[] = getSubscribedProxyExts();  //  Subscribed - currently in scan.
    if(subPoints.length == 0) return;  // Nothing to do
  
    // The first point stands for the whole group when the network and device are looked up.
    BAbstractMbusNetwork mbNet = (BAbstractMbusNetwork)subPoints[0].getNetwork();
    BMbusDevice slave = (BMbusDevice)subPoints[0].getDevice();
    
    // Any addressing other than primary sends an SND_UD with no payload before the request. Its
    // reply is not checked.
    if (slave.getAddressMode()!=BMbusAddressing.primary) {
      MbusSndUdMessage ping = new MbusSndUdMessage(slave,mbNet,null);
      mbNet.sendSync(ping);
    }
      // The reset flag is not cleared here, so a reset is sent on every poll while the device
      // reports it.
      if(slave.getResetRequired()){
        MbusSndNkeMessage reset = new MbusSndNkeMessage(slave,mbNet,0);
        if (MbusLogInputOutput.log.isTraceOn()) {
          MbusLogInputOutput.log.trace("Poll Reset to Meter:- "+slave.getPrimaryAddress()+"Sec Add= "+slave.getSecondaryAddress());
        }
        mbNet.sendSync(reset);
        // The FCB state is set after SND_NKE, so the next request starts from the state the reset
        // leaves.
        slave.setFcBitState(true);
      }
    // true when the device is in (or could be switched to) the points' readout mode
    boolean modeDifference = false;

    // modeDifference becomes true when the first point's mode already equals the device readout
    // mode, or when the first BMbusCommand child accepts the change. With no command children and
    // differing modes it stays false, and no fresh values are pushed.
    BMbusCommand difCodes[] = (BMbusCommand[])slave.getChildren(BMbusCommand.class);
    if(subPoints.length > 0){
      BMbusProxyExt pointBTemp = (BMbusProxyExt)subPoints[0];
      if(!(pointBTemp.getDeviceMode()==slave.getReadoutModeNumber())) {
        if((difCodes.length > 0)&&difCodes[0].changeMode(pointBTemp.getDeviceMode()))
          modeDifference = true;
      }
      else
        modeDifference = true;
    }

    // One request/response exchange per configured cycle of the device
    for(int cycle = 0 ; cycle<slave.getCycleQuantity() ; cycle++){
      MbusReqUd2Message req = new MbusReqUd2Message(slave,mbNet);
      req.setMessageBaudRate(slave.getBaudRate());

      if (MbusLogInputOutput.log.isTraceOn()) {
        MbusLogInputOutput.log.trace("Poll to Meter:- "+slave.getPrimaryAddress()+" ,Sec Add= "+slave.getSecondaryAddress()+"  Cycle= "+cycle);
      }

      // Process serial network specific reads
      MbusResponseMessage msg = null;

      // In test mode the reply is built from the network test string and nothing is sent. oneShot
      // drops back to inactive after one use, so later cycles of the same poll send real requests.
      if (mbNet.getTestMode() != BMbusTestControl.inactive)
      {
        byte testBuff[] = MbusStringConvertor.calc(mbNet.getTestString());
        msg = new MbusResponseMessage(testBuff);
        if (mbNet.getTestMode()==BMbusTestControl.oneShot)
          mbNet.setTestMode(BMbusTestControl.inactive);
      }
      else
      {
        msg = (MbusResponseMessage)mbNet.sendSync(req); //send request and wait for response
      }

      // Check for null
      if (msg == null)
      {
        // A missing reply fails every point and marks the device with a ping failure. The return
        // also skips any remaining cycles.
        String err = lex.getText("BMbusPollGroup.readNull");
        for(int cnt = 0; cnt < subPoints.length; cnt++)
        {
          subPoints[cnt].readFail(err);
        }
        slave.pingFail("timeout");
        return;
      }
      // A failed response fails every point and ends the poll. The device ping state is left as it
      // was.
      if (msg.getSuccessfulResponse()==false) {
        for(int cnt = 0; cnt < subPoints.length; cnt++) {
          String err = lex.getText("BMbusPollGroup.pollError");
          subPoints[cnt].readFail(err);
        }
        if(MbusToolkit.isTraceOn()){
          MbusToolkit.trace("POLL_GRP: read fail");
        }
        return;
      }  else {
        if (MbusLogInputOutput.log.isTraceOn()) {
          MbusLogInputOutput.log.trace("BMBUSPOLLGROUP: We have valid message");
        }
      }

      // Handle MbusLongFrameReply
      byte[] replyBytes = msg.getBytes();
      // Replies of 8 bytes or fewer are not decoded, and the points are not updated for this
      // cycle.
      if (replyBytes.length > 8)    //then must be a long frame reply
        {// We have a M-Bus Response
        BMbusProxyExt thisProxy = null;
        boolean addressError=false;
        int[] manufacturersData = null;

        MbusReceivedLongFrame resp = new MbusReceivedLongFrame(msg,mbNet, slave, slave.getAllowMultipleRecords());

        // Check received message to ensure it has come from the expected device
        addressError = false;
        // Secondary and secondaryExtended modes both compare only the secondary address.
        if (slave.getAddressMode().equals(BMbusAddressing.primary)) {
          if (!(slave.getPrimaryAddress() == resp.getPrimaryAddress()))
            addressError=true;
        } else {
          if (slave.getAddressMode().equals(BMbusAddressing.secondary)) {
            if (!slave.getSecondaryAddress().equals(resp.getSecondaryAddress()))
              addressError= true;
          } else {
            if (slave.getAddressMode().equals(BMbusAddressing.secondaryExtended))
            {
              if (!slave.getSecondaryAddress().equals(resp.getSecondaryAddress()))
                addressError= true;
            }
          }
        }

      // These status fields are set before the address check, so they take the values of whichever
      // meter answered.
      slave.setMbusMeterStatusDescription(resp.getStatus());
      slave.setManufacturerStatusBit5(resp.getStatusBit5());
      slave.setManufacturerStatusBit6(resp.getStatusBit6());
      slave.setManufacturerStatusBit7(resp.getStatusBit7());

      if (addressError) {
          // Wrong Address..
          for (int cnt = 0; cnt < subPoints.length; cnt++) {
            String err = lex.getText("BMbusPollGroup.AddressError");
            subPoints[cnt].readFail(err);
          }
          if (MbusToolkit.isTraceOn()) {
            MbusToolkit.trace("Response Message: Wrong Meter!");
          }
          return;
        } // fin addrerror
        // The data is stored per cycle only after the reply has passed the address check.
        mbNet.getNetworkDatabase().addDeviceData(resp,cycle,slave.getBaudRate(),slave,slave.getAddressMode()); // Store collected data!
//Handle Fabrication number here
        if (!(resp.getFabricationNumber().equals(new String("")))){
          slave.setFabricationNumber(resp.getFabricationNumber());
        }

//  Handle manufacturers specific data records-not correctly decoded by the main
//  decode process
        if (!(resp.getManufacturerIndex()==-1)) {
          int manIndex = resp.getManufacturerIndex();
          // The copy stops 2 bytes before the frame end, leaving out the checksum and stop byte of
          // a long frame. A 40-byte frame with index 30 gives 8 values from bytes 30..37. Bytes
          // widen to int with sign extension, so values above 0x7F become negative. An index
          // outside 0..length-2 leaves no buffer for this frame.
          if (manIndex >= 0 && manIndex <= replyBytes.length - 2) {
            manufacturersData = new int[replyBytes.length-manIndex-2];
            for (int cnt=0; cnt<manufacturersData.length;cnt++) {
              manufacturersData[cnt]=replyBytes[manIndex+cnt];
            }
          }
        }

//End of manufacturers record
        int numGets = subPoints.length;

        for (int cnt = 0; cnt < numGets; cnt++) {
          boolean successRead = false;
          BStatusValue  msgVal=null;
          // Treat each proxy point
          thisProxy = (BMbusProxyExt)subPoints[cnt];
          // The type of the point's current read value decides which decoded types are accepted.
          BStatusValue newVal = (BStatusValue)thisProxy.getReadValue();

          // Once any point's mode differs from the device readout mode, modeDifference stays false
          // for that point and every later one in this loop.
          if(!(thisProxy.getDeviceMode()==slave.getReadoutModeNumber())){
            modeDifference = false;
          }
          // With no manufacturer element, the value comes from the sorted records that match the
          // point's unit, description, slot, record, storage, function and exponent.
          if(thisProxy.getManuSpecDefElementOrd().isNull()){  //Used for sorted records
            MbusSortedDataInformation subSet[];
              subSet = null;
              subSet = MbusDataSort.sort(resp,
                                         thisProxy.getMbusUnit(),
                                         thisProxy.getDescription(),
                                         thisProxy.getOrthogonalDescription(),
                                         thisProxy.getMessageSlotNumber(),
                                         thisProxy.getRecordNumber(),
                                         thisProxy.getStorageNumber(),
                                         thisProxy.getFunction(),
                                         thisProxy.getExponent(), true);
              if(subSet!=null){
                if(subSet.length>0){
                  msgVal = null;
                  // When several records match, the last one is used.
                  msgVal = subSet[subSet.length-1].value;
                }
              }
              if(subSet==null){
                msgVal = null;
              }
          } else {
            //Manufacturer Specific Data Record.
              BManuSpecDefElement manuSpecDef =
                (BManuSpecDefElement)thisProxy.getManuSpecDefElementOrd().get(
                  mbNet);
              // This decodes from this frame's manufacturer block. Without one there is no value.
              msgVal = (manufacturersData == null) ? null : manuSpecDef.getValue(manufacturersData);
          }
          // Nothing is written here for a missing value or a mode mismatch. The stale push below
          // then covers the point.
          if ((msgVal == null) || (!modeDifference)){
          }else{
            // A string value is accepted whatever type the point holds.
            if(msgVal instanceof BStatusString){
              thisProxy.readOk(msgVal);
              successRead = true;
            }
            else if(newVal instanceof BStatusString){
              if(msgVal instanceof BStatusNumeric){
                // For dateIp the number is passed to BAbsTime.make as milliseconds, and the point
                // receives the encoded time string.
                if(thisProxy.getNumberType().equals(BMbusNumberType.dateIp)){
                  BAbsTime bTime = BAbsTime.make((long)((BStatusNumeric)msgVal).getValue());
                  thisProxy.readOk(new BStatusString(bTime.encodeToString(), BStatus.ok));
                  successRead = true;
                }
                else{
                  // successRead is set so the stale push below does not overwrite this failure.
                  thisProxy.readFail("Input was Numeric and expected a String");
                  successRead = true;
                }
              }
              else{
                thisProxy.readFail("Input was Numeric and expected a String");
                successRead = true;
              }
            }
            else if((newVal instanceof BStatusNumeric && msgVal instanceof BStatusNumeric)
            ||
            (newVal instanceof BStatusEnum && msgVal instanceof BStatusEnum)
            ||
            (newVal instanceof BStatusBoolean && msgVal instanceof BStatusBoolean)
            )
            {
              if(msgVal instanceof BStatusNumeric){
                // A dateIp point receives a BStatusString even though its read value is numeric.
                if(thisProxy.getNumberType().equals(BMbusNumberType.dateIp)){
                    BAbsTime bTime = BAbsTime.make((long)((BStatusNumeric)msgVal).getValue());
                    thisProxy.readOk(new BStatusString(bTime.encodeToString(), BStatus.ok));
                    successRead = true;
                }
                else{
                  thisProxy.readOk(msgVal);
                  successRead = true;
                }
              }
              else{
                thisProxy.readOk(msgVal);
                successRead = true;
              }
            }
            else{
              // successRead is set so the stale push below does not overwrite this failure.
              thisProxy.readFail("Input was incorrect type");
              successRead = true;
            }
          }
          //Mode changed but reads were not transmitted from M-Bus Device
          //don't push values
          // The old value is republished as stale whenever nothing was accepted or the modes
          // differ.
          if((successRead==false)||(!modeDifference)){
            newVal.setStatus(BStatus.STALE);
            thisProxy.readOk((BStatusValue)newVal);
          }
        }
     } // else  not long message frame, and error has occurred...
    } // cycler
  }

  /**
   * With no subscribed points this falls back to normal. Otherwise it follows the first point's
   * device.
   */
  public BPollFrequency getPollFrequency()
  {
    BBasicProxyExt subPoints[] = getSubscribedProxyExts();
    if(subPoints.length == 0) return BPollFrequency.normal;

    return ((BMbusDevice)subPoints[0].getDevice()).getPollFrequency();
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMbusPollGroup.class);

////////////////////////////////////////////////////////////////
// Generic static class method.
////////////////////////////////////////////////////////////////

  static Class class_(String className, boolean array)
  {
    // When array is false, the named class's component type is returned. For a class that is not
    // an array this is null.
    Class c;
    try
    {
      c = Class.forName(className);
      if(!array)  c = c.getComponentType();
    }
    catch(ClassNotFoundException e)
    {
      // A missing class surfaces as NoClassDefFoundError with the same message.
      throw new NoClassDefFoundError(e.getMessage());
    }
    return c;
  }

  ////////////////////////////////////////////////////////////////
// Static Lexicon implementation
////////////////////////////////////////////////////////////////

  private static Lexicon lex =  Lexicon.make( BMbusProxyExt.class );

}
