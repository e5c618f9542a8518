// Stand-in for the host framework's unit database: finds units by name.
package javax.baja.units;

public final class UnitDatabase
{
  public static UnitDatabase getDefault() { return INSTANCE; }

  public static BUnit getUnit(String name) { return BUnit.getUnit(name); }

  private UnitDatabase() {}

  private static final UnitDatabase INSTANCE = new UnitDatabase();
}
