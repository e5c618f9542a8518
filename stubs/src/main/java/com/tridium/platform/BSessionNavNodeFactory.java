// Stand-in for the host platform's session nav node factory: an agent on a session's type that adds nav nodes under the session when it connects.
package com.tridium.platform;

import java.util.ArrayList;
import java.util.Arrays;

import javax.baja.agent.AgentList;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSessionNavNodeFactory extends BObject
{
  /** Make the nodes for the session, with setNavNodes. */
  public abstract void connect();

  public BComponent getNavSession() { return session; }

  public void setNavNodes(BSessionNavNode[] nodes) { this.nodes = nodes; }

  /** The nodes given, followed by those the factories registered on the session's type make. */
  public static BINavNode[] addNavNodes(BComponent session, BINavNode[] nodes)
  {
    ArrayList<BINavNode> list = new ArrayList<>(Arrays.asList(nodes));
    AgentList agents = session.getAgents(null);
    for (int i = 0; i < agents.size(); i++)
    {
      if (!agents.get(i).getAgentType().is(TYPE)) continue;
      BSessionNavNodeFactory f = (BSessionNavNodeFactory)agents.get(i).getInstance();
      f.session = session;
      f.connect();
      list.addAll(Arrays.asList(f.nodes));
    }
    return list.toArray(new BINavNode[list.size()]);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSessionNavNodeFactory.class);

  private BComponent session;
  private BSessionNavNode[] nodes = new BSessionNavNode[0];
}
