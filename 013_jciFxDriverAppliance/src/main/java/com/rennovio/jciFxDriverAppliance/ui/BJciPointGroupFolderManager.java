/*
 * A workbench view that lists the point and folder children of the component it shows in a
 * four-column sortable table, with buttons to add a folder, open a point chooser and delete
 * selected rows. doLoadValue rebuilds the shared pgrows list of Row snapshots from the current
 * component and refreshes the table. Model, CellRenderer and Controller all read pgrows by row
 * index, so the list and the table must stay in step. Each command changes or reopens the current
 * value and then calls doLoadValue again. Component events trigger repaints, and a cell press
 * stores the chosen row's ord for later commands.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciPointGroup;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupFolder;
import com.rennovio.jciFxDriver.appliance.BJciPointGroupPoint;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.transfer.TransferUtil;

import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.control.BControlPoint;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.space.Mark;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.commands.InvokeActionCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSubject;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.view.BWbComponentView;

public class BJciPointGroupFolderManager extends BWbComponentView
{
	public Type getType() { return TYPE; } 

	/**
	 * Builds the single button row (folder, new, delete in three columns). It also assigns the
	 * three command fields, so it is meant to run once, from the constructor.
	 */
	private final BGridPane makeButtonPane()
	{
		final BInsets buttonInsets = BInsets.make(5, 5, 5, 5);
		BGridPane buttons = new BGridPane();
		newCmd = new New(this);
		deleteCmd = new Delete(this);
		newFolderCmd = new NewFolder(this);
		BAbstractButton bNew = BAbstractButton.make(newCmd);
		BAbstractButton bDelete = BAbstractButton.make(deleteCmd);
		BAbstractButton bNewFolder = BAbstractButton.make(newFolderCmd);
		bNew.setPadding( buttonInsets );
		bDelete.setPadding( buttonInsets );
		bNewFolder.setPadding( buttonInsets );
		buttons.add("bNewFolder", bNewFolder);
		buttons.add("bNew", bNew);
		buttons.add("bDelete", bDelete);
		buttons.setColumnCount(3);
		return buttons;
	}

	// ----------------------------------------------------------------------
	// Commands
	// ----------------------------------------------------------------------

	public CommandArtifact doNew()
		throws Exception
	{
		// The chooser is rooted at the current component's nav ord and opened modal. After open
		// returns, the current component is reloaded so any children added through the chooser
		// appear as rows.
		BComponent component = (BComponent)this.getCurrentValue();
		BOrd orDefault = (this.selectedPointGroupOrd != null) ? this.selectedPointGroupOrd : BOrd.make("station:|slot:/Drivers");
		BJciPointChooser chooser = new BJciPointChooser((BWbShell)this.getWbShell(), BJciPointGroupFolderManager.lex.getText("jciPointLinkManager.pointChooser"), component.getNavOrd(), false);
		// Arguments are x, y, width and height: a 600 by 400 window placed at 400, 200.
		chooser.setScreenBounds(400.0, 200.0, 600.0, 400.0);
		chooser.setModal(true);
		chooser.open();
		((BJciPointGroupFolderManager)this).doLoadValue(component, null);
	
		
		return null;
	}
	
	/**
	 * Walks up the whole parent chain and closes every enclosing BDialog, not just the nearest
	 * one; it stops when getParent returns null at the root.
	 */
	public void CloseDialog(BComplex complex) {
		BComplex parent = complex.getParent();
		while (parent != null)
		{
	   		if (parent instanceof BDialog )
   			{
   			   (( BDialog ) parent ).close();
   			}
	   		parent = parent.getParent();
		}
	}

	public CommandArtifact doDelete()
		throws Exception
	{		
		BComponent component = (BComponent)this.getCurrentValue();
		BComponent pointGroupComponent;
		if (component != null)
		{
			// Rows are removed from the current value, which is then reloaded. A null current value
			// does nothing.
			pointGroupComponent = component;
		
			// Selected rows are indices into pgrows in its current sort order. pgrows is not
			// rebuilt until the loop ends, so every index stays valid during the removals.
			int[] rows = this.table.getModel().getSelection().getRows();
			for (int i = 0; i < rows.length; i++)
			{
				int row = rows[i];
				// Column 0 holds the row name, which for point rows is the unescaped slot name.
				// Escaping it again gives the slot to remove: a point slot "a$20b" shows as "a b"
				// and is removed as "a$20b".
				String name = (String)this.table.getModel().getRowValues(row)[0];
				pointGroupComponent.remove(SlotPath.escape(name));
			}
	
			((BJciPointGroupFolderManager)this).doLoadValue(pointGroupComponent, null);
		}
		return null;
	}
	
	public CommandArtifact doNewFolder()
			throws Exception
		{
			
			BComponent pointGroupComponent = null;
			// The new folder goes inside the current value when that is a folder or a point group;
			// otherwise it goes into the current value's parent component.
			if (  ((BComponent)this.getCurrentValue()) instanceof BJciPointGroupFolder  || ((BComponent)this.getCurrentValue()) instanceof BJciPointGroup)
				pointGroupComponent = (BComponent)this.getCurrentValue();
			else
			{
				BComponent folderParent = ((BComponent)this.getCurrentValue()).getParentComponent();
				pointGroupComponent = folderParent;
			}
			
			BComponent insert = new BJciPointGroupFolder();
			String displayname = lex.getText("jciPointGroupFolderManager.pointGroup");
			int flags = 16;
		    // The mark carries the lexicon display name, escaped to the slot name that the new
		    // folder is inserted under.
		    Mark mark = new Mark(insert, SlotPath.escape(displayname));
		      // The parent that received the folder is then reloaded, so the new folder shows up
		      // as a row.
		      TransferUtil.insert(this, flags, mark, pointGroupComponent, null, null);

			((BJciPointGroupFolderManager)this).doLoadValue(pointGroupComponent, null);

			return null;
		}

	protected void doLoadValue(BObject obj, Context cx)
		throws Exception
	{
		// When the active ord is not accepted by BFxService.isFacExpBrand, the method returns
		// early and the table keeps its previous rows.
		if (!BFxService.isFacExpBrand(   this.getWbShell().getActiveOrd() ) )
		{
			System.out.println("BJciPointGroupFolderManager DID NOT find FacExp Brand!");
			return;
		}
		
		if (obj != null)
		{
			BComponent component = (BComponent)obj;

			// resolveBase must be set before any Row is built, because each Row resolves its point
			// ord against it; without it, rows would resolve against the previous base or null.
			resolveBase = (BObject)getWbShell().getActiveOrdTarget().get();
			
			// Slots are loaded first so that getChildComponents also sees the children of a
			// component that has not been loaded yet.
			component.loadSlots();
			BComponent[] ptGrp = component.getChildComponents();
			// Subscribes the view to the shown component, so changes to it reach
			// handleComponentEvent.
			this.registerForComponentEvents(component, 10);

			// Clears the list and rebuilds it. Only point and folder children become rows;
			// children of any other type are skipped.
			this.pgrows.clear();
			for (int i = 0; i < ptGrp.length; i++)
			{
				if (  ((BComponent)ptGrp[i])  instanceof BJciPointGroupPoint || ((BComponent)ptGrp[i])  instanceof BJciPointGroupFolder)
				{
					Row row = new Row((BComponent)ptGrp[i]);
					this.pgrows.add(row);
				}
			}
			
			// updateTable(true) makes the table read the row count and cell values from the
			// rebuilt pgrows again.
			this.table.getModel().updateTable(true);
		}
	}
	
	public BJciPointGroup getPointGroupHome()
	   {
	      try 
		  {
	         // The service is found by an ord relative to the shell's active ord. A failure to
	         // resolve it or to cast it is printed and yields null, so callers must handle null.
	         BJciApplianceApp fxApp = (BJciApplianceApp)BOrd.make( getWbShell().getActiveOrd(), "service:jciFxDriver:JciApplianceApp").get();           
	         return fxApp.getPointGroupHome();
	      }
		  catch(Exception ex)
		  {
			  System.out.println("getPointGroupHome get service:jciFxDriver:JciApplianceApp ERROR ");
		  }
		  return null;
	   }	

	public void handleComponentEvent(BComponentEvent event)
	{
		int id = event.getId();

		// Only positive event ids are examined. An id of 1 whose value is a BJciPointGroup reloads
		// the current value, and any exception from that reload is printed, not rethrown.
		if (id > 0)
		{
			BObject value = event.getValue();

			if (value instanceof BControlPoint)
			{
			}
			try{
				if ((id == 1) && (event.getValue() instanceof BJciPointGroup))
				{
					((BJciPointGroupFolderManager)this).doLoadValue(this.getCurrentValue(), null);
				}
			}
			catch (Exception e) {
				System.out.println("BJciPointGroupFolderManager.handleComponentEvent ERROR = "+e.getMessage());
				e.printStackTrace();

			}
				
		
			if ((id == 2) && (!(event.getValue() instanceof BJciPointGroupFolder)) && (event.getValue() instanceof BJciPointGroup))
			{
				
			}
		}
		
		// The table is repainted for every event, including ids of zero or less. Point rows hold
		// live point references, so new values show without rebuilding the rows.
		this.table.repaint();
	}

	// ------------------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------------------

	private final void init() { this.selectedOrd = BOrd.NULL;  this.resolveBase = null;
	// pgrows is typed with the Row element class. rowClass caches that class after the first
	// lookup, so later instances skip Class.forName.
	pgrows = new Array(rowClass == null ? (rowClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointGroupFolderManager$Row;", false)) : rowClass);
	pointActionMenu = new BMenu();
	}

	public BJciPointGroupFolderManager()
	{
		// init runs before the table is created because Model reads pgrows.size() and would fail
		// on a null list.
		this.init();
		((BJciPointGroupFolderManager)this).autoRegisterForComponentEvents = true;

		// Model, Controller and CellRenderer are inner classes bound to this view and read its
		// pgrows.
		this.table = new BTable(new Model(), new Controller());
		this.table.setCellRenderer(new CellRenderer());

		this.titlePane = BTitlePane.makePane(lex.getText("jciPointGroupFolderManager.pointGroup"), this.table);
		BGridPane buttons = makeButtonPane();

		BEdgePane edgePane = new BEdgePane();
		edgePane.setCenter(this.titlePane);
		edgePane.setBottom( new BBorderPane( buttons, 5, 5, 0.0, 5 ) );
		this.setContent(edgePane);

		this.setCategoryMask( BCategoryMask.make("2"), Context.commit );
	}

	// ----------------------------------------------------------------------
	// Actions
	// ----------------------------------------------------------------------

	class New extends Command
	{
		/**
		 * Delegates to doNew; the button label comes from this class's lexicon.
		 */
		public CommandArtifact doInvoke()
			throws Exception
		{
			return manager.doNew();
		}

		New(BWidget target)
		{
			super(target, BJciPointGroupFolderManager.lex.getText("jciPointGroupFolderManager.buttonNew"));
		}

		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}

	class Delete extends Command
	{
		public CommandArtifact doInvoke()
			throws Exception
		{
			// Delegates to doDelete, which removes whatever rows are selected when it is invoked.
			return manager.doDelete();
		}

		Delete(BWidget target)
		{
			super(target, BJciPointGroupFolderManager.lex.getText("jciPointGroupFolderManager.buttonDelete"));
		}

		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}
	
	class CloseCommand extends Command
	{
		public CommandArtifact doInvoke()
	    {
	         // Closes every dialog that encloses the widget owning this command.
	         manager.CloseDialog((BComplex)this.getOwner());
	         return null;
	    }
		public void SetDialog(BDialog d)
		{
			dialog  = d;
		}
      //--------------------------------------------------------------------
      // Construction
      //--------------------------------------------------------------------

		private final void init()
		{
			this.dialog = null;
		}
		CloseCommand(BWidget target)
		{
			super(target, "");
			init();
		}
		
		BDialog dialog;
		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}
	
	

	class NewFolder extends MgrController.MgrCommand
	{
		public CommandArtifact doInvoke()
			throws Exception
		{
			return manager.doNewFolder();
		}

		NewFolder(BWidget target)
		{
			// The label and icon come from the workbench lexicon's newFolder entry through
			// MgrCommand.
			super(target, Lexicon.make("workbench"), "newFolder");
		}

		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}

	// ----------------------------------------------------------------------
	// Row
	// ----------------------------------------------------------------------

	class Row
	{
		String ptGrpName;
		BControlPoint point;
		String pointType;
		BOrd ptGroupOrd;
		String ptGroupOrdString;
		String rowType;

		/**
		 * Takes a snapshot of one child for display. Folder rows keep their display name and their
		 * own ord; point rows keep the configured point ord and try to resolve the live point. The
		 * type is set to "" first so that unresolved points still have a non-null type.
		 */
		Row(BComponent ptGrp)
		{
			this.pointType = "";
			ptGrp.loadSlots();
			if (ptGrp instanceof BJciPointGroupFolder)
			{
				this.ptGrpName = ptGrp.getDisplayName(null);
				this.point = null;
				this.ptGroupOrd = ptGrp.getOrdInSession();
				this.ptGroupOrdString = "";
				this.pointType = "";
				this.rowType = "folder";
			}
			if (ptGrp instanceof BJciPointGroupPoint)
			{
				BJciPointGroupPoint gPoint = (BJciPointGroupPoint)ptGrp;
				BControlPoint point = null;
				// A null point ord, or one that fails to resolve or cast, leaves point null and
				// pointType "", so the row shows the error icon, the grid background and a blank
				// value, while its ord text still shows.
				if(!(gPoint.getPointOrd().isNull()))
				{
					try {				
						point = (BControlPoint)((BComponent)gPoint.getPointOrd().resolve(resolveBase).get());
						// Subscribes to the resolved point so its value changes reach
						// handleComponentEvent and repaint the value column.
						registerForComponentEvents((BComponent)point, 0);
						// The type name picks the icon by its first letter; for example
						// "NumericWritable" starts with N and gets the numeric point icon.
						this.pointType = point.getType().getTypeName();
					}
					catch(Exception ex) 
					{ 
						System.out.println( "Point Group Error resolving ORD for: " + gPoint.getPointOrd());
					}
				}

				// Point rows are named by the unescaped slot name, which doDelete escapes back to
				// find the slot.
				this.ptGrpName = SlotPath.unescape(gPoint.getName());
				this.point = point;
				this.ptGroupOrd = gPoint.getPointOrd();
				this.ptGroupOrdString = gPoint.getPointOrd().toString();
				this.rowType="point";
			}
		}
	}

	// ----------------------------------------------------------------------
	// Model
	// ----------------------------------------------------------------------

	class Model extends TableModel
	{
		public int getRowCount()
		{
			return ((BJciPointGroupFolderManager)this.manager).pgrows.size();
		}

		public int getColumnCount()
		{
			return 4;
		}
		  /**
		   * Folder rows get the folder icon. Point rows pick an icon by the first letter of the
		   * type name: B, E or N. Any other letter or an empty type gives the error icon; for
		   * example "StringWritable" shows error.png.
		   */
		  public BImage getRowIcon(int row) {
				
			      BJciPointGroupFolderManager.Row rowobj = (BJciPointGroupFolderManager.Row)this.manager.pgrows.get(row);
			      
			      BImage error =  BImage.make(BIcon.std("error.png"));
			      if (rowobj.rowType.equalsIgnoreCase("folder"))
			    	   return  BImage.make(BIcon.std("pointFolder.png"));
			     
			      if (rowobj.pointType != null  && rowobj.pointType.length() != 0)
			      {
				      error =  BImage.make(BIcon.std("error.png"));
				      if (rowobj.pointType.charAt ( 0 ) == 'B')
					    	   return  BImage.make(BIcon.std("control/booleanPoint.png"));
				      if ( rowobj.pointType.charAt ( 0 ) == 'E')
				    	   return  BImage.make(BIcon.std("control/enumPoint.png"));
				      if ( rowobj.pointType.charAt ( 0 ) == 'N')
				    	   return  BImage.make(BIcon.std("control/numericPoint.png"));
				      return error;
			      }
			      
				  return  BImage.make(BIcon.std("error.png")); 
		  }

		public String getColumnName(int col)
		{
			// A column index outside 0 to 3 gets the header "???".
			String retval = "???";
			switch (col)
			{
			case COL_PTGRPNAME:
				retval = BJciPointGroupFolderManager.lex.getText("jciPointGroupFolderManager.columnName");
				break;
			case COL_PTVALUE:
				retval = BJciPointGroupFolderManager.lex.getText("jciPointGroupFolderManager.columnValue");
				break;
			case COL_PTTYPE:
				retval = BJciPointGroupFolderManager.lex.getText("jciPointGroupFolderManager.columnType");
				break;
			case COL_PTORD:
				retval = BJciPointGroupFolderManager.lex.getText("jciPointGroupFolderManager.pointOrd");
				break;
			}

			return retval;
		}

		public Object getValueAt(int row, int col)
		{
			BJciPointGroupFolderManager.Row r = (BJciPointGroupFolderManager.Row)this.manager.pgrows.get(row);

			Object retval = "???";
			switch (col)
			{
			case COL_PTGRPNAME:
				retval = r.ptGrpName;
				break;
			case COL_PTVALUE:
				// The value column shows the point's toString text and is blank for folders and
				// unresolved points.
				retval = (r.point == null) ? "" : r.point.toString();
				break;
			case COL_PTTYPE:
				retval = r.pointType;
				break;
			case COL_PTORD:
				retval = r.ptGroupOrdString;
				break;
			}

			return retval;
		}

		public boolean isColumnSortable(int col)
		{
			switch (col)
			{
			case COL_PTGRPNAME:
				return true;
			case COL_PTVALUE:
				return true;
			case COL_PTTYPE:
				return true;
			case COL_PTORD:
				return true;
			}

			return false;
		}

		/**
		 * Sorts by replacing pgrows with the array returned by sort and then refreshing the table,
		 * so row indices and any selection refer to the new order afterwards.
		 */
		public void sortByColumn(int col, boolean sortAscending)
		{
			if (!(this.isColumnSortable(col))) {
				return;
			}
			switch (col)
			{
			case COL_PTGRPNAME:
				if (sortAscending)
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptNameComparatorAscending);
				else {
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptNameComparatorDecending);
				}

				break;
			case COL_PTVALUE:
				if (sortAscending)
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptValueComparatorAscending);
				else {
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptValueComparatorDecending);
				}

				break;
			case COL_PTTYPE:
				if (sortAscending)
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptTypeComparatorAscending);
				else {
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptTypeComparatorDecending);
				}

				break;
			case COL_PTORD:
				if (sortAscending)
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptOrdComparatorAscending);
				else {
					this.manager.pgrows = this.manager.pgrows.sort(BJciPointGroupFolderManager.ptOrdComparatorDecending);
				}

				break;
			}

			this.manager.table.getModel().updateTable(true);
			this.manager.table.repaint();
		}

		Model()
		{
		}

		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}

	// ----------------------------------------------------------------------
	// CellRenderer
	// ----------------------------------------------------------------------

	class CellRenderer extends TableCellRenderer
	{
		public BBrush getForeground(TableCellRenderer.Cell cell)
		{
			BBrush foreground = super.getForeground(cell);
			try {
				// Uses the point status's foreground colour. Folder and unresolved rows have a
				// null point, and the resulting exception is caught so the default foreground is
				// returned.
				BColor c = (BColor) ((BJciPointGroupFolderManager.Row)this.manager.pgrows.get(cell.row)).point.getStatus().getForegroundColor( null );
				if (c == null) {
					return foreground;
				}
	
				return c.toBrush();
			} catch (Exception e) {
			}
			return foreground;
		}

		public BBrush getBackground(TableCellRenderer.Cell cell) {
			BJciPointGroupFolderManager.Row row = (BJciPointGroupFolderManager.Row)this.manager.pgrows.get(cell.row);
			BBrush background = super.getBackground(cell);

			try {
				// Rows with an empty type (folders and unresolved points) get the theme's grid
				// brush instead of a status colour.
				if ((row.pointType == null) || (row.pointType.length() == 0)) {
					 return Theme.table().getGridBrush();
				}
				BColor c = (BColor)((BJciPointGroupFolderManager.Row)this.manager.pgrows.get(cell.row)).point.getStatus().getBackgroundColor( null );
				if (c == null) {
					return background;
				}
				return c.toBrush();
			}
			catch (Exception e){}
			return background;
		}

		public BBrush getSelectionForeground(TableCellRenderer.Cell cell)
		{
			// Selected rows always render white on dark slate blue, whatever the point status is.
			BColor c = BColor.white;
			if(c!=null) return c.toBrush();
			return getForeground(cell);
		}

		public BBrush getSelectionBackground(TableCellRenderer.Cell cell) {
			BColor c = BColor.darkSlateBlue;
			if(c!=null) return c.toBrush();
			return getBackground(cell);
		}

		CellRenderer()
		{
		}

		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}

	// ----------------------------------------------------------------------
	// Controller
	// ----------------------------------------------------------------------

	class Controller extends TableController
	{
		public void cellPressed(BMouseEvent event, int row, int col)
		{
			super.cellPressed(event, row, col);
			BJciPointGroupFolderManager.Row rtmp = (BJciPointGroupFolderManager.Row)this.manager.pgrows.get(row);

			// Stores the pressed row's ord and name on the view. selectedPointGroupOrd is set only
			// for rows with a resolved point type and is null for folders and unresolved points;
			// doNew reads it.
			this.manager.selectedOrd = rtmp.ptGroupOrd;
			this.manager.selectedName = rtmp.ptGrpName;

			if (rtmp.pointType.length() > 0)
				 this.manager.selectedPointGroupOrd = this.manager.selectedOrd;
			else {
				this.manager.selectedPointGroupOrd = null;
			}
		}

		public void cellPopup(BMouseEvent evt, int row, int column)
		{
			super.cellPopup(evt, row, column);
			
		}

		protected BMenu makePopup(TableSubject subject)
		{
			// Records the active row on the view. No menu is shown for rows without a live point.
			this.manager.activerow = subject.getActiveRow();
			int column = this.getMouseOverColumn();

			BJciPointGroupFolderManager.Row r = (BJciPointGroupFolderManager.Row)this.manager.pgrows.get(this.manager.activerow);
			BComponent c = r.point;
			if (c == null) {
				return null;
			}
			String name = "";
			name = c.getType().getTypeName();

			// The one shared menu is emptied and refilled each time, so it lists only the current
			// point's actions.
			this.manager.pointActionMenu.removeAll();

			Action[] actions = c.getActionsArray();
			for (int i = 0; i < actions.length; i++)
			{
				Action action = actions[i];
				int flags = c.getFlags(action);
				// Actions flagged HIDDEN are left out. If nothing remains, null is returned and no
				// popup appears.
				if ((flags & Flags.HIDDEN) != 0) continue;

				this.manager.pointActionMenu.add(action.getName(), new InvokeActionCommand(this.manager.getWbShell(), c, action));
			}

			if (this.manager.pointActionMenu.getMenuItems().length == 0) {
				return null;
			}

			return this.manager.pointActionMenu;
		}

		public void cellDoubleClicked(BMouseEvent event, int row, int col)
		{
			BJciPointGroupFolderManager.Row rtmp = (BJciPointGroupFolderManager.Row)this.manager.pgrows.get(row);
			// Navigates to ptGroupOrd: for a folder this is the folder's own ord, and for a point
			// it is the configured point ord.
			BOrd ord = rtmp.ptGroupOrd;
			BWbShell shell = this.manager.getWbShell();
			if ((ord == null) || (shell == null)) {
				return;
			}

			shell.hyperlink(new HyperlinkInfo(ord, event));
		}

		Controller()
		{
		}

		final BJciPointGroupFolderManager manager = BJciPointGroupFolderManager.this;
	}

	// ----------------------------------------------------------------------
	// Class and fields
	// ----------------------------------------------------------------------

	static Class loadClass(String className, boolean array)
	{
		try
		{
			// The name passed in is an array class name, "[L" plus the class name plus ";". With
			// array false the element type is returned, so
			// "[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointGroupFolderManager$Row;" yields the Row
			// class itself. A missing class becomes a NoClassDefFoundError.
			Class c = Class.forName(className);
			return (array ? c : c.getComponentType());
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Lazily filled caches of the view class and the Row class. TYPE's initializer runs first and
	 * fills managerClass, so lex reuses it.
	 */
	static Class managerClass;
	static Class rowClass;
	public static final Type TYPE = Sys.loadType(BJciPointGroupFolderManager.managerClass == null ? (BJciPointGroupFolderManager.managerClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointGroupFolderManager;", false)) : BJciPointGroupFolderManager.managerClass);

	private static UiLexicon lex = new UiLexicon(BJciPointGroupFolderManager.managerClass == null ? (BJciPointGroupFolderManager.managerClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciPointGroupFolderManager;", false)) : BJciPointGroupFolderManager.managerClass);

	/**
	 * Column indexes shared by the Model's header, value and sort switches.
	 */
	final static int COL_PTGRPNAME = 0;
	final static int COL_PTVALUE = 1;
	final static int COL_PTTYPE = 2;
	final static int COL_PTORD = 3;

	public Command[] pointActionCmds;
	public BMenu pointActionMenu;
	/**
	 * A plain case-sensitive String.compareTo, so "Zone" sorts before "alarm". Each descending
	 * comparator swaps the two operands of its ascending twin.
	 */
	static final Comparator ptNameComparatorAscending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			return ((BJciPointGroupFolderManager.Row)obj1).ptGrpName.compareTo(((BJciPointGroupFolderManager.Row)obj2).ptGrpName);
		}
	};

	static final Comparator ptNameComparatorDecending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			String s = ((BJciPointGroupFolderManager.Row)obj1).ptGrpName;
			return ((BJciPointGroupFolderManager.Row)obj2).ptGrpName.compareTo(s);
		}
	};

	/**
	 * Compares the ord text, which is "" for folders, so folders come first when sorting
	 * ascending.
	 */
	static final Comparator ptOrdComparatorAscending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			return ((BJciPointGroupFolderManager.Row)obj1).ptGroupOrdString.compareTo(((BJciPointGroupFolderManager.Row)obj2).ptGroupOrdString);
		}
	};

	static final Comparator ptOrdComparatorDecending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			String s = ((BJciPointGroupFolderManager.Row)obj1).ptGroupOrdString;
			return ((BJciPointGroupFolderManager.Row)obj2).ptGroupOrdString.compareTo(s);
		}
	};

	static final Comparator ptTypeComparatorAscending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			return ((BJciPointGroupFolderManager.Row)obj1).pointType.compareTo(((BJciPointGroupFolderManager.Row)obj2).pointType);
		}
	};

	static final Comparator ptTypeComparatorDecending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			String s = ((BJciPointGroupFolderManager.Row)obj1).pointType;
			return ((BJciPointGroupFolderManager.Row)obj2).pointType.compareTo(s);
		}
	};

	/**
	 * Compares the text of the value, not the number, so "10.0" sorts before "9.0". Rows without a
	 * point compare as "" and sort first when ascending.
	 */
	static final Comparator ptValueComparatorAscending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			String s1 = "";
			String s2 = "";
			if (((BJciPointGroupFolderManager.Row)obj1).point != null)
			{
				s1 = ((BJciPointGroupFolderManager.Row)obj1).point.toString();
			}
			if (((BJciPointGroupFolderManager.Row)obj2).point != null)
			{
				s2 = ((BJciPointGroupFolderManager.Row)obj2).point.toString();
			}
			return s1.compareTo(s2);
		}
	};

	static final Comparator ptValueComparatorDecending = new Comparator()
	{
		public final int compare(Object obj1, Object obj2)
		{
			String s1 = "";
			String s2 = "";
			if (((BJciPointGroupFolderManager.Row)obj1).point != null)
			{
				s1 = ((BJciPointGroupFolderManager.Row)obj1).point.toString();
			}
			if (((BJciPointGroupFolderManager.Row)obj2).point != null)
			{
				s2 = ((BJciPointGroupFolderManager.Row)obj2).point.toString();
			}
			return s2.compareTo(s1);
		}
	};

	BTable table;
	BTitlePane titlePane;

	String selectedName;
	/**
	 * Set on each cell press and used by doNew to choose its fallback ord. It is null when the
	 * pressed row has no resolved point.
	 */
	BOrd selectedPointGroupOrd;
	BOrd selectedOrd;
	/**
	 * The object point ords are resolved against. It is refreshed from the shell's active target
	 * on each load.
	 */
	BObject resolveBase;

	/**
	 * The shared row list that the model, renderer, controller and comparators index into.
	 */
	Array pgrows;
	/**
	 * Index of the row whose popup was last built.
	 */
	int activerow;

	private Command newCmd;
	private Command deleteCmd;
	private Command newFolderCmd;
	
}
