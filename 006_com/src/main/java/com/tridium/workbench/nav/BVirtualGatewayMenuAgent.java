/*
 * Trims the component menu built by the superclass for a virtual gateway. It removes the New
 * sub-menu, Reorder and Composite, and it removes Paste and Paste Special only when the gateway's
 * virtual space is read-only. Each removal sits in its own try, so one failure does not skip the
 * rest. It then finds the views item for the category sheet agent and replaces its command with a
 * hyperlink to that view on the gateway's own ord.
 */
package com.tridium.workbench.nav;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.AgentList;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.commands.HyperlinkCommand;
import javax.baja.virtual.BVirtualGateway;

public class BVirtualGatewayMenuAgent
  extends BComponentMenuAgent
{
  protected BMenu doMakeMenu(BWidget owner, BObject obj, Context cx)
  {
    BMenu menu = super.doMakeMenu(owner, obj, cx);

    //Remove the New sub-menu
    try{
      menu.removeSubMenu("new");
    }
    catch(Exception e){}

    //Remove Paste and Paste Special when the virtual space is readonly, and always Reorder and Composite
    try{
      // If obj is not a BVirtualGateway, the cast fails and the catch leaves Paste in place.
      if (((BVirtualGateway)obj).getVirtualSpace().isSpaceReadonly())
        menu.removeMenuItem("paste");
    }catch(Exception e){}

    try{
      if (((BVirtualGateway)obj).getVirtualSpace().isSpaceReadonly())
        menu.removeMenuItem("pasteSpecial");
    }catch(Exception e){}

    try{
      menu.removeMenuItem("reorder");
    }catch(Exception e){}

    try{
      menu.removeMenuItem("composite");
    }catch(Exception e){}

    //Find Category Sheet agent
    AgentList list = obj.getAgents();
    AgentInfo config = (AgentInfo)list.get("wbutil:CategorySheet");
    if (config == null)//Not all components have a category sheet
      return menu;

    String name  = config.getDisplayName(null);
    BImage image = BImage.make(config.getIcon(null));
    BMenuItem[] menuItems = menu.getSubMenu("views").getMenuItems();
    for (int j=0; j<menuItems.length; j++)
    {
      // Label and icon must both match, so an item with the same label but a different icon is
      // left unchanged.
      if (name.equals(menuItems[j].getCommand().getLabel()) && image.equivalent(menuItems[j].getCommand().getIcon()))
      {
        //Now replace the hyperlink command
        String agentID = config.getAgentId();
        // The gateway's absolute ord is joined with its slot path ord, then a view query naming
        // the agent id is appended.
        BOrd gatewayOrd2 = BOrd.make(((BVirtualGateway)obj).getAbsoluteOrd(), ((BVirtualGateway)obj).getSlotPathOrd());
        gatewayOrd2 = BOrd.make(gatewayOrd2, "view:"+agentID);
        Command substituteCommand = new HyperlinkCommand(owner, image, name, gatewayOrd2);
        ((BMenuItem)menu.getSubMenu("views").get(menuItems[j].getName())).setCommand(substituteCommand);

        // Only the first matching item is replaced.
        return menu;// No need to look any further
      }
    }

    return menu;
  }


////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }

  public static final BVirtualGatewayMenuAgent INSTANCE = new BVirtualGatewayMenuAgent();

  public static final Type TYPE = Sys.loadType(BVirtualGatewayMenuAgent.class);
}
