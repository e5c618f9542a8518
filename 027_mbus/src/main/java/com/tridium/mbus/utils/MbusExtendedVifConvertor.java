package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.utils.MbusVifConvertor.Entry;

/**
 * The VIF extension table that follows a VIF of 0xFD (EN 13757-3): the description, unit and
 * exponent of the code after it (its low seven bits).
 */
public final class MbusExtendedVifConvertor
{
  public static BMbusDescription getDescription(int code) { return lookup(code).description; }

  public static BMbusUnit getUnits(int code) { return lookup(code).unit; }

  public static int getValueExponent(int code) { return lookup(code).exponent; }

  private static Entry lookup(int code)
  {
    int c = code & 0x7F, nn = c & 0x03;
    if (c < 0x04) return new Entry(BMbusDescription.credit, BMbusUnit.none, nn - 3);
    if (c < 0x08) return new Entry(BMbusDescription.debit, BMbusUnit.none, nn - 3);
    if (c < 0x24) return new Entry(SINGLE[c - 0x08], BMbusUnit.none, 0);
    if (c < 0x28) return new Entry(BMbusDescription.storageInterval, MbusVifConvertor.TIME[nn], 0);
    if (c == 0x28) return new Entry(BMbusDescription.storageInterval, BMbusUnit.months, 0);
    if (c == 0x29) return new Entry(BMbusDescription.storageInterval, BMbusUnit.years, 0);
    if (c < 0x2C) return new Entry(BMbusDescription.reserved, BMbusUnit.none, 0);
    if (c < 0x30) return new Entry(BMbusDescription.durationSinceLastReadout, MbusVifConvertor.TIME[nn], 0);
    if (c == 0x30) return new Entry(BMbusDescription.startOfTariff, BMbusUnit.none, 0);
    if (c < 0x34) return new Entry(BMbusDescription.durationOfTariff, MbusVifConvertor.TIME[nn], 0);
    if (c < 0x38) return new Entry(BMbusDescription.periodOfTariff, MbusVifConvertor.TIME[nn], 0);
    if (c == 0x38) return new Entry(BMbusDescription.periodOfTariff, BMbusUnit.months, 0);
    if (c == 0x39) return new Entry(BMbusDescription.periodOfTariff, BMbusUnit.years, 0);
    if (c == 0x3A) return new Entry(BMbusDescription.dimensionless, BMbusUnit.none, 0);
    if (c < 0x40) return new Entry(BMbusDescription.reserved, BMbusUnit.none, 0);
    if (c < 0x50) return new Entry(BMbusDescription.voltage, BMbusUnit.volts, (c & 0x0F) - 9);
    if (c < 0x60) return new Entry(BMbusDescription.current, BMbusUnit.amperes, (c & 0x0F) - 12);
    if (c < 0x68) return new Entry(COUNTERS[c - 0x60], BMbusUnit.none, 0);
    if (c < 0x6C) return new Entry(BMbusDescription.durationSinceLastCumulation, LONG_TIME[nn], 0);
    if (c < 0x70) return new Entry(BMbusDescription.operatingTimeBattery, LONG_TIME[nn], 0);
    if (c == 0x70) return new Entry(BMbusDescription.dateAndTimeOfBatteryChange, BMbusUnit.none, 0);
    return new Entry(BMbusDescription.reserved, BMbusUnit.none, 0);
  }

  /** Codes 0x08 to 0x23, one description each. */
  private static final BMbusDescription[] SINGLE =
  {
    BMbusDescription.accessNumber, BMbusDescription.medium, BMbusDescription.manufacturer,
    BMbusDescription.parameterSetIdentification, BMbusDescription.modelVersion,
    BMbusDescription.hardwareVersion, BMbusDescription.firmwareVersion,
    BMbusDescription.softwareVersion, BMbusDescription.customerLocation, BMbusDescription.customer,
    BMbusDescription.accessCodeUser, BMbusDescription.accessCodeOperator,
    BMbusDescription.accessCodeSystemOperator, BMbusDescription.accessCodeDeveloper,
    BMbusDescription.password, BMbusDescription.errorFlags, BMbusDescription.errorMask,
    BMbusDescription.reserved, BMbusDescription.digitalOutput, BMbusDescription.digitalInput,
    BMbusDescription.baudRate, BMbusDescription.responseDelayTime, BMbusDescription.retry,
    BMbusDescription.reserved, BMbusDescription.firstStorageNumber,
    BMbusDescription.lastStorageNumber, BMbusDescription.sizeOfStorageBlock,
    BMbusDescription.reserved
  };

  /** Codes 0x60 to 0x67. */
  private static final BMbusDescription[] COUNTERS =
  {
    BMbusDescription.resetCounter, BMbusDescription.cumulationCounter,
    BMbusDescription.controlSignal, BMbusDescription.dayOfWeek, BMbusDescription.weekNumber,
    BMbusDescription.timePointOfDayChange, BMbusDescription.stateOfParameterActivation,
    BMbusDescription.specialSupplierInformation
  };

  /** The time units that the two low bits of codes 0x68 to 0x6F select. */
  private static final BMbusUnit[] LONG_TIME = { BMbusUnit.hours, BMbusUnit.days, BMbusUnit.months, BMbusUnit.years };
}
