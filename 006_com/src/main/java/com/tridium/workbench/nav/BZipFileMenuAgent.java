package com.tridium.workbench.nav;

import javax.baja.file.zip.BZipFile;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.BWidget;
import javax.baja.workbench.nav.menu.BNavMenuAgent;
import javax.baja.workbench.nav.menu.NavMenuUtil;

/**
 * BZipFileMenuAgent is the menu agent used to display menu UI items
 * for BZipFile components.
 */
public class BZipFileMenuAgent extends BNavMenuAgent
{


////////////////////////////////////////////////////////////////
// Menu
////////////////////////////////////////////////////////////////

  /**
   * Factory for a menu for the given target.
   * @param owner Widget that the menu will be attached to.
   * @param target BObject for which the menu is to be created.
   * @param cx Optional context, or null.
   */
  protected BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    // The target must be a BZipFile; any other object throws ClassCastException.
    BZipFile zipFile = (BZipFile)target;
    
    // The menu is built from scratch, so it holds only the views submenu, a separator and the edit
    // commands, in that order.
    BMenu menu = new BMenu();

    // Create sub-menu of file views and add to main menu.
    BMenu fileViews = NavMenuUtil.makeViewsMenu(owner, target, zipFile.getAbsoluteOrd());
    
    // A null name is passed for both the submenu and the separator.
    menu.add(null, new BSubMenuItem(fileViews));
    menu.add(null, new BSeparator());

    // Edit commands come from the shared file menu helper, so zip files get the same edit items as
    // plain files.
    BFileMenuAgent.addEditCommands(menu, owner, zipFile);

    return menu;
  }


////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Static
////////////////////////////////////////////////////////////////
  
  public static final BZipFileMenuAgent INSTANCE = new BZipFileMenuAgent();
  public static final Type TYPE = Sys.loadType(BZipFileMenuAgent.class);
}
