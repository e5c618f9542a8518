/*
 * Directory variant of the file ord chooser: it opens a BDirectoryChooser, reusing the inherited
 * lookup of the active session's file space. openChooser starts at the given ord and falls back to
 * openNew on a null ord or any exception.
 */
package com.tridium.workbench.ord;

import javax.baja.file.BFileSpace;
import javax.baja.naming.BOrd;
import javax.baja.space.BSpace;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.file.BDirectoryChooser;

public class BDirectoryOrdChooser extends BFileOrdChooser
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectoryOrdChooser.directoryOrdChooserClass == null ? directoryOrdChooserClass = loadClass("com.tridium.workbench.ord.BDirectoryOrdChooser") : BDirectoryOrdChooser.directoryOrdChooserClass);

  /**
   * Show the chooser and return the newly selected ord.
   */
  public BOrd openChooser(BWidget anchor, BObject view, BOrd ord, Context cx)
  {
    if(!ord.isNull())
    {
      try
      {
        // Offers the session's file space and the module space, when a file space is found, before
        // opening at the given ord.
        BDirectoryChooser dc = BDirectoryChooser.make(anchor);
        BFileSpace fs = getDefaultFileSpace(anchor);
        if (fs!=null) dc.setSpaces(new BSpace[]{fs, BModuleSpace.INSTANCE});
        dc.setCurrentDirectory(ord);
        return dc.show();
      }
      catch(Exception e)
      {
        return openNew(anchor, cx);
      }
    }
    return openNew(anchor, cx);
  }

  public BOrd openNew(BWidget anchor, Context c)
  {
    // start in the file space of the active session, if any
    BFileSpace fs = getDefaultFileSpace(anchor);
    // Without a session file space, the chooser opens with its own default spaces.
    if(fs==null) return BDirectoryChooser.show(anchor);
    BDirectoryChooser dc = BDirectoryChooser.make(anchor);
    dc.setSpaces(new BSpace[]{fs, BModuleSpace.INSTANCE});
    // Starts at the root of the session's file space.
    dc.setCurrentDirectory(fs.getNavOrd());
    return dc.show();
  }

  // resolve a class by name for the type registration
  static Class loadClass(String cls) { try { return Class.forName(cls); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }}
  static Class directoryOrdChooserClass;
}
