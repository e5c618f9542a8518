// Stand-in for the host framework's baud rate: the kind of enum a serial port's speed is.
package javax.baja.serial;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BBaudRate extends BFrozenEnum
{
  protected BBaudRate(int ordinal) { super(ordinal); }

  public static final Type TYPE = Sys.loadType(BBaudRate.class);
}
