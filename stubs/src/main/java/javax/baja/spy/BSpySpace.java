// Stand-in for the host framework's spy space: the space of the spy pages (diagnostics) of this VM.
package javax.baja.spy;

import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.nav.BINavNode;
import javax.baja.space.BSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSpySpace extends BSpace
{
  public static final BSpySpace INSTANCE = new BSpySpace();

  private BSpySpace() { super("spy", BOrd.make("local:|spy:/")); }

  /** The spy space under a session, of this VM's pages. */
  public BSpySpace(BINavNode session) { super("spy", BOrd.make(session.getNavOrd(), "spy:/")); this.session = session; }

  public BINavNode getNavParent() { return session != null ? session : super.getNavParent(); }
  private BINavNode session;

  /** The root's pages. */
  public BINavNode[] getNavChildren() { return BSpyPage.kids(this, Spy.ROOT); }

  /** The page at that path below the root ("/" the root: this space). */
  public BObject resolve(String path)
  {
    BINavNode node = this;
    for (String name : path.split("/"))
      if (name.length() > 0 && (node = node.getNavChild(name)) == null) throw new UnresolvedException("spy:" + path + ": no spy page " + name);
    return (BObject)node;
  }

  /** A component's page, as its spy writes it, with its child components' pages below it. */
  public static class ComponentSpy extends SpyDir
  {
    public ComponentSpy(BComponent c) { this.c = c; }

    public Spy find(String name) { return c.get(name) instanceof BComponent ? new ComponentSpy((BComponent)c.get(name)) : null; }

    public String[] list()
    {
      BComponent[] kids = c.getChildComponents();
      String[] names = new String[kids.length];
      for (int i = 0; i < kids.length; i++) names[i] = kids[i].getName();
      return names;
    }

    public void write(SpyWriter out) throws Exception { c.spy(out); super.write(out); }

    private final BComponent c;
  }

  /** A page of the spy tree as a nav node: its name, its ord, its parent and its child pages (a SpyDir's). */
  public static class BSpyPage extends BObject implements BINavNode
  {
    BSpyPage(BINavNode parent, String name, Spy spy) { this.parent = parent; this.name = name; this.spy = spy; }

    static BINavNode[] kids(BINavNode parent, Spy spy)
    {
      String[] names = spy instanceof SpyDir ? ((SpyDir)spy).list() : new String[0];
      BINavNode[] kids = new BINavNode[names.length];
      for (int i = 0; i < names.length; i++) kids[i] = new BSpyPage(parent, names[i], ((SpyDir)spy).find(names[i]));
      return kids;
    }

    public Spy getSpy() { return spy; }
    public String getNavName() { return name; }
    public String getNavDisplayName(Context cx) { return name; }
    public BOrd getNavOrd() { String p = parent.getNavOrd().toString(); return BOrd.make(p + (p.endsWith("/") ? "" : "/") + name); }
    public BINavNode getNavParent() { return parent; }
    public boolean hasNavChildren() { return spy instanceof SpyDir && ((SpyDir)spy).list().length > 0; }
    public BINavNode getNavChild(String n) { Spy kid = spy instanceof SpyDir ? ((SpyDir)spy).find(n) : null; return kid == null ? null : new BSpyPage(this, n, kid); }
    public BINavNode[] getNavChildren() { return kids(this, spy); }
    public BIcon getNavIcon() { return getIcon(); }

    private final BINavNode parent;
    private final String name;
    private final Spy spy;
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BSpyPage.class);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSpySpace.class);
}
