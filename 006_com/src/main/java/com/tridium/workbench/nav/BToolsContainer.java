/*
 * Keeps one tools container under the local host. make looks up the nav child named "tools" and
 * creates and adds a new one only when none exists, so every caller gets the same container.
 */
package com.tridium.workbench.nav;

import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nav.BNavContainer;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.LexiconText;

/**
 * ToolsContainer maintains the set of virtual tool spaces.
 */
public class BToolsContainer
  extends BNavContainer
{

  public static BToolsContainer make()
  {
    BToolsContainer myTools = (BToolsContainer)BLocalHost.INSTANCE.getNavChild("tools");
    if (myTools == null)
      BLocalHost.INSTANCE.addNavChild(myTools = new BToolsContainer());
    return myTools;
  }

  BToolsContainer()
  {
    super("tools", LexiconText.make("baja", "nav.tools") );
  }

  public Type getType() { return TYPE; }

  public BIcon getNavIcon() { return BIcon.std("gears.png"); }
  /**
   * The ord "tool:" has an empty body, which BToolScheme resolves back to this container.
   */
  public BOrd getNavOrd() { return BOrd.make("tool:"); }

  public static final Type TYPE = Sys.loadType(BToolsContainer.class);
}
