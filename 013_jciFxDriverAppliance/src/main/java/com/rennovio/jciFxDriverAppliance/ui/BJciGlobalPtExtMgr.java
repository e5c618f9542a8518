/*
 * Builds a Workbench view with one table row for each control point under each device network's
 * point device extensions. From that table the user can switch trend (history), alarm and
 * totalization extensions on or off per point, toggle the proxy enabled flag and, on BACnet
 * devices, the statusFlags facet. doLoadValue walks the driver container and fills the shared rows
 * array, which Model, Controller and CellRenderer all read by row index. Extension choices come
 * from prototype points, read from a station folder or built in code, and are turned into
 * PtExtension menu commands once per view. A chosen command only queues its prototype on the
 * active Row; Save later copies queued prototypes onto the points inside one transaction and
 * removes any kind switched off, while Cancel reloads and drops pending choices.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciGlobalPtExtFolder;
import com.rennovio.jciSupport.JciPtExtPrototypeException;
import com.rennovio.jciSupport.ReflectUtils;

import java.util.Comparator;

import javax.baja.alarm.BAlarmTransitionBits;
import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.alarm.ext.fault.BEnumFaultAlgorithm;
import javax.baja.alarm.ext.fault.BOutOfRangeFaultAlgorithm;
import javax.baja.alarm.ext.offnormal.BBooleanChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BEnumChangeOfStateAlgorithm;
import javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.control.ext.BDiscreteTotalizerExt;
import javax.baja.control.ext.BNumericTotalizerExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.driver.point.BProxyExt;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.history.ext.BBooleanCovHistoryExt;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BEnumCovHistoryExt;
import javax.baja.history.ext.BEnumIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BNumericCovHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatus;
import javax.baja.sync.Transaction;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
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
import javax.baja.ui.table.DynamicTableModel;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSubject;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.BFormat;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 *  BJciGlobalPtExtMgr lists the control points of all device networks under the
 *  driver container and lets the user add or remove trend, alarm and totalization
 *  point extensions on them.
 *
 */

public class BJciGlobalPtExtMgr extends BWbComponentView {
	public static final Type TYPE = Sys.loadType(BJciGlobalPtExtMgr.class);
	public Type getType() { return TYPE; }
	/**
	 * The view's display text is this fixed title whatever the context passed in.
	 */
	public String toString(Context cx)  { return "JCI Global Point Extension Editor"; }

   //Comparators
   static final Comparator ptNameComparatorAscending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
           // Display names are compared with String.compareTo, which orders by character code and
           // is case-sensitive, so "AHU" sorts before "ahu" because 'A' (65) is lower than 'a'
           // (97).
           return ((Row)a).point.getDisplayName(null).compareTo(((Row)b).point.getDisplayName(null));
       }
   };
   static final Comparator ptNameComparatorDecending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
    	   // The descending comparators reverse the order by comparing b against a instead of a
    	   // against b.
    	   String s = ((Row)a).point.getDisplayName(null);
           return ((Row)b).point.getDisplayName(null).compareTo(s);
       }
   };

   static final Comparator ptTypeComparatorAscending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
           // ptType holds the point's type name, so with names such as "BooleanWritable" and
           // "NumericWritable" the boolean row comes first in ascending order.
           return ((Row)a).ptType.compareTo(((Row)b).ptType);
       }
   };
   static final Comparator ptTypeComparatorDecending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
    	   String s = ((Row)a).ptType;
           return ((Row)b).ptType.compareTo(s);
       }
   };

   static final Comparator netTypeComparatorAscending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
           // Network type sorting uses the type name of the network component, the same text the
           // network type column shows.
           return ((Row)a).network.getType().getTypeName().compareTo(((Row)b).network.getType().getTypeName());
       }
   };

   static final Comparator netNameComparatorDecending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
          // Network names are taken from getNavDisplayName(null), the same text the network name
          // column shows.
          String s = ((Row)a).network.getNavDisplayName(null);
          return ((Row)b).network.getNavDisplayName(null).compareTo(s);
       }
   };
   static final Comparator netNameComparatorAscending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
    	   return ((Row)a).network.getNavDisplayName(null).compareTo(((Row)b).network.getNavDisplayName(null));
       }
   };

   static final Comparator netTypeComparatorDecending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
    	   String s = ((Row)a).network.getType().getTypeName();
           return  ((Row)b).network.getType().getTypeName().compareTo(s);
       }
   };

   static final Comparator devNameComparatorAscending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
    	   // Device sorting compares nav display names; two rows from the same device compare as
    	   // equal and keep their relative order only as far as the sort keeps equal elements.
    	   return ((Row)a).device.getNavDisplayName(null).compareTo(((Row)b).device.getNavDisplayName(null));
       }
   };
   static final Comparator devNameComparatorDecending = new Comparator()
   {
       public final int compare( final Object a , final Object b)
       {
    	   String s = ((Row)a).device.getNavDisplayName(null);
           return  ((Row)b).device.getNavDisplayName(null).compareTo(s);

       }
   };
   /**
    * paintCell draws checkIcon in checkbox columns whose flag is true, and stopIcon in the status
    * flags column of rows that are not BACnet devices.
    */
   static final BImage checkIcon = BImage.make("module://icons/x16/ok.png");
   static final BImage stopIcon = BImage.make("module://icons/x16/stop.png");

   /**
    * Root column indices of Model; every switch on a column compares against these only after
    * getRootColumnNumber has mapped the table's visible column. MAX_COLUMN_COUNT (11) is what
    * Model.getColumnCount reports.
    */
   static final int COL_NETWORK_NAME = 0;
   static final int COL_NETWORK_TYPE = 1;
   static final int COL_DEVICE_NAME = 2;
   static final int COL_POINT_NAME = 3;
   static final int COL_VALUE = 4;
   static final int COL_ENABLED = 5;
   static final int COL_TREND = 6;
   static final int COL_ALARM = 7;
   static final int COL_TOT = 8;  //Total
   static final int COL_STATUS_FLAGS = 9;
   static final int COL_POINT_TYPE = 10;  //Boolean, Enum, Numeric, etc
   static final int MAX_COLUMN_COUNT = 11;

	/**
	 * Converts a column index as the table shows it into the index of the Model column it
	 * displays, so callers can compare it with the COL_ constants; without a DynamicTableModel the
	 * two indices are the same.
	 */
	protected int getRootColumnNumber(int c){
		if ( table.getModel() instanceof DynamicTableModel )
			return ((DynamicTableModel)table.getModel()).toRootColumnIndex( c );
		return c;
	}



	/**
	 * Supplies every user-visible string of this view from keys under JciGlobalPointManager.
	 */
	private static UiLexicon lex = new UiLexicon(BJciGlobalPtExtMgr.class);
	static final BImage defaultIcon = BImage.make("module://icons/x16/object.png");

	// extension kinds for removeExtsOfType
	static final int ALL_EXTS = 0;
	/**
	 * ALL_EXTS (0) makes removeExtsOfType clear a row's queue outright; the other three keep only
	 * the queued entries that are not of that kind.
	 */
	static final int ALL_ALARM_EXTS = 1;
	static final int ALL_HISTORY_EXTS = 2;
	static final int ALL_TOT_EXTS = 3;

	/**
	 * Save and Cancel start disabled; a cell press or a popup on a qualifying column enables both,
	 * and doSave or doCancel disables them again.
	 */
	BAbstractButton bSave;
	BAbstractButton bCancel;

	private Command newCmd;
	private Command editCmd;
	private Command deleteCmd;
	private Command saveCmd;
	private Command cancelCmd;

	BPointDeviceExt deviceExt;
	/**
	 * Set by doLoadValue and read by doSaveValue, which opens its transaction on this component,
	 * so a save relies on a load having set it first.
	 */
	BDriverContainer driverContainer;
	BDeviceNetwork networkSrc;
	/**
	 * True when the loaded value was the driver container itself, false when it was a
	 * BJciGlobalPtExtFolder that led to the container through the active ord.
	 */
	boolean calledOnDriverContainer;
	BTable table;
    BTitlePane titlePane;

	String deviceName;
	/**
	 * Shared by the model, controller and renderer, all of which index it by table row;
	 * doLoadValue and sortByColumn replace the whole array instead of editing it.
	 */
	Array rows = new Array(Row.class);

	/**
	 * Keeps makePtExtCmds to one run per view instance; running it again would append duplicate
	 * commands to every menu.
	 */
	private boolean setupRightClickMenus = false;

	/**
	 * One command array and one menu for each pairing of extension kind (alarm, totalization,
	 * trend) and point kind (numeric, boolean, enum). makePtExtCmds fills them, and makePopup
	 * picks a menu from the active row's type name and the clicked column.
	 */
	public Array alarmNumericPtExtCmds = new Array(PtExtension.class);
	public Array totNumericPtExtCmds = new Array(PtExtension.class);
	public Array trendNumericPtExtCmds = new Array(PtExtension.class);
	public BMenu alarmNumericMenu = new BMenu();
	public BMenu totNumericMenu = new BMenu();
	public BMenu trendNumericMenu = new BMenu();
	
	public Array alarmBooleanPtExtCmds = new Array(PtExtension.class);
	public Array totBooleanPtExtCmds = new Array(PtExtension.class);
	public Array trendBooleanPtExtCmds = new Array(PtExtension.class);
	public BMenu alarmBooleanMenu = new BMenu();
	public BMenu totBooleanMenu = new BMenu();
	public BMenu trendBooleanMenu = new BMenu();
	
	public Array alarmEnumPtExtCmds = new Array(PtExtension.class);
	public Array totEnumPtExtCmds = new Array(PtExtension.class);
	public Array trendEnumPtExtCmds = new Array(PtExtension.class);
	public BMenu alarmEnumMenu = new BMenu();
	public BMenu totEnumMenu = new BMenu();
	public BMenu trendEnumMenu = new BMenu();
	
	/**
	 * Row index set by makePopup when a context menu is built and read by doPtExtension when a
	 * command from that menu runs, so a command applies to the row the menu was opened on.
	 */
	int activerow;
	
	boolean didptext = false;
	boolean didextcpy = false;
	
	int ctr = 0; //used to differentiate commands
	
	/**
	 * Builds the table, title pane and button pane once; row data and menus are filled later by
	 * doLoadValue.
	 */
	public BJciGlobalPtExtMgr(){
		super();
		// Automatic registration is off, so doLoadValue registers each point device extension it
		// visits for component events itself.
		autoRegisterForComponentEvents = false;
		// create general table
		Model model = new Model();
		// Ten visible columns over eleven root columns; cols[0] keeps Java's default 0, which is
		// COL_NETWORK_NAME, so the network name column comes first.
		int[] cols = new int[10]; 
		// visible root columns; the network type column is left out
		cols[1] = COL_DEVICE_NAME;
		cols[2] = COL_POINT_NAME;
		cols[3] = COL_VALUE;
		cols[4] = COL_ENABLED;
		cols[5] = COL_TREND;
		cols[6] = COL_ALARM;
		cols[7] = COL_TOT;
		cols[8] = COL_STATUS_FLAGS;
		cols[9] = COL_POINT_TYPE;
		// The dynamic model wraps Model so that table column indices differ from Model's; this is
		// why getRootColumnNumber is needed everywhere a column is tested.
		DynamicTableModel dyn = new DynamicTableModel(model, cols);
		table = new BTable(dyn, new Controller());
		table.setCellRenderer(new CellRenderer());
		// The title ends with a space because doLoadValue later sets the same text followed by the
		// scope text.
		titlePane = BTitlePane.makePane(lex.getText("JciGlobalPointManager.tableTitle") + " ",table);

		//put buttons at the bottom
		BGridPane buttons = makeButtonPane();

		// create edge pane with the title pane in center and the button pane as the bottom
		BEdgePane ep = new BEdgePane();
		ep.setCenter(titlePane);
		ep.setBottom(new BBorderPane(buttons, 5, 5, 0, 5));

		setContent(ep);
		calledOnDriverContainer = true;
	}


/**
 * Rebuilds every row from the station whenever the view loads a value, including after Cancel, so
 * any pending unsaved choices are lost.
 */
public void doLoadValue(BObject value, Context cx)
{
	// Unless BFxService recognises the brand of the active ord, nothing is loaded and the table
	// keeps whatever rows it had; this return comes before enterBusy, so there is no busy state to
	// undo.
	if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
	{
		System.out.println("BJciGlobalPtExt DID NOT find FacExp Brand!");
		return;
	}

	// enterBusy is paired with exitBusy in the finally block, so the early return for an
	// unsupported value and any exception still leave the shell not busy.
	getWbShell().enterBusy();
	try {
	// Rows are collected in a separate array and swapped in at the end, so the model never reads a
	// half-built list.
	Array tempRows = new Array(Row.class);
	titlePane.setTitle(lex.getText("JciGlobalPointManager.tableTitle") + ' ' + lex.getText("JciGlobalPointManager.defaultScope"));
	BPointDeviceExt tmpExt = null;
	BControlPoint[] tmpPoints;

	if ( value instanceof BJciGlobalPtExtFolder)
	{
		// For the folder case the driver container is resolved as a service from the active ord,
		// and loadSlots is called so its child networks are present before getChildren runs.
		driverContainer = (BDriverContainer)BOrd.make(getWbShell().getActiveOrd(), "service:driver:DriverContainer").get();
		driverContainer.loadSlots();
		calledOnDriverContainer = false;
	}else
	if ( value instanceof BDriverContainer){
		calledOnDriverContainer = true;
		driverContainer = (BDriverContainer)value;
	}else{
		// Any other kind of value leaves the view's rows unchanged.
		return;
	}
	doPreLoadPoints(driverContainer, cx);

	BDeviceNetwork[] networks = (BDeviceNetwork[])driverContainer.getChildren(BDeviceNetwork.class);

	for(int i=0; i<networks.length ; ++i){
		BDeviceNetwork network = networks[i];
		BDevice[] devices = network.getDevices();
			for(int x=0; x<devices.length; ++x){
				BDeviceExt[] ext = devices[x].getDeviceExts();
				for(int y=0; y<ext.length; ++y){
					if( ext[y] instanceof BPointDeviceExt ){
						tmpExt = (BPointDeviceExt)ext[y];
						// Each point device extension is registered with depth 2 because automatic
						// registration was turned off in the constructor.
						registerForComponentEvents(tmpExt, 2);
						tmpPoints = tmpExt.getPoints();
						for(int z=0; z<tmpPoints.length; ++z){
							// One Row per point, carrying its network and device so those columns
							// and the sorts can read them without walking parents.
							tempRows.add(new Row(tmpPoints[z], network, devices[x]));
						}
					}
				}
			}
	}
	rows = tempRows;
	// updateTable(true) makes the table re-read the model after rows has been replaced.
	table.getModel().updateTable(true);
	if (!setupRightClickMenus) {
		// Menus are built only on the first successful load, since makePtExtCmds appends to the
		// command arrays and menus on each run.
		makePtExtCmds(); //initialize the right click menus with point extensions
		setupRightClickMenus = true;			
	}
	} finally {
		getWbShell().exitBusy();
	}
}

/**
 * Runs a BQL query over every ControlPoint under the station's Drivers slot, resolved against
 * context, and for each result row reads eight columns by index and resolves the point from its
 * slot path.
 */
public void doPreLoadPoints(BObject context, Context cx){
	// The BQL projection order fixes the column indices read below: 0 slot path, 1 display name, 2
	// grandparent display name, 3 type display name, 4 out, 5 status, 6 writable flag, 7
	// grandparent type.
	BITable table = (BITable)BOrd.make("station:|slot:/Drivers|bql:select slotPath,displayName, parent.parent.displayName, type.displayName, out, status, isWritablePoint, parent.parent.type from control:ControlPoint").resolve(context).get();

	TableCursor cur;

	int row = 0;
	cur =  (TableCursor) table.cursor();
	Column column0 = table.getColumns().get(0);
	Column column1 = table.getColumns().get(1);
	Column column2 = table.getColumns().get(2);
	Column column3 = table.getColumns().get(3);
	Column column4 = table.getColumns().get(4);
	Column column5 = table.getColumns().get(5);
	Column column6 = table.getColumns().get(6);
	Column column7 = table.getColumns().get(7);

	row = 0;
	// row counts rows, advancing in step with the cursor, and is passed as the row argument of
	// each read.
	while (cur.next()){
		String slotPath = table.getString(row, column0);
		String ptName   = table.getString(row, column1);
		String devName  = table.getString(row, column2);
		String category = table.getString(row, column3);
		String value    = table.getString(row, column4);
		String isOut    = table.getString(row, column5);
		boolean isEnabled  = table.getBoolean(row, column6);
		String deviceType = table.getString(row, column7);
		row++;
		// Each slot path is resolved against the same context as the query, which loads that
		// point.
		BControlPoint targ = (BControlPoint)BOrd.make(slotPath).resolve(context).get();
	}

}


/**
 * Applies every row's pending state to the station and returns the value unchanged.
 */
public BObject doSaveValue(BObject value, Context cx) throws Exception
	{
		// All rows are saved inside one transaction started and ended on the driver container, so
		// their changes are grouped under that one context.
		Context txCx = Transaction.start(driverContainer, cx);
		for(int x=0; x<rows.size(); ++x){
			((Row)rows.get(x)).saveChecked(txCx);
		}
		Transaction.end(driverContainer, txCx);
		// Repaints so the checkbox columns reflect the flags after saving.
		table.repaint();
		return value;
	}

/**
 * Reads prototype control points from the pointExtensionDefaults component, resolving the ord
 * against value; any failure to resolve is rethrown as JciPtExtPrototypeException so the caller
 * can fall back to the built-in prototypes.
 */
public BControlPoint[] getProtos( BObject value ) throws JciPtExtPrototypeException
	{
	
		BComponent c;
		try{
			c = BOrd.make("station:|slot:/fxApp/pointExtensionDefaults").get(value).asComponent();

		}catch(Exception e){
			throw new JciPtExtPrototypeException("could not create ord", e);
		}
		// Slots are loaded before getChildren so the prototype points are present.
		c.loadSlots();
		return (BControlPoint[])c.getChildren(BControlPoint.class);
	}
	
/**
 * Builds nine prototype points in code, three per extension kind and within each kind one numeric,
 * one boolean and one enum. Trend prototypes get a numeric interval history or a boolean or enum
 * COV history, alarm prototypes get out-of-range or change-of-state alarms, and totalization
 * prototypes get a numeric or discrete totalizer.
 */
public BControlPoint[] getDefaultProtos() 
	{
	BControlPoint[] retVal = new BControlPoint[9];

	retVal[0] = generateControlPoint(0); //Numeric worker 
	retVal[1] = generateControlPoint(1); //Bool worker
	retVal[2] = generateControlPoint(2); //Enum worker
	retVal[3] = generateControlPoint(0); //Numeric worker 
	retVal[4] = generateControlPoint(1); //Bool worker
	retVal[5] = generateControlPoint(2); //Enum worker
	retVal[6] = generateControlPoint(0); //Numeric worker 
	retVal[7] = generateControlPoint(1); //Bool worker
	retVal[8] = generateControlPoint(2); //Enum worker
	
	addDefaultTrendExt(retVal[0], 'N'); //Numeric Trend
	addDefaultTrendExt(retVal[1], 'B'); //Booleam Trend
	addDefaultTrendExt(retVal[2], 'E'); //Enum Trend
	addDefaultAlarmExt(retVal[3], 'N');  //Numeric Alarm
	addDefaultAlarmExt(retVal[4], 'B');  //Boolean Alarm
	addDefaultAlarmExt(retVal[5], 'E');  //Enum Alarm
	
	addDefaultTotExt(retVal[6], 'N');  //Numeric Totalization
	addDefaultTotExt(retVal[7], 'B');  //Boolean Totalization
	addDefaultTotExt(retVal[8], 'E');  //Enum Totalization
	
	
	
	
	return retVal;
	}

/**
 * Adds an alarm source extension whose fault and offnormal algorithms match the point kind: N uses
 * out-of-range algorithms, B uses the plain fault algorithm with boolean change of state, and E
 * uses enum fault with enum change of state.
 */
private final void addDefaultAlarmExt(BControlPoint targ, char type ) {
	
	BAlarmSourceExt alarmExt = new BAlarmSourceExt();
	String ptExtName = null;
	switch (type) {
		case 'N': //Numeric alarm
			alarmExt.setFaultAlgorithm(new BOutOfRangeFaultAlgorithm());
			alarmExt.setOffnormalAlgorithm(new BOutOfRangeAlgorithm());
			ptExtName = lex.getText("JciGlobalPointManager.outofrange");
			break;
		case 'B': //Boolean
			alarmExt.setFaultAlgorithm( new BFaultAlgorithm() );
			alarmExt.setOffnormalAlgorithm(new BBooleanChangeOfStateAlgorithm());
			ptExtName = lex.getText("JciGlobalPointManager.cos");
			break;
		case 'E': //Enum
			alarmExt.setFaultAlgorithm(new BEnumFaultAlgorithm());
			alarmExt.setOffnormalAlgorithm(new BEnumChangeOfStateAlgorithm());
			ptExtName = lex.getText("JciGlobalPointManager.cos");
		default: 
	}
	
	// The source name is a BFormat pattern built from the display names of ancestors of the
	// extension, resolved when the extension runs.
	alarmExt.setSourceName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%"));

	// The slot is named by the lexicon text, which is also what makePtExtCmds later shows as the
	// menu label.
	targ.add(ptExtName, alarmExt);
}

/**
 * A numeric point gets a numeric totalizer; enum and boolean both fall through to a discrete
 * totalizer, and any other character adds nothing.
 */
private final void addDefaultTotExt(BControlPoint targ, char type ) {
	
	BDiscreteTotalizerExt disTotExt;
	BNumericTotalizerExt numTotExt;
	
	//Totalizer can gather on a numeric point, or a boolean/enum point
	switch (type) {
		case 'N': //Numeric 
			numTotExt = new BNumericTotalizerExt();
			targ.add(lex.getText("JciGlobalPointManager.numeric"), numTotExt);
			break;
		case 'E': //Enum 
		case 'B': //Boolean 
			disTotExt = new BDiscreteTotalizerExt();
			targ.add(lex.getText("JciGlobalPointManager.discrete"), disTotExt);
			break;
	}
}





/**
 * Numeric points get an interval history and boolean or enum points a change-of-value history,
 * each named by a lexicon key.
 */
private final void addDefaultTrendExt(BControlPoint targ, char type) {
	BPointExtension trendExt = null;
	String ptExtName = null;
	switch (type) {
		
					
		case 'N':
			trendExt = new BNumericIntervalHistoryExt();
			ptExtName = lex.getText("JciGlobalPointManager.interval");
			break;
		case 'B':
			trendExt = new BBooleanCovHistoryExt();
			ptExtName = lex.getText("JciGlobalPointManager.cov");
			break;
		case 'E':
			trendExt = new BEnumCovHistoryExt();
			ptExtName = lex.getText("JciGlobalPointManager.cov");
			break;
	}
	// trendExt stays null for any character other than N, B or E, and then nothing is added to the
	// point.
	if (trendExt != null) {
		((BHistoryExt)trendExt).setHistoryName(BFormat.make("%parent.parent.parent.displayName%/%parent.displayName%") );
		((BHistoryExt)trendExt).setEnabled(true);
		targ.add(ptExtName, trendExt);
	}
}
		


	/**
	 * Type codes: 0 gives a numeric point, 1 a boolean point, and any other value an enum point.
	 */
	public BControlPoint generateControlPoint(int type)
	{
		if (type == 0)
			return new BNumericPoint();
		else if (type == 1)
			return new BBooleanPoint();
		else
			return new BEnumPoint();
	}

	/**
	 * Checks through ReflectUtils by type name whether the object is a BACnet device or a BACnet
	 * point device extension; rows use this to decide whether the status flags column applies.
	 */
	boolean isBacnetDevice(BObject context)
	{
		boolean result = false;

		if ( ReflectUtils.isType(context, "BacnetDevice") )
			result = true;
		else
		if (ReflectUtils.isType(context, "BacnetPointDeviceExt"))
			result = true;

		return result;
}


//NOTE: copies only the property slots of src into dest
public static BPointExtension copyFromProto(BPointExtension dest, BPointExtension src)
{
	// Loads src's slots first so its property cursor sees every property, including dynamic ones.
	src.loadSlots();
	SlotCursor cur = src.getProperties();
	String name;
	BValue value;
	while(cur.next())
	{
		name = cur.property().getName();
		// newCopy(true) makes a deep copy, so dest does not share values with the prototype, which
		// stays in its menu command for later use.
		value = (BValue) ((BValue)src.get(name)).newCopy(true);
		// A property dest lacks is added as a dynamic slot; one it already has, such as a frozen
		// property of the same class, is set instead.
		if (dest.getProperty(name) == null)
			dest.add(name, value);
		else
			dest.set(name, value);
	}
	return (BPointExtension)dest;
}

//******************************************************************
// Point Action Menu
//******************************************************************


private final BMenu getPointActionMenu(BControlPoint targ)
{
	// Builds a menu with one InvokeActionCommand for each action of the point that is not flagged
	// hidden; it returns null when targ is null or no action qualifies, and makePopup returns that
	// null as its result.
	BMenu actionMenu = new BMenu();
	Action[] actions;

	if (targ == null) return null;
	actions = targ.getActionsArray();
	for(int i=0; i<actions.length; ++i){
		Action action = actions[i];
		if ( (targ.getFlags(action) & Flags.HIDDEN) == 0 ) // skip hidden actions
			actionMenu.add(action.getName(), new InvokeActionCommand(getWbShell(), targ, action) );
	}
	return actionMenu.getMenuItems().length == 0 ? null : actionMenu;
}


private final boolean makePtExtCmds () {
	// Prototypes are resolved against the target of the shell's active ord, not against the value
	// passed to doLoadValue.
	BObject context = getWbShell().getActiveOrdTarget().get();
	BControlPoint[] protoTypes;
	BHistoryExt[] trendExtensions;

	// The built-in prototypes are used both when the station component cannot be reached and when
	// it holds no control points.
	try {
		protoTypes = getProtos(context);
		if (protoTypes.length == 0) {
			protoTypes = getDefaultProtos(); 	
		}
	} catch (JciPtExtPrototypeException e1) {
		protoTypes = getDefaultProtos();
	}
	
	for(int i = 0; i <protoTypes.length ; i++){
		//add total, alarm, and trend point extensions based on numeric, boolean, and enums
		BControlPoint pt = protoTypes[i];
		// Each extension is filed by the prototype's type name, not by the extension's own class,
		// so a discrete totalizer on a numeric prototype lands in the numeric totalization menu.
		String ptTypeString = pt.getType().getTypeName();
		// Slots are loaded before getChildren so the prototype's extensions are found.
		pt.loadSlots();
		
		trendExtensions = (BHistoryExt[])pt.getChildren(BHistoryExt.class);
		BAlarmSourceExt[] alarmExtensions; 
		BDiscreteTotalizerExt[] discreteTotExtensions;
		BNumericTotalizerExt[] numericTotExtensions;
		
		for (int j = 0; j < trendExtensions.length; j++) {
			//add each trend extension to its corresponding array with extension name and extension
			if (ptTypeString.indexOf("Boolean") > -1) {
				// The menu label is the friendly form of the extension's slot name; PtExtension
				// escapes that label to form the slot name used when saving.
				trendBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(trendExtensions[j].getName()), trendExtensions[j]));
			} else if (ptTypeString.indexOf("Enum") > -1) {
				trendEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(trendExtensions[j].getName()), trendExtensions[j]));
			} else if (ptTypeString.indexOf("Numeric") > -1) {
				trendNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(trendExtensions[j].getName()), trendExtensions[j]));
			}
			
			
		}
		
		
		//need to do the same with alarm source extensions
		alarmExtensions = (BAlarmSourceExt[])pt.getChildren(BAlarmSourceExt.class);
		
		
		for (int j = 0; j < alarmExtensions.length; j++) {
			
			if (ptTypeString.indexOf("Boolean") > -1) {
				alarmBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(alarmExtensions[j].getName()), alarmExtensions[j]));
			} else if (ptTypeString.indexOf("Enum") > -1) {
				alarmEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(alarmExtensions[j].getName()), alarmExtensions[j]));
			} else if (ptTypeString.indexOf("Numeric") > -1) {
				BAlarmSourceExt alrmExt = alarmExtensions[j];
				alarmNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(alarmExtensions[j].getName()), alarmExtensions[j]));
			}
		}
		
		//need to do the same with discrete totalizer extensions
		discreteTotExtensions = (BDiscreteTotalizerExt[])pt.getChildren(BDiscreteTotalizerExt.class);
		
		
		for (int j = 0; j < discreteTotExtensions.length; j++) {
			
			if (ptTypeString.indexOf("Boolean") > -1) {
				totBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(discreteTotExtensions[j].getName()), discreteTotExtensions[j]));
			} else if (ptTypeString.indexOf("Enum") > -1) {
				totEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(discreteTotExtensions[j].getName()), discreteTotExtensions[j]));
			} else if (ptTypeString.indexOf("Numeric") > -1) {
				totNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(discreteTotExtensions[j].getName()), discreteTotExtensions[j]));
			}
		}
		
		
		//need to do the same with numeric totalizer extensions
		numericTotExtensions = (BNumericTotalizerExt[])pt.getChildren(BNumericTotalizerExt.class);
	
		
		for (int j = 0; j < numericTotExtensions.length; j++) {
			if (ptTypeString.indexOf("Boolean") > -1) {
				totBooleanPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(numericTotExtensions[j].getName()), numericTotExtensions[j]));
			} else if (ptTypeString.indexOf("Enum") > -1) {
				totEnumPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(numericTotExtensions[j].getName()), numericTotExtensions[j]));
			} else if (ptTypeString.indexOf("Numeric") > -1) {
				totNumericPtExtCmds.add(new PtExtension(this, TextUtil.toFriendly(numericTotExtensions[j].getName()), numericTotExtensions[j]));
			}
		}
	}
	
	int numExts = alarmNumericPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		// ctr is shared by all nine menus so every item name is unique across them: with two
		// numeric alarm prototypes the items are ptExtComd0 and ptExtComd1, and the first boolean
		// alarm item is ptExtComd2.
		alarmNumericMenu.add("ptExtComd" +ctr++, (PtExtension)alarmNumericPtExtCmds.get(j));
	}
	
	numExts = alarmBooleanPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		alarmBooleanMenu.add("ptExtComd" +ctr++, (PtExtension)alarmBooleanPtExtCmds.get(j));
	}
	
	numExts = alarmEnumPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		alarmEnumMenu.add("ptExtComd" +ctr++, (PtExtension)alarmEnumPtExtCmds.get(j));
	}
	
	numExts = totNumericPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		totNumericMenu.add("ptExtComd" +ctr++, (PtExtension)totNumericPtExtCmds.get(j));
	}
	
	numExts = totBooleanPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		totBooleanMenu.add("ptExtComd" +ctr++, (PtExtension)totBooleanPtExtCmds.get(j));
	}
	
	numExts = totEnumPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		totEnumMenu.add("ptExtComd" +ctr++, (PtExtension)totEnumPtExtCmds.get(j));
	}
	
	numExts = trendNumericPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		trendNumericMenu.add("ptExtComd" +ctr++, (PtExtension)trendNumericPtExtCmds.get(j));
	}
	
	numExts = trendBooleanPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		trendBooleanMenu.add("ptExtComd" +ctr++, (PtExtension)trendBooleanPtExtCmds.get(j));
	}
	
	numExts = trendEnumPtExtCmds.size();
	for (int j = 0; j < numExts; j++) {
		trendEnumMenu.add("ptExtComd" +ctr++, (PtExtension)trendEnumPtExtCmds.get(j));
	}
	// The result is true on every path; prototype failures are absorbed by the fallback above.
	return true;
}

//******************************************************************
// Buttons
//******************************************************************

 private final BGridPane makeButtonPane(){

	// Both buttons get 5 pixels of padding on each side.
	BInsets bt = BInsets.make(5,5,5,5);
	BGridPane BgridPane = new BGridPane();

	newCmd = null;
	cancelCmd = new Cancel(this);
	saveCmd = new Save(this);


	bSave = BAbstractButton.make(saveCmd);
	bCancel = BAbstractButton.make(cancelCmd);


    // The buttons stay disabled until a cell press or popup marks the view as edited.
    bSave.setEnabled(false);
    bCancel.setEnabled(false);


	bSave.setPadding(bt);
	bCancel.setPadding(bt);

	BgridPane.add("bCancel", bCancel);
	BgridPane.add("bSave", bSave);

	// Two columns keep Cancel and Save on one row, Cancel first.
	BgridPane.setColumnCount(2);

    return BgridPane;
}

/**
 * Discards pending edits: the modified mark is cleared, then the current value is loaded again,
 * which rebuilds every Row from the station and so empties all queued extensions.
 */
public CommandArtifact doCancel() throws Exception
{
	bSave.setEnabled(false);
	bCancel.setEnabled(false);
	super.clearModified();
	super.loadValue(getCurrentValue());
	return null;
}

public CommandArtifact doSave(BObject value) throws Exception{
	bSave.setEnabled(false);
	bCancel.setEnabled(false);
	// saveValue on the component view leads to doSaveValue, which writes the rows' pending state.
	super.saveValue();
	return null;
}

/**
 * Runs when a prototype command is chosen. It queues the prototype and its escaped name on the row
 * that makePopup stored in activerow, then flips the matching flag; nothing is written to the
 * station until Save.
 */
public CommandArtifact doPtExtension(BPointExtension ptExt, String extName) throws Exception {
	Row rowToUpdate = (Row)rows.get(activerow);
	rowToUpdate.selectedExtensions.add(ptExt); //Enable saving the selected new extension
	rowToUpdate.selectedExtensionNames.add(extName);
	// The kind is chosen by class: alarm source extensions flip alarm, history extensions flip
	// trend, and anything else is treated as a totalizer. For example, picking a trend prototype
	// on a row whose trend is false queues it and sets trend true; if trend was already true, the
	// flip sets it false and removeExtsOfType drops every queued history entry, the new one
	// included.
	if (ptExt instanceof BAlarmSourceExt) {
		rowToUpdate.toggleAlarm();
	} else if (ptExt instanceof BHistoryExt) {
		rowToUpdate.toggleTrend();
	} else {
		rowToUpdate.toggleTot();
	}
	return null;
}

/**
 * Holds one table row: the point, its network and device, cached extensions, and editable flags.
 * It also keeps two parallel queues of prototypes and slot names waiting to be copied onto the
 * point at save time.
 */
class Row {
	/**
	 * Appended to every slot name that saving creates on a point.
	 */
	static final String QUESTIONMARK = "?";
	BControlPoint point;
	BDeviceNetwork network;
	BDevice device;
	String netName;
	String netType;
	String devName;
	String ptType;
	/**
	 * B, E or N from the point's type name, or U for none of them; it drives the row icon and the
	 * totalizer lookup in the constructor.
	 */
	char ptTypeChar;
	BProxyExt proxyExt;
	BPointFolder pointFolder;
	/**
	 * selectedExtensions and selectedExtensionNames are parallel: index i of one always pairs with
	 * index i of the other, and every add, remove and filter keeps them in step.
	 */
	Array selectedExtensions;
	Array selectedExtensionNames;
	BHistoryExt historyExt;
	BAlarmSourceExt alarmExt;
	BDiscreteTotalizerExt disTotExt;
	BNumericTotalizerExt numTotExt;
	boolean enabled;
	boolean trend;
	String trendText;
	boolean alarm;
	String alarmText;
	boolean tot;
	String totText;
	boolean needStatusFlags;
	boolean isBacnet;

	/**
	 * Tests substrings in the order Boolean, Enum, Numeric, so "NumericWritable" gives N, and a
	 * name containing none of them gives U.
	 */
	char getPtTypeChar(String typeStr)
	{
		if ( typeStr.indexOf("Boolean") > -1 )
			return 'B';
		if ( typeStr.indexOf("Enum") > -1 )
			return 'E';
		if ( typeStr.indexOf("Numeric") > -1 )
			return 'N';
		else
			return 'U';
	}

	/**
	 * Only the row's flag changes here; saveChecked writes it to the proxy extension.
	 */
	void toggleEnable(){
		enabled = !enabled;
		setModified();
		table.repaint();
	}

	/**
	 * Turning trend off drops every queued history prototype so a later save adds none; each
	 * toggle marks the view modified and repaints.
	 */
	void toggleTrend(){
		trend = !trend;
		trendText = String.valueOf(trend);
		if (!trend) {
			removeExtsOfType(ALL_HISTORY_EXTS);
		}
		setModified();
		table.repaint();
	}

	void toggleAlarm(){
		alarm = !alarm;
		alarmText = String.valueOf(alarm);
		if (!alarm) {
			removeExtsOfType(ALL_ALARM_EXTS);
		}
		setModified();
		table.repaint();
	}
	
	/**
	 * Toggles for any row; saveChecked writes the facet only when the row is a BACnet device.
	 */
	void toggleNeedStatusFlags(){
		needStatusFlags = !needStatusFlags;
		setModified();
		table.repaint();
	}

	void toggleTot(){
		tot = !tot;
		totText = String.valueOf(tot);
		if (!tot) {
			removeExtsOfType(ALL_TOT_EXTS);
		}
		setModified();
		table.repaint();
	}

	/**
	 * Copies the prototype's properties into a new alarm source extension and adds it to the point
	 * under extName followed by the question mark.
	 */
	void copyAlarmFromPrototype(BPointExtension prototype, String extName) {
		BAlarmSourceExt dest = new BAlarmSourceExt();
		dest = (BAlarmSourceExt)copyFromProto(dest, prototype);
		point.add(extName + QUESTIONMARK, dest);
	}

	/*NOTES:
	 Need to copy all history extension sub-classes:
		-----------------------------------------------
		BHistoryExt SubClasses
		-----------------------------------------------
		BIntervalHistoryExt
		   BBooleanIntervalHistoryExt
		   BEnumIntervalHistoryExt
		   BNumericIntervalHistoryExt
		BCovHistoryExt
		   BBooleanCovHistoryExt
		   BEnumCovHistoryExt
		   BNumericCovHistoryExt
		-----------------------------------------------
	*/
	void copyTrendFromPrototype(BPointExtension prototype, String extName) {
		// Creates a new extension of the same concrete history class as the prototype so its
		// class-specific properties can be set by copyFromProto; the copy is enabled whatever the
		// prototype held.
		BHistoryExt dest = null;
		if ( prototype instanceof BNumericIntervalHistoryExt )
		{
			dest = new BNumericIntervalHistoryExt();
			dest =	(BHistoryExt) copyFromProto(dest, prototype);
			dest.setEnabled(true);
			point.add(extName + QUESTIONMARK, dest);
		}
		else if ( prototype instanceof BNumericCovHistoryExt )
		{
			dest = new BNumericCovHistoryExt();
			dest =	(BHistoryExt) copyFromProto(dest, prototype);
			dest.setEnabled(true);
			point.add(extName + QUESTIONMARK, dest);
		}
		else if ( prototype instanceof BBooleanIntervalHistoryExt )
		{
			dest = new BBooleanIntervalHistoryExt();
			dest =	(BHistoryExt) copyFromProto(dest, prototype);
			dest.setEnabled(true);
			point.add(extName + QUESTIONMARK, dest);
		}
		else if ( prototype instanceof BBooleanCovHistoryExt )
		{
			dest = new BBooleanCovHistoryExt();
			dest =	(BHistoryExt) copyFromProto(dest, prototype);
			dest.setEnabled(true);
			point.add(extName + QUESTIONMARK, dest);
		}
		else if ( prototype instanceof BEnumIntervalHistoryExt )
		{
			dest = new BEnumIntervalHistoryExt();
			dest =	(BHistoryExt) copyFromProto(dest, prototype);
			dest.setEnabled(true);
			point.add(extName + QUESTIONMARK, dest);
		}
		else if ( prototype instanceof BEnumCovHistoryExt )
		{
			dest = new BEnumCovHistoryExt();
			dest =	(BHistoryExt) copyFromProto(dest, prototype);
			dest.setEnabled(true);
			point.add(extName + QUESTIONMARK, dest);
		}
		else System.out.println("Error in type of history extension " + prototype.getType().getTypeInfo().getTypeClassName());

	}

	/**
	 * ptType is the code passed by saveChecked: "N" makes a numeric totalizer and "D" a discrete
	 * one; any exception while copying or adding is caught and only printed.
	 */
	void copyTotFromPrototype(BPointExtension prototype, String ptType, String extName) {
		if (ptType.equals("N"))
		{
			try
			{
				BNumericTotalizerExt ptExt = new BNumericTotalizerExt();
				ptExt = (BNumericTotalizerExt)copyFromProto(ptExt, prototype);
				// The slot name is extName, then the totalizer kind text, then the question mark.
				point.add(extName + "NumericTotalization" + QUESTIONMARK, ptExt );
			}
			catch (Exception e)
			{
				System.out.println("could not add numeric totalizer " + prototype.getName());
			}
		}
		else if (ptType.equals("D"))
		{
			try
			{
				BDiscreteTotalizerExt disTotExt = new BDiscreteTotalizerExt();
				disTotExt = (BDiscreteTotalizerExt)copyFromProto(disTotExt, prototype);
				point.add(extName + "DiscreteTotalization" + QUESTIONMARK, disTotExt );
			}
			catch (Exception e)
			{
				System.out.println("could not add discrete totalizer " + prototype.getName());
			}
		}
		else
			System.out.println("Error in type of totalization extension " + prototype.getType().getTypeInfo().getTypeClassName());
	}

	/**
	 * Removes queued entries of one kind while keeping the order and pairing of the rest: with a
	 * queue of [history A, alarm B], ALL_HISTORY_EXTS leaves [alarm B] with its name.
	 */
	void removeExtsOfType(int extType) {
		if (extType == ALL_EXTS) {
			selectedExtensions.clear();
			selectedExtensionNames.clear();
		} else {

		Array updatedExtensions = new Array(BPointExtension.class);	
			Array updatedExtensionNames = new Array(String.class);
			// Pairs are taken from the front of both arrays together, so names stay matched to
			// their extensions in the filtered arrays.
			while (!selectedExtensions.isEmpty()) {
				BPointExtension b = (BPointExtension)selectedExtensions.remove(0);
				String s = (String)(selectedExtensionNames.remove(0));
				switch (extType) {
				case ALL_ALARM_EXTS:
					if (!(b instanceof BAlarmSourceExt)) {
						updatedExtensions.add(b);
						updatedExtensionNames.add(s);
					}
					break;
				case ALL_HISTORY_EXTS:
					if (!(b instanceof BHistoryExt)) {
						updatedExtensions.add(b);
						updatedExtensionNames.add(s);
					}
					break;
				case ALL_TOT_EXTS:
					if (!((b instanceof BNumericTotalizerExt) || (b instanceof BDiscreteTotalizerExt))) {
						updatedExtensions.add(b);
						updatedExtensionNames.add(s);
					}
					break;
				default:

			}
		}
			selectedExtensions = updatedExtensions;
			selectedExtensionNames = updatedExtensionNames;

	}
	}

	/**
	 * Writes this row's state to its point under the caller's context; doSaveValue calls it for
	 * each row inside one transaction.
	 */
	void saveChecked(Context cx)
	{

		// Rows without a proxy extension skip the enabled flag.
		if (proxyExt != null)
			proxyExt.setBoolean(BProxyExt.enabled, enabled, cx);

		//Take care of BACNET status flags if needed
		if (isBacnet) {
			// On BACnet rows the statusFlags facet is written as true when needed and removed from
			// the facets otherwise, and the new facets replace the point's facets.
			BFacets pointFacets;
			if (needStatusFlags) {
				pointFacets = BFacets.make(point.getFacets(), "statusFlags", BBoolean.make(true));
				point.setFacets(pointFacets);
			} else {
				pointFacets = BFacets.makeRemove(point.getFacets(), "statusFlags");
				point.setFacets(pointFacets);
			}
		}
		
		//add the newly selected extensions, then remove the ones that are switched off
		while (!selectedExtensions.isEmpty()) {
			  // Taking entries off the queues empties them as they are applied, so a second save
			  // does not add the same extensions again.
			  BPointExtension thisExt = (BPointExtension)selectedExtensions.remove(0);
			  String extName = (String)selectedExtensionNames.remove(0);
			  // Each kind is copied only while its flag is on: saveAlarm checks alarm, and the
			  // history and totalizer branches check trend and tot directly.
			  if( thisExt instanceof BAlarmSourceExt )
					saveAlarm(thisExt, extName );
				else
				if( thisExt instanceof BHistoryExt){
					if (trend)
						copyTrendFromPrototype(thisExt, extName);
				} else
				if( thisExt instanceof BDiscreteTotalizerExt){
					if (tot) 
						copyTotFromPrototype(thisExt, "D", extName);
				} else
				if( thisExt instanceof BNumericTotalizerExt){
					if (tot) 
						copyTotFromPrototype(thisExt, "N", extName);
				}
			}
		// Removal runs after the additions and only for kinds whose flag is off, while additions
		// happen only for kinds whose flag is on, so nothing just added is removed.
		removeExtensions();
		}
	/**
	 * For each kind switched off, removes every child of that kind from the point and clears the
	 * cached reference; an exception also leaves the reference null.
	 */
	private final void removeExtensions() {
		if (!alarm) {
			try {
				BAlarmSourceExt[] extsToRemove = (BAlarmSourceExt[])point.getChildren(BAlarmSourceExt.class);
				for (int i = 0; i < extsToRemove.length; i++) {
					point.remove(extsToRemove[i]);
				}
				alarmExt = null;
			} catch (Exception e) {
				alarmExt = null;
			}
		}
		if (!trend) {
			try {
				BHistoryExt[] extsToRemove = (BHistoryExt[])point.getChildren(BHistoryExt.class);
				for (int i = 0; i < extsToRemove.length; i++) {
					point.remove(extsToRemove[i]);
				}
				historyExt = null;
			} catch (Exception e) {
				historyExt = null;
			}
			
		}
		if (!tot) {
			try {
				BDiscreteTotalizerExt[] discreteTotExtsToRemove = (BDiscreteTotalizerExt[])point.getChildren(BDiscreteTotalizerExt.class);
				for (int i = 0; i < discreteTotExtsToRemove.length; i++) {
					point.remove(discreteTotExtsToRemove[i]);
				}
				disTotExt = null;
			} catch (Exception e) {
				disTotExt = null;
			}
			
			// Totalization off removes both discrete and numeric totalizers, whatever the point
			// kind.
			try {
				BNumericTotalizerExt[] numericTotExtsToRemove = (BNumericTotalizerExt[])point.getChildren(BNumericTotalizerExt.class);
				for (int i = 0; i < numericTotExtsToRemove.length; i++) {
					point.remove(numericTotExtsToRemove[i]);
				}
				numTotExt = null;
			} catch (Exception e) {
				numTotExt = null;
			}
			
		}
		
	}

	/**
	 * Copies an alarm prototype only while the row's alarm flag is on.
	 */
	private final void saveAlarm(BPointExtension alarmExt, String extName) {
		if (alarm) {
			copyAlarmFromPrototype(alarmExt, extName);
		}
	}

	/**
	 * Copies a trend prototype only while the row's trend flag is on.
	 */
	private final void saveTrend(BPointExtension trendExt, String extName) {
		if (trend) {
			copyTrendFromPrototype(trendExt, extName);
		}
	}

	/**
	 * Copies a totalizer prototype only while the row's tot flag is on.
	 */
	private final void saveTot(BPointExtension totExt, String ptType, String extName) {
		if (tot) {
			copyTotFromPrototype(totExt, ptType, extName);
		}
	}

	/**
	 * Looks up both slots by name and adds the link only when checkLink reports it valid; an
	 * invalid check prints its reason and any exception is caught and printed.
	 */
	private final void doLink(BComponent src, String sourceProp, BComponent dest, String destSlot) {
		try {
			Slot sourceSlot = src.getSlot(sourceProp);
			Slot destSlotI = dest.getSlot(destSlot);
			Context override = null;
			LinkCheck lc = dest.checkLink(src, sourceSlot, destSlotI, override);
			if (lc.isValid()) {
				dest.add(null, dest.makeLink(src, sourceSlot, destSlotI, override));
			} else {
				System.out.println("doLink was not Valid, reason = " + lc.getInvalidReason() + ", source = " + src + ", target = " + dest);
			}
		} catch (Exception e) {
			System.out.println("Link failed: " + e.getMessage());
		}
	}

	BAlarmTransitionBits toAlarmTransitionBits() {
		// The bits are built from 1 when alarm is on and 0 when it is off.
		return BAlarmTransitionBits.make(alarm ? 1 : 0);
	}

	/**
	 * Fresh empty queues for a new Row; removeExtsOfType and saveChecked rely on them never being
	 * null.
	 */
	private final void initExtensionArrays() {
		selectedExtensions = new Array(BPointExtension.class);
		selectedExtensionNames = new Array(String.class);
	}
	
	
	/**
	 * Reads the point's current state into the row: proxy enabled flag, BACnet statusFlags facet,
	 * and whether trend, alarm and totalization extensions are present.
	 */
	Row(BControlPoint pt, BDeviceNetwork net, BDevice dev)
	{
		initExtensionArrays();
		point = pt;
		try {
			// A failed cast or missing proxy lands in the catch, which leaves the row without a
			// proxy and shows it enabled.
			proxyExt = (BProxyExt)pt.getProxyExt();
			enabled = proxyExt.getEnabled();
		} catch (Exception e) {
			proxyExt = null;
			enabled =  true;
		}

		network = net;
		device = dev;
		pointFolder = null;

		// The point folder might be parent.name
		if ( point.getParent() instanceof BPointFolder )
		{
			// The folder is kept so the point name column can show it as a suffix.
			pointFolder = (BPointFolder)point.getParent();
		}
		isBacnet = isBacnetDevice(dev);
		if (isBacnet) {
			// getb returns false when the facet is absent, so a BACnet point without statusFlags
			// starts unticked.
			boolean isFlagSet = pt.getFacets().getb("statusFlags", false);
			if ( isFlagSet) {
				needStatusFlags = true;
			} else needStatusFlags = false;
			
		} else {
			needStatusFlags = false;
		}

		
		ptType = pt.getType().getTypeName();
		ptTypeChar = getPtTypeChar( ptType );
		try
		{
			// Index 0 of an empty child array throws, which sends a point with no history
			// extension to the catch; there trend is false and the text is the lexicon default.
			historyExt = (BHistoryExt)pt.getChildren(BHistoryExt.class)[0];
			trend =  historyExt != null ? true : false;
			trendText = String.valueOf(trend);
		}
		catch(Exception e)
		{
			trend = false;
			trendText = lex.getText("JciGlobalPointManager.valueDefault");
		}
		try {
			alarmExt = (BAlarmSourceExt)pt.getChildren(BAlarmSourceExt.class)[0];
			// Alarm counts as on when the point has an alarm extension. With none,
			// alarm keeps its default false and shows the default text.
			alarm = alarmExt != null ? true : false;
			alarmText = String.valueOf(alarm);
		} catch (Exception e) {
			alarmText = lex.getText("JciGlobalPointManager.valueDefault");
		}
		// Totalization checks the discrete totalizer for B and E points and the numeric one for N,
		// with the same throw-on-empty path to the default text.
		try {
			disTotExt = null;
			numTotExt = null;
			tot = false;
			
			switch(ptTypeChar)
			{
				case 'B':
				{
					disTotExt = (BDiscreteTotalizerExt)pt.getChildren(BDiscreteTotalizerExt.class)[0];
					tot = disTotExt != null ? true : false;
					totText = String.valueOf(tot);
					break;
				}
				case 'N':
				{
					numTotExt = (BNumericTotalizerExt)pt.getChildren(BNumericTotalizerExt.class)[0];
					tot = numTotExt != null ? true : false;
					totText = String.valueOf(tot);
					break;
				}
				case 'E':
				{
					disTotExt = (BDiscreteTotalizerExt)pt.getChildren(BDiscreteTotalizerExt.class)[0];
					tot = disTotExt != null ? true : false;
					totText = String.valueOf(tot);
					break;
				}
				default:
				{
					totText = lex.getText("JciGlobalPointManager.valueDefault");
					break;
				}
			}
			// For any kind that reaches this line without an exception, the shown text is "true"
			// or "false" from tot.
			totText = String.valueOf(tot);
		} catch (Exception e) {
			totText = lex.getText("JciGlobalPointManager.valueDefault");
		}

	}
}

/**
 * Cancel button command that runs doCancel on the view.
 */
class Cancel extends Command {
	Cancel(BWidget parent){
		super(parent, lex.getText("JciGlobalPointManager.buttonCancel"));
	}

	public CommandArtifact doInvoke() throws Exception {
		return doCancel();
	}
}

/**
 * Save button command that runs doSave with a null value.
 */
class Save extends Command {
	Save(BWidget parent){
		super(parent, lex.getText("JciGlobalPointManager.buttonSave"));
	}

	public CommandArtifact doInvoke() throws Exception{
		return doSave(null);
	}
}




/**
 * Menu command holding one prototype extension and the slot-escaped name under which saving will
 * copy it.
 */
class PtExtension extends Command {
		String extensionName;
		BPointExtension extension;

		public CommandArtifact doInvoke() throws Exception {
			return doPtExtension(extension, extensionName);
		}

		PtExtension(BWidget parent, String extensionNameString){
			super(parent, extensionNameString);
			// The label is escaped with SlotPath.escape so spaces and other characters are legal
			// in the slot name.
			extensionName = SlotPath.escape(extensionNameString);
		}
		
		PtExtension(BWidget parent, String extensionNameString, BPointExtension proto){
			super(parent, extensionNameString);
			extensionName = SlotPath.escape(extensionNameString);
			extension = proto;
		}
		
	}


/**
 * Turns clicks on the table into row edits and context menus.
 */
class Controller extends TableController {

	public void cellPressed(BMouseEvent event, int row, int col){
        // Any cell press enables Save and Cancel, even on read-only columns.
        bSave.setEnabled(true);
        bCancel.setEnabled(true);
        int rootColNum = getRootColumnNumber(col);
        super.cellPressed(event, row, col);
        // The row is looked up by the pressed row index in rows, the same order the model shows.
        Row r = (Row)rows.get(row);
        if ( rootColNum == COL_ENABLED )
        	r.toggleEnable();

        // an unchecked trend/alarm/totalization cell opens the extension menu via a popup-trigger event (id 502)
        if ( rootColNum == COL_TREND )
        {
            // An unticked extension cell opens the extension menu so a prototype can be picked; a
            // ticked one is switched off directly, which drops its queued prototypes.
            if (!r.trend) {
            	BMouseEvent trendEvent = new BMouseEvent(502, event.getWidget(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), true);
            	cellPopup(trendEvent, row, col);
            } else r.toggleTrend();
        }
        if ( rootColNum == COL_ALARM )
        {
            if (!r.alarm) {
            	BMouseEvent alarmEvent = new BMouseEvent(502, event.getWidget(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), true);
            	cellPopup(alarmEvent, row, col);
            } else r.toggleAlarm();
        }

        if ( rootColNum == COL_TOT )
        {
            if (!r.tot) {
            	BMouseEvent totEvent = new BMouseEvent(502, event.getWidget(), event.getModifiers(), event.getX(), event.getY(), event.getClickCount(), true);
            	cellPopup(totEvent, row, col);
            } else r.toggleTot();
        }

        // Every row toggles here; non-BACnet rows still show the stop icon and saveChecked ignores
        // the flag for them.
        if ( rootColNum == COL_STATUS_FLAGS ) {
        	r.toggleNeedStatusFlags();
        }
        
    }

    /**
     * Popups appear only on the trend, alarm, totalization, point name and value columns, and
     * showing one enables Save and Cancel.
     */
    public void cellPopup(BMouseEvent event, int row, int col){
    	int c = getRootColumnNumber(col);
    	if ( ( c == COL_TREND ) || ( c == COL_ALARM )|| ( c == COL_TOT ) || (c == COL_POINT_NAME) || (c == COL_VALUE))
    	{
            bSave.setEnabled(true);
            bCancel.setEnabled(true);
            super.cellPopup(event, row, col);
        }
   }

	/**
	 * Picks the menu for the clicked cell: the point's action menu for the name or value column,
	 * or the prototype menu for the row's point kind and extension column.
	 */
	protected BMenu makePopup(TableSubject s){
	int col;
		// The active row is stored before the menu is returned so that a PtExtension command
		// chosen from it applies to this row.
		activerow = s.getActiveRow();
		col = getRootColumnNumber( getMouseOverColumn() );
		BControlPoint point = ((Row)rows.get(activerow)).point;
		String ptType = point.getType().getTypeName();

		 // Type names are tested in the order Boolean, Numeric, Enum; a name matching none gets no
		 // menu.
		 if (ptType.indexOf("Boolean") > -1) { 
			switch ( col ) {
				case COL_POINT_NAME: return getPointActionMenu(point); //Displays command for boolean point actions (i.e. auto, force)
				case COL_VALUE: return getPointActionMenu(point);
				case COL_ALARM: return alarmBooleanMenu;
				case COL_TOT: return totBooleanMenu;
				case COL_TREND: return trendBooleanMenu;
				default: return null;
			}
		 } else if (ptType.indexOf("Numeric") > -1 ) { 
				switch ( col ) {
				case COL_POINT_NAME: return getPointActionMenu(point); //Displays command for numeric point actions
				case COL_VALUE: return getPointActionMenu(point);
				case COL_ALARM: return alarmNumericMenu;
				case COL_TOT: return totNumericMenu;
				case COL_TREND: return trendNumericMenu;
				default: return null;
				}
			} else if (ptType.indexOf("Enum") > -1 ) { 
				switch ( col ) {
				case COL_POINT_NAME: return getPointActionMenu(point); //Displays command for enum point actions
				case COL_VALUE: return getPointActionMenu(point);
				case COL_ALARM: return alarmEnumMenu;
				case COL_TOT: return totEnumMenu;
				case COL_TREND: return trendEnumMenu;
				default: return null;
	} } else { 
		return null;
		
					}
	}

	/**
	 * Double-clicking any cell hyperlinks the shell to the point's nav ord.
	 */
	public void cellDoubleClicked(BMouseEvent event, int row, int col){
		BComponent c = ((Row)rows.get(row)).point;
		BWbShell shell = getWbShell();
		if( c != null && shell != null)
			shell.hyperlink( new HyperlinkInfo( c.getNavOrd(), event ) );
	}

}

/**
 * Serves the root columns from rows; the dynamic model decides which of them are shown.
 */
class Model extends TableModel {
	public int getRowCount(){return rows.size();}
	public int getColumnCount(){return MAX_COLUMN_COUNT;}
	/**
	 * Rows of kind U keep the blank icon.
	 */
	public BImage getRowIcon(int row)
	{
		Row r = (Row) rows.get(row);
		BImage icon = BImage.make(BIcon.std("blank.png"));
		if (r.ptTypeChar == 'B')
			icon = BImage.make(BIcon.std("control/booleanPoint.png"));
		else
		if (r.ptTypeChar == 'E')
			icon = BImage.make(BIcon.std("control/enumPoint.png"));
		else
		if (r.ptTypeChar == 'N')
			icon = BImage.make(BIcon.std("control/numericPoint.png"));

		return icon;
	}

	public String getColumnName(int column)
	{
		switch( column ){
			case COL_NETWORK_NAME:   return lex.getText("JciGlobalPointManager.columnNetworkName");
			case COL_NETWORK_TYPE:   return lex.getText("JciGlobalPointManager.columnNetworkType");
			case COL_DEVICE_NAME:    return lex.getText("JciGlobalPointManager.columnDeviceName");
			case COL_POINT_NAME:     return lex.getText("JciGlobalPointManager.columnPointName");
			case COL_VALUE:          return lex.getText("JciGlobalPointManager.columnValue");
			case COL_ENABLED:        return lex.getText("JciGlobalPointManager.columnEnabled");
			case COL_TREND:          return lex.getText("JciGlobalPointManager.columnTrend");
			case COL_ALARM:          return lex.getText("JciGlobalPointManager.columnAlarm");
			case COL_TOT:     		 return lex.getText("JciGlobalPointManager.columnTotalization");
			case COL_STATUS_FLAGS:   return lex.getText("JciGlobalPointManager.columnStatusFlags");
			case COL_POINT_TYPE:     return lex.getText("JciGlobalPointManager.columnPointType");
			default:                 return lex.getText("JciGlobalPointManager.columnUnknown");
		}
	}

	/**
	 * Columns are root indices here, because the dynamic model translates before calling in.
	 */
	public Object getValueAt(int row, int column)
	{
		Row r = (Row)rows.get(row);
		switch( column ){
			case COL_NETWORK_NAME: return r.network.getNavDisplayName(null);
			case COL_NETWORK_TYPE: return r.network.getType().getTypeName();
			case COL_DEVICE_NAME:  return r.device.getDisplayName(null);
			case COL_POINT_NAME:
				// A point inside a folder shows as point name, underscore, folder name, so "Temp"
				// in "Floor1" appears as "Temp_Floor1".
				if ( r.pointFolder != null )
				 return r.point.getDisplayName(null)+'_'+r.pointFolder.getDisplayName(null);
				else
					return r.point.getDisplayName(null);
			// The value column shows the point's toString text.
			case COL_VALUE:          return r.point.toString();
			case COL_ENABLED:        return String.valueOf(r.enabled);
			case COL_TREND:          return r.trendText;
			case COL_ALARM:          return r.alarmText;
			case COL_TOT:     		 return r.totText;
			case COL_STATUS_FLAGS:   return String.valueOf(r.needStatusFlags);
			case COL_POINT_TYPE:     return r.ptType;
			default:                 return lex.getText("JciGlobalPointManager.valueUnknown");
		}
	}

	/**
	 * Only the point name, device, network type, network name and point type columns can be
	 * sorted; the checkbox and value columns cannot.
	 */
	public boolean isColumnSortable(int column) {
	   	switch( column ){
			case COL_POINT_NAME:     return true;
			case COL_DEVICE_NAME:    return true;
			case COL_NETWORK_TYPE:   return true;
			case COL_NETWORK_NAME:   return true;
			case COL_POINT_TYPE:     return true;
			default:                 return false;
		}
	}

	/**
	 * Sorting replaces rows with a sorted array; the Row objects and their pending queues move
	 * with it, so unsaved choices survive a sort.
	 */
	public void sortByColumn(int column, boolean ascending)
  	   {
  	      if( isColumnSortable(column) )
  	      {
  	         switch( column )
  	         {
  	            case COL_POINT_NAME     : {
  	               if( ascending ) rows = rows.sort( ptNameComparatorAscending );
  	               else rows = rows.sort( ptNameComparatorDecending );
  	               break;
  	            }
  	            case COL_POINT_TYPE     : {
	               if( ascending ) rows = rows.sort( ptTypeComparatorAscending );
	               else rows = rows.sort( ptTypeComparatorDecending );
  	               break;
  	            }
  	           case COL_DEVICE_NAME     : {
   	               if( ascending ) rows = rows.sort( devNameComparatorAscending );
   	               else rows = rows.sort( devNameComparatorDecending );
   	               break;
   	          }
  	           case COL_NETWORK_NAME     : {
  	        	   if( ascending ) rows = rows.sort( netNameComparatorAscending );
  	               else rows = rows.sort( netNameComparatorDecending );
  	               break;
  	          }
  	           case COL_NETWORK_TYPE     : {
     	               if( ascending ) rows = rows.sort( netTypeComparatorAscending );
     	               else rows = rows.sort( netTypeComparatorDecending );
     	               break;
     	         }
  	         }
  	         
  	         // The table re-reads the model and repaints so the new order appears.
  	         table.getModel().updateTable(true);  
  		     table.repaint();
  	      }
  	   }
}

/**
 * Colours each cell from its point's status and draws icons instead of text in the checkbox
 * columns.
 */
class CellRenderer extends TableCellRenderer
{


	public CellRenderer(){
		super();
	}

	/**
	 * The foreground comes from the point's status colour; a null colour or a row index past the
	 * end of rows falls back to the default brush.
	 */
	public BBrush getForeground(Cell cell)
	{
		BBrush defaultFG = super.getForeground(cell);
		BColor color;
		try{
			BStatus status = ((Row)rows.get(cell.row)).point.getStatus();
			// The colour is cast through Object to BColor before use.
			color = (BColor)(Object)status.getForegroundColor(null);
			if (color == null)
				return defaultFG;
		}
		catch( IndexOutOfBoundsException e )
		{
			if (defaultFG == null)
			{
				return defaultFG;
			}
			else
			{
				return defaultFG;
			}
		}
		return color.toBrush();
	}

	/**
	 * The background follows the same rule as the foreground, using the status background colour.
	 */
	public BBrush getBackground(Cell cell)
	{
		BColor color;
		BBrush defaultBg = super.getBackground(cell);
		try
		{
			BStatus status = ((Row)rows.get(cell.row)).point.getStatus();
			color = (BColor)(Object)status.getBackgroundColor( null );
			if (color == null)
				return defaultBg;
		}
		catch( IndexOutOfBoundsException e ) {
			if (defaultBg == null)
			{
				return defaultBg;
			}
			else
			{
				return defaultBg;
			}
		}

		return color.toBrush();
	}

	/**
	 * Returns the default preferred width unchanged.
	 */
	public double getPreferredCellWidth(Cell cell)
	{
		double defaultPrefWidth = super.getPreferredCellWidth(cell);
		return (defaultPrefWidth);
	}

	/**
	 * Selected cells always use white text; the colour is a constant, so the fallback to
	 * getForeground is not reached.
	 */
	public BBrush getSelectionForeground(Cell cell)
	{
		BColor color = BColor.white;
		if( color != null ) return color.toBrush();
		return getForeground(cell);
	}

	/**
	 * Selected cells always use a dark slate blue background.
	 */
	public BBrush getSelectionBackground(Cell cell)
	{
		BColor color = BColor.darkSlateBlue;
		if( color != null ) return color.toBrush();
		return getBackground(cell);
	}

	/**
	 * Checkbox columns draw the cell background and then an icon at x 10 instead of text; all
	 * other columns use the default painting.
	 */
	public void paintCell(Graphics g, Cell cell)
	   {
			Row r = (Row) rows.get(cell.row);
			boolean ischecked, isstopicon = false;
	   	   	switch( getRootColumnNumber(cell.column) ){
	   	   		case COL_ENABLED:
	   	   			ischecked = r.enabled;
	   	   			break;
	   	   		case COL_ALARM:
	   	   			ischecked = r.alarm;
	   	   			break;
				case COL_TOT:
					ischecked = r.tot;
					break;
				case COL_TREND:
					ischecked = r.trend;
					break;
				case COL_STATUS_FLAGS:
					if (r.isBacnet) {
						ischecked = r.needStatusFlags;
					} else {
						// The status flags column shows a stop icon on rows that are not BACnet
						// devices.
						isstopicon = true;
						ischecked = false;
					}
					break;
	   	   		default:
	   	   			super.paintCell(g, cell);
	   	   			return;
	   	   	}
	   	   	// The background is painted first so the icon is drawn over it.
	   	   	paintCellBackground(g, cell);
	   	   	if ( ischecked)
	   	   			g.drawImage(checkIcon, 10.0, 0);
	   	   	if ( isstopicon )
	   			g.drawImage(stopIcon, 10.0, 0);

	   }
}

}
