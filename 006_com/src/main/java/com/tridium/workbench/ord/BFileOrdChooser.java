/*
 * Lets the user pick a file ord through a BFileChooser set up from context facets. openChooser
 * starts in the directory of the given ord and falls back to openNew on a null ord or any
 * exception. openNew starts at the root of the active session's file space, or uses the chooser's
 * defaults when there is none. "save" picks a save or open dialog, "defaultFileName" fills in the
 * save name, and the allow facets choose the spaces offered. Filters given to addFilter apply to
 * every dialog built afterwards.
 */
package com.tridium.workbench.ord;

import java.util.ArrayList;

import javax.baja.file.BFileSpace;
import javax.baja.file.BFileSystem;
import javax.baja.file.IFileFilter;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.util.Array;
import javax.baja.space.BSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.file.BFileChooser;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.ord.BIOrdChooser;

public class BFileOrdChooser extends BObject implements BIOrdChooser
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileOrdChooser.fileOrdChooserClass == null ? fileOrdChooserClass = loadClass("com.tridium.workbench.ord.BFileOrdChooser") : BFileOrdChooser.fileOrdChooserClass);

  /**
   * Show the chooser and return the newly selected ord.
   */
  public BOrd openChooser(BWidget anchor, BObject view, BOrd ord, Context cx)
  {
    if(!ord.isNull())
    {
      try
      {
        BFileChooser fc = null;
        // A missing context or a missing "save" facet means an open dialog.
        if(facet(cx, "save", false))
        {
          fc = BFileChooser.makeSave(anchor);
          String defaultFileName = facet(cx, "defaultFileName", (String)null);
          if(defaultFileName!=null)
            fc.setDefaultFileName(defaultFileName);          
        }
        else
        {
          fc = BFileChooser.makeOpen(anchor);
        }
        BFileSpace fs = getDefaultFileSpace(anchor);
        // Spaces are replaced only when a session file space is found; otherwise the chooser keeps
        // its defaults.
        if (fs!=null) fc.setSpaces(makeSpaces(fs, cx));
        fc.setCurrentDirectory(ord);
        for(int i=0; i<filters.size(); i++)
          fc.addFilter((IFileFilter)filters.get(i));
        return fc.show();
      }
      catch(Exception e)
      {
        // Any failure, including one raised by setCurrentDirectory or show, falls back to a fresh
        // dialog.
        return openNew(anchor, cx);
      }
    }
    return openNew(anchor, cx);
  }
  
  public void addFilter(IFileFilter filter)
  {
    filters.add(filter);
  }

  public BOrd openNew(BWidget anchor, Context c)
  {
    // start in the file space of the active session, if any
    BFileSpace fs = getDefaultFileSpace(anchor);

    // With no session file space, neither spaces nor a starting directory are set.
    if(fs==null)
    {
      BFileChooser fc = null;
      if(facet(c, "save", false))
      {
        fc = BFileChooser.makeSave(anchor);
        String defaultFileName = facet(c, "defaultFileName", (String)null);
        if(defaultFileName!=null)
          fc.setDefaultFileName(defaultFileName);
      }
      else
        fc = BFileChooser.makeOpen(anchor);
      
      for(int i=0; i<filters.size(); i++)
        fc.addFilter((IFileFilter)filters.get(i));
      return fc.show();
    }

    BFileChooser fc = null;
    if(facet(c, "save", false))
    {
      fc = BFileChooser.makeSave(anchor);
      String defaultFileName = facet(c, "defaultFileName", (String)null);
      if(defaultFileName!=null)
        fc.setDefaultFileName(defaultFileName);
    }
    else
      fc = BFileChooser.makeOpen(anchor);
    fc.setSpaces(makeSpaces(fs, c));
    fc.setCurrentDirectory(fs.getNavOrd());
    for(int i=0; i<filters.size(); i++)
      fc.addFilter((IFileFilter)filters.get(i));
    return fc.show();
  }

  protected BFileSpace getDefaultFileSpace(BWidget w)
  {
    // Goes from workbench shell to active ord target to session to its "file" nav child, returning
    // null at any missing step.
    BWbShell shell = getWbShell(w);

    if (shell == null) return null;

    OrdTarget t = shell.getActiveOrdTarget();
    if (t == null) return null;
    BISession s = BOrd.toSession(t.get());
    if (s == null) return null;

    return (BFileSpace)s.getNavChild("file");
  }

  /**
   * Uses the widget's own shell if it is the workbench shell; otherwise follows dialog owners
   * outward, for example from a dialog owned by another dialog up to the workbench window.
   */
  protected BWbShell getWbShell(BWidget w)
  {
    BWidgetShell shell = w.getShell();
    if (shell instanceof BWbShell)
      return (BWbShell)shell;
    while (shell instanceof BDialog)
    {
      BWidget owner = ((BDialog)shell).getOwner();
      if (owner != null)
      {
        shell = owner.getShell();
        if (shell instanceof BWbShell)
          return (BWbShell)shell;
      }
      else
      {
        break;
      }
    }
    return null;
  }

  protected boolean facet(Context c, String key, boolean def)
  {
    // A null context or an absent facet gives the default.
    if(c==null) return def;
    BBoolean v = (BBoolean)c.getFacet(key);
    if(v!=null) return v.getBoolean();
    return def;
  }

  protected String facet(Context c, String key, String def)
  {
    if(c==null) return def;
    BString v = (BString)c.getFacet(key);
    if(v!=null) return v.toString();
    return def;
  }

  /**
   * Builds the list in a fixed order: local file system, default space, module space; by default
   * local is off and the other two are on, so allowLocalAccess true alone gives all three.
   */
  protected BSpace[] makeSpaces(BSpace defaultSpace, Context c)
  {
    // The Array is typed with BSpace so that trim can produce an array castable to BSpace[].
    Array array = new Array(bSpaceClass == null ? bSpaceClass = loadClass("javax.baja.space.BSpace") : bSpaceClass);
    if(facet(c, "allowLocalAccess", false))
      array.add(BFileSystem.INSTANCE);
    if(facet(c, "allowDefaultAccess", true))
      array.add(defaultSpace);
    if(facet(c, "allowModuleAccess", true))
      array.add(BModuleSpace.INSTANCE);
    return (BSpace[])array.trim();
  }

  ////////////////////////////////////////////////////////////////
  // Attributes
  ////////////////////////////////////////////////////////////////

  private ArrayList filters = new ArrayList();
  
  // resolve a class by name for the type registration
  static Class loadClass(String cls) { try { return Class.forName(cls); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }}
  /**
   * Caches the Class used for TYPE registration.
   */
  static Class fileOrdChooserClass;
  /**
   * Caches the BSpace Class used to type the space array.
   */
  static Class bSpaceClass;
}
