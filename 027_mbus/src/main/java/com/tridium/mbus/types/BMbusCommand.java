package com.tridium.mbus.types;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusCommandTypes;
import com.tridium.mbus.enums.BMbusModeChange;
import com.tridium.mbus.enums.BMbusVifCodes;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.utils.MbusDataDecoderIEC870;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusTextUtil;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/*
 * Representation of a command that can be sent out on the MBUS network.
 */
public final class BMbusCommand extends BComponent {

  /*------------------------------------------------------------------------------
  /*                                            DEFINITIONS
  ------------------------------------------------------------------------------*/

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "commandType"

  /**
   * Slot for the {@code commandType} property.
   * @see #getCommandType
   * @see #setCommandType
   */
  
  public static final Property commandType = newProperty(0, BMbusCommandTypes.none, null);
  /**
   * Get the {@code commandType} property.
   * @see #commandType
   */
  
  public final BMbusCommandTypes getCommandType() { return (BMbusCommandTypes)get(commandType); }
  /**
   * Set the {@code commandType} property.
   * @see #commandType
   */
  
  public final void setCommandType(BMbusCommandTypes v) { set(commandType, v, null); }

  //endregion Property "commandType"

  //region Property "command"

  /**
   * Slot for the {@code command} property.
   * @see #getCommand
   * @see #setCommand
   */
  
  public static final Property command = newProperty(0, "", null);
  /**
   * Get the {@code command} property.
   * @see #command
   */
  
  public final String getCommand() { return getString(command); }
  /**
   * Set the {@code command} property.
   * @see #command
   */
  
  public final void setCommand(String v) { setString(command, v, null); }

  //endregion Property "command"

  //region Property "readoutModeNumber"

  /**
   * Slot for the {@code readoutModeNumber} property.
   * @see #getReadoutModeNumber
   * @see #setReadoutModeNumber
   */
  
  public static final Property readoutModeNumber = newProperty(16, 0, BFacets.make("fieldWidth", BInteger.make(2)));
  /**
   * Get the {@code readoutModeNumber} property.
   * @see #readoutModeNumber
   */
  
  public final int getReadoutModeNumber() { return getInt(readoutModeNumber); }
  /**
   * Set the {@code readoutModeNumber} property.
   * @see #readoutModeNumber
   */
  
  public final void setReadoutModeNumber(int v) { setInt(readoutModeNumber, v, null); }

  //endregion Property "readoutModeNumber"

  //region Property "modeChange"

  /**
   * Slot for the {@code modeChange} property.
   * @see #getModeChange
   * @see #setModeChange
   */
  
  public static final Property modeChange = newProperty(0, BMbusModeChange.incapable, null);
  /**
   * Get the {@code modeChange} property.
   * @see #modeChange
   */
  
  public final BMbusModeChange getModeChange() { return (BMbusModeChange)get(modeChange); }
  /**
   * Set the {@code modeChange} property.
   * @see #modeChange
   */
  
  public final void setModeChange(BMbusModeChange v) { set(modeChange, v, null); }

  //endregion Property "modeChange"

  //region Property "presetDateAndTime"

  /**
   * Slot for the {@code presetDateAndTime} property.
   * @see #getPresetDateAndTime
   * @see #setPresetDateAndTime
   */
  
  public static final Property presetDateAndTime = newProperty(0, BAbsTime.now(), null);
  /**
   * Get the {@code presetDateAndTime} property.
   * @see #presetDateAndTime
   */
  
  public final BAbsTime getPresetDateAndTime() { return (BAbsTime)get(presetDateAndTime); }
  /**
   * Set the {@code presetDateAndTime} property.
   * @see #presetDateAndTime
   */
  
  public final void setPresetDateAndTime(BAbsTime v) { set(presetDateAndTime, v, null); }

  //endregion Property "presetDateAndTime"

  //region Action "execute"

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  
  public static final Action execute = newAction(24, null);
  /**
   * Invoke the {@code execute} action.
   * @see #execute
   */
  
  public final void execute() { invoke(execute, null, null); }

  //endregion Action "execute"

  //region Type

  @Override
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusCommand.class);

  //endregion Type

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /* Invoke command on the network's worker thread.
   */
  
  public final IFuture post(Action action, BValue arg, Context cx)
  {
    // Only execute is queued on the network's worker thread, and it returns null instead of a
    // future. Every other action takes the normal component path.
    if (action == execute)
    {
      getNetwork().getWorker().post(new Invocation(this, action, arg, cx));
      return null;
    }
    return super.post(action,arg,cx);
  }

  /**
   * A command may sit under a device or under another command. Child commands are appended to
   * their parent's frame in getByteData.
   */
  public final boolean isParentLegal(BComponent p)
  {
    boolean parentLegal = false;
    if ((p instanceof BMbusCommand)
      || (p instanceof BMbusDevice))
    {
      parentLegal = true;
    }
    return parentLegal;
  }

  public final void doExecute()
  {
    // The device above this command (through any parent commands), so the mode checks below read
    // the device's current readout mode.
    BMbusDevice d = getDevice();

    // A command of type none sends nothing and leaves the device's mode as it is.
    if (getCommandType().equals(BMbusCommandTypes.none))
    {
      return;
    }    

    boolean isSameMode = (d.getReadoutModeNumber() == getReadoutModeNumber());
    
    // If the device is in a different mode and this command cannot switch modes, a command of the
    // device that is able to switch is run first. If no such switch succeeds, this command is not
    // sent.
    if (!isSameMode && !getModeChange().equals(BMbusModeChange.capable))
    {
      if (changeMode(getReadoutModeNumber()))
      {  // if we are succesfully able to change mode now we send data
        doOutputCommand();
      }
    } else {  // either we are in the same mode or this command changes the mode itself
       // A mode-change-capable command is sent directly, and its mode number becomes the device's
       // mode.
       doOutputCommand();
       d.setReadoutModeNumber(this.getReadoutModeNumber()); 
    }
  }

  private void doOutputCommand()
  {
    BMbusDevice d = getDevice();
    BAbstractMbusNetwork n = (BAbstractMbusNetwork)d.getNetwork();

    if (MbusLogInputOutput.log.isTraceOn())
    {
      MbusLogInputOutput.log.trace("COMMAND: outputing message");
    }
    
    MbusSndUdMessage msg = new MbusSndUdMessage(d, n, this.getByteData());

    n.sendSync(msg);
    // The device's mode is updated once sendSync returns. The reply to the send is not examined.
    d.setReadoutModeNumber(this.getReadoutModeNumber());
  }

  /**
   * getByteData from a string
   */
  
  private byte[] getByteData()
  {
    // Frame layout: this command's hex bytes, then its encoded date if it is a date type. After
    // that, for each child command: its hex bytes, an optional two-byte header, and its encoded
    // date.
    String c = this.getCommand();
    
    // Trim the command string for ease of manipulation
    c = c.trim();
    
    // this is in bytes not nibbles
    int commandLength = c.length() / 2;

    byte[] outputBytes;
    int outputBytesLength = 0;

    BStatusNumeric time = new BStatusNumeric(getPresetDateAndTime().getMillis(),
                                             BStatus.ok);
    BMbusCommandCodes type = BMbusCommandCodes.cp_32date;
    if (this.getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime))
    {
      // For a preset date, the second hex character (the low nibble of the first byte) sets how
      // many data bytes to reserve. For example, "04..." reserves 4, and any digit other than 2, 3
      // or 4 reserves none.
      if (commandLength > 1)
      {
        if (c.charAt(1) == '2')
        {
         outputBytesLength = 2;
        } 
        else if (c.charAt(1) == '3')
        {
         outputBytesLength = 3; 
        } 
        else if (c.charAt(1) == '4')
        {
         outputBytesLength = 4;
        }
      }      
    } else if (this.getCommandType().equals(BMbusCommandTypes.currentDateAndTime)) {
      
      type = BMbusCommandCodes.cp_32date;
      time = new BStatusNumeric(BAbsTime.now().getMillis(), BStatus.ok);

      // An empty command still reserves two leading bytes, which are filled with a code and a VIF
      // further down. For example, currentDateAndTime with no command gives 2 + 4 = 6 bytes.
      if (commandLength == 0)
      {
        commandLength = 2;
      }
      outputBytesLength = 4;
    } else if (this.getCommandType().equals(BMbusCommandTypes.currentDate)) {

      type = BMbusCommandCodes.cp_16date;
      time = new BStatusNumeric(BAbsTime.now().getMillis(), BStatus.ok);

      if (commandLength == 0)
      {
        commandLength = 2;
      }
      outputBytesLength = 2;
    }

    // Total size is this command's hex bytes plus the data bytes reserved above, before the
    // children are added.
    outputBytesLength += commandLength;

    BMbusCommand[] commands = (BMbusCommand[])this.getChildren(BMbusCommand.class);
    
    for (int i = 0; i < commands.length; i++)
    {
      String sub = commands[i].getCommand();
      sub = sub.trim();

      outputBytesLength += sub.length() / 2;

      if (commands[i].getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
      {    
        // A child of fewer than two command bytes gets the DIF and VIF header.
        if (sub.length() / 2 < 2)
        {
          outputBytesLength += 6; // size of dif vif and encoded data
        } else {
          outputBytesLength += 4; // size of encoded data
        }
      } else if (commands[i].getCommandType().equals(BMbusCommandTypes.currentDate)) {
        if (sub.length() / 2 < 2)
        {
          outputBytesLength += 4; // size of dif vif and encoded data
        } else { 
          outputBytesLength += 2; // size of encoded data
        }
      } else if (commands[i].getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime))
      {
        
        if (sub.length() > 1)
        {
          if (sub.charAt(1) == '2')
          {
            outputBytesLength += 2;
          }
          else if (sub.charAt(1) == '3')
          {
            outputBytesLength += 3;
          }
          else if (sub.charAt(1) == '4')
          {
            outputBytesLength += 4;
          }
        }  
      }
    }

    outputBytes = new byte[outputBytesLength];

    // write the command string bytes

    // WARNING: this byte array is in units of BYTES not NIBBLES.

    int i;
    // Two hex characters make one byte, and an odd trailing character is dropped. For example,
    // "0A1" yields the single byte 0x0A.
    for (i = 0; i < c.length() / 2; i++)
    {      
      outputBytes[i] = (byte)((MbusTextUtil.hexCharToInt(c.charAt(i*2))*16 +
                                 MbusTextUtil.hexCharToInt(c.charAt(i*2+1)))& 0x00FF);
      if (MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("COMMAND: output hold= " + outputBytes[i]);
      }  
    }

    if (outputBytes.length > 0)
    {
      // A leading byte of 2 encodes the date as cp_16date and 3 as timeOfDay. Any other value
      // keeps the type chosen above.
      if (outputBytes[0]==2)
      {
        type = BMbusCommandCodes.cp_16date;
      }  
      else if (outputBytes[0]==3)
      {
        type = BMbusCommandCodes.timeOfDay;
      }
    }
    
    // Writing continues just after this command's own bytes.
    int outputHoldIndex = c.length() / 2;
    
    // This only applies when the command string is empty, so bytes 0 and 1 are free because
    // commandLength was forced to 2.
    if (this.getCommandType().equals(BMbusCommandTypes.currentDateAndTime) && c.length() < 2)
    {
      outputBytes[0] = (byte)BMbusCommandCodes.mbus_integer32bit.getOrdinal();
      outputBytes[1] = (byte)BMbusVifCodes.dateAndTime.getOrdinal();
      outputHoldIndex += 2;
    }
    
    if (this.getCommandType().equals(BMbusCommandTypes.currentDate) && c.length() < 2)
    {
      outputBytes[0] = (byte)BMbusCommandCodes.mbus_integer16bit.getOrdinal();
      outputBytes[1] = (byte)BMbusVifCodes.date.getOrdinal();
      outputHoldIndex += 2;
    }
    
    if (this.getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime) ||
        this.getCommandType().equals(BMbusCommandTypes.currentDate) ||
        this.getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
    {
      byte[] outputTemp = MbusDataDecoderIEC870.encode(time, type);

      if (MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("COMMAND: outputBytesLength= " + outputTemp.length + " outputHold length = " + outputBytes.length + " outputHoldIndex = " + outputHoldIndex);
      }      

      for (int z = 0; z < outputTemp.length; z++)
      {
        // Encoded bytes that do not fit the reserved length are dropped.
        if (outputHoldIndex+z < outputBytes.length)
        {
          outputBytes[z + outputHoldIndex] = outputTemp[z];
        }
      }
      outputHoldIndex += outputTemp.length;
    }
          
    for (int p = 0; p < commands.length; p++)
    {
      c = commands[p].getCommand();
      c = c.trim();
      
      int outputTempLength = c.length() / 2;
      
      BStatusNumeric timeStatusNum;
      // A child without a leading 2 or 3 byte or a date header is encoded as the parent is: as
      // cp_16date for currentDate, else as cp_32date.
      BMbusCommandCodes ct = commands[p].getCommandType().equals(BMbusCommandTypes.currentDate)
                             ? BMbusCommandCodes.cp_16date : BMbusCommandCodes.cp_32date;
      
      if (commands[p].getCommandType().equals(BMbusCommandTypes.currentDateAndTime)
          || commands[p].getCommandType().equals(BMbusCommandTypes.currentDate))
      {
        // Children of the current date types use the time at the moment of sending. Preset
        // children use their own preset time.
        timeStatusNum = new BStatusNumeric(BAbsTime.now().getMillis(), BStatus.ok);
      } else {
        timeStatusNum = new BStatusNumeric(commands[p].getPresetDateAndTime().getMillis(), BStatus.ok);
      }
      
      // Copy the data from the command string
      for (i = 0; i < outputTempLength; i++)
      {
        outputBytes[i + outputHoldIndex] = (byte)((MbusTextUtil.hexCharToInt(c.charAt(i*2))*16 +
                                                   MbusTextUtil.hexCharToInt(c.charAt(i*2+1)))& 0x00FF);
        
      }
      outputHoldIndex += outputTempLength;

      // Determine date type
      if (outputTempLength > 1)
      {
        // A child's date type is only read from its first byte when it has at least two command
        // bytes.
        if (outputBytes[outputHoldIndex - outputTempLength]==2)
        {
          ct = BMbusCommandCodes.cp_16date;
        }  
        else if (outputBytes[outputHoldIndex - outputTempLength]==3)
        {
          ct = BMbusCommandCodes.timeOfDay;
        }
      }
      else if (commands[p].getCommandType().equals(BMbusCommandTypes.currentDateAndTime))
      {
        outputBytes[outputHoldIndex] = (byte)BMbusCommandCodes.mbus_integer32bit.getOrdinal();
        outputBytes[outputHoldIndex + 1] = (byte)BMbusVifCodes.dateAndTime.getOrdinal();
        ct = BMbusCommandCodes.cp_32date;
        outputHoldIndex += 2;
      }
      else if (commands[p].getCommandType().equals(BMbusCommandTypes.currentDate))
      {
        outputBytes[outputHoldIndex] = (byte)BMbusCommandCodes.mbus_integer16bit.getOrdinal();
        outputBytes[outputHoldIndex + 1] = (byte)BMbusVifCodes.date.getOrdinal();
        ct = BMbusCommandCodes.cp_16date;
        outputHoldIndex += 2;
      }
      
      // Put the date into byte array
      if (commands[p].getCommandType().equals(BMbusCommandTypes.currentDateAndTime)
          || commands[p].getCommandType().equals(BMbusCommandTypes.currentDate)
          || commands[p].getCommandType().equals(BMbusCommandTypes.commandWithPresetDateAndTime))
      {
        byte[] outputTemp = MbusDataDecoderIEC870.encode(timeStatusNum, ct);
        for (int z = 0; z < outputTemp.length; z++)
        {
          if (z + outputHoldIndex < outputBytes.length)
          {
            outputBytes[z + outputHoldIndex] = outputTemp[z];
          }
        }
        outputHoldIndex += outputTemp.length;
      }
    }
    return outputBytes;
  }

  /**
   * Reads the device data after a mode change and stores it in the network database.
   */
  public final void updateDataAfterModeChange(BMbusDevice device, BAbstractMbusNetwork n)
  {
    // After a mode change the device is read again at its own baud rate.
    MbusReqUd2Message msg = new MbusReqUd2Message(device, n);
    msg.setMessageBaudRate(device.getBaudRate());

    if (MbusLogInputOutput.log.isTraceOn())
    {
      MbusLogInputOutput.log.trace("COMMAND: get data for new mode");
    }

    MbusResponseMessage response = null;
    MbusReceivedLongFrame frame = null;
    response = (MbusResponseMessage)n.sendSync(msg);
    // A missing or unsuccessful reply leaves the network database untouched.
    if ((response != null) && (response.getSuccessfulResponse()))
    {
      frame = new MbusReceivedLongFrame(response, n, device, device.getAllowMultipleRecords());

      boolean failure = false;

      // make sure we got the response from the device we talked to  
      if (device.getAddressMode().equals(BMbusAddressing.primary))
      {
        if (device.getPrimaryAddress() != frame.getPrimaryAddress())
        {
          failure = true;
        }
      }
      else if (device.getAddressMode().equals(BMbusAddressing.secondary))
      {
        if (!device.getSecondaryAddress().equals(frame.getSecondaryAddress()))
        {
          failure = true;
        }
      }
      else if (device.getAddressMode().equals(BMbusAddressing.secondaryExtended))
      {
        if ((!device.getSecondaryAddress().equals(frame.getSecondaryAddress())) ||
            (!device.getFabricationNumber().equals(frame.getFabricationNumber())))
        {
          failure = true;
        }
      }

      if (!failure)
      {
        n.getNetworkDatabase().addDeviceData(frame, 
                                             0, 
                                             device.getBaudRate(), 
                                             device, 
                                             device.getAddressMode());
      }
    }
  }

  /**
   * changeMode Checks if we are in the right mode, if we are not we try to change
   */
  
  public final boolean changeMode(int mn)
  {
    // Returns true when there is no device above or it is already in mode mn. Returns false when
    // no command of the device can switch to mn.
    BMbusDevice d = getDevice();

    boolean modeChanged = true;

    if (d != null)
    {
      if (d.getReadoutModeNumber() != mn)
      {
        if (MbusLogInputOutput.log.isTraceOn())
        {
          MbusLogInputOutput.log.trace("COMMAND: We are trying to Change Mode, input = " + mn);
        }
  
        modeChanged = false;
        BMbusCommand[] commands = (BMbusCommand[])d.getChildren(BMbusCommand.class);
  
        for (int i = 0; i < commands.length; i++)
        {
          // Only a capable command is run here. Its doExecute sends directly without calling
          // changeMode again, so this cannot recurse.
          if (commands[i].getReadoutModeNumber() == mn &&
              commands[i].getModeChange().equals(BMbusModeChange.capable))
          { // we are moving into a new valid mode
            // Runs synchronously on the current thread rather than being posted to the worker.
            commands[i].doExecute();

            modeChanged = true;
            break;
          }
        }
      }
    }

    return modeChanged;
  }

  /**
   * The device this command sits under, directly or through parent commands.
   */
  private BMbusDevice getDevice()
  {
    BComponent p = (BComponent)this.getParent();
    while (p instanceof BMbusCommand)
    {
      p = (BComponent)p.getParent();
    }
    return (BMbusDevice)p;
  }

  private BAbstractMbusNetwork getNetwork()
  {
    BAbstractMbusNetwork n;
    BComponent p;

    p = (BComponent)this.getParent();
    n = findNetwork(p);

    return n;
  }


  /**
   * Walks up the parent chain until an Mbus network, serial or TCP, is found.
   */
  
  private BAbstractMbusNetwork findNetwork(BComponent p)
  {
    // Returns null when no ancestor is an Mbus network. The recursion depth equals the component
    // nesting depth.
    if (p == null)
    {
      return null;
    }

    if (p instanceof BAbstractMbusNetwork)
    {
      return (BAbstractMbusNetwork)p;
    }
    
    p = (BComponent)p.getParent();

    return findNetwork(p);
  }
}
