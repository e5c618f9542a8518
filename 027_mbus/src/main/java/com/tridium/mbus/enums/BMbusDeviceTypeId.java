package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The medium (device type) of a meter as its secondary address and header carry it: the ordinal
 * is the medium code. Reserved codes are all {@link #reserved}, whose ordinal 0xFF is the
 * wildcard of a secondary address search.
 */
public final class BMbusDeviceTypeId
  extends BFrozenEnum
{
  public static final BMbusDeviceTypeId other = new BMbusDeviceTypeId(0x00);
  public static final BMbusDeviceTypeId oil = new BMbusDeviceTypeId(0x01);
  public static final BMbusDeviceTypeId electricity = new BMbusDeviceTypeId(0x02);
  public static final BMbusDeviceTypeId gas = new BMbusDeviceTypeId(0x03);
  public static final BMbusDeviceTypeId heatOutlet = new BMbusDeviceTypeId(0x04);
  public static final BMbusDeviceTypeId steam = new BMbusDeviceTypeId(0x05);
  public static final BMbusDeviceTypeId hotWater = new BMbusDeviceTypeId(0x06);
  public static final BMbusDeviceTypeId water = new BMbusDeviceTypeId(0x07);
  public static final BMbusDeviceTypeId heatCostAllocator = new BMbusDeviceTypeId(0x08);
  public static final BMbusDeviceTypeId compressedAir = new BMbusDeviceTypeId(0x09);
  public static final BMbusDeviceTypeId coolingOutlet = new BMbusDeviceTypeId(0x0A);
  public static final BMbusDeviceTypeId coolingInlet = new BMbusDeviceTypeId(0x0B);
  public static final BMbusDeviceTypeId heatInlet = new BMbusDeviceTypeId(0x0C);
  public static final BMbusDeviceTypeId heatCooling = new BMbusDeviceTypeId(0x0D);
  public static final BMbusDeviceTypeId busSystem = new BMbusDeviceTypeId(0x0E);
  public static final BMbusDeviceTypeId unknownMedium = new BMbusDeviceTypeId(0x0F);
  public static final BMbusDeviceTypeId hotWater90 = new BMbusDeviceTypeId(0x15);
  public static final BMbusDeviceTypeId coldWater = new BMbusDeviceTypeId(0x16);
  public static final BMbusDeviceTypeId dualWater = new BMbusDeviceTypeId(0x17);
  public static final BMbusDeviceTypeId pressure = new BMbusDeviceTypeId(0x18);
  public static final BMbusDeviceTypeId adConverter = new BMbusDeviceTypeId(0x19);
  public static final BMbusDeviceTypeId reserved = new BMbusDeviceTypeId(0xFF);

  /** The medium of this code; a reserved code gives {@link #reserved}. */
  public static BMbusDeviceTypeId make(int code)
  {
    return other.getRange().isOrdinal(code) ? (BMbusDeviceTypeId)other.getRange().get(code) : reserved;
  }

  private BMbusDeviceTypeId(int code) { super(code); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDeviceTypeId.class);
}
