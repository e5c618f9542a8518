// Stand-in for the host workbench's user password field editor: the password typed twice in hidden fields; saving refuses when the two differ.
package com.tridium.workbench.user;

import com.tridium.workbench.shell.BPasswordField;

import javax.baja.security.BPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BUserPasswordFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPasswordFE.class);

  public BUserPasswordFE()
  {
    BGridPane pane = new BGridPane(1);
    pane.add(null, field);
    pane.add(null, confirm);
    setContent(pane);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(confirm, BTextField.textModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    field.setText(((BPassword)value).getValue());
    confirm.setText(((BPassword)value).getValue());
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    if (!field.getText().equals(confirm.getText())) throw new CannotSaveException("the passwords differ");
    return BPassword.make(field.getText());
  }

  private final BPasswordField field = new BPasswordField("", 20, true);
  private final BPasswordField confirm = new BPasswordField("", 20, true);
}
