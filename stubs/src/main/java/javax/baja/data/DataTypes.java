// Stand-in for the host framework's data types: the simple "baja" types a facet value can take, each with a one-letter symbol.
package javax.baja.data;

import javax.baja.sys.*;
import javax.baja.units.BUnit;

public final class DataTypes
{
  public static Type[] getTypes() { return TYPES.clone(); }

  /** The type of the symbol, or null. */
  public static Type getBySymbol(char symbol)
  {
    int i = SYMBOLS.indexOf(symbol);
    return i < 0 ? null : TYPES[i];
  }

  private static final String SYMBOLS = "bilfdsaruE";
  private static final Type[] TYPES = { BBoolean.TYPE, BInteger.TYPE, BLong.TYPE, BFloat.TYPE, BDouble.TYPE,
    BString.TYPE, BAbsTime.TYPE, BRelTime.TYPE, BUnit.TYPE, BEnumRange.TYPE };
}
