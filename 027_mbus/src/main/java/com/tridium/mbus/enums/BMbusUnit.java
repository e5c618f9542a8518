package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * The units of M-Bus values, as the VIF tables give them. A value is in the unit times ten to its
 * record's exponent.
 */
public final class BMbusUnit
  extends BFrozenEnum
{
  public static final BMbusUnit none = new BMbusUnit(0);
  public static final BMbusUnit seconds = new BMbusUnit(1);
  public static final BMbusUnit minutes = new BMbusUnit(2);
  public static final BMbusUnit hours = new BMbusUnit(3);
  public static final BMbusUnit days = new BMbusUnit(4);
  public static final BMbusUnit months = new BMbusUnit(5);
  public static final BMbusUnit years = new BMbusUnit(6);
  public static final BMbusUnit wattHours = new BMbusUnit(7);
  public static final BMbusUnit joules = new BMbusUnit(8);
  public static final BMbusUnit cubicMeters = new BMbusUnit(9);
  public static final BMbusUnit kilograms = new BMbusUnit(10);
  public static final BMbusUnit watts = new BMbusUnit(11);
  public static final BMbusUnit joulesPerHour = new BMbusUnit(12);
  public static final BMbusUnit cubicMetersPerHour = new BMbusUnit(13);
  public static final BMbusUnit cubicMetersPerMinute = new BMbusUnit(14);
  public static final BMbusUnit cubicMetersPerSecond = new BMbusUnit(15);
  public static final BMbusUnit kilogramsPerHour = new BMbusUnit(16);
  public static final BMbusUnit degreesCelsius = new BMbusUnit(17);
  public static final BMbusUnit kelvin = new BMbusUnit(18);
  public static final BMbusUnit bar = new BMbusUnit(19);
  public static final BMbusUnit volts = new BMbusUnit(20);
  public static final BMbusUnit amperes = new BMbusUnit(21);
  public static final BMbusUnit cubicFeet = new BMbusUnit(22);
  public static final BMbusUnit usGallons = new BMbusUnit(23);
  public static final BMbusUnit usGallonsPerMinute = new BMbusUnit(24);
  public static final BMbusUnit usGallonsPerHour = new BMbusUnit(25);
  public static final BMbusUnit degreesFahrenheit = new BMbusUnit(26);

  /** The host unit of a M-Bus unit; none has the null unit. */
  public static BUnit getNiagaraUnits(BMbusUnit unit)
  {
    return BUnit.getUnit(UNIT_NAMES[unit.getOrdinal()]);
  }

  private static final String[] UNIT_NAMES =
  {
    "null", "second", "minute", "hour", "day", "month", "year", "watt hour", "joule",
    "cubic meter", "kilogram", "watt", "joules per hour", "cubic meters per hour",
    "cubic meters per minute", "cubic meters per second", "kilograms per hour", "celsius",
    "kelvin", "bar", "volt", "ampere", "cubic feet", "gallon", "gallons per minute",
    "gallons per hour", "fahrenheit"
  };

  private BMbusUnit(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusUnit.class);
}
