// Stand-in for the host framework's serial flow control modes, each with the bit the port's driver takes.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialFlowControlMode extends BFrozenEnum
{
  public static final int NONE = 0;
  public static final int RTS_CTS_ON_INPUT = 1;
  public static final int RTS_CTS_ON_OUTPUT = 2;
  public static final int XON_XOFF_ON_INPUT = 3;
  public static final int XON_XOFF_ON_OUTPUT = 4;

  public static final BSerialFlowControlMode none = new BSerialFlowControlMode(NONE);
  public static final BSerialFlowControlMode rtsCtsOnInput = new BSerialFlowControlMode(RTS_CTS_ON_INPUT);
  public static final BSerialFlowControlMode rtsCtsOnOutput = new BSerialFlowControlMode(RTS_CTS_ON_OUTPUT);
  public static final BSerialFlowControlMode xonXoffOnInput = new BSerialFlowControlMode(XON_XOFF_ON_INPUT);
  public static final BSerialFlowControlMode xonXoffOnOutput = new BSerialFlowControlMode(XON_XOFF_ON_OUTPUT);

  /** 0 for none, else one bit per mode. */
  public int getBits() { return getOrdinal() == NONE ? 0 : 1 << (getOrdinal() - 1); }

  private BSerialFlowControlMode(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialFlowControlMode.class);

  public static final BSerialFlowControlMode DEFAULT = none;
}
