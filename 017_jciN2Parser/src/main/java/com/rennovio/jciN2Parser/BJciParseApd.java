/*
 * Imports an FX application profile, an APD XML file, into a Niagara N2 device as control points
 * with N2 proxy extensions. setImportFile must run first: it parses the file, checks that it
 * describes an FX device and sets parseVersion from the tool version, and startParse refuses to
 * run if that failed. startParse builds a Controller around the target device and collects
 * FXN2Point records, from the NVs and CPs sections for 3.x files or from ApplicationProfile plus
 * the N2Profile regions for 4.x files, expanding struct SNVTs into field points.
 * addValidPointsToDevice validates and sorts pointsToAdd, optionally lets the user edit them in a
 * review dialog, then gives each point a type name, facets and a proxy extension and adds it to
 * the device. The point lists, appPoints and the open XML parsers are shared state that startParse
 * clears or closes when it ends.
 */
package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciGeneralParseApd;
import com.rennovio.jciCoreParser.imports.CoreMaps;
import com.rennovio.jciCoreParser.ui.BJciImportDialog;
import com.rennovio.jciCoreParser.util.APDFileVersionComparator;
import com.rennovio.jciCoreParser.util.FXAppPoint;
import com.rennovio.jciCoreParser.util.FXN2Point;
import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.LonPointInfo;
import com.rennovio.jciCoreParser.util.LonStructInfo;
import com.rennovio.jciCoreParser.util.PointOrderComparator;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.enums.BJciN2ObjectType;
import com.tridium.jcin2.point.BJciN2ProxyExt;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import javax.baja.category.BCategoryMask;
import javax.baja.control.BControlPoint;
import javax.baja.driver.BDevice;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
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
 * Each instance carries the state of one APD import: the parsed XML roots, the chosen
 * parseVersion, the pending point list and the Controller that builds the device.
 */
public class BJciParseApd extends BJciGeneralParseApd implements BJciParseN2File
{
  /**
   * The SNVT tables are filled here, before any parse, because addValidPointsToDevice and
   * constructImportPointRows look points up in niagaraptinfo by their SNVT number.
   */
  public BJciParseApd()
  {
    initFields();
    libraryIssues = 0;
    niagaraptinfo = new HashMap();
    lonstructinfo = new HashMap();
    verComp = new APDFileVersionComparator();
    populateNiagaraptInfo();
    populateLonStructInfo();
  }

  public Type getType()   { return TYPE; }

  public String getControllerType()     { return sControllerType; }

  public ImportData getImportData()     { return importData; }

  public int getN2DeviceAddress()       { return n2DeviceAddress; }

  public void setN2DeviceAddress(int addr) { n2DeviceAddress = addr; }

  public void setN2Device(BJciN2BDevice n2Dev)  { n2Device = n2Dev; }

  public BJciN2Device getN2Device()     { return n2Device; }

  public void setN2Network(BJciN2Network nw)    { n2Network = nw; }

  public BJciN2Network getN2Network()   { return n2Network; }

  /**
   * The same network is stored as both localNetwork and n2Network, and the address is kept both
   * boxed and as an int; a null addr throws when the trace line unboxes it.
   */
  public void setDeviceInfo(BJciN2Network localNw, String dn, Integer addr)
  {
    System.out.println("in setdeviceinfo of parseapd network " + localNw +
                             " devicename " + dn + " address " + addr.intValue());
    localNetwork = localNw;
    n2Network = localNw;
    devname = dn;
    devAddress = addr;
    n2DeviceAddress = addr.intValue();
  }

  public int checkForLibraryIssues() { return libraryIssues; }

  public void updateLibraryIssues(int issues)  { libraryIssues = issues; }

  /**
   * Returns 1 and logs a mismatch when an existing target device is a BJciN2BDevice or is not a
   * BJciN2ODevice; with no existing device, or an O-device that is not a B-device, it returns 0.
   */
  public int checkMatchOnDeviceAndFileType()
  {
    int logErrorsNum = 0;
    if ((localDevice != null))
    {
      if ((localDevice instanceof BJciN2BDevice) || !((Object) localDevice instanceof BJciN2ODevice))
      {
        logErrorsNum++;
        logError(lex.getText("parseAPD.mismatchDeviceType"));
      }
    }
    return logErrorsNum;
  }
  // Main function to start the parse and setup of the points
  public int startParse()
  {
    // Returns -1 without touching anything when setImportFile rejected the file, -2 when the
    // library file check fails, and otherwise the result of the format-specific parse.
    int parseErrors = 0;
    if (apdFileOk == false)
      return -1;
    myController = new Controller();
    pointsToAdd = new Array(FXN2Point.class);
    conditionList = new Array(FXAppPoint.class);
    myController.setN2DeviceName(devname);
    myController.setN2DeviceAddress(n2DeviceAddress);
    myController.setN2Network(n2Network);
    myController.setDeviceType(15);
    // With no existing target device the Controller creates a new one and createDevice records
    // that; otherwise the existing device is cast to BJciN2Device and receives the points.
    if (localDevice == null)
    {
      BJciN2Device n2dev = myController.createN2Device();
      createDevice = true;
      myController.setN2Device(n2dev);
    }
    else
    {
      myController.setN2Device((BJciN2Device) localDevice);
    }
    setupProtos();
    // parseVersion comes from verifyConfigFile, 0 for 3.x tool versions and 1 for 4.0.0 and later;
    // appPoints is created only on the 4.x path because only that path keys points by their Key
    // attribute.
    if (parseVersion == 0)
      parseErrors = parseOriginalApdFileFormat();
    else if (parseVersion == 1)
    {
      appPoints = new HashMap();
      parseErrors = parseVer4ApdFileFormat();
    }

    // Cleanup runs after the points are already on the device, so clearing the lists and closing
    // the parsers does not undo the import; each parser is null-checked because the enum and
    // library files may never have been opened.
    pointsToAdd.clear();
    conditionList.clear();

    if (appPoints != null)
      appPoints.clear();
    if (xparAPDFile != null)
      xparAPDFile.close();
    if (xparSysLibFile != null)
      xparSysLibFile.close();
    if (xparEnumFile != null)
      xparEnumFile.close();

    return parseErrors;
  }

  public int parseOriginalApdFileFormat()
  {
    // A library file that verifies, or an empty library path, lets parsing continue; only a
    // configured path that fails verification aborts with -2. Library graphics and application
    // group are applied only when useSysLibFile is set.
    if ((verifySysLibFile() || sysLibFilePath.length() == 0))
    {
      if (useSysLibFile)
      {
        setGraphicFilesFromLibrary();
        setAppGroupFromLibrary();
      }
    }
    else
    {
      logError(lex.getText("parseAPD.badLibraryFile"));
      return -2;
    }
    // The result is not checked here; verifyEnumFile only sets useSysEnumFile, which later decides
    // whether userDefinedEnum can take ranges from the enum file.
    verifyEnumFile();
    // NVs are read with nvorcp 0 and CPs with nvorcp 1; the later passes treat every CP as an
    // input.
    getFXPoints(NVs);
    getFXPoints(CPs);
    UnitsOfMeasure = determineUnitsOfMeasure();
    addValidPointsToDevice();
    myController.parseComplete();
    return 0;
  }

  public int parseVer4ApdFileFormat()
  {
    if ((verifySysLibFile() || sysLibFilePath.length() == 0))
    {
      if (useSysLibFile)
      {
        setGraphicFilesFromLibrary();
        setAppGroupFromLibrary();
      }
    }
    else
    {
      logError(lex.getText("parseAPD.badLibraryFile"));
      return -2;
    }
    // getFXPoints(Ps) returns false only when the file has no N2 network profile, and then this
    // path returns -1 before any point is added.
    if ((getFXPoints(Ps)))
    {
      UnitsOfMeasure = determineUnitsOfMeasure();
      addValidPointsToDevice();
      myController.parseComplete();
      return 0;
    }
    else
    {
      return -1;
    }
  }

  public boolean verifyConfigFile()
  {
    boolean istuffok = false;
    XElem temp = apdRoot.elem("Device");
    XElem temp2 = apdRoot.elem("Tool");
    // The Tool text, after removeText, is the version compared below; any exception thrown while
    // reading Device or Tool reaches the catch in setImportFile and marks the file bad.
    String stringVersion = removeText(temp2.text().toString());
    String devicetype = temp.text().toString();
    // The Device text must contain fx in any letter case; anything else is rejected before the
    // version is checked.
    if (devicetype.toLowerCase().indexOf("fx") >= 0)
    {
      istuffok = true;
    }
    else
    {
      logError(lex.getText("parseAPD.badDeviceType"));
      istuffok = false;
      return istuffok;
    }
    // if apd file is for version 3 parse version is original
    if ((verComp.compare(stringVersion,"3.0.0") >= 0) && (verComp.compare(stringVersion,"4.0.0") < 0))
    {
      parseVersion = 0;
      istuffok = true;
    }
    // if apd file is for version 4 then the parse version is version 4
    else if (verComp.compare(stringVersion,"4.0.0") >= 0)
    {
      parseVersion = 1;
      istuffok = true;
    }
    else
    {
      logError(lex.getText("parseAPD.illegalAPDFileVersion") + " " + stringVersion + " " +
                           lex.getText("parseAPD.cannotImport"));
      istuffok = false;
    }
    return istuffok;
  }

  public boolean verifyEnumFile()
  {
    String home = Sys.getBajaHome().getPath();
    String dirName = lex.get("parseAPD.EnumValuesDirName");
    String fileName = lex.get("parseAPD.EnumValuesFileName");
    // The path joins the Niagara home directory with the directory and file names from the
    // lexicon, and any backslashes from the home path are turned into forward slashes.
    libraryEnumFilePath = home +"/"+ dirName +"/"+ fileName;
    libraryEnumFilePath = TextUtil.replace(libraryEnumFilePath, "\\", "/");
    // check to see if this exists
    File f = new File(libraryEnumFilePath);
    // useSysEnumFile becomes true only after the file parses, so a missing or unreadable file
    // turns off the user-defined enum lookup.
    useSysEnumFile = false;
    if (!f.exists())
    {
      // libraryIssues records 3 for a missing enum file and 4 for one that fails to parse;
      // checkForLibraryIssues reports the last value set.
      libraryIssues = 3;
      logError(lex.getText("parseAPD.fileDoesNotExist") +" "+libraryEnumFilePath);
      System.out.println("file "+libraryEnumFilePath+" does not exist");
    }
    else
    {
      try
      {
        xparEnumFile = XParser.make(f);
        enumRoot = xparEnumFile.parse();
        useSysEnumFile = true;
      }
      catch (Exception e)
      {
        libraryIssues = 4;
        logError(lex.getText("parseAPD.badEnumFile") +" "+libraryEnumFilePath);
        e.printStackTrace();
      }
    }
    return useSysEnumFile;
  }    

  public boolean setImportFile(String filePath)
  {
    fullPathFileName = filePath;
    File file = new File(filePath);
    String filePathNoName = file.getParent();
    try
    {
      xparAPDFile = XParser.make(new File(filePath));
      apdRoot = xparAPDFile.parse();
      apdFileOk = verifyConfigFile();
    }
    catch (Exception e)
    {
      System.out.println("exception on make of xparser for "+ filePath);
      logError(lex.getText("parseAPD.badAPDFile") +" "+ filePath);
      e.printStackTrace();
      apdFileOk = false;
    }
    // The return is inverted: true means the file was rejected, either by a parse exception or by
    // verifyConfigFile.
    return !apdFileOk;
  }

  private final boolean getFXPoints(int stage)
  {
    // Only the Ps stage can return true; the NVs and CPs stages always return false, and
    // parseOriginalApdFileFormat ignores their result.
    boolean moreToAdd = false;
    XElem profile = apdRoot.elem("Profile");
    if (stage == NVs)
    {
      XElem nvs = profile.elem("NVs");
      int len2 = nvs.elems().length;
      for (int j=0; j<len2; j++)
      {
        processXMLPoint(nvs.elems()[j], 0);
      }
    }
    else if (stage == CPs)
    {
      XElem cps = profile.elem("CPs");
      int len2 = cps.elems().length;
      for (int j=0; j<len2; j++)
      {
        processXMLPoint(cps.elems()[j], 1);
      }
    }
    else if (stage == Ps)
    {
      XElem ps = apdRoot.elem("ApplicationProfile");
      XElem n2profile = null;
      // All application points are first collected into appPoints; a file without NetworkProfiles
      // passes null to fillInNetInfo, which logs that it is not an N2 file and returns false.
      if (apdRoot.elem("NetworkProfiles") != null)
        n2profile = apdRoot.elem("NetworkProfiles").elem("N2Profile");
      int len2 = ps.elems().length;
      for (int j=0; j<len2; j++)
      {
        processXMLPoint(ps.elems()[j]);
      }
      moreToAdd =  fillInNetInfo(n2profile);
    }
    return moreToAdd;
  }

  // fills in the N2 region and object number of the application points
  private final boolean fillInNetInfo(XElem n2profile)
  {
    boolean filledIn = true;
    if (n2profile != null)
    {
      // Only Region children count; each child of a region names a point by PointKey, and keys not
      // in appPoints are skipped. Struct fields are stored under parentKey.field, so a region
      // entry can address a single struct field.
      XElem[] regions = n2profile.elems();
      for (int i=0; i<regions.length; i++)
      {
        if (regions[i].name().equals("Region"))
        {
          String regionID = regions[i].get("ID");
          XElem[] pointsInRegion = regions[i].elems();
          for (int j=0; j<pointsInRegion.length; j++)
          {
            XElem point = pointsInRegion[j];
            String pointKey = point.get("PointKey");
            FXN2Point pt = (FXN2Point) appPoints.get(pointKey);
            if (pt != null)
            {
              pt.currentN2Region = regionID;
              pt.currentN2ObjNumber = point.get("Number");
              appPoints.put(pt.pointKey, pt);
              // A point enters pointsToAdd only when both its region ID and its object number are
              // non-empty; a point listed in no region stays in appPoints alone and is never added
              // to the device.
              if (!pt.currentN2Region.equals("") && !pt.currentN2ObjNumber.equals(""))
                pointsToAdd.add(pt);              
            }
          }
        }
      }
    }
    else
    {
      filledIn = false;
      logError(lex.getText("parseAPD.notAnN2File"));
      System.out.println("no network profile, cannot add points");
    }
    return filledIn;
  }

  private final void processXMLPoint(XElem temp)
  {
    String name = temp.get("Name");
    String SNVTTYPE = temp.get("Type");
    String direction = temp.get("Direction");
    String pointKey = temp.get("Key");
    String permString = temp.get("Permanent", null);
    XElem extendedInfoElem = temp.elem("ExtendedInfo");
    XElem typeOverride = null;
    if (extendedInfoElem != null)
    {
      typeOverride = extendedInfoElem.elem("TypeOverride");
    }
    // Permanent is optional; when it is non-empty the Value attribute is read and Permanent must
    // parse as an integer, otherwise the Integer constructor throws. The value is kept on the
    // point only when Permanent is 1.
    int perm = 0;
    String value = "";
    if (permString != null && permString.length() != 0)
    {
      value = temp.get("Value");
      perm = new Integer(permString).intValue();
    }
    FXN2Point pt = new FXN2Point(name, SNVTTYPE, direction, pointKey, perm);
    if (perm == 1)
      pt.value = value;
    // For a struct SNVT the TypeOverride is handed to the field points; only a non-struct point
    // takes enum states straight from the override.
    LonStructInfo structInfo = determineIsStruct(SNVTTYPE);
    if (structInfo != null)
    {
      pt.setIsStruct(true);
      getStructContent(structInfo, pt, value, typeOverride);
    }
    else  if (typeOverride != null)
    {
      addEnumTypeInfo(pt, typeOverride);
    }
    // The parent is stored under its own Key next to the field entries that getStructContent has
    // already put in appPoints.
    appPoints.put(pointKey, pt);
  }

  private final void addEnumTypeInfo(FXN2Point pt, XElem typeOverride)
  {
    // Only an override whose Type is Enum with at least one State changes the point; the two
    // arrays are parallel, so state i's escaped friendly name pairs with its Value ordinal at the
    // same index.
    if ("Enum".equals(typeOverride.get("Type")))
    {
      XElem states = typeOverride.elem("States");
      if (states != null)
      {
        XElem[] stateArray = states.elems("State");
        if (stateArray.length > 0)
        {
          String[] stateStrings = new String[stateArray.length];
          int[] stateOrdinals = new int[stateArray.length];
          for (int i = 0; i < stateArray.length; i++)
          {
            XElem state = stateArray[i];
            if (state != null)
            {
              String stateName = state.get("Name");
              String cleanStateName = SlotPath.escape(TextUtil.toFriendly(stateName));
              stateStrings[i] = cleanStateName;
              stateOrdinals[i] = state.geti("Value");
            }
          }
          pt.enumOrdinals = stateOrdinals;
          pt.enumStrings = stateStrings;
        }
      }
    }
  }

  private final void processXMLPoint(XElem temp, int nvorcp)
  {
    // In the 3.x format the element name is the point name and its child elements carry SNVT type,
    // direction and N2 address, so included points and their struct fields go straight to
    // pointsToAdd without appPoints.
    String name = temp.name().toString();
    String SNVTTYPE = getElementText(temp, "SNVTType");
    String direction = getElementText(temp, "Direction");
    String region = getElementText(temp, "N2_Region");
    String objNumber = getElementText(temp, "N2_ObjNumber");
    FXN2Point pt = new FXN2Point(name, SNVTTYPE, direction, region, objNumber, nvorcp);
    LonStructInfo structInfo = determineIsStruct(SNVTTYPE);
    if (structInfo != null)
      getStructContent(temp, structInfo, pt);
    if (pt.shouldIncludePoint())
      pointsToAdd.add(pt);
  }

  private final void addValidPointsToDevice()
  {
    int len = pointsToAdd.size();
    Object[] points = new Object[len];
    PointOrderComparator order = new PointOrderComparator();
    boolean isValid = true;
    // First pass: each point is validated against the library when one is in use; without it every
    // point is marked valid.
    for (int j=0; j<len; j++)
    {
      FXN2Point tempPt = (FXN2Point) pointsToAdd.get(j);
      if (useSysLibFile)
      {
        isValid = checkPointWithLibraryRetry(tempPt);
      }
      else
      {
        tempPt.setValidAdd(isValid);
      }
      points[j] = tempPt;
    }
    // Sorting with PointOrderComparator fixes the order shared by the review rows, the dialog's
    // returned list and this array, which updatePointArray matches index by index.
    Arrays.sort(points, order);
    // The review dialog opens only with a UI shell and the review option on; any dialog result
    // other than 1 keeps the points as validated.
    if (shell != null)
    {
      if (BJCIOptions.make().getReviewPointsOnImport())
      {
        System.out.println("review points is true");
        constructImportPointRows(points);
        System.out.println("number of import points is "+importPointrows.size());

        BJciImportDialog bMain = new BJciImportDialog(shell,
          lex.getText("JciImportManager.reveiwPoints")  + devname, true);
        bMain.setParser(this);
        System.out.println("before do dialog testing is "+testing);
        bMain.setBoundsCenteredOnScreen();
        bMain.open();
        System.out.println("after do dialog testing is "+testing +" and dialog result is "+bMain.dialogResult);
        if (bMain.dialogResult == 1)
        {
          System.out.println("dialog result is ok");
          updatedPoints = bMain.getUpdatedPoints();
          System.out.println("length of updated points is "+updatedPoints.size() + " first point is "+
                             (updatedPoints.size() > 0 ? ((JciImportPoint) updatedPoints.get(0)).toString() : "none"));
          points = updatePointArray(points);
        }
      }
      else
      {
        System.out.println("review points false");
      }      
    }
    boolean pointUpdated = false;
    for (int j=0; j<len; j++)
    {
      FXN2Point tempPt = (FXN2Point) points[j];
      isValid = tempPt.getValidAdd();
      boolean isReadonly = tempPt.updatedReadOnly;
      // A non-null updatedPointType means the user retyped the point in the dialog; that point is
      // named by determineNiagaraTypeAsString and gets no facets in addN2Point.
      pointUpdated = (tempPt.updatedPointType != null);
      if (isValid)
      {
        // The N2 region serves as both proxy object type and device id, and the object number is
        // shifted by one: region 2 with number 5 gives proxy type 2 and address 6. Non-numeric
        // text in either field throws NumberFormatException.
        int devNum = new Integer(tempPt.currentN2Region).intValue();
        int objNum = new Integer(tempPt.currentN2ObjNumber).intValue() +1;
        Integer SNVT = new Integer(tempPt.currentSNVTTYPE);
        LonPointInfo ptInfo = (LonPointInfo) niagaraptinfo.get(SNVT);
        // NVs keep their own direction while every CP is handled as Input; a point whose SNVT has
        // no entry in niagaraptinfo is skipped without a log.
        String direction = tempPt.nvorcp == 0 ? tempPt.currentDirection : "Input";
        if (ptInfo != null)
        {
          String namePt = null;
          if (!pointUpdated)
            namePt = determineNiagaraType(ptInfo.getNiagaraType(), direction);
          else
            namePt = determineNiagaraTypeAsString(tempPt.updatedPointType, tempPt.isReadonly());

          addN2Point(devNum, devNum, objNum, namePt, tempPt, ptInfo, pointUpdated);
        }
      }
    }
  }

  private final void constructImportPointRows(Object[] points)
  {
    for (int i = 0; i < points.length; i++)
    {
      FXN2Point tempPt = (FXN2Point) points[i];
      boolean isValid = tempPt.getValidAdd();
      Integer SNVT = new Integer(tempPt.currentSNVTTYPE);
      LonPointInfo ptInfo = (LonPointInfo) niagaraptinfo.get(SNVT);
      String direction = tempPt.nvorcp == 0 ? tempPt.currentDirection : "Input";
      // A SNVT missing from niagaraptinfo is passed as type -1 so its row can still be built; rows
      // are appended to importPointrows in array order.
      String type = determineNiagaraType(ptInfo != null ? ptInfo.getNiagaraType() : -1, direction);
      JciImportPoint importPoint = new JciImportPoint(tempPt.currentname,
                                                      onlyTypePart(type),
                                                      onlyRWPart(type), isValid);
      importPointrows.add(importPoint);
    }
    testing = "did rows";
  }

  // applies the user's edits from the review dialog to the points
  private final Object[] updatePointArray(Object[] modified)
  {
    // rebuild the rows as they were before the user edited them
    importPointrows.clear();
    System.out.println("importPointrows length is "+importPointrows.size());
    // Rebuilding from the same sorted array makes row i describe modified[i], and updatedPoints is
    // read at that same index, so the dialog must return one row per point in the same order.
    constructImportPointRows(modified);
    // run through the list of import point rows and determine what if any changes were
    // made by the user. Update the point array as needed.
    for (int i = 0; i < importPointrows.size(); i++)
    {
      JciImportPoint initialPt = (JciImportPoint) importPointrows.get(i);
      JciImportPoint updatedPt = (JciImportPoint) updatedPoints.get(i);
      // Rows are compared with JciImportPoint.equals; only a changed row rewrites its point, and
      // modifyPointInPointsToAdd edits that point object in place.
      if (initialPt.equals(updatedPt) == false)
      {
        // something changed between the initial point and the point in the updated list
        // we need to update the point
        System.out.println("comparing initial pt "+initialPt.toString()
                         + " to updated point "+updatedPt.toString());
        FXN2Point origPoint = (FXN2Point) modified[i];
        System.out.println("orig point is "+origPoint.toString());
        FXN2Point pt = modifyPointInPointsToAdd(updatedPt, origPoint);
        modified[i] = pt;
        System.out.println("updated point is "+((FXN2Point) modified[i]).toString());
      }
    }
    return modified;
  }

  private final FXN2Point modifyPointInPointsToAdd(JciImportPoint updatedPt, FXN2Point orig)
  {
    FXN2Point modifiedPt = orig;
    String modName = updatedPt.name;
    String modTypeName = updatedPt.niagaraPointType;
    boolean modIsValidAdd = updatedPt.importEnabled;
    boolean modIsReadOnly = updatedPt.readOnly;
    if (!modName.equals(orig.currentname))
    {
      modifiedPt.currentname = modName;
    }
    // The type the row started with is recomputed as in constructImportPointRows; a different type
    // name, ignoring case, or a changed read-only flag sets updatedPointType, which later switches
    // the point to determineNiagaraTypeAsString.
    LonPointInfo ptInfo = (LonPointInfo) niagaraptinfo.get(new Integer(orig.currentSNVTTYPE));
    String type = determineNiagaraType(ptInfo != null ? ptInfo.getNiagaraType() : -1, orig.nvorcp == 0 ? orig.currentDirection : "Input");
    if (!onlyTypePart(type).equalsIgnoreCase(modTypeName) || onlyRWPart(type) != modIsReadOnly)
      modifiedPt.updatedPointType = modTypeName;
    // setReadonly is called only when the dialog's read-only flag differs from the point's;
    // updatedReadOnly ends up holding the dialog's flag, and validAdd takes the row's
    // import-enabled flag.
    if (orig.isReadonly() == updatedPt.readOnly)
      modifiedPt.updatedReadOnly = false;
    else
    {
      modifiedPt.updatedReadOnly = true;
      modifiedPt.setReadonly(modIsReadOnly);
    }
    modifiedPt.updatedReadOnly = modIsReadOnly;
    modifiedPt.validAdd = modIsValidAdd;
    return modifiedPt;
  }

  private final void addN2Point(int proxyType, int deviceId, int pointId,
                                String pointName, FXN2Point tempPt,
                                LonPointInfo ptInfo, boolean onImportPoint)
  {
    // Nothing is added when the Controller cannot create the control point or its proxy extension
    // for this type name.
    BControlPoint point = myController.createNiagaraPoint(pointName);
    if (point != null)
    {
      BJciN2ProxyExt ext = myController.createN2ProxyExt(pointName);
      if (ext != null)
      {
        ext.setNetworkPointType(BJciN2ObjectType.make(proxyType));
        // checkForDupName makes the short name unique among the names already used for this
        // controller, and the same name, slot-escaped, becomes the point's slot name.
        String name = checkForDupName(tempPt.currentname);
        ext.setShortName(name);
        ext.setLongName(tempPt.description);
        ext.setNetworkPointAddress(pointId);
        ext.setProfileName(tempPt.originalname);
        point.setProxyExt(ext);
        BFacets facet = null;
        // Facets are built only for points the user did not retype; a unit override on the point
        // replaces the library's US and metric units.
        if (!onImportPoint)
        {
          if (tempPt.getUnitOverride() != null)
          {
            facet = createFacet(ptInfo, proxyType, deviceId, tempPt,
                     tempPt.getUnitOverride().getUsUnits(), tempPt.getUnitOverride().getMetricUnits());
          }          
          else
            facet = createFacet(ptInfo, proxyType, deviceId, tempPt);
        }
        if (facet != null)
        {
          point.setFacets(facet);
        }
        point.setCategoryMask(BCategoryMask.make("2"), Context.commit);
        if (updateActionMenu)
          myController.setUpActionMenu(point, pointName, facet, name);
        String cleanName = SlotPath.escape(name);
        addExtensions(point, tempPt, pointName, cleanName);
        // A failed add is logged and the import goes on with the next point.
        try
        {
          ((BJciN2ODevice) (Object) myController.getN2Device()).getPoints().add(cleanName, point);
        }
        catch (Exception e)
        {
          System.out.println("error adding point "+point);
          logError("error adding point " + cleanName + ": " + e);
        }
      }
    }
  }

  public void addLinks()
  {
  }

  private final void testOrd(BJciN2Device device, String proxyType, String pointId)
  {
    BControlPoint cp = null;
    if (device.getPoints().get(pointId) != null)
    {
      cp = (BControlPoint) (device.getPoints().get(pointId)).asObject();
    }
    BDevice[] devices = n2Network.getDevices();
    for (int i=0; i<devices.length; i++)
    {
    }
  }

  private final boolean checkPointWithLibrary(FXAppPoint tempPt)
  {
    boolean isValid = true;
    // The library element is found by the point's current name; no element, or an Import attribute
    // of false, makes the point invalid.
    XElem tempElm = syslibRoot.elem(tempPt.currentname);
    if (tempElm == null)
    {
      isValid = false;
    }
    else
    {
      String isImported = tempElm.get("Import", "false");
      if (isImported.toLowerCase().trim().equals("false"))
        isValid = false;
      else
      {
        // Non-blank library Description and Name attributes replace the point's own values; blank
        // ones keep them.
        String theDescription = tempElm.get("Description", tempPt.description).trim();
        String theName = tempElm.get("Name", tempPt.currentname).trim();
        if (theDescription == null || theDescription.length() == 0)
          theDescription = tempPt.description;
        if ((theName == null) || (theName.length() == 0))
          theName = tempPt.currentname;
        tempPt.description = theDescription;
        tempPt.currentname = theName;
        tempPt.isGlobal=false;
        setupExtensions(tempElm, tempPt);
        String cond1Name = tempElm.get("Condition_Name1", null);
        String cond1Value = tempElm.get("Condition1", null);
        String cond2Name = tempElm.get("Condition_Name2", null);
        String cond2Value = tempElm.get("Condition2", null);
        String cond3Name = tempElm.get("Condition_Name3", null);
        String cond3Value = tempElm.get("Condition3", null);
        if (cond1Name != null)
          cond1Name = cond1Name.trim();
        if (cond1Value != null)
          cond1Value = cond1Value.trim();
        if (cond2Name != null)
          cond2Name = cond2Name.trim();
        if (cond2Value != null)
          cond2Value = cond2Value.trim();
        if (cond3Name != null)
          cond3Name = cond3Name.trim();
        if (cond3Value != null)
          cond3Value = cond3Value.trim();
        if ((cond1Name != null) && (cond1Name.length() == 0))
          cond1Name = null;
        if ((cond1Value != null) && (cond1Value.length() == 0))
          cond1Value = null;
        if ((cond2Name != null) && (cond2Name.length() == 0))
          cond2Name = null;
        if ((cond2Value != null) && (cond2Value.length() == 0))
          cond2Value = null;
        if ((cond3Name != null) && (cond3Name.length() == 0))
          cond3Name = null;
        if ((cond3Value != null) && (cond3Value.length() == 0))
          cond3Value = null;
        // Up to three name/value conditions are chained: each is tested only if the one before it
        // was present and matched, and a blank or missing name or value ends the chain. With
        // Condition_Name1 and Condition1 set but Condition2 blank, only the first is tested; any
        // failed match makes the point invalid.
        if (cond1Name != null && cond1Value != null)
        {
          if (!matchCondition(cond1Name, cond1Value))
            isValid = false;
          else
          {
            if (cond2Name != null && cond2Value != null)
            {
              if (!matchCondition(cond2Name, cond2Value))
                isValid = false;
              else
              {
                if (cond3Name != null && cond3Value != null)
                {
                  if (!matchCondition(cond3Name, cond3Value))
                    isValid = false;
                }
              }
            }
          }
        }
      }
    }
    return isValid;
  }
  
  public BControlPoint[] getProtos()
  {
    // Resolves pointExtensionDefaults under the station's fxApp slot, loads its slots so its
    // children are present, and returns its control-point children.
    BComponent proto = BOrd.make("station:|slot:/fxApp/pointExtensionDefaults").get(getStation()).asComponent();
    proto.loadSlots();
    return (BControlPoint[]) proto.getChildren(BControlPoint.class);
  }

  public BObject getStation()
  {
    System.out.println("getStation from parseapd n2network is "+ n2Network);
    return getStation(n2Network);
  }

  private final String determineNiagaraType(int type, String dir, boolean isGlobal)
  {
    // Builds the name as base plus suffix: type 1 with Out gives NumericPoint, type 2 with In
    // gives BooleanWritable, and a global point is Writable whatever its direction. An unknown
    // type adds no base, and a direction other than In, Input, Out or Output adds no suffix.
    String namePt = "";
    switch (type)
    {
      case 0:
        namePt += "Enum";
        break;
      case 1:
        namePt += "Numeric";
        break;
      case 2:
        namePt += "Boolean";
        break;
    }
    if (isGlobal || dir.equals("Input") || dir.equals("In"))
    {
      namePt += "Writable";
    }
    else if (dir.equals("Output") || dir.equals("Out"))
    {
      namePt += "Point";
    }
    return namePt;
  }

  private final int determineUnitsOfMeasure()
  {
    return systemOfUnits;
  }

  private final boolean userDefinedEnum(String SNVT)
  {
    boolean isUserDefined = false;
    // Only these five SNVT numbers, and only once the enum file has loaded, take their ranges from
    // the enum file.
    if ((SNVT.equals("7") || SNVT.equals("22") || SNVT.equals("10149") || SNVT.equals("10175")
                || SNVT.equals("10224")) && useSysEnumFile)
    {
      isUserDefined = true;
    }
    return isUserDefined;
  }

  private final BEnumRange getUserDefinedEnum(FXAppPoint pt)
  {
    BEnumRange enums = null;
    XElem item = enumRoot.elem(pt.originalname);
    if(item!=null)
    {
      // Each attribute of the point's element in the enum file is one state: the name after its
      // first character is parsed as the ordinal and the escaped value is the tag, so an attribute
      // v3 with value Heat gives ordinal 3, tag Heat. A non-numeric name throws; a range
      // BEnumRange rejects is printed and null returned.
      int count = item.attrSize();
      String[] stringVals = new String[count];
      int[] ordinals = new int[count];
      for (int j=0; j<count; j++)
      {
        String str = item.attrName(j).substring(1);
        String tempName = item.attrValue(j);
        tempName = SlotPath.escape(tempName);
        stringVals[j]= tempName;
        ordinals[j] = new Integer(str).intValue();
      }
      try
      {
        enums = BEnumRange.make(ordinals, stringVals);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    return enums;
  }

  private final BEnumRange createEnumRange(LonPointInfo nInfo, FXAppPoint pt)
  {
    BEnumRange enumRange = null;
    if (nInfo.getNiagaraType() != 0)
      return enumRange;
    String enumName = nInfo.getName();
    // For 3.x files the enum file is used for the listed SNVTs; for 4.x files the states from the
    // point's TypeOverride are used, falling back to the library ordinals and strings if
    // BEnumRange rejects them.
    if (parseVersion == 0)
    {
      if (userDefinedEnum(nInfo.getSNVTType()))
        enumRange = getUserDefinedEnum(pt);
    }
    else if (parseVersion == 1)
    {
      if (pt.enumOrdinals != null && pt.enumStrings != null)
      {
        try
        {
          enumRange = BEnumRange.make(pt.enumOrdinals, pt.enumStrings);
        }
        catch (Exception e)
        {
          System.out.println("exception when created enum range for point "+pt.currentname);
          enumRange = BEnumRange.make(nInfo.getEnumOrdinals(), nInfo.getEnumString());
        }
      }
    }
    // A point still without a range takes the Niagara enum type registered for its lowercased
    // library name, else the library's own ordinals and strings.
    if (enumRange == null)
    {
      Type eRange = (Type) CoreMaps.FX_NIAGARA_ENUM_HASH_MAP.get(enumName.toLowerCase());
      if (eRange != null)
        enumRange = BEnumRange.make(eRange);
      else
        enumRange = BEnumRange.make(nInfo.getEnumOrdinals(), nInfo.getEnumString());
    }
    return enumRange;
  }

  private final BFacets createUnitsFacet(String uom, int n2Id, int devId)
  {
    String unit = null;
    BFacets unitsFacet = null;
    // devId replaces n2Id; addN2Point passes the region as both, so on that path they already
    // match.
    if (n2Id != devId)
      n2Id = devId;
    if (uom != null)
      unit = (String) CoreMaps.JCI_TO_NIAGARA_UNITS_HASH_MAP.get(uom.toLowerCase());
    // Without a mapped unit, region 5 gets plain numeric facets and any other region integer
    // facets. A unit name that BUnit.getUnit does not know becomes a dimensionless unit with that
    // name as both name and symbol.
    if ((unit == null) || (unit.length() <= 0))
    {
      if (n2Id == 5)
        unitsFacet = BFacets.makeNumeric();
      else
        unitsFacet = BFacets.makeInt();
    }
    else
    {
      UnitDatabase.getDefault();
      BUnit niagaraUnit;
      try
      {
        niagaraUnit = BUnit.getUnit(unit);
      }
      catch (UnitException e)
      {
        // unknown unit names get a dimensionless unit of that name
        niagaraUnit = BUnit.make(unit, unit, BDimension.make(0, 0, 0, 0, 0, 0, 0));
      }
      unitsFacet = BFacets.make(BFacets.UNITS, niagaraUnit);
    }
    return unitsFacet;
  }

  private final BFacets createFacet(LonPointInfo nInfo, int n2Id, int devId, FXAppPoint pt)
  {
    BFacets facet = null;
    // Niagara type 0 gets enum facets, 1 unit facets for the unit system in use, and 2 boolean
    // facets with the second library string as true text and the first as false. A case left
    // without a facet, such as an enum with no range or a boolean with fewer than two strings,
    // gets default boolean facets.
    if (nInfo.getNiagaraType() == 0)
    {
      BEnumRange enumRange = createEnumRange(nInfo, pt);
      if (enumRange != null)
      {
        facet = BFacets.makeEnum(enumRange);
      }
    }
    else if (nInfo.getNiagaraType() == 1)
    {
      if (UnitsOfMeasure == usUnitsOfMeasure)
        facet = createUnitsFacet(nInfo.getUsUnits(), n2Id, devId);
      else
        facet = createUnitsFacet(nInfo.getMetricUnits(), n2Id, devId);
    }
    else if ((nInfo.getNiagaraType() == 2)
                  && (nInfo.getEnumString().length > 1))
    {
      facet = BFacets.makeBoolean(nInfo.getEnumString()[1], nInfo.getEnumString()[0]);
    }
    if(facet == null)
      facet = BFacets.makeBoolean();
    return facet;
  }

  private final BFacets createFacet(LonPointInfo nInfo, int n2Id, int devId, FXAppPoint pt, String usUnits, String metricUnits)
  {
    // Same rules as the four-argument createFacet, except that numeric points take the given US or
    // metric unit names instead of the library's.
    BFacets facet = null;
    if (nInfo.getNiagaraType() == 0)
    {
      BEnumRange enumRange = createEnumRange(nInfo, pt);
      if (enumRange != null)
      {
        facet = BFacets.makeEnum(enumRange);
      }
    }
    else if (nInfo.getNiagaraType() == 1)
    {
      if (UnitsOfMeasure == usUnitsOfMeasure)
        facet = createUnitsFacet(usUnits, n2Id, devId);
      else
        facet = createUnitsFacet(metricUnits, n2Id, devId);
    }
    else if ((nInfo.getNiagaraType() == 2)
                  && (nInfo.getEnumString().length > 1))
    {
      facet = BFacets.makeBoolean(nInfo.getEnumString()[1], nInfo.getEnumString()[0]);
    }
    if(facet == null)
      facet = BFacets.makeBoolean();
    return facet;
  }

  private final String checkForDupName(String name)
  {
    // Appends -2, -3 and so on to the base name until it matches no name in the controller's list:
    // with ZN and ZN-2 already taken, ZN becomes ZN-3. The result joins the list so later points
    // avoid it too.
    int numDups = 1;
    String baseName = name;
    boolean dupsFound = true;
    Vector pointNamesList = myController.getNameList();
    while (dupsFound)
    {
      for (int j=0; j<pointNamesList.size(); j++)
      {
        if (name.equals(pointNamesList.toArray()[j]))
        {
          // restart the scan from the first name after renaming
          j = -1;
          numDups ++;
          name = baseName +'-'+String.valueOf(numDups);
        }
      }
      dupsFound = false;
    }
    pointNamesList.add(name);
    myController.setNameList(pointNamesList);
    return name;
  }

  private final void getStructContent(LonStructInfo structInfo, FXN2Point pt, String value, XElem typeOverride)
  {
    String pointType = "Struct";
    String direction = pt.currentDirection;
    int nvOrCp = pt.nvorcp;
    int size = 0;
    String[] fieldNames = structInfo.libFieldNames;
    int[] fieldSNVTs = structInfo.fieldSnvtTypes;
    XElem[] fields = null;
    // Field overrides apply only when the override's Type is Struct and it has at least one Field;
    // size is a flag for that case, not a count.
    if  ((typeOverride != null) && (pointType.equals(typeOverride.get("Type"))))
    {
      size = 1;
      XElem fieldsElem = typeOverride.elem("Fields");
      if (fieldsElem != null)
      {
        fields = fieldsElem.elems("Field");
        if (fields.length <= 0)
          size = 0;
      }
      else
        size = 0;
    }
    for (int i = 0; i < fieldNames.length; i++)
    {
      // Each field becomes a point keyed and named parent.field, with the parent's direction and
      // nvorcp.
      String newKey = pt.pointKey +'.'+ fieldNames[i];
      String newSNVT = (new Integer(fieldSNVTs[i])).toString();
      FXN2Point newpt = new FXN2Point(pt.currentname +'.'+ fieldNames[i], newSNVT,
                                      direction, newKey, nvOrCp);
      if (size != 0)
      {
        // The override Field is matched by the key text after the first dot, so a nested field
        // A.b.c looks for a Field named b.c.
        String newKeyMinusPtKey = newKey.substring(newKey.indexOf('.') + 1);
        int fieldIndex = findFieldInElemArray(fields, newKeyMinusPtKey);
        if (fieldIndex >= 0)
        {
          XElem field = fields[fieldIndex];
          if (field != null)
            addEnumTypeInfo(newpt, field);
        }
      }
      LonStructInfo tstruct = determineIsStruct(newSNVT);
      if (tstruct != null)
      {
        // Nested structs recurse with the outermost TypeOverride, so every level searches the same
        // Field list.
        getStructContent(tstruct, newpt, value, typeOverride);
      }
      appPoints.put(newKey, newpt);
    }
  }

  private final int findFieldInElemArray(XElem[] fields, String newKeyNoPtKey)
  {
    int fieldIndex = -1;
    if (fields != null)
    {
      for (int i = 0; i < fields.length; i++)
        if (newKeyNoPtKey.equals((fields[i]).get("Name")))
        {
          fieldIndex = i;
          break;
        }
    }
    return fieldIndex;
  }

  private final void getStructContent(XElem elem1, LonStructInfo structInfo, FXAppPoint pt)
  {
    String direction = pt.currentDirection;
    int nvOrCp = pt.nvorcp;
    String[] fieldNames = structInfo.libFieldNames;
    int[] fieldSNVTs = structInfo.fieldSnvtTypes;
    // Only library fields that exist as child elements are read; each takes its own N2 region and
    // object number from that element, recurses if it is itself a struct, and is added to
    // pointsToAdd if it qualifies.
    for (int i = 0; i < fieldNames.length; i++)
    {
      XElem item = elem1.elem(fieldNames[i]);
      if (item != null)
      {
        String region = getElementText(item, "N2_Region");
        String objNumber = getElementText(item, "N2_ObjNumber");
        String newSNVT = (new Integer(fieldSNVTs[i])).toString();
        FXN2Point newpt = new FXN2Point(pt.currentname +'.'+ fieldNames[i], newSNVT, direction,
                                        region, objNumber, nvOrCp);
        LonStructInfo tstruct = determineIsStruct(newSNVT);
        if (tstruct != null)
          getStructContent(item, tstruct, newpt);
        if (newpt.shouldIncludePoint())
          pointsToAdd.add(newpt);
      }
    }
  }
  
  public void setN2Device(BJciN2Device n2Device) { this.n2Device = n2Device; }
  /**
   * Set only by the setters; startParse gives the Controller either localDevice or a newly created
   * device, not this field.
   */
  private BJciN2Device n2Device;
  private BJciN2Network n2Network;
  private Controller myController;

  private int n2DeviceAddress;

  private XParser xparEnumFile;
  private XElem enumRoot;
  private String libraryEnumFilePath;
  private boolean useSysEnumFile;
  private boolean createDevice;

  /**
   * Points queued for proxy creation; startParse clears it when the parse ends.
   */
  public Array pointsToAdd;
  /**
   * Used by 4.x files only: every application point and struct field by key, until fillInNetInfo
   * copies those with an N2 address into pointsToAdd.
   */
  public HashMap appPoints;

  private String uom;

  private String sControllerType;

  private ImportData importData;

  public static final Type TYPE = Sys.loadType(BJciParseApd.class);

  // tokens to use to parse
  public static final int NVs = 1;
  public static final int CPs = 2;
  public static final int Ps = 3;

  // constants
  public static final int siUnitsOfMeasure = 0;
  /**
   * createFacet uses US units only when UnitsOfMeasure equals this value; any other value selects
   * metric units.
   */
  public static final int usUnitsOfMeasure = 1;

  /**
   * Shared lexicon for messages and for the enum file's directory and file names, loaded once in
   * the static block.
   */
  static Lexicon lex;

  /**
   * Runs first in the constructor; FX is the controller type that getControllerType reports.
   */
  private final void initFields()
  {
    sControllerType = "FX";

    xparEnumFile = null;
    createDevice = false;
    uom = null;
  }

  static
  {
    lex = Lexicon.make(BJciParseApd.class);
  }

}
