// Stand-in for the host framework's serial data bits per character.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialDataBits extends BFrozenEnum
{
  public static final int DATA_BITS5 = 0;
  public static final int DATA_BITS6 = 1;
  public static final int DATA_BITS7 = 2;
  public static final int DATA_BITS8 = 3;

  public static final BSerialDataBits dataBits5 = new BSerialDataBits(DATA_BITS5);
  public static final BSerialDataBits dataBits6 = new BSerialDataBits(DATA_BITS6);
  public static final BSerialDataBits dataBits7 = new BSerialDataBits(DATA_BITS7);
  public static final BSerialDataBits dataBits8 = new BSerialDataBits(DATA_BITS8);

  private BSerialDataBits(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialDataBits.class);

  public static final BSerialDataBits DEFAULT = dataBits8;
}
