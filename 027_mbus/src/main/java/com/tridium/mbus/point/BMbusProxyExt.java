package com.tridium.mbus.point;

import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusCommandCodes;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.enums.BMbusVifCodes;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.utils.MbusDataDecoderIEC870;

import javax.baja.driver.point.BReadWriteMode;
import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

  /**
  * MbusProxyExt has handlers for standard BPoint extension implementation.
  * including the pollgroup associated with this point.
  * The poll code getPollGroupCode(), involving the mode and the address,
  * creates the groups in which instances of this point can reside.
  */

public final class BMbusProxyExt
  extends
    BBasicProxyExt
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////
  /**
   * Slot for the <code>mbusUnit</code> property.
   * @see com.tridium.mbus.enums.BMbusUnit
   */
  public static final Property mbusUnit = newProperty(0, BMbusUnit.none,null);

  /**
   * Get the <code>mbusUnit</code> property.
   * @see com.tridium.mbus.enums.BMbusUnit
   */
  public final BMbusUnit getMbusUnit() { return (BMbusUnit)get(mbusUnit); }

  /**
   * Set the <code>mbusUnit</code> property.
   * @see com.tridium.mbus.enums.BMbusUnit
   */
  public final void setMbusUnit(BMbusUnit v) { set(mbusUnit, v, null); }
  /**
   * Slot for the <code>description</code> property.
   */
  public static final Property description = newProperty(0, "",null);

  /**
   * Get the <code>description</code> property.
   */
  public final String getDescription() { return getString(description); }

  /**
   * Set the <code>description</code> property.
   */
  public final void setDescription(String v) { setString(description, v, null); }
  /**
   * Slot for the <code>orthogonalDescription</code> property.
   * @see com.tridium.mbus.enums.BMbusOrthogonalDescription
   */
  public static final Property orthogonalDescription = newProperty(0, BMbusOrthogonalDescription.none,null);

  /**
   * Get the <code>orthogonalDescription</code> property.
   * @see com.tridium.mbus.enums.BMbusOrthogonalDescription
   */
  public final BMbusOrthogonalDescription getOrthogonalDescription() { return (BMbusOrthogonalDescription)get(orthogonalDescription); }

  /**
   * Set the <code>orthogonalDescription</code> property.
   * @see com.tridium.mbus.enums.BMbusOrthogonalDescription
   */
  public final void setOrthogonalDescription(BMbusOrthogonalDescription v) { set(orthogonalDescription, v, null); }
  /**
   * Slot for the <code>numberType</code> property.
   * @see com.tridium.mbus.enums.BMbusNumberType
   */
  public static final Property numberType = newProperty(0, BMbusNumberType.notKnown,null);

  /**
   * Get the <code>numberType</code> property.
   * @see com.tridium.mbus.enums.BMbusNumberType
   */
  public final BMbusNumberType getNumberType() { return (BMbusNumberType)get(numberType); }

  /**
   * Set the <code>numberType</code> property.
   * @see com.tridium.mbus.enums.BMbusNumberType
   */
  public final void setNumberType(BMbusNumberType v) { set(numberType, v, null); }
  /**
   * Slot for the <code>messageSlotNumber</code> property.
   */
  public static final Property messageSlotNumber = newProperty(0, 0,null);

  /**
   * Get the <code>messageSlotNumber</code> property.
   */
  public final int getMessageSlotNumber() { return getInt(messageSlotNumber); }

  /**
   * Set the <code>messageSlotNumber</code> property.
   */
  public final void setMessageSlotNumber(int v) { setInt(messageSlotNumber, v, null); }
  /**
   * Slot for the <code>recordNumber</code> property.
   */
  public static final Property recordNumber = newProperty(0, 0,null);

  /**
   * Get the <code>recordNumber</code> property.
   */
  public final int getRecordNumber() { return getInt(recordNumber); }

  /**
   * Set the <code>recordNumber</code> property.
   */
  public final void setRecordNumber(int v) { setInt(recordNumber, v, null); }
  /**
   * Slot for the <code>function</code> property.
   * @see com.tridium.mbus.enums.BMbusFunction
   */
  public static final Property function = newProperty(0, BMbusFunction.instantaneous,null);

  /**
   * Get the <code>function</code> property.
   * @see com.tridium.mbus.enums.BMbusFunction
   */
  public final BMbusFunction getFunction() { return (BMbusFunction)get(function); }

  /**
   * Set the <code>function</code> property.
   * @see com.tridium.mbus.enums.BMbusFunction
   */
  public final void setFunction(BMbusFunction v) { set(function, v, null); }
  /**
   * Slot for the <code>cycleNumber</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#setCycleNumber
   */
  public static final Property cycleNumber = newProperty(Flags.HIDDEN, 0, null);

  /**
   * Get the <code>cycleNumber</code> property.
   * This indicates which cycle number this point was read
   * during.
   * @see com.tridium.mbus.point.BMbusProxyExt#setCycleNumber
   */
  public final int getCycleNumber() { return getInt(cycleNumber); }

  /**
   * Set the <code>cycleNumber</code> property.
   * This indicates which cycle number this point was read
   * during.
   * @see com.tridium.mbus.point.BMbusProxyExt#getCycleNumber
   */
  public final void setCycleNumber(int v) { setInt(cycleNumber, v, null); }
  /**
   * Slot for the <code>storageNumber</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#setStorageNumber
   */
  public static final Property storageNumber = newProperty(Flags.HIDDEN, 0, null);

  /**
   * Get the <code>storageNumber</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#setStorageNumber
   */
  public final int getStorageNumber() { return getInt(storageNumber); }

  /**
   * Set the <code>storageNumber</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#getStorageNumber
   */
  public final void setStorageNumber(int v) { setInt(storageNumber, v, null); }

  /**
   * Slot for the <code>exponent</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#setExponent
   */
  public static final Property exponent = newProperty(0, 1, null);

  /**
   * Get the <code>exponent</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#setExponent
   */
  public final int getExponent() { return getInt(exponent); }

  /**
   * Set the <code>exponent</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#getExponent
   */
  public final void setExponent(int v) { setInt(exponent, v, null); }

  /**
   * Slot for the <code>manuSpecDefElementOrd</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#loadManuSpecData
   */
  public static final Property manuSpecDefElementOrd = newProperty(0, BOrd.NULL,BFacets.make("fieldEditor", BString.make("mbus:DualComponentOrdFE"),"parentType", BString.make("mbus:ManuSpecDef"),"childType", BString.make("mbus:ManuSpecDefElement")));

  /**
   * Get the <code>manuSpecDefElementOrd</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#loadManuSpecData
   */
  public final BOrd getManuSpecDefElementOrd() { return (BOrd)get(manuSpecDefElementOrd); }

  /**
   * Set the <code>manuSpecDefElementOrd</code> property.
   * @see com.tridium.mbus.point.BMbusProxyExt#loadManuSpecData
   */
  public final void setManuSpecDefElementOrd(BOrd v) { set(manuSpecDefElementOrd, v, null); }
  /**
   * Slot for the <code>mbusDifCode</code> property.
   * @see com.tridium.mbus.enums.BMbusCommandCodes
   */
  public static final Property mbusDifCode = newProperty(Flags.HIDDEN, BMbusCommandCodes.none,null);

  /**
   * Get the <code>mbusDifCode</code> property.
   * @see com.tridium.mbus.enums.BMbusCommandCodes
   */
  public final BMbusCommandCodes getMbusDifCode() { return (BMbusCommandCodes)get(mbusDifCode); }

  /**
   * Set the <code>mbusDifCode</code> property.
   * @see com.tridium.mbus.enums.BMbusCommandCodes
   */
  public final void setMbusDifCode(BMbusCommandCodes v) { set(mbusDifCode, v, null); }

  /**
   * Slot for the <code>mbusVifCode</code> property.
   * @see com.tridium.mbus.enums.BMbusVifCodes
   */
  public static final Property mbusVifCode = newProperty(Flags.HIDDEN, BMbusVifCodes.none,null);

  /**
   * Get the <code>mbusVifCode</code> property.
   * @see com.tridium.mbus.enums.BMbusVifCodes
   */
  public final BMbusVifCodes getMbusVifCode() { return (BMbusVifCodes)get(mbusVifCode); }

  /**
   * Set the <code>mbusVifCode</code> property.
   * @see com.tridium.mbus.enums.BMbusVifCodes
   */
  public final void setMbusVifCode(BMbusVifCodes v) { set(mbusVifCode, v, null); }

  /**
   * Slot for the <code>deviceMode</code> property.
   * This is the device readout mode for this point.
   */
  public static final Property deviceMode = newProperty(Flags.READONLY, 0,BFacets.make(BFacets.FIELD_WIDTH, BInteger.make(2)));

  /**
   * Get the <code>deviceMode</code> property.
   * This is the device readout mode for this point.
   */
  public final int getDeviceMode() { return getInt(deviceMode); }

  /**
   * Set the <code>deviceMode</code> property.
   * This is the device readout mode for this point.
   */
  public final void setDeviceMode(int v) { setInt(deviceMode, v, null); }
  /**
   * Slot for the <code>loadManuSpecData</code> action.
   * @see com.tridium.mbus.point.BMbusProxyExt#loadManuSpecData()
   * @see com.tridium.mbus.point.BMbusProxyExt#doLoadManuSpecData
   */
  public static final Action loadManuSpecData = newAction(0, null);

  /**
   * Invoke the <code>loadManuSpecData</code> action.
   * @see com.tridium.mbus.point.BMbusProxyExt#loadManuSpecData
   * @see com.tridium.mbus.point.BMbusProxyExt#doLoadManuSpecData
   */
  public final void loadManuSpecData() { invoke(loadManuSpecData, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public final Type getType() { return TYPE; }

  /**
   * These casts throw ClassCastException if the extension sits under another network, device or
   * device ext type.
   */
  public final BAbstractMbusNetwork getMbusNetwork()  {  return (BAbstractMbusNetwork)getNetwork();  }
  public final BMbusDevice          getMbusDevice()   {  return ( BMbusDevice         )getDevice();   }
  public final BMbusPointDeviceExt  getMbusPointDeviceExt(){
    return ((BMbusPointDeviceExt)getDeviceExt());
  }

////////////////////////////////////////////////////////////////
// BPoint Framework methods
////////////////////////////////////////////////////////////////
  public final void started() throws Exception{
    // The framework start runs first, so the flag changes below apply to a started component.
    super.started();
    // Device facets are always hidden. The constructor also makes them read-only.
    setFlags(deviceFacets, Flags.HIDDEN);
    // A writable point hides the read-side record selection and shows the DIF/VIF codes and the
    // write value.
    if(getParentPoint().isWritablePoint())
    {
      setFlags(this.conversion, Flags.HIDDEN);
      setFlags(this.tuningPolicyName, Flags.HIDDEN);
      setFlags(this.mbusUnit, Flags.HIDDEN);
      setFlags(this.description, Flags.HIDDEN);
      setFlags(this.orthogonalDescription, Flags.HIDDEN);
      setFlags(this.numberType, Flags.HIDDEN);
      setFlags(this.messageSlotNumber, Flags.HIDDEN);
      setFlags(this.recordNumber, Flags.HIDDEN);
      setFlags(this.function, Flags.HIDDEN);
      setFlags(this.manuSpecDefElementOrd, Flags.HIDDEN);
      setFlags(this.mbusDifCode,0);
      setFlags(this.mbusVifCode, 0);
      setFlags(this.writeValue, 0);
      setFlags(this.readValue, Flags.HIDDEN);
    }
    else
    {
      // A negative exponent gives its magnitude as decimal places: exponent -3 gives 3 places.
      // Zero or positive gives 0.
      int decimalPlaces  = 0;
      if(getExponent() < 0){
        decimalPlaces = 0 - getExponent();
      }
      setDeviceFacets(BFacets.makeNumeric (BMbusUnit.getNiagaraUnits (this.getMbusUnit()), decimalPlaces));
      setFlags(this.conversion, 0);
      setFlags(this.tuningPolicyName, 0);
      setFlags(this.function, Flags.READONLY);
      setFlags(this.manuSpecDefElementOrd, 0);
      setFlags(this.mbusDifCode,Flags.HIDDEN);
      setFlags(this.mbusVifCode, Flags.HIDDEN);
      setFlags(this.writeValue,Flags.HIDDEN);
      setFlags(this.readValue, 0);
      // A manufacturer element defines its own decoding, so the sorted-record fields are only
      // shown without one.
      if(getManuSpecDefElementOrd().isNull()){
        setFlags(this.mbusUnit, Flags.READONLY);
        setFlags(this.description, Flags.READONLY);
        setFlags(this.orthogonalDescription, Flags.READONLY);
        setFlags(this.numberType, Flags.READONLY);
        setFlags(this.messageSlotNumber, Flags.READONLY);
        setFlags(this.recordNumber, Flags.READONLY);
        setFlags(this.function, Flags.READONLY);
      }
      else{
        setFlags(this.mbusUnit, Flags.HIDDEN);
        setFlags(this.description, Flags.HIDDEN);
        setFlags(this.orthogonalDescription, Flags.HIDDEN);
        setFlags(this.numberType, Flags.HIDDEN);
        setFlags(this.messageSlotNumber, Flags.HIDDEN);
        setFlags(this.recordNumber, Flags.HIDDEN);
      }
    }
    // This runs after the flags above and sets the record-field flags again according to the ord
    // and writability. It also reports an ord that does not resolve.
    loadManuSpecData();
  }

  public final void changed(Property property, Context context)
  {
    // Changes made before the component runs are handled by the load in started().
    if(isRunning()){
      if(property == manuSpecDefElementOrd)
        loadManuSpecData();
    }
    super.changed(property, context);
  }

  /**
   * A successful resolve does not clear an earlier readFail. Only the next poll result replaces
   * it.
   */
  public final void doLoadManuSpecData() throws Exception{
    BOrd ord = getManuSpecDefElementOrd();
    if(ord.isNull()){
      if(getParentPoint().isWritablePoint())
      {
        setFlags(this.mbusUnit, Flags.HIDDEN);
        setFlags(this.description, Flags.HIDDEN);
        setFlags(this.orthogonalDescription, Flags.HIDDEN);
        setFlags(this.numberType, Flags.HIDDEN);
        setFlags(this.messageSlotNumber, Flags.HIDDEN);
        setFlags(this.recordNumber, Flags.HIDDEN);
        setFlags(this.function, Flags.HIDDEN);
      }
      else
      {
        setFlags(this.mbusUnit, Flags.READONLY);
        setFlags(this.description, Flags.READONLY);
        setFlags(this.orthogonalDescription, Flags.READONLY);
        setFlags(this.numberType, Flags.READONLY);
        setFlags(this.messageSlotNumber, Flags.READONLY);
        setFlags(this.recordNumber, Flags.READONLY);
        setFlags(this.function, Flags.READONLY);
      }
    }
    else{
      // The function flag is left unchanged on this branch.
      setFlags(this.mbusUnit, Flags.HIDDEN);
      setFlags(this.description, Flags.HIDDEN);
      setFlags(this.orthogonalDescription, Flags.HIDDEN);
      setFlags(this.numberType, Flags.HIDDEN);
      setFlags(this.messageSlotNumber, Flags.HIDDEN);
      setFlags(this.recordNumber, Flags.HIDDEN);
      try{
        BManuSpecDefElement mSpec = (BManuSpecDefElement)ord.get(getMbusNetwork());
        // A null result and a resolve exception each mark the point failed, with different
        // messages.
        if(mSpec == null) {
          this.readFail("Manufacturer Specific Data Ord not set up");
        }
      }
      catch(Exception e){
        this.readFail("Failed to resolve Manufacturer Specific Data");
      }
    }
  }

  public final Type getDeviceExtType() { return BMbusPointDeviceExt.TYPE; }

  /**
   * Every point reports readWrite. doWrite only acts when the parent point is writable.
   */
  public final BReadWriteMode getMode()  { return  BReadWriteMode.readWrite; }

  public final Object getPollGroupCode(){
    BMbusDevice dev=(BMbusDevice)getDevice();
    // the device mode separates points of one device into different poll groups
    String deviceModeSuffix = new Integer(getDeviceMode()*500).toString();

    if(dev.getAddressMode().equals(BMbusAddressing.primary)){
        return (new Integer(dev.getPrimaryAddress()).toString())+"_"+deviceModeSuffix;
    }
    // secondaryExtended adds the fabrication number to the secondary address before the mode
    // suffix.
    if(dev.getAddressMode().equals(BMbusAddressing.secondary))
      return dev.getSecondaryAddress()+deviceModeSuffix;
    else
      return dev.getSecondaryAddress()+dev.getFabricationNumber()+deviceModeSuffix;
  }

  public final Type getPollGroupType()  {  return BMbusPollGroup.TYPE;  }

  public final BPollFrequency getPollFrequency() {
    return getMbusDevice().getPollFrequency();
  }

  public final void doWrite(BStatusValue value){
    if(getParentPoint().isWritablePoint())
    {
      // A null result means the value could not be encoded for the selected DIF code. The write
      // then fails below.
      byte[] baUValue= MbusDataDecoderIEC870.encode(value, this.getMbusDifCode());
      byte baReturn[] = null;
      if(baUValue != null){
        // DIF codes up to 14 get the DIF and VIF bytes prepended
        if(getMbusDifCode().getOrdinal() > 14){
          baReturn = baUValue;
        }
        else{
          baReturn = new byte[baUValue.length + 2];
          for(int cnt = 0; cnt < baUValue.length; cnt++){
            baReturn[cnt + 2] = baUValue[cnt];
          }
          baReturn[0] = (byte)(getMbusDifCode().getOrdinal());
          baReturn[1] = (byte)(getMbusVifCode().getOrdinal());
        }
      }
      // baReturn is set whenever baUValue is, so this test depends only on the encode result.
      if(baUValue != null && baReturn != null)
      {
        BAbstractMbusNetwork network = getMbusDevice().getMbusNetwork();
        MbusSndUdMessage wMsg = new MbusSndUdMessage(getMbusDevice(), network, baReturn);
        // writeOk only when the meter acknowledges the frame.
        MbusResponseMessage rsp = (MbusResponseMessage)network.sendSync(wMsg);
        if(rsp != null && rsp.getSuccessfulResponse())
          writeOk((BStatusValue)value);
        else
          this.writeFail("No acknowledgement from the meter");
      }
      else
      {
        this.writeFail("Incorrect MBusDifCode or MBusVifCode Selection");
      }
    }
  }

  /**
   * Device facets are read-only from construction, before started() also hides them.
   */
  public BMbusProxyExt() { setFlags(deviceFacets, Flags.READONLY); }
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BMbusProxyExt.class);


////////////////////////////////////////////////////////////////
// Generic static class method.
////////////////////////////////////////////////////////////////

  static Class class_(String className, boolean array)
  {
    // When array is false, the named class's component type is returned. For a class that is not
    // an array this is null. A missing class becomes NoClassDefFoundError.
    Class c;
    try
    {
      c = Class.forName(className);
      if(!array)  c = c.getComponentType();
    }
    catch(ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
    return c;
  }
}
