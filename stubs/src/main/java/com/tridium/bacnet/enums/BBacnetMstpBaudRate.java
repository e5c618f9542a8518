// Stand-in for the host BACnet driver's MS/TP baud rates.
package com.tridium.bacnet.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetMstpBaudRate extends BFrozenEnum
{
  public static final int BAUD_9600 = 0;
  public static final int BAUD_19200 = 1;
  public static final int BAUD_38400 = 2;
  public static final int BAUD_76800 = 3;

  public static final BBacnetMstpBaudRate baud_9600 = new BBacnetMstpBaudRate(BAUD_9600);
  public static final BBacnetMstpBaudRate baud_19200 = new BBacnetMstpBaudRate(BAUD_19200);
  public static final BBacnetMstpBaudRate baud_38400 = new BBacnetMstpBaudRate(BAUD_38400);
  public static final BBacnetMstpBaudRate baud_76800 = new BBacnetMstpBaudRate(BAUD_76800);

  public static final BBacnetMstpBaudRate DEFAULT = baud_38400;

  private BBacnetMstpBaudRate(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetMstpBaudRate.class);
}
