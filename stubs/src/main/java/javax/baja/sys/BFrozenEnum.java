// Stand-in for the host framework's simple values: an enum whose range is its class's static instances (tag = field name).
package javax.baja.sys;

public abstract class BFrozenEnum extends BEnum
{
  public static final Type TYPE = Sys.loadType(BFrozenEnum.class);

  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public BEnumRange getRange() { return BEnumRange.make(getType()); }

  public String getShortDisplayTag(Context cx) { return getDisplayTag(cx); }

  public String encodeToString() { return getTag(); }

  public BObject decodeFromString(String s) { return getRange().get(s); }

  public boolean equals(Object o) { return o == this || (o != null && o.getClass() == getClass() && ((BFrozenEnum)o).ordinal == ordinal); }

  public int hashCode() { return ordinal; }

  private final int ordinal;
}
