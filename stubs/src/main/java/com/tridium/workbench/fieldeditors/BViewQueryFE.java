// Stand-in for the host workbench's view query field editor: a text field holding the body of a "view:" query (view id, then "?" and its parameters).
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BTextField;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BViewQueryFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BViewQueryFE.class);

  public BViewQueryFE() { this(true); }

  /** With showViewId false the view id is kept but only the parameters are edited. */
  public BViewQueryFE(boolean showViewId)
  {
    this.showViewId = showViewId;
    setContent(field);
    linkTo(field, BTextField.textModified, setModified);
  }

  /** The parameters of a view query body: the text after its "?", or "". */
  public static String getParamString(String query)
  {
    int q = query == null ? -1 : query.indexOf('?');
    return q < 0 ? "" : query.substring(q + 1);
  }

  protected void doSetReadonly(boolean r) { field.setEditable(!r); }

  protected void doLoadValue(BObject v, Context cx)
  {
    String s = v == null ? "" : v.toString();
    int q = s.indexOf('?');
    viewId = q < 0 ? s : s.substring(0, q);
    field.setText(showViewId ? s : getParamString(s));
  }

  protected BObject doSaveValue(BObject v, Context cx)
  {
    String s = field.getText().trim();
    if (showViewId) return BString.make(s);
    return BString.make(s.length() == 0 ? viewId : viewId + "?" + s);
  }

  private final boolean showViewId;
  private String viewId = "";
  private final BTextField field = new BTextField("", 20);
}
