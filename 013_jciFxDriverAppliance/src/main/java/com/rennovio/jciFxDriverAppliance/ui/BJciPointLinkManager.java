/*
 * Shows a workbench view with two tables: the upper one lists link sources found by a BQL query on
 * the station, and the lower one lists the real component links whose sourceOrd matches the
 * selected row. The upper query reads the driver's JciLink entries, or every indirect baja:Link
 * when the Show All Links box is ticked. Selecting a row, by mouse or arrow key, goes through
 * doFocusForRow. That method resolves the row's ORD against the shell's active target and stores
 * the selection fields that the detail load, add and delete actions read later. Both table models
 * read the shared rows and detailLinks arrays, which each load or sort replaces as a whole.
 * Component events from registered link targets cause a full reload.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciLink;
import com.rennovio.jciFxDriver.appliance.BJciLinkFolder;
import com.rennovio.jciFxDriver.ui.BLinkOrdFE;

import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 * Workbench component view that owns both tables, the button bar and the selection state shared by
 * every action method and inner class below.
 */
public class BJciPointLinkManager extends BWbComponentView
{
    /**
     * Loaded in the static initializer from the class found by classForName.
     */
    public static final Type TYPE;
    
    /**
     * Built once in the static initializer. The "Decending" variants swap the operands of
     * String.compareTo to reverse the order. The first six compare Row fields and the last six
     * compare BJciLink slot names or target ORD strings.
     */
    static final Comparator sortNameComparatorAscending;
    static final Comparator sortNameComparatorDecending;
    static final Comparator sortOrdComparatorAscending;
    static final Comparator sortOrdComparatorDecending;
    static final Comparator sortTypeComparatorAscending;
    static final Comparator sortTypeComparatorDecending;
    static final Comparator sortSourceSlotComparatorAscending;
    static final Comparator sortSourceSlotComparatorDecending;
    static final Comparator sortTargetOrdComparatorAscending;
    static final Comparator sortTargetOrdComparatorDecending;
    static final Comparator sortTargetSlotComparatorAscending;
    static final Comparator sortTargetSlotComparatorDecending;
    /**
     * The point-link table uses column indexes 0..3 and the detail table reuses 0..3 under its own
     * names. POINTLINKCOLUMNCOUNT holds the same value as the point-link model's column count.
     */
    static final int COL_NAME = 0;
    static final int COL_TYPE = 1;
    static final int COL_SRCORD = 2;
    static final int COL_OUTSLOT = 3;
    static final int POINTLINKCOLUMNCOUNT = 4;
    static final int COL_SRCSLOT = 0;
    static final int COL_TARGETORD = 1;
    static final int COL_TARGETSLOT = 2;
    static final int COL_ENABLED = 3;
    /**
     * Lexicon for all localized labels, created at the end of the static initializer, so it is
     * ready before any constructor runs.
     */
    private static UiLexicon lex;
    /**
     * Upper table, backed by rows through PointLinkModel and handled by Controller.
     */
    BTable ptLinkTable;
    BTable detailsTable;
    /**
     * Title panes around the two tables. The details pane's title is rewritten by doLoadDetail
     * with the selected point-link name.
     */
    BTitlePane titlePane;
    BTitlePane detailsPane;
    /**
     * Buttons made from the command objects in makeButtonPane. bNewLink is enabled only once the
     * focused row resolves to a component.
     */
    BAbstractButton bNewPtLink;
    BAbstractButton bNewLink;
    BAbstractButton bDeletePtLink;
    BAbstractButton bDeleteLink;
    /**
     * Drives ShowAllLinksToggle, and its state picks which query doLoadValue runs.
     */
    BCheckBox loadAllLinksChkBx;
    /**
     * Caches a successful brand check, so BFxService.isFacExpBrand is asked again on each load
     * only until it first returns true.
     */
    boolean facExpBrandOK;
    /**
     * ORD of the focused row with any "local:|" prefix removed; BOrd.NULL until a row is focused,
     * which keeps doAddLink from opening its chooser.
     */
    BOrd selectedOrd;
    /**
     * Component that the focused row resolved to, or null. Link removal matches sources against
     * it.
     */
    BComponent selectedComp;
    /**
     * Display name of the focused row. It names the link-folder entry that doDeletePointLink
     * removes and is shown in the details title.
     */
    String selectedPointLinkName;
    /**
     * Handle ORD string of the focused component, or empty. doLoadDetail filters on it, and empty
     * means an empty details table.
     */
    String selectedOrdStr;
    /**
     * Backing arrays for the two table models. They are never left null after initFields and are
     * swapped for new arrays on reload or sort.
     */
    Array rows;
    Array detailLinks;
    /**
     * Command objects created in makeButtonPane and bound to the buttons and checkbox.
     */
    private Command newPointLinkCmd;
    private Command newLinkCmd;
    private Command deletePointLinkCmd;
    private Command deleteLinkCmd;
    private ToggleCommand allLinksCmd;
    /**
     * Caches for Class lookups through classForName, filled lazily and shared by all instances.
     */
    static Class pointLinkManagerClass;
    static Class rowClass;
    static Class jciLinkClass;
    
    public Type getType()
    {
        return TYPE;
    }
    
    /**
     * Builds the command bar as a four-column grid. The eight cells fill two rows: the four
     * buttons take the first row, and three blank labels push the checkbox into the fourth column
     * of the second row. The command fields must be set here before the buttons are made from
     * them.
     */
    private final BGridPane makeButtonPane()
    {
        BInsets bi = BInsets.make(5, 5, 5, 5);
        BGridPane gp = new BGridPane();
        newPointLinkCmd = new NewPointLink(this);
        newLinkCmd = new NewLink(this);
        deletePointLinkCmd = new DeletePointLink(this);
        deleteLinkCmd = new DeleteLink(this);
        allLinksCmd = new ShowAllLinksToggle(this);
        bNewPtLink = BAbstractButton.make(newPointLinkCmd);
        bNewLink = BAbstractButton.make(newLinkCmd);
        bDeletePtLink = BAbstractButton.make(deletePointLinkCmd);
        bDeleteLink = BAbstractButton.make(deleteLinkCmd);
        loadAllLinksChkBx = new BCheckBox(lex.getText("jciPointLinkManager.showAllLinks"), false);
        loadAllLinksChkBx.setSelected(false);
        loadAllLinksChkBx.setCommand(allLinksCmd, false, false);
        bNewPtLink.setPadding(bi);
        bNewLink.setPadding(bi);
        bDeletePtLink.setPadding(bi);
        bDeleteLink.setPadding(bi);
        gp.add("bNewSource", bNewPtLink);
        gp.add("bNewLink", bNewLink);
        gp.add("bDeletePtLink", bDeletePtLink);
        gp.add("bDeleteLink", bDeleteLink);
        // Empty labels are only spacers; changing their count moves the checkbox to another
        // column.
        gp.add(null, new BLabel(""));
        gp.add(null, new BLabel(""));
        gp.add(null, new BLabel(""));
        gp.add("bLoadAllLinks", loadAllLinksChkBx);
        gp.setColumnCount(4);
        return gp;
    }
    
    /**
     * Opens the modal point chooser rooted at the current selection, then reloads the detail table
     * for selectedOrdStr once open returns. The point-link table itself is not reloaded here.
     */
    public CommandArtifact doNew() throws Exception
    {
        BJciPointChooser pc = new BJciPointChooser(getWbShell(), lex.getText("jciPointLinkManager.pointChooser"), selectedOrd, true);
        // Screen bounds given as x, y, width, height in the order BWidget expects.
        pc.setScreenBounds((double)400, (double)200, (double)600, (double)400);
        pc.setModal(true);
        pc.open();
        doLoadDetail(selectedOrdStr);
        return null;
    }
    
    /**
     * Walks up every ancestor of c and closes each BDialog found, not only the nearest one,
     * stopping when getParent returns null.
     */
    public void CloseDialog(BComplex c)
    {
        BComplex p = c.getParent();
        while(p != null)
        {
            if(p instanceof BDialog)
            {
                ((BDialog)p).close();
            }
            p = p.getParent();
        }
    }
    
    /**
     * Central selection step for the upper table. It strips "local:|" from the row's srcOrd (this
     * changes the Row itself), resolves it against the shell's active target, and records the
     * component and its handle ORD. It then loads that component's links into the detail table. If
     * the shell is null it returns before updating the name or the detail table.
     */
    public void doFocusForRow(Row r)
    {
        r.srcOrd = TextUtil.replace(r.srcOrd, "local:|", "");
        selectedOrd = BOrd.make(r.srcOrd);
        // Cleared before resolving, so a failed resolve leaves no stale component behind for link
        // removal.
        selectedComp = null;
        Object o = null;
        try
        {
            if(getWbShell() == null)
            {
                return;
            }
            o = getWbShell().getActiveOrdTarget().get();
            o = BOrd.make(r.srcOrd).resolve((BObject)o).get();
            // Only components carry links, so a non-component target disables New Link and clears
            // the handle, which makes doLoadDetail show an empty list.
            if(o instanceof BComponent)
            {
                selectedComp = (BComponent)o;
                selectedOrdStr = selectedComp.getHandleOrd().toString();
                bNewLink.setEnabled(true);
            }
            else
            {
                selectedComp = null;
                selectedOrdStr = "";
                bNewLink.setEnabled(false);
            }
        }
        catch(Exception ex)
        {
            // On failure selectedOrdStr keeps its earlier value, so the detail table reloads for
            // that value. Controller.cellPressed clears it before calling here; the arrow-key path
            // does not.
            System.out.println((new StringBuffer()).append("...Link Manager keyPressed, Object not found: ").append(r.srcOrd).toString());
            bNewLink.setEnabled(false);
        }
        // Set even when resolution fails, so the details title and a later delete still refer to
        // this row.
        selectedPointLinkName = r.displayName;
        doLoadDetail(selectedOrdStr);
    }
    
    /**
     * Deletes a whole point link. It first removes every real link listed in the detail table,
     * then removes the folder entry named by the escaped selectedPointLinkName. It then reloads
     * the upper table and moves the focus to its first row, or shows an empty detail view when no
     * rows are left.
     */
    public CommandArtifact doDeletePointLink() throws Exception
    {
        getWbShell().enterBusy();
        if(selectedComp != null)
        {
            TableModel model = detailsTable.getModel();
            int count = model.getRowCount();
            // Row indexes line up with detailLinks because DetailModel reads directly from it. A
            // failure on one link is printed and the loop goes on with the next.
            for(int row = 0; row < count; row++)
            {
                try
                {
                    BJciLink l = (BJciLink)detailLinks.get(row);
                    Object ro = getWbShell().getActiveOrdTarget().get();
                    // Each link's target ORD is resolved against the active target again because
                    // BJciLink only stores the ORD.
                    BComponent comp = (BComponent)(l.getTargetOrd()).resolve((BObject)ro).get();
                    removeLink(selectedComp, l.getSourceSlotName(), comp, l.getTargetSlotName());
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuffer()).append("ERROR in DELETE Point Link, name = ").append(selectedPointLinkName).toString());
                }
            }
        }
        BJciLinkFolder lf = getLinkFolder();
        if(lf != null)
        {
            // The folder slot name is escaped the same way NewLinkPointCommand escapes it when
            // adding, so names with special characters map to the same slot.
            lf.remove(SlotPath.escape(selectedPointLinkName));
        }
        // Reloads rows before selecting row 0, so the selection refers to the refreshed list.
        doLoadValue(null, null);
        TableSelection ts = new TableSelection();
        ts.select(0);
        ptLinkTable.setSelection(ts);
        ptLinkTable.getModel().updateTable(true);
        ptLinkTable.repaint();
        if(rows.size() != 0)
        {
            doFocusForRow((Row)rows.get(0));
        }
        else
        {
            // With no rows left, a fixed handle string is passed so that doLoadDetail still clears
            // and retitles the details pane.
            doLoadDetail("h:0");
        }
        getWbShell().exitBusy();
        return null;
    }
    
    /**
     * Removes only the links selected in the detail table, each matched back to a real BLink by
     * removeLink. The busy state is exited in finally, so a failing resolve still releases the
     * shell.
     */
    public CommandArtifact doDeleteLink() throws Exception
    {
        getWbShell().enterBusy();
        try
        {
            TableSelection ts = detailsTable.getSelection();
            int selectedRows[] = ts.getRows();
            // Indexes come from the table selection and refer to detailLinks in its current sorted
            // order.
            for(int i = 0; i < selectedRows.length; i++)
            {
                int row = selectedRows[i];
                BJciLink l = (BJciLink)detailLinks.get(row);
                Object o = getWbShell().getActiveOrdTarget().get();
                BComponent comp = (BComponent)(l.getTargetOrd()).resolve((BObject)o).get();
                removeLink(selectedComp, l.getSourceSlotName(), comp, l.getTargetSlotName());
            }
            // Reloads only when a component is focused; with an empty handle the removed rows stay
            // shown until the next focus.
            if(selectedOrdStr.length() > 0)
            {
                doLoadDetail(selectedOrdStr);
            }
        }
        finally
        {
            getWbShell().exitBusy();
        }
        return null;
    }
    
    /**
     * Removes each link on target whose target slot and source slot match the given names ignoring
     * case and whose source component equals source. A null source matches nothing. Errors are
     * printed instead of thrown, so callers continue with their next link.
     */
    private final void removeLink(BComponent source, String sourceSlot, BComponent target, String targetSlot)
    {
        try
        {
            // Links are read from the target side because a BLink lives on the component that
            // receives the value.
            BLink links[] = target.getLinks();
            for(int x = 0; x < links.length; x++)
            {
                BLink l = links[x];
                if((l.getTargetComponent()).equals(target) && l.getTargetSlotName().equalsIgnoreCase(targetSlot)
                    && source != null && source.equals(l.getSourceComponent()) && l.getSourceSlotName().equalsIgnoreCase(sourceSlot))
                {
                    target.remove(l);
                }
            }
        }
        catch(Exception e)
        {
            System.out.println((new StringBuffer()).append("Remove Link failed: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the modal link chooser for the focused point when one has been chosen, and reloads the
     * detail table afterwards. The value argument is not read.
     */
    public CommandArtifact doAddLink(BObject value) throws Exception
    {
        if(!selectedOrd.isNull())
        {
            BLinkPointChooser pc = new BLinkPointChooser(getWbShell(), lex.getText("jciLinkManager.pointChooser"), selectedOrd);
            pc.setBoundsCenteredOnScreen();
            pc.setPreferredSize((double)800, (double)300);
            pc.setModal(true);
            pc.open();
            doLoadDetail(selectedOrdStr);
        }
        return null;
    }
    
    /**
     * Reloads the upper table. It runs the BQL query chosen by the checkbox against the shell's
     * active ORD, resolves each source ORD to pick up the live handle and type name, and replaces
     * rows with the result. Both arguments are ignored, so it can be called with nulls.
     */
    public void doLoadValue(BObject value, Context cx)
    {
        String linkQueryStr;
        // Once the brand check has passed it is never repeated. While it fails, the method returns
        // before entering the busy state, and the table keeps its previous rows.
        if(!facExpBrandOK)
        {
            facExpBrandOK = BFxService.isFacExpBrand(getWbShell().getActiveOrd());
            if(!facExpBrandOK)
            {
                System.out.println("BJciLinkManager DID NOT find FacExp Brand!");
                return;
            }
        }
        getWbShell().enterBusy();
        linkQueryStr = "";
        // Both queries alias their columns in the same order, Name, Src Ord, Type, Slot, Handle
        // ORD, so the positional reads below work for either query.
        if(loadAllLinksChkBx.getSelected())
        {
            linkQueryStr = "station:|slot:/|bql:select displayName                   as 'Name', sourceComponent.navOrd.relativizeToSession as 'Src Ord', sourceComponent.type.typeName as 'Type', sourceSlotName                as 'Slot', sourceComponent.handleOrd     as 'Handle ORD'   from baja:Link   where isIndirect = 'true'";
        } else
        {
            linkQueryStr = "station:|slot:/|bql:select displayName         as 'Name', sourceOrd           as 'Src Ord', sourceType          as 'Type', sourceSlotName      as 'Slot', handleOrd           as 'Handle ORD'   from jciFxDriver:JciLink ";
        }
        // The query ORD is appended to the active ORD, so it runs on the station the view is
        // showing.
        BOrd ord = BOrd.make(getWbShell().getActiveOrd(), linkQueryStr);
        BITable rs = (BITable)ord.get();
        // The class name is an array type and isArray is false, so classForName returns the Row
        // element class that Array needs.
        if(rowClass == null)
        {
            rowClass = classForName("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointLinkManager$Row;", false);
        }
        Array tmprows = new Array(rowClass);
        // Columns are taken by position, 0 name, 2 type, 1 source ORD, 3 slot, 4 handle, following
        // the select lists above; reordering a select list changes what lands in each field.
        Column colName = rs.getColumns().get(0);
        Column colType = rs.getColumns().get(2);
        Column colSrcOrd = rs.getColumns().get(1);
        Column colSrcSlot = rs.getColumns().get(3);
        Column colHandle = rs.getColumns().get(4);
        for(int i = 0; i < rs.size(); i++)
        {
            String name = rs.getString(i, colName);
            String type = rs.getString(i, colType);
            String s_ord = rs.getString(i, colSrcOrd);
            String s_slot = rs.getString(i, colSrcSlot);
            String handleOrd = rs.getString(i, colHandle);
            // If the source resolves to a component, its handle ORD and type name replace the
            // query's values; otherwise the query's strings are kept and the failure is only
            // printed.
            BOrd o = BOrd.make(s_ord);
            try
            {
                Object o1 = getWbShell().getActiveOrdTarget().get();
                o1 = o.resolve((BObject)o1).get();
                if(o1 instanceof BComponent)
                {
                    BComponent rowComp = (BComponent)o1;
                    handleOrd = rowComp.getHandleOrd().toString();
                    type = rowComp.getType().getTypeName();
                }
            }
            catch(Exception ex)
            {
                System.out.println((new StringBuffer()).append("...Link Manager doLoadValue, Object not found: ").append(s_ord).toString());
            }
            // The "local:|" prefix is removed so that, for example, "local:|station:|slot:/A" is
            // stored as "station:|slot:/A" and matches later resolution and sorting.
            tmprows.add(new Row(name, type, TextUtil.replace(s_ord, "local:|", ""), s_slot, handleOrd));
        }
        // The whole array is swapped in at once so the model never reads a half-built list.
        rows = tmprows;
        ptLinkTable.getModel().updateTable(true);
        ptLinkTable.repaint();
        getWbShell().exitBusy();
    }
    
    /**
     * Loads the links whose sourceOrd equals handle into the details table. For an empty handle the
     * query is skipped, the details list is emptied, and the title is still refreshed.
     */
    public void doLoadDetail(String handle)
    {
        // Without a shell there is no active target to query against, and the busy state cannot be
        // entered.
        if(getWbShell() == null)
        {
            return;
        }
        getWbShell().enterBusy();
        // Lazy lookup of the BJciLink element class, the same as the rows class in doLoadValue.
        if(jciLinkClass == null)
        {
            jciLinkClass = classForName("[Lcom.rennovio.jciFxDriver.appliance.BJciLink;", false);
        }
        Array tmplinks = new Array(jciLinkClass);
        // An empty handle skips the query, leaving tmplinks empty.
        if(handle.length() > 0)
        {
            String linkQueryStr = "station:|slot:/|bql:select  toString as 'linkString',  targetSlotName,  sourceSlotName,  sourceOrd,  enabled,  sourceComponent.navOrd as 'sourceNavOrd',  targetComponent.navOrd as 'targetNavOrd'  from baja:Link ";
            if(handle.length() > 0)
            {
                // Keeps only the part from "h:" on, e.g. "station:|h:1a" has "|h:" at index 8 and
                // becomes "h:1a", to match the sourceOrd column. A handle that starts with "|h:"
                // (index 0) is left as is.
                int x = handle.indexOf("|h:");
                if(x > 0)
                {
                    handle = handle.substring(x + 1);
                }
                // The handle is inserted between quotes unchanged, so it must not itself contain a
                // quote.
                linkQueryStr = (new StringBuffer()).append(linkQueryStr).append(" where sourceOrd = '").append(handle).append('\'').toString();
            }
            BOrd ord = BOrd.make(linkQueryStr);
            BObject obj = getWbShell().getActiveOrdTarget().get();
            BITable rs = (BITable)ord.get(obj);
            // Columns are read by position from the select list: 1 target slot, 2 source slot, 4
            // enabled, 5 source nav ORD, 6 target nav ORD.
            Column ct = rs.getColumns().get(1);
            Column cs = rs.getColumns().get(2);
            Column ce = rs.getColumns().get(4);
            Column cso = rs.getColumns().get(5);
            Column cto = rs.getColumns().get(6);
            int rowCount = rs.size();
            for(int i = 0; i < rowCount; i++)
            {
                String targetSlotName = rs.getString(i, ct);
                String sourceSlotName = rs.getString(i, cs);
                boolean enabled = rs.getBoolean(i, ce);
                String sourceOrd = rs.getString(i, cso);
                String targetOrd = rs.getString(i, cto);
                BJciLink linkObj = new BJciLink();
                linkObj.setTargetSlotName(targetSlotName);
                linkObj.setSourceSlotName(sourceSlotName);
                linkObj.setEnabled(enabled);
                // Both ORDs have "local:|" removed so the detail rows resolve and sort the same
                // way as the upper table's rows.
                linkObj.setSourceOrd(BOrd.make(TextUtil.replace(sourceOrd, "local:|", "")));
                linkObj.setTargetOrd(BOrd.make(TextUtil.replace(targetOrd, "local:|", "")));
                obj = getWbShell().getActiveOrdTarget().get();
                if(obj != null)
                {
                    // Each target is registered for component events so that changes there reach
                    // handleComponentEvent. A target that does not resolve to a component makes
                    // the cast or resolve throw.
                    registerForComponentEvents((BComponent)linkObj.getTargetOrd().resolve(obj).get(), 1);
                }
                tmplinks.add(linkObj);
            }

        }
        // Replaced and refreshed even for an empty handle, so a cleared selection empties the
        // table.
        detailLinks = tmplinks;
        detailsTable.getModel().updateTable(true);
        // The title shows the selected point-link name, even when the load found no links.
        detailsPane.setTitle((new StringBuffer()).append(lex.getText("jciPointLinkManager.linksFor")).append(' ').append(selectedPointLinkName).toString());
        getWbShell().exitBusy();
    }
    
    /**
     * The view edits nothing through the value, so saving returns it unchanged.
     */
    public BObject doSaveValue(BObject value, Context cx) throws Exception
    {
        return value;
    }
    
    /**
     * Resolves the JciApplianceApp service relative to the active ORD and returns its link folder.
     * On any failure, including a failed resolve or a cast error, it prints the error and returns
     * null, so every caller must check for null.
     */
    public BJciLinkFolder getLinkFolder()
    {
        BJciLinkFolder al = null;
        Object o = null;
        try
        {
            o = BOrd.make(getWbShell().getActiveOrd(), (new StringBuffer()).append("service:").append("jciFxDriver").append(":").append("JciApplianceApp").toString()).get();
            al = ((BJciApplianceApp)o).getLinkFolder();
        }
        catch(Exception ex)
        {
            System.out.println((new StringBuffer()).append("getLinkFolder get service:").append("jciFxDriver").append(":").append("JciApplianceApp").append(" ERROR ").toString());
            ex.printStackTrace();
            al = null;
        }
        return al;
    }
    
    /**
     * Runs the same link query as doLoadDetail but returns the rows as an array. It returns null
     * when there is no shell, and with an empty handle it returns links for all baja:Link rows,
     * since no where clause is added.
     */
    public BJciLink[] getLinksForHandle(String h)
    {
        BJciLink linkObjs[] = null;
        if(getWbShell() == null)
        {
            return linkObjs;
        }
        String linkQueryStr = "station:|slot:/|bql:select  toString as 'linkString',  targetSlotName,  sourceSlotName,  sourceOrd,  enabled,  sourceComponent.navOrd as 'sourceNavOrd',  targetComponent.navOrd as 'targetNavOrd'  from baja:Link ";
        if(h.length() > 0)
        {
            // Same "|h:" stripping as in doLoadDetail, so both methods filter on the same handle
            // form.
            int x = h.indexOf("|h:");
            if(x > 0)
            {
                h = h.substring(x + 1);
            }
            linkQueryStr = (new StringBuffer()).append(linkQueryStr).append(" where sourceOrd = '").append(h).append('\'').toString();
        }
        BOrd ord = BOrd.make(linkQueryStr);
        BObject obj = getWbShell().getActiveOrdTarget().get();
        BITable rs = (BITable)ord.get(obj);
        Column ct = rs.getColumns().get(1);
        Column cs = rs.getColumns().get(2);
        Column ce = rs.getColumns().get(4);
        int rowCount = rs.size();
        // Sized from the result count so each query row maps to one array slot.
        linkObjs = new BJciLink[rowCount];
        for(int i = 0; i < rowCount; i++)
        {
            String targetSlotName = rs.getString(i, ct);
            String sourceSlotName = rs.getString(i, cs);
            boolean enabled = rs.getBoolean(i, ce);
            BObject targetObj = rs.get(i);
            BJciLink linkObj = new BJciLink();
            linkObj.setTargetSlotName(targetSlotName);
            linkObj.setSourceSlotName(sourceSlotName);
            // The row object from the query table is cast to BComponent and stored as the link's
            // source component.
            linkObj.setSourceComp((BComponent)targetObj);
            linkObj.setEnabled(enabled);
            linkObjs[i] = linkObj;
        }

        return linkObjs;
    }
    
    /**
     * Reloads the upper table and repaints both tables for event ids 1 and 2 only; all other
     * events are ignored.
     */
    public void handleComponentEvent(BComponentEvent bce)
    {
        if(bce.getId() == 1 || bce.getId() == 2)
        {
            doLoadValue(null, null);
            ptLinkTable.repaint();
            detailsTable.repaint();
        }
    }
    
    /**
     * Looks up a class by its JVM name. Callers pass array names such as "[Lpkg.BJciLink;" with
     * isArray false, so getComponentType returns BJciLink itself. A missing class becomes a
     * NoClassDefFoundError.
     */
    static Class classForName(String typename, boolean isArray)
    {
        try
        {
            Class clazz = Class.forName(typename);
            return isArray ? clazz : clazz.getComponentType();
        }
        catch(ClassNotFoundException x)
        {
            throw new NoClassDefFoundError(x.getMessage());
        }
    }
    
    /**
     * Sets the selection state to empty values and creates empty backing arrays, so both table
     * models have non-null data before the first load.
     */
    private final void initFields()
    {
        facExpBrandOK = false;
        selectedOrd = BOrd.NULL;
        selectedComp = null;
        selectedPointLinkName = "";
        selectedOrdStr = "";
        // Reuses the cached element class when another instance already looked it up.
        Class tmpClass = rowClass;
        if(tmpClass == null)
        {
            tmpClass = classForName("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointLinkManager$Row;", false);
            rowClass = tmpClass;
        }
        rows = new Array(tmpClass);
        tmpClass = jciLinkClass;
        if(tmpClass == null)
        {
            tmpClass = classForName("[Lcom.rennovio.jciFxDriver.appliance.BJciLink;", false);
            jciLinkClass = tmpClass;
        }
        detailLinks = new Array(tmpClass);
    }
    
    /**
     * Builds the view: the two tables with their models, controllers and renderers, titled panes
     * in a vertical split, and the button bar at the bottom.
     */
    public BJciPointLinkManager()
    {
        BGridPane bButtons;
        BSplitPane bsp;
        BEdgePane edgePane;
        // Must come first: the table models created next read rows and detailLinks.
        initFields();
        // Has the view register for component events automatically.
        autoRegisterForComponentEvents = true;
        ptLinkTable = new BTable(new PointLinkModel(), new Controller());
        ptLinkTable.setCellRenderer(new CellRenderer());
        detailsTable = new BTable(new DetailModel(), new DetailController());
        detailsTable.setCellRenderer(new DetailCellRenderer());
        titlePane = BTitlePane.makePane(lex.getText("jciPointLinkManager.pointLinks"), ptLinkTable);
        detailsPane = BTitlePane.makePane(lex.getText("jciPointLinkManager.linksFor"), detailsTable);
        // Runs after the tables exist; it sets up the buttons that doFocusForRow later enables and
        // disables.
        bButtons = makeButtonPane();
        bsp = new BSplitPane(titlePane, detailsPane);
        bsp.setOrientation(BOrientation.vertical);
        edgePane = new BEdgePane();
        edgePane.setCenter(bsp);
        edgePane.setBottom(new BBorderPane(bButtons, 5, 5, 5, 5));
        setContent(edgePane);
        // Sets the category mask with Context.commit.
        setCategoryMask(BCategoryMask.make("1"), Context.commit);
    }
    
    /**
     * Runs once per class load. It loads TYPE, builds the twelve comparators and creates the
     * lexicon, in an order where lex exists before any constructor calls lex.getText.
     */
    static 
    {
        Class tmpClass = pointLinkManagerClass;
        if(tmpClass == null)
        {
            tmpClass = classForName("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointLinkManager;", false);
            pointLinkManagerClass = tmpClass;
        }
        // Sys.loadType registers this view's class with the Baja type system.
        TYPE = Sys.loadType(tmpClass);
        // Row comparators use String.compareTo, so sorting is case-sensitive, and a null field
        // throws NullPointerException.
        sortNameComparatorAscending = new Comparator() {
            
            public final int compare(Object r1, Object r2)
            {
                return ((Row)r1).displayName.compareTo(((Row)r2).displayName);
            }
            
            
        }
;
        sortNameComparatorDecending = new Comparator() {
            
            public final int compare(Object r1, Object r2)
            {
                String tComp = ((Row)r1).displayName;
                return ((Row)r2).displayName.compareTo(tComp);
            }
            
            
        }
;
        sortOrdComparatorAscending = new Comparator() {
            
            public final int compare(Object r1, Object r2)
            {
                return ((Row)r1).srcOrd.compareTo(((Row)r2).srcOrd);
            }
            
            
        }
;
        sortOrdComparatorDecending = new Comparator() {
            
            public final int compare(Object r1, Object r2)
            {
                String tComp = ((Row)r1).srcOrd;
                return ((Row)r2).srcOrd.compareTo(tComp);
            }
            
            
        }
;
        sortTypeComparatorAscending = new Comparator() {
            
            public final int compare(Object r1, Object r2)
            {
                return ((Row)r1).ptType.compareTo(((Row)r2).ptType);
            }
            
            
        }
;
        sortTypeComparatorDecending = new Comparator() {
            
            public final int compare(Object r1, Object r2)
            {
                String tComp = ((Row)r1).ptType;
                return ((Row)r2).ptType.compareTo(tComp);
            }
            
            
        }
;
        // BJciLink comparators read slot names or target ORD strings through getters, using the
        // same case-sensitive ordering.
        sortSourceSlotComparatorAscending = new Comparator() {
            
            public final int compare(Object o1, Object o2)
            {
                return ((BJciLink)o1).getSourceSlotName().compareTo(((BJciLink)o2).getSourceSlotName());
            }
            
            
        }
;
        sortSourceSlotComparatorDecending = new Comparator() {
            
            public final int compare(Object o1, Object o2)
            {
                String tComp = ((BJciLink)o1).getSourceSlotName();
                return ((BJciLink)o2).getSourceSlotName().compareTo(tComp);
            }
            
            
        }
;
        sortTargetOrdComparatorAscending = new Comparator() {
            
            public final int compare(Object o1, Object o2)
            {
                return ((BJciLink)o1).getTargetOrd().toString().compareTo(((BJciLink)o2).getTargetOrd().toString());
            }
            
            
        }
;
        sortTargetOrdComparatorDecending = new Comparator() {
            
            public final int compare(Object o1, Object o2)
            {
                String tComp = ((BJciLink)o1).getTargetOrd().toString();
                return ((BJciLink)o2).getTargetOrd().toString().compareTo(tComp);
            }
            
            
        }
;
        sortTargetSlotComparatorAscending = new Comparator() {
            
            public final int compare(Object o1, Object o2)
            {
                return ((BJciLink)o1).getTargetSlotName().compareTo(((BJciLink)o2).getTargetSlotName());
            }
            
            
        }
;
        sortTargetSlotComparatorDecending = new Comparator() {
            
            public final int compare(Object o1, Object o2)
            {
                String tComp = ((BJciLink)o1).getTargetSlotName();
                return ((BJciLink)o2).getTargetSlotName().compareTo(tComp);
            }
            
            
        }
;
        // The class was cached above, so this lookup normally reuses it.
        tmpClass = pointLinkManagerClass;
        if(tmpClass == null)
        {
            tmpClass = classForName("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointLinkManager;", false);
            pointLinkManagerClass = tmpClass;
        }
        lex = new UiLexicon(tmpClass);
    }
    
    
    
    /**
     * Toggle behind the Show All Links checkbox. Each change hides or shows the point-link add and
     * delete buttons and reruns doLoadValue with the other query.
     */
    class ShowAllLinksToggle extends ToggleCommand
    {
        
        /**
         * The checkbox is read after super.setSelected, so the state used below is the widget's
         * actual state.
         */
        public void setSelected(boolean selected)
        {
            super.setSelected(selected);
            // In all-links mode the rows are plain links, not folder entries, so the buttons that
            // create or remove folder entries are hidden.
            selected = loadAllLinksChkBx.getSelected();
            bNewPtLink.setVisible(!selected);
            bDeletePtLink.setVisible(!selected);
            doLoadValue(null, null);
        }
        
        ShowAllLinksToggle(BWidget owner)
        {
            super(owner, "Show All Links");
        }
    }


    
    /**
     * One row of the upper table, filled from one query result. srcOrd is changed in place by
     * doFocusForRow when a "local:|" prefix is still present.
     */
    class Row
    {
        String displayName;
        String ptType;
        String srcOrd;
        String srcSlot;
        String handleOrd;
        
        Row(String name, String type, String ord, String slot, String handle)
        {
            displayName = name;
            ptType = type;
            srcOrd = ord;
            srcSlot = slot;
            handleOrd = handle;
        }
    }
    
    /**
     * Table model over rows. Columns follow COL_NAME to COL_OUTSLOT, and headers come from the
     * lexicon.
     */
    class PointLinkModel extends TableModel
    {
        
        public int getRowCount()
        {
            int rowCount = 0;
            if(rows != null)
            {
                rowCount = rows.size();
            }
            return rowCount;
        }
        
        /**
         * Must match the number of cases handled in getColumnName and getValueAt.
         */
        public int getColumnCount()
        {
            return POINTLINKCOLUMNCOUNT;
        }
        
        public String getColumnName(int col)
        {
            String tmp = "???";
            switch(col)
            {
            case COL_NAME:
                tmp = lex.getText("jciPointLinkManager.columnName");
                break;

            case COL_TYPE:
                tmp = lex.getText("jciPointLinkManager.columnType");
                break;

            case COL_SRCORD:
                tmp = lex.getText("jciPointLinkManager.columnPath");
                break;

            case COL_OUTSLOT:
                tmp = lex.getText("jciPointLinkManager.columnSlot");
                break;
            }
            return tmp;
        }
        
        /**
         * Reads straight from rows, so the row index refers to the current sorted order.
         */
        public Object getValueAt(int row, int col)
        {
            // "???" is returned only for a column index outside 0 to 3.
            Object tmp = "???";
            Row r = (Row)rows.get(row);
            switch(col)
            {
            case COL_NAME:
                tmp = r.displayName;
                break;

            case COL_TYPE:
                tmp = r.ptType;
                break;

            case COL_SRCORD:
                tmp = r.srcOrd;
                break;

            case COL_OUTSLOT:
                tmp = r.srcSlot;
                break;
            }
            return tmp;
        }
        
        /**
         * Name, type and path are sortable; the slot column is not.
         */
        public boolean isColumnSortable(int col)
        {
            boolean tmp = false;
            switch(col)
            {
            case COL_NAME:
                tmp = true;
                break;

            case COL_TYPE:
                tmp = true;
                break;

            case COL_SRCORD:
                tmp = true;
                break;
            }
            return tmp;
        }
        
        /**
         * Sorts by replacing rows with the array that Array.sort returns, then refreshes and
         * repaints the table. Row indexes used by the controller therefore refer to the new order.
         */
        public void sortByColumn(int col, boolean forward)
        {
            if(isColumnSortable(col))
            {
                switch(col)
                {
                default:
                    break;

                case COL_NAME:
                    if(forward)
                    {
                        rows = rows.sort(sortNameComparatorAscending);
                    } else
                    {
                        rows = rows.sort(sortNameComparatorDecending);
                    }
                    break;

                case COL_TYPE:
                    if(forward)
                    {
                        rows = rows.sort(sortTypeComparatorAscending);
                    } else
                    {
                        rows = rows.sort(sortTypeComparatorDecending);
                    }
                    break;

                case COL_SRCORD:
                    if(forward)
                    {
                        rows = rows.sort(sortOrdComparatorAscending);
                    } else
                    {
                        rows = rows.sort(sortOrdComparatorDecending);
                    }
                    break;
                }
                // Refresh runs only after a sortable column was handled.
                ptLinkTable.getModel().updateTable(true);
                ptLinkTable.repaint();
            }
        }
        
        
        PointLinkModel()
        {
        }
    }
    
    /**
     * Mouse and key handling for the upper table. Each way of changing the selection ends in
     * doFocusForRow.
     */
    class Controller extends TableController
    {
        
        /**
         * selectedOrdStr is cleared first, so a row whose ORD fails to resolve shows an empty
         * detail list rather than the previous one.
         */
        public void cellPressed(BMouseEvent e, int row, int col)
        {
            super.cellPressed(e, row, col);
            selectedOrdStr = "";
            Row r = (Row)rows.get(row);
            doFocusForRow(r);
        }
        
        public void cellPopup(BMouseEvent event, int row, int col)
        {
        }
        
        /**
         * Opens the row's source ORD in the workbench. Any exception shows a localized "link does
         * not exist" error dialog.
         */
        public void cellDoubleClicked(BMouseEvent e, int rowIndex, int colIndex)
        {
            Row r = (Row)rows.get(rowIndex);
            BOrd targetOrd = BOrd.make(r.srcOrd);
            try
            {
                BWbShell shell = getWbShell();
                if(targetOrd != null)
                {
                    if(shell != null)
                    {
                        // relativizeToHost removes the session part so the hyperlink works from
                        // the current host.
                        shell.hyperlink(new HyperlinkInfo(targetOrd.relativizeToHost(), e));
                    }
                }
            }
            catch(Exception ex)
            {
                BDialog.error(getWbShell().getParentWidget(), lex.getText("jciPointLinkManager.errorLinkDoesNotExist"));
            }
        }
        
        public void keyPressed(BKeyEvent event)
        {
            super.keyPressed(event);
            Row r;
            int keyCode = event.getKeyCode();
            // up or down arrow moves the focus to the newly selected row
            if(keyCode == 38 || keyCode == 40)
            {
                // Reads the selection after super.keyPressed has moved it, so the row focused is
                // the new one.
                TableSelection selection = ((BTable)getTable()).getSelection();
                int row = selection.getRow();
                r = (Row)rows.get(row);
                doFocusForRow(r);
            }
        }
        
        
        Controller()
        {
        }
    }
    
    /**
     * Keeps the default colors and draws selected cells as white text on dark slate blue.
     */
    class CellRenderer extends TableCellRenderer
    {
        
        public BBrush getForeground(TableCellRenderer.Cell cell)
        {
            return super.getForeground(cell);
        }
        
        public BBrush getBackground(TableCellRenderer.Cell cell)
        {
            return super.getBackground(cell);
        }
        
        /**
         * Overrides only the selection colors; the non-selection getters just delegate to super.
         */
        public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
        {
            BBrush ret = getForeground(cell);
            BColor color = BColor.white;
            if(color != null)
            {
                ret = color.toBrush();
            }
            return ret;
        }
        
        public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
        {
            BBrush ret = getBackground(cell);
            BColor color = BColor.darkSlateBlue;
            if(color != null)
            {
                ret = color.toBrush();
            }
            return ret;
        }
        
        
        CellRenderer()
        {
        }
    }
    
    /**
     * Table model over detailLinks. Its four columns use COL_SRCSLOT to COL_ENABLED with fixed
     * English headers instead of lexicon keys.
     */
    class DetailModel extends TableModel
    {
        
        public int getRowCount()
        {
            int rowCount = 0;
            if(detailLinks != null)
            {
                rowCount = detailLinks.size();
            }
            return rowCount;
        }
        
        /**
         * Fixed at four, matching the COL_SRCSLOT to COL_ENABLED cases.
         */
        public int getColumnCount()
        {
            return 4;
        }
        
        public String getColumnName(int col)
        {
            String tmp = "???";
            switch(col)
            {
            case COL_SRCSLOT:
                tmp = "Slot";
                break;

            case COL_TARGETORD:
                tmp = "Other Path";
                break;

            case COL_TARGETSLOT:
                tmp = "Other Slot";
                break;

            case COL_ENABLED:
                tmp = "Enabled";
                break;

            }
            return tmp;
        }
        
        /**
         * Slot and ORD columns return the link's own values; the enabled column becomes the text
         * "Enabled" or "Disabled".
         */
        public Object getValueAt(int row, int col)
        {
            String tmp = "???";
            BJciLink l = (BJciLink)detailLinks.get(row);
            switch(col)
            {
            case COL_SRCSLOT:
                return l.getSourceSlotName();

            case COL_TARGETORD:
                return l.getTargetOrd();

            case COL_TARGETSLOT:
                return l.getTargetSlotName();

            // Shown as text, so the enabled column cannot be sorted, as isColumnSortable shows.
            case COL_ENABLED:
                if(l.getEnabled())
                {
                    tmp = "Enabled";
                } else
                {
                    tmp = "Disabled";
                }
                break;
            }
            return tmp;
        }
        
        /**
         * Only the two slot columns and the target ORD column can be sorted.
         */
        public boolean isColumnSortable(int col)
        {
            boolean tmp = false;
            switch(col)
            {
            case COL_SRCSLOT:
                tmp = true;
                break;

            case COL_TARGETORD:
                tmp = true;
                break;

            case COL_TARGETSLOT:
                tmp = true;
                break;
            }
            return tmp;
        }
        
        /**
         * Replaces detailLinks with the sorted array. doDeleteLink and the double-click handler
         * index into it, so they follow the new order.
         */
        public void sortByColumn(int col, boolean forward)
        {
            if(isColumnSortable(col))
            {
                switch(col)
                {
                default:
                    break;

                case COL_SRCSLOT:
                    if(forward)
                    {
                        detailLinks = detailLinks.sort(sortSourceSlotComparatorAscending);
                    } else
                    {
                        detailLinks = detailLinks.sort(sortSourceSlotComparatorDecending);
                    }
                    break;

                case COL_TARGETORD:
                    if(forward)
                    {
                        detailLinks = detailLinks.sort(sortTargetOrdComparatorAscending);
                    } else
                    {
                        detailLinks = detailLinks.sort(sortTargetOrdComparatorDecending);
                    }
                    break;

                case COL_TARGETSLOT:
                    if(forward)
                    {
                        detailLinks = detailLinks.sort(sortTargetSlotComparatorAscending);
                    } else
                    {
                        detailLinks = detailLinks.sort(sortTargetSlotComparatorDecending);
                    }
                    break;
                }
                detailsTable.getModel().updateTable(true);
                detailsTable.repaint();
            }
        }
        
        
        DetailModel()
        {
        }
    }
    
    /**
     * Controller for the detail table. Clicks only change the selection, and a double-click
     * navigates to the link target.
     */
    class DetailController extends TableController
    {
        
        public void cellPressed(BMouseEvent e, int rowIndex, int colIndex)
        {
            super.cellPressed(e, rowIndex, colIndex);
        }
        
        public void cellPopup(BMouseEvent event, int row, int col)
        {
        }
        
        /**
         * Navigates to the target ORD relativized to the host, when both the ORD and the shell are
         * present.
         */
        public void cellDoubleClicked(BMouseEvent e, int rowIndex, int colIndex)
        {
            BJciLink l = (BJciLink)detailLinks.get(rowIndex);
            BOrd targetOrd = l.getTargetOrd();
            BWbShell shell = getWbShell();
            if(targetOrd != null && shell != null)
            {
                shell.hyperlink(new HyperlinkInfo(targetOrd.relativizeToHost(), e));
            }
        }
        
        
        DetailController()
        {
        }
    }
    
    /**
     * Same selection colors as CellRenderer, so both tables look alike.
     */
    class DetailCellRenderer extends TableCellRenderer
    {
        
        public BBrush getForeground(TableCellRenderer.Cell cell)
        {
            return super.getForeground(cell);
        }
        
        public BBrush getBackground(TableCellRenderer.Cell cell)
        {
            return super.getBackground(cell);
        }
        
        /**
         * Selected detail cells use white text; the background override below uses dark slate
         * blue.
         */
        public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
        {
            BBrush ret = getForeground(cell);
            BColor color = BColor.white;
            if(color != null)
            {
                ret = color.toBrush();
            }
            return ret;
        }
        
        public BBrush getSelectionBackground(TableCellRenderer.Cell cell)
        {
            BBrush ret = getBackground(cell);
            BColor color = BColor.darkSlateBlue;
            if(color != null)
            {
                ret = color.toBrush();
            }
            return ret;
        }
        
        
        DetailCellRenderer()
        {
        }
    }
    
    /**
     * Button command that opens the new point link chooser through doNew.
     */
    class NewPointLink extends Command
    {
        
        public CommandArtifact doInvoke() throws Exception
        {
            return doNew();
        }
        
        NewPointLink(BWidget owner)
        {
            super(owner, lex.getText("jciPointLinkManager.newPointLink"));
        }
    }
    
    /**
     * Button command that opens the link chooser through doAddLink; it is enabled only once a
     * component is focused.
     */
    class NewLink extends Command
    {
        
        public CommandArtifact doInvoke() throws Exception
        {
            return doAddLink(null);
        }
        
        
        NewLink(BWidget owner)
        {
            super(owner, lex.getText("jciPointLinkManager.buttonNewLink"));
        }
    }
    
    /**
     * Button command that deletes the focused point link and all its detail links.
     */
    class DeletePointLink extends Command
    {
        
        public CommandArtifact doInvoke() throws Exception
        {
            return doDeletePointLink();
        }
        
        
        DeletePointLink(BWidget owner)
        {
            super(owner, lex.getText("jciPointLinkManager.deleteLinkSource"));
        }
    }
    
    /**
     * Button command that deletes only the selected detail links.
     */
    class DeleteLink extends Command
    {
        
        public CommandArtifact doInvoke() throws Exception
        {
            return doDeleteLink();
        }
        
        
        DeleteLink(BWidget owner)
        {
            super(owner, lex.getText("jciPointLinkManager.buttonDeleteLink"));
        }
    }
    
    /**
     * Command for a new-point-link dialog. It checks the entered name, resolves the chosen source,
     * adds a BJciLink entry to the link folder and closes the dialog.
     */
    class NewLinkPointCommand extends Command
    {
        /**
         * Widget used as the parent for error dialogs and as the start point for CloseDialog.
         */
        BWidget dialogOwner;
        
        /**
         * Checks run in order: missing folder, empty name, duplicate name. The first two
         * validation failures show an error and return with the dialog still open so the user can
         * correct the input.
         */
        public CommandArtifact doInvoke()
        {
            BJciLinkFolder lf = getLinkFolder();
            if(lf == null)
            {
                // Without a link folder nothing can be stored, so the dialog closes without an
                // error message.
                CloseDialog(dialogOwner);
                return null;
            }
            // The name is escaped before the length and duplicate checks, so the check uses the
            // exact slot name that is stored.
            String pointName = SlotPath.escape(linkPointName.getText());
            if(pointName.length() == 0)
            {
                BDialog.error(dialogOwner, lex.getText("jciPointLinkManager.errorInvalidPointLinkName"));
                return null;
            }
            // Names must be unique within the folder, since the entry is later found and removed
            // by this escaped name.
            if(lf.get(pointName) != null)
            {
                BDialog.error(dialogOwner, lex.getText("jciPointLinkManager.errorDuplicatePointLinkName"));
                return null;
            }
            // Starts as BOrd.NULL; it becomes null only when the chosen target is not a component.
            BOrd savedOrd = BOrd.NULL;
            BObject o = null;
            try
            {
                savedOrd = ptLinkFE.getSavedOrd();
                o = savedOrd.resolve((BObject)getWbShell().getActiveOrdTarget().get()).get();
                // A non-component source sets savedOrd to null, so no entry is added but the
                // dialog still closes below.
                if(!(o instanceof BComponent))
                {
                    savedOrd = null;
                    BDialog.error(dialogOwner, lex.getText("jciPointLinkManager.errorInvalidLinkSourceType"));
                }
            }
            catch(Exception ex)
            {
                // If an exception is thrown, savedOrd keeps whatever value it held, so an entry is
                // still added, and without a source type when o was not resolved.
                ex.printStackTrace();
            }
            // The new entry records source ORD, slot name and, when resolved, the source type
            // name, which the non-all-links query in doLoadValue reads back.
            if(savedOrd != null)
            {
                BJciLink obj = new BJciLink();
                obj.setSourceOrd(savedOrd);
                obj.setSourceSlotName(linkSlotName.getText());
                if(o != null)
                {
                    obj.setSourceType(o.getType().getTypeName());
                }
                // Adding to the folder creates the named slot that doLoadValue lists.
                lf.add(pointName, obj);
            }
            // Closes on every path that gets past the name checks, whether or not an entry was
            // added.
            CloseDialog(dialogOwner);
            return null;
        }
        
        /**
         * Editor and text fields from the dialog, read only when the command runs.
         */
        BLinkOrdFE ptLinkFE;
        BTextField linkSlotName;
        BTextField linkPointName;
        
        NewLinkPointCommand(BWidget owner, BLinkOrdFE linkOrdFE, BTextField slotName, BTextField pointName)
        {
            super(owner, "");
            dialogOwner = owner;
            ptLinkFE = linkOrdFE;
            linkSlotName = slotName;
            linkPointName = pointName;
        }
    }
    
    /**
     * Dialog command that closes the dialogs around its owner widget.
     */
    class CloseCommand extends Command
    {
        BDialog dialog;
        
        /**
         * Walks up from the owner widget and does not use the dialog field.
         */
        public CommandArtifact doInvoke()
        {
            CloseDialog(getOwner());
            return null;
        }
        
        /**
         * Stores a dialog reference; doInvoke closes through the owner's ancestors instead.
         */
        public void SetDialog(BDialog d)
        {
            dialog = d;
        }
        
        /**
         * Only clears the dialog reference; called from the constructor after super.
         */
        private final void initFields()
        {
            dialog = null;
        }
        
        
        CloseCommand(BWidget owner)
        {
            super(owner, "");
            initFields();
        }
    }


}
