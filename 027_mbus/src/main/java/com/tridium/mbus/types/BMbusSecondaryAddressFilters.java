package com.tridium.mbus.types;

import com.tridium.mbus.enums.BMbusDeviceTypeId;

import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BStruct;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Structure for the secondary address filters.
 *
 */
public final class BMbusSecondaryAddressFilters
  extends BStruct
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "manufacturer"

  /**
   * Slot for the {@code manufacturer} property.
   * @see #getManufacturer
   * @see #setManufacturer
   */
  public static final Property manufacturer = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(3)));
  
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

  //endregion Property "manufacturer"

  //region Property "deviceTypeId"

  /**
   * Slot for the {@code deviceTypeId} property.
   * @see #getDeviceTypeId
   * @see #setDeviceTypeId
   */
  public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.reserved, null);
  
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

  //endregion Property "deviceTypeId"

  //region Property "versionNumber"

  /**
   * Slot for the {@code versionNumber} property.
   * @see #getVersionNumber
   * @see #setVersionNumber
   */
  public static final Property versionNumber = newProperty(Flags.HIDDEN, 0, null);
  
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

  //endregion Property "versionNumber"

//region Type

  @Override
  public final Type getType() { return TYPE; }
  /**
   * Holds the parts of a secondary address used for filtering: manufacturer, device type and
   * version. The fieldWidth of 3 on manufacturer only sizes the editor and does not limit the
   * string length. An empty manufacturer, the reserved device type and version 0 are the defaults,
   * so a consumer must decide how to treat these values when matching.
   */
  public static final Type TYPE = Sys.loadType(BMbusSecondaryAddressFilters.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
