// Stand-in for the host framework's nav event: a change (here a replaced node) of a named child of a nav node.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;

public class NavEvent
{
  public static final int REPLACED = 3;

  public static NavEvent makeReplaced(BOrd parentOrd, String childName, Context cx) { return new NavEvent(REPLACED, parentOrd, childName, cx); }

  protected NavEvent(int id, BOrd parentOrd, String childName, Context cx)
  {
    this.id = id;
    this.parentOrd = parentOrd;
    this.childName = childName;
    this.cx = cx;
  }

  private final int id;
  private final BOrd parentOrd;
  private final String childName;
  private final Context cx;
}
