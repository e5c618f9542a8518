/*
 * Adds a Workbench manager view for BACnet networks that lists BACnet devices with no points yet
 * and imports points and graphics for them through a device mix-in. Saving the mix-in column on a
 * row runs DevMixinColumn.save, which calls importBacNetDevice. That call copies the mix-in's file
 * names into inherited fields, builds a parser chosen by file extension, runs it, and lets
 * postParse record status text and the system type. The inherited parser, ifn and slifn fields,
 * and BacNetNetwork taken in doLoadValue, are state shared across these calls. Model filters the
 * rows and Controller commits edits in one transaction.
 */
package com.rennovio.jciBacnetParser.ui;

import com.rennovio.jciBacnetParser.BJciBacNetParseApd;
import com.rennovio.jciBacnetParser.BJciBacnetParseWT4000CSV;
import com.rennovio.jciBacnetParser.BJciParseBacnetCaf;
import com.rennovio.jciCoreParser.BJciCoreImportManager;
import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbEditor;
import javax.baja.workbench.mgr.BMgrEditDialog;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

//A specific Bacnet implementation of the generic driver ImportManager

public class BJciBacnetImportManager extends BJciCoreImportManager{

	//Constants
	static final int COL_NAME = 0, // Do we need these? Isn't inherited from parent?
		COL_OBJECTID = 1, // Do we need these? Didn't show table with these columns?
		COL_STATUS = 2,
		COL_JCI_DEV_MIXIN = 3,
		MAX_COLUMN_COUNT = 4;
	/**
	 * Codes that setupParseJciBacNetFile stores in parseFileType and that checkForLibraryIssues
	 * reads back.
	 */
	static final int APD_FILE = 0;
	static final int CAF_FILE = 1;
	static final int CSV_FILE = 2;

	//Variables
	MgrColumn colName,
		colType,
		colStatus,
		colObjectId,
		colmixin;

	MgrColumn cols[];

	int parseFileType; // 0 = apd file file, 1 = CAF file, 2 = CSV file
	/**
	 * Set by doLoadValue from the loaded network, or from the network of a loaded device folder,
	 * and handed to each parser's setDeviceInfo.
	 */
	public BBacnetNetwork BacNetNetwork;

	/**
	 * Filled by postParse. sysType is not cleared between imports, and it feeds the alias that
	 * importBacNetDevice returns.
	 */
	String devType, sysType, appgrp, appname;

	////////////////////////,////////////////////////////////////////
	// Initialize class type and lexicon
	////////////////////////////////////////////////////////////////
	static
	{
		// Runs before TYPE is built. The later declaration of lex has no initializer, so static
		// initialization in textual order keeps this value.
		lex = new UiLexicon(BJciBacnetImportManager.class);
	}


	////////////////////////////////////////////////////////////////
	// Overridden
	////////////////////////////////////////////////////////////////		

	public Type getType()
	{
		return TYPE;
	}

	public String toPathString()
	{
		return super.toPathString() + ", FX Bacnet Import Manager ";
	}

	public static String getDisplayNameInParent()
	{
		return lex.getText("JciImportManager.DisplayNameInParent");
	}

	protected MgrModel makeModel()
	{
		return new Model(this);
	}

	protected MgrController makeController()
	{
		return new Controller(this);
	}

	/**
	 * Must run before setupParseJciBacNetFile, which picks the parser from the extension of ifn.
	 */
	private final void getIfn(BJciDeviceMixIn mi) {
		ifn = mi.getIfn();
	}

	private final void getSlifn(BJciDeviceMixIn mi) {
		slifn = mi.getSlifn();
	}

	public String toString(Context cx)
	{

		return "JCI Bacnet Import Manager";
	}

	/**
	 * Walks up the parent chain and returns the first BMgrEditDialog found, or null once the chain
	 * runs out.
	 */
	public BMgrEditDialog getMgrEditDialog(BComplex c)
	{
		BComplex parent = c.getParent();
		while (parent != null)
		{
			if (parent instanceof BMgrEditDialog)
			{
				return (BMgrEditDialog)parent;
			}
			parent = parent.getParent();
		}
		return null;
	}   

	  // BACNET
	public String importBacNetDevice(BBacnetDevice localDevice, BJciDeviceMixIn mi)
	{
		// -1 means no parse happened. It stays -1 when the device already has points or setup
		// fails, and then the empty alias is returned.
		int parseRes = -1;
		String alias = "";
		devType = getDevType();
		if (!deviceHasPoints(localDevice.getPoints())) {// check if points are already in the device)
            mi.setParseStatus("");
			if (mi.checkIfParseOk()) {
                getIfn(mi);
                getSlifn(mi);
				if (setupParseJciBacNetFile(localDevice, BacNetNetwork,  localDevice.getName(), mi))
					parseRes = doParseJciBacNetFile();
				if (parseRes >= 0) {
					postParse(mi, localDevice.getNavOrd());
				} else {
                    // The parser error is put in front of whatever status the mix-in already
                    // holds, with one space between them.
                    mi.setParseStatus(getLastParserError() + ' ' + mi.getParseStatus());
				}
			} else {
                mi.setParseStatus(getLastParserError() + ' ' + mi.getParseStatus());
			}
		}
		// The alias comes only from a successful parse. For example, sysType "airHandler" becomes
		// TextUtil.toFriendly of that text. An empty or null sysType gives "".
		if (sysType != null && sysType.length() > 0 && parseRes >= 0) {
			alias = TextUtil.toFriendly(sysType);// Need an input file alias name for green.
		}
		
		return alias;
	}



	// Creates the parser matching the import file extension and hands it the device info
	public boolean setupParseJciBacNetFile(BBacnetDevice localDevice, BBacnetNetwork BacNetNetwork, String deviceObjectName, BJciDeviceMixIn mi)
	{
		// True only once a parser has been created and configured. If a parser is already held, no
		// branch body runs and false is returned.
		boolean success = false;
		// The extension is tested in lower case, so "Dev.APD" matches here. A name with none of
		// the three endings leaves parseFileType unchanged and returns false.
		if (ifn.toLowerCase().endsWith("apd"))
		{
			parseFileType = APD_FILE;
			if (parser == null) {
				parser = new BJciBacNetParseApd();
				((BJciBacNetParseApd)parser).shell = getWbShell(); // Will this work for bacnet too?
				parser.setLocalDevice(localDevice);
				System.out.println("setup for review of points");
				if (slifn != null) {
					parser.setSysLibFileName(slifn);
				}
				// A true result from setImportFile ends setup at once with false, before device
				// info, units or menu settings reach the parser.
				if (parser.setImportFile(ifn)) {
					return false;
				} else {
					((BJciBacNetParseApd)parser).setDeviceInfo( BacNetNetwork, deviceObjectName, new Integer( 0 ));
					parser.setSystemOfUnits(mi.getSystemOfUnits());
					parser.setUpdateActionMenu(mi.getUpdateActionMenus());
					success = true;
				}
			}
		}
		else if (ifn.toLowerCase().endsWith("caf"))
		{
			parseFileType = CAF_FILE;
			if (parser == null) {
				parser = new BJciParseBacnetCaf();
				((BJciParseBacnetCaf)parser).shell = getWbShell(); // Will this work for bacnet too?
				parser.setLocalDevice(localDevice);
				System.out.println("setup for review of points");
				if (slifn != null) {
					parser.setSysLibFileName(slifn);
				}
				if (parser.setImportFile(ifn)) {
					return false;
				} else {
					((BJciParseBacnetCaf)parser).setDeviceInfo( BacNetNetwork, deviceObjectName, new Integer( 0 ));
					parser.setSystemOfUnits(mi.getSystemOfUnits());
					parser.setUpdateActionMenu(mi.getUpdateActionMenus());
					success = true;
				}
			}
		}
		else if (ifn.toLowerCase().endsWith("csv"))
		{
			parseFileType = CSV_FILE;
			if (parser == null) {
				parser = new BJciBacnetParseWT4000CSV();
				((BJciBacnetParseWT4000CSV)parser).shell = getWbShell(); // Will this work for bacnet too?
				parser.setLocalDevice(localDevice);
				System.out.println("setup for review of points");
				if (slifn != null) {
					boolean checkit = parser.setSysLibFileName(slifn);
					System.out.println("did set sys lib on parser res is " + checkit);
				}
				if (parser.setImportFile(ifn)) {
					return false;
				} else {
					((BJciBacnetParseWT4000CSV)parser).setDeviceInfo( BacNetNetwork, deviceObjectName, new Integer( 0 ));
					parser.setSystemOfUnits(mi.getSystemOfUnits());
					parser.setUpdateActionMenu(mi.getUpdateActionMenus());
					success = true;
				}
			}
		}
		return (success);
	}

	// Check for potential library issues like no library file or point not in library
	public int checkForLibraryIssues()
	{
	 	int libIssues = 0; // assume none if we can't check it
		if (parser != null)
		{
			// parseFileType only ever receives these three codes, so the parser is asked whenever
			// one exists.
			if (parseFileType == APD_FILE || parseFileType == CAF_FILE || parseFileType == CSV_FILE) // only Apd, Caf, CSV files support this feature
			{
				libIssues += parser.checkForLibraryIssues();
			}
		}
		return libIssues;
	}

	

	//After doing the initial parsing and setting some things up
	private final void postParse(BJciDeviceMixIn mixIn, BOrd navOrd) {
		System.out.println("Parse Succeeded!");
		// Only results 1 to 4 add a message. Any other result, including 0, adds nothing.
		switch(checkForLibraryIssues())
		{
			case 1:
                mixIn.setParseStatus(lex.getText("fxDriverDevice.nolibfile") + ' ' + mixIn.getParseStatus());
				break;
			case 2:
                mixIn.setParseStatus(lex.getText("fxDriverDevice.badlibfile") + ' ' + mixIn.getParseStatus());
				break;
			case 3:
                mixIn.setParseStatus(lex.getText("fxDriverDevice.noenumfile") + ' ' + mixIn.getParseStatus());
				break;
			case 4:
                mixIn.setParseStatus(lex.getText("fxDriverDevice.badenumfile") + ' ' + mixIn.getParseStatus());
				break;
		}

        // Each message is prepended, so the final status reads: the OK text, then any library
        // message, then the earlier status.
        mixIn.setParseStatus(lex.getText("JciDeviceMixin.ParseStatusOK") + ' ' + mixIn.getParseStatus());
		//Set up for later
		appgrp = getAppGroup();
		System.out.println("Application Group = " + appgrp);
		appname = getAppName();
		System.out.println("Application Name = " + appname);
		devType = getDevType();
		// Runs after the app group, app name and device type are refreshed, so the graphic setup
		// sees this parse's values.
		setupGraphicConfig(mixIn);
		setupGraphicInfo();
		System.out.println("from import mgr mi.getSystemType() is " + mixIn.getSystemTypeOverride() );
		// An existing override wins; otherwise the system type is looked up and stored as the override
		if(mixIn.getSystemTypeOverride() != null && mixIn.getSystemTypeOverride().length() > 0) {
			sysType = mixIn.getSystemTypeOverride();
		System.out.println("import mgr system type from mixin override is " + sysType);
		}
		else {
			sysType = mixIn.getSystemType(appgrp, appname, navOrd);
			System.out.println("import mgr system type from mixin pre set is " + sysType);
			// The friendly form is stored as the override. importBacNetDevice then applies
			// toFriendly again when it builds the alias.
			BString sysType2 = BString.make(TextUtil.toFriendly(sysType));
			System.out.println("to friendly of system type is " + sysType2.toString());
			mixIn.setSystemTypeOverride(sysType2.toString());
			System.out.println("from import mgr mi.getSystemType() after set is " + mixIn.getSystemTypeOverride());
      }
}

    /**
     * Only loads for the FacExp brand; remembers the BACnet network being shown.
     **/
	public void doLoadValue(BObject value, Context cx)
	{
	      // On a failed brand check it returns before super.doLoadValue, so nothing is loaded and
	      // BacNetNetwork is not changed.
	      if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
	      {
	        System.out.println("BJciBacnetImportManager Model DID NOT find FacExp Brand!");
	        return;
	      }
		// bacnet
		if (value instanceof BBacnetNetwork) {
			BacNetNetwork = (BBacnetNetwork)value;
		}
		// Any other value leaves BacNetNetwork as it was from an earlier load.
		if (value instanceof BDeviceFolder) {
			BDeviceNetwork net = ((BDeviceFolder)value).getNetwork();
			if (net instanceof BBacnetNetwork) {
				BacNetNetwork = (BBacnetNetwork)net;
			}
		}

		super.doLoadValue(value, cx);
	}

  public BValue load(MgrEditRow row)
  {
    // Reads a slot named "ObjectId" by name. BACnet devices use their typed object id instead.
    // newCopy gives the row its own value.
    Object value = row.getTarget().get("ObjectId");
    if (row.getTarget() instanceof BBacnetDevice) {
        value = ((BBacnetDevice) row.getTarget()).getObjectId();
    }

    return ((BValue)value).newCopy();
  }

    static Class classForName(String name, boolean array)
    {
        try
        {
            Class cls = Class.forName(name);
      // With array false the component type is returned. The name given for TYPE is the array
      // class "[L…BJciBacnetImportManager;", so the result is BJciBacnetImportManager.class
      // itself.
      if (!array) return cls.getComponentType();
      return cls;
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

private final void initColumns() {
	this.colName = new MgrColumn.Name();
	this.colType = new MgrColumn.Type();
	this.colStatus = new MgrColumn.Prop(BDevice.status); 
	this.colObjectId = new ObjectIdColumn();
	this.colmixin = new DevMixinColumn(BJciDeviceMixIn.TYPE);

	// The order Name, ObjectId, Status, mix-in matches the indices COL_NAME through
	// COL_JCI_DEV_MIXIN.
	this.cols = new MgrColumn[] {
		colName,
			colObjectId,
			colStatus,
			colmixin
	};
}

public  BJciBacnetImportManager()
{
	this.initColumns();
	// Rows are registered for events explicitly, by Model.accept and by DevMixinColumn.save,
	// rather than automatically.
	this.autoRegisterForComponentEvents = false;
	// The lower-cased lexicon names of the metric and imperial unit systems are kept in inherited
	// fields.
	this.met = lex.getText("systemOfUnits.metric").toLowerCase();
	this.imp = lex.getText("systemOfUnits.imperial").toLowerCase();
}


////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

static Class typeClass;
/**
 * Caches the class in typeClass on first use, then loads the framework Type from it.
 */
public static final Type TYPE = Sys.loadType(typeClass == null ? (typeClass = classForName("[Lcom.rennovio.jciBacnetParser.ui.BJciBacnetImportManager;", false)) : typeClass);

private static UiLexicon lex;  //Module Main Lexicon

////////////////////////////////////////////////////////////////
// DevMixinColumn
////////////////////////////////////////////////////////////////

class DevMixinColumn extends MgrColumn.MixIn
{
	BJciBacnetImportManager h = null;
DevMixinColumn(javax.baja.sys.Type mixinType)
{
	super(mixinType);
	this.type = mixinType;
	this.h = BJciBacnetImportManager.this;
	// A prototype mix-in instance supplies the property list that toEditor shows for this column.
	BJciDeviceMixIn mi = (BJciDeviceMixIn)mixinType.getInstance();
	this.props = mi.getPropertiesArray();
}

public BValue load(MgrEditRow row)
{
	return super.load(row);
}

public void save(MgrEditRow row, BValue value, Context cx)
{
	String alias = "";
	// super.save runs first, so the edited mix-in is stored on the device before the import uses
	// it.
	super.save(row, value, cx);

	BDevice device = (BDevice)row.getTarget();
	BJciDeviceMixIn oldmixin = (BJciDeviceMixIn)device.getMixIn(BJciDeviceMixIn.TYPE);
	BJciDeviceMixIn mi = (BJciDeviceMixIn)value;
	registerForComponentEvents(mi, 5);

	if (device instanceof BBacnetDevice) {
	// As in the auto import, a .csv device gets its graphics before the point import, which links the sub-device graphics into them.
	if (mi.getResourceFile().toString().toLowerCase().endsWith(".csv")) { mi.doCreateGraphic(device); mi.doCreateHxGraphic(device); }
	alias = h.importBacNetDevice((BBacnetDevice)device, mi);
	mi.loadSlots();	
	String galias = mi.getLibGraphicName();
	String salias = mi.getSystemTypeOverride();
	h.getLibGraphicFileInfo();
	
	String resource = mi.getResourceFile().toString();
	boolean isCaf = false;
	// Any ".caf" after the first character counts, in any case. For example "dev.CAF" gives index
	// 3, so isCaf is true.
	if(resource.toLowerCase().indexOf(".caf") > 0)
		isCaf = true;
	
	boolean useSysAlias = false;
	if(salias != null && salias.length() > 0)
		useSysAlias = true;
	
	String  libPath = null;
	String  sysLibPath = null;

	// Check for no graphics
	if(galias == null || !galias.equals("IGNORE"))
	{
		libPath = h.getLibGraphicFileName();
		sysLibPath = mi.getLibConfigFileName();
	}
	
	// Links are added before doneWithParsing is called.
	h.parserAddLinks();
	h.doneWithParsing();

	// Get the graphic files associated with this device
	String wbGraphicFileName;
	String wbAssoGraphicFileName2;
	String wbAssoGraphicFileName3;
	String hxGraphicFileName;
	String hxAssoGraphicFileName2;
	String hxAssoGraphicFileName3;
	
	// Generate the wb graphic file if new graphic requested
	if (mi.getCreateNewGraphicFile() && mi.getUseExistingGraphicFile() == BOrd.NULL)
	{
		// A system type override drops the library path, so only the property file name (or null)
		// is passed on.
		if (useSysAlias) libPath = null;
		wbGraphicFileName = mi.getWBGraphicFileName();
		
		// Handle FX graphic building
		if (!isCaf)
		{		
			if(wbGraphicFileName != null)
				libPath = wbGraphicFileName; //use property name
			mi.addPxFilesToDevice(device, device.getName(), "G", alias, libPath, device.getNavOrd());
		}
		else
			mi.addPxFilesToDeviceUpdated(device, device.getName(), "G", wbGraphicFileName, device.getNavOrd(),"PCT", null);

		wbAssoGraphicFileName2 = mi.getWBAssoGraphicFileName2();
		if(wbAssoGraphicFileName2 != null && wbAssoGraphicFileName2.length() > 0)
			mi.addPxFilesToDeviceUpdated(device, device.getName(), "G", wbAssoGraphicFileName2, device.getNavOrd(),"PCT", "Graphic2");
		wbAssoGraphicFileName3 = mi.getWBAssoGraphicFileName3();
		if(wbAssoGraphicFileName3 != null && wbAssoGraphicFileName3.length() > 0)
			mi.addPxFilesToDeviceUpdated(device, device.getName(), "G", wbAssoGraphicFileName3, device.getNavOrd(),"PCT", "Graphic3");
	}
	
	// Generate the hx graphic file if new graphic requested
	if (mi.getCreateHxGraphicFile() && mi.getUseExistingHxGraphicFile() == BOrd.NULL)
	{
		// libPath carries over from the workbench block. For example, with no override, a
		// workbench name "a.px" and a null HX name, the HX call still receives "a.px".
		if (useSysAlias) libPath = null;
		hxGraphicFileName = mi.getHXGraphicFileName();
		if(hxGraphicFileName != null)
			libPath = hxGraphicFileName; //use property name
		
		if (!isCaf)
			mi.addPxFilesToDevice(device, device.getName(), "H", alias, libPath, device.getNavOrd());
		else
			mi.addPxFilesToDeviceUpdated(device, device.getName(), "H", hxGraphicFileName, device.getNavOrd(),"PCT", null);		

		hxAssoGraphicFileName2 = mi.getHXAssoGraphicFileName2();
		if(hxAssoGraphicFileName2 != null && hxAssoGraphicFileName2.length() > 0)
			mi.addPxFilesToDeviceUpdated(device, device.getName(), "H", hxAssoGraphicFileName2, device.getNavOrd(),"PCT", "HxGraphic2");
		hxAssoGraphicFileName3 = mi.getHXAssoGraphicFileName3();
		if(hxAssoGraphicFileName3 != null && hxAssoGraphicFileName3.length() > 0)
			mi.addPxFilesToDeviceUpdated(device, device.getName(), "H", hxAssoGraphicFileName3, device.getNavOrd(),"PCT", "HxGraphic3");
	}
	// An existing graphic file is copied even when a new graphic was also requested.
	if(mi.getUseExistingGraphicFile()!= BOrd.NULL)
	{
		mi.copyCommonPxFile(device, "G");
	}
	if(mi.getUseExistingHxGraphicFile()!= BOrd.NULL)
	{
		mi.copyCommonPxFile(device, "H");
	}
	// Unused points are cleaned only from graphics generated in this save, never from copied
	// existing files.
	if (mi.getCleanGraphic() && mi.getCreateNewGraphicFile() && mi.getUseExistingGraphicFile() == BOrd.NULL)
	{
		registerForComponentEvents(device, 100);
		mi.cleanUnusedPointsFromGraphic(device, device.getName(), true, "G");
	}
	if (mi.getCleanGraphic() && mi.getCreateHxGraphicFile() && mi.getUseExistingHxGraphicFile() == BOrd.NULL)
	{
		registerForComponentEvents(device, 100);
		mi.cleanUnusedPointsFromGraphic(device, device.getName(), true, "H");
	}
	// doneWithGraphicClean runs whenever cleaning is enabled, even if no graphic was cleaned.
	if (mi.getCleanGraphic())
	{
		mi.doneWithGraphicClean();
	}
	}
}
public BWbEditor toEditor(MgrEditRow[] rows, int editFlags, BWbEditor ed)
{
	// Builds the field editor from the mix-in properties read in the constructor.
	return toFieldEditor(rows, editFlags, ed, props);
}
public void fromEditor(MgrEditRow[] rows, int editFlags, BWbEditor ed)
	throws Exception
{
	super.fromEditor(rows, editFlags, ed);
}
javax.baja.sys.Type type = null;
Property[] props = null;
}


////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

class Model extends FolderModel
{
	BJciBacnetImportManager h = null;

	Model(BJciBacnetImportManager h)
	{
		super(h);
		this.h = BJciBacnetImportManager.this;
	}

	public Type[] getIncludeTypes()
	{
		// Only devices and device folders are offered to accept.
		return new Type[] { BDevice.TYPE, BDeviceFolder.TYPE };
	}

	public Type getFolderType()
	{
		return BDeviceFolder.TYPE;
	}

	public int getSubscribeDepth()
	{
		return 1;
	}

    protected MgrColumn[] makeColumns()
    {
        if (!BFxService.isFacExpBrand(h.getWbShell().getActiveOrd()))
        {
        System.out.println("BJciBacnetImportManager Model DID NOT find FacExp Brand!");
        // Without the FacExp brand no column array is supplied.
        return null;
        }
		return h.cols;
	}

	protected String makeTableTitle()
	{
		return "JCI Import Manager";
	}

	/**
	 * Only BACnet devices that have no points yet are listed; those are
	 * registered for component events. Device folders are always listed.
	 **/
	public boolean accept(BComponent c)
	{
		// Non-BACnet devices keep hasPoints true and are rejected. A BACnet device is listed only
		// while deviceHasPoints is false.
		if (c instanceof BDevice)
		{
			boolean hasPoints = true;
			if (c instanceof BBacnetDevice)
			{
				hasPoints = h.deviceHasPoints((BDevice)c);
				if (!hasPoints)
				{
					h.registerForComponentEvents(c, 2);
				}
			}
			return !hasPoints;
		}
		if (c instanceof BDeviceFolder)
		{
			return true;
		}
		return false;
	}
}

////////////////////////////////////////////////////////////////
// Column
////////////////////////////////////////////////////////////////

class ObjectIdColumn extends MgrColumn 
{
	BJciBacnetImportManager h = null;
	public ObjectIdColumn()
	{
		super("ObjectId", 4);
		h = BJciBacnetImportManager.this;
	}

	/**
	 * For display, a BACnet device's object id is shown as a string. Other targets use their
	 * "ObjectId" slot, or "-" when it is absent.
	 */
	public Object get(Object target)
	{
		if (target instanceof BBacnetDevice) {
			return BString.make(((BBacnetDevice)target).getObjectId().toString());
		}
		Object value = ((BComplex)target).get("ObjectId");
		if (value == null) value = BString.make("-");
		return value;
	}

	public BValue load(MgrEditRow row)
	{
		Object value = row.getTarget().get("ObjectId");
		if (row.getTarget() instanceof BBacnetDevice) {
			value = ((BBacnetDevice)row.getTarget()).getObjectId();
		}
		return ((BValue)value).newCopy();
	}
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

class Controller extends FolderController
{
	BJciBacnetImportManager h = null;
	Controller(BJciBacnetImportManager h)
	{
		super(h);
		this.h = BJciBacnetImportManager.this;

		// By default we don't add folders or new devices
		this.newFolder.setFlags(0);
		this.newCommand.setFlags(0);
	}
	public MgrEdit makeEdit(String label)
	{
		return new MgrEdit(getManager(), label)
		{
			public final CommandArtifact commit()
				throws Exception
			{
				MgrEditRow[] rows = getRows();
				// With no rows, no transaction is started.
				if (rows.length == 0) return null;
				BComponent container = getAddContainer();
				// All rows are committed in one transaction on the add container, which is ended
				// even when a row commit throws.
				Context cx = Transaction.start(container, null);
				try
				{
				for (int i = 0; i < rows.length; i++)
				{
					MgrEditRow row = rows[i];
					row.commit(cx);
				}
				}
				finally
				{
				Transaction.end(container, cx);
				}
				return null;
			}
		};
	}

	public CommandArtifact doEdit(Context cx)
		throws Exception
	{
		// Edits go through the inherited handling, which uses the commit defined in makeEdit
		// above.
		return super.doEdit(cx);
	}
}


}
