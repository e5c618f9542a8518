/*
 * Splits a file path query into path bar agents, one for each leading part of the path, all built
 * with make on the same base ord. Sys-home paths get two leading agents, one for the empty path
 * and one for "!". Station-home paths get one leading agent for the empty path. Other paths get
 * one leading agent for their absolute base. After the leading agents, explode adds one agent per
 * name, each for the path accumulated up to that name. When the query body is non-empty and
 * resolves to a directory, getCommands offers a Find command that searches files under the query
 * text.
 */
package com.tridium.workbench.pathbar;

import com.tridium.workbench.shell.BNiagaraWbShell;
import com.tridium.workbench.util.BFileSearch;

import javax.baja.file.BIDirectory;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;

/**
 * BPathBarAgent for file paths.
 */
public class BFilePA
  extends BPathBarAgent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilePA.class);

  public BPathBarAgent[] explode()
  {
    BOrd root = base();
    FilePath fpath = (FilePath)query();
    String[] names = fpath.getNames();
    BPathBarAgent[] temp;
    int o;
    
    // collapse home directories down to special agents
    String absBase = "";
    if (fpath.isSysHomeAbsolute())
    {
      // The array is sized for names plus two leading agents, so the agents for the names start at
      // offset 2.
      temp = new BPathBarAgent[names.length + 2];
      temp[0] = make(new BFilePA(), root, new FilePath(""));
      temp[1] = make(new BFilePA(), root, new FilePath("!"));
      o = 2;
      absBase = "!";
    }
    else if (fpath.isStationHomeAbsolute())
    {
      // Only the empty-path agent comes before the names here; the agents for the names build
      // their paths on "^".
      temp = new BPathBarAgent[names.length + 1];
      temp[0] = make(new BFilePA(), root, new FilePath(""));
      o = 1;
      absBase = "^";
    }
    else
    {
      temp = new BPathBarAgent[names.length + 1];
      // The leading agent and the accumulated paths both start from the path's own absolute base.
      absBase = fpath.getAbsoluteBase();
      temp[0] = make(new BFilePA(), root, new FilePath(absBase));
      o = 1;
    }
    
    // The slash is skipped before the first name so that it attaches directly to the base. For
    // example, a sys-home path with names a and b yields "", "!", "!a" and "!a/b".
    for(int i=0; i<names.length; ++i)
    {
      if (i > 0) absBase += "/";
      absBase += names[i];
      temp[i+o] = make(new BFilePA(), root, new FilePath(absBase));
    }

    return temp;
  }

  public Command[] getCommands(BWbShell shell)
  {
    // The method returns null instead of an empty array when there is no command to offer.
    if (query().getBody().length() > 0 &&
        resolved() instanceof BIDirectory)
      return new Command[] { new Find(this, shell) };

    return null;
  }

  /**
   * The shell passed in becomes the command's owner, and doInvoke casts it to BNiagaraWbShell.
   * Invoking the command therefore requires that widget type.
   */
  static class Find extends Command
  {
    public Find(BFilePA outer, BWidget shell)
    {
      super(shell, "Find");
      this.outer = outer;
      icon = findIcon;
    }

    public CommandArtifact doInvoke()
    {
      BFileSearch.findFiles((BNiagaraWbShell)getOwner(), outer.query().toString());
      return null;
    }

    private final BFilePA outer;
  }
  
  static final BImage findIcon = BImage.make("module://icons/x16/find.png");
}
