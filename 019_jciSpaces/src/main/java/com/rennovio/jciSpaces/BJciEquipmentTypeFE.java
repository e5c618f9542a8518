/*
 * Edits a string value through a drop-down of equipment type names read from a text file. Each
 * load clears the list, fills the cached entries once per editor through getPxEquipmentTypesList,
 * adds every name unescaped and selects the one equal to the incoming string. Saving returns the
 * selected name as a BString. The file is looked for first as a custom copy under the active ord
 * and then in the module, and its entries stay cached in equipmentTypes for later loads of the
 * same editor.
 */
package com.rennovio.jciSpaces;

import javax.baja.file.BIFile;
import javax.baja.file.FileUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 Field editor that offers the equipment types from a PxEquipmentTypes.txt file
 in a drop down list.
 */

public class BJciEquipmentTypeFE
        extends BWbFieldEditor
{

    /**
     * The fields must exist before setContent and the links, which all use field. A change in the
     * drop-down marks the editor modified, and an action in it fires this editor's
     * actionPerformed.
     */
    public BJciEquipmentTypeFE() {
        initFields();
        setContent(field);

        //event handling
        linkTo("la", field, BListDropDown.valueModified, setModified);
        linkTo("lb", field, BListDropDown.actionPerformed, actionPerformed);
    }

    private void initFields() {
        field                = new BListDropDown();
        equipmentTypes   = new Array(EquipTypeList.class);

    }

    /**
     * The drop-down shown as this editor's content; its list holds the unescaped type names.
     */
    BListDropDown   field;
    /**
     * Cache of EquipTypeList entries in file order; nothing here clears it, so once it is
     * non-empty it is reused as is.
     */
    Array            equipmentTypes;

    public Type getType()
    {
        return TYPE;
    }

    public static final Type TYPE = Sys.loadType(BJciEquipmentTypeFE.class);

    /**
     * A read-only editor still shows its value but cannot open the drop-down.
     */
    protected void doSetReadonly(boolean readonly)
    {
        field.setDropDownEnabled(!readonly);
    }

    protected void doLoadValue(BObject value, Context cx) throws Exception
    {
        doLoadValue(value);
    }

    /**
     * A value that is not a BString throws a ClassCastException before the try, while any failure
     * inside the try returns quietly with whatever items were added so far.
     */
    protected void doLoadValue(BObject value)
    {
        //the value passed in is a BString rather than the string we want
        String val = ((BString)value).getString();
        field.getList().removeAllItems();
        try {
            //fails when there is no active target, leaving the list empty
            getWbShell().getActiveOrdTarget().get();
            field.getList().setSelectedIndex(0);
            getPxEquipmentTypesList("");
            for(int x = 0; x < equipmentTypes.size(); x++) {
                // Every entry is added, so list position x matches entry x; if several names equal
                // val the last one wins. For example, val "VAV" with entries "", "AHU", "VAV"
                // selects index 2.
                String eqpTypeName = ((EquipTypeList)equipmentTypes.get(x)).equipType;
                eqpTypeName = SlotPath.unescape(eqpTypeName);
                field.getList().addItem(eqpTypeName);
                if(eqpTypeName.equals(val)) field.getList().setSelectedIndex(x);
            }

        }
        catch (Exception e) {
            return;
        }
    }

    protected BObject doSaveValue(BObject obj, Context cx)
    {
        // Returns the displayed, already unescaped name, not the raw file line.
        return BString.make((String)field.getList().getSelectedItem()); 
    }

    public void getPxEquipmentTypesList(String _EquipTypesFile) {
        boolean bfoundPxFile = false;
        BIFile pxFile=null;
        String[] lines = new String[0];
        // Entries load at most once per editor, so on later calls the argument is ignored and a
        // changed file is only seen by a new editor.
        if(equipmentTypes.size() > 0) return;
        if("".equals(_EquipTypesFile)) _EquipTypesFile = "file:^Properties/PxEquipmentTypes.txt";

        if(getWbShell() == null) return; //cant use workbench

        try  {
            try  {
                //is there a custom PxEquipmentTypes file?
                pxFile =  (BIFile)BOrd.make(getWbShell().getActiveOrd(), _EquipTypesFile).resolve().get();
                // An empty custom file counts as not found, and the module copy is used instead.
                if((pxFile.getSize() > 0L))  {
                    bfoundPxFile = true;
                }
            } catch (Exception e) {} //assume not found
            if(bfoundPxFile == false) {
                pxFile =  (BIFile)BOrd.make(getWbShell().getActiveOrd(), "module://jciSpaces/com/rennovio/jciSpaces/PxEquipmentTypes.txt").resolve().get();
                // Just a guess of how big the file might be
                lines = new String[50];  //set a minimum
                int newMax = (int)Math.round((pxFile.getSize()/40L)*0.1);
                if(newMax>50) lines = new String[newMax];
            }

            try {
                lines = FileUtil.readLines(pxFile);
                // Blank lines are dropped except the first, so lines "", "AHU", "", "VAV" give
                // entries "", "AHU" and "VAV", with the empty one as a blank choice at the top.
                for(int x = 0; x < lines.length; x++) {
                    if(lines[x].length() > 0) {
                        EquipTypeList t = new EquipTypeList(lines[x]);
                        equipmentTypes.add(t);
                    } else {
                        //If the first one is a blank line - assume user wants a blank spot here
                        if(x == 0) {
                            EquipTypeList t = new EquipTypeList("");
                            equipmentTypes.add(t);
                        }
                    }
                }
            } catch (Exception e1) {
                // A failed read adds one placeholder entry, which also blocks later reloads
                // because the cache is then non-empty.
                EquipTypeList t = new EquipTypeList(" NOT Found");
                equipmentTypes.add(t);
            }
        } catch (Exception e5) {
            // Failures outside the read, such as the module file not resolving, are only printed
            // and leave the cache unchanged.
            System.out.println("Equipment TYPES FILE ERROR = " + e5.getMessage());
        }
    }
    /**
     * Holds one raw line from the file, still in escaped form until doLoadValue unescapes it.
     */
    class EquipTypeList {
        String equipType;
        EquipTypeList(String t) {
            equipType = t;
        }
    }
    /**
     * Selects the first item whose unescaped text equals _val; with no match the selection stays
     * as it was.
     */
    public void setEquipmentTypeValue(String _val) {
        for(int x = 0; x < field.getList().getItemCount(); x++)  {
            if(SlotPath.unescape(((String)field.getList().getItem(x))).equals(_val)) {
                    field.getList().setSelectedIndex(x);
                    return;
            }
        }
        return;
    }
    public String getEquipmentTypeValue() {
        return (String)field.getList().getSelectedItem(); 
    }
} //BJciEquipmentTypeFE
