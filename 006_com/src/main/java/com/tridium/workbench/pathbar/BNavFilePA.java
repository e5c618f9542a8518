/*
 * Builds path bar agents for an ord found in a nav file space. It looks the ord up, then walks nav
 * parents for as long as they are BNavFileNodes, inserting each one at the front as a plain agent.
 * The resulting list runs from the outermost node to the found node. It then prepends agents made
 * from the ord's second and then first parsed query, so the first query's agent ends up at index
 * zero. makeAgentFor picks each scheme's default path bar agent, but not for view schemes.
 */
package com.tridium.workbench.pathbar;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrdScheme;
import javax.baja.naming.BViewScheme;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.nav.BNavFileNode;
import javax.baja.nav.BNavFileSpace;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNavFilePA builds the path bar agents for an ord
 * which resolves into a nav file space.  Returns
 * null when the ord is not found in the nav file.
 */
public class BNavFilePA
  extends BPathBarAgent
{
  public BNavFilePA()
  {
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFilePA.class);

////////////////////////////////////////////////////////////////
// Make
////////////////////////////////////////////////////////////////

  public static BPathBarAgent[] make(BNavFileSpace space, OrdTarget targ)
  {
    Object resolved = space.lookup(targ.getOrd());
    if (resolved == null) return null;

    Array a = new Array(BPathBarAgent.class);
    Object current = resolved;
    while (current != null && current instanceof BNavFileNode)
    {
      // These agents get their icon, text and resolved object set directly, instead of going
      // through make with a base and a query.
      BPathBarAgent agent = new BPathBarAgent();

      agent.setAgentIcon(
        BImage.make(((BNavFileNode)current).getIcon()));
      agent.setAgentText(
        ((BINavNode)current).getNavDisplayName(null));
      agent.setResolved((BObject)current);

      a.add(0, agent);

      current = ((BINavNode)current).getNavParent();
    }

    // q[0] and q[1] are both read below, so the ord must parse into at least two queries.
    OrdQuery[] q = targ.getOrd().parse();

    // Both agents are inserted at index 0, and q[1] goes in first, so the final order is q[0]'s
    // agent, then q[1]'s agent, then the nav file nodes.
    BPathBarAgent agent = makeAgentFor(q[1]);
    if (agent != null)
    {
      agent.setAgentOrd(targ.getOrd(), q[1]);
      a.add(0, agent);
    }

    agent = makeAgentFor(q[0]);
    if (agent != null)
    {
      agent.setAgentOrd(targ.getOrd(), q[0]);
      a.add(0, agent);
    }

    return (BPathBarAgent[])a.trim();

  }

  /**
   * Looks up the scheme by its id and returns a new instance of its default path bar agent. It
   * returns null for view schemes and for schemes with no registered path bar agent.
   */
  private static BPathBarAgent makeAgentFor(OrdQuery query)
  {
    BOrdScheme scheme = BOrdScheme.lookup(query.getScheme());
    if (scheme.getType().is(BViewScheme.TYPE)) return null;

    AgentList list = scheme.getAgents().filter(filter);
    if (list.size() == 0) return null;

    return (BPathBarAgent)list.getDefault().getInstance();
  }

  /**
   * Keeps only the agents whose type is BPathBarAgent.
   */
  static final AgentFilter filter = AgentFilter.is(BPathBarAgent.TYPE);

}
