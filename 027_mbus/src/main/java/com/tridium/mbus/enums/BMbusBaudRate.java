package com.tridium.mbus.enums;

import javax.baja.serial.BBaudRate;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The baud rates of the M-Bus: the ordinal is the rate, so a value serves as the serial port's
 * baud rate too.
 */
public final class BMbusBaudRate
  extends BBaudRate
{
  public static final BMbusBaudRate baud300 = new BMbusBaudRate(300);
  public static final BMbusBaudRate baud600 = new BMbusBaudRate(600);
  public static final BMbusBaudRate baud1200 = new BMbusBaudRate(1200);
  public static final BMbusBaudRate baud2400 = new BMbusBaudRate(2400);
  public static final BMbusBaudRate baud4800 = new BMbusBaudRate(4800);
  public static final BMbusBaudRate baud9600 = new BMbusBaudRate(9600);
  public static final BMbusBaudRate baud19200 = new BMbusBaudRate(19200);
  public static final BMbusBaudRate baud38400 = new BMbusBaudRate(38400);

  public static BMbusBaudRate make(int baud) { return (BMbusBaudRate)baud300.getRange().get(baud); }

  /**
   * The CI field that switches a meter to this rate: 0xB8 for 300 baud up to 0xBF for 38400.
   */
  public int getMbusCommsBaudRate()
  {
    int[] ordinals = getRange().getOrdinals();
    int i = 0;
    while (ordinals[i] != getOrdinal()) i++;
    return 0xB8 + i;
  }

  private BMbusBaudRate(int baud) { super(baud); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMbusBaudRate.class);
}
