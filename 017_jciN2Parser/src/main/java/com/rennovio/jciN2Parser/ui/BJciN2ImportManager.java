/*
 * Lists a JCI N2 network's device folders and its N2 devices that have no points yet. Saving a
 * device's mix-in column parses that device's configuration file and then builds or copies its
 * graphic files. Model filters the rows and supplies four columns, and Controller commits all
 * edited rows inside one transaction. DevMixinColumn.save drives the import: importN2Device calls
 * setupParseJciN2File, which picks a parser from the input file's extension, then runs it and lets
 * postParse record status text on the mix-in. The chosen parser, parseFileType, ifn/slifn, devType
 * and sysType are instance state shared by these calls, so each import overwrites the previous
 * one's values.
 */
package com.rennovio.jciN2Parser.ui;

import com.rennovio.jciCoreParser.BJciCoreImportManager;
import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciN2Parser.BJciParseApd;
import com.rennovio.jciN2Parser.BJciParseCaf;
import com.rennovio.jciN2Parser.BJciParseDmo;
import com.rennovio.jciN2Parser.BJciParseHmc;
import com.rennovio.jciN2Parser.BJciParseN2File;
import com.rennovio.jciN2Parser.BJciParsePrn;
import com.rennovio.jciN2Parser.BJciParseVct;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;

import java.util.HashMap;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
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
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrEdit;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.FolderController;
import javax.baja.workbench.mgr.folder.FolderModel;

public class BJciN2ImportManager
    extends BJciCoreImportManager
{ 
  // Override BWbManager Mgr implementation to call 
  // our special parsing routines on importing of a N2 device
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  //////////////////////////////////////////////////////////////////////////////
  //Constants
  //////////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJciN2ImportManager.class);

  public Type getType() { return TYPE; }
  /**
   * Keeps the base path string and appends this manager's fixed label to it.
   */
  public String toPathString() {
	  return super.toPathString() + ", FX Jci N2Import Manager toPathString";
  }

  /**
   * Lexicon keyed to this class; the status, menu and mix-in texts used during import all come
   * from it.
   */
  private static UiLexicon lex = new UiLexicon(BJciN2ImportManager.class);
  
  // columns applied to BJCIN2Device, BDeviceFolder
  static final int COL_NAME = 0;
  static final int COL_ADDRESS = 1;
  static final int COL_STATUS = 2;
  static final int COL_JCI_DEV_MIXIN = 3;
  
  /**
   * Equals 4, the number of entries initColumns puts in cols.
   */
  static final int MAX_COLUMN_COUNT = COL_JCI_DEV_MIXIN + 1;

  // Parse File Type
  static final int PRN_FILE = 0;
  /**
   * Only compared for equality (checkForLibraryIssues, checkForShortPrn and the setDeviceInfo
   * switch), so these codes need only be distinct, not contiguous.
   */
  static final int DMO_FILE = 1;
  static final int VCT_FILE = 2;
  static final int APD_FILE = 4;
  static final int HMC_FILE = 5;
  static final int CAF_FILE = 6;
  

	/**
	 * Static so the label is available without a manager instance; the text comes from the lexicon
	 * key.
	 */
	public static String getDisplayNameInParent() 
	{
	  return lex.getText("JciImportManager.DisplayNameInParent");
	}

  //////////////////////////////////////////////////////////////////////////////
  //Columns
  //////////////////////////////////////////////////////////////////////////////

  MgrColumn colName;
  MgrColumn colType;
  MgrColumn colStatus;
  MgrColumn colAddr;
  MgrColumn colmixin;

  /**
   * Column order is name, address, status, mix-in, matching the COL_ index constants.
   */
  MgrColumn[] cols;

// helper class to figure out the Address of the row.
// if device, its BJCIN2Device, get Address from the device;
// otherwise get it from the row's "Address" slot.

  class AddrColumn extends MgrColumn
  {
  	public AddrColumn() { super("Address", 4); }

    /**
     * N2 devices report their numeric address wrapped in a BInteger; any other row, such as a
     * device folder, shows its dynamic "Address" slot, or "-" when it has none.
     */
    public Object get(Object row)
    {
      if (row instanceof BJciN2Device)
      {
        return BInteger.make(((BJciN2Device) row).getAddress());
      }
      else {
        BValue bv = ((BComplex) row).get("Address");
        if (bv ==null) bv = BString.make("-");
        return bv;
        }
    }

	/**
	 * Uses the same rule as get(), but returns a copy of the slot value rather than the stored
	 * instance.
	 */
	public BValue load(MgrEditRow row)
    {
       BComplex target = row.getTarget();
 	   // This lookup is only used on the non-device branch; device rows take their address from
 	   // getAddress().
 	   BValue bv = target.get("Address");
       if (row.getTarget() instanceof BJciN2Device)
       {
          BJciN2Device itarget = (BJciN2Device) row.getTarget();
          return BInteger.make((itarget).getAddress());
       }
       else
          return (bv == null) ? BString.make("-") : bv.newCopy();
    }   // end load(MGREditRow row)

  }  // end AddrColumn

////////////////////////////////////////////////////////////////
//Colmix
////////////////////////////////////////////////////////////////

  class DevMixinColumn extends MgrColumn.MixIn
  {
    /**
     * The type must produce an instance castable to BJciDeviceMixIn, because its property array is
     * what toEditor shows.
     */
    DevMixinColumn(javax.baja.sys.Type type)
    {
      super(type);
      this.type = type;
      this.props = ((BJciDeviceMixIn) type.getInstance()).getPropertiesArray();
    }

    public void fromEditor(MgrEditRow[] rows, int col, BWbEditor editor)
    throws Exception
    {
      super.fromEditor(rows, col, editor);
    }

    /**
     * Limits the field editor to the properties captured from the mix-in type.
     */
    public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor editor)
    {
      return toFieldEditor(rows, col, editor, props);
    }
   
    /**
     * Runs the whole import for one row: the base save, then parsing, then graphic creation,
     * copying and cleanup, in that order.
     */
    public void save(MgrEditRow row, BValue value, Context context)
    {
        String ptText = "";
       
        // The base save runs before any parsing, and it is the only work done for rows that are
        // not N2 devices.
        super.save(row, value, context);

    	BDevice itarget;
    	BJciN2Device n2dev;
    	BJciDeviceMixIn m2;
    	String sysTypeName;
    	String sysType;
    	String pxPathName;
        String pxFileName;
        String pxGraphicFileName;
        HashMap mapFileStuff;
        boolean isCaf;
        boolean foundSysType;
        
        itarget = (BDevice) row.getTarget();
    	m2 = (BJciDeviceMixIn) itarget.getMixIn(BJciDeviceMixIn.TYPE);
        // All later steps use the edited mix-in value passed in, not the instance read from the
        // device on the line above.
        m2 = (BJciDeviceMixIn) value;
        registerForComponentEvents(m2, 5);

        if (itarget instanceof BJciN2Device)
        {
             
        	// cast the BDevice to a BJCIN2Device
        	n2dev = (BJciN2Device) itarget;
        	// Returns the friendly system type name, or "" when nothing was parsed; that name is
        	// handed to addPxFilesToDevice as the graphic's type name.
        	sysTypeName = importN2Device(n2dev, m2);
		    m2.loadSlots();
		    pxGraphicFileName = m2.getLibGraphicName();
		    sysType = m2.getSystemTypeOverride();
		    mapFileStuff = getLibGraphicFileInfo();
		    pxPathName = m2.getResourceFile().toString();
		    isCaf = false;
		    // Case-insensitive match on ".caf" after the first character; e.g. "/files/ahu.CAF"
		    // gives index 10 and sets isCaf, while a path that starts with ".caf" gives index 0
		    // and leaves it false.
		    if (pxPathName.toLowerCase().indexOf(".caf") > 0) isCaf = true;
		    if (mapFileStuff != null)
		    	System.out.println("in import manager the graphic info is "+mapFileStuff.toString());
		    
		    foundSysType = false;
		    // sysType is read after importN2Device, so it already holds any override that
		    // postParse wrote during this import.
		    if ((sysType != null) && (sysType.length() > 0) ) foundSysType = true;

		    pxFileName = null;
	        Object isFile = null;
	        // The "IGNORE" name skips both library lookups and leaves pxFileName null.
	        if (pxGraphicFileName != null && pxGraphicFileName.equals("IGNORE"))
		    {
			 pxGraphicFileName = null;    // this means to ignore the graphic
		    }
	 	    else
		    {
		    	pxFileName = getLibGraphicFileName();
		    	isFile = m2.getLibConfigFileName();
		    }
		    // Links are added and parsing is closed for every N2 device, whatever the graphic
		    // settings below.
		    parserAddLinks();
		    doneWithParsing();
 	
 	  	 // Runs only when a new workbench graphic is requested and no existing graphic file was
 	  	 // chosen.
 	  	 if (m2.getCreateNewGraphicFile() && (m2.getUseExistingGraphicFile() == BOrd.NULL))
 	  	 {
	           
	  		 	 // pxFileName is shared with the Hx block below, so a name chosen here carries
	  		 	 // over there unless foundSysType clears it again.
	  		 	 if (foundSysType) pxFileName = null;  // reset to null if use SysType for XML Resource name
	           if (!isCaf)  // not caf type device	
	           {
 	  	           // A workbench graphic name on the mix-in takes precedence over the library file
 	  	           // name.
 	  	           String tempG = m2.getWBGraphicFileName();
 	  	           if (tempG != null) pxFileName = tempG;
				   m2.addPxFilesToDevice(itarget, itarget.getName(), "G", 
	                   sysTypeName, pxFileName, itarget.getNavOrd());
	           }
	           else
	           {
	  	           // use the default ptmap naming convention
	  	           String tempG = m2.getWBGraphicFileName();
	  	           // On CAF devices the workbench name is passed as is, even when it is null.
	  	           m2.addPxFilesToDeviceUpdated(itarget, itarget.getName(), "G", tempG, itarget.getNavOrd(), "PCT", null);
	           }
 	  	           // do associated graphic file once
	           String assG = m2.getWBAssoGraphicFileName2();
		       // Each associated graphic is created only when its name is non-empty; the first
		       // goes to "Graphic2".
		       if ( assG == null || assG.length() <= 0)
		       {
		             //associated graphic file still not named, skip it
		       }
		       else
		       {
		    	   m2.addPxFilesToDeviceUpdated(itarget, itarget.getName(), "G", assG, itarget.getNavOrd(), "PCT", "Graphic2");	  	  
		       }
	        	   // do associated 2 graphic file twice...never more than 2
	           String assG2 = m2.getWBAssoGraphicFileName3();
		       if ( assG2 == null || assG2.length() <= 0)
		       {
		             //associated graphic file still not named, skip it
		       }
		       else
		       {
		    	   // The second associated graphic goes to "Graphic3".
		    	   m2.addPxFilesToDeviceUpdated(itarget, itarget.getName(), "G", assG2, itarget.getNavOrd(), "PCT", "Graphic3");	  	  
		       }
  	  	   }  // end Create NEW Graphic and NOT use existing 

	       // Same method for Hx
	  	   if (m2.getCreateHxGraphicFile() && (m2.getUseExistingHxGraphicFile() == BOrd.NULL))
	  	   {
	           
	  		 	 if (foundSysType) pxFileName = null;  // reset to null if use SysType for XML Resource name
	           if (!isCaf) // not caf file	
	           {
 	  	           String tempG = m2.getHXGraphicFileName();
 	  	           if (tempG != null) pxFileName = tempG;
				   m2.addPxFilesToDevice(itarget, itarget.getName(), "H", 
	                   sysTypeName, pxFileName, itarget.getNavOrd());
	           }
	           else
	           {
	  	           // use the default ptmap naming convention
	  	           String tempG = m2.getHXGraphicFileName();
	  	           m2.addPxFilesToDeviceUpdated(itarget, itarget.getName(), "H", tempG, itarget.getNavOrd(), "PCT", null);
	           }

 	  	           // do associated graphic file once
	           String assG = m2.getHXAssoGraphicFileName2();
		       if ( assG == null || assG.length() <= 0)
		       {
		             //associated graphic file still not named, skip it
		       }
		       else
		       {
		    	   m2.addPxFilesToDeviceUpdated(itarget, itarget.getName(), "H", assG, itarget.getNavOrd(),"PCT", "HxGraphic2");	  
		       }
	  
	           // do associated 2 graphic file twice...never more than 2
	           String assG2 = m2.getHXAssoGraphicFileName3();
		       if ( assG2 == null || assG2.length() <= 0)
		       {
		             //associated graphic file still not named, skip it
		       }
		       else
		       {
		    	   m2.addPxFilesToDeviceUpdated(itarget, itarget.getName(), "H", assG2, itarget.getNavOrd(), "PCT", "HxGraphic3");	  	  
		       }
	  	   }  // end Create NEW HxGraphic and NOT use existing 
		   
		   // Copying an existing graphic depends only on an existing file being chosen, not on the
		   // create flags.
		   if (m2.getUseExistingGraphicFile() != BOrd.NULL)
  	  	   {
		   	 // copy the px file
		   	   m2.copyCommonPxFile(itarget, "G");
  	  	   }
		   if (m2.getUseExistingHxGraphicFile() != BOrd.NULL)
  	  	   {
		   	 // copy the px file
		   	   m2.copyCommonPxFile(itarget, "H");
  	  	   }
	       // Cleanup runs only on a graphic that was newly created during this save.
	       if (m2.getCleanGraphic() && m2.getCreateNewGraphicFile() && (m2.getUseExistingGraphicFile() == BOrd.NULL) )
		   {   
	    	  // spin thru all components, get the Device Points
	    	  registerForComponentEvents(itarget, 100);
		      m2.cleanUnusedPointsFromGraphic(itarget, itarget.getName(), true, "G");
		   }

	       if (m2.getCleanGraphic() && m2.getCreateHxGraphicFile() && (m2.getUseExistingHxGraphicFile() == BOrd.NULL) )
		   {   
	    	  // spin thru all components, get the Device Points
	    	  registerForComponentEvents(itarget, 100);
		      m2.cleanUnusedPointsFromGraphic(itarget, itarget.getName(), true,"H");
		   }
 		   // Called once, after both the G and H cleanups.
 		   if (m2.getCleanGraphic()) m2.doneWithGraphicClean();
		   return;

	 } 

   } // end DeviceMix Save

    public BValue load(MgrEditRow row) 
    {
        return super.load(row); 
    } 

    javax.baja.sys.Type type;
    Property[] props;

  }

  /////////////////////////////////////////////////////////////////////////
  //Controller
  ////////////////////////////////////////////////////////////////////////

  class Controller
    extends FolderController
  {
    public javax.baja.ui.CommandArtifact doEdit(Context cx)
    throws Exception
    {
      return super.doEdit(cx);
    }

    /**
     * Commits every row inside a single transaction on the add container; the finally block ends
     * the transaction even when a row commit throws.
     */
    public MgrEdit makeEdit(String title)
    {
      return new MgrEdit(getManager(), title)
      {
        public final CommandArtifact commit()
          throws Exception
        {
          MgrEditRow[] rows = getRows();
          // An empty edit returns before any transaction is opened.
          if (rows.length == 0) return null;
          BComponent fs = getAddContainer();
          Context cx = Transaction.start(fs, null);
          try
          {
          for(int i=0; i<rows.length; i++) 
          {
          	rows[i].commit(cx);
          }
          }
          finally
          {
          Transaction.end(fs, cx);
          }
          return null;
        }
      };
    }

    /**
     * Clears the flags of the new-item and new-folder commands.
     */
    Controller(BJciN2ImportManager m)
    {
      super(m);
      newCommand.setFlags(0);
      newFolder.setFlags(0);
    }
  }


  ////////////////////////////////////////////////////////
  //BJCIN2Managers nested classes
  ////////////////////////////////////////////////////////

  protected MgrModel makeModel()
  {
    return new Model(this);
  }

  protected MgrController makeController()
  {
    return new Controller(this);
  }

  /////////////////////////////////////////////////////////////////////////
  //parser stuff
  ///////////////////////////////////////////////////////////////////////////

  public BJciN2Network n2Network;

  /**
   * Set by setupParseJciN2File and read by the library, short-PRN and setDeviceInfo checks.
   */
  int parseFileType;
  String appgrp, appname;
  String devType;
  /**
   * Reset at the start of each import and filled by postParse when a parse succeeds.
   */
  String sysType;

  /**
   * Copies the import file name from the mix-in into the field that setupParseJciN2File selects a
   * parser by.
   */
  private final void getIfn(BJciDeviceMixIn m3) {
	  ifn = m3.getIfn();
  }
  /**
   * Copies the system library file name; it is passed to the parser only when non-null.
   */
  private final void getSlifn(BJciDeviceMixIn m3) {
	  slifn = m3.getSlifn();
  }
  /**
   * Builds the columns in the order given by the COL_ constants.
   */
  private final void initColumns()
  {
	  colName = new MgrColumn.Name();
	  colType = new MgrColumn.Type();
	  colStatus = new MgrColumn.Prop(BDevice.status);
	  colAddr = new AddrColumn();
	  colmixin = new DevMixinColumn(BJciDeviceMixIn.TYPE);
	  cols = new MgrColumn[] { colName, colAddr, colStatus, colmixin };
  }
  
  
 
  public BJciN2ImportManager()
  {
      initColumns();
  }

  class Model
    extends FolderModel
  {

 
    protected String makeTableTitle()
    {
       return "JCI Import Manager";
    }
    
    /**
     * Subscribes only one level below the viewed component.
     */
    public int getSubscribeDepth() { return 1; }

    public Type[] getIncludeTypes() 
    { 
      return new Type[] { BDevice.TYPE, BDeviceFolder.TYPE }; 
    }

    public Type getFolderType() { return BDeviceFolder.TYPE; }

    /**
     * Bound to the enclosing manager, the same instance makeModel passes in.
     */
    final BJciN2ImportManager manager;

    /**
     * Without the brand check passing, no columns are supplied and null is returned.
     */
    protected MgrColumn[] makeColumns()
    {
        if (!BFxService.isFacExpBrand(manager.getWbShell().getActiveOrd()))
        {
        	System.out.println("FxDriverDeviceManager Model DID NOT find FacExp Brand!");
        	return null;
        }

   		return cols;
    }

    /**
     * N2 devices are listed only when they have no points, and those are also registered for
     * component events; other devices are hidden, and folders are always shown.
     */
    public boolean accept(BComponent c)
    {
      boolean goodtype = true;
      if (c instanceof BDevice) {
        if (c instanceof BJciN2Device)
        {
          goodtype = manager.deviceHasPoints((BDevice) c);
          if (!goodtype) {
              // register the device without points for component events
              manager.registerForComponentEvents(c, 2);}
        }
        return !goodtype;
      }
      if (c instanceof BDeviceFolder) return true;
      return false;
    }

    Model(BJciN2ImportManager m)
    {
      super(m);
      manager = BJciN2ImportManager.this;
    }

  }



  /////////////////////////////////////////////////////////////////////////////
  // Import
  //////////////////////////////////////////////////////////////////////////////

  public String importN2Device(BJciN2Device dev, BJciDeviceMixIn m2)
  {
	  String pxFileName = "";
      int menuselection = 1;
	  // get device type
	  getDevType();
      // Clears the previous import's system type so it cannot leak into this return value.
      sysType = null;
      // only parse when the device has no points yet
      if (!deviceHasPoints(dev.getPoints()))
      {
    	// Each failure branch below puts getLastParserError() in front of this status text,
    	// separated by a space.
    	m2.setParseStatus("");
    	  // Parsing is attempted only when the mix-in reports it is allowed.
    	  if (m2.checkIfParseOk())
    	  {
    		  getIfn(m2);
    		  getSlifn(m2);
    		  if (setupParseJciN2File(dev, lex.getText("jciDeviceMixin.sitext"),
    				  lex.getText("jciDeviceMixin.imptext"), n2Network, dev.getName(),
                        new Integer(dev.getAddress()), m2)) 
    		  {
    			// A non-zero result from doParseJciN2File means the parse failed, and postParse is
    			// skipped.
    			if(doParseJciN2File() != 0) {
    				m2.setParseStatus(getLastParserError() 
    					  + ' '+   m2.getParseStatus());
    			    System.out.println("doParseJciN2File Parse ERROR = "+getLastParserError());
  		    	}
    			else
    			{
    				// postParse sets devType and sysType, so the controller type is written only
    				// after it runs.
    				postParse(m2, dev.getNavOrd());
    				// set device type
    				dev.setControllerType(devType);

    			}
    		  }
    		else
    		{
				System.out.println("setupParseJCIN2File problem ifn is "+ifn+" slifn is "+slifn);
    			m2.setParseStatus(getLastParserError() 
    				+ ' '+   m2.getParseStatus());
    		}
    	  }
    	  else
    	  {
    		  System.out.println("mi.checkIfParseOk was false");
			  m2.setParseStatus(getLastParserError() 
	 				+ ' '+   m2.getParseStatus());

    	  }
      }
      // sysType is reset above, so when no parse runs here it is null and "" is returned.
      if (sysType != null)
      {
    	  // An empty sysType falls through to the "" return.
    	  if (sysType.length() > 0)
    		  return TextUtil.toFriendly(sysType);
      }
      return pxFileName;
  }

  public boolean setupParseJciN2File(BJciN2Device dev, String menuText, String mixinText,
          BJciN2Network jciN2Net, String name, Integer addr, BJciDeviceMixIn m)
  {
	  // now parse the file that was used to create this device
	  // init the imp and met global text vars
	  boolean parseOk;
	  // Picks the parser from the last three letters of ifn, ignoring case; e.g. "AHU1.Dmo"
	  // selects DMO. ifn must be non-null, and any unmatched name falls back to PRN.
	  System.out.println("in setupParseJciN2File device is "+dev+" of type "+ dev.getType()
              +" with name "+ name+ " network is "+ jciN2Net);
      // The mix-in and menu texts are stored lower-cased for the parser to use.
      imp = mixinText.toLowerCase();
      met = menuText.toLowerCase();
      parseOk = false;
   
      if (ifn.toLowerCase().endsWith("prn"))
      {
    	  // PRN
     	 parseFileType = PRN_FILE;
         System.out.println("Parse PRN ");
         parser = new BJciParsePrn();
         ((BJciParsePrn) parser).shell = getWbShell();
         System.out.println("setup for review of points");
      }
      else
      {
      	if (ifn.toLowerCase().endsWith("dmo"))
          {
          	// DMO
        	parseFileType = DMO_FILE;
            System.out.println("Parse DMO ");
            parser = new BJciParseDmo();
            ((BJciParseDmo) parser).shell = getWbShell();
            System.out.println("setup for review of points");
         }
     	else
     	{
     		if (ifn.toLowerCase().endsWith("vct"))
     		{
	          	// VCT
     			parseFileType = VCT_FILE;
	            System.out.println("Parse VCT");
	            parser = new BJciParseVct();
     		}
     		else
     		{
	        	if (ifn.toLowerCase().endsWith("apd"))
		          {
		          	// APD
	         		parseFileType = APD_FILE;
		            System.out.println("Parse APD ");
	            	// An APD import keeps an existing parser instead of creating one, then applies
	            	// the mix-in's system of units.
	            	if (parser==null)
	            	{
	            		parser = new BJciParseApd();
	                    ((BJciParseApd) parser).shell = getWbShell();
	    		        System.out.println("setup for review of points");
	            	}
	            	else
	            	{
	            		System.out.println("parser already exists");
	            	}
	            	// find the systemOfUnits in M2	            	
	            	parser.setSystemOfUnits(m.getSystemOfUnits());

	         	}
		        else
		        {
		        	if (ifn.toLowerCase().endsWith("hmc"))
		        	{
	         			parseFileType = HMC_FILE;
	         			System.out.println("Parse hmc ");
		            	parser = new BJciParseHmc();
		        	}
		        	else
		        	{
		        		if (ifn.toLowerCase().endsWith("caf"))
		        		{
		        			// CAF FILE
		         			parseFileType = CAF_FILE;
	            			if (parser==null)
	            			{
	            				parser = new BJciParseCaf();
	                    		((BJciParseCaf) parser).shell = getWbShell();
	    		        		System.out.println("setup for review of points");
	            			}
	            			else
	            			{
	            				System.out.println("parser already exists");
	            			}
		            		// find the systemOfUnits in M2	            	
		            		parser.setSystemOfUnits(m.getSystemOfUnits());

		         			
		         			
		        		}
		        		else
		        		{
				        	System.out.println("INVALID File to Parse, assume PRN");
							parseFileType = PRN_FILE;
				            parser = new BJciParsePrn();
				            ((BJciParsePrn) parser).shell = getWbShell();
				            System.out.println("setup for review of points");
		        		}
		        	}  // end Hmc / Caf File Processing
	          }  // end APD Processing
	      } // end VCT Processing
	  }  // end DMO Processing  	
      }
	    // Every parser type receives the local device, and the system library file is passed only
	    // when one was set.
	    parser.setLocalDevice(dev);
        if (slifn!= null) {parser.setSysLibFileName(slifn);}

      // setImportFile returns true on failure, so its result is negated: a false return counts as
      // success.
      parseOk =  !parser.setImportFile(ifn);
      if (parseOk)
      {
	      	  System.out.println("calling setdeviceinfo with network "+jciN2Net+" devname "+name+
	      		  " addr "+ addr);
			  // APD parsers are addressed through their own class and all others through
			  // BJciParseN2File.
			  switch (parseFileType){
			  	case APD_FILE:
			  		((BJciParseApd) parser).setDeviceInfo(jciN2Net, name,  addr);
		      	  	break;
			  	default:
			  		((BJciParseN2File) parser).setDeviceInfo(jciN2Net, name,  addr);
	      	  		break;
			  }
			  ((BJciParseN2File)parser).setDeviceInfo(jciN2Net, name,  addr);
			  // Whether action menus are updated comes from the mix-in.
			  parser.setUpdateActionMenu(m.getUpdateActionMenus());
			  // check if we should warn and abort because device and file don't match up
			  if (checkMatchOnDeviceAndPrnType() > 0)
			  {
				  // Any positive device/file mismatch code turns the setup into a failure.
				  parseOk = false;
			  }
      }
      return parseOk;
  }

  /////////////////////////////////////////////////////////////////////
  
  
    public int checkForLibraryIssues()
   {
        // Only APD imports are checked; every other file type, or no parser, returns 0.
        int parseLibProblem = 0;
        // only APD files are checked for library file problems
        if (parser != null)
		{
			if (parseFileType == APD_FILE)
			{
				parseLibProblem = parser.checkForLibraryIssues();
			}
		}
		return parseLibProblem;
		}

    
   

  
   /**
    * Library problem codes 1 to 4 each put a specific lexicon message in front of the status; any
    * other code gets the OK text instead.
    */
   private final void postParse(BJciDeviceMixIn m2, BOrd ord)
   {
	   int parseLibProblem;
	   System.out.println("Parse Succeeded!");
	   // check for library file problems
       parseLibProblem = checkForLibraryIssues(); 
  	   switch (parseLibProblem)
	   {
	   	case 1 :
	   		m2.setParseStatus(lex.getText("fxDriverDevice.nolibfile")
		  				+ ' '+   m2.getParseStatus());
		   break;
	   	case 2:
	   		m2.setParseStatus(lex.getText("fxDriverDevice.badlibfile")
	  				+ ' '+   m2.getParseStatus());
	   		break;
	   	
	   	case 3 :
	   		m2.setParseStatus(lex.getText("fxDriverDevice.noenumfile")
		  				+ ' '+   m2.getParseStatus());
		   break;
	   	case 4:
	   		m2.setParseStatus(lex.getText("fxDriverDevice.badenumfile")
	  				+ ' '+   m2.getParseStatus());
			break;
	   	default:
	   		break;
	   }
	   // the OK status is added only when no library error was found
	   if (parseLibProblem < 1 || parseLibProblem > 4)
	   m2.setParseStatus(lex.getText("JciDeviceMixin.ParseStatusOK")
 				+ ' '+   m2.getParseStatus());

	    // get the App Group and App Name for later use
	    appgrp = getAppGroup();
	    // The app group and app name are stored for getSystemType below.
	    appname = getAppName();
	    devType = getDevType();
	    // The graphic configuration is set up before the graphic info.
	    setupGraphicConfig(m2);
	    setupGraphicInfo();
	    // use the System Type override if set, otherwise look it up
	    if (m2.getSystemTypeOverride() == null || m2.getSystemTypeOverride().length() == 0)
	    {
	  	  // Looks up the type and saves its friendly form as the override, so a later import uses
	  	  // that override as is; e.g. "fanCoil" is stored as "Fan Coil".
	  	  sysType = m2.getSystemType(appgrp, appname, ord);
	  	  // set override so value will persist
	  	  m2.setSystemTypeOverride(BString.make(TextUtil.toFriendly(sysType)).toString());
	    }
	    else
	    {
	  	  sysType = m2.getSystemTypeOverride();
	    }
   }

  /**
   * True only for a PRN import whose parser reports the short format.
   */
  public boolean checkForShortPrn()
  {
	  if (parser != null)
		{
			if (parseFileType == PRN_FILE)
			{
				if (parser.shortPrnFileFormat()) return true;
			}
		}
		return false;
  }
  
 
  
  /**
   * Asks any parser type, despite the name, and returns 0 when there is no parser.
   */
  public int checkMatchOnDeviceAndPrnType()
  {
		int parseLibProblem = 0;
        if (parser != null)
		{
			  parseLibProblem = parser.checkMatchOnDeviceAndFileType();
		}
		return parseLibProblem;

  }

  public BJciN2Network getParserN2Network()
  {
     return n2Network;
  }
  public void setParserN2Network(BJciN2Network n2)
  {
     n2Network = n2;
  }

  // override doLoadValue of BJCICoreImportManager to remember
  // the N2 network being managed
  public void doLoadValue(BObject p, Context cx)
  {
       // When the brand check fails, the base load is skipped entirely.
       if(!BFxService.isFacExpBrand(getWbShell().getActiveOrd()))
      {
       	System.out.println("BJciImportManager Model DID NOT find FacExp Brand!");
       	return;
      }
       if (p instanceof BJciN2Network)
       {
           n2Network = (BJciN2Network) p;
       }
       if (p instanceof BDeviceFolder)
       {  // check if its n2 
    	  // A folder's network is remembered only when it is an N2 network, so a folder on another
    	  // network leaves n2Network unchanged.
    	  BDeviceNetwork tmpNet = ((BDeviceFolder) p).getNetwork();
    	  if (tmpNet instanceof BJciN2Network)
    	  {
              n2Network = (BJciN2Network) tmpNet;
       }}
          
 	   // The base load runs after n2Network is set.
 	   super.doLoadValue(p, cx);
  }


}
