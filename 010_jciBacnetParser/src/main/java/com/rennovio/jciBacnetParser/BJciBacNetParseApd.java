/*
 * Imports points from a JCI application file (an XML "apd" file) into a Niagara BACnet device as
 * proxy points. setImportFile parses and checks the XML, and setDeviceInfo and setBacNetDevice
 * supply the network and an optional existing device. startParse then builds a BacNetController,
 * makes sure the tuning policies exist, and reads the application points into appPoints. It links
 * each BACnet object of the network profile to an application point through its present-value key
 * and collects the matched points in pointsToAdd. addPoints names, checks and sorts them and may
 * let the user review them; addProxyPoints then creates a control point with a BACnet proxy
 * extension and facets for each point still marked for adding. All of this works through shared
 * fields, so setImportFile must run before startParse.
 */
package com.rennovio.jciBacnetParser;

import com.rennovio.jciCoreParser.BJciGeneralParseApd;
import com.rennovio.jciCoreParser.imports.CoreMaps;
import com.rennovio.jciCoreParser.ui.BJciImportDialog;
import com.rennovio.jciCoreParser.util.APDFileVersionComparator;
import com.rennovio.jciCoreParser.util.FXAppPoint;
import com.rennovio.jciCoreParser.util.FXBacNetPoint;
import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.LonPointInfo;
import com.rennovio.jciCoreParser.util.LonStructInfo;
import com.rennovio.jciCoreParser.util.PointOrderComparator;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciSupport.BJciMakeTuningPolicies;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BTuningPolicy;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;
import javax.baja.units.UnitDatabase;
import javax.baja.units.UnitException;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BJciBacNetParseApd.
 * parses the apd file and adds the preselected points
 *
 */
public class BJciBacNetParseApd
  extends BJciGeneralParseApd
{
/* ------------------------------------------------------------------------
 * BACNET
 * ------------------------------------------------------------------------
 */
  public static final int OUTPUT = 0;
  /**
   * Direction codes, derived from the point's direction text in determineNiagaraTypeAsString and
   * addProxyPoints. Only "input" or "in", in any case, gives INPUT; every other text, including an
   * empty one, gives OUTPUT.
   */
  public static final int INPUT = 1;

  /**
   * Values compared against UnitsOfMeasure in createFacet. With usUnitsOfMeasure the library's US
   * unit name is used; with any other value the metric one is used.
   */
  public static final int siUnitsOfMeasure = 0;
  public static final int usUnitsOfMeasure = 1;

/* ------------------------------------------------------------------------
 * Properties
 * ------------------------------------------------------------------------
 */
  

  private static final String COMMA = ",";
  /**
   * Separates the "value,name" pairs of the state list that addBacNetPtEnumInfo builds, and
   * createEnumRange splits on it again. COMMA separates the value from the name inside each pair.
   */
  private static final char COLON = ':';

  /**
   * Matched exactly, case included, against the COV and Commandable attribute texts, so "true" in
   * lower case does not count.
   */
  private static final String TRUE_STRING = "True";
  private static final String FALSE_STRING = "False";
  private static final String COMMANDABLE = "Commandable";
  /**
   * The property keys are strings because getProps keys each property by the text of its "Id"
   * attribute, and every lookup in BacNetProps goes through these values.
   */
  private static final String RELIABILITY = String.valueOf(103 );
  private static final String UNITS = String.valueOf( 117 );
  private static final String COVINC = String.valueOf( 22 );
  private static final String PRESENTVALUE =  String.valueOf( 85 );
  private static final String OUTOFSERVICE = String.valueOf( 81 );
  private static final String OBJECTINSTANCENUM = String.valueOf( 75 );
  private static final String OBJECTNAME = String.valueOf( 77 );
  private static final String INACTIVETEXT = String.valueOf( 46 );
  private static final String ACTIVETEXT =  String.valueOf( 4 );
  private static final String POLARITY = String.valueOf( 84 );
  private static final String STATETEXT = String.valueOf( 110 );
  private static final String DESCRIPTION =  String.valueOf( 28 );
  private static final String PRIORITYARRAY =  String.valueOf( 87 );

  /**
   * Used together in the numeric branch of addProxyPoints. When a point's SNVT type is
   * TEMP_DIFF_SNVT_F and its BACnet units code is TEMP_DIFF_BACNET_F, the units code is replaced
   * by TEMP_BACNET_F before it is mapped to Niagara units.
   */
  private final static String TEMP_DIFF_SNVT_F =  "147";
  private final static String TEMP_DIFF_BACNET_F= "120";

  private final static String TEMP_BACNET_F= "64";

   static final String QUESTIONMARK = "?";
  private String sControllerType;


  /**
   * Keyed by the apd "Key" attribute. It holds top-level points and, under "parent.field" keys,
   * the fields of struct points, so fillInNetInfo can find any of them by the present-value key.
   */
  public HashMap appPoints;
  /**
   * Only the points that a BACnet object in the network profile was matched to; addPoints works on
   * this list and nothing else.
   */
  public Array pointsToAdd;
  protected BBacnetDevice bacnetdev;
  protected BBacnetNetwork bacnetnet;
  private String libraryEnumFilePath;


  public BacNetController myController;
  protected String appGroup;
  protected String appName;
  private boolean createDevice;
  /**
   * COV tuning policy, cached after its first creation, so that every COV point of one import
   * shares a single policy.
   */
  private BBacnetTuningPolicy btp;

/* ------------------------------------------------------------------------
 * Constructor
 * ------------------------------------------------------------------------
 */

  public BJciBacNetParseApd() 
  {
    // Defaults are set first. The two info maps are then filled by the inherited populate methods,
    // which createFacet, createEnumRange and getStructContent depend on.
    initDefaults();
    libraryIssues = 0;
    verComp = new APDFileVersionComparator();
    lonstructinfo = new HashMap();
    niagaraptinfo = new HashMap();
    populateLonStructInfo();
    populateNiagaraptInfo();
  } 

  public Type getType() { return TYPE; }
  /* >>>BAJA_GENERATED_CODE_BEGIN<<< */
  static Class bacNetParseApdClass;
  /**
   * The class is resolved once from its array descriptor and cached in bacNetParseApdClass, so the
   * static initializer for the lexicon reuses the same Class.
   */
  public static final Type TYPE = Sys.loadType(bacNetParseApdClass == null ? bacNetParseApdClass = loadClass("[Lcom.rennovio.jciBacnetParser.BJciBacNetParseApd;", false) : bacNetParseApdClass);
  static Lexicon lex;
  /* >>>BAJA_GENERATED_CODE_END<<< */

  static
  {
    /* >>>BAJA_GENERATED_INIT_BEGIN<<< */
    lex = Lexicon.make(bacNetParseApdClass == null ? bacNetParseApdClass = loadClass("[Lcom.rennovio.jciBacnetParser.BJciBacNetParseApd;", false) : bacNetParseApdClass);
    /* >>>BAJA_GENERATED_INIT_END<<< */
  }


  /**
   * The station is found from the BACnet network, so this needs setDeviceInfo to have run first.
   */
  public BObject getStation() {
    return getStation(bacnetnet);
}



  /**
   * Casts, so the device given here must be a BBacnetDevice or a ClassCastException is thrown.
   */
  public void setLocalDevice( BDevice dd)
  {
    this.setBacNetDevice((BBacnetDevice) dd); 
  }

  public void setBacNetDevice(BBacnetDevice device)
  {
    // A device set here is used as it is by startParse. If no device is set, startParse creates a
    // new one.
    bacnetdev = device;
  }


  public BBacnetDevice getBacNetDevice()
  {
    return bacnetdev;
  }

  /**
   * Sets both this class's network field and the inherited localNetwork to the same network.
   * devNumber is not stored.
   */
  public void setDeviceInfo( BBacnetNetwork net, String devname, Integer devNumber )
  {
    System.out.println("in setDeviceInfo for parse bacnet apd"+net+" devNmae "+devname);
    bacnetnet =net;
    localNetwork = net;
    this.devname = devname;
  }

  public int checkForLibraryIssues()
  {
    return libraryIssues;
  }

  public void updateLibraryIssues(int val)
  {
    libraryIssues = val;
  }

  /**
   * Creates the controller and device, then parses the apd file into points.
   */
  public int startParse()
  {
    // Return codes: 0 means success, -1 means the apd file was not accepted by setImportFile or
    // has no BACnet network profile, and -2 means a bad library file (from
    // parseVer4ApdFileFormat).
    int retstatus = 0;
    if (!apdFileOk)
    {
      retstatus = -1; // error on apd file
      return retstatus;
    }
    
    // A new controller is made on every call, so the results of an earlier parse are not carried
    // over.
    myController = new BacNetController();
    myController.setBacNetDeviceName(devname);
    
    myController.setBacNetNetwork(bacnetnet);
    
    // With no device given, the controller creates one and createDevice records that it did.
    if (bacnetdev == null)
    {
      BBacnetDevice dd = myController.createBacNetDevice();
      createDevice = true;
      myController.setBacNetDevice(dd);
    } else {
      myController.setBacNetDevice(bacnetdev);
    }
    
    
    // Policies are only added when a network is known, because they are stored in its
    // tuning-policy map.
    if (bacnetnet !=null)
      setupJCIPolicies( bacnetnet.getTuningPolicies());

    // Recreated here because fillInNetInfo appends to it. A reused parser would otherwise add old
    // points twice.
    pointsToAdd = new Array(FXBacNetPoint.class);
    conditionList = new Array(FXAppPoint.class);

    // Points are parsed only for parse version 1. Any other version returns 0 with nothing added.
    if (parseVersion == 1)
    {
      appPoints = new HashMap();
      retstatus = parseVer4ApdFileFormat();
    }
    return retstatus;
  }



  /**
   *  setupJCIPolices
   * sets up the special bacnet policies for the controller as required...
   */
   public void setupJCIPolicies(BTuningPolicyMap map) {
     // make policies here and check if in map
     BComponent FXPersistedSlow = BJciMakeTuningPolicies.makePolicy( 0);
     // All five policy components are built on every call, but each one is only added to the map
     // when no policy with its lexicon name exists yet. Calling this again therefore never adds a
     // second policy under the same name.
     BComponent FXHwFast = BJciMakeTuningPolicies.makePolicy( 2);
     BComponent FXHwNormal= BJciMakeTuningPolicies.makePolicy( 1);
     BComponent FXNetwork=  BJciMakeTuningPolicies.makePolicy( 3);
     BComponent FXNetworkPeer = BJciMakeTuningPolicies.makePolicy( 4);

     if (findPolicyByName(map, lex.getText("BacnetTuningPolicyName.PersistedSlow")) == null )  {
      map.add(lex.getText("BacnetTuningPolicyName.PersistedSlow"), FXPersistedSlow);

   }
     if (findPolicyByName(map, lex.getText("BacnetTuningPolicyName.HwFast")) == null) {
       map.add(lex.getText("BacnetTuningPolicyName.HwFast"), FXHwFast);
     }

      if (findPolicyByName(map, lex.getText("BacnetTuningPolicyName.HwNormal")) == null) {
       map.add(lex.getText("BacnetTuningPolicyName.HwNormal"), FXHwNormal);
      }
      if (findPolicyByName(map, lex.getText("BacnetTuningPolicyName.Network")) == null) {
       map.add(lex.getText("BacnetTuningPolicyName.Network"), FXNetwork);
      }

      if (findPolicyByName(map, lex.getText("BacnetTuningPolicyName.NetworkPeer")) == null) {
       map.add(lex.getText("BacnetTuningPolicyName.NetworkPeer"), FXNetworkPeer);
      }
}


     /**
      * Loads the map's slots, then each policy's slots, before reading names. Returns the first
      * policy whose name matches exactly, or null if none matches or the map is empty.
      */
     public BTuningPolicy findPolicyByName(BTuningPolicyMap map, String name ) {
       BTuningPolicy tpol = null;
       int i = 0;
       BTuningPolicy holdPols = null;
       map.loadSlots();
       BTuningPolicy[] pols = map.getPolicies();
       for (i = 0; i < pols.length; i++) {
         if (pols[i] instanceof BTuningPolicy) {
           holdPols = (BTuningPolicy) pols[i];
           holdPols.loadSlots();
           if (holdPols.getName().equals(name))
             return holdPols;
 }
 }
       return tpol;
 }

  public String getControllerType()
  {
    return sControllerType;
  }

  /**
   * setImportFile
   *
   * @return boolean true - if the apd file could not be set up for import
   *                 false - if the apd file is ok
   */
  public boolean setImportFile(String fullPathFile)
  {
    // The return value is the opposite of apdFileOk: true means the file cannot be imported. Any
    // exception while parsing is logged and counts as a failure.
    boolean retval;
    this.fullPathFileName = fullPathFile;
    
    File file = new File(fullPathFile);
    String dirString = file.getParent();
    
    try
    {
      this.xparAPDFile = XParser.make(new File(fullPathFile));
      apdRoot = xparAPDFile.parse();
      // verify the file
      apdFileOk = verifyConfigFile();
      // verifyConfigFile is expected to set parseVersion. A version of 0 means no format was
      // recognized, so the file is rejected even if it was verified.
      if (parseVersion == 0)
        apdFileOk = false;
    } catch (Exception e)
    {
      System.out.println("exception on make of xparser for " + fullPathFile);
      logError(lex.getText("parseAPD.badAPDFile") + " " + fullPathFile);
      e.printStackTrace();
      apdFileOk = false;
    }
    retval = !apdFileOk;
    return retval;
  }
  
  private final int determineUnitsOfMeasure()
  {
    return systemOfUnits;
  }

  public int parseVer4ApdFileFormat()
  {
    // Reset here as well as in startParse, so a direct call also starts with an empty map.
    appPoints = new HashMap();
    int retstatus = 0;

    // The library is accepted when it verifies or when no library path was given. The graphic
    // files and the app group are only taken from it when useSysLibFile is set. Any other case is
    // logged and returns -2 before any point is read.
    if (verifySysLibFile() || sysLibFilePath.length() == 0)
    {
      if (useSysLibFile)
      {
        setGraphicFilesFromLibrary();
        setAppGroupFromLibrary();
      }
    } else
    {
      // log error on reading library file
      logError(lex.getText("parseAPD.badLibraryFile"));
      return -2;
    }

    // getFXAppPoints fills appPoints and pointsToAdd. When it reports no BACnet profile nothing is
    // added and -1 is returned; otherwise all points are added and the controller is told that
    // parsing is complete.
    if (getFXAppPoints())
    {
      UnitsOfMeasure = determineUnitsOfMeasure();


      addPoints();
      myController.parseComplete();
    } else
      retstatus = -1;
    return retstatus;
  }

public void addLinks()
{
// Does nothing; this parser creates no links.
return;
}

  public void addPoints()
  {

    Object[] ptArray;
    FXBacNetPoint pt;
    // size is taken from pointsToAdd once, and both ptArray and the final loop use it, so the list
    // must not change during this method.
    int size = (int) pointsToAdd.size();

    boolean checkPoint = true;
    ptArray = new Object[size];
    PointOrderComparator sortPts = new PointOrderComparator();
    for (int i = 0; i < size; i++)
    {
      pt = (FXBacNetPoint) pointsToAdd.get(i);
      // Without a library, checkPoint is still true, so every point is marked for adding.
      if (useSysLibFile)
        checkPoint = checkPointWithLibraryRetry( pt); 
      else pt.setValidAdd(checkPoint);
      // Without a system library the display name is the BACnet description, else the object name. If
      // both are empty the apd name is kept. It is given before the review, so a name given there stands.
      if (!useSysLibFile) // then get a display name from the description if it exists
      {
        String inputpointName = (String) pt.BacNetProps.get(DESCRIPTION);
        if (inputpointName!=null &&  inputpointName.length()>0)
          pt.currentname = inputpointName;
        else
        {
          inputpointName = (String) pt.BacNetProps.get(OBJECTNAME);
          if (inputpointName!=null && inputpointName.length() >0)
            pt.currentname = inputpointName;
        }
      }
      ptArray[i] = pt;
    }

    // Sorted before any review, so the dialog rows, updatePointArray and the final adding loop all
    // see the same order.
    Arrays.sort(ptArray, sortPts);

    // The review dialog needs a shell and the review option turned on; otherwise the points are
    // added unchanged.
    if ((shell !=null) ) 
    {
    if (BJCIOptions.make().getReviewPointsOnImport())
    {
      System.out.println("review points is true");
      constructImportPointRows(ptArray);
        System.out.println("number of import points is "+importPointrows.size());
      BJciImportDialog dialog = new BJciImportDialog(shell, lex.getText("JciImportManager.reveiwPoints")+
                                                     devname, true );


      dialog.setParser(this);
      System.out.println("before do dialog testing is "+testing);
      dialog.setBoundsCenteredOnScreen( );
      dialog.open();
       System.out.println("after do dialog testing is "+testing+" and dialog result is "+dialog.dialogResult);
      // process the dialog results
      if (dialog.dialogResult == 1)
      {
        System.out.println("dialog result is ok");
        updatedPoints = dialog.getUpdatedPoints();
        System.out.println("length of updated points is "+updatedPoints.size()+" first point is "+((JciImportPoint)updatedPoints.get(0)).toString());
        ptArray = updatePointArray(ptArray);
      }
    } else
      System.out.println("review points false");
    }

    // add the proxy points for all points that are valid to add

    for (int i = 0; i < size; i++)
    {
      // Points that the library check or the user turned off are skipped here, and no proxy is
      // created for them.
      pt = (FXBacNetPoint) ptArray[i];
      if (pt.getValidAdd())
        addProxyPoints(pt);
    }

  }

  /**
   * Appends one row per point, in array order. The list is not cleared here, so a caller that
   * rebuilds it must clear it first, as updatePointArray does.
   */
  private final void constructImportPointRows(Object[] ptArray)
  {
   FXBacNetPoint pt;
   String typeAsString;
   JciImportPoint importPt;
   boolean validAdd;
   for (int i=0; i< ptArray.length; i++)
   {
     pt =(FXBacNetPoint)ptArray[i];
   validAdd = pt.getValidAdd();
   typeAsString = determineNiagaraTypeAsString(pt);
      // The type text is split into its type part and its read/write part for the row.
      importPt = new JciImportPoint(pt.currentname,onlyTypePart(typeAsString), onlyRWPart(typeAsString),  validAdd);
      importPointrows.add(importPt);
   }
   testing = "did rows";
 }


  /**
   * Gives the type shown in the review rows; it must agree with determineNiagaraPointType. Object
   * types 0-2 map to Numeric, 3-5 to Boolean, and 13, 14 and 19 to Enum. An input direction gives
   * the writable form and any other direction the plain point. Every other object type is shown as
   * BooleanPoint. For example, object id "3" with direction "IN" gives "BooleanWritable".
   */
  protected String determineNiagaraTypeAsString(FXBacNetPoint pt)
  {
    // objectid must be numeric; it is only set in fillInNetInfo from the object's Id attribute.
    int objectIdAsInt = Integer.parseInt(pt.objectid);
    String rwPart;
    int iodir = OUTPUT;
    if (pt.currentDirection.toLowerCase().equals("input") ||
        pt.currentDirection.toLowerCase().equals("in"))
        iodir = INPUT;
    switch (objectIdAsInt)
    {
      case 0: // analog input
      case 1:
      case 2:
        rwPart = "NumericPoint";
        if (iodir != OUTPUT)
          rwPart = "NumericWritable";
        break;
      case 3:
      case 4:
      case 5:
        rwPart = "BooleanPoint";
        if (iodir != OUTPUT)
          rwPart = "BooleanWritable";
        break;
      case 13:
      case 14:
      case 19:
        rwPart = "EnumPoint";
        if (iodir != OUTPUT)
          rwPart = "EnumWritable";
        break;
      default:
        rwPart = "BooleanPoint";
        break;
    }
    return rwPart;
  }
  
  private final Object[] updatePointArray(Object[] ptArray)
{
  FXBacNetPoint pt;
  JciImportPoint newPt;
  JciImportPoint oldPt;
  // The rows are rebuilt from the current array so that row i and ptArray[i] describe the same
  // point. The method matches rows to the dialog's updated list by position, so that list must
  // have at least as many entries, in the same order.
  importPointrows.clear();
  
  System.out.println("importPointrows length is "+importPointrows.size());
  constructImportPointRows(ptArray);
  
 for (int i=0; i< importPointrows.size(); i++)
  {
    oldPt = ((JciImportPoint)importPointrows.get(i));
    newPt = (JciImportPoint)updatedPoints.get(i);
    // Only rows that the user changed are passed on to modifyPointInPointsToAdd.
    if(!oldPt.equals(newPt))
    {
      System.out.println("comparing initial pt "+oldPt.toString()+" to updated point "+newPt.toString());
      pt = (FXBacNetPoint) ptArray[i];
      System.out.println("orig point is "+pt.toString());
      ptArray[i] = modifyPointInPointsToAdd(newPt, pt);
      System.out.println("updated point is "+((FXBacNetPoint) ptArray[i]).toString());
    }
  }
  return ptArray;
}
  
/**
 * Changes the given point in place and returns it. A type that differs in type or in read/write
 * part from the derived one is stored in updatedPointType, and addProxyPoints then builds the
 * point from that text instead of from the object type.
 */
private final FXBacNetPoint modifyPointInPointsToAdd(JciImportPoint newPt, FXBacNetPoint pt)
{

  FXBacNetPoint modPt = pt;
  String ptname = newPt.name;
  String type = newPt.niagaraPointType;
  boolean add = newPt.importEnabled;
  boolean readOnly = newPt.readOnly;
  if (!ptname.equals(pt.currentname))
    modPt.currentname = ptname;
  
  String ptType = determineNiagaraTypeAsString(pt);
  if (!onlyTypePart(ptType).equalsIgnoreCase(type) || onlyRWPart(ptType) != readOnly)
    modPt.updatedPointType = type;
  if (pt.isReadonly() == newPt.readOnly)
    modPt.updatedReadOnly = false;
  else 
  {
    modPt.updatedReadOnly = true;
    modPt.setReadonly(readOnly);
  }
  
  modPt.updatedReadOnly = readOnly;
  modPt.validAdd = add;
  return modPt;
}

  /**
   * getFXAppPoints
   *
   * reads the application points and the BACnet network profile from the apd file
   *
   * @return boolean - true if a BACnet network profile was found
   */
  private final boolean getFXAppPoints()
  {
    XElem elem;
    XElem netProfile = null;
    // Application points are read first, so that appPoints is complete before fillInNetInfo links
    // the BACnet objects to it.
    elem = apdRoot.elem("Profile");
    XElem appObjGroup = apdRoot.elem("ApplicationProfile");
    // When there is no NetworkProfiles element, netProfile stays null and fillInNetInfo logs that
    // the file is not a BACnet file.
    if (apdRoot.elem("NetworkProfiles") !=null)
        netProfile = apdRoot.elem("NetworkProfiles").elem("BACnetProfile");
    int gnum =   appObjGroup.elems().length;

    // Every child of ApplicationProfile is treated as one application point, whatever its element
    // name.
    for ( int ii = 0; ii < gnum; ii++)
    {
        elem = appObjGroup.elems()[ii];
        processXMLPoint(elem);
    }
    return fillInNetInfo(netProfile);
  }

  private final void processXMLPoint(XElem elem)
  {
      String name,value = "",type,direction, key;
      FXBacNetPoint currentPt;
      String  permanentValue;
      int permValue = 0;
      
      name = elem.get("Name" );
      type = elem.get("Type" );
      direction =  elem.get("Direction");
      // A missing Permanent attribute gives null rather than an exception, because a default is
      // passed.
      key =  elem.get("Key");       permanentValue = elem.get("Permanent" , null);
      XElem extInfo = elem.elem("ExtendedInfo");
      XElem tpo = null;
      if (extInfo !=null)
        tpo = extInfo.elem("TypeOverride");
      // The Value attribute is read only when Permanent is present and not empty. It is kept on
      // the point only when Permanent parses to 1. A value that is not numeric throws
      // NumberFormatException.
      if (permanentValue !=null && permanentValue.length() != 0 )
      {
       value= elem.get("Value");
       permValue = Integer.parseInt(permanentValue);
      }
      
      currentPt = new FXBacNetPoint(name, type, direction, key);
       if ( permValue == 1) // permanent - keep the value on the point
        {
           currentPt.value =  value;
        }

        // check to see if struct or not...
        LonStructInfo lonStructInfo = determineIsStruct( type);
        if (lonStructInfo != null)
        {
          currentPt.isStruct = true;
          getStructContent(lonStructInfo, currentPt, tpo);
        } else
          if (tpo != null) // get enum type info and add to point
            addEnumTypeInfo(currentPt, tpo);

        // A later element with the same Key replaces the earlier one.
        appPoints.put(key,currentPt); // save for filling in net info

  }

  private final boolean fillInNetInfo(XElem netProfile)
  {
  boolean retVal = true;
  XElem bacObjs;
  if (netProfile != null)
  {
    bacObjs = netProfile.elem("Objs");
    // Assumes the profile has an Objs element; only its children named "Obj" are used.
    XElem[] ptList = bacObjs.elems();

    for (int i=0; i<ptList.length; i++)
    {
      if (ptList[i].name().equals("Obj"))
      {
        XElem Obj = ptList[i];
        HashMap props = getProps(Obj);
        FXBacNetPoint pt = null;
        String presentValue;
        try
        {
          // The present-value property holds the application point key (see getProps). If no point
          // has that key, pt stays null; setting objectid on null throws, the exception is caught,
          // and the object is skipped.
          presentValue = (String) props.get(PRESENTVALUE);
          pt = (FXBacNetPoint) appPoints.get(presentValue);
          pt.objectid = Obj.get("Id");
        } catch (Exception e)
        {
        }
        if (pt != null)
        {
          // The object's properties become the point's BacNetProps, and the point is stored again
          // under its own key and queued for adding. An object linked to the same key twice queues
          // the point twice.
          pt.BacNetProps = props;
          appPoints.put(pt.pointKey,pt);
          pointsToAdd.add(pt);
        }
      }
    }
  } else {
    retVal = false;
         logError(lex.getText("parseAPD.notABacnetFile"));
      System.out.println("no network profile, cannot add points");
    }
    return retVal;
}

  private final HashMap getProps(XElem props)
  {
    HashMap hMap = new HashMap();
    // Each property is keyed by its Id text, and a later property with the same Id replaces the
    // earlier one.
    XElem[] objprops = props.elem("Props").elems();
    String value;
    for (int i = 0; i < objprops.length; i++)
    {
       XElem bacProp = objprops[i];
       String propId = bacProp.get("Id");
       try {
         // The present value carries the FXItmKey attribute, which links the object to its
         // application point, instead of a Value. Its Commandable attribute, or null if it cannot
         // be read, is stored under PRIORITYARRAY for addProxyPoints.
         if (propId.equals(PRESENTVALUE)  )
         {
           value = bacProp.get("FXItmKey");
           String commandable;
           try {
             commandable = bacProp.get(COMMANDABLE);
           } catch (Exception e)
           {
             commandable = null;
           }
           hMap.put(PRIORITYARRAY,commandable);
         }
         else
           if (propId.equals(STATETEXT))
             value = addBacNetPtEnumInfo(bacProp);
           else if (propId.equals(COVINC))
           {
             // For this property the AppOverride attribute is stored, and addProxyPoints compares
             // it with "True" to decide whether the point uses COV.
             value =  bacProp.get("AppOverride");
           }
           else value = bacProp.get("Value");
         // An exception while reading a property drops only that property; the rest are still
         // stored.
         hMap.put(propId , value);
        } catch (Exception e)
        {
       }
    }
    return hMap;
  }

  /**
   * addProxyPoints
   * creates the proxy point for an apd point and adds it to the device
   */
  public void addProxyPoints( FXBacNetPoint pt)
  {
  BBacnetPointDeviceExt ptDevExt = myController.getBacNetDevice().getPoints();
  //Note :: Not handling a state text for numeric points
  BBacnetProxyExt bProxyExt =null ;
  BControlPoint point = null;
  String ptType = null;
  BFacets facets = null;
  BEnumRange range;

  // No object id means the point was never linked to a BACnet object, so no proxy can be made.
  if (pt.objectid == null)
    return;
  int objectIdAsInt = Integer.parseInt(pt.objectid);
  // The BACnet object id is made from the object type in objectid and the instance number
  // property. Either one not being numeric throws NumberFormatException.
  BBacnetObjectIdentifier objectId = BBacnetObjectIdentifier.make((int) objectIdAsInt, Integer.parseInt((String) pt.BacNetProps.get(OBJECTINSTANCENUM)));
  String niagaraPointType;
  boolean isReadOnly = pt.updatedReadOnly;
  boolean updateType = (pt.updatedPointType != null ? true : false);
  int iodirinput;
  // get type of control point to create
  iodirinput = (pt.currentDirection.toLowerCase().equals("input") ||
                pt.currentDirection.toLowerCase().equals("in") 
                ? INPUT : OUTPUT);

      // Without a change from the review, the point type comes from the object type and direction.
      // Otherwise it comes from the user's type text and read-only flag. A null result, such as
      // for an unmapped object type, ends the method without adding anything.
      if (!updateType)
        point = determineNiagaraPointType(objectIdAsInt, iodirinput);
    else
        point = determineNiagaraTypeFromString( pt.getUpdatedPointType(), pt.readonly);
      
      if (point == null)
        return;
      niagaraPointType = point.getType().getTypeName();

  ptType = trimNiagaraType(niagaraPointType);

  if ( !updateType)
  {
    switch(objectIdAsInt)
    {
      case 0:  // analog input
      case 1:
      case 2:
      bProxyExt = new BBacnetNumericProxyExt();
      bProxyExt.setObjectId(objectId);
      String ptUnits = (String) pt.BacNetProps.get(UNITS);
      // A unit override from the library takes priority, but only when library info exists for the
      // point's SNVT type. Otherwise the BACnet units code is mapped to Niagara units with
      // precision 1. With neither, the point keeps its default facets.
      if ( pt.getUnitOverride() != null && niagaraptinfo.get( (new Integer(pt.currentSNVTTYPE) )) != null)
      {
        facets = createFacet( (LonPointInfo)niagaraptinfo.get( (new Integer(pt.currentSNVTTYPE) ))
                                , pt, pt.getUnitOverride().getUsUnits(), pt.getUnitOverride().getMetricUnits());
        point.setFacets(facets);
      } else if (ptUnits != null)
      {
        if ((pt.currentSNVTTYPE.equals(TEMP_DIFF_SNVT_F))
             && ptUnits.equals(TEMP_DIFF_BACNET_F))
           ptUnits=TEMP_BACNET_F;
        facets = BFacets.makeNumeric( BBacnetEngineeringUnits.getNiagaraUnits(Integer.parseInt(ptUnits)) ,1);
        point.setFacets(facets);
      }
      // put cov points on the cov tuning policy
      String temp = (String) pt.BacNetProps.get(COVINC);
      // The COV policy is created at most once per parser and cached in btp. If the controller
      // created it, the proxy refers to it by the fixed name "AutoGenCOVPolicy"; otherwise it uses
      // the returned policy's name.
      if (temp != null && temp.equals(TRUE_STRING))
      {
        pt.hasCOV = true;
        myController.setHasCOVPoints(true);
        if (btp == null)
          btp = myController.updateDeviceForCOV("AutoGenCOVPolicy");
        if (btp != null)
        {
          if (myController.getCreatedTuningPolicy())
            bProxyExt.setTuningPolicyName("AutoGenCOVPolicy");
          else bProxyExt.setTuningPolicyName(btp.getName());
        }
      }
      break;
      case 3:
      case 4:
      case 5:
      bProxyExt = new BBacnetBooleanProxyExt();
      bProxyExt.setObjectId(objectId);
      String inactiveText = (String) pt.BacNetProps.get(INACTIVETEXT);
      String activeText = (String) pt.BacNetProps.get(ACTIVETEXT);
      // Boolean facets are set only when both texts are present; if either one is missing, the
      // point keeps its default facets.
      if (inactiveText != null && activeText != null )
      {
        facets = BFacets.makeBoolean(activeText,inactiveText);
        point.setFacets(facets);
      }
      break;
      case 13:
      case 14:
      case 19:
      bProxyExt = new BBacnetEnumProxyExt();
      bProxyExt.setObjectId(objectId);
      // Enum facets need library info for the SNVT type. If there is none, or no range can be
      // built, the point keeps its default facets.
      LonPointInfo lonpi = (LonPointInfo)niagaraptinfo.get( (new Integer(pt.currentSNVTTYPE)));
      if ( lonpi != null)
      {
        range = createEnumRange(pt, lonpi);
        if (range != null)
        {
          facets = BFacets.makeEnum(range);
          point.setFacets(facets);
        }
      }
      break;
    }
    } else // update the type based on the user modified value for the point
    {
      // For a type changed by the user, only the proxy extension is chosen, pointed at the present
      // value property; no facets or COV setup are applied in this branch.
      String modifiedType = pt.updatedPointType;
      if (modifiedType.equalsIgnoreCase("Numeric"))
      {
         bProxyExt = new BBacnetNumericProxyExt();
         bProxyExt.setObjectId(objectId);
         bProxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.presentValue));
       } else if (modifiedType.equalsIgnoreCase("Boolean"))
       {
         bProxyExt = new BBacnetBooleanProxyExt();
         bProxyExt.setObjectId(objectId);
         bProxyExt.setPropertyId(BDynamicEnum.make(85)); // present value property
       } else if (modifiedType.equalsIgnoreCase("Enum"))
       {
         bProxyExt = new BBacnetEnumProxyExt();
         bProxyExt.setObjectId(objectId);
         bProxyExt.setPropertyId(BDynamicEnum.make(85)); // present value property
       }
    }

    if (point != null)
    {
     // The action menu gets the facets from this call, which stay null when none were made.
     if (updateActionMenu)
        myController.setUpActionMenu( point, niagaraPointType, facets);

    // The proxy's device facets always copy the point's facets. Prioritized present value is set
    // only when the Commandable text was recorded, and it is true only when that text is exactly
    // "True".
    String pArray = (String) pt.BacNetProps.get(PRIORITYARRAY);
    if (pArray != null)
    {
      bProxyExt.setDeviceFacets(point.getFacets());
      bProxyExt.setPrioritizedPresentValue( pArray.equals(TRUE_STRING));
    }
    else
      bProxyExt.setDeviceFacets(point.getFacets());
      
      point.setProxyExt((BAbstractProxyExt)bProxyExt);
      addExtensions(point, pt, ptType, pt.currentname);
      try {
       // The escaped display name becomes the slot name. Any failure to add the point is only
       // printed, so the import goes on with the next point.
       ptDevExt.add(SlotPath.escape(pt.currentname), point);
      } catch (Exception e)
      {
        System.out.println("error adding point "+pt);
      }
    }
  }

  /**
   * Object types 0-2 give numeric, 3-5 boolean, and 13, 14 and 19 enum points. OUTPUT gives the
   * plain point and any other direction the writable form. Any other object type returns null.
   */
  protected BControlPoint determineNiagaraPointType(int objectIdAsInt, int iodir)
{
  BControlPoint point;
  point = null;
    switch(objectIdAsInt)
    {
      case 0:  // analog input
      case 1:
      case 2:
      if (iodir == OUTPUT)
         point = new BNumericPoint();
       else point = new BNumericWritable();
      break;
      case 3:
      case 4:
      case 5:
      if (iodir == OUTPUT)
         point = new BBooleanPoint();
       else point = new BBooleanWritable();
      break;
      case 13:
      case 14:
      case 19:
      if (iodir == OUTPUT)
         point = new BEnumPoint();
       else point = new BEnumWritable();
      break;
    }
  return point;
}

  /**
   * createFacet
   *
   * builds the facets for a point from its library point info
   *
   * @return returnVal - never null, a boolean facet by default
   */
  private final BFacets createFacet(LonPointInfo lonpi, FXBacNetPoint pt, String usUnits, String siUnits  )
  {
    BFacets returnVal = null;
    BEnumRange range;

  // The library's type code picks the facet kind: 0 gives an enum range, 1 gives a units facet in
  // the current system of units, and 2 gives boolean texts with entry 1 as the true text and entry
  // 0 as the false text.
  if (lonpi.getNiagaraType() == 0) // enum
    {
      range = createEnumRange(pt, lonpi);
      if (range !=null)
        returnVal = BFacets.makeEnum(range);
    } else if (lonpi.getNiagaraType() == 1) // numeric
  {
    if ( UnitsOfMeasure == usUnitsOfMeasure)
      returnVal = createUnitsFacet(usUnits);
    else returnVal = createUnitsFacet(siUnits);

  } else if (lonpi.getNiagaraType() == 2) // boolean
  {
    if (lonpi.getEnumString().length>1)
      returnVal = BFacets.makeBoolean(lonpi.getEnumString()[1],lonpi.getEnumString()[0]);
  }

  // Any case that produced nothing, such as an unknown type code, fewer than two boolean texts or
  // an unmapped unit, falls back to default boolean facets.
  if (returnVal == null)
  {
      returnVal = BFacets.makeBoolean();
  }
  return returnVal;
}

  private final BFacets createUnitsFacet(String jciUnits)
  {
    BFacets returnVal = null;
    String tempVal = null;
    if (jciUnits !=null)
    {
      // The JCI unit name is looked up in lower case, so the lookup ignores case; an unknown or
      // null name leaves the result null.
      tempVal = (String) CoreMaps.JCI_TO_NIAGARA_UNITS_HASH_MAP.get( jciUnits.toLowerCase());
    }
    if (tempVal !=null && tempVal.length()> 0)
    {
      BUnit unit = null;
      UnitDatabase db = UnitDatabase.getDefault();
      // A mapped name that the unit database does not know becomes a new unit with that name and a
      // dimension of all zero exponents, so a facet is still produced.
      try {
        unit = BUnit.getUnit(tempVal);
      } catch (UnitException e )
      {
        unit = BUnit.make(tempVal, tempVal, BDimension.make(0, 0, 0, 0, 0, 0, 0) );
      }

      returnVal =  BFacets.make(BFacets.UNITS, unit);
    }
    return returnVal;
  }

  /**
   * Encodes the State children as "value,name" pairs joined by COLON, with each name made friendly
   * and slot-escaped, for example "0,Off:1,On". No States element, or one with no State children,
   * gives an empty string.
   */
  protected String addBacNetPtEnumInfo(XElem ptElem)
  {
    XElem statesElem;
    int enumValue;
    String state;
    String stateList = "";
    statesElem = ptElem.elem("States");
    if (statesElem != null) // found enum type info
    {
      XElem[] stateElems = statesElem.elems("State");
      XElem stateElem;
      if (stateElems.length > 0)
      {
        // found valid enum values on state
        for (int j=0; j< stateElems.length; j++)
        {
          stateElem = stateElems[j];
          if (stateElem != null)
          {
            state = stateElem.get("Name");
            enumValue = stateElem.geti("Value");
            if (j == 0)
              stateList += Integer.toString(enumValue) +
                        COMMA + SlotPath.escape(TextUtil.toFriendly(state));
            else
              stateList += COLON + Integer.toString(enumValue) +
              COMMA +    SlotPath.escape(TextUtil.toFriendly(state));
          }
        }
        return stateList;
      }
    }
  return stateList;
}

  /**
   * get Struct Content and add it to the point and to the app points
   *
   * @param lonStructInfo
   * @param currentPt
   */
  private final void getStructContent(LonStructInfo lonStructInfo, FXBacNetPoint currentPt, XElem typeOverrideElem)
  {
    FXBacNetPoint currentFieldPt;
    XElem[] fieldElems = null;
    XElem fieldElem,fieldsElem;
    String structType = "Struct";
    String dir = currentPt.currentDirection;
    String ptKey,fieldSnvtType;
    boolean hasTypeOverrideField = false;

      String[] fieldNames = lonStructInfo.libFieldNames; // first level of fields only
      int[] fieldTypes = lonStructInfo.fieldSnvtTypes;

      // Per-field overrides apply only when the override's Type is "Struct" and it has at least
      // one Field element.
      if ( (typeOverrideElem !=null)  &&  (structType.equals(typeOverrideElem.get("Type")))) // override
        {
          hasTypeOverrideField = true;
          fieldsElem = typeOverrideElem.elem("Fields");
          if (fieldsElem !=null)
            {
              fieldElems = fieldsElem.elems("Field" );
              if (fieldElems.length<=0)
                hasTypeOverrideField = false;
            } else hasTypeOverrideField = false;
        }
      int cnt = 0;
      int xcnt = 0;
      for (int i=0; i< fieldNames.length; i++)
      {
        // Field keys and names extend the parent's with a dot and the field name; for example, key
        // "K" and field "value" give "K.value".
        ptKey =  currentPt.pointKey +'.' + fieldNames[i];
        fieldSnvtType =  (new Integer( fieldTypes[i])).toString();
        currentFieldPt = new FXBacNetPoint(
            currentPt.currentname + '.' + fieldNames[i], fieldSnvtType,
            dir, ptKey);
        if (hasTypeOverrideField)
          {
             // The lookup name is everything after the first dot of the key, so nested fields are
             // matched by their path below the top-level point. For example, "K.a.b" is looked up
             // as "a.b", ignoring case.
             int index = findFieldInElemArray(fieldElems, ptKey.substring(ptKey.indexOf(46)+1));
             if (index>=0)
             {
               fieldElem = fieldElems[index];
               if (fieldElem !=null)
               {
                 addEnumTypeInfo(currentFieldPt, fieldElem);
                 xcnt++;
              }
            }
          }
        // A field that is itself a struct is expanded recursively with the same override element,
        // so overrides for deeper fields are found by their longer path.
        lonStructInfo = determineIsStruct(fieldSnvtType);
        if (lonStructInfo !=null)
        {
          getStructContent(lonStructInfo, currentFieldPt, typeOverrideElem); // fill in remaining fields
        }
        currentPt.structFields.put( fieldNames[i],currentFieldPt);
        // Fields are stored both in the parent's structFields and in appPoints, so a BACnet object
        // can be linked to a single field by its key.
        appPoints.put(ptKey, currentFieldPt);
        cnt++;
     }
  }

  private final int findFieldInElemArray(XElem[] fieldArray, String fieldName)
  {
    int index = -1;
    int i=0;
    XElem elem;
    if (fieldArray !=null)
    {

      for (i=0; i< fieldArray.length; i++)
      {
        elem = fieldArray[i];
        // Compared in lower case. Returns the first match, or -1 when the array is null or no name
        // matches.
        if (fieldName.toLowerCase().equals( elem.get("Name").toLowerCase()) )
        {
          index = i;
          break;
        }
      }
    }
    return index;
}

  private final BEnumRange createEnumRange(FXBacNetPoint pt, LonPointInfo lonpi)
  {
    BEnumRange range = null;
    String[] enumStrings;
    String niagaraTypeName = null;
    String stateList;
    String enumString;
    if (lonpi !=null)
    {
      // Only library entries with type code 0 produce a range; for any other code, null is
      // returned.
      if (lonpi.getNiagaraType() == 0) // enum
      {
        niagaraTypeName = lonpi.getName();
        stateList = (String) pt.BacNetProps.get(STATETEXT);
        // The BACnet state text comes first. For example, "0,Off:1,On" is split into ordinals
        // [0,1] and tags ["Off","On"]. The ordinals are then renumbered to [1,2], and a failure in
        // building the range returns null.
        if (stateList != null && stateList.length() >0) // from the enumPoint...
        {
          enumStrings = TextUtil.splitAndTrim(stateList, COLON);
          String[] tempStrings = new String[enumStrings.length];
          int[] ordinals = new int[enumStrings.length];
          for (int i=0; i<enumStrings.length;i++)
          {
            enumString = enumStrings[i];
            if (enumString != null)
            {
              int comma = enumString.indexOf(COMMA);
              ordinals[i] = Integer.parseInt(enumString.substring(0,comma));
              tempStrings[i] = enumString.substring(comma+1);
            }
          }
          try {
            range = BEnumRange.make( updateOrdinalsForBacnet(ordinals),  tempStrings);
          } catch (Exception e)
          {
            System.out.println("exception when created enum range for point "+pt.currentname);
            return range;
          }
        } else // value in string index - can this happen??
          if (pt.enumOrdinals != null && pt.enumStrings != null)
        {
          try {
            range = BEnumRange.make( updateOrdinalsForBacnet(pt.enumOrdinals) , pt.enumStrings);
            } catch (Exception e)
            {
              System.out.println("exception when created enum range for point "+pt.currentname);
            }
        }
        // When neither the state text nor the point's own lists gave a range, the library name is
        // looked up in the Niagara enum map. A range from that map starting at 0 is renumbered
        // from 1 and keeps its tags in the same order. Names missing from the map use the
        // library's own ordinals and strings, also renumbered.
        if (range == null)
        {
          Type enumType = (Type)CoreMaps.FX_NIAGARA_ENUM_HASH_MAP.get(niagaraTypeName.toLowerCase());
          if (enumType !=null)
          {
            range = BEnumRange.make( enumType);
            int[] niagOrdinals = range.getOrdinals();
            if (niagOrdinals[0] == 0)
            {
              int[] bacnetOrdinals =  updateOrdinalsForBacnet(niagOrdinals);
              String[] bacnetTags= new String[niagOrdinals.length];
              for ( int i=0; i< bacnetTags.length;i++)
                bacnetTags[i] = range.getTag(niagOrdinals[i]);
              range = BEnumRange.make(bacnetOrdinals, bacnetTags);
            }
          }
          else // probably a custom type 
            range = BEnumRange.make(  updateOrdinalsForBacnet(lonpi.getEnumOrdinals()), lonpi.getEnumString());
        }
      }
    }
    return range;
  }
  
  /**
   * Ignores the incoming values and uses only their count: the result is 1 to n in order, so
   * [0,1,2] gives [1,2,3] and [5,9] gives [1,2].
   */
  int [] updateOrdinalsForBacnet(int[] origOrdinals)
{
  int[] returnOrdinals = new int[origOrdinals.length];
  for (int i=0;i< origOrdinals.length; i++)
  {
  returnOrdinals[i] = i+1;
  
  }
    return returnOrdinals;
  }

  //====================================================
  // Helper to support dependency baja loading
  //====================================================

  static Class loadClass(String className, boolean array)
  {
    try
    {
      // The name is an array descriptor, so with array false the component type, the class
      // itself, is returned. A missing class becomes NoClassDefFoundError.
      Class c = Class.forName(className);
      if (!array) c = c.getComponentType();
      return c;
    }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }


  //====================================================

  

/***************************************************************************************
  *
  *
  * Local Methods
  *
  */

  private final void initDefaults()
  {
    // Also run by the constructor before any parse, so the first COV point always creates a policy
    // and no device is marked as created yet.
    sControllerType = "FX";
    appGroup = "";
    appName = "";
    createDevice = false;
    btp = null;
  }
}
