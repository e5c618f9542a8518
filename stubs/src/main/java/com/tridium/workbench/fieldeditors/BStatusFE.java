// Stand-in for the host workbench's status field editor: a text field for a BStatus in its encoded form.
package com.tridium.workbench.fieldeditors;

import javax.baja.status.BStatus;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BStatusFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusFE.class);

  public BStatusFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  protected void doSetReadonly(boolean r) { field.setEditable(!r); }

  protected void doLoadValue(BObject v, Context cx) throws Exception { field.setText(((BStatus)v).encodeToString()); }

  protected BObject doSaveValue(BObject v, Context cx)
    throws Exception
  {
    return BStatus.ok.decodeFromString(field.getText().trim());
  }

  private final BTextField field = new BTextField("", 20);
}
