// Stand-in for the host workbench's image field editor: a text field holding the ords of a BImage.
package com.tridium.workbench.fieldeditors;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BImageFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImageFE.class);

  public BImageFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doSetReadonly(boolean r) { field.setEditable(!r); }

  /** An image shows its ord list; any other value (a null ord) shows as its text. */
  protected void doLoadValue(BObject v, Context cx)
  {
    field.setText(v instanceof BImage ? (((BImage)v).isNull() ? "" : ((BImage)v).getOrdList().toString()) : (v == null || v.toString().equals("null") ? "" : v.toString()));
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    String s = field.getText().trim();
    return s.length() == 0 ? BImage.NULL : BImage.make(s);
  }

  private final BTextField field = new BTextField("", 40);
}
