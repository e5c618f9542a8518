// Stand-in for the host framework's serial baud rates.
package javax.baja.serial;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BSerialBaudRate extends BBaudRate
{
  public static final int BAUD1200 = 0;
  public static final int BAUD2400 = 1;
  public static final int BAUD4800 = 2;
  public static final int BAUD9600 = 3;
  public static final int BAUD19200 = 4;
  public static final int BAUD38400 = 5;
  public static final int BAUD57600 = 6;
  public static final int BAUD115200 = 7;
  public static final int BAUD76800 = 8;

  public static final BSerialBaudRate baud1200 = new BSerialBaudRate(BAUD1200);
  public static final BSerialBaudRate baud2400 = new BSerialBaudRate(BAUD2400);
  public static final BSerialBaudRate baud4800 = new BSerialBaudRate(BAUD4800);
  public static final BSerialBaudRate baud9600 = new BSerialBaudRate(BAUD9600);
  public static final BSerialBaudRate baud19200 = new BSerialBaudRate(BAUD19200);
  public static final BSerialBaudRate baud38400 = new BSerialBaudRate(BAUD38400);
  public static final BSerialBaudRate baud57600 = new BSerialBaudRate(BAUD57600);
  public static final BSerialBaudRate baud115200 = new BSerialBaudRate(BAUD115200);
  public static final BSerialBaudRate baud76800 = new BSerialBaudRate(BAUD76800);

  private BSerialBaudRate(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSerialBaudRate.class);

  public static final BSerialBaudRate DEFAULT = baud9600;
}
