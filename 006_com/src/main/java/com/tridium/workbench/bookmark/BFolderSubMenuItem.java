/*
 * A submenu item that, when released with button 2 or button 3, runs the command of the first item
 * in its own menu. Its type is registered through a Class found by name and cached in a static
 * field.
 */
package com.tridium.workbench.bookmark;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSubMenuItem;
import javax.baja.ui.event.BMouseEvent;

public class BFolderSubMenuItem
  extends BSubMenuItem
{
  static Class bFolderSubMenuItemClass;
  /**
   * loadClass runs only while the cached Class is still null, and a missing class becomes a
   * NoClassDefFoundError during static initialisation.
   */
  public static final Type TYPE = Sys.loadType(bFolderSubMenuItemClass == null ? (bFolderSubMenuItemClass = loadClass("com.tridium.workbench.bookmark.BFolderSubMenuItem")) : bFolderSubMenuItemClass);

  public Type getType() { return TYPE; }

  public BFolderSubMenuItem()
  {
    // Construction without text and a menu is rejected, so a menu to read on release comes from
    // the other constructor.
    throw new IllegalStateException();
  }

  public BFolderSubMenuItem(String text, BMenu menu)
  {
    super(text, menu);
  }

  public void mouseReleased(BMouseEvent event)
  {
    // Any other button falls through to the plain submenu behaviour. Nothing runs when the menu
    // is empty or its first item has no command.
    if ((event.isButton2Down()) || (event.isButton3Down()))
    {
      if (getMenu().getMenuItems().length > 0 && getMenu().getMenuItems()[0].getCommand() != null)
        getMenu().getMenuItems()[0].getCommand().invoke();
    }
  }

  static Class loadClass(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
