// Stand-in for the host workbench's nav menus: the agent that builds the popup menu of a nav node; a node without its own agent gets its Views menu.
package javax.baja.workbench.nav.menu;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentList;
import javax.baja.agent.BIAgent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;

public class BNavMenuAgent
  extends BObject
  implements BIAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavMenuAgent.class);

  /** The menu agent registered on the target's type, else a plain one. */
  public static BNavMenuAgent makeFor(BObject target)
  {
    AgentList agents = target.getAgents(null).filter(AgentFilter.is(TYPE));
    if (agents.size() > 0) return (BNavMenuAgent)agents.getDefault().getInstance();
    return new BNavMenuAgent();
  }

  public BMenu makeMenu(BWidget owner, BObject target) { return makeMenu(owner, target, null); }

  public BMenu makeMenu(BWidget owner, BObject target, Context cx) { return doMakeMenu(owner, target, cx); }

  /** The menu: the target's views. */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BMenu menu = new BMenu();
    menu.add("views", new javax.baja.ui.BSubMenuItem(NavMenuUtil.makeViewsMenu(owner, target)));
    return menu;
  }
}
