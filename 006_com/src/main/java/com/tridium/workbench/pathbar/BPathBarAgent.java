package com.tridium.workbench.pathbar;

import javax.baja.agent.BIAgent;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.naming.ViewQuery;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.workbench.BWbShell;

/**
 * BPathBarAgent is one element of the path bar: its text, icon
 * and ord.  An agent made for the last query of an ord explodes
 * into the elements of the whole path; this plain agent explodes
 * into the nav nodes from the nav root down to the target.
 */
public class BPathBarAgent
  extends BObject
  implements BIAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPathBarAgent.class);

////////////////////////////////////////////////////////////////
// Make
////////////////////////////////////////////////////////////////

  /** The agent for the query of an ord made of base and query. */
  public static BPathBarAgent make(BPathBarAgent agent, BOrd base, OrdQuery query)
  {
    agent.base = base;
    agent.query = query;
    agent.setAgentOrd(BOrd.make(base, query));
    return agent;
  }

  /**
   * The path bar elements of a resolved ord: the file path of a
   * file or module query, else the nav nodes down to the target.
   */
  public static BPathBarAgent[] make(BOrd ord, OrdTarget target, boolean useNavFile)
  {
    OrdQuery[] q = ord.parse();
    int last = q.length - 1;
    while (last > 0 && q[last] instanceof ViewQuery) last--;
    BOrd base = BOrd.make(q, 0, last);
    BPathBarAgent agent;
    if (q[last] instanceof FilePath && q[last].getScheme().equals("module")) agent = new BModulePA();
    else if (q[last] instanceof FilePath) agent = new BFilePA();
    else agent = new BPathBarAgent();
    make(agent, base, q[last]);
    agent.setResolved(target.get());
    return agent.explode();
  }

////////////////////////////////////////////////////////////////
// Explode
////////////////////////////////////////////////////////////////

  /** The elements of the path this agent ends. */
  public BPathBarAgent[] explode()
  {
    BINavNode nav = nav();
    if (nav == null) return new BPathBarAgent[] { this };
    java.util.ArrayList list = new java.util.ArrayList();
    for (BINavNode n = nav; n != null; n = n.getNavParent())
    {
      BPathBarAgent a = new BPathBarAgent();
      a.setResolved((BObject)n);
      a.setAgentOrd(n.getNavOrd());
      list.add(0, a);
    }
    return (BPathBarAgent[])list.toArray(new BPathBarAgent[list.size()]);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BOrd base() { return base; }

  public OrdQuery query() { return query; }

  /** The object the agent's ord resolves to, or null when it does not. */
  public BObject resolved()
  {
    if (resolved == null && ord != null)
    {
      try { resolved = ord.resolve().get(); }
      catch (Exception e) { return null; }
    }
    return resolved;
  }

  public void setResolved(BObject resolved) { this.resolved = resolved; }

  public BINavNode nav()
  {
    BObject r = resolved();
    return r instanceof BINavNode ? (BINavNode)r : null;
  }

  /** The children of the agent's nav node for its menu, or null. */
  public BINavNode[] getChildren()
  {
    BINavNode nav = nav();
    return nav == null ? null : nav.getNavChildren();
  }

  /** Commands for the agent's menu, or null. */
  public Command[] getCommands(BWbShell shell) { return null; }

  public BImage getAgentIcon()
  {
    if (icon != null) return icon;
    BINavNode nav = nav();
    return nav == null ? null : BImage.make(nav.getNavIcon());
  }

  public void setAgentIcon(BImage icon) { this.icon = icon; }

  public String getAgentText()
  {
    if (text != null) return text;
    BINavNode nav = nav();
    if (nav != null) return nav.getNavDisplayName(null);
    if (query instanceof FilePath)
    {
      String[] names = ((FilePath)query).getNames();
      return names.length > 0 ? names[names.length-1] : query.getBody();
    }
    return query == null ? String.valueOf(ord) : query.toString();
  }

  public void setAgentText(String text) { this.text = text; }

  public BOrd getAgentOrd() { return ord; }

  public void setAgentOrd(BOrd ord) { this.ord = ord; }

  /** The agent's ord: the ord up to and including the query. */
  public void setAgentOrd(BOrd ord, OrdQuery query)
  {
    OrdQuery[] q = ord.parse();
    for (int i=0; i<q.length; ++i)
      if (q[i] == query || q[i].toString().equals(query.toString()))
      {
        this.ord = BOrd.make(q, 0, i+1);
        return;
      }
    this.ord = ord;
  }

  private BOrd base;
  private OrdQuery query;
  private BOrd ord;
  private BObject resolved;
  private BImage icon;
  private String text;
}
