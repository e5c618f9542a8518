// Stand-in for the host workbench's nav menus: builds the Views menu of a nav node: one hyperlink per view the shell's profile allows on it.
package javax.baja.workbench.nav.menu;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BObject;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.WbSys;

public class NavMenuUtil
{
  public static BMenu makeViewsMenu(BWidget owner, BObject target)
  {
    BOrd ord = target instanceof BINavNode ? ((BINavNode)target).getNavOrd() : BOrd.NULL;
    return makeViewsMenu(owner, target, ord);
  }

  /** A menu of the target's views; each hyperlinks to the ord with its view query. */
  public static BMenu makeViewsMenu(BWidget owner, BObject target, BOrd ord)
  {
    BMenu menu = new BMenu(UiLexicon.bajaui().getText("views"));
    String base = String.valueOf(ord);
    int v = base.indexOf("|view:");
    if (v >= 0) base = base.substring(0, v);
    AgentList agents = target.getAgents(null).filter(WbSys.getViewsFilter(owner, target));
    for (int i=0; i<agents.size(); ++i)
    {
      AgentInfo a = agents.get(i);
      menu.add(null, new HyperlinkCommand(owner, BImage.make(a.getIcon(null)), a.getDisplayName(null), BOrd.make(base + "|view:" + a)));
    }
    return menu;
  }
}
