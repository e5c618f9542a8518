// Stand-in for the host framework's units: a named unit with its symbol.
package javax.baja.units;

import java.util.HashMap;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BUnit extends BSimple implements javax.baja.data.BIDataValue
{
  public static final BUnit NULL = new BUnit("null", "");
  public static final BUnit DEFAULT = NULL;

  /** The unit of this name (made on first use, symbol = name). */
  public static synchronized BUnit getUnit(String name)
  {
    if (name == null || name.equals("null")) return NULL;
    BUnit u = units.get(name);
    if (u == null) units.put(name, u = new BUnit(name, name));
    return u;
  }

  /** A new unit of that name and symbol; the dimension is not kept by this stand-in. */
  public static BUnit make(String name, String symbol, BDimension dimension) { return new BUnit(name, symbol); }
  public static BUnit make(String name, String symbol, BDimension dimension, double scale) { return make(name, symbol, dimension, scale, 0); }
  public static BUnit make(String name, String symbol, BDimension dimension, double scale, double offset)
  {
    BUnit u = new BUnit(name, symbol);
    u.scale = scale;
    u.offset = offset;
    return u;
  }

  private BUnit(String name, String symbol) { this.name = name; this.symbol = symbol; }

  public boolean isNull() { return this == NULL; }
  public String getUnitName() { return name; }
  public String getSymbol() { return symbol; }

  /** The value in this unit as a value in the other, through the base unit (value * scale + offset). */
  public double convertTo(BUnit to, double value)
  {
    if (to == this) return value;
    return (value * scale + offset - to.offset) / to.scale;
  }

  /** Whether the symbol goes before the value; this stand-in keeps no such units. */
  public boolean getIsPrefix() { return false; }

  public String encodeToString() { return name; }
  public BObject decodeFromString(String s) { return getUnit(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUnit.class);

  private static final HashMap<String, BUnit> units = new HashMap<>();
  private final String name;
  private final String symbol;
  private double scale = 1, offset;
}
