// Stand-in for the host framework's unit conversion (0 none, 1 metric, 2 English): the unit a value shows in; the stand-in unit database pairs no units, so each unit is its own.
package javax.baja.units;

public final class BUnitConversion
{
  public static BUnitConversion make(int ordinal) { return new BUnitConversion(); }

  private BUnitConversion() {}

  /** The unit of this conversion's system for values in the unit. */
  public BUnit getDesiredUnit(BUnit unit) { return unit; }
}
