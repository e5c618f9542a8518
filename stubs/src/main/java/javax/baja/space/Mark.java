// Stand-in for the host framework's marks: the objects picked by copy or drag, with their ords, and the mark last set.
package javax.baja.space;

import javax.baja.naming.BOrd;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;

public class Mark
{
  public Mark(BObject[] values, BOrd[] ords)
  {
    this.values = values;
    this.ords = ords;
  }

  public Mark(BComponent component) { this(new BObject[] { component }, new BOrd[] { component.getNavOrd() }); }

  /** A mark of the object (a component or a file) under the name. */
  public Mark(BObject value, String name) { this(new BObject[] { value }, new BOrd[] { ordOf(value) }); names = new String[] { name }; }

  public Mark(BObject value) { this(new BObject[] { value }, new BOrd[] { ordOf(value) }); }

  public Mark(BObject[] values) { this(values, ords(values)); }

  /** A mark of the objects (components or files) under the names, in the same order. */
  public Mark(BObject[] values, String[] names) { this(values, ords(values)); this.names = names; }

  private static BOrd ordOf(BObject v) { return v instanceof javax.baja.nav.BINavNode ? ((javax.baja.nav.BINavNode)v).getNavOrd() : BOrd.NULL; }

  private static BOrd[] ords(BObject[] v) { BOrd[] o = new BOrd[v.length]; for (int i=0; i<v.length; ++i) o[i] = ordOf(v[i]); return o; }

  public int size() { return values.length; }
  public BObject getValue(int i) { return values[i]; }

  /** The values copied into the array given (grown when too short). */
  public Object[] getValues(Object[] a)
  {
    if (a.length < values.length) a = (Object[])java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), values.length);
    System.arraycopy(values, 0, a, 0, values.length);
    return a;
  }

  /** The names of the values: those given, else their nav names. */
  public String[] getNames()
  {
    if (names != null) return names.clone();
    String[] n = new String[values.length];
    for (int i=0; i<n.length; ++i) n[i] = values[i] instanceof javax.baja.nav.BINavNode ? ((javax.baja.nav.BINavNode)values[i]).getNavName() : String.valueOf(values[i]);
    return n;
  }

  public boolean areAllValuesComponents()
  {
    for (BObject v : values) if (!(v instanceof BComponent)) return false;
    return true;
  }

  /** Were the values cut (to move at the paste) rather than copied? */
  public boolean isPendingMove() { return pendingMove; }
  public void setPendingMove(boolean b) { pendingMove = b; }

  public static Mark getCurrent() { return current; }
  public static void setCurrent(Mark mark) { current = mark; }

  public BObject[] getValues() { return values; }
  public BOrd[] getOrds() { return ords; }

  /**
   * The ords, one a line.
   */
  public String toStringFormat()
  {
    StringBuffer s = new StringBuffer();
    for (int i=0; i<ords.length; ++i) s.append(i > 0 ? "\n" : "").append(ords[i]);
    return s.toString();
  }

  public void dump(SpyWriter out) throws Exception
  {
    for (int i=0; i<ords.length; ++i) out.w(ords[i]).w("  ").w(values[i]).w("\n");
  }

  public String toString() { return "Mark[" + toStringFormat().replace('\n', ' ') + "]"; }

  private String[] names;
  private boolean pendingMove;
  private static Mark current;
  private final BObject[] values;
  private final BOrd[] ords;
}
