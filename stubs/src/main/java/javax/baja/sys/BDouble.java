// Stand-in for the host framework's simple values: a double.
package javax.baja.sys;

public final class BDouble extends BNumber
  implements javax.baja.data.BIDataValue
{
  public static BDouble make(String s) { return make(decode(s)); }
  public static BDouble make(double d) { return d == 0 && 1 / d > 0 ? DEFAULT : new BDouble(d); }

  private BDouble(double d) { this.d = d; }

  public double getDouble() { return d; }

  /** "nan", "+inf", "-inf" or the plain number. */
  public static String encode(double d)
  {
    if (Double.isNaN(d)) return "nan";
    if (d == Double.POSITIVE_INFINITY) return "+inf";
    if (d == Double.NEGATIVE_INFINITY) return "-inf";
    return Double.toString(d);
  }

  public static double decode(String s)
  {
    s = s.trim();
    if (s.equals("nan")) return Double.NaN;
    if (s.equals("+inf")) return Double.POSITIVE_INFINITY;
    if (s.equals("-inf")) return Double.NEGATIVE_INFINITY;
    return Double.parseDouble(s);
  }

  /** Equal values, with NaN equal to NaN. */
  public static boolean equals(double a, double b) { return Double.compare(a, b) == 0 || a == b; }

  public String encodeToString() { return encode(d); }
  public BObject decodeFromString(String s) { return make(decode(s)); }

  public static final BDouble DEFAULT = new BDouble(0);
  public static final BDouble POSITIVE_INFINITY = new BDouble(Double.POSITIVE_INFINITY);
  public static final BDouble NEGATIVE_INFINITY = new BDouble(Double.NEGATIVE_INFINITY);

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDouble.class);

  private final double d;
}
