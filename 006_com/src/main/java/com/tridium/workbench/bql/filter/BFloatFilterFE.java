/*
 * Edits a float range filter through a four-column row holding a minimum checkbox and float field
 * followed by a maximum checkbox and float field. Each checkbox decides whether its bound is
 * enabled and whether its field can be edited. Toggling a checkbox or editing a field marks this
 * editor modified through the links added in the constructor. Load copies the flags and values
 * from the filter into the widgets, and save writes them back into the same filter object and
 * returns it.
 */
package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BFloatFilter;

import javax.baja.sys.Action;
import javax.baja.sys.BFloat;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BFloatFilterFE
    extends BFilterFE
{
    /**
     * Runs the minToggled action, which ends in doMinToggled.
     */
    public void minToggled()
    {
        invoke(minToggled, null, null);
    }

    public void maxToggled()
    {
        invoke(maxToggled, null, null);
    }

    public Type getType()
    {
        return TYPE;
    }

    public BFloatFilterFE()
    {
        BGridPane grid = new BGridPane(4);
        grid.add(null, minCheck);
        grid.add(null, minEd);
        grid.add(null, new BBorderPane(maxCheck, 0, 0, 0, 5));
        grid.add(null, maxEd);
        // Checkbox clicks go to the toggle actions, while field edits go straight to setModified.
        add("minOnLink", new BLink(minCheck, BCheckBox.actionPerformed, minToggled));
        add("minEdLink", new BLink(minEd, BWbEditor.pluginModified, setModified));
        add("maxOnLink", new BLink(maxCheck, BCheckBox.actionPerformed, maxToggled));
        add("maxEdLink", new BLink(maxEd, BWbEditor.pluginModified, setModified));
        setContent(grid);
    }

    protected void doLoadValue(BObject obj, Context cx)
        throws Exception
    {
        BFloatFilter filter = (BFloatFilter)obj;
        minCheck.setSelected(filter.getMinEnabled());
        minEd.loadValue(BFloat.make(filter.getMinValue()), cx);
        // A disabled bound still loads its value, with only its field made readonly, so checking
        // the box again shows the stored number.
        minEd.setReadonly(!filter.getMinEnabled());

        maxCheck.setSelected(filter.getMaxEnabled());
        maxEd.loadValue(BFloat.make(filter.getMaxValue()), cx);
        maxEd.setReadonly(!filter.getMaxEnabled());
    }

    protected BObject doSaveValue(BObject obj, Context cx)
        throws CannotSaveException, Exception
    {
        BFloatFilter filter = (BFloatFilter)obj;
        // The value is saved even when its bound is disabled, so an unchecked bound keeps whatever
        // number its field holds.
        filter.setMinEnabled(minCheck.isSelected());
        filter.setMinValue(((BFloat)minEd.saveValue(cx)).getFloat());

        filter.setMaxEnabled(maxCheck.isSelected());
        filter.setMaxValue(((BFloat)maxEd.saveValue(cx)).getFloat());
        return obj;
    }

    /**
     * A field is editable only when the whole editor is writable and its checkbox is selected; ro
     * false with min unchecked still leaves minEd readonly.
     */
    public void doSetReadonly(boolean ro)
    {
        minCheck.setEnabled(!ro);
        minEd.setReadonly(ro || !minCheck.isSelected());

        maxCheck.setEnabled(!ro);
        maxEd.setReadonly(ro || !maxCheck.isSelected());
    }

    /**
     * Ignores the editor-wide readonly flag, because doSetReadonly has already disabled the
     * checkbox in that state.
     */
    public void doMinToggled()
    {
        minEd.setReadonly(!minCheck.isSelected());
        setModified();
    }

    public void doMaxToggled()
    {
        maxEd.setReadonly(!maxCheck.isSelected());
        setModified();
    }

//////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////
    public static final Action minToggled = newAction(0, null);
    public static final Action maxToggled = newAction(0, null);
    public static final Type TYPE = Sys.loadType(BFloatFilterFE.bFloatFilterFEClass == null ? (BFloatFilterFE.bFloatFilterFEClass = BFloatFilterFE.loadClass("com.tridium.workbench.bql.filter.BFloatFilterFE")) : BFloatFilterFE.bFloatFilterFEClass);
    /**
     * Lexicon supplying the checkbox labels.
     */
    private static Lexicon lex = Lexicon.make("workbench");
    private BCheckBox minCheck = new BCheckBox(lex.getText("filter.min"));
    /**
     * Field editor chosen for a float value, used for the lower bound.
     */
    private BWbEditor minEd = BWbFieldEditor.makeFor(BFloat.DEFAULT);
    private BCheckBox maxCheck = new BCheckBox(lex.getText("filter.max"));
    private BWbEditor maxEd = BWbFieldEditor.makeFor(BFloat.DEFAULT);
    static Class bFloatFilterFEClass;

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
}
