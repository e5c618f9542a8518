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
 * With hidePasswordLength (the default) a loaded password shows as a
 * fixed run of placeholder characters, so its length is not given away;
 * left untouched, it saves back as the loaded password.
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

  public boolean getHidePasswordLength() { return hidePasswordLength; }
  public void setHidePasswordLength(boolean hide) { hidePasswordLength = hide; }

  protected void doLoadValue(BObject value, Context cx)
  {
    loaded = (BPassword)value;
    String v = loaded.getValue();
    field.setText(hidePasswordLength && v.length() > 0 ? PLACEHOLDER : v);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    String text = field.getText();
    if (loaded != null && hidePasswordLength && loaded.getValue().length() > 0 && text.equals(PLACEHOLDER)) return loaded;
    return BPassword.make(text);
  }

  protected void doSetReadonly(boolean readonly) { field.setEditable(!readonly); }

  private static final String PLACEHOLDER = "**********";
  private boolean hidePasswordLength = true;
  private BPassword loaded;
  private final BPasswordField field = new BPasswordField("", 20, true);
}
