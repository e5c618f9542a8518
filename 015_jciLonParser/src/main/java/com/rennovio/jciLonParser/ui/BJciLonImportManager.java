/*
 * Workbench manager view for a LonWorks network that lists devices and device folders, showing
 * name, address, status and a JCI device mix-in column, and runs a device import when that mix-in
 * is edited. doLoadValue records the Lon network behind the loaded object. Saving the mix-in
 * column calls importLonDevice, which copies file names from the mix-in, sets up an APD parser,
 * parses, and then records status and system type in postParse. Afterwards it adds links, ends
 * parsing, and creates, copies or cleans graphic files according to the mix-in's flags. Import
 * state is shared through fields here and inherited ones such as ifn, slifn and parser.
 */
package com.rennovio.jciLonParser.ui;

import com.rennovio.jciCoreParser.BJciCoreImportManager;
import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciLonParser.BJciLonParseApd;

import java.util.HashMap;

import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceFolder;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.BLonNetwork;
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

public class BJciLonImportManager extends BJciCoreImportManager
{

	public static final javax.baja.sys.Type TYPE = Sys.loadType(BJciLonImportManager.class);
	private static UiLexicon lex = new UiLexicon(BJciLonImportManager.class);
   public javax.baja.sys.Type getType() { return TYPE; }

   /**
    * Appends a fixed label to the superclass path text.
    */
   public String toPathString(){
    String p2;
      p2 = super.toPathString();
      p2 = p2 + ", FX Jci LONImport Manager toPathString";
      return p2;
   }


   public static String getDisplayNameInParent(){
      return (lex.getText("JciImportManager.DisplayNameInParent"));
   }


    protected MgrModel makeModel(){
        return new Model(this);
    }


    protected MgrController makeController(){
        return new Controller(this);
    }

  public String toString(Context c)
  {
    return "JCI Lon Import Manager";
  }


  private final void getIfn(BJciDeviceMixIn devmix) {
    // Copies the input file name into the inherited field that setupParseJciLONFile reads;
    // getSlifn does the same for the system library file name.
    ifn = devmix.getIfn();
  }

  private final void getSlifn(BJciDeviceMixIn devmix) {
    slifn = devmix.getSlifn();
  }

  public BMgrEditDialog getMgrEditDialog(BComplex c) {
    BMgrEditDialog mgrDialog = null;

    // Walks up the parent chain and returns the nearest enclosing edit dialog, or null when none
    // is found.
    for (BComplex parent = c.getParent(); parent != null; parent = parent.getParent())
    {
        if (parent instanceof BMgrEditDialog)
        {
            return (BMgrEditDialog)parent;
        }
    }
    return mgrDialog;
  }


  public boolean setupParseJciLONFile(BDynamicDevice localDevice, BLonNetwork lonNet,
        String dname, BJciDeviceMixIn devmix) {

        BJciLonParseApd lonparser;
        boolean error = false;

        // Only names ending in "apd", in any case, are handled; "unit.APD" matches, "unit.apd.bak"
        // does not. A parser already held in the inherited field is reused untouched, so setup
        // runs once per parser.
        if (ifn.toLowerCase().endsWith("apd")) {
            parseFileType = APD_FILE;

            if (parser == null) {
                lonparser = new BJciLonParseApd();
                parser = lonparser;
                lonparser.setLocalDevice(localDevice);
                // The system library file name is passed on only when one was read from the
                // mix-in.
                if (slifn != null) {
                    lonparser.setSysLibFileName(slifn);
                }

                // When setImportFile reports true, setup stops before device info, units and menu
                // settings are applied.
                if (lonparser.setImportFile(ifn)) {
                    return false;
                }

                System.out.println ("calling setdeviceinfo with network "
                    + lonNet + " devname " + dname);

                // The network and device name come from the caller; the third argument is always 0
                // here.
                lonparser.setDeviceInfo(lonNet, dname, new Integer(0)) ;
                parser.setSystemOfUnits(devmix.getSystemOfUnits());
                parser.setUpdateActionMenu(devmix.getUpdateActionMenus());
            }
        }

        return error;
  }

  private final String importLonDevice(BDynamicDevice dynamicDev,
        BJciDeviceMixIn devmix) {
    int parsingResults = -1;
    String sysTypeFriendly = "";
    // Only a device with no points yet is parsed; otherwise no status is set and "" is returned.
    devType = getDevType();

    if (!deviceHasPoints(dynamicDev.getPoints())) {
      // Status is cleared first so that any error text prepended below starts from an empty
      // status.
      devmix.setParseStatus("");
      if (devmix.checkIfParseOk()) {
        getIfn(devmix);
        getSlifn(devmix);
        setupParseJciLONFile(dynamicDev, lonNetwork,
             dynamicDev.getName(), devmix);
        parsingResults = doParseJciLonFile();
        // A negative result means the parse failed; the parser's last error is put in front of the
        // current status.
        if (parsingResults >= 0) {
          postParse(devmix, dynamicDev.getNavOrd());
        } else {
          devmix.setParseStatus(getLastParserError() + " " +
                devmix.getParseStatus());
        }
      } else {
        devmix.setParseStatus(getLastParserError() + " " +
               devmix.getParseStatus());
      }
    }

    // parsingResults stays -1 whenever parsing was skipped or failed, so only a successful parse
    // yields a friendly system type.
    if(sysType != null && sysType.length()> 0 && parsingResults >= 0){
      sysTypeFriendly = TextUtil.toFriendly(sysType);

    }

    return sysTypeFriendly;
  }

  public int checkForLibraryIssues() {
     int return_code = 0;

     // Returns 0 when no parser exists or the file type is not APD.
     if (parser != null) {

        if (parseFileType == APD_FILE) {

            return_code = parser.checkForLibraryIssues();
        }
     }
     return return_code;
  }


  private final void postParse(BJciDeviceMixIn devmix, BOrd deviceOrd) {
      System.out.println ("Parse Succeeded!");

      // library issue codes: 1 no library, 2 bad library, 3 no enum file, 4 bad enum file
      switch (checkForLibraryIssues()) {
        case 1 :
                     devmix.setParseStatus(
                        lex.getText("fxDriverDevice.nolibfile") + ' ' +
                           devmix.getParseStatus());
                     break;

        case 2 :
                     devmix.setParseStatus(
                        lex.getText("fxDriverDevice.badlibfile") + ' ' +
                         devmix.getParseStatus());
                      break;

        case 3 :
                     devmix.setParseStatus(
                       lex.getText("fxDriverDevice.noenumfile") + ' ' +
                          devmix.getParseStatus());
                      break;

        case 4 :
                     devmix.setParseStatus(
                       lex.getText("fxDriverDevice.badenumfile") + ' ' +
                       devmix.getParseStatus());
                      break;

      }

      // The OK text goes in front of any library message. For example, an empty status with issue
      // code 1 becomes "nolib " and then "OK nolib ".
      devmix.setParseStatus(lex.getText("JciDeviceMixin.ParseStatusOK") + ' ' +
        devmix.getParseStatus());

      // Group, name and device type are read from the parser just after the parse, for the graphic
      // setup and system type lookup below.
      appgrp = getAppGroup();
      appname = getAppName();
      devType = getDevType();

      setupGraphicConfig(devmix);
      setupGraphicInfo();

        // A non-empty override takes precedence. Otherwise the type is looked up from application
        // group and name and saved back in friendly form, so a later import of the same mix-in
        // sees it as the override.
        if ( (devmix.getSystemTypeOverride() != null) &&
             (devmix.getSystemTypeOverride().length() > 0)
          ){
          sysType = devmix.getSystemTypeOverride();
        }else {
          sysType = devmix.getSystemType(appgrp, appname, deviceOrd);
          devmix.setSystemTypeOverride(BString.make(TextUtil.toFriendly(sysType)).toString());
        }
  }


  public void doLoadValue(BObject baja, Context cx)
  {
    // For any ord that is not the FacExp brand, the method returns before super.doLoadValue, so
    // the view loads nothing.
    BOrd ord = getWbShell().getActiveOrd();
    if (!BFxService.isFacExpBrand(ord))
    {
      System.out.println("BJciImportManager Model DID NOT find FacExp Brand!");
      return;
    }
    // The network is taken either directly or from a folder whose network is a Lon network;
    // importLonDevice relies on it being set.
    if ( baja instanceof BLonNetwork){
        lonNetwork = (BLonNetwork) baja;
    }
    if ( baja instanceof BDeviceFolder){
        BDeviceNetwork dnet = ((BDeviceFolder)baja).getNetwork();
        if(dnet instanceof BLonNetwork){
            lonNetwork = (BLonNetwork) dnet;
        }
    }
    super.doLoadValue(baja, cx);
  }


  static Class loadClass(String type, boolean isInstantiable) {
    try {
      Class c = Class.forName(type);
      // Same lookup as in LONController: the component type is returned when isInstantiable is
      // false, and a missing class becomes an Error.
      return isInstantiable ? c : c.getComponentType();
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }



//-------------------------------------------------------------------------
// Fields
//-------------------------------------------------------------------------

  MgrColumn colName;
  MgrColumn colType;
  MgrColumn colStatus;
  MgrColumn colAddr;
  MgrColumn colmixin;
  MgrColumn[] cols;

  /**
   * Set by doLoadValue and passed to the parser setup for each imported device.
   */
  BLonNetwork lonNetwork;

  /**
   * Holds APD_FILE after an APD setup; checkForLibraryIssues consults the parser only in that
   * case.
   */
  int parseFileType;
  String appgrp;
  String appname;
  String devType;
  String sysType;


  /**
   * Indices follow the order of the cols array: name, address, status, then mix-in.
   */
  static final int COL_NAME     = 0;
  static final int COL_ADDRESS  = 1;
  static final int COL_STATUS   = 2;
  static final int COL_JCI_DEV_MIXIN  = 3;

  static final int MAX_COLUMN_COUNT = 4;
  static final int APD_FILE = 0;


//-------------------------------------------------------------------------
// Constructor
//-------------------------------------------------------------------------

  private final void initColumns()
  {

    colName     = new MgrColumn.Name();
    colType     = new MgrColumn.Type();
    colStatus   = new MgrColumn.Prop(BDevice.status);
    colAddr     = new AddrColumn();
    colmixin    = new DevMixinColumn(BJciDeviceMixIn.TYPE);
    // Only these four columns are shown, in this order.
    cols        = new MgrColumn[]
    {
        colName,

        colAddr,
        colStatus,
        colmixin
    };
  }


  public BJciLonImportManager(){

    initColumns();
    // Automatic event registration is off; accept and save register components explicitly with
    // their own arguments.
    autoRegisterForComponentEvents = false;

    // Lower-cased metric and imperial labels are kept in inherited fields for later comparison.
    met = lex.getText("systemOfUnits.metric").toLowerCase();
    imp = lex.getText("systemOfUnits.imperial").toLowerCase();
  }

  class Model
    extends FolderModel
  {
      final BJciLonImportManager importManager;

    protected String makeTableTitle(){
        return "JCI Import Manager";
    }


    public int getSubscribeDepth(){
        return 1;
    }


    public javax.baja.sys.Type[] getIncludeTypes()
    {
      return new javax.baja.sys.Type[]
      {
        BDevice.TYPE,
        BDeviceFolder.TYPE
      };
    }

    public javax.baja.sys.Type getFolderType()  { return BDeviceFolder.TYPE; }

    protected MgrColumn[] makeColumns()
    {
      // Returns null instead of columns when the active ord is not the FacExp brand.
      BOrd ord = importManager.getWbShell().getActiveOrd();
      if (!BFxService.isFacExpBrand(ord))
      {
        System.out.println("FxDriverDeviceManager Model DID NOT find FacExp Brand!");
        return null;
      }

      return importManager.cols;
    }


      public boolean accept(BComponent component)
      {
       // Folders are always listed. A Lon device is listed, and registered for events, only while
       // it has no points; any other device is hidden.
       if (component instanceof BDevice){

          boolean status = true;

          if (component instanceof BLonDevice) {
               status = importManager.deviceHasPoints((BDevice)component);
               if(!status){
                    importManager.registerForComponentEvents(component,2);
                }
          }
         return !status;
       }
       else if(component instanceof BDeviceFolder){
           return true;
       }
       else{
         return false;
       }
      }

    /**
     * The field holds the enclosing manager rather than m; makeModel passes that same manager, so
     * both refer to one object.
     */
    Model(BJciLonImportManager m) { super(m); importManager = BJciLonImportManager.this; }
  }


  class Controller
    extends FolderController
  {
      final BJciLonImportManager importManager;

      public CommandArtifact doEdit(Context cx) throws Exception
      {
        return super.doEdit(cx);
      }


   public MgrEdit makeEdit(String title)
    {
       return new MgrEdit(getManager(),title)
       {
           public final CommandArtifact commit()
               throws Exception
           {
             // An empty edit commits nothing. Otherwise all rows are committed in one transaction
             // on the add container, which is ended in finally even if a row throws. Returning
             // null gives no undo artifact.
             MgrEditRow[] rows = getRows();
             if (rows.length == 0)
                 return null;

             BComponent adder = getAddContainer();
             Context cx = Transaction.start(adder, null);

             try
             {
             for (int i = 0; i < rows.length; i++)
              {
                     rows[i].commit(cx);
              }
             }
             finally
             {
             Transaction.end(adder, cx);
             }
             return null;
            }
        };

    }
   Controller(BJciLonImportManager m)
      {
        super(m);
        importManager = BJciLonImportManager.this;
        newCommand.setFlags(0);       // clear the flags of the new device and new folder commands
        newFolder.setFlags(0);
      }
  }


  class AddrColumn
    extends MgrColumn
  {
      final BJciLonImportManager importManager;

      public AddrColumn()
          { super("Address", 4);importManager = BJciLonImportManager.this; }

      public Object get(Object row)
      {
        BValue addr;

        if (row instanceof BLonDevice) {
            addr = ((BLonDevice)row).getSubnetNodeAddress();
        }
        else {
            addr = ((BComplex)row).get("Address");
            if (addr == null){
                addr = BString.make("-");
            }
        }
        return addr;
      }

      public BValue load(MgrEditRow row)
      {
        // The "Address" slot is read first and then replaced for Lon devices. Unlike get there is
        // no "-" fallback, so a non-Lon target without that slot reaches newCopy with null.
        BValue addr = (BValue)row.getTarget().get("Address");

        if (row.getTarget() instanceof BLonDevice) {
             addr =  ((BLonDevice)row.getTarget()).getSubnetNodeAddress();
        }
        return ((BValue)addr).newCopy();
      }

  }


    class DevMixinColumn
    extends MgrColumn.MixIn
  {
      final BJciLonImportManager importManager;
      javax.baja.sys.Type type;
      Property[] props;

      public void fromEditor(MgrEditRow[] rows, int col, BWbEditor ed) throws Exception
      {
        super.fromEditor(rows, col, ed);
      }

      public BWbEditor toEditor(MgrEditRow[] rows, int col, BWbEditor ed)
      {
        // Field editors are built from the mix-in property list captured in the constructor.
        BWbEditor editor = toFieldEditor(rows, col, ed, props);
        return editor;
      }

      public void save(MgrEditRow row, BValue newVal, Context cx)
      {
          String sysTypeName = "";

          // The base save stores the new mix-in first; only a dynamic device then goes through
          // import and graphic creation.
          super.save(row, newVal, cx);
          BDevice dev = (BDevice)row.getTarget();
          BJciDeviceMixIn omix = (BJciDeviceMixIn) dev.getMixIn(BJciDeviceMixIn.TYPE);
          BJciDeviceMixIn nmix = (BJciDeviceMixIn)newVal;

          importManager.registerForComponentEvents(nmix, 5);

          if (dev instanceof BDynamicDevice) {
            // Yields "" when the device already had points or the parse failed; that value is used
            // as the system type name for graphics.
            sysTypeName = importManager.importLonDevice((BDynamicDevice)dev, nmix);
              nmix.loadSlots();

          String selectedLibName = nmix.getLibGraphicName();

          String selectedSysTypeOverride =  nmix.getSystemTypeOverride();

          HashMap libInfo = importManager.getLibGraphicFileInfo();

          String ResourceFile = nmix.getResourceFile().toString();

          int foundCAF = 0;
          // Any ".caf" after the first character counts: "panel.CAF" gives 1, while a name
          // beginning with ".caf" gives 0 because the test needs an index above 0.
          int strComp = ResourceFile.toLowerCase().indexOf(".caf");

          if (strComp > 0) {
            foundCAF = 1;
          }

          if (libInfo != null) {
            System.out.println("in import manager the graphic info is " + libInfo.toString());
          }

          int sysTypeOverrideFlag = 0;
          if (selectedSysTypeOverride != null  && selectedSysTypeOverride.length() > 0){
              sysTypeOverrideFlag = 1;
          }

          String baseGraphicFileName = null;
          String displayFriendlySysType = null;
          // A null library name also fetches the base graphic name; only the exact text "IGNORE"
          // skips it.
          if (selectedLibName == null || !selectedLibName.equals("IGNORE")) {
              baseGraphicFileName = importManager.getLibGraphicFileName();

              // NC definition config file
              String baseNcDefFileName = nmix.getLibConfigFileName();

          }

          // Links are added and parsing is finished before any graphic file work below.
          importManager.parserAddLinks();

          importManager.doneWithParsing();

          // A new main graphic is made only when requested and no existing file is chosen. With a
          // system type override the library base name is dropped, and a non-null panel name
          // replaces it for the non-CAF call.
          if (nmix.getCreateNewGraphicFile() && nmix.getUseExistingGraphicFile() == BOrd.NULL) {

              if (sysTypeOverrideFlag > 0){
                baseGraphicFileName = null;
              }

              String panelGraphicName = nmix.getWBGraphicFileName();



              if (foundCAF == 0) {
                  if (panelGraphicName != null) {
                    baseGraphicFileName = panelGraphicName;
                  }

                  nmix.addPxFilesToDevice(dev, dev.getName(), "G", sysTypeName ,
                    baseGraphicFileName, dev.getNavOrd());

              }else if (foundCAF > 0) {
                     // For a CAF resource file, the panel name is passed directly with "PCT" and
                     // no extra name.
                     nmix.addPxFilesToDeviceUpdated(dev, dev.getName(), "G", panelGraphicName,
                        dev.getNavOrd(), "PCT", null);
              }

              String panelGraphic2Name = nmix.getWBAssoGraphicFileName2();
              // Second and third graphics are added only when their names are non-empty, with
              // "Graphic2" and "Graphic3" passed as the last argument.
              if (panelGraphic2Name != null && panelGraphic2Name.length()>0 ) {

                  nmix.addPxFilesToDeviceUpdated(dev, dev.getName(), "G", panelGraphic2Name,
                    dev.getNavOrd(), "PCT", "Graphic2");
              }

              String panelGraphic3Name = nmix.getWBAssoGraphicFileName3();
              if (panelGraphic3Name != null && panelGraphic3Name.length()>0) {

                  nmix.addPxFilesToDeviceUpdated(dev, dev.getName(), "G", panelGraphic3Name,
                     dev.getNavOrd(), "PCT", "Graphic3");
              }
          }

          // Mirrors the main graphic branch for the "H" graphic set, with its own file names and
          // "HxGraphic2"/"HxGraphic3" extras.
          if (nmix.getCreateHxGraphicFile() && nmix.getUseExistingHxGraphicFile() == BOrd.NULL) {

              if (sysTypeOverrideFlag > 0){
                baseGraphicFileName = null;
              }

              String hxPanelGraphicName = nmix.getHXGraphicFileName();

              if (foundCAF == 0) {
                  if (hxPanelGraphicName != null) {
                    baseGraphicFileName = hxPanelGraphicName;
                  }

                  nmix.addPxFilesToDevice(dev, dev.getName(), "H", sysTypeName ,
                    baseGraphicFileName, dev.getNavOrd());
              } else if (foundCAF > 0) {
                    nmix.addPxFilesToDeviceUpdated(dev, dev.getName(), "H", hxPanelGraphicName,
                        dev.getNavOrd(), "PCT", null);
                }

              String hxPanelGraphic2Name = nmix.getHXAssoGraphicFileName2();


              if (hxPanelGraphic2Name != null && hxPanelGraphic2Name.length()>0 ) {

                  nmix.addPxFilesToDeviceUpdated(dev, dev.getName(), "H", hxPanelGraphic2Name,
                    dev.getNavOrd(), "PCT", "HxGraphic2");
              }

              String hxPanelGraphic3Name = nmix.getHXAssoGraphicFileName3();

              if (hxPanelGraphic3Name != null && hxPanelGraphic3Name.length()>0 ) {

                  nmix.addPxFilesToDeviceUpdated(dev, dev.getName(), "H", hxPanelGraphic3Name,
                    dev.getNavOrd(), "PCT", "HxGraphic3");
              }

          }

          // A chosen existing file is copied instead; this branch and the creation branch above
          // exclude each other.
          if (nmix.getUseExistingGraphicFile() != BOrd.NULL) {
              nmix.copyCommonPxFile(dev, "G");
          }

          if (nmix.getUseExistingHxGraphicFile() != BOrd.NULL) {
              nmix.copyCommonPxFile(dev, "H");
          }

          // Unused points are cleaned only from graphics created in this save, not from copied
          // ones.
          if ((nmix.getCleanGraphic()) && (nmix.getCreateNewGraphicFile()) && (nmix.getUseExistingGraphicFile() == BOrd.NULL)) {
            importManager.registerForComponentEvents(dev,100);
            nmix.cleanUnusedPointsFromGraphic(dev, dev.getName(), true, "G");
          }

          if ((nmix.getCleanGraphic()) && (nmix.getCreateHxGraphicFile()) && (nmix.getUseExistingHxGraphicFile() == BOrd.NULL)) {
            importManager.registerForComponentEvents(dev,100);
            nmix.cleanUnusedPointsFromGraphic(dev, dev.getName(), true, "H");
          }

          // Runs whenever cleaning is requested, even if neither clean step above ran.
          if (nmix.getCleanGraphic()) {
            nmix.doneWithGraphicClean();
          }
          }

      }

     public BValue load(MgrEditRow row)
      {
          return super.load(row);
      }

      DevMixinColumn(javax.baja.sys.Type t)
    {
      super(t);
      importManager = BJciLonImportManager.this;
      type = t;
      // A default instance of the mix-in type is created only to read its property list for the
      // editors.
      BJciDeviceMixIn mix = (BJciDeviceMixIn)t.getInstance();
      props = mix.getPropertiesArray();
    }
  }// end class DevMixinColumn


}
