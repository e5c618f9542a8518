/*
 * Defines a Workbench folder manager type whose registered Type and UiLexicon both come from the
 * class resolved by loadClass, cached in cachedClass. The constructor clears the file fields,
 * turns off automatic component-event registration and reads lowercase unit-system labels from the
 * lexicon. getMgrEditDialog walks up the parent chain to find the nearest enclosing edit dialog.
 */
package com.rennovio.jciFxDriver.ui;

import javax.baja.file.BIFile;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;

public class BJciImportManager extends BFolderManager {

  @Override
  public Type getType() {
    return TYPE;
  }

  @Override
  public String toPathString() {
    // Appends a fixed label after the inherited path string.
    return super.toPathString() + ", FX Import Manager ";
  }

  public static String getDisplayNameInParent() {
    return lex.getText("JciImportManager.DisplayNameInParent");
  }

  @Override
  protected MgrModel makeModel() {
    return null;
  }

  @Override
  protected MgrController makeController() {
    return null;
  }

  @Override
  public String toString(final Context context) {
    return "JCI Import Manager";
  }

  /**
   * @param context
   * @return the nearest enclosing BMgrEditDialog, or null if there is none
   */
  public BMgrEditDialog getMgrEditDialog(final BComplex context) {
    // The search starts at the parent, so a context that is itself a BMgrEditDialog is never
    // returned; reaching a null parent ends the loop and returns null.
    BComplex parent = context.getParent();
    // track up the parent tree, looking for a
    // BMgrEditDialog
    while (parent != null) {
      if (parent instanceof BMgrEditDialog) {
        return (BMgrEditDialog) parent;
      }
      parent = parent.getParent();
    }
    return null;

  }

  public void doLoadValue(final BObject o, final Context cx) {
    super.doLoadValue(o, cx);
  }

  /// ///////////////////////////////////////////////////////////////
  // Members
  /// ///////////////////////////////////////////////////////////////
  static Class cachedClass = null;

  // Loads the named class; unless isArray is set, returns its component type.
  static Class loadClass(final String className, final boolean isArray) {
    try {
      Class clazz = Class.forName(className);
      if (!isArray) {
        clazz = clazz.getComponentType();
      }

      return clazz;

    } catch (ClassNotFoundException e) {
      final String msg = e.getMessage();
      // The checked exception is rethrown as an Error, so a failure inside a static initializer
      // stops class initialization.
      throw new NoClassDefFoundError(msg);
    }
  }

  /// ///////////////////////////////////////////////////////////////
  // Type
  /// ///////////////////////////////////////////////////////////////
  public static final Type TYPE = Sys.loadType(cachedClass != null ? cachedClass : (cachedClass = loadClass("[Lcom.rennovio.jciFxDriver.ui.BJciImportManager;", false)));

  /**
   * Reuses cachedClass set while TYPE was initialized, since static fields initialize in textual
   * order; the name "[L...BJciImportManager;" with isArray false yields its component type,
   * BJciImportManager itself.
   */
  private static UiLexicon lex = new UiLexicon(
                                               (cachedClass != null ? cachedClass : (cachedClass = loadClass("[Lcom.rennovio.jciFxDriver.ui.BJciImportManager;", false))));

  BTitlePane titlePane;

  protected String met;
  protected String imp;
  public String ifn;
  protected BIFile bif;
  protected String slifn;
  protected BIFile slbif;

  /**
   * Clears only the file names and file references; met and imp are left untouched.
   */
  private final void resetFields() {
    ifn = null;
    bif = null;
    slifn = null;
    slbif = null;
  }

  public BJciImportManager() {
    super();
    resetFields();
    // Assigned after super(), so it overrides any value the superclass constructor set.
    autoRegisterForComponentEvents = false;
    // lex is already set here because static initialization finishes before any instance is built.
    met = lex.getText("systemOfUnits.metric").toLowerCase();
    imp = lex.getText("systemOfUnits.imperial").toLowerCase();

  }

}
