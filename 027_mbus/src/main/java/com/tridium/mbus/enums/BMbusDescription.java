package com.tridium.mbus.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * What a data record's value is, as its VIF says (the primary, 0xFD and 0xFB tables of
 * EN 13757-3). Records and points compare descriptions by their tags.
 */
public final class BMbusDescription
  extends BFrozenEnum
{
  public static final BMbusDescription none = new BMbusDescription(0);
  public static final BMbusDescription energy = new BMbusDescription(1);
  public static final BMbusDescription volume = new BMbusDescription(2);
  public static final BMbusDescription mass = new BMbusDescription(3);
  public static final BMbusDescription onTime = new BMbusDescription(4);
  public static final BMbusDescription operatingTime = new BMbusDescription(5);
  public static final BMbusDescription power = new BMbusDescription(6);
  public static final BMbusDescription volumeFlow = new BMbusDescription(7);
  public static final BMbusDescription volumeFlowExt = new BMbusDescription(8);
  public static final BMbusDescription massFlow = new BMbusDescription(9);
  public static final BMbusDescription flowTemperature = new BMbusDescription(10);
  public static final BMbusDescription returnTemperature = new BMbusDescription(11);
  public static final BMbusDescription temperatureDifference = new BMbusDescription(12);
  public static final BMbusDescription externalTemperature = new BMbusDescription(13);
  public static final BMbusDescription pressure = new BMbusDescription(14);
  public static final BMbusDescription date = new BMbusDescription(15);
  public static final BMbusDescription dateAndTime = new BMbusDescription(16);
  public static final BMbusDescription unitsForHca = new BMbusDescription(17);
  public static final BMbusDescription averagingDuration = new BMbusDescription(18);
  public static final BMbusDescription actualityDuration = new BMbusDescription(19);
  public static final BMbusDescription fabricationNumber = new BMbusDescription(20);
  public static final BMbusDescription enhancedIdentification = new BMbusDescription(21);
  public static final BMbusDescription busAddress = new BMbusDescription(22);
  public static final BMbusDescription credit = new BMbusDescription(23);
  public static final BMbusDescription debit = new BMbusDescription(24);
  public static final BMbusDescription accessNumber = new BMbusDescription(25);
  public static final BMbusDescription medium = new BMbusDescription(26);
  public static final BMbusDescription manufacturer = new BMbusDescription(27);
  public static final BMbusDescription parameterSetIdentification = new BMbusDescription(28);
  public static final BMbusDescription modelVersion = new BMbusDescription(29);
  public static final BMbusDescription hardwareVersion = new BMbusDescription(30);
  public static final BMbusDescription firmwareVersion = new BMbusDescription(31);
  public static final BMbusDescription softwareVersion = new BMbusDescription(32);
  public static final BMbusDescription customerLocation = new BMbusDescription(33);
  public static final BMbusDescription customer = new BMbusDescription(34);
  public static final BMbusDescription accessCodeUser = new BMbusDescription(35);
  public static final BMbusDescription accessCodeOperator = new BMbusDescription(36);
  public static final BMbusDescription accessCodeSystemOperator = new BMbusDescription(37);
  public static final BMbusDescription accessCodeDeveloper = new BMbusDescription(38);
  public static final BMbusDescription password = new BMbusDescription(39);
  public static final BMbusDescription errorFlags = new BMbusDescription(40);
  public static final BMbusDescription errorMask = new BMbusDescription(41);
  public static final BMbusDescription digitalOutput = new BMbusDescription(42);
  public static final BMbusDescription digitalInput = new BMbusDescription(43);
  public static final BMbusDescription baudRate = new BMbusDescription(44);
  public static final BMbusDescription responseDelayTime = new BMbusDescription(45);
  public static final BMbusDescription retry = new BMbusDescription(46);
  public static final BMbusDescription firstStorageNumber = new BMbusDescription(47);
  public static final BMbusDescription lastStorageNumber = new BMbusDescription(48);
  public static final BMbusDescription sizeOfStorageBlock = new BMbusDescription(49);
  public static final BMbusDescription storageInterval = new BMbusDescription(50);
  public static final BMbusDescription durationSinceLastReadout = new BMbusDescription(51);
  public static final BMbusDescription startOfTariff = new BMbusDescription(52);
  public static final BMbusDescription durationOfTariff = new BMbusDescription(53);
  public static final BMbusDescription periodOfTariff = new BMbusDescription(54);
  public static final BMbusDescription dimensionless = new BMbusDescription(55);
  public static final BMbusDescription voltage = new BMbusDescription(56);
  public static final BMbusDescription current = new BMbusDescription(57);
  public static final BMbusDescription resetCounter = new BMbusDescription(58);
  public static final BMbusDescription cumulationCounter = new BMbusDescription(59);
  public static final BMbusDescription controlSignal = new BMbusDescription(60);
  public static final BMbusDescription dayOfWeek = new BMbusDescription(61);
  public static final BMbusDescription weekNumber = new BMbusDescription(62);
  public static final BMbusDescription timePointOfDayChange = new BMbusDescription(63);
  public static final BMbusDescription stateOfParameterActivation = new BMbusDescription(64);
  public static final BMbusDescription specialSupplierInformation = new BMbusDescription(65);
  public static final BMbusDescription durationSinceLastCumulation = new BMbusDescription(66);
  public static final BMbusDescription operatingTimeBattery = new BMbusDescription(67);
  public static final BMbusDescription dateAndTimeOfBatteryChange = new BMbusDescription(68);
  public static final BMbusDescription temperatureLimit = new BMbusDescription(69);
  public static final BMbusDescription cumulativeCountMaxPower = new BMbusDescription(70);
  public static final BMbusDescription reserved = new BMbusDescription(71);

  private BMbusDescription(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusDescription.class);
}
