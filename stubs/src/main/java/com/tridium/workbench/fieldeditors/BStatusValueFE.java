// Stand-in for the host workbench's status value field editor: text fields for a status value's value (its encoded form) and its status.
package com.tridium.workbench.fieldeditors;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BStatusValueFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStatusValueFE.class);

  public BStatusValueFE()
  {
    BGridPane grid = new BGridPane(2);
    grid.add(null, value);
    grid.add(null, status);
    setContent(grid);
    linkTo(value, BTextField.textModified, setModified);
    linkTo(status, BTextField.textModified, setModified);
  }

  protected void doSetReadonly(boolean r)
  {
    value.setEditable(!r);
    status.setEditable(!r);
  }

  protected void doLoadValue(BObject v, Context cx)
    throws Exception
  {
    BStatusValue sv = (BStatusValue)v;
    value.setText(((BSimple)sv.getValueValue()).encodeToString());
    status.setText(sv.getStatus().encodeToString());
  }

  /** A copy of the loaded value with the value and status typed. */
  protected BObject doSaveValue(BObject v, Context cx)
    throws Exception
  {
    BStatusValue sv = (BStatusValue)((BStatusValue)v).newCopy();
    sv.setValueValue((BSimple)((BSimple)sv.getValueValue()).decodeFromString(value.getText()));
    sv.setStatus((BStatus)BStatus.ok.decodeFromString(status.getText().trim()));
    return sv;
  }

  private final BTextField value = new BTextField("", 16);
  private final BTextField status = new BTextField("", 12);
}
