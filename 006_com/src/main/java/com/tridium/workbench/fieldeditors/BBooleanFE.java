package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BBooleanFE edits a boolean with a check box; the facets
 * trueText and falseText name the two states.
 */
public class BBooleanFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBooleanFE.class);

  public BBooleanFE()
  {
    setContent(box);
    linkTo(box, BCheckBox.actionPerformed, setModified);
    linkTo(box, BCheckBox.actionPerformed, actionPerformed);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    box.setSelected(((BBoolean)value).getBoolean());
    BObject t = cx == null ? null : cx.getFacet("trueText");
    BObject f = cx == null ? null : cx.getFacet("falseText");
    BObject s = box.isSelected() ? t : f;
    if (t != null || f != null) box.setText(s == null ? "" : String.valueOf(s));
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    return BBoolean.make(box.isSelected());
  }

  protected void doSetReadonly(boolean readonly) { box.setEnabled(!readonly); }

  private final BCheckBox box = new BCheckBox();
}
