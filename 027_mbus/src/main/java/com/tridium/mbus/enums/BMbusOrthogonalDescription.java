package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a VIF extension (the combinable VIFE table of EN 13757-3) adds to a record's
 * description.
 */
public final class BMbusOrthogonalDescription
  extends BFrozenEnum
{
  public static final BMbusOrthogonalDescription none = new BMbusOrthogonalDescription(0);
  public static final BMbusOrthogonalDescription errorCode = new BMbusOrthogonalDescription(1);
  public static final BMbusOrthogonalDescription perSecond = new BMbusOrthogonalDescription(2);
  public static final BMbusOrthogonalDescription perMinute = new BMbusOrthogonalDescription(3);
  public static final BMbusOrthogonalDescription perHour = new BMbusOrthogonalDescription(4);
  public static final BMbusOrthogonalDescription perDay = new BMbusOrthogonalDescription(5);
  public static final BMbusOrthogonalDescription perWeek = new BMbusOrthogonalDescription(6);
  public static final BMbusOrthogonalDescription perMonth = new BMbusOrthogonalDescription(7);
  public static final BMbusOrthogonalDescription perYear = new BMbusOrthogonalDescription(8);
  public static final BMbusOrthogonalDescription perRevolution = new BMbusOrthogonalDescription(9);
  public static final BMbusOrthogonalDescription incrementPerInputPulse = new BMbusOrthogonalDescription(10);
  public static final BMbusOrthogonalDescription incrementPerOutputPulse = new BMbusOrthogonalDescription(11);
  public static final BMbusOrthogonalDescription perLitre = new BMbusOrthogonalDescription(12);
  public static final BMbusOrthogonalDescription perCubicMeter = new BMbusOrthogonalDescription(13);
  public static final BMbusOrthogonalDescription perKilogram = new BMbusOrthogonalDescription(14);
  public static final BMbusOrthogonalDescription perKelvin = new BMbusOrthogonalDescription(15);
  public static final BMbusOrthogonalDescription perKilowattHour = new BMbusOrthogonalDescription(16);
  public static final BMbusOrthogonalDescription perGigajoule = new BMbusOrthogonalDescription(17);
  public static final BMbusOrthogonalDescription perKilowatt = new BMbusOrthogonalDescription(18);
  public static final BMbusOrthogonalDescription perKelvinLitre = new BMbusOrthogonalDescription(19);
  public static final BMbusOrthogonalDescription perVolt = new BMbusOrthogonalDescription(20);
  public static final BMbusOrthogonalDescription perAmpere = new BMbusOrthogonalDescription(21);
  public static final BMbusOrthogonalDescription multipliedBySecond = new BMbusOrthogonalDescription(22);
  public static final BMbusOrthogonalDescription multipliedBySecondPerVolt = new BMbusOrthogonalDescription(23);
  public static final BMbusOrthogonalDescription multipliedBySecondPerAmpere = new BMbusOrthogonalDescription(24);
  public static final BMbusOrthogonalDescription startDate = new BMbusOrthogonalDescription(25);
  public static final BMbusOrthogonalDescription uncorrectedUnit = new BMbusOrthogonalDescription(26);
  public static final BMbusOrthogonalDescription accumulationPositive = new BMbusOrthogonalDescription(27);
  public static final BMbusOrthogonalDescription accumulationNegative = new BMbusOrthogonalDescription(28);
  public static final BMbusOrthogonalDescription valueAtBaseConditions = new BMbusOrthogonalDescription(29);
  public static final BMbusOrthogonalDescription obisDeclaration = new BMbusOrthogonalDescription(30);
  public static final BMbusOrthogonalDescription lowerLimit = new BMbusOrthogonalDescription(31);
  public static final BMbusOrthogonalDescription upperLimit = new BMbusOrthogonalDescription(32);
  public static final BMbusOrthogonalDescription lowerLimitExceeds = new BMbusOrthogonalDescription(33);
  public static final BMbusOrthogonalDescription upperLimitExceeds = new BMbusOrthogonalDescription(34);
  public static final BMbusOrthogonalDescription dateOfLowerLimitExceed = new BMbusOrthogonalDescription(35);
  public static final BMbusOrthogonalDescription dateOfUpperLimitExceed = new BMbusOrthogonalDescription(36);
  public static final BMbusOrthogonalDescription durationOfLowerLimitExceed = new BMbusOrthogonalDescription(37);
  public static final BMbusOrthogonalDescription durationOfUpperLimitExceed = new BMbusOrthogonalDescription(38);
  public static final BMbusOrthogonalDescription durationOfValue = new BMbusOrthogonalDescription(39);
  public static final BMbusOrthogonalDescription dateOfValue = new BMbusOrthogonalDescription(40);
  public static final BMbusOrthogonalDescription futureValue = new BMbusOrthogonalDescription(41);
  public static final BMbusOrthogonalDescription manufacturerSpecific = new BMbusOrthogonalDescription(42);
  public static final BMbusOrthogonalDescription reserved = new BMbusOrthogonalDescription(43);

  private BMbusOrthogonalDescription(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusOrthogonalDescription.class);
}
