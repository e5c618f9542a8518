package com.tridium.workbench.fieldeditors;

import com.tridium.workbench.shell.BPasswordField;

import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BPasswordFE edits a password in a field that hides what is typed.
 */
public class BPasswordFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordFE.class);

  public BPasswordFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx) { field.setText(((BPassword)value).getValue()); }

  protected BObject doSaveValue(BObject value, Context cx) { return BPassword.make(field.getText()); }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private final BPasswordField field = new BPasswordField("", 20, true);
}
