package com.rennovio.jciFxDriverAppliance.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.SortUtil;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListSelection;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;

public class BJciPointSummaryMaker extends BComponent {
	
	/* A method to call if BListDropDown has changed */
	public static final Action dropDownChanged = newAction(Flags.HIDDEN, null);
	
	/* Buttons of the column configuration dialog */
	private static BAbstractButton bColumnFilterSaveTemplate;
	private static BAbstractButton bColumnFilterOK;
	private static BAbstractButton bColumnFilterCancel;

	private static BAbstractButton bAddColumns;
	private static BAbstractButton bAddAllColumns;
	private static BAbstractButton bRemoveCustomTemplate;
	
	private static BAbstractButton bMoveUpColumns;
	private static BAbstractButton bMoveDownColumns;
	private static BAbstractButton bRemoveColumns;
	private static BAbstractButton bRemoveAllColumns;
	
	/* Strings used for the drop down menu */
	static final BString hardware = BString.make("Hardware");
	static final BString points = BString.make("Points");
	static final BString templates = BString.make("Templates");
	static final BString otherCols = BString.make("Other Columns");
	static final BString custom = BString.make("Custom Templates");
	
	/* Lists for columns and options */
	private BList selectedColumnList;
    BListDropDown columnTypes;
    private BList optionsList;
    
    /* Dialog for the column configuration of the Point Summary */ 
    private BDialog dialog;
	
	/* Point summary handler class to set column configuration */
	private BJciPointSummaryHandler pointSummaryHandler;	
	
	/* All device networks */
	private BDeviceNetwork[] networks;
	

	
	public void dropDownChanged()  { invoke(dropDownChanged, null, null); }
	
	public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BJciPointSummaryMaker.class);
	
	/**
	 * Get all devices listed under all networks.
	 */
	private final Array getDevicesFromAllNetworks()
	{
		// Devices are gathered network by network, in network order; networks must not be null.
		Array devices = new Array(BDevice.class);
	
		// look in all networks
		for (int j = 0; j < networks.length; j++)
		{
			// get devices on network
			BDevice[] deviceList = networks[j].getDevices();
			
			// add devices in to container
			for (int i = 0; i < deviceList.length; i++)
			{
				devices.add(deviceList[i]);
			}
		}
		
		return devices;
	}
	
	/**
	 * Repopulate the columns list.
	 */
	public void populateColumnsList( BListDropDown dd, BList theList )
	{
		// Templates and custom templates allow only one selection and disable Add All. The
		// hardware, points and other categories allow several.
		boolean multipleSelect = true;
		
		// disable button for removing custom templates
		bRemoveCustomTemplate.setEnabled(false);
		
		// clear list
		theList.removeAllItems();
						
		// The drop-down items must be BString values; they are matched against the constants by
		// equals.
		BString currentSelected = (BString) dd.getSelectedItem();
		
		// list of templates
		if ( currentSelected.equals(templates) )
		{
			multipleSelect = false;
			
			theList.addItem( "Default Point Summary (Device|Station|Network|Enabled)" );
			theList.addItem( "RTU Point Summary 1 (Device|Station|Network|APP-MODE|AHU-STATE|EFF-OCC|ZN-T|ZNT-SP)" );
			theList.addItem( "RTU Point Summary 2 (Device|Station|Network|APP-MODE|EFF-OCC|SF-C|SF-S|SF-O)" );
			theList.addItem( "RTU Point Summary 3 (Device|Station|Network|APP-MODE|ECON-C|RA-T|MA-T|MAD-O|CLG-O)" );
			theList.addItem( "RTU Point Summary 4 (Device|Station|Network|APP-MODE|CLG-O|HTG-O|RH-O|HGBPV-C)" );
			theList.addItem( "VAV Point Summary 1 (Device|Station|Network|SA-AREA|SA-KFACTOR|SA-F|CLGOCC-MINFLOW|CLG-MAXFLOW|HTGOCC-MINFLOW)" );
			theList.addItem( "VAV Point Summary 2 (Device|Station|Network|ZNT-STATE|ZN-T|ZN-SP|SA-T|SA-F|SAFLOW-SP)" );
			theList.addItem( "VAV Point Summary 3 (Device|Station|Network|ZNT-STATE|ZN-T|ZN-SP|SA-T|DA-T|DPR-O)" );
			theList.addItem( "VAV Point Summary 4 (Device|Station|Network|ZNT-STATE|CLG-ABSERROR|SAFLOW-ABSERROR|HTG-ABSERROR|SUPHTG-ABSERROR)" );
			theList.addItem( "VAV Point Summary 5 (Device|Station|Network|ZNT-STATE|CLG-ABSEFFORT|SAFLOW-ABSEFFORT|HTG-ABSEFFORT|SUPHTG-ABSEFFORT)" );
			theList.addItem( "VAV Point Summary 6 (Device|Station|Network|ZNT-STATE|DPR-O|SA-F|SAFLOW-SP|EFF-OCC)" );
			theList.addItem( "AHU Point Summary 1 (Device|Station|Network|SF-S|RF-S|MA-T|DA-T|CLG-O|HTG-O)" );
			theList.addItem( "AHU Point Summary 2 (Device|Station|Network|APP-MODE|EFF-OCC|SF-C|SF-S|SF-O)" );
			theList.addItem( "AHU Point Summary 3 (Device|Station|Network|APP-MODE|AHU-State|CLG-O|HTG-O|PH-O|RH-O)" );
			theList.addItem( "AHU Point Summary 4 (Device|Station|Network|APP-MODE|EFF-OCC|HTG-O|DA-T|SA-T|RA-T)" );
			theList.addItem( "AHU Point Summary 5 (Device|Station|Network|APP-MODE|SF-S|PH-T|PH-O|PH-SP)" );
			theList.addItem( "AHU Point Summary 6 (Device|Station|Network|APP-MODE|SF-O|SF-S|DA1-P|DAP-SP)" );
			theList.addItem( "AHU Point Summary 7 (Device|Station|Network|APP-MODE|SF-O|SF-S|RF-C|RF-O)" );
			theList.addItem( "AHU Point Summary 8 (Device|Station|Network|APP-MODE|SF-S|DA-T|DAT-SP|CLG-O|HTG-O)" );
			theList.addItem( "Heat Pump Point Summary 1 (Device|Station|Network|EFF-OCC|APP-MODE|SF-C|SF-S|REV1-C|COMP1-C)" );
			theList.addItem( "Heat Pump Point Summary 2 (Device|Station|Network|COMP1-C|COMP2-C|REV1-C|REV2-C|DA-T|RA-T)" );
			theList.addItem( "Heat Pump Point Summary 3 (Device|Station|Network|COMP1-C|COMP2-C|REV1-C|REV2-C|HPRW-T|HPSW-T)" );
			theList.addItem( "General Point Summary 1 (Device|Station|Network|FILTER-S|DA-SD)" );
			theList.addItem( "Supply/Return Fan Point Summary 1 (Device|Station|Network|SF-C|SF-S|SF-O|EFF-OCC|HTG-CMD|CLG-CMD|APP-MODE)" );
			theList.addItem( "PC Controller Info Point Summary 1 (Device|EFF-OCC|OCC-SCHEDULE|OCC-OVERRIDE|SF-C|SF-S|SF-O)" );
			theList.addItem( "PC Controller Info Point Summary 2 (Device|EFF-OCC|OCC-SCHEDULE|OCC-OVERRIDE|CLG-O|HTG-O|SF-C|SF-S)" );
		}
		else if(currentSelected.equals(custom))
		{
			multipleSelect = false;
			bRemoveCustomTemplate.setEnabled(true);
			
			String str = "";
			for(int i = 0; i < pointSummaryHandler.getNumberOfSavedTemplates(); i++)
			{
				BList tempList = pointSummaryHandler.getSavedTemplate(i);
				// Custom entries are shown as "Custom Point Summary <index>: <name>
				// (col|col|...)", the same shape that addColumns and doRemoveCustomTemplate parse.
				str = "Custom Point Summary " + i + ": " + pointSummaryHandler.getSavedTemplateName(i) + " (";
				
				for(int j = 0; j < tempList.getItemCount(); j++)
				{
					if(j == tempList.getItemCount() - 1)
						str = str.concat(tempList.getItem(j).toString() + ')');
					else
						str = str.concat(tempList.getItem(j).toString() + '|');
					
				}
				

				
				theList.addItem( str );
			}
		}
		else if( currentSelected.equals(hardware) )
		{			
			theList.addItem( "Device" );
			theList.addItem( "Station" );
			theList.addItem( "Network" );
		}
		else if( currentSelected.equals(points) )
		{	
			// Use alphabetically sorted array to get alphabetical entries into selection list
			Array deviceArray = getDevicesFromAllNetworks();
			
			for(int i = 0; i < deviceArray.size(); i++)
			{
				BControlPoint[] points = getPoints((BDevice)deviceArray.get(i));
				
				for(int j = 0; j < points.length; j++)
				{
					// Points are de-duplicated by display name across all devices, so a name
					// shared by many devices appears once.
					if(theList.indexOfItem(points[j].getDisplayName(null)) == -1)
						theList.addItem(points[j].getDisplayName(null));
				}
			}
			
			int numOfItems = theList.getItemCount();
			
			Object[] tempArray = new Object[numOfItems];
			for(int i = 0; i < theList.getItemCount(); i++)
			{
				tempArray[i] = theList.getItem(i);
			}
			
			// The list is copied out, sorted and refilled, so the point names appear in sorted
			// order rather than device order.
			SortUtil.sort(tempArray);
			theList.removeAllItems();
			
			for(int i = 0; i < numOfItems; i++)
			{
				theList.addItem(tempArray[i]);
			}
		}
		else
			theList.addItem( "Enabled" );
		

		
		// Enable multiple select
		bAddAllColumns.setEnabled(multipleSelect);
		theList.setMultipleSelection(multipleSelect);
	}
	
	public static BControlPoint[] getPoints(BDevice device) {
		 // The device must have a child slot named "points" holding a BPointDeviceExt; any other
		 // type throws ClassCastException here.
		 BPointDeviceExt ext = (BPointDeviceExt)device.get("points");
		 Class componentClass = controlPointClass;
		 
		 if (componentClass == null)
		 {
		 	// Loading the array class name and asking for its component type (array false)
		 	// yields BControlPoint.class. The result is cached in controlPointClass, so the lookup
		 	// runs only on the first call.
		 	componentClass = loadClass("[Ljavax.baja.control.BControlPoint;", false);
		 	controlPointClass = componentClass;
		 }
		 
		 // This cast holds only if getChildren returns an array whose runtime type is
		 // BControlPoint[]; an Object[] would throw ClassCastException.
		 BControlPoint[] points = (BControlPoint[])ext.getChildren(componentClass);

		 return points;
	}
	
    /**
     * BListDropDown valueModified handler implemented by 
     * overriding the doDropDownChanged() method.
     */
	public void doDropDownChanged()
	{	    
	    // deselect all items
	    optionsList.getSelection().deselectAll();
	    
	    // repopulate the columns
	    populateColumnsList( columnTypes, optionsList );
	}
	
	private final BList copyListItems(BList listToCopy)
	{
		BList newList = new BList();
		
		for( int i = 0; i < listToCopy.getItemCount(); i++ )
		{
			newList.addItem( listToCopy.getItem(i) );
		}
		
		return newList;
	}
	
	/**
	 * Method for displaying the create new point summary dialog window for
	 * selecting which columns to display in the point summary.
	 * 
	 * @return the list of selected columns
	 */
	public BList createNewPointSummary(){
		// The dialog must be created before the Command objects below, because each command is
		// built with it as owner.
		dialog = new BDialog();
		
		selectedColumnList = new BList();
		optionsList = new BList();
		
		/* populate the selectedColumnsList with current point summary columns */
		populateSelectedColumnsList();
		
		/* Grid panes for locating specific buttons in rows, columns */ 
		BGridPane gpMain = new BGridPane(2);
		BGridPane gpColumnBtns = new BGridPane(3);		
		BGridPane gpColumnBtns2 = new BGridPane(5);
		
		BScrollPane spLeftPanel = new BScrollPane(optionsList);
		BScrollPane spTopPanel = new BScrollPane(selectedColumnList);

	
		ColumnFilterSaveTemplate columnFilterSaveTemplate = new ColumnFilterSaveTemplate();
		ColumnFilterOK columnFilterOK= new ColumnFilterOK();
		ColumnFilterCancel columnFilterCancel = new ColumnFilterCancel();
		AddColumns addColumns = new AddColumns();
		AddAllColumns addAllColumns = new AddAllColumns();
		RemoveCustomTemplate removeCustomTemplate = new RemoveCustomTemplate();
		MoveUpColumns moveUpColumns = new MoveUpColumns();
		MoveDownColumns moveDownColumns = new MoveDownColumns();
		RemoveColumns removeColumns = new RemoveColumns(); 
		RemoveAllColumns removeAllColumns = new RemoveAllColumns();
		
		bColumnFilterSaveTemplate = BAbstractButton.make(columnFilterSaveTemplate);
		bColumnFilterOK = BAbstractButton.make(columnFilterOK);
		bColumnFilterCancel = BAbstractButton.make(columnFilterCancel);
		bAddColumns = BAbstractButton.make(addColumns);
		bAddAllColumns = BAbstractButton.make(addAllColumns);
		// The buttons are static and must exist before populateColumnsList runs at the end of this
		// method, because it enables and disables them. Opening another dialog rebinds them to the
		// new dialog's buttons.
		bRemoveCustomTemplate = BAbstractButton.make(removeCustomTemplate);
		bMoveUpColumns = BAbstractButton.make( moveUpColumns );
		bMoveDownColumns = BAbstractButton.make( moveDownColumns );
		bRemoveColumns = BAbstractButton.make( removeColumns );
		bRemoveAllColumns = BAbstractButton.make( removeAllColumns );
		
		/* Form for creating and displaying the point summary controls */
		columnTypes = new BListDropDown();
		
		// Every change of the drop-down fires the dropDownChanged action, which clears the option
		// selection and refills the option list through doDropDownChanged.
		linkTo( columnTypes, BListDropDown.valueModified, dropDownChanged );
		
		BSplitPane splitPaneVert1 = new BSplitPane(BOrientation.vertical, 95);
		BSplitPane splitPaneVert2 = new BSplitPane(BOrientation.vertical, 68);
		BSplitPane splitPaneVert3 = new BSplitPane(BOrientation.vertical, 92);
		BSplitPane splitPaneVert4 = new BSplitPane(BOrientation.vertical, 92);
		BSplitPane splitPaneVert5 = new BSplitPane(BOrientation.vertical, 9);
		
		/* Set form layout */
		splitPaneVert1.setWidget1(splitPaneVert2);
		splitPaneVert1.setWidget2(gpMain);
		splitPaneVert1.setMoveableDivider(false);
		splitPaneVert2.setWidget1(splitPaneVert3);
		splitPaneVert2.setWidget2(spTopPanel);
		splitPaneVert2.setMoveableDivider(false);
		splitPaneVert3.setWidget1(splitPaneVert4);
		splitPaneVert3.setWidget2(gpColumnBtns2);
		splitPaneVert3.setMoveableDivider(false);
		splitPaneVert4.setWidget1(splitPaneVert5);
		splitPaneVert4.setWidget2(gpColumnBtns);
		splitPaneVert4.setMoveableDivider(false);
		splitPaneVert5.setWidget1(columnTypes);
		splitPaneVert5.setWidget2(spLeftPanel);
		splitPaneVert5.setMoveableDivider(false);
		
		/* Add items to grid panes */
		gpMain.add("bColumnFilterOK", bColumnFilterOK);
		gpMain.add("bColumnFilterCancel", bColumnFilterCancel);
		gpColumnBtns.add("addColumns", bAddColumns);
		gpColumnBtns.add("addAllColumns", bAddAllColumns);
		gpColumnBtns.add("removeCustomTemplate", bRemoveCustomTemplate);
		gpColumnBtns2.add("moveUp", bMoveUpColumns);
		gpColumnBtns2.add("moveDown", bMoveDownColumns);
		gpColumnBtns2.add("bColumnFilterSaveTemplate", bColumnFilterSaveTemplate);
		gpColumnBtns2.add("removeColumns", bRemoveColumns);
		gpColumnBtns2.add("removeAllColumns", bRemoveAllColumns);
				
		/* Add names to drop down list */
		columnTypes.getList().addItem(templates);
		columnTypes.getList().addItem(hardware);
		columnTypes.getList().addItem(points);
		columnTypes.getList().addItem(otherCols);
		columnTypes.getList().addItem(custom);
		
		columnTypes.setSelectedIndex(0);
		// The option list is filled explicitly so that the Templates entries are already shown
		// when the dialog opens.
		populateColumnsList(columnTypes, optionsList);
				

		dialog.setContent( splitPaneVert1 );
		dialog.setBoundsCenteredOnOwner(); 
		dialog.setResizable(false);
		dialog.setTitle("Select Columns to Display for Point Summary");
		dialog.setModal( true );
		
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		int dialogWidth = 300;
		int dialogHeight = 300;
		// This overrides the centering done above with a 600x600 box at the middle of the screen.
		// For example, on a 1920x1080 screen the box starts at x=660, y=240.
		dialog.setScreenBounds(dim.width/2-dialogWidth, dim.height/2-dialogHeight, 2.0*dialogWidth, 2.0*dialogHeight);
		
		// The dialog is modal, so control returns here only after it is closed by OK, Cancel or
		// the window.
		dialog.open();
		
		return selectedColumnList;
	}
	
	class ColumnFilterSaveTemplate extends Command {
		ColumnFilterSaveTemplate()
		{
			super(dialog, "Save Custom Template");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doColumnFilterSaveTemplate(); }
	}
	
	public CommandArtifact doColumnFilterSaveTemplate() throws Exception
	{	
		pointSummaryHandler.saveTemplate(selectedColumnList);
		// The option list is refilled so that a newly saved template appears when custom templates
		// are listed.
		populateColumnsList(columnTypes, optionsList);
		
		return null;
	}
	
	class ColumnFilterOK extends Command {
		ColumnFilterOK()
		{
			super(dialog, "OK");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doColumnFilterOK(); }
	}
	
	/**
	 * Handler for the OK command of the column filtering dialog.
	 */
	public CommandArtifact doColumnFilterOK() throws Exception
	{	
		
		dialog.close();
		
		return null; 
	}
	
	class ColumnFilterCancel extends Command {
		ColumnFilterCancel()
		{
			super(dialog, "Cancel");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doColumnFilterCancel(); }
	}
	
	/**
	 * Handler for the Cancel command of the column filtering dialog.
	 */
	public CommandArtifact doColumnFilterCancel() throws Exception
	{	
		// Cancel empties the list, so the caller receives an empty column list from
		// createNewPointSummary.
		selectedColumnList.removeAllItems();
		
		dialog.close();
		
		return null; 
	}
	
	class AddColumns extends Command{
		AddColumns(){
			super(dialog, "Add");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doAddColumnsCmd(); }
	}
	
	/**
	 * Handler for adding the selected options as columns.
	 */
	public CommandArtifact doAddColumnsCmd() throws Exception
	{
		BList tempSelectedList = new BList();
		Object[] selections = optionsList.getSelectedItems();
		
		for(int i = 0; i < selections.length; i++)
		{
			tempSelectedList.addItem(selections[i]);
		}
		
		// If templates were chosen then clear the current selected list
		if( columnTypes.getSelectedItem().toString().indexOf("Templates") > -1 &&
			selections.length > 0)
		{
			selectedColumnList.removeAllItems();
		}
		
		addColumns( tempSelectedList );

			
		return null; 
	}
	
	class AddAllColumns extends Command{
		AddAllColumns(){
			super(dialog, "Add All");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doAddAllColumnsCmd(); }
	}
	
	/**
	 * Handler for adding all options as columns.
	 */
	public CommandArtifact doAddAllColumnsCmd() throws Exception
	{
		addColumns( optionsList );
			
		return null; 
	}
	
	public void addColumns( BList sourceList )
	{
		// If a template was selected, parse the string for column names 
		for(int k = 0; k < sourceList.getItemCount(); k++)
		{
			// Any item whose text contains "Point Summary" is parsed as a template, whichever
			// category it came from. Every other item is added as a single column.
			if( sourceList.getItem(k).toString().indexOf("Point Summary") > -1)
			{
				String[] tempStr = TextUtil.split(sourceList.getItem(k).toString(), '|');
				// A template entry is parsed by splitting on '|', then cutting the title up to '('
				// from the first piece and dropping the final character from the last. For
				// example, "General Point Summary 1 (Device|Station|Network|FILTER-S|DA-SD)" gives
				// Device, Station, Network, FILTER-S and DA-SD.
				tempStr[0] = tempStr[0].substring(tempStr[0].indexOf("(") + 1, tempStr[0].length());
				tempStr[tempStr.length - 1] = tempStr[tempStr.length - 1].substring(0, tempStr[tempStr.length - 1].length() - 1);
				
				for(int l = 0; l < tempStr.length; l++)
				{
					addToSelectedList(BString.make(tempStr[l]));
				}
			}
			else
			{
				addToSelectedList(BString.make(sourceList.getItem(k).toString()));
			}
		}
	}

	public void addToSelectedList( BString listItem )
	{
		// Columns already present are skipped, so a template that repeats a column keeps it at its
		// first position.
		if (selectedColumnList.indexOfItem(listItem) == -1)
		{
			selectedColumnList.addItem(listItem);
		}
	}
	
	class RemoveCustomTemplate extends Command{
		RemoveCustomTemplate()
		{
			super(dialog, "Remove Custom Template");
		}
		
		public CommandArtifact doInvoke()
		{ return doRemoveCustomTemplate(); }
	}
	
	/**
	 * Method that runs when the remove custom template button is pressed
	 * @return null always
	 */
	public CommandArtifact doRemoveCustomTemplate()
	{
		Object selection;
		
		// Nothing happens when no template is selected. The button is enabled only while custom
		// templates are listed.
		if((selection = optionsList.getSelectedItem()) != null)
		{
			String[] splitString = TextUtil.split(selection.toString(), ':');
			// This relies on the format built in populateColumnsList: the part after ':' starts
			// with a space, and the name ends one character before " (". For example, "Custom
			// Point Summary 0: Lab (Device|Station)" gives "Lab". A name that contains ':' or '('
			// would be cut at that character.
			String templateName = splitString[1].substring(1, splitString[1].indexOf("(") - 1);
			
			// 12 = yes/no buttons, 4 = yes
			int response = BDialog.open(null, "Are you sure?", "Are you sure you want to remove " + templateName
					+ '?', 12);
			
			if( response == 4 )
			{
				pointSummaryHandler.removeTemplate(templateName);
				populateColumnsList( columnTypes, optionsList );
			}
		}
		
		return null;
	}
	
	class MoveUpColumns extends Command{
		MoveUpColumns()
		{
			super(dialog, "Move Up");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doMoveUpColumnsCmd(); }
	}
	
	/**
	 * Handler class for the column move up option.
	 */
	public CommandArtifact doMoveUpColumnsCmd() throws Exception
	{
		int i = 0;	
		ListSelection newSelection = new ListSelection();	
		int[] selectedIndexes = selectedColumnList.getSelectedIndices();
		Object[] selectedItems = selectedColumnList.getSelectedItems();
		
		// Rows are processed in ascending order, and each selected item is assumed to sit at the
		// same position in both selection arrays. That way, moving one row never shifts a selected
		// row that has not been handled yet.
		for( int j = 0; j < selectedIndexes.length; j++ )
		{
			// make sure row doesn't go out of bounds
			if( selectedIndexes[j] != i++ )
			{
				// remove the row to be moved to the new location
				selectedColumnList.removeItem( selectedIndexes[j] );
				
				// insert the same row to the new location
				selectedColumnList.insertItem( selectedIndexes[j]-1, selectedItems[j] );
				
				// add the new selection item
				newSelection.select( selectedIndexes[j]-1 );
			}
			else
			{
				newSelection.select( selectedIndexes[j] );
			}
		}
		
		// update selection
		selectedColumnList.setSelection( newSelection );
	    
		return null; 
	}
	
	class MoveDownColumns extends Command{
		MoveDownColumns()
		{
			super(dialog, "Move Down");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doMoveDownColumnsCmd(); }
	}
	
	/**
	 * Handler class for the column move down option.
	 */
	public CommandArtifact doMoveDownColumnsCmd() throws Exception
	{
		int i = selectedColumnList.getItemCount()-1;	
		ListSelection newSelection = new ListSelection();	
		int[] selectedIndexes = selectedColumnList.getSelectedIndices();
		Object[] selectedItems = selectedColumnList.getSelectedItems();
		
		// Rows are processed in descending order, so moving a row down never disturbs a selected
		// row below it that is still waiting to be moved.
		for( int j = selectedIndexes.length-1; j >= 0; j-- )
		{
			// make sure row doesn't go out of bounds
			if( selectedIndexes[j] != i-- )
			{
				// remove the row to be moved to the new location
				selectedColumnList.removeItem( selectedIndexes[j] );
				
				// insert the same row to the new location
				selectedColumnList.insertItem( selectedIndexes[j]+1, selectedItems[j] );
				
				// add the new selection item
				newSelection.select( selectedIndexes[j]+1 );
			}
			else
			{
				newSelection.select( selectedIndexes[j] );
			}
		}
		
		// update selection
		selectedColumnList.setSelection( newSelection );
	    
		return null; 
	}
	
	class RemoveColumns extends Command{
		RemoveColumns()
		{
			super(dialog, "Remove");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doRemoveColumnsCmd(); }
	}
	
	/**
	 * Handler class for the column removal option.
	 */
	public CommandArtifact doRemoveColumnsCmd() throws Exception
	{	
		selectedColumnList.removeSelectedItems();
		
		return null; 
	}
	
	class RemoveAllColumns extends Command{
		RemoveAllColumns()
		{
			super(dialog, "Remove All");
		}
		
		public CommandArtifact doInvoke() throws Exception { return doRemoveAllColumnsCmd(); }
	}
	
	/**
	 * Handler class for the column removal all option.
	 */
	public CommandArtifact doRemoveAllColumnsCmd() throws Exception
	{	
		selectedColumnList.removeAllItems();
		
		return null; 
	}
	
	/**
	 * Sets the list of columns to the current column configuration loaded.
	 */
	public void populateSelectedColumnsList()
	{
		selectedColumnList = pointSummaryHandler.getCurrentColConfig();
		
		return;
	}

	// Runtime method for loading a class by name. When the second
	//   parameter is false, the component type of the loaded array class is returned.
	static Class loadClass(String className, boolean array)
	{
		try
		{
			// Use Class.forName() to load.
			Class clazz = Class.forName(className);
			if (!array)
				return clazz.getComponentType();
			else
				return clazz;
		}
		catch(ClassNotFoundException e)
		{
			String msg = e.getMessage();
			// A missing class is rethrown as an Error, so callers are not forced to catch a
			// checked exception.
			throw new NoClassDefFoundError(msg);
		}
	}
	
	/*
	 * Constructor for the point summary maker.
	 */
	BJciPointSummaryMaker(BDeviceNetwork[] networks, BJciPointSummaryHandler pointSumHandler)
	{
		this.networks = networks;	
		this.pointSummaryHandler = pointSumHandler;
	}
    
	// componentType field cache for loadClass
    static Class controlPointClass;
    
}
