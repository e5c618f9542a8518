// Stand-in for the host framework's nav event: a change (here an added, removed or replaced node) of a named child of a nav node.
package javax.baja.nav;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;

public class NavEvent
{
  public static final int ADDED = 1;
  public static final int REMOVED = 2;
  public static final int REPLACED = 3;
  public static final int REORDERED = 4;
  public static final int RENAMED = 5;

  public static NavEvent makeReplaced(BOrd parentOrd, String childName, Context cx) { return new NavEvent(REPLACED, parentOrd, childName, cx); }
  public static NavEvent makeAdded(BOrd parentOrd, String childName, Context cx) { return new NavEvent(ADDED, parentOrd, childName, cx); }
  public static NavEvent makeRemoved(BOrd parentOrd, String childName, Context cx) { return new NavEvent(REMOVED, parentOrd, childName, cx); }

  protected NavEvent(int id, BOrd parentOrd, String childName, Context cx)
  {
    this.id = id;
    this.parentOrd = parentOrd;
    this.childName = childName;
    this.cx = cx;
  }

  public int getId() { return id; }
  public BOrd getParentOrd() { return parentOrd; }
  public String getChildName() { return childName; }
  /** The name the child had before the event: its name, as no event here renames it. */
  public String getOldChildName() { return childName; }
  /** The parent node the ord names, or null when it names no nav node. */
  public BINavNode getParent()
  {
    javax.baja.sys.BObject p = parentOrd.get();
    return p instanceof BINavNode ? (BINavNode)p : null;
  }
  /** The ord of the child the event is about: the parent's ord and its name. */
  public BOrd getOldChildOrd()
  {
    String p = String.valueOf(parentOrd);
    return BOrd.make(p.endsWith("/") ? p + childName : p + "/" + childName);
  }
  public Context getContext() { return cx; }

  private final int id;
  private final BOrd parentOrd;
  private final String childName;
  private final Context cx;
}
