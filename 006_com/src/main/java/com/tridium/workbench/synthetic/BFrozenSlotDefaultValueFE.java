/*
 * Edits a default value whose editor is swapped to match a type the user picks. doLoadValue
 * creates the border pane and a nested field editor built for the loaded value. doUpdate reads a
 * type spec from the event's widget, makes an instance of that type and puts a new nested editor
 * for it into the same pane. doSaveValue returns whatever the current nested editor saves.
 * doLoadValue must run before doUpdate, because pane is only created there.
 */
package com.tridium.workbench.synthetic;

import com.tridium.workbench.fieldeditors.BTypeSpecFE;

import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFrozenSlotDefaultValueFE extends BWbFieldEditor {

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

/**
 * Update the value editor based on the user selected type.
 */
  public static final Action update = newAction(0, new BWidgetEvent(), null);
  
/**
 * Invoke the update action.
 * @see com.tridium.workbench.synthetic.BFrozenSlotDefaultValueFE#update
 */
  public void update(BWidgetEvent typeEvent) { invoke(update, typeEvent, null); }

  public Type getType() { return TYPE; }
  /**
   * The Type is resolved once from the class object cached in frozenSlotDefaultValueFEClass;
   * loadClass turns a ClassNotFoundException into a NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(BFrozenSlotDefaultValueFE.frozenSlotDefaultValueFEClass != null ? BFrozenSlotDefaultValueFE.frozenSlotDefaultValueFEClass : (BFrozenSlotDefaultValueFE.frozenSlotDefaultValueFEClass = loadClass("com.tridium.workbench.synthetic.BFrozenSlotDefaultValueFE")));

  /**
   * Null until doLoadValue runs; if doUpdate runs first, it fails inside its try block and hides
   * this editor.
   */
  BBorderPane pane;
  
  /**
   * The nested editor that saving delegates to; doUpdate replaces it each time the type changes.
   */
  BWbFieldEditor fieldEditor;
  
  public void doUpdate(BWidgetEvent event, Context cx) {
    try {
      BTypeSpec typeSpec;
      typeSpec = 
        (BTypeSpec)((BTypeSpecFE)event.getWidget()).saveValue(cx);
      BObject value = typeSpec.getInstance();
      fieldEditor = BWbFieldEditor.makeFor(value);
      fieldEditor.loadValue(value, cx);
      pane.setContent(fieldEditor);
      // Edits in the new nested editor now mark this editor modified; each doUpdate links the
      // newly made editor.
      linkTo(fieldEditor, BWbFieldEditor.pluginModified, BWbPlugin.setModified);
      setModified();
      setVisible(true);
    } catch(Exception e) {
      // Failure is logged and the editor is hidden rather than rethrown, unlike doLoadValue.
      setVisible(false);
      e.printStackTrace();
    }
  }

  protected void doLoadValue(BObject value, Context cx) throws Exception {
    try {
      fieldEditor = BWbFieldEditor.makeFor(value);
      fieldEditor.loadValue(value, cx);
      setContent(pane = new BBorderPane());
      pane.setContent(fieldEditor);
      linkTo(fieldEditor, BWbFieldEditor.pluginModified, BWbPlugin.setModified);
      setModified();
      setVisible(true);
    } catch(Exception e) {
      setVisible(false);
      e.printStackTrace();
      throw e;
    }
  }

  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception {
    // The incoming value is ignored; the result comes only from the nested editor.
    return fieldEditor.saveValue(cx);
  }
  
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
  
  
  static Class frozenSlotDefaultValueFEClass;
}
