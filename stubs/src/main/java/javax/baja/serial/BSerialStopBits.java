// Stand-in for the host framework's serial stop bits.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialStopBits extends BFrozenEnum
{
  public static final int STOP_BIT1 = 0;
  public static final int STOP_BIT2 = 1;

  public static final BSerialStopBits stopBit1 = new BSerialStopBits(STOP_BIT1);
  public static final BSerialStopBits stopBit2 = new BSerialStopBits(STOP_BIT2);

  private BSerialStopBits(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialStopBits.class);

  public static final BSerialStopBits DEFAULT = stopBit1;
}
