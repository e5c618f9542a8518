/*
 * Lets workbench code start the Px editor's new-view flow without linking to it. make builds the
 * implementation reflectively by module and class name, and NewViewCommand calls newView with its
 * owner and component each time it is invoked.
 */
package com.tridium.workbench.px;

import javax.baja.sys.BComponent;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public abstract class PxEditorApi
{

  public static PxEditorApi make()
  {
    try
    {
      // Any failure to load or create the implementation is rethrown unchecked as
      // BajaRuntimeException.
      return (PxEditorApi)Sys.newInstance("pxEditor", "com.tridium.px.editor.PxEditorUtil");
    }
    catch(Exception e)
    {
      throw new BajaRuntimeException(e);
    }
  }

  public abstract void newView(BWidget owner, BComponent meta)
    throws Exception;


  public static class NewViewCommand extends Command
  {
    public NewViewCommand(BWidget owner, BComponent component)
    {
      super(owner, UiLexicon.bajaui(), "view.newView");
      this.component = component;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      make().newView(getOwner(), component);
      return null;
    }

    BComponent component;
  }

}
