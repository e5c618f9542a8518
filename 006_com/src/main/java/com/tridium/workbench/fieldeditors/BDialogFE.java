package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BDialogFE is a field editor with an edit button that edits the
 * value in a dialog of its own.
 */
public abstract class BDialogFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDialogFE.class);

  /** The button that opens the dialog. */
  public BButton getEditButton()
  {
    if (editButton == null)
    {
      editButton = new BButton(new Edit(this), true, false);
      editButton.setButtonStyle(BButtonStyle.toolBar);
    }
    return editButton;
  }

  /**
   * Edit the current value in a dialog; the edited value is loaded
   * and marks the editor modified.
   */
  public void openDialog() throws Exception
  {
    BObject v = saveValue();
    BObject r = BWbFieldEditor.dialog(this, getEditButton().getText(), v, getCurrentContext());
    if (r == null) return;
    loadValue(r, getCurrentContext());
    setModified();
  }

  static class Edit extends Command
  {
    Edit(BDialogFE fe) { super(fe, "..."); this.fe = fe; }
    public CommandArtifact doInvoke() throws Exception { fe.openDialog(); return null; }
    private final BDialogFE fe;
  }

  private BButton editButton;
}
