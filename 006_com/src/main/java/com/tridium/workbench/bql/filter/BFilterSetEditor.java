/*
 * Edits a filter set by building one BFilterEntryFE child for each BFilterEntry property and
 * stacking those children vertically. The inner editors line up in a shared column, and alternate
 * rows can be shaded. Loading replaces all children, while saving asks each entry editor to write
 * into its own entry and returns the same set object. Each entry editor's pluginModified is linked
 * to setModified, so a change in any row marks this whole editor modified. Sizing and layout both
 * find the largest preferred editor location among visible entries and apply it to every visible
 * entry before measuring.
 */
package com.tridium.workbench.bql.filter;

import com.tridium.bql.filter.BFilterEntry;
import com.tridium.bql.filter.BFilterSet;
import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.CannotSaveException;

public class BFilterSetEditor
    extends BWbEditor
{
    public boolean getColorRows()
    {
        return getBoolean(colorRows);
    }

    public void setColorRows(boolean v)
    {
        setBoolean(colorRows, v, null);
    }

    public BColor getBandColor()
    {
        return (BColor)get(bandColor);
    }

    public void setBandColor(BColor v)
    {
        set(bandColor, v, null);
    }

    public Type getType()
    {
        return TYPE;
    }

    /**
     * removeAll drops the children and links from any earlier load before the rebuild.
     */
    protected void doLoadValue(BObject value, Context context)
        throws Exception
    {
        BFilterSet set = (BFilterSet)value;
        removeAll();
        SlotCursor c = set.loadSlots().getProperties();
        while(c.next(BFilterEntry.class))
        {
            BFilterEntry entry = (BFilterEntry)c.get();
            BFilterEntryFE ed = new BFilterEntryFE();
            // Passes the set's facets for that slot so the entry editor can use them.
            ed.loadValue(entry, set.getSlotFacets(c.property()));
            // An entry whose editor reports no filter editor is never added as a child, so it gets
            // no row.
            if (ed.hasFilterEditor())
            {
                add(c.property().getName(), ed);
                // Hidden entries stay children but are made invisible, so sizing, layout and
                // banding all skip them.
                if (Flags.isHidden(set, c.property()))
                    ed.setVisible(false);
            }
            add(null, new BLink(ed, BFilterEntryFE.pluginModified, setModified));
        }
    }

    protected BObject doSaveValue(BObject value, Context cx)
        throws CannotSaveException, Exception
    {
        // Each entry editor writes into the entry it loaded, so the set passed in is changed in
        // place and returned.
        SlotCursor editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
            ((BFilterEntryFE)editors.get()).saveValue();

        return value;
    }

    /**
     * Affects every entry editor, including invisible ones; the entries change only when the
     * editors are saved.
     */
    public void disableAll()
    {
        SlotCursor c = getProperties();
        while(c.next(BFilterEntryFE.class))
        {
            BFilterEntryFE ed = (BFilterEntryFE)c.get();
            ed.setFilterEnabled(false);
        }
    }

    /**
     * For example, visible rows 100x20, 150x24 and 120x20 give h = 64 + 2*4 = 72 and w = 150 + 6 =
     * 156, where 6 covers the 3 px inset doLayout uses on each side.
     */
    public void computePreferredSize()
    {
        double w = 0;
        double h = 0;
        double maxEd = 0;

        SlotCursor editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
        {
            BFilterEntryFE entry = (BFilterEntryFE)editors.get();
            if (!entry.isVisible()) continue;
            maxEd = Math.max(maxEd, entry.getPreferredEditorLocation());
        }
        editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
        {
            BFilterEntryFE entry = (BFilterEntryFE)editors.get();
            if (!entry.isVisible()) continue;
            entry.setEditorLocation(maxEd);
        }

        int count = 0;
        editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
        {
            BFilterEntryFE entry = (BFilterEntryFE)editors.get();
            if (!entry.isVisible()) continue;
            entry.computePreferredSize();
            w = Math.max(w, entry.getPreferredWidth());
            h += entry.getPreferredHeight();
            count++;
        }
        // Gaps are added only between rows, so no visible rows gives a preferred size of 6 x 0.
        if (count != 0) h += (count-1)*4;
        setPreferredSize(w+6, h);
    }

    /**
     * Repeats the column alignment done in computePreferredSize, then places each visible row at x
     * = 3 with a 4 px gap; for heights 20 and 24 the rows start at y = 0 and y = 24.
     */
    public void doLayout(BWidget[] kids)
    {
        double maxEd = 0;

        SlotCursor editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
        {
            BFilterEntryFE entry = (BFilterEntryFE)editors.get();
            if (!entry.isVisible()) continue;
            maxEd = Math.max(maxEd, entry.getPreferredEditorLocation());
        }
        editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
        {
            BFilterEntryFE entry = (BFilterEntryFE)editors.get();
            if (!entry.isVisible()) continue;
            entry.setEditorLocation(maxEd);
        }

        double y = 0;
        editors = getProperties();
        while(editors.next(BFilterEntryFE.class))
        {
            BFilterEntryFE entry = (BFilterEntryFE)editors.get();
            if (!entry.isVisible()) continue;
            entry.computePreferredSize();
            entry.setBounds(3, y, entry.getPreferredWidth(), entry.getPreferredHeight());
            y += entry.getPreferredHeight();
            y += 4;
        }
    }

    /**
     * Bands fall on the first, third and later visible rows, counting only visible entries so
     * hidden rows don't break the alternation. Each band reaches 2 px above and below its row and
     * so fills half of the 4 px gap on each side. super.paint runs last so the rows draw over the
     * bands.
     */
    public void paint(Graphics g)
    {
        if (getColorRows())
        {
            double w = getWidth();
            SlotCursor editors = getProperties();
            int count = 0;
            while(editors.next(BFilterEntryFE.class))
            {
                BFilterEntryFE entry = (BFilterEntryFE)editors.get();
                if (!entry.isVisible()) continue;
                if ((count % 2) == 0)
                {
                    BColor bandColor = getBandColor();
                    // A null band color falls back to the theme's table band brush.
                    if (bandColor.isNull())
                        g.setBrush(Theme.table().getBandBrush());
                    else
                        g.setBrush(bandColor);
                    g.fillRect(0, entry.getY()-2, w, entry.getHeight()+4);
                }
                count++;
            }
        }

        super.paint(g);
    }

//////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////
    public static final Property colorRows = newProperty(0, true, null);
    /**
     * The default BColor.NULL selects the theme brush in paint.
     */
    public static final Property bandColor = newProperty(0, BColor.NULL, null);
    public static final Type TYPE = Sys.loadType(BFilterSetEditor.bFilterSetEditorClass == null ? (BFilterSetEditor.bFilterSetEditorClass = BFilterSetEditor.loadClass("com.tridium.workbench.bql.filter.BFilterSetEditor")) : BFilterSetEditor.bFilterSetEditorClass);
    static Class bFilterSetEditorClass;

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
