// Stand-in for the host workbench's integer field editor: a text field for a BInteger, kept within the "min" and "max" facets.
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BInteger;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BIntegerFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BIntegerFE.class);

  public BIntegerFE()
  {
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
    linkTo(field, BTextField.actionPerformed, actionPerformed);
  }

  protected void doSetReadonly(boolean r) { field.setEditable(!r); }

  protected void doLoadValue(BObject v, Context cx)
  {
    min = Integer.MIN_VALUE;
    max = Integer.MAX_VALUE;
    if (cx != null)
    {
      BObject mn = cx.getFacet("min"), mx = cx.getFacet("max");
      if (mn instanceof BNumber) min = ((BNumber)mn).getInt();
      if (mx instanceof BNumber) max = ((BNumber)mx).getInt();
    }
    field.setText(String.valueOf(((BInteger)v).getInt()));
  }

  protected BObject doSaveValue(BObject v, Context cx)
    throws Exception
  {
    int i;
    try { i = Integer.parseInt(field.getText().trim()); }
    catch (NumberFormatException e) { throw new CannotSaveException("Invalid format: " + field.getText()); }
    if (i < min) throw new CannotSaveException(i + " < " + min);
    if (i > max) throw new CannotSaveException(i + " > " + max);
    return BInteger.make(i);
  }

  private final BTextField field = new BTextField("", 10);
  private int min = Integer.MIN_VALUE;
  private int max = Integer.MAX_VALUE;
}
