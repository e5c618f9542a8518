package com.tridium.mbus.db;

import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Array;

/**
 * The MbusDeviceData Type is extended from BComponent to probe data
 * discovered on the Mbus
 *
 */

public final class BMbusDeviceData
  extends BComponent
{
  /*-
  class BMbusDeviceData
  {
    properties
    {
      modelName: String
      {
       defaultValue = ""
      }
      primaryAddress : int
      {
       defaultValue = 0
      }
      secondaryAddress: String
      {
        defaultValue = ""
        flags = readonly
      }
      addressMode :  BMbusAddressing
      {
       defaultValue = BMbusAddressing.primary
      }
      identNumber: String
      {
        defaultValue = ""
        flags = readonly
      }
      manufacturer: String
      {
        defaultValue = ""
        flags = readonly
      }
      versionNumber: int
      {
        defaultValue = 0
        flags = readonly
      }
      deviceTypeId: BMbusDeviceTypeId
      {
        defaultValue=  BMbusDeviceTypeId.other
        flags = readonly
      }
      baudRate: BMbusBaudRate
      {
        defaultValue=  BMbusBaudRate.baud300
        flags = readonly
      }
      pointData : BMbusPointData
      {
        defaultValue = new BMbusPointData()
      }
      pointDataInvalid : boolean
      {
        defaultValue = false
        flags = hidden
      }
      fcBitState : boolean
      {
        defaultValue = false
        flags = hidden
      }
      fcBitInUse : boolean
      {
       defaultValue = false
      }
      justDetected: boolean
      {
        defaultValue = false
      }
    }

    // Get all the dynamic MbusPointData instances
    method getDynamicPointData(): BMbusPointData
  }
  -*/

////////////////////////////////////////////////////////////////
// Property "modelName"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code modelName} property.
   * @see #getModelName
   * @see #setModelName
   */
  public static final Property modelName = newProperty(0, "", null);

  /**
   * Get the {@code modelName} property.
   * @see #modelName
   */
  public final String getModelName() { return getString(modelName); }

  /**
   * Set the {@code modelName} property.
   * @see #modelName
   */
  public final void setModelName(String v) { setString(modelName, v, null); }

////////////////////////////////////////////////////////////////
// Property "primaryAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code primaryAddress} property.
   * @see #getPrimaryAddress
   * @see #setPrimaryAddress
   */
  public static final Property primaryAddress = newProperty(0, 0, null);

  /**
   * Get the {@code primaryAddress} property.
   * @see #primaryAddress
   */
  public final int getPrimaryAddress() { return getInt(primaryAddress); }

  /**
   * Set the {@code primaryAddress} property.
   * @see #primaryAddress
   */
  public final void setPrimaryAddress(int v) { setInt(primaryAddress, v, null); }

////////////////////////////////////////////////////////////////
// Property "secondaryAddress"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code secondaryAddress} property.
   * @see #getSecondaryAddress
   * @see #setSecondaryAddress
   */
  public static final Property secondaryAddress = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code secondaryAddress} property.
   * @see #secondaryAddress
   */
  public final String getSecondaryAddress() { return getString(secondaryAddress); }

  /**
   * Set the {@code secondaryAddress} property.
   * @see #secondaryAddress
   */
  public final void setSecondaryAddress(String v) { setString(secondaryAddress, v, null); }

////////////////////////////////////////////////////////////////
// Property "addressMode"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code addressMode} property.
   * @see #getAddressMode
   * @see #setAddressMode
   */
  public static final Property addressMode = newProperty(0, BMbusAddressing.primary, null);

  /**
   * Get the {@code addressMode} property.
   * @see #addressMode
   */
  public final BMbusAddressing getAddressMode() { return (BMbusAddressing)get(addressMode); }

  /**
   * Set the {@code addressMode} property.
   * @see #addressMode
   */
  public final void setAddressMode(BMbusAddressing v) { set(addressMode, v, null); }

////////////////////////////////////////////////////////////////
// Property "identNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code identNumber} property.
   * @see #getIdentNumber
   * @see #setIdentNumber
   */
  public static final Property identNumber = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code identNumber} property.
   * @see #identNumber
   */
  public final String getIdentNumber() { return getString(identNumber); }

  /**
   * Set the {@code identNumber} property.
   * @see #identNumber
   */
  public final void setIdentNumber(String v) { setString(identNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "manufacturer"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code manufacturer} property.
   * @see #getManufacturer
   * @see #setManufacturer
   */
  public static final Property manufacturer = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code manufacturer} property.
   * @see #manufacturer
   */
  public final String getManufacturer() { return getString(manufacturer); }

  /**
   * Set the {@code manufacturer} property.
   * @see #manufacturer
   */
  public final void setManufacturer(String v) { setString(manufacturer, v, null); }

////////////////////////////////////////////////////////////////
// Property "versionNumber"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code versionNumber} property.
   * @see #getVersionNumber
   * @see #setVersionNumber
   */
  public static final Property versionNumber = newProperty(Flags.READONLY, 0, null);

  /**
   * Get the {@code versionNumber} property.
   * @see #versionNumber
   */
  public final int getVersionNumber() { return getInt(versionNumber); }

  /**
   * Set the {@code versionNumber} property.
   * @see #versionNumber
   */
  public final void setVersionNumber(int v) { setInt(versionNumber, v, null); }

////////////////////////////////////////////////////////////////
// Property "deviceTypeId"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code deviceTypeId} property.
   * @see #getDeviceTypeId
   * @see #setDeviceTypeId
   */
  public static final Property deviceTypeId = newProperty(Flags.READONLY, BMbusDeviceTypeId.other, null);

  /**
   * Get the {@code deviceTypeId} property.
   * @see #deviceTypeId
   */
  public final BMbusDeviceTypeId getDeviceTypeId() { return (BMbusDeviceTypeId)get(deviceTypeId); }

  /**
   * Set the {@code deviceTypeId} property.
   * @see #deviceTypeId
   */
  public final void setDeviceTypeId(BMbusDeviceTypeId v) { set(deviceTypeId, v, null); }

////////////////////////////////////////////////////////////////
// Property "baudRate"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code baudRate} property.
   * @see #getBaudRate
   * @see #setBaudRate
   */
  public static final Property baudRate = newProperty(Flags.READONLY, BMbusBaudRate.baud300, null);

  /**
   * Get the {@code baudRate} property.
   * @see #baudRate
   */
  public final BMbusBaudRate getBaudRate() { return (BMbusBaudRate)get(baudRate); }

  /**
   * Set the {@code baudRate} property.
   * @see #baudRate
   */
  public final void setBaudRate(BMbusBaudRate v) { set(baudRate, v, null); }

////////////////////////////////////////////////////////////////
// Property "pointData"
////////////////////////////////////////////////////////////////

  /**
   * PointData slot.
   */
  public static final Property pointData = newProperty(0, new BMbusPointData(), null);

  /**
   * Get the PointData property.
   */
  public final BMbusPointData getPointData() { return (BMbusPointData)get(pointData); }

  /**
   * Set the PointData property.
   */
  public final void setPointData(BMbusPointData v) { set(pointData, v, null); }

////////////////////////////////////////////////////////////////
// Property "pointDataInvalid"
////////////////////////////////////////////////////////////////

  /**
   * PointDataInvalid slot.
   */
  public static final Property pointDataInvalid = newProperty(Flags.HIDDEN, false, null);

  /**
   * Get the PointDataInvalid property.
   */
  public final boolean getPointDataInvalid() { return getBoolean(pointDataInvalid); }

  /**
   * Set the PointDataInvalid property.
   */
  public final void setPointDataInvalid(boolean v) { setBoolean(pointDataInvalid, v, null); }

////////////////////////////////////////////////////////////////
// Property "fcBitState"
////////////////////////////////////////////////////////////////

  /**
   * FcBitState slot.
   */
  public static final Property fcBitState = newProperty(Flags.HIDDEN, false, null);

  /**
   * Get the FcBitState property.
   */
  public final boolean getFcBitState() { return getBoolean(fcBitState); }

  /**
   * Set the FcBitState property.
   */
  public final void setFcBitState(boolean v) { setBoolean(fcBitState, v, null); }

////////////////////////////////////////////////////////////////
// Property "fcBitInUse"
////////////////////////////////////////////////////////////////

  /**
   * FcBitInUse slot.
   */
  public static final Property fcBitInUse = newProperty(0, false, null);

  /**
   * Get the FcBitInUse property.
   */
  public final boolean getFcBitInUse() { return getBoolean(fcBitInUse); }

  /**
   * Set the FcBitInUse property.
   */
  public final void setFcBitInUse(boolean v) { setBoolean(fcBitInUse, v, null); }

////////////////////////////////////////////////////////////////
// Property "justDetected"
////////////////////////////////////////////////////////////////

  /**
   * JustDetected slot.
   */
  public static final Property justDetected = newProperty(0, false, null);

  /**
   * Get the JustDetected property.
   */
  public final boolean getJustDetected() { return getBoolean(justDetected); }

  /**
   * Set the JustDetected property.
   */
  public final void setJustDetected(boolean v) { setBoolean(justDetected, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceData.class);

////////////////////////////////////////////////////////////////
// Dynamic point data
////////////////////////////////////////////////////////////////

  /**
   * Returns all dynamic properties holding a BMbusPointData.
   */
  public final BMbusPointData[] getDynamicPointData() {
    // Only dynamic slots are scanned, so the frozen pointData property is never included.
    Property[] props = getDynamicPropertiesArray();
    Array arr = new Array(BMbusPointData.class);
    for(int i=0; i<props.length; ++i)
    {
      // Exact type match, so a subtype of BMbusPointData would not be returned.
      if (props[i].getType().equals(BMbusPointData.TYPE))
        arr.add(get(props[i]));
    }
    // Returns an empty array when no point has been added.
    return (BMbusPointData[])arr.trim();
  }

  public BMbusDeviceData() {
    super();
  }

  /**
   * Builds a device from discovered data. modelName and justDetected keep their defaults, and the
   * frozen pointData property is left as created. pointData must not be null. Each of its elements
   * becomes a read-only dynamic slot unless an equal point is already present.
   */
  public BMbusDeviceData(int primaryAddress, String secondaryAddress,
          String serialNumber, String mbusManufacturer,
          int versionNumber, BMbusDeviceTypeId deviceTypeId,
          BMbusBaudRate baudRate, BMbusPointData[] pointData,
          boolean fcBitState, boolean fcBitInUse,
          BMbusAddressing addressMode)
  {
    setPrimaryAddress(primaryAddress);
    setSecondaryAddress(secondaryAddress);
    // serialNumber is stored as the ident number.
    setIdentNumber(serialNumber);
    setManufacturer(mbusManufacturer);
    setVersionNumber(versionNumber);
    setDeviceTypeId(deviceTypeId);
    setBaudRate(baudRate);
    setFcBitState(fcBitState);
    setFcBitInUse(fcBitInUse);
    setAddressMode(addressMode);
    // Each pass rescans the slots added so far, so duplicates within the array itself are dropped
    // too. The cost grows with the square of the point count.
    for (int i = 0; i < pointData.length; i++)
    {
      // Find duplicates - first set up some constants
      String name = pointData[i].getDescription();
      BMbusOrthogonalDescription ortho = pointData[i].getOrthogonalDescription();
      BMbusFunction function = pointData[i].getFunction();
      BMbusUnit unit = pointData[i].getUnit();
      int record = pointData[i].getRecordNumber();
      // exponent and slot are only traced, not compared. Two records differing only in those count
      // as duplicates, and the later one is dropped.
      int exponent = pointData[i].getExponent();
      int cycle = pointData[i].getCycleNumber();
      int store = pointData[i].getStorageNumber();
      int slot = pointData[i].getMessageSlotNumber();
      int mode = pointData[i].getDeviceMode();
      // Make sure we don't have this point
      BMbusPointData[] point = getDynamicPointData();
      boolean found = false;
      // The first record of a duplicate group is kept.
      for (int j = 0; j < point.length; j++)
      {
        // If units and description are the same test some other things
        if (point[j].getUnit().equals(unit)
          && point[j].getDescription().equals(name)
          && point[j].getOrthogonalDescription().equals(ortho)
          && point[j].getFunction().equals(function)
          && point[j].getStorageNumber() == store
          && point[j].getCycleNumber() == cycle
          && point[j].getDeviceMode() == mode
          && point[j].getRecordNumber() == record)
        {
          found = true;
          break;
        }
      }
      if (!found)
      {
        if (MbusToolkit.isTraceOn())
        {
          MbusToolkit.trace("BMbusDeviceData: adding in "  + name + ", unit= "
            + unit + ", ortho= " + ortho
            + ", function= " + function + ", exponent= " + exponent
            + ", store= " + store + ", rec= " + record + ", cycle= " + cycle
            + ", slot= " + slot + ", mode= " + mode);
        }

        // The trailing '?' has add generate a unique name from "pointData", so added points never
        // clash with each other or with the frozen slot. Each point is added read-only.
        add(BMbusDeviceData.pointData.getName() + "?", pointData[i], Flags.READONLY);
      }
      else
      {
        if (MbusToolkit.isTraceOn())
        {
          // Dropped duplicates leave no trace except this trace line.
          MbusToolkit.trace("BMbusDeviceData: Duplicate records, Units = " + unit + " ; Desc = " + name);
        }
      }
    }
  }
}
