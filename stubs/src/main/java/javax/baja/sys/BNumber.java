// Stand-in for the host framework's simple values: a number.
package javax.baja.sys;

public abstract class BNumber extends BSimple implements BIComparable
{
  public static final Type TYPE = Sys.loadType(BNumber.class);

  public abstract double getDouble();
  public int compareTo(Object o) { return Double.compare(getDouble(), ((BNumber)o).getDouble()); }
  public int getInt() { return (int)getDouble(); }
  public long getLong() { return (long)getDouble(); }
  public float getFloat() { return (float)getDouble(); }
}
