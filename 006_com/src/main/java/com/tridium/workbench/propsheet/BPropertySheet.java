package com.tridium.workbench.propsheet;

import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BPropertySheet is the property sheet view: a BFieldEditorSheet of the
 * loaded value's properties. Edits mark the view modified and are written
 * back on save; component events of the shown components update the rows.
 * The expanded rows are remembered per ord (PropSheetState) when the view
 * is left and restored when it is loaded again.
 */
public class BPropertySheet
  extends BWbComponentView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySheet.class);

  public BPropertySheet()
  {
    sheet = new BFieldEditorSheet();
    setContent(sheet);
    linkTo(sheet, BWbEditor.pluginModified, setModified);
  }

  protected void doLoadValue(BObject value, Context cx)
  {
    sheet.loadValue(value);
    if (value instanceof BComponent && ((BComponent)value).isMounted())
      registerForComponentEvents((BComponent)value);
    if (getWbShell() != null) PropSheetState.restore(this);
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    return sheet.saveValue();
  }

  public void handleComponentEvent(BComponentEvent event)
  {
    sheet.handleComponentEvent(event);
  }

  public void deactivated()
  {
    if (getWbShell() != null) PropSheetState.save(this);
    super.deactivated();
  }

  /** The sheet of rows. */
  BFieldEditorSheet sheet;
}
