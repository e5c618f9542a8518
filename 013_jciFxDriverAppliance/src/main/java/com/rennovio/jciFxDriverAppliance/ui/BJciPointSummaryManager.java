/*
 * Shows the point summaries held in the station's fxApp point summary folder as a table, with
 * buttons to open the non-normal summary, create a named summary or delete the selected ones. The
 * constructor places a table (Model, Controller, CellRenderer) above a grid of three Command
 * buttons, and each Command calls doNonNormal, doNew or doDelete on the enclosing view.
 * doLoadValue rebuilds the shared rows Array from the folder and refreshes the table; doNew and
 * doDelete call it when they finish so the list follows the folder. Clicks and arrow keys in the
 * table copy the chosen row's nav ord into selectedOrd and resolve it into selectedComp.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointSummaryFolder;

import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFolder;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

public class BJciPointSummaryManager  extends BWbComponentView
{

    public Type getType() { return TYPE; }

    /**
     * The view's display text comes from the lexicon rather than a fixed string.
     */
    public String toString(Context context) { return lex.getText("jciPointSummaryManager.jciPointSummaryManager"); }
    
    /**
     * Creates the three commands, keeps them in fields, wraps each in a button padded by 5 on
     * every side, and adds them in order to a grid.
     */
    private final BGridPane makeButtonPane()
    {
        BGridPane buttons = new BGridPane();
        
        nonNormalPointSummaryCmd = new NonNormalPointSummary(this);
        newPointSummaryCmd = new NewPointSummary(this);
        deletePointSummaryCmd = new DeletePointSummary(this);
        
        BInsets insets = BInsets.make(5,5,5,5);
        
        BAbstractButton bNonNormalPointSummary = BAbstractButton.make(nonNormalPointSummaryCmd);
        BAbstractButton bNewPointSummary = BAbstractButton.make(newPointSummaryCmd);
        BAbstractButton bDeletePointSummary = BAbstractButton.make(deletePointSummaryCmd);
        bNonNormalPointSummary.setPadding(insets);
        bNewPointSummary.setPadding(insets);
        bDeletePointSummary.setPadding(insets);
        
        buttons.add("bNonNormalPointSummary", bNonNormalPointSummary);
        buttons.add("bNewPointSummary", bNewPointSummary);
        buttons.add("bDeletePointSummary", bDeletePointSummary);
        // POINTSUMMARYCOLUMNCOUNT is 3, the same as the number of buttons, so all three sit on one
        // row.
        buttons.setColumnCount(POINTSUMMARYCOLUMNCOUNT);
                                       
        return buttons;
    }
    
    // Resolves every control point under the drivers so that each one is loaded
    public void doPreLoadPoints(BObject base, Context cx)
    {
       
        // The BQL query returns the slotPath of every ControlPoint under /Drivers as a table whose
        // first column holds those paths.
        BITable dValue = null;
        BOrd o = BOrd.make("station:|slot:/Drivers|bql:select slotPath from control:ControlPoint");
        dValue = (BITable)o.resolve(base).get();
        TableCursor rowValues =(TableCursor)dValue.cursor();
        try {
        
        // idx counts rows in step with the cursor, so each next() is paired with getString for the
        // matching row.
        int idx = 0;
        Column column = (Column)dValue.getColumns().get(0);
        while(rowValues.next()) {
            String strValue = dValue.getString(idx, column);
            idx++;
            BOrd oPnt = BOrd.make(strValue);
            
            // The resolved point is not kept; the cast throws ClassCastException if a path
            // resolves to something that is not a BControlPoint.
            BControlPoint pnt = (BControlPoint)oPnt.resolve(base).get(); 
            
        }
        } finally {
            // Closing in finally releases the cursor even when a resolve or cast throws partway
            // through.
            rowValues.close();
        }
   
    }
    
    /**
     * Resolves fxApp against the active ord target, pre-loads the driver points, then opens the
     * summary stored under the reserved lexicon name, creating an empty BJciPointSummary first
     * when it does not exist yet. It always returns null, so the command leaves no artifact.
     */
    public CommandArtifact doNonNormal() throws Exception
    {                 
                                       
        CommandArtifact artifact = null;
        BWbShell shell = this.getWbShell();
        BComponent base = (BComponent)shell.getActiveOrdTarget().get();
        
        BJciApplianceApp fxApp = (BJciApplianceApp)fxAppOrd.resolve(base).get();
        
        //We need to make sure that all of our points are 'pre-loaded'
        BOrd o = BOrd.make("station:|slot:/Drivers");
        BDriverContainer dValue = (BDriverContainer)o.resolve(base).get();
        // The container is leased before its points are queried, and doPreLoadPoints is given the
        // container as the base for resolving.
        dValue.lease();
        doPreLoadPoints(dValue, null);
        
        if (shell != null)
        {
            // The slot name is the lexicon text for the reserved summary; doNew refuses that name
            // and doLoadValue hides it from the table, so this summary is reached only through
            // this command.
            BOrd ord = BOrd.make("station:|slot:/fxApp/pointSummaryFolder/" + lex.getText("JciPointSummary.nonNormalSummaryName"));
        
            try
            {
                // A failed resolve is taken to mean the summary is missing, and the catch branch
                // creates it before hyperlinking to the same ord.
                ord.resolve(base); //no exception means that we already have an existing!
                shell.hyperlink(ord);
            }
            catch(BajaRuntimeException e)
            {
                BJciPointSummary foo = new BJciPointSummary();
                fxApp.getPointSummaryFolder().add(lex.getText("JciPointSummary.nonNormalSummaryName"), foo);
                shell.hyperlink(ord);
            }
                                   
        }
    
        return artifact;
        
    }
    
    /**
     * Pre-loads the driver points, passes the device networks and a new handler to
     * BJciPointSummaryMaker, and uses the BList it returns as the column list. If that list has
     * items, it prompts for a name until a usable one is given or the prompt is cancelled, then
     * builds a summary with one read-only column slot per item and a single read-only "All
     * Devices" row. The table is reloaded in every case.
     */
    public CommandArtifact doNew() throws Exception
    {
        
        CommandArtifact artifact = null;
        BWbShell shell = this.getWbShell();
        BComponent base = (BComponent)shell.getActiveOrdTarget().get();
        
        BJciApplianceApp fxApp = (BJciApplianceApp)fxAppOrd.resolve(base).get();
        // The handler is a static field, so each doNew replaces the one shared by all instances of
        // this view.
        pointSummaryHandler = new BJciPointSummaryHandler(fxApp);
        
        //We need to make sure that all of our points are 'pre-loaded'
        BOrd o = BOrd.make("station:|slot:/Drivers");
        BDriverContainer dValue = (BDriverContainer)o.resolve(base).get();
        dValue.lease();
        doPreLoadPoints(dValue, null);
        // getChildren is filtered to BDeviceNetwork using a class that is cached in a static field
        // on first use.
        BDeviceNetwork[] driverNet = (BDeviceNetwork[])dValue.getChildren(deviceNetworkClass==null?(deviceNetworkClass = ((loadClass("[Ljavax.baja.driver.BDeviceNetwork;", false)))):deviceNetworkClass);
        
        BJciPointSummaryMaker maker = new BJciPointSummaryMaker(driverNet,pointSummaryHandler);
        BList values = maker.createNewPointSummary();
        // An empty list skips the prompt entirely, so nothing is added.
        if (values.getItemCount() > 0)
        {
            boolean inputAcquired = false;
            String nSummary = null;
        
            // The loop ends only on cancel (a null prompt result) or a successful add; a reserved,
            // blank or duplicate name shows an error and asks again.
            while (!inputAcquired)
            {
                nSummary = BDialog.prompt(null, "Please enter the point summary name", "", 40);
                if (nSummary == null)
                {
                    inputAcquired = true;
                    break;
                }
                // The name is escaped before every check and before it is stored, so the folder
                // key is the escaped form; for example, "My Summary" becomes "My$20Summary".
                nSummary = SlotPath.escape(nSummary);
                // The reserved-name check ignores case, so any capitalisation of the lexicon name
                // is refused.
                if (nSummary.equalsIgnoreCase(lex.getText("JciPointSummary.nonNormalSummaryName")))
                {
                    BDialog.error(null, "Reserved Name", "This name is reserved, please choose another.");
                }
                else
                if (nSummary.equals(""))
                {
                    BDialog.error(null, "Point Summary name can't be blank.  Please give point summary a name.");
                }
                else
                {
                    // A null result means the folder has no child under that escaped name, so the
                    // name is free.
                    BJciPointSummary pObj = (BJciPointSummary)fxApp.getPointSummaryFolder().get(nSummary);
                    if(pObj == null)
                    {
                        inputAcquired = true;
                    
                        BJciPointSummary ps = new BJciPointSummary();
                    
                        BFolder pntColumnsFolder = ps.getColumnFolder();
                    
                        for(int i = 0; i < values.getItemCount(); i++)
                        {
                            String tmpo = values.getItem(i).toString();
                            
                            // The slot name is escaped, but the BString value keeps the original
                            // text, which doLoadValue joins for display.
                            String slotName = SlotPath.escape(tmpo);                                            
                            pntColumnsFolder.add(slotName, BString.make(tmpo));						
                            pntColumnsFolder.setFlags(pntColumnsFolder.getSlot(slotName), Flags.READONLY);
                        }
        
                        BFolder pntRowFolder = ps.getRowFolder();
                        
                        // The row folder starts with one "All Devices" entry, flagged read-only
                        // like the columns.
                        pntRowFolder.add(SlotPath.escape("All Devices"), BString.make("All Devices"));		
                        pntRowFolder.setFlags(pntRowFolder.getSlot(SlotPath.escape("All Devices")), Flags.READONLY);
                    
                        fxApp.getPointSummaryFolder().add(nSummary, ps);
                    }
                    else
                    {
                        // Leaving inputAcquired false sends the loop back to the prompt.
                        inputAcquired = false;
                        BDialog.error(null, "A point summary with that name already exists.  Please give this point summary a unique name.");
                    }
                }
            }
        }
        doLoadValue(null, null);
        
        return artifact;
    }
    
    /**
     * Removes the summary behind each selected table row from the fxApp folder, then reloads the
     * table once after all removals.
     */
    public CommandArtifact doDelete() throws Exception
    {
        
        CommandArtifact artifact = null;
        BWbShell shell = this.getWbShell();
        BComponent base = (BComponent)shell.getActiveOrdTarget().get();
        
        BJciApplianceApp fxApp = (BJciApplianceApp)fxAppOrd.resolve(base).get();
        
        // The cast holds because the constructor builds the table with a Model.
        Model model = (Model)pointSummaryTable.getModel();
        int[] selected = model.getSelection().getRows();
            
        for  (int p=0; p<selected.length; p++)
        {
            
            // getValueAt returns the unescaped name for COL_NAME, so it is escaped again to
            // recover the slot key; "My Summary" maps back to "My$20Summary".
            String delName = model.getValueAt(selected[p], COL_NAME).toString();
            delName = SlotPath.escape(delName);
            fxApp.getPointSummaryFolder().remove(delName);
            
        }
        
        doLoadValue(null, null);

         
        return artifact;
        
    }

    /**
     * Rebuilds the table rows from the fxApp point summary folder, but only when
     * BFxService.isFacExpBrand accepts the active ord; otherwise it prints a message and leaves
     * the table as it was. The busy state is entered before the work and cleared in finally, so an
     * exception during the rebuild still ends it.
     */
    public void doLoadValue(BObject base, Context cx)
    {
        if(!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
        {
            System.out.println("BJciPointSummaryManager DID NOT find FacExp Brand!");
            return;
        }
        
        getWbShell().enterBusy();
        try {
        BWbShell shell = this.getWbShell();
        // The base argument is overwritten and cx is unused, so callers can pass null for both.
        base = (BComponent)shell.getActiveOrdTarget().get();

        BJciApplianceApp fxApp = (BJciApplianceApp)fxAppOrd.resolve(base).get();
        // fxApp is leased before its point summary folder is read.
        fxApp.lease();
        BJciPointSummaryFolder psf = fxApp.getPointSummaryFolder();
        // Only children of type BJciPointSummary are returned, using a class that is cached on
        // first use.
        BJciPointSummary[] pSummaries = (BJciPointSummary[])psf.getChildren(pointSummaryClass==null?(pointSummaryClass = ((loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummary;", false)))):pointSummaryClass);

        Array pSummaryArray = new Array(rowClass==null?(rowClass = ((loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryManager$Row;", false)))):rowClass);

        for (int i=0; i<pSummaries.length; ++i)
        {
            // Each summary is leased with a depth of 1 before its column folder is read.
            pSummaries[i].lease(1);
            String pObjName = pSummaries[i].getName();
            // The summary under the reserved non-normal name is skipped, so it never appears in
            // the table.
            if (!pObjName.equals(lex.getText("JciPointSummary.nonNormalSummaryName")))
            {
                String pColumnList = "";
                
                BFolder columnFolder = pSummaries[i].getColumnFolder();
                
                BString[] colSlots = (BString[])columnFolder.getChildren(stringClass==null?(stringClass = ((loadClass("[Ljavax.baja.sys.BString;", false)))):stringClass);
                // Joins the column values with ", " and puts no separator after the last one;
                // columns A, B and C give "A, B, C", and a summary with no columns gives "".
                for(int k = 0; k < colSlots.length; k++)
                {
                    if(k == colSlots.length-1)
                        pColumnList = pColumnList + colSlots[k].toString();
                    else
                        pColumnList = pColumnList + colSlots[k].toString() + ", ";
                }
                    
                // The Row keeps the joined columns, the summary's nav ord and its escaped slot
                // name; getValueAt unescapes the name for display.
                pSummaryArray.add(new Row(pColumnList, pSummaries[i].getNavOrd(), pSummaries[i].getName()));
            }
        }
        
        pointSummaryCount = pSummaryArray.size();
        
        // The whole Array is replaced before updateTable, so the Model reads only the new rows.
        rows = pSummaryArray;
        
        pointSummaryTable.getModel().updateTable(true);
        pointSummaryTable.repaint();
        
        // When at least one summary is listed, the first row's components are resolved as the
        // current selection.
        if(pSummaryArray.size() != 0)
        {
            Row firstRow = (Row)pSummaryArray.get(0);
            setScheduleComponentObjects(firstRow.navOrd);
        }
        } finally {
            getWbShell().exitBusy();
        }
    }
    
    /**
     * Clears selectedComp and selectedParentComp, then resolves the given ord and its parent
     * against the active ord target and keeps the results as components. An empty ord string or a
     * missing shell leaves both null. A RuntimeException from a resolve or a cast is printed, and
     * any field not yet assigned stays null; for example, a parent that fails to resolve leaves
     * selectedComp set and selectedParentComp null.
     */
    public void setScheduleComponentObjects(BOrd schedString)
    {
        selectedComp = null;
        selectedParentComp = null;
        if (schedString.toString().length() > 0)
        {
            BObject targetSchedOrd = null;
            BObject targetSchedParentOrd = null;
            try
            {
                if (this.getWbShell() != null)
                {
                    BObject targetObj = (BObject)this.getWbShell().getActiveOrdTarget().get();

                    targetSchedOrd=schedString.resolve(targetObj).get();
                    selectedComp = (BComponent)targetSchedOrd;

                    targetSchedParentOrd=schedString.getParent().resolve(targetObj).get();
                    selectedParentComp = (BComponent)targetSchedParentOrd;
                }
            }
            catch(RuntimeException ex)
            {
                ex.printStackTrace();
            }
        }
    }
    
    
    /**
     * Each of the three Command classes takes its label from the lexicon and forwards doInvoke to
     * the matching method on the enclosing view.
     */
    class DeletePointSummary extends Command
    {
        public CommandArtifact doInvoke() throws Exception { return manager.doDelete(); }
                
        DeletePointSummary(BWidget context) { super(context, lex.getText("jciPointSummaryManager.buttonDeletePointSummary")); manager = BJciPointSummaryManager.this; }
        final BJciPointSummaryManager manager;
    }

    class NewPointSummary extends Command
    {
        public CommandArtifact doInvoke() throws Exception { return manager.doNew(); }
                
        NewPointSummary(BWidget context) { super(context, lex.getText("jciPointSummaryManager.buttonNewPointSummary")); manager = BJciPointSummaryManager.this; }
        final BJciPointSummaryManager manager;
    }

    class  NonNormalPointSummary extends Command
    {
        public CommandArtifact doInvoke() throws Exception { return manager.doNonNormal(); }
                
        NonNormalPointSummary(BWidget context) { super(context, lex.getText("jciPointSummaryManager.buttonNonNormalPointSummary")); manager = BJciPointSummaryManager.this; }
        final BJciPointSummaryManager manager;
    }

    
    /**
     * Serves the shared rows Array to the table as three columns: name, nav ord and joined
     * columns.
     */
    class Model        extends TableModel
        {
            /**
             * Before rows is set, the table reports zero rows instead of failing.
             */
            public int getRowCount() { int retVal = 0; if (rows != null) retVal = rows.size(); return retVal; }
            public int getColumnCount() { return POINTSUMMARYCOLUMNCOUNT;}

            public String getColumnName(int col)
                {
                    switch(col)
                    {
                        case COL_NAME:  return lex.getText("jciPointSummaryManager.columnName");
                        case COL_NAVORD:return lex.getText("jciPointSummaryManager.columnNavOrd");
                        case COL_COLS:  return lex.getText("jciPointSummaryManager.columnColumns");
                        // Any index outside the three known columns is headed "???".
                        default: return "???";
                    }
                }

            public Object getValueAt(int row, int col)
                {
                  Row r =(Row) rows.get(row);
                    switch(col)
                    {
                        case COL_COLS:    return r.columns;
                        case COL_NAVORD:  return r.navOrd.toString();
                        // Names are stored escaped and shown unescaped, so "My$20Summary" is
                        // displayed as "My Summary".
                        case COL_NAME:    return SlotPath.unescape(r.name);
                        default: return "???";
                    }
                }

            /**
             * Only the name and nav ord columns can be sorted; the joined columns text cannot.
             */
            public boolean isColumnSortable(int col)
            {
                switch(col)
                {
                    case COL_NAME:
                    case COL_NAVORD:
                        return true;
                }
                return false;
            }

            /**
             * For a sortable column, this first applies the name sort when the column is the name
             * column, then sorts by nav ord string in the same direction, and finally refreshes
             * the table.
             */
            public void sortByColumn(int col, boolean ascending)
            {
                if (isColumnSortable(col))
                {
                    switch(col)
                    {
                        case COL_NAVORD:
                            break;
                        default:
                        case COL_NAME:
                            if (ascending)
                                rows = rows.sort(sortNameComparatorAscending);
                            else
                                rows = rows.sort(sortNameComparatorDecending);
                            break;
                    }
                
                    if (ascending)
                        rows = rows.sort(sortOrdComparatorAscending);
                    else
                        rows = rows.sort(sortOrdComparatorDecending);
                
                    pointSummaryTable.getModel().updateTable(true);
                    pointSummaryTable.repaint();
                }
            }
            
            Model() { manager = BJciPointSummaryManager.this; }

            final BJciPointSummaryManager manager;
        }

    /**
     * One table line: the joined column text, the summary's nav ord and its escaped slot name.
     */
    class Row
        {
            String columns;
            BOrd navOrd;
            String name;

            Row(String _pointColumns, BOrd _navOrd, String _name)
            {
                manager = BJciPointSummaryManager.this;
                this.columns = _pointColumns;
                this.navOrd = _navOrd;
                this.name = _name;
                
            }

            final BJciPointSummaryManager manager;
        }

    /**
     * Connects mouse and key events in the table to the manager's selection fields.
     */
    class Controller        extends TableController
        {
            public void cellPressed(BMouseEvent e, int row, int col)
                {
                    // Default handling runs first, so the table's own selection is updated before
                    // the row is read.
                    super.cellPressed(e, row, col);     
                    
                    Row r = (Row)manager.rows.get(row);   
                    manager.selectedOrd = r.navOrd;
                    manager.setScheduleComponentObjects(r.navOrd);
                }
                
            /**
             * A double-click opens the row's nav ord, made relative to the host, in the shell; the
             * mouse event goes with the hyperlink request.
             */
            public void cellDoubleClicked(BMouseEvent e, int row, int col)
                {
                    Row r = (Row)manager.rows.get(row);
                    BWbShell shell = manager.getWbShell();
                    if (r.navOrd != null && shell != null)
                       shell.hyperlink(new HyperlinkInfo(
                          r.navOrd.relativizeToHost(), e));
                }

            public void keyPressed(BKeyEvent e)
                {
                    // super runs first so the arrow key has already moved the selection before it
                    // is read below.
                    super.keyPressed(e);
                    

                    int keyCode = e.getKeyCode();
                    // up or down arrow key
                    if ((keyCode == 38) || (keyCode == 40))
                    {
                        int selIndex = this.getTable().getSelection().getRow();
                        // A negative index means no row is selected, so the key is ignored.
                        if (selIndex < 0)
                            return;
                        
                        Row r = (Row)manager.rows.get(selIndex);
                        manager.selectedOrd = r.navOrd;
                        
                        // Unlike a click, this path resolves only selectedComp and leaves
                        // selectedParentComp unchanged.
                        manager.selectedComp = null;
                        BObject targetSchedOrd = null;

                        try
                        {
                            if (manager.getWbShell() != null)
                            {
                                BObject targetObj = (BObject)manager.getWbShell().getActiveOrdTarget().get();
                                targetSchedOrd=r.navOrd.resolve(targetObj).get();
                                manager.selectedComp=(BComponent) targetSchedOrd;
                            }
                        }
                        catch(RuntimeException ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                }

            Controller() { manager = BJciPointSummaryManager.this; }

            final BJciPointSummaryManager manager;
        }

    /**
     * Keeps the normal cell colours and draws selected cells as white text on dark slate blue,
     * using the normal colours if either constant is null.
     */
    class CellRenderer        extends TableCellRenderer
        {
            public BBrush getForeground(Cell cell)                                // override
            {
                
                return super.getForeground(cell);                                      
                
            }

            public BBrush getBackground(Cell cell)                                // override
            {
                
                return super.getBackground(cell);                                      
                
            }

            public BBrush getSelectionForeground(Cell cell)                                // override
            {
                
                if (BColor.white != null)
                    return BColor.white.toBrush();
                
                return getForeground(cell);
                
            }

            public BBrush getSelectionBackground(Cell cell)                                 // override
            {                                
                if (BColor.darkSlateBlue != null)
                    return BColor.darkSlateBlue.toBrush();

                return getBackground(cell);                              
            }
            
            CellRenderer() { manager = BJciPointSummaryManager.this; }

            final BJciPointSummaryManager manager;
        }
    

    /**
     * Starts rows as an empty Array typed to Row and fixes fxAppOrd to the station's /fxApp slot,
     * which every do method resolves against the active target.
     */
    private final void initFields()
        {
            selectedOrd=BOrd.NULL;
            selectedComp = null;
            selectedParentComp = null;
            rows = new Array(rowClass==null?(rowClass = ((loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryManager$Row;", false)))):rowClass);
            fxAppOrd = BOrd.make("station:|slot:/fxApp");
        }  

    public BJciPointSummaryManager()
        {
            // initFields runs before the table is built, so the Model finds a non-null rows Array
            // when it is first queried.
            initFields();
            autoRegisterForComponentEvents = true;
            pointSummaryTable = new BTable(new Model(), new Controller());
                
            pointSummaryTable.setCellRenderer(new CellRenderer());

            titlePane = BTitlePane.makePane(
                lex.getText("jciPointSummaryManager.pointSummaryList"), pointSummaryTable);

            BGridPane buttons = makeButtonPane();
            BEdgePane EdgePaneUI = new BEdgePane();
            EdgePaneUI.setCenter(titlePane);
            EdgePaneUI.setBottom(new BBorderPane(buttons, 5, 5, 5, 5));
            this.setContent(EdgePaneUI);
            
            setCategoryMask(BCategoryMask.make("1"), Context.commit);
        }

    /**
     * sig is a JVM array descriptor. With array false the element class is returned, so "[Lx.Y;"
     * yields the class of Y. A missing class is rethrown as NoClassDefFoundError.
     */
    static Class loadClass(String sig, boolean array)
    {
        try {
            Class type = Class.forName(sig);

            if(!array)
                type = type.getComponentType();
            return type;
        } catch(ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
    
    /**
     * Column indexes that Model and Controller use; POINTSUMMARYCOLUMNCOUNT also sets the button
     * grid's column count.
     */
    static final int COL_NAME = 0;
    static final int COL_NAVORD = 1;    
    static final int COL_COLS = 2;
    static final int POINTSUMMARYCOLUMNCOUNT = 3;
       
    BTable pointSummaryTable;
    BTitlePane titlePane;  

    public static final Type TYPE;

    int pointSummaryCount;
    
    BOrd selectedOrd;
    BComponent selectedComp;
    BComponent selectedParentComp;
    
    Array rows;
    /**
     * Class objects like this one are static, are filled on first use through loadClass, and are
     * shared by every instance.
     */
    private static Class rowClass;

    private Command nonNormalPointSummaryCmd;
    private Command newPointSummaryCmd;
    private Command deletePointSummaryCmd;
    private static UiLexicon lex;

    BOrd fxAppOrd;
    
    private static BJciPointSummaryHandler pointSummaryHandler;
    private static Class pointSummaryClass;
    private static Class deviceNetworkClass;
    private static Class stringClass;        
    
    static Class managerClass;
    
    /**
     * The name comparators compare escaped slot names with String.compareTo, so case matters; the
     * descending form swaps the operands.
     */
    static final Comparator sortNameComparatorAscending = 
        new Comparator()
        {
            public final int compare(Object row1, Object row2)
                { return ((Row)row1).name.compareTo(((Row)row2).name);}
        };
        
    static final Comparator sortNameComparatorDecending = 
        new Comparator()
        {
            public final int compare(Object row1, Object row2) 
                { String name=((Row)row1).name;return ((Row)row2).name.compareTo(name);}
        };

    /**
     * The nav ord comparators compare the ords' string forms in the same way.
     */
    static final Comparator sortOrdComparatorAscending = 
        new Comparator()
        {
            public final int compare(Object row1, Object row2) 
                { 
                    return ((Row)row1).navOrd.toString().compareTo(((Row)row2).navOrd.toString());
                }
        };

    static final Comparator sortOrdComparatorDecending = 
    new Comparator()
    {
        public final int compare(Object row1, Object row2) 
            { 
                String ord=((Row)row1).navOrd.toString();
                return ((Row)row2).navOrd.toString().compareTo(ord);
            }
    };
    
    static
    {
        // managerClass is set by the first check, so the second check finds it already loaded, and
        // TYPE and the lexicon are built from the same class.
        java.lang.Class clsTmp;                
        clsTmp = managerClass;
        if (managerClass == null)
        {
            clsTmp = managerClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryManager;", false);                    
        }        
        TYPE = Sys.loadType(clsTmp);            
        
        clsTmp = managerClass;
        if (managerClass == null)
        {
            clsTmp = managerClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointSummaryManager;", false);                    
        }        
        lex  = new UiLexicon(clsTmp);
    }
}
