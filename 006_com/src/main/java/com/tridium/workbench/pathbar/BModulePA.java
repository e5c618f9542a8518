/*
 * Breaks a module file path into path bar agents, all built with the "module" scheme on the same
 * base ord. A relative path gets one leading agent for its absolute base. Any other path gets an
 * agent with an empty body, then an agent for the base whose moduleName label is the base with its
 * first two characters and last character cut off. Each path name then adds an agent for the path
 * accumulated so far. getAgentText shows moduleName where it is set.
 */
package com.tridium.workbench.pathbar;

import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPathBarAgent for module paths.
 */
public class BModulePA
  extends BPathBarAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BModulePA.class);

  public BPathBarAgent[] explode()
  {
    BOrd root = base();
    FilePath fps = (FilePath)query();
    String[] names = fps.getNames();
    String absBase = fps.getAbsoluteBase();
    BPathBarAgent[] temp;
    int o;
    
    // absolute paths get a modules root agent and a module agent
    if (fps.isRelative())
    {
      temp = new BPathBarAgent[names.length + 1];
      temp[0] = make(new BModulePA(), root, new FilePath("module", absBase));
      o = 1;
    }
    else
    {
      temp = new BPathBarAgent[names.length + 2];
      temp[0] = make(new BModulePA(), root, new FilePath("module", ""));
      // The substring call needs absBase to be at least three characters long, otherwise it
      // throws.
      temp[1] = make(new BModulePA(), root, new FilePath("module", absBase));
      ((BModulePA)temp[1]).moduleName = absBase.substring(2, absBase.length() - 1);
      o = 2;
    }
    
    // now append path names
    for(int i=0; i<names.length; ++i)
    {
      // No slash is inserted before the first name, which attaches directly to the absolute base.
      // Later names are joined with "/".
      if (i > 0) absBase += "/";
      absBase += names[i];
      temp[i+o] = make(new BModulePA(), root, new FilePath("module", absBase));
    }

    return temp;
  }

  public String getAgentText()
  {
    // moduleName is only assigned to the module agent of a non-relative path, so every other agent
    // uses the inherited text.
    return moduleName == null ? super.getAgentText() : moduleName;
  }
  
  private String moduleName = null;
}
