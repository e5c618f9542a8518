/*
 * Shows a string property as a drop-down of four fixed baud rates and saves the chosen entry back
 * as a string. The constructor builds the list widget and links its modify and action events to
 * the editor's own, so edits in the drop-down reach the framework.
 */
package com.rennovio.jciAutoImport;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * Field editor for baud rate
 * 
 */
public class BJciBaudFE extends BWbFieldEditor {
    public Type getType() {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJciBaudFE.class);

    BListDropDown field;
    String[] bauds;

    @Override
    protected void doSetReadonly(boolean readonly) {
        field.setDropDownEnabled(!readonly);
    }

    private final void initFields() {
        // initialize widgets

        field = new BListDropDown();
        // These are the only choices the drop-down lists.
        bauds = new String[] {"9600", "19200", "38400", "76800"};

    }

    @Override
    protected void doLoadValue(BObject value, Context cx) {
        String val = ((BString) value).getString();
        field.getList().removeAllItems();
        try {
            
            field.getList().setSelectedIndex(0);
            
            for (int i = 0; i < bauds.length; ++i) {

                String s = SlotPath.unescape(bauds[i]);
                field.getList().addItem(s);
                // The comparison is exact, so a stored "9600 " with a trailing space matches no
                // entry.
                if (s.equals(val)) {
                    field.getList().setSelectedIndex(i);

                }
            }
        } catch (Exception e) {
        }

    }

    @Override
    protected BObject doSaveValue(BObject oldValue, Context cx) {
        
        // The cast holds because every item in the list is a String added in doLoadValue.
        return BString.make((String) field.getList().getSelectedItem());
    }

    public BJciBaudFE() {
        // initFields must run first, because setContent and both links use the field it creates.
        initFields();
        this.setContent(field);
        linkTo("la", field, BListDropDown.valueModified, setModified);
        linkTo("lb", field, BListDropDown.actionPerformed, actionPerformed);
    }

}
