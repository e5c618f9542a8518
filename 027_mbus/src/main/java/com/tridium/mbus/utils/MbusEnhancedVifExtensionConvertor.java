package com.tridium.mbus.utils;

import com.tridium.mbus.enums.BMbusOrthogonalDescription;

/**
 * The combinable (orthogonal) VIFE table of EN 13757-3: what an extension adds to the
 * description of a record.
 */
public final class MbusEnhancedVifExtensionConvertor
{
  /**
   * The description a VIFE (its low seven bits) adds. 0x7F marks manufacturer specific
   * extensions, whatever the next byte holds.
   */
  public static BMbusOrthogonalDescription getDescription(int vife, int next)
  {
    int c = vife & 0x7F;
    if (c == 0x7F) return BMbusOrthogonalDescription.manufacturerSpecific;
    if (c < 0x20) return BMbusOrthogonalDescription.errorCode;
    if (c < 0x40) return TABLE[c - 0x20];
    if (c == 0x40) return BMbusOrthogonalDescription.lowerLimit;
    if (c == 0x48) return BMbusOrthogonalDescription.upperLimit;
    if (c == 0x41) return BMbusOrthogonalDescription.lowerLimitExceeds;
    if (c == 0x49) return BMbusOrthogonalDescription.upperLimitExceeds;
    if (c < 0x48 && (c & 0x02) != 0) return BMbusOrthogonalDescription.dateOfLowerLimitExceed;
    if (c < 0x50 && (c & 0x02) != 0) return BMbusOrthogonalDescription.dateOfUpperLimitExceed;
    if (c >= 0x50 && c < 0x58) return BMbusOrthogonalDescription.durationOfLowerLimitExceed;
    if (c >= 0x58 && c < 0x60) return BMbusOrthogonalDescription.durationOfUpperLimitExceed;
    if (c >= 0x60 && c < 0x68) return BMbusOrthogonalDescription.durationOfValue;
    if (c >= 0x68 && c < 0x70 && (c & 0x02) != 0) return BMbusOrthogonalDescription.dateOfValue;
    if (c == 0x7E) return BMbusOrthogonalDescription.futureValue;
    return BMbusOrthogonalDescription.reserved;
  }

  /** Codes 0x20 to 0x3F. */
  private static final BMbusOrthogonalDescription[] TABLE =
  {
    BMbusOrthogonalDescription.perSecond, BMbusOrthogonalDescription.perMinute,
    BMbusOrthogonalDescription.perHour, BMbusOrthogonalDescription.perDay,
    BMbusOrthogonalDescription.perWeek, BMbusOrthogonalDescription.perMonth,
    BMbusOrthogonalDescription.perYear, BMbusOrthogonalDescription.perRevolution,
    BMbusOrthogonalDescription.incrementPerInputPulse, BMbusOrthogonalDescription.incrementPerInputPulse,
    BMbusOrthogonalDescription.incrementPerOutputPulse, BMbusOrthogonalDescription.incrementPerOutputPulse,
    BMbusOrthogonalDescription.perLitre, BMbusOrthogonalDescription.perCubicMeter,
    BMbusOrthogonalDescription.perKilogram, BMbusOrthogonalDescription.perKelvin,
    BMbusOrthogonalDescription.perKilowattHour, BMbusOrthogonalDescription.perGigajoule,
    BMbusOrthogonalDescription.perKilowatt, BMbusOrthogonalDescription.perKelvinLitre,
    BMbusOrthogonalDescription.perVolt, BMbusOrthogonalDescription.perAmpere,
    BMbusOrthogonalDescription.multipliedBySecond, BMbusOrthogonalDescription.multipliedBySecondPerVolt,
    BMbusOrthogonalDescription.multipliedBySecondPerAmpere, BMbusOrthogonalDescription.startDate,
    BMbusOrthogonalDescription.uncorrectedUnit, BMbusOrthogonalDescription.accumulationPositive,
    BMbusOrthogonalDescription.accumulationNegative, BMbusOrthogonalDescription.reserved,
    BMbusOrthogonalDescription.valueAtBaseConditions, BMbusOrthogonalDescription.obisDeclaration
  };
}
