/*
 * Edits an integer range filter through a checkbox and integer field for the minimum and another
 * pair for the maximum, all in one four-column row. A checkbox enables its bound and makes its
 * field editable only while it is checked. Checkbox clicks run the toggle actions, and field edits
 * mark the editor modified through the links added in the constructor. Loading fills the widgets
 * from the filter, and saving writes the flags and ints back into the same filter object and
 * returns it.
 */
package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BIntegerFilter;

import javax.baja.sys.Action;
import javax.baja.sys.BInteger;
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

public class BIntegerFilterFE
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

    public BIntegerFilterFE()
    {
        BGridPane grid = new BGridPane(4);
        grid.add(null, minCheck);
        grid.add(null, minEd);
        grid.add(null, new BBorderPane(maxCheck, 0, 0, 0, 5));
        grid.add(null, maxEd);
        // These four links are the only way a change in a child widget marks this editor modified.
        add("minOnLink", new BLink(minCheck, BCheckBox.actionPerformed, minToggled));
        add("minEdLink", new BLink(minEd, BWbEditor.pluginModified, setModified));
        add("maxOnLink", new BLink(maxCheck, BCheckBox.actionPerformed, maxToggled));
        add("maxEdLink", new BLink(maxEd, BWbEditor.pluginModified, setModified));
        setContent(grid);
    }

    protected void doLoadValue(BObject obj, Context cx)
        throws Exception
    {
        BIntegerFilter filter = (BIntegerFilter)obj;
        minCheck.setSelected(filter.getMinEnabled());
        minEd.loadValue(BInteger.make(filter.getMinValue()), cx);
        // The field always receives the stored value, even while the bound is off, so re-enabling
        // it restores the earlier number.
        minEd.setReadonly(!filter.getMinEnabled());

        maxCheck.setSelected(filter.getMaxEnabled());
        maxEd.loadValue(BInteger.make(filter.getMaxValue()), cx);
        maxEd.setReadonly(!filter.getMaxEnabled());
    }

    protected BObject doSaveValue(BObject obj, Context cx)
        throws CannotSaveException, Exception
    {
        BIntegerFilter filter = (BIntegerFilter)obj;
        // Both the flag and the number are written for each bound regardless of the flag, so
        // disabling a bound does not clear its value.
        filter.setMinEnabled(minCheck.isSelected());
        filter.setMinValue(((BInteger)minEd.saveValue(cx)).getInt());

        filter.setMaxEnabled(maxCheck.isSelected());
        filter.setMaxValue(((BInteger)maxEd.saveValue(cx)).getInt());
        return obj;
    }

    /**
     * For example, a readonly editor disables both checkboxes and locks both fields, and a
     * writable one unlocks only the fields whose boxes are checked.
     */
    public void doSetReadonly(boolean ro)
    {
        minCheck.setEnabled(!ro);
        minEd.setReadonly(ro || !minCheck.isSelected());

        maxCheck.setEnabled(!ro);
        maxEd.setReadonly(ro || !maxCheck.isSelected());
    }

    /**
     * Sets only the field's readonly state from the checkbox; when the editor is readonly the
     * checkbox is disabled, so this path is not reached by a click.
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
    public static final Type TYPE = Sys.loadType(BIntegerFilterFE.bIntegerFilterFEClass == null ? (BIntegerFilterFE.bIntegerFilterFEClass = BIntegerFilterFE.loadClass("com.tridium.workbench.bql.filter.BIntegerFilterFE")) : BIntegerFilterFE.bIntegerFilterFEClass);
    /**
     * Lexicon supplying the min and max labels.
     */
    private static Lexicon lex = Lexicon.make("workbench");
    private BCheckBox minCheck = new BCheckBox(lex.getText("filter.min"));
    /**
     * Field editor chosen for an integer value, used for the lower bound.
     */
    private BWbEditor minEd = BWbFieldEditor.makeFor(BInteger.DEFAULT);
    private BCheckBox maxCheck = new BCheckBox(lex.getText("filter.max"));
    private BWbEditor maxEd = BWbFieldEditor.makeFor(BInteger.DEFAULT);
    static Class bIntegerFilterFEClass;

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
