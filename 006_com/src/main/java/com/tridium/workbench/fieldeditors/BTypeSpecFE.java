package com.tridium.workbench.fieldeditors;

import java.util.ArrayList;

import javax.baja.registry.ModuleInfo;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BTypeSpecFE edits a type spec as a module and a type of that
 * module.  The facet targetType limits the types to those of a
 * base type; showInterface=false leaves interfaces out.
 */
public class BTypeSpecFE
  extends BWbFieldEditor
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTypeSpecFE.class);

  public BTypeSpecFE()
  {
    BGridPane grid = new BGridPane(2);
    grid.add(null, modules);
    grid.add(null, types);
    setContent(grid);
    linkTo(null, modules, BListDropDown.listActionPerformed, moduleChanged);
    linkTo(null, modules, BListDropDown.listActionPerformed, setModified);
    linkTo(null, types, BListDropDown.listActionPerformed, setModified);
    linkTo(null, types, BListDropDown.listActionPerformed, actionPerformed);
  }

  /** The module was changed: list its types. */
  public static final javax.baja.sys.Action moduleChanged = newAction(0, null);
  public void doModuleChanged() { fillTypes(null); }

  protected void doLoadValue(BObject value, Context cx)
  {
    BObject target = cx == null ? null : cx.getFacet("targetType");
    baseType = target == null ? BValue.TYPE : Sys.getType(target.toString());
    BObject si = cx == null ? null : cx.getFacet("showInterface");
    showInterface = !(si instanceof BBoolean) || ((BBoolean)si).getBoolean();

    BTypeSpec spec = (BTypeSpec)value;
    modules.getList().removeAllItems();
    String[] m = getModules();
    for (int i=0; i<m.length; ++i) modules.getList().addItem(m[i]);
    if (!spec.isNull()) modules.setSelectedItem(spec.getModuleName());
    else if (m.length > 0) modules.setSelectedIndex(0);
    fillTypes(spec.isNull() ? null : spec.getTypeName());
  }

  private void fillTypes(String select)
  {
    types.getList().removeAllItems();
    Object module = modules.getSelectedItem();
    if (module == null) return;
    String[] t = getTypes(module.toString());
    for (int i=0; i<t.length; ++i) types.getList().addItem(t[i]);
    if (select != null) types.setSelectedItem(select);
    else if (t.length > 0) types.setSelectedIndex(0);
  }

  protected BObject doSaveValue(BObject value, Context cx)
  {
    Object m = modules.getSelectedItem(), t = types.getSelectedItem();
    BTypeSpec spec = m == null || t == null ? BTypeSpec.NULL : BTypeSpec.make(m.toString(), t.toString());
    if (autoSaveHistory) history.add(spec);
    return spec;
  }

  /** The modules that register types. */
  protected String[] getModules()
  {
    ArrayList list = new ArrayList();
    ModuleInfo[] m = Sys.getRegistry().getModules();
    for (int i=0; i<m.length; ++i) if (getTypes(m[i].getModuleName()).length > 0) list.add(m[i].getModuleName());
    return (String[])list.toArray(new String[list.size()]);
  }

  /** The names of the module's types of the base type. */
  protected String[] getTypes(String moduleName)
  {
    ArrayList list = new ArrayList();
    TypeInfo[] t = Sys.getRegistry().getModule(moduleName).getTypes();
    for (int i=0; i<t.length; ++i)
    {
      try
      {
        if (t[i].isInterface() ? !showInterface : !t[i].is(getBaseType())) continue;
        list.add(t[i].getTypeName());
      }
      catch (Throwable e) { /* a type whose class cannot load is left out */ }
    }
    return (String[])list.toArray(new String[list.size()]);
  }

  /** The type the chosen types must be. */
  protected Type getBaseType() { return baseType; }

  /** Record each saved spec in the history? */
  public void setAutoSaveHistory(boolean b) { autoSaveHistory = b; }

  /** Record the current spec in the history. */
  public void saveHistory() { BObject spec = doSaveValue(null, null); if (!autoSaveHistory) history.add(spec); }

  protected void doSetReadonly(boolean readonly)
  {
    modules.setEnabled(!readonly);
    types.setEnabled(!readonly);
  }

  /** The specs saved, oldest first. */
  static final ArrayList history = new ArrayList();

  private final BListDropDown modules = new BListDropDown();
  private final BListDropDown types = new BListDropDown();
  private Type baseType = BValue.TYPE;
  private boolean showInterface = true;
  private boolean autoSaveHistory = true;
}
