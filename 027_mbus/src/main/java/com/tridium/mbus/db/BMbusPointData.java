package com.tridium.mbus.db;

import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusPointData is one data record of a meter's reply: its value with the unit, description,
 * exponent, storage number, function and record it came with, the slot of the reply it came in,
 * the poll cycle and the meter's readout mode.
 */
public final class BMbusPointData
  extends BStruct
{
// Property "unit"
  public static final Property unit = newProperty(0, BMbusUnit.none, null);
  public final BMbusUnit getUnit() { return (BMbusUnit)get(unit); }
  public final void setUnit(BMbusUnit v) { set(unit, v, null); }
// Property "description"
  public static final Property description = newProperty(0, "", null);
  public final String getDescription() { return getString(description); }
  public final void setDescription(String v) { setString(description, v, null); }
// Property "orthogonalDescription"
  public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none, null);
  public final BMbusOrthogonalDescription getOrthogonalDescription() { return (BMbusOrthogonalDescription)get(orthogonalDescription); }
  public final void setOrthogonalDescription(BMbusOrthogonalDescription v) { set(orthogonalDescription, v, null); }
// Property "function"
  public static final Property function = newProperty(0, BMbusFunction.instantaneous, null);
  public final BMbusFunction getFunction() { return (BMbusFunction)get(function); }
  public final void setFunction(BMbusFunction v) { set(function, v, null); }
// Property "exponent"
  public static final Property exponent = newProperty(0, 0, null);
  public final int getExponent() { return getInt(exponent); }
  public final void setExponent(int v) { setInt(exponent, v, null); }
// Property "value"
  public static final Property value = newProperty(0, new BStatusNumeric(), null);
  public final BStatusValue getValue() { return (BStatusValue)get(value); }
  public final void setValue(BStatusValue v) { set(value, v, null); }
// Property "storageNumber"
  public static final Property storageNumber = newProperty(0, 0, null);
  public final int getStorageNumber() { return getInt(storageNumber); }
  public final void setStorageNumber(int v) { setInt(storageNumber, v, null); }
// Property "recordNumber"
  public static final Property recordNumber = newProperty(0, 0, null);
  public final int getRecordNumber() { return getInt(recordNumber); }
  public final void setRecordNumber(int v) { setInt(recordNumber, v, null); }
// Property "messageSlotNumber"
  public static final Property messageSlotNumber = newProperty(0, 0, null);
  public final int getMessageSlotNumber() { return getInt(messageSlotNumber); }
  public final void setMessageSlotNumber(int v) { setInt(messageSlotNumber, v, null); }
// Property "cycleNumber"
  public static final Property cycleNumber = newProperty(0, 0, null);
  public final int getCycleNumber() { return getInt(cycleNumber); }
  public final void setCycleNumber(int v) { setInt(cycleNumber, v, null); }
// Property "deviceMode"
  public static final Property deviceMode = newProperty(0, 0, null);
  public final int getDeviceMode() { return getInt(deviceMode); }
  public final void setDeviceMode(int v) { setInt(deviceMode, v, null); }
// Property "numberType"
  public static final Property numberType = newProperty(0, BMbusNumberType.notKnown, null);
  public final BMbusNumberType getNumberType() { return (BMbusNumberType)get(numberType); }
  public final void setNumberType(BMbusNumberType v) { set(numberType, v, null); }
// Type
  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusPointData.class);
}
