package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.utils.MbusVifConvertor.Entry;

/**
 * The VIF extension table that follows a VIF of 0xFB (EN 13757-3): larger and non-metric units
 * of the primary table's quantities.
 */
public final class MbusExtendedIndicatorVifConvertor
{
  public static BMbusDescription getDescription(int code) { return lookup(code).description; }

  public static BMbusUnit getUnits(int code) { return lookup(code).unit; }

  public static int getValueExponent(int code) { return lookup(code).exponent; }

  private static Entry lookup(int code)
  {
    int c = code & 0x7F, n = c & 0x01, nn = c & 0x03;
    if (c < 0x02) return new Entry(BMbusDescription.energy, BMbusUnit.wattHours, n + 5);
    if (c == 0x08 || c == 0x09) return new Entry(BMbusDescription.energy, BMbusUnit.joules, n + 8);
    if (c == 0x10 || c == 0x11) return new Entry(BMbusDescription.volume, BMbusUnit.cubicMeters, n + 2);
    if (c == 0x18 || c == 0x19) return new Entry(BMbusDescription.mass, BMbusUnit.kilograms, n + 5);
    if (c == 0x21) return new Entry(BMbusDescription.volume, BMbusUnit.cubicFeet, -1);
    if (c == 0x22 || c == 0x23) return new Entry(BMbusDescription.volume, BMbusUnit.usGallons, n - 1);
    if (c == 0x24) return new Entry(BMbusDescription.volumeFlow, BMbusUnit.usGallonsPerMinute, -3);
    if (c == 0x25) return new Entry(BMbusDescription.volumeFlow, BMbusUnit.usGallonsPerMinute, 0);
    if (c == 0x26) return new Entry(BMbusDescription.volumeFlow, BMbusUnit.usGallonsPerHour, 0);
    if (c == 0x28 || c == 0x29) return new Entry(BMbusDescription.power, BMbusUnit.watts, n + 5);
    if (c == 0x30 || c == 0x31) return new Entry(BMbusDescription.power, BMbusUnit.joulesPerHour, n + 8);
    if (c >= 0x58 && c < 0x5C) return new Entry(BMbusDescription.flowTemperature, BMbusUnit.degreesFahrenheit, nn - 3);
    if (c >= 0x5C && c < 0x60) return new Entry(BMbusDescription.returnTemperature, BMbusUnit.degreesFahrenheit, nn - 3);
    if (c >= 0x60 && c < 0x64) return new Entry(BMbusDescription.temperatureDifference, BMbusUnit.degreesFahrenheit, nn - 3);
    if (c >= 0x64 && c < 0x68) return new Entry(BMbusDescription.externalTemperature, BMbusUnit.degreesFahrenheit, nn - 3);
    if (c >= 0x70 && c < 0x74) return new Entry(BMbusDescription.temperatureLimit, BMbusUnit.degreesFahrenheit, nn - 3);
    if (c >= 0x74 && c < 0x78) return new Entry(BMbusDescription.temperatureLimit, BMbusUnit.degreesCelsius, nn - 3);
    if (c >= 0x78) return new Entry(BMbusDescription.cumulativeCountMaxPower, BMbusUnit.watts, (c & 0x07) - 3);
    return new Entry(BMbusDescription.reserved, BMbusUnit.none, 0);
  }
}
