// Stand-in for the host framework's simple values: a float.
package javax.baja.sys;

public final class BFloat extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static BFloat make(float f) { return f == 0 && 1 / f > 0 ? DEFAULT : new BFloat(f); }

  private BFloat(float f) { this.f = f; }

  public float getFloat() { return f; }
  public double getDouble() { return f; }

  public String encodeToString() { return BDouble.encode(f); }
  public BObject decodeFromString(String s) { return make((float)BDouble.decode(s)); }

  public static final BFloat DEFAULT = new BFloat(0);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFloat.class);

  private final float f;
}
