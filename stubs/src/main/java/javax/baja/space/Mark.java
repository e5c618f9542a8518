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

  private static Mark current;
  private final BObject[] values;
  private final BOrd[] ords;
}
