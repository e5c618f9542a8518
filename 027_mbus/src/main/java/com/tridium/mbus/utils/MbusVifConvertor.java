package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusUnit;

/**
 * The primary VIF table of EN 13757-3: what a VIF (its low seven bits) describes, its unit, and
 * the power of ten the record's value is multiplied by. A code that comes again as an extension
 * (vife) is read from the same table.
 */
public final class MbusVifConvertor
{
  public static BMbusDescription getDescription(int vif, boolean vife) { return lookup(vif).description; }

  public static BMbusUnit getUnits(int vif, boolean vife) { return lookup(vif).unit; }

  public static int getValueExponent(int vif) { return lookup(vif).exponent; }

  private static Entry lookup(int vif)
  {
    int c = vif & 0x7F, n = c & 0x07, nn = c & 0x03;
    if (c < 0x08) return new Entry(BMbusDescription.energy, BMbusUnit.wattHours, n - 3);
    if (c < 0x10) return new Entry(BMbusDescription.energy, BMbusUnit.joules, n);
    if (c < 0x18) return new Entry(BMbusDescription.volume, BMbusUnit.cubicMeters, n - 6);
    if (c < 0x20) return new Entry(BMbusDescription.mass, BMbusUnit.kilograms, n - 3);
    if (c < 0x24) return new Entry(BMbusDescription.onTime, TIME[nn], 0);
    if (c < 0x28) return new Entry(BMbusDescription.operatingTime, TIME[nn], 0);
    if (c < 0x30) return new Entry(BMbusDescription.power, BMbusUnit.watts, n - 3);
    if (c < 0x38) return new Entry(BMbusDescription.power, BMbusUnit.joulesPerHour, n);
    if (c < 0x40) return new Entry(BMbusDescription.volumeFlow, BMbusUnit.cubicMetersPerHour, n - 6);
    if (c < 0x48) return new Entry(BMbusDescription.volumeFlowExt, BMbusUnit.cubicMetersPerMinute, n - 7);
    if (c < 0x50) return new Entry(BMbusDescription.volumeFlowExt, BMbusUnit.cubicMetersPerSecond, n - 9);
    if (c < 0x58) return new Entry(BMbusDescription.massFlow, BMbusUnit.kilogramsPerHour, n - 3);
    if (c < 0x5C) return new Entry(BMbusDescription.flowTemperature, BMbusUnit.degreesCelsius, nn - 3);
    if (c < 0x60) return new Entry(BMbusDescription.returnTemperature, BMbusUnit.degreesCelsius, nn - 3);
    if (c < 0x64) return new Entry(BMbusDescription.temperatureDifference, BMbusUnit.kelvin, nn - 3);
    if (c < 0x68) return new Entry(BMbusDescription.externalTemperature, BMbusUnit.degreesCelsius, nn - 3);
    if (c < 0x6C) return new Entry(BMbusDescription.pressure, BMbusUnit.bar, nn - 3);
    if (c == 0x6C) return new Entry(BMbusDescription.date, BMbusUnit.none, 0);
    if (c == 0x6D) return new Entry(BMbusDescription.dateAndTime, BMbusUnit.none, 0);
    if (c == 0x6E) return new Entry(BMbusDescription.unitsForHca, BMbusUnit.none, 0);
    if (c == 0x6F) return new Entry(BMbusDescription.reserved, BMbusUnit.none, 0);
    if (c < 0x74) return new Entry(BMbusDescription.averagingDuration, TIME[nn], 0);
    if (c < 0x78) return new Entry(BMbusDescription.actualityDuration, TIME[nn], 0);
    if (c == 0x78) return new Entry(BMbusDescription.fabricationNumber, BMbusUnit.none, 0);
    if (c == 0x79) return new Entry(BMbusDescription.enhancedIdentification, BMbusUnit.none, 0);
    if (c == 0x7A) return new Entry(BMbusDescription.busAddress, BMbusUnit.none, 0);
    return new Entry(BMbusDescription.none, BMbusUnit.none, 0);
  }

  /** The time units that the two low bits of a duration code select. */
  static final BMbusUnit[] TIME = { BMbusUnit.seconds, BMbusUnit.minutes, BMbusUnit.hours, BMbusUnit.days };

  /** One row of a VIF table. */
  static final class Entry
  {
    Entry(BMbusDescription description, BMbusUnit unit, int exponent)
    {
      this.description = description;
      this.unit = unit;
      this.exponent = exponent;
    }

    final BMbusDescription description;
    final BMbusUnit unit;
    final int exponent;
  }
}
