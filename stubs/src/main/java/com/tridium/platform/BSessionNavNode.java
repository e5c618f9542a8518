// Stand-in for the host platform's session nav node: a node under a session that opens a view of the session.
package com.tridium.platform;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSessionNavNode extends BObject implements BINavNode
{
  public BSessionNavNode(BComponent session, Type view)
  {
    this.session = session;
    this.view = view;
  }

  public BSessionNavNode() { this(null, null); }

  /** The view the node opens. */
  public Type getViewType() { return view; }

  public String getNavName() { return view.getTypeName(); }
  public String getNavDisplayName(Context cx) { return view.getDisplayName(cx); }
  /** The session's ord with the view. */
  public BOrd getNavOrd() { return BOrd.make(session.getNavOrd(), "view:" + view); }
  public BINavNode getNavParent() { return session; }
  public boolean hasNavChildren() { return false; }
  public BINavNode getNavChild(String navName) { return null; }
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }
  public BIcon getNavIcon() { return view.getIcon(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionNavNode.class);

  private final BComponent session;
  private final Type view;
}
