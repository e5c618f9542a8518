/*
 * Wraps one navigation tool in its own local component space and hangs it under the shared tools
 * container. mount builds the ord "tool:" plus the tool's type string, creates the space with the
 * tool as its root component, and adds it as a nav child of BToolsContainer.make(). The local host
 * serves as both host and session, and the absolute, host and session ords are all that single
 * ord.
 */
package com.tridium.workbench.nav;

import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.tool.BWbNavNodeTool;

/**
 * BToolSpace is a virtual space for a single tool.
 */
public class BToolSpace
  extends BComponentSpace
{


////////////////////////////////////////////////////////////////
// BSpace
////////////////////////////////////////////////////////////////

public static void mount(BWbNavNodeTool tool)
{
  String type = tool.getType().toString();
  BOrd ord = BOrd.make("tool:" + type);
  
  BToolSpace space = new BToolSpace(ord, tool);

  BToolsContainer.make().addNavChild(space);
}
  
private BToolSpace(BOrd ord, BWbNavNodeTool tool)
{
  super(ord.toString(), null, ord);
  setRootComponent(tool);
  this.ord = ord;
  // The display name and icon are read once here, so the nav getters return these cached values
  // rather than asking the type again.
  this.displayName = tool.getType().getDisplayName(null);
  this.icon = tool.getType().getTypeInfo().getIcon(null);
}

public Type getType() { return TYPE; }
public BHost getHost()            { return BLocalHost.INSTANCE; }
public BISession getSession()     { return BLocalHost.INSTANCE; }
public BOrd getAbsoluteOrd()      { return ord; }
public BOrd getOrdInHost()        { return ord; }
public BOrd getOrdInSession()     { return ord; }

  BOrd ord;
  String displayName;
  BIcon icon;

public String getNavDisplayName(Context cx) { return displayName; }
public BIcon getNavIcon()         { return icon; }

public static final Type TYPE = Sys.loadType(BToolSpace.class);

}
