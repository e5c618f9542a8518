package com.tridium.mbus;

import com.tridium.basicdriver.BBasicDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusAppReset;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.history.BMbusHistoryDeviceExt;
import com.tridium.mbus.jobs.BMbusAssignAddressJob;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqSkeMessage;
import com.tridium.mbus.messages.MbusReqUd1Message;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.point.BMbusPointDeviceExt;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

/**
 * BMbusDevice represents a meter connected to an MbusNetwork.
 */
public final class BMbusDevice
  extends BBasicDevice
{

////////////////////////////////////////////////////////////////
// ModelName
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>modelName</code> property.
 * @see com.tridium.mbus.BMbusDevice#modelName
 */
public static final Property modelName = newProperty(0, "", null);

/**
 * Get the value of the modelName property.
 * @see com.tridium.mbus.BMbusDevice#modelName
 * @return the value of the modelName property.
 */                                                                                      
public final String getModelName() { return getString(modelName); }

/**
 * Set the value of the modelName property.
 * @see com.tridium.mbus.BMbusDevice#modelName
 * @param v the new value of the modelName
 property.
 */                                                                                              
public final void setModelName(String v) { setString(modelName, v, null); }

////////////////////////////////////////////////////////////////
//PollFrequency
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>pollFrequency</code> property.
 * @see com.tridium.mbus.BMbusDevice#pollFrequency
 */
public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

/**
 * Get the value of the pollFrequency property.
 * @see com.tridium.mbus.BMbusDevice#pollFrequency
 * @return the value of the pollFrequency property.
 */
public final BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

/**
 * Set the value of the pollFrequency property.
 * @see com.tridium.mbus.BMbusDevice#pollFrequency
 * @param v the new value of the pollFrequency property.
 */
public final void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

////////////////////////////////////////////////////////////////
// BaudRate
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>baudRate</code> property.
 * @see com.tridium.mbus.BMbusDevice#baudRate
 */
public static final Property baudRate = newProperty(0, BMbusBaudRate.baud300, null);

/**
 * Get the value of the baudRate property.
 * @see com.tridium.mbus.BMbusDevice#baudRate
 * @return the value of the baudRate property.
 */
public final BMbusBaudRate getBaudRate() { return (BMbusBaudRate)get(baudRate); }

/**
 * Set the value of the baudRate property.
 * @see com.tridium.mbus.BMbusDevice#baudRate
 * @param v the new value of the baudRate property.
 */
public final void setBaudRate(BMbusBaudRate v) { set(baudRate, v, null); }

////////////////////////////////////////////////////////////////
// PrimaryAddress
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>primaryAddress</code> property.
 * @see com.tridium.mbus.BMbusDevice#primaryAddress
 */
public static final Property primaryAddress = newProperty(0, 0, BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(250),
                                                                     BFacets.FIELD_WIDTH, BInteger.make(3)));

/**
 * Get the value of the primaryAddress property.
 * @see com.tridium.mbus.BMbusDevice#primaryAddress
 * @return the value of the primaryAddress property.
 */
public final int getPrimaryAddress() { return getInt(primaryAddress); }

/**
 * Set the value of the primaryAddress property.
 * @see com.tridium.mbus.BMbusDevice#primaryAddress
 * @param v the new value of the primaryAddress property.
 */
public final void setPrimaryAddress(int v) { setInt(primaryAddress, v, null); }

////////////////////////////////////////////////////////////////
// SecondaryAddress
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>secondaryAddress</code> property.
 * @see com.tridium.mbus.BMbusDevice#secondaryAddress
 */
public static final Property secondaryAddress = newProperty(0, "", BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(16)));

/**
 * Get the value of the secondaryAddress property.
 * @see com.tridium.mbus.BMbusDevice#secondaryAddress
 * @return the value of the secondaryAddress property.
 */
public final String getSecondaryAddress() { return getString(secondaryAddress); }

/**
 * Set the value of the secondaryAddress property.
 * @see com.tridium.mbus.BMbusDevice#secondaryAddress
 * @param v the new value of the secondaryAddress property.
 */
public final void setSecondaryAddress(String v) { setString(secondaryAddress, v, null); }

////////////////////////////////////////////////////////////////
// AddressMode
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>addressMode</code> property.
 * @see com.tridium.mbus.BMbusDevice#addressMode
 */
public static final Property addressMode = newProperty(0, BMbusAddressing.primary, null);

/**
 * Get the value of the addressMode property.
 * @see com.tridium.mbus.BMbusDevice#addressMode
 * @return the value of the addressMode property.
 */
public final BMbusAddressing getAddressMode() { return (BMbusAddressing)get(addressMode); }

/**
 * Set the value of the addressMode property.
 * @see com.tridium.mbus.BMbusDevice#addressMode
 * @param v the new value of the addressMode property.
 */
public final void setAddressMode(BMbusAddressing v) { set(addressMode, v, null); }

////////////////////////////////////////////////////////////////
// CycleQuantity
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>cycleQuantity</code> property.
 * @see com.tridium.mbus.BMbusDevice#cycleQuantity
 */
public static final Property cycleQuantity = newProperty(0, 1, null);

/**
 * Get the value of the cycleQuantity property.
 * @see com.tridium.mbus.BMbusDevice#cycleQuantity
 * @return the value of the cycleQuantity property.
 */
public final int getCycleQuantity() { return getInt(cycleQuantity); }

/**
 * Set the value of the cycleQuantity property.
 * @see com.tridium.mbus.BMbusDevice#cycleQuantity
 * @param v the new value of the cycleQuantity property.
 */
public final void setCycleQuantity(int v) { setInt(cycleQuantity, v, null); }

// resetRequired
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>resetRequired</code> property.
 * @see com.tridium.mbus.BMbusDevice#resetRequired
 */
public static final Property resetRequired = newProperty(0, false, null);

/**
 * Get the value of the resetRequired property.
 * @see com.tridium.mbus.BMbusDevice#resetRequired
 * @return the value of the resetRequired property.
 */
public final boolean getResetRequired() { return getBoolean(resetRequired); }

/**
 * Set the value of the resetRequired property.
 * @see com.tridium.mbus.BMbusDevice#resetRequired
 * @param v the new value of the resetRequired property.
 */
public final void setResetRequired(boolean v) { setBoolean(resetRequired, v, null); }

////////////////////////////////////////////////////////////////
// ResetRequiredForPing
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>resetRequiredForPing</code> property.
 * When set, an SND_NKE is sent to the meter before each ping.
 * @see com.tridium.mbus.BMbusDevice#resetRequiredForPing
 */
public static final Property resetRequiredForPing = newProperty(0, false, null);

/**
 * Get the value of the resetRequiredForPing property.
 * When set, an SND_NKE is sent to the meter before each ping.
 * @see com.tridium.mbus.BMbusDevice#resetRequiredForPing
 * @return the value of the resetRequiredForPing property.
 */
public final boolean getResetRequiredForPing() { return getBoolean(resetRequiredForPing); }

/**
 * Set the value of the resetRequiredForPing property.
 * When set, an SND_NKE is sent to the meter before each ping.
 * @see com.tridium.mbus.BMbusDevice#resetRequiredForPing
 * @param v the new value of the resetRequiredForPing property.
 */
public final void setResetRequiredForPing(boolean v) { setBoolean(resetRequiredForPing, v, null); }

////////////////////////////////////////////////////////////////
// InhibitPing
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>inhibitPing</code> property.
 * @see com.tridium.mbus.BMbusDevice#inhibitPing
 */
public static final Property inhibitPing = newProperty(0, false, null);

/**
 * Get the value of the inhibitPing property.
 * @see com.tridium.mbus.BMbusDevice#inhibitPing
 * @return the value of the inhibitPing property.
 */
public final boolean getInhibitPing() { return getBoolean(inhibitPing); }

/**
 * Set the value of the inhibitPing property.
 * @see com.tridium.mbus.BMbusDevice#inhibitPing
 * @param v the new value of the inhibitPing property.
 */
public final void setInhibitPing(boolean v) { setBoolean(inhibitPing, v, null); }

////////////////////////////////////////////////////////////////
// FcBitState
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>fcBitState</code> property.
 * @see com.tridium.mbus.BMbusDevice#fcBitState
 */
public static final Property fcBitState = newProperty(Flags.READONLY, false, null);

/**
 * Get the value of the fcBitState property.
 * @see com.tridium.mbus.BMbusDevice#fcBitState
 * @return the value of the fcBitState property.
 */
public final boolean getFcBitState() { return getBoolean(fcBitState); }

/**
 * Set the value of the fcBitState property.
 * @see com.tridium.mbus.BMbusDevice#fcBitState
 * @param v the new value of the fcBitState property.
 */
public final void setFcBitState(boolean v) { setBoolean(fcBitState, v, null); }

////////////////////////////////////////////////////////////////
// FcBitInUse
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>fcBitInUse</code> property.
 * @see com.tridium.mbus.BMbusDevice#fcBitInUse
 */
public static final Property fcBitInUse = newProperty(0, true, null);

/**
 * Get the value of the fcBitInUse property.
 * @see com.tridium.mbus.BMbusDevice#fcBitInUse
 * @return the value of the fcBitInUse property.
 */
public final boolean getFcBitInUse() { return getBoolean(fcBitInUse); }

/**
 * Set the value of the fcBitInUse property.
 * @see com.tridium.mbus.BMbusDevice#fcBitInUse
 * @param v the new value of the fcBitInUse property.
 */
public final void setFcBitInUse(boolean v) { setBoolean(fcBitInUse, v, null); }

////////////////////////////////////////////////////////////////
// ReqSkeCapable
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>reqSkeCapable</code> property.
 * When set, the ping uses a REQ_SKE request.
 * @see com.tridium.mbus.BMbusDevice#reqSkeCapable
 */
public static final Property reqSkeCapable = newProperty(0, false, null);

/**
 * Get the value of the reqSkeCapable property.
 * When set, the ping uses a REQ_SKE request.
 * @see com.tridium.mbus.BMbusDevice#reqSkeCapable
 * @return the value of the reqSkeCapable property.
 */
public final boolean getReqSkeCapable() { return getBoolean(reqSkeCapable); }

/**
 * Set the value of the reqSkeCapable property.
 * When set, the ping uses a REQ_SKE request.
 * @see com.tridium.mbus.BMbusDevice#reqSkeCapable
 * @param v the new value of the reqSkeCapable property.
 */
public final void setReqSkeCapable(boolean v) { setBoolean(reqSkeCapable, v, null); }

////////////////////////////////////////////////////////////////
// IdentNumber
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>identNumber</code> property.
 * @see com.tridium.mbus.BMbusDevice#identNumber
 */
public static final Property identNumber = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(8)));

/**
 * Get the value of the identNumber property.
 * @see com.tridium.mbus.BMbusDevice#identNumber
 * @return the value of the identNumber property.
 */
public final String getIdentNumber() { return getString(identNumber); }

/**
 * Set the value of the identNumber property.
 * @see com.tridium.mbus.BMbusDevice#identNumber
 * @param v the new value of the identNumber property.
 */
public final void setIdentNumber(String v) { setString(identNumber, v, null); }



////////////////////////////////////////////////////////////////
// Manufacturer
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>manufacturer</code> property.
 * @see com.tridium.mbus.BMbusDevice#manufacturer
 */
public static final Property manufacturer = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(3)));

/**
 * Get the value of the manufacturer property.
 * @see com.tridium.mbus.BMbusDevice#manufacturer
 * @return the value of the manufacturer property.
 */
public final String getManufacturer() { return getString(manufacturer); }

/**
 * Set the value of the manufacturer property.
 * @see com.tridium.mbus.BMbusDevice#manufacturer
 * @param v the new value of the manufacturer property.
 */
public final void setManufacturer(String v) { setString(manufacturer, v, null); }


////////////////////////////////////////////////////////////////
// ManufString
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>manufString</code> property.
 * @see com.tridium.mbus.BMbusDevice#manufString
 */
public static final Property manufString = newProperty(Flags.HIDDEN, "", null);

/**
 * Get the value of the manufString property.
 * @see com.tridium.mbus.BMbusDevice#manufString
 * @return the value of the manufString property.
 */
public final String getManufString() { return getString(manufString); }

/**
 * Set the value of the manufString property.
 * @see com.tridium.mbus.BMbusDevice#manufString
 * @param v the new value of the manufString property.
 */
public final void setManufString(String v) { setString(manufString, v, null); }


////////////////////////////////////////////////////////////////
// VersionNumber
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>versionNumber</code> property.
 * @see com.tridium.mbus.BMbusDevice#versionNumber
 */
public static final Property versionNumber = newProperty(Flags.HIDDEN, 0, null);

/**
 * Get the value of the versionNumber property.
 * @see com.tridium.mbus.BMbusDevice#versionNumber
 * @return the value of the versionNumber property.
 */
public final int getVersionNumber() { return getInt(versionNumber); }

/**
 * Set the value of the versionNumber property.
 * @see com.tridium.mbus.BMbusDevice#versionNumber
 * @param v the new value of the versionNumber property.
 */
public final void setVersionNumber(int v) { setInt(versionNumber, v, null); }


////////////////////////////////////////////////////////////////
// DeviceType
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>deviceTypeId</code> property.
 * @see com.tridium.mbus.BMbusDevice#deviceTypeId
 */
public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.other, null);

/**
 * Get the value of the deviceTypeId property.
 * @see com.tridium.mbus.BMbusDevice#deviceTypeId
 * @return the value of the deviceTypeId property.
 */
public final BMbusDeviceTypeId getDeviceTypeId() { return (BMbusDeviceTypeId)get(deviceTypeId); }

/**
 * Set the value of the deviceTypeId property.
 * @see com.tridium.mbus.BMbusDevice#deviceTypeId
 * @param v the new value of the deviceTypeId property.
 */
public final void setDeviceTypeId(BMbusDeviceTypeId v) { set(deviceTypeId, v, null); }



////////////////////////////////////////////////////////////////
// ApplicationResetType
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>applicationResetType</code> property.
 * @see com.tridium.mbus.BMbusDevice#applicationResetType
 */
public static final Property applicationResetType = newProperty(0, BMbusAppReset.all, null);

/**
 * Get the value of the applicationResetType property.
 * @see com.tridium.mbus.BMbusDevice#applicationResetType
 * @return the value of the applicationResetType property.
 */
public final BMbusAppReset getApplicationResetType() { return (BMbusAppReset)get(applicationResetType); }

/**
 * Set the value of the applicationResetType property.
 * @see com.tridium.mbus.BMbusDevice#applicationResetType
 * @param v the new value of the applicationResetType property.
 */
public final void setApplicationResetType(BMbusAppReset v) { set(applicationResetType, v, null); }

////////////////////////////////////////////////////////////////
// SubTelegramNumber
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>subTelegramNumber</code> property.
 * Only the low four bits are sent with an application reset.
 * @see com.tridium.mbus.BMbusDevice#subTelegramNumber
 */
public static final Property subTelegramNumber = newProperty(0, 0, null);

/**
 * Get the value of the subTelegramNumber property.
 * @see com.tridium.mbus.BMbusDevice#subTelegramNumber
 * @return the value of the subTelegramNumber property.
 */
public final int getSubTelegramNumber() { return getInt(subTelegramNumber); }

/**
 * Set the value of the subTelegramNumber property.
 * @see com.tridium.mbus.BMbusDevice#subTelegramNumber
 * @param v the new value of the subTelegramNumber property.
 */
public final void setSubTelegramNumber(int v) { setInt(subTelegramNumber, v, null); }


////////////////////////////////////////////////////////////////
// History and Points
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>history</code> property.
 * The MbusHistoryDevice history extension.
 * @see com.tridium.mbus.BMbusDevice#history
 */
public static final Property history = newProperty(0, new BMbusHistoryDeviceExt(), null);

/**
 * Get the value of the history property.
 * The MbusHistoryDevice history extension.
 * @see com.tridium.mbus.BMbusDevice#history
 * @return the value of the history property.
 */
public final BMbusHistoryDeviceExt getHistory() { return (BMbusHistoryDeviceExt)get(history); }

/**
 * Set the value of the history property.
 * The MbusHistoryDevice history extension.
 * @see com.tridium.mbus.BMbusDevice#history
 * @param v the new value of the history property.
 */
public final void setHistory(BMbusHistoryDeviceExt v) { set(history, v, null); }

/**
 * Slot for the <code>points</code> property.
 * The MbusPointDevice point extension.
 * @see com.tridium.mbus.BMbusDevice#points
 */
public static final Property points = newProperty(0, new BMbusPointDeviceExt(), null);

/**
 * Get the value of the points property.
 * The MbusPointDevice point extension.
 * @see com.tridium.mbus.BMbusDevice#points
 * @return the value of the points property.
 */
public final BMbusPointDeviceExt getPoints() { return (BMbusPointDeviceExt)get(points); }

/**
 * Set the value of the points property.
 * The MbusPointDevice point extension.
 * @see com.tridium.mbus.BMbusDevice#points
 * @param v the new value of the points property.
 */
public final void setPoints(BMbusPointDeviceExt v) { set(points, v, null); }

////////////////////////////////////////////////////////////////
// HeaderType
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>headerType</code> property.
 * @see com.tridium.mbus.BMbusDevice#headerType
 */
public static final Property headerType = newProperty(0, BMbusHeaderTypes.asMessage, null);

/**
 * Get the value of the headerType property.
 * @see com.tridium.mbus.BMbusDevice#headerType
 * @return the value of the headerType property.
 */
public final BMbusHeaderTypes getHeaderType() { return (BMbusHeaderTypes)get(headerType); }

/**
 * Set the value of the headerType property.
 * @see com.tridium.mbus.BMbusDevice#headerType
 * @param v the new value of the headerType property.
 */
public final void setHeaderType(BMbusHeaderTypes v) { set(headerType, v, null); }

////////////////////////////////////////////////////////////////
// MaxInputsPerCycleCount
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>maxInputsPerCycleCount</code> property.
 * @see com.tridium.mbus.BMbusDevice#maxInputsPerCycleCount
 */
public static final Property maxInputsPerCycleCount = newProperty(0, 0, null);

/**
 * Get the value of the maxInputsPerCycleCount property.
 * @see com.tridium.mbus.BMbusDevice#maxInputsPerCycleCount
 * @return the value of the maxInputsPerCycleCount property.
 */
public final int getMaxInputsPerCycleCount() { return getInt(maxInputsPerCycleCount); }

/**
 * Set the value of the maxInputsPerCycleCount property.
 * @see com.tridium.mbus.BMbusDevice#maxInputsPerCycleCount
 * @param v the new value of the maxInputsPerCycleCount property.
 */
public final void setMaxInputsPerCycleCount(int v) { setInt(maxInputsPerCycleCount, v, null); }

////////////////////////////////////////////////////////////////
// Allow Multiple Records
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>allowMultipleRecords</code> property.
 * @see com.tridium.mbus.BMbusDevice#allowMultipleRecords
 */
public static final Property allowMultipleRecords = newProperty(0, true, null);

/**
 * Get the value of the allowMultipleRecords property.
 * @see com.tridium.mbus.BMbusDevice#allowMultipleRecords
 * @return the value of the allowMultipleRecords property.
 */
public final boolean getAllowMultipleRecords() { return getBoolean(allowMultipleRecords); }

/**
 * Set the value of the allowMultipleRecords property.
 * @see com.tridium.mbus.BMbusDevice#allowMultipleRecords
 * @param v the new value of the allowMultipleRecords property.
 */
public final void setAllowMultipleRecords(boolean v) { setBoolean(allowMultipleRecords, v, null); }

////////////////////////////////////////////////////////////////
// CommandHidden
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>commandHidden</code> property.
 * @see com.tridium.mbus.BMbusDevice#commandHidden
 */
public static final Property commandHidden = newProperty(  Flags.HIDDEN, 
                                                           new BMbusCommand(), null);

/**
 * Get the value of the commandHidden property.
 * @see com.tridium.mbus.BMbusDevice#commandHidden
 * @return the value of the commandHidden property.
 */
public final BMbusCommand getCommandHidden() { return (BMbusCommand)get(commandHidden); }

/**
 * Set the value of the commandHidden property.
 * @see com.tridium.mbus.BMbusDevice#commandHidden
 * @param v the new value of the commandHidden property.
 */
public final void setCommandHidden(BMbusCommand v) { set(commandHidden, v, null); }

////////////////////////////////////////////////////////////////
//  Records
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>fabricationNumber</code> property.
 * @see com.tridium.mbus.BMbusDevice#fabricationNumber
 */
public static final Property fabricationNumber = newProperty(0,
                                                             "", BFacets.make("fieldWidth", BInteger.make(8)));

/**
 * Get the value of the fabricationNumber property.
 * @see com.tridium.mbus.BMbusDevice#fabricationNumber
 * @return the value of the fabricationNumber property.
 */
public final String getFabricationNumber() { return getString(fabricationNumber); }

/**
 * Set the value of the fabricationNumber property.
 * @see com.tridium.mbus.BMbusDevice#fabricationNumber
 * @param v the new value of the fabricationNumber property.
 */
public final void setFabricationNumber(String v) { setString(fabricationNumber, v, null); }

/**
 * Slot for the <code>readoutModeNumber</code> property.
 * @see com.tridium.mbus.BMbusDevice#readoutModeNumber
 */
public static final Property readoutModeNumber = newProperty(Flags.READONLY,
                                                             0, BFacets.make("fieldWidth", BInteger.make(2)));

/**
 * Get the value of the readoutModeNumber property.
 * @see com.tridium.mbus.BMbusDevice#readoutModeNumber
 * @return the value of the readoutModeNumber property.
 */
public final int getReadoutModeNumber() { return getInt(readoutModeNumber); }

/**
 * Set the value of the readoutModeNumber property.
 * @see com.tridium.mbus.BMbusDevice#readoutModeNumber
 * @param v the new value of the readoutModeNumber property.
 */
public final void setReadoutModeNumber(int v) { setInt(readoutModeNumber, v, null); }


// StatusByte
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>mbusMeterStatusDescription</code> property.
 * @see com.tridium.mbus.BMbusDevice#mbusMeterStatusDescription
 */
public static final Property mbusMeterStatusDescription = newProperty(Flags.READONLY, "No status Input", null);

/**
 * Get the value of the mbusMeterStatusDescription property.
 * @see com.tridium.mbus.BMbusDevice#mbusMeterStatusDescription
 * @return the value of the mbusMeterStatusDescription property.
 */
public final String getMbusMeterStatusDescription() { return getString(mbusMeterStatusDescription); }

/**
 * Set the value of the mbusMeterStatusDescription property.
 * @see com.tridium.mbus.BMbusDevice#mbusMeterStatusDescription
 * @param v the new value of the mbusMeterStatusDescription property.
 */
public final void setMbusMeterStatusDescription(String v) { setString(mbusMeterStatusDescription, v, null); }

////////////////////////////////////////////////////////////////
// ManufacturerStatus Slots
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>manufacturerStatusBit5</code> property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit5
 */
public static final Property manufacturerStatusBit5 = newProperty(Flags.READONLY, false, null);

/**
 * Get the value of the manufacturerStatusBit5 property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit5
 * @return the value of the manufacturerStatusBit5 property.
 */
public final boolean getManufacturerStatusBit5() { return getBoolean(manufacturerStatusBit5); }

/**
 * Set the value of the manufacturerStatusBit5 property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit5
 * @param v the new value of the manufacturerStatusBit5 property.
 */
public final void setManufacturerStatusBit5(boolean v) { setBoolean(manufacturerStatusBit5, v, null); }

/**
 * Slot for the <code>manufacturerStatusBit6</code> property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit6
 */
public static final Property manufacturerStatusBit6 = newProperty(Flags.READONLY, false, null);

/**
 * Get the value of the manufacturerStatusBit6 property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit6
 * @return the value of the manufacturerStatusBit6 property.
 */
public final boolean getManufacturerStatusBit6() { return getBoolean(manufacturerStatusBit6); }

/**
 * Set the value of the manufacturerStatusBit6 property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit6
 * @param v the new value of the manufacturerStatusBit6 property.
 */
public final void setManufacturerStatusBit6(boolean v) { setBoolean(manufacturerStatusBit6, v, null); }

/**
 * Slot for the <code>manufacturerStatusBit7</code> property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit7
 */
public static final Property manufacturerStatusBit7 = newProperty(Flags.READONLY, false, null);

/**
 * Get the value of the manufacturerStatusBit7 property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit7
 * @return the value of the manufacturerStatusBit7 property.
 */
public final boolean getManufacturerStatusBit7() { return getBoolean(manufacturerStatusBit7); }

/**
 * Set the value of the manufacturerStatusBit7 property.
 * @see com.tridium.mbus.BMbusDevice#manufacturerStatusBit7
 * @param v the new value of the manufacturerStatusBit7 property.
 */
public final void setManufacturerStatusBit7(boolean v) { setBoolean(manufacturerStatusBit7, v, null); }


////////////////////////////////////////////////////////////////
// resetDatalink
////////////////////////////////////////////////////////////////

/**
 * Slot for the <code>resetDatalink</code> action.
 * @see com.tridium.mbus.BMbusDevice#resetDatalink()
 */
public static final Action resetDatalink = newAction(Flags.ASYNC, null);

/**
 * Invoke the <code>resetDatalink</code> action.
 * @see com.tridium.mbus.BMbusDevice#resetDatalink
 */
public final void resetDatalink() {invoke(resetDatalink, null, null);}

/**
 * Slot for the <code>resetApplication</code> action.
 * @see com.tridium.mbus.BMbusDevice#resetApplication()
 */
public static final Action resetApplication = newAction(Flags.ASYNC, null);

/**
 * Invoke the <code>resetApplication</code> action.
 * @see com.tridium.mbus.BMbusDevice#resetApplication
 */
public final void resetApplication() {invoke(resetApplication, null, null);}

/**
 * Slot for the <code>removeFromDatabase</code> action.
 * @see com.tridium.mbus.BMbusDevice#removeFromDatabase()
 */
public static final Action removeFromDatabase = newAction(Flags.ASYNC, null);

/**
 * Invoke the <code>removeFromDatabase</code> action.
 * @see com.tridium.mbus.BMbusDevice#removeFromDatabase
 */
public final void removeFromDatabase() {invoke(removeFromDatabase, null, null);}

/**
 * Slot for the <code>alarmProtocol</code> action.
 * @see com.tridium.mbus.BMbusDevice#alarmProtocol()
 */
public static final Action alarmProtocol = newAction(Flags.ASYNC, null);

/**
 * Invoke the <code>alarmProtocol</code> action.
 * @see com.tridium.mbus.BMbusDevice#alarmProtocol
 */
public final void alarmProtocol() {invoke(alarmProtocol, null, null);}

/**
 * Slot for the <code>assignAddress</code> action.
 * @see com.tridium.mbus.BMbusDevice#assignAddress(BInteger value)
 */
public static final Action assignAddress = newAction(128, BInteger.DEFAULT,
                                                     BFacets.make(BFacets.MIN, BInteger.make(0), BFacets.MAX, BInteger.make(250)));

/**
 * Invoke the <code>assignAddress</code> action.
 * @see com.tridium.mbus.BMbusDevice#assignAddress
 */
public final void assignAddress(BInteger value) { invoke( assignAddress, value, null ); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

public final Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BMbusDevice.class);

/**
 * The device actions are run on the network worker.
 */
public final IFuture post(Action action, BValue value, Context context)
{
  // Only these five actions are handed to the network worker; every other action goes through the
  // default post. A new device action that must run on the worker has to be added to this test as
  // well.
  if(action == resetDatalink || action == resetApplication || action == removeFromDatabase ||
    action == alarmProtocol || action == assignAddress)
  {
    // The invocation is queued and runs later on the worker thread. The caller therefore receives
    // a null future and cannot wait for the result.
    getMbusNetwork().getWorker().post(new Invocation(this, action, value, context));
    return null;
  }
  else
  {
    return super.post(action, value, context);
  }
}


public final boolean isParentLegal(BComponent component)
{
  // A device may sit under a command, a device folder, another device, or either network type; any
  // other parent is refused.
  if(component instanceof BMbusCommand ||
     component instanceof BMbusDeviceFolder || component instanceof BMbusDevice ||
     component instanceof BMbusTcpIpNetwork || component instanceof BMbusNetwork)
  {
    return true;
  }
  else
  {
    return false;
  }
}

//////////////////////////////////////////////////////////
// Basic Device Methods
//////////////////////////////////////////////////////////
  
public final BAbstractMbusNetwork getMbusNetwork()
{
  // The cast throws ClassCastException if the device sits under a network of another type.
  return (BAbstractMbusNetwork) getNetwork();
}

/**
 * @return The network type for this device.
 */
  public final Type getNetworkType()
  {
    return BAbstractMbusNetwork.TYPE;
  }


  public final void started() throws Exception
  {
    super.started();

    // These flags are reapplied on every start.
    setFlags(upload, Flags.HIDDEN);
    setFlags(download, Flags.HIDDEN);

    // The device is rationalised against the network database on every start, after the base
    // start-up has run.
    getMbusNetwork().getNetworkDatabase().rationalise(this);
  }


  @Override
  public final void changed(Property property, Context context)
  {
    super.changed(property, context);
    // Changes that arrive while the device is not running are ignored, so none of the side effects
    // below fire then.
    if(!isRunning())
      return;

    BAbstractMbusNetwork mbusNetwork = getMbusNetwork();

    if(property == headerType)
    {
      // Point information is removed first, while the primary address, secondary address and model
      // name still hold their old values, because these are the values passed to identify the
      // entry.
      mbusNetwork.getNetworkDatabase().removeDevicePointInformation(getPrimaryAddress(), getSecondaryAddress(), getModelName());
      // Identity values read from the meter are reset to their defaults whenever the header type
      // changes.
      setIdentNumber("");
      setManufacturer("");
      setVersionNumber(0);
      setDeviceTypeId(BMbusDeviceTypeId.other);
      // The secondary address is kept only when the primary address is 253; for every other
      // primary address it is cleared as well.
      if(getPrimaryAddress() != 253)
      {
        setSecondaryAddress("");
      }
    }

    if(property == addressMode)
    {
      // Both messages are sent synchronously on the thread that delivered the change: SND_NKE to
      // the primary address first, then SND_UD with a null argument.
      mbusNetwork.sendSync(new MbusSndNkeMessage(this, mbusNetwork, getPrimaryAddress()));
      mbusNetwork.sendSync(new MbusSndUdMessage(this, mbusNetwork, null));
    }

    if(property == modelName)
    {
      // A model name change reruns the same rationalise step that start-up uses.
      getMbusNetwork().getNetworkDatabase().rationalise(this);
    }
  }

  ////////////////////////////////////////////////////////////////
  // POLLING
  ////////////////////////////////////////////////////////////////

  public final IFuture postPing()
  {
    // The ping runs at once on the calling thread instead of being queued, and no future is
    // returned.
    doPing();
    return null;
  }

//////////////////////////////////////////////////////////
// doPing
//////////////////////////////////////////////////////////

  public final void doPing()
  {
    // A device that is not running records neither a ping success nor a ping failure.
    if(!isRunning())
      return;

    BAbstractMbusNetwork mbusNetwork = getMbusNetwork();

    // While any test mode is active the meter is not contacted and the ping is reported as
    // successful.
    if(mbusNetwork.getTestMode()!= BMbusTestControl.inactive)
    {
      pingOk();
      return;
    }


    // An inhibited ping is also reported as successful without any bus traffic.
    if(getInhibitPing())
    {
      pingOk();
      return;
    }

    // This reset is sent before the ping request. An exception from this send records a ping
    // failure.
    if(getResetRequiredForPing())
    {
      // The reset goes to address 0, not to the device's primary address.
      MbusSndNkeMessage mbusSndNkeMessage = new MbusSndNkeMessage(this, getMbusNetwork(), 0);

      if(MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("Ping Reset to Meter:- " + getPrimaryAddress() + "Sec Add= " + getSecondaryAddress());
      }

      try
      {
        getMbusNetwork().sendSync(mbusSndNkeMessage);
      }
      catch(Exception e)
      {
        pingFail("caught exception");
        if(MbusToolkit.isTraceOn())
        {
          MbusToolkit.trace("Error pinging device", e);
        }
        return;
      }

      // Only this reset path sets the stored FCB state; a ping without the reset leaves it
      // unchanged.
      setFcBitState(true);       // we have reset so fcBit = true
    }

    MbusResponseMessage mbusResponse = null;

    try
    {
      if(MbusLogInputOutput.log.isTraceOn())
      {
        MbusLogInputOutput.log.trace("Ping to Meter:- " + getPrimaryAddress() + "Sec Add= " + getSecondaryAddress());
      }

      // REQ_SKE takes precedence over the addressing mode. Otherwise primary addressing polls with
      // REQ_UD2 and any other mode uses SND_UD with a null argument. Every request carries the
      // device's baud rate.
      if(getReqSkeCapable())
      {
        MbusReqSkeMessage mbusRequestSke = new MbusReqSkeMessage(this, getMbusNetwork());
        mbusRequestSke.setMessageBaudRate(getBaudRate());
        mbusResponse = (MbusResponseMessage) getMbusNetwork().sendSync(mbusRequestSke);
      }
      else
      {
        if(getAddressMode() == BMbusAddressing.primary)
        {
          MbusReqUd2Message mbusRequestUd2 = new MbusReqUd2Message(this, getMbusNetwork());
          mbusRequestUd2.setMessageBaudRate(getBaudRate());
          mbusResponse = (MbusResponseMessage) getMbusNetwork().sendSync(mbusRequestUd2);
        }
        else
        {
          MbusSndUdMessage mbusRequestUd = new MbusSndUdMessage(this, getMbusNetwork(), null);
          mbusRequestUd.setMessageBaudRate(getBaudRate());
          mbusResponse = (MbusResponseMessage) getMbusNetwork().sendSync(mbusRequestUd);
        }
      }
      if(mbusResponse != null)
      {
        // A long response carries a status byte, so extract it
        if(MbusLogInputOutput.log.isTraceOn())
        {
          MbusLogInputOutput.log.trace("Input(Ping):- " + mbusResponse.toDebugString());
        }

        // Only responses longer than 8 bytes are decoded for status. A shorter reply leaves the
        // status description and manufacturer bits unchanged but still counts as a successful
        // ping.
        if(mbusResponse.getBytes().length > 8)
        {
          MbusReceivedLongFrame mbusReceivedLongFrame = null;

          // An exception while decoding the frame skips pingOk and ends in pingFail through the
          // catch below.
          mbusReceivedLongFrame = new MbusReceivedLongFrame(mbusResponse, mbusNetwork, this, false);
          setMbusMeterStatusDescription(mbusReceivedLongFrame.getStatus());
          setManufacturerStatusBit5(mbusReceivedLongFrame.getStatusBit5());
          setManufacturerStatusBit6(mbusReceivedLongFrame.getStatusBit6());
          setManufacturerStatusBit7(mbusReceivedLongFrame.getStatusBit7());
        }
        
        // pingOk is reached for any non-null response, whatever its length.
        pingOk();
      }
      else
      {
        // A null response from sendSync is reported as a timeout.
        pingFail("timeout");
      }
    }
    catch(Exception e)
    {
      // Any exception, including one from decoding the response, marks the ping failed with a
      // fixed cause. The exception itself is traced only when MbusToolkit tracing is on.
      pingFail("caught exception");
      if(MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("Error pinging device", e);
      }
    }
  }

  //////////////////////////////////////////////////////////
  // doResetDatalink
  //////////////////////////////////////////////////////////

  public final void doResetDatalink()
  {
    try
    {
      BAbstractMbusNetwork network = getMbusNetwork();
      // The data link reset goes to address 0 at the device's baud rate.
      MbusSndNkeMessage nkeMsg = new MbusSndNkeMessage(this, network, 0);
      nkeMsg.setMessageBaudRate(getBaudRate());
      network.sendSync(nkeMsg);
      // The network's initialisation delay, in seconds, is passed to the database only after the
      // reset has been sent. If the send throws, this step is skipped.
      network.getNetworkDatabase().initialiseDelay(network.getInitialisationDelay().getSeconds());
    }
    catch(Exception e)
    {
      // Errors are only traced, so the action completes without reporting a failure to the caller.
      if(MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("Error resetting data link", e);
      }
    }
  }

  //////////////////////////////////////////////////////////
  // doAlarmProtocol
  //////////////////////////////////////////////////////////

  public final void doAlarmProtocol()
  {
    try
    {
      BAbstractMbusNetwork network = getMbusNetwork();
      MbusReqUd1Message req1Msg = new MbusReqUd1Message(this, network);
      req1Msg.setMessageBaudRate(getBaudRate());
      // The response returned by sendSync is not used here.
      network.sendSync(req1Msg);
    }
    catch(Exception e)
    {
      if(MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("Error resetting data link", e);
      }
    }
  }

  //////////////////////////////////////////////////////////
  // doResetApplication
  //////////////////////////////////////////////////////////

  public final void doResetApplication()
  {
    try
    {
      MbusLongFrameMessage sendApplicationReset = new MbusLongFrameMessage();
      sendApplicationReset.setAField(getPrimaryAddress());
      // fcBitState is neither read nor changed by this action.
      sendApplicationReset.setCFieldNoFcb(67);
      // CI field for an application reset
      sendApplicationReset.setCiField(80);

      byte[] application = new byte[1];
      // The single data byte ORs the reset type's ordinal with the low four bits of
      // subTelegramNumber. For example, a subTelegramNumber of 21 (0x15) contributes 0x05 and -1
      // contributes 0x0F. The property itself is never range-checked.
      application[0] = (byte) (getApplicationResetType().getOrdinal() | (getSubTelegramNumber() & 0x0F));
      sendApplicationReset.setBytes(application);
      // The frame is sent synchronously; any exception is only traced.
      getMbusNetwork().sendSync(sendApplicationReset);
    }
    catch(Exception e)
    {
      if(MbusToolkit.isTraceOn())
      {
        MbusToolkit.trace("Error resetting appliance", e);
      }
    }
  }

  //////////////////////////////////////////////////////////
  // doRemoveFromDatabase
  //////////////////////////////////////////////////////////

  public final void doRemoveFromDatabase()
  {
    // Removes the database entry identified by the primary and secondary address; the component
    // itself stays in place.
    getMbusNetwork().getNetworkDatabase().removeDevice(getPrimaryAddress(), getSecondaryAddress());
  }

  //////////////////////////////////////////////////////////
  // doAssignAddress
  //////////////////////////////////////////////////////////

  public final void doAssignAddress(BInteger newAddress)
  {
    BAbstractMbusNetwork network = getMbusNetwork();
    // The action's facets give a 0 to 250 range for the new address. Once submitted the job runs
    // on its own, so this action returns before the address is assigned.
    BMbusAssignAddressJob job = new BMbusAssignAddressJob(network, newAddress.getInt(), this);
    job.submit(null);
  }

}
