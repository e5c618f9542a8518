package com.tridium.mbus.learn;

import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * MbusDeviceEntry is used by the device learn table
 */
public final class BMbusDeviceEntry
  extends BComponent
{

  /*-
  class BMbusDeviceEntry
  {
    properties
    {
      modelName: String
          property
          defaultValue: ""
      
      primaryAddress: int
          property
          defaultValue: 0
      
      secondaryAddress: String
          property
          defaultValue: ""
      
      addressMode: BMbusAddressing
          default: BMbusAddressing.primary
          property
      
      cycleQuantity: int
          property
          defaultValue: 1
      
      resetRequired: boolean
          property
          defaultValue: false
      
      fcBitInUse: boolean
          property
          defaultValue: false
      
      fcBitState: boolean
          property
          defaultValue: false
      
      // Instead of using deviceId use Ident number, manid, deviceType id and version
      identNumber: String
          property
          defaultValue: ""
      
      manufacturer: String
          property
          defaultValue: ""
      
      versionNumber: int
          property
          defaultValue: 0
      
      deviceTypeId: BMbusDeviceTypeId
          property
          default: BMbusDeviceTypeId.other
      
      baudRate: BMbusBaudRate
          default: BMbusBaudRate.baud300
          property
    }
  }
   -*/

/*+ ------------------------------------------------------------
 BEGIN SMART-GENERATED CODE
 ------------------------------------------------------------ +*/

/*- Properties -*/

  public static final Property modelName = newProperty(0, "", null);

  public final String getModelName() {
    return getString(modelName);
  }
  
  public final void setModelName(String v) {
    setString(modelName, v, null);
  }

  //declare Primary Address
  public static final Property primaryAddress = newProperty(0, 0, null);

  public final int getPrimaryAddress() {
    return getInt(primaryAddress);
  }
  public final void setPrimaryAddress(int v) {
    setInt(primaryAddress, v, null);
  }

  //declare Secondary Address
  public static final Property secondaryAddress = newProperty(0, "", null);

  public final String getSecondaryAddress() {
    return getString(secondaryAddress);
  }
  
  public final void setSecondaryAddress(String v) {
    setString(secondaryAddress, v, null);
  }

  //declare the BMbusAddressing
  public static final Property addressMode = newProperty(0, BMbusAddressing.primary, null);

  public final BMbusAddressing getAddressMode() {
    return (BMbusAddressing) get(addressMode);
  }

  public final void setAddressMode(BMbusAddressing v) {
    set(addressMode, v, null);
  }  
  
  public static final Property cycleQuantity = newProperty(16, 1, null);

  public final int getCycleQuantity() {
    return getInt(cycleQuantity);
  }
  
  public final void setCycleQuantity(int v) {
    setInt(cycleQuantity, v, null);
  }

  //Resetplaceholder
  public static final Property resetRequired = newProperty(0,false, null);

  public final boolean getResetRequired() {
    return getBoolean(resetRequired);
  }
  
  public final void setResetRequired(boolean b) {
    setBoolean(resetRequired, b, null);
  }
    
  //declare the FC Bit in use
  public static final Property fcBitInUse = newProperty(0, false, null);

  public final boolean getFcBitInUse() {
    return getBoolean(fcBitInUse);
  }
  
  public final void setFcBitInUse(boolean v) {
    setBoolean(fcBitInUse, v, null);
  }  

  //declare the FC Bit State
  public static final Property fcBitState = newProperty(0, false, null);

  public final boolean getFcBitState() {
    return getBoolean(fcBitState);
  }
  
  public final void setFcBitState(boolean v) {
    setBoolean(fcBitState, v, null);
  }

  //declare Ident Number
  public static final Property identNumber = newProperty(Flags.HIDDEN, "", null);

  public final String getIdentNumber() {
    return getString(identNumber);
  }
  
  public final void setIdentNumber(String v) {
    setString(identNumber, v, null);
  }
  
  //declare manufacturer
  public static final Property manufacturer = newProperty(0, "", null);

  public final String getManufacturer() {
    return getString(manufacturer);
  }
    
  public final void setManufacturer(String v) {
    setString(manufacturer, v, null);
  }
  
  //declare version number
  public static final Property versionNumber = newProperty(Flags.HIDDEN, 0, null);

  public final int getVersionNumber() {
    return getInt(versionNumber);
  }
  
  public final void setVersionNumber(int v) {
    setInt(versionNumber, v, null);
  }
  
  //declare device type id
  public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.other, null);

  public final BMbusDeviceTypeId getDeviceTypeId() {
    return (BMbusDeviceTypeId) get(deviceTypeId);
  }
  
  /**
   * The parameter hides the static Property of the same name, so this.deviceTypeId is needed to
   * name the Property.
   */
  public final void setDeviceTypeId(BMbusDeviceTypeId deviceTypeId) {
    set(this.deviceTypeId, deviceTypeId, null);
  }  
  
  //declare baud rate
  public static final Property baudRate = newProperty(Flags.READONLY, BMbusBaudRate.baud300, null);

  public final BMbusBaudRate getBaudRate() {
    return (BMbusBaudRate) get(baudRate);
  }
  
  /**
   * Here too the parameter hides the Property, and this.baudRate names the Property.
   */
  public final void setBaudRate(BMbusBaudRate baudRate) {
    set(this.baudRate, baudRate, null);
  }  
  
/*+ ------------------------------------------------------------
    END SMART-GENERATED CODE
    ------------------------------------------------------------ +*/

  /*- Type -*/
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceEntry.class);

  /**
   * Only a BMbusDevice can match. A matching model name decides first; after that, address 253
   * compares secondary addresses and any other value compares primary addresses.
   */
  public final boolean is(BComponent component)
  {
    if (component instanceof BMbusDevice)
    {
      BMbusDevice device = (BMbusDevice) component;
      // An empty model name on the device never counts as a match, so unnamed devices fall through
      // to the address checks.
      if (!device.getModelName().equals("") &&
        device.getModelName().equals(this.getModelName()))
      {
        return true;
      }

      // primary address 253 means the device is addressed by its secondary address
      if (this.getPrimaryAddress() == 253)
      {
        // The secondary addresses are compared as exact strings.
        if (device.getSecondaryAddress().equals(this.getSecondaryAddress()))
        {
          //TODO Also check identification and version number if possible.
          return true;
        }
      }
      else
      {
        // Only the primary address is compared; device type and version are ignored.
        if (device.getPrimaryAddress() == this.getPrimaryAddress())
        {
          //TODO Should we check DeviceTypeId and if possible VersionNumber
          return true;
        }
      }
    }
    return false;
  }

}
