package com.rennovio.jciN2Parser;

import com.rennovio.jciCoreParser.BJciAbstractParseImportFile;
import com.rennovio.jciCoreParser.imports.DataTypeEnum;
import com.rennovio.jciN2Parser.imports.N2ImpConst;
import com.rennovio.jciN2Parser.imports.N2Maps;
import com.rennovio.jciN2Parser.imports.TcParameterHashMap;
import com.rennovio.jciN2Parser.util.N2ParseUtil;
import com.tridium.jcin2.BJciN2BDevice;
import com.tridium.jcin2.BJciN2Device;
import com.tridium.jcin2.BJciN2Network;
import com.tridium.jcin2.BJciN2ODevice;
import com.tridium.jcin2.BJciS91Device;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 *  BJciParsePrn reads an HVAC Pro import (.prn) file and creates the
 *  associated niagara points.
 */
public class BJciParsePrn extends BJciAbstractParseImportFile
  implements BJciParseN2File
{
  public static final Type TYPE = Sys.loadType(BJciParsePrn.class);
  static final Lexicon lex = Lexicon.make(BJciParsePrn.class);

/////////*  LOCAL CONSTANTS BEGIN */
  private static final int COL_INDEX_NPT_INDEX = 0;
  private static final int COL_INDEX_NPA_INDEX = 1;
  private static final int COL_INDEX_LNAME_INDEX = 2;
  private static final int COL_INDEX_NAME_INDEX = 3;
  private static final int COL_INDEX_UNITS_INDEX = 4;
  private static final int COL_INDEX_REFERENCE_INDEX = 5;
  private static final int COL_INDEX_KEY_INDEX = 6;
  private static final int COL_INDEX_LAST = 7;

  /**
   * The order must match the COL_INDEX_* constants, because getColumnIndexes stores the position
   * of sColNames[i] in colIndexes[i].
   */
  private static final String []sColNames =
    {
      "Type", "Address", "Long Name", "Short Name", "Units",
      "Reference", "Key"
    };

  //PRN file width constants
  static final int COL_NPA_WIDTH = 8;
  static final int COL_LNAME_WIDTH = 24;
  static final int COL_NAME_WIDTH = 11;
  static final int COL_UNITS_WIDTH = 18;
  static final int COL_KEY_WIDTH = 16;

  private static final int HDR_DATE_INDEX = 0;
  private static final int HDR_NAME_INDEX = 1;
  private static final int HDR_VER_INDEX = 2;
  private static final int HDR_FILE_INDEX = 3;
  private static final int HDR_UNITS_INDEX = 4;
  private static final int HDR_TYPE_INDEX = 5;
  private static final int HDR_MODEL_INDEX = 6;
  private static final int HDR_GROUP_INDEX = 7;
  private static final int HDR_LAST_INDEX = 7;

  /**
   * Width of the unitConfig bit field in fxKeyCode; control type bits start above it.
   */
  private static final int MAX_UNITCONFIG_VAL = 20;
  private static final String FX_DEVICE_NAME = "FX";
  /**
   * Negative so that it can be returned from startParse next to -1 and stay distinct from the
   * mismatch codes.
   */
  private static final int FX_DEVICE_ERROR = -2;

  private static final int PRN_MATCH_NO_ERROR =0;
  private static final int PRN_MISMATCH_N2_PROTOCOL = 1;
  private static final int PRN_MISMATCH_S91_PROTOCOL = 2;
  private static final int PRN_MISMATCH_N2B_PROTOCOL = 3;
  private static final int PRN_MISMATCH_FILE_ERROR = 4;

  private static final int PRN_FILE = 1;

/////////*  LOCAL CONSTANTS END */

  private Controller myController;  //local controller created from import

  private String sCurLine;  // contains line last read in from file
  private String sControllerType; //Device Type string

  private boolean isShortForm;  //true for short form prn files

  private boolean isColumnFormat; //true when the points are listed in columns

  private int controllerType;  //controller type from N2Maps.N2_CTRL_HASH_MAP

  private BJciN2Device n2Device;
  private BJciN2Network n2Network;
  private int n2DeviceAddress;   //Device address on the n2 bus
  private ImportData importData;
  private TcParameterHashMap tcParameterHashMap;
  private boolean isMetricUnits;
  private int errorCode;  //used to indicate places of parsing problems

	/**
	* @return The Baja Type associated with this class
	*/
	public Type getType() { return TYPE; }

  /**
   * Creates an instance of the parser.
   */
  public static void main(String []args)
  {
    new BJciParsePrn();
  }

  public String getControllerType()
  {
    return sControllerType;
  }

  /**
   * addLinks is used to get the points added under the controller in the
   * note plug and then load the links to the added control points.
   */
  public void addLinks()
  {
    if (myController != null)
    {
      myController.doLinks();
    }
  }

  /**
   * startParse is used to initiate parsing a prn file.
   * Exceptions should never be returned in this routine.  instead methods
   * should return a boolean to indicate whether to exit.
   * @return completion code
   */
  public int startParse()
  {
    String strErr;

    myController = new Controller();
    myController.setSourceFileType(PRN_FILE);
    myController.shell = shell;
    myController.parser = this;
    myController.setUpdateActionMenu(this.getUpdateActionMenu());
    // An empty output name leaves the controller's own output file name in place.
    if (getOutputFileName().length() > 0)
    {
      myController.setOutputFileName(getOutputFileName());
    }

    myController.setN2Network((BJciN2Network)getNetwork());
    myController.setN2DeviceName(getDeviceName());
    myController.setN2DeviceAddress(getN2DeviceAddress());

    if (localDevice != null)
    {
      myController.setN2Device((BJciN2Device)localDevice);
    }

    importData.clearAllData();

    int retVal = 0;
    try
    {
      while ((sCurLine = lineReader.readLine()) != null)
      {
        if (sCurLine.indexOf("PROJECT INFORMATION") != -1)
        {
          if (parseHeader()) //true indicates a header problem
          {
            // A header problem still lets the remaining sections be parsed, but the final result
            // stays -1.
            retVal = handleParseConflict();
            if (errorCode == FX_DEVICE_ERROR)
            {
              strErr = lex.getText("parsePRN.usingPRNWithFX");
              logError(strErr);
              // Returns before addPoints and parseComplete, so no points from this file are
              // created. -2 lets callers tell this apart from a general failure (-1).
              return FX_DEVICE_ERROR;
            }
          }
        }
        else if (sCurLine.indexOf("ANALOG INPUTS") != -1)
        {
          if (parseGroup(1, 1))
          {
            // A group failure returns at once; points gathered so far are not added.
            return -1;
          }
        }
        else if (sCurLine.indexOf("ANALOG OUTPUTS") != -1)
        {
          if (parseGroup(4, 3))
          {
            return -1;
          }
        }
        else if (sCurLine.indexOf("BINARY INPUTS") != -1)
        {
          if (parseGroup(2, 2))
          {
            return -1;
          }
        }
        else if (sCurLine.indexOf("BINARY OUTPUTS") != -1)
        {
          if (parseGroup(5, 4))
          {
            return -1;
          }
        }
        else if (sCurLine.indexOf("PARAMETERS") != -1)
        {
          if (parseParameters())
          {
            return -1;
          }
        }
      }
    }
    catch (Exception e)
    {
      strErr = lex.getText("parsePRN.ErrorReading") + ' ';
      strErr += lex.getText("parse.FromMethod") + ": startparse";

      logError(strErr);
    }

    // The sub category is trimmed before the category that holds it.
    importData.removeLastSubCategoryIfEmpty();  //remove any empty categories
    importData.removeLastCategoryIfEmpty();

    setAppGroup(myController.getAppGroup());
    setAppName(myController.getAppName());

    myController.addPoints();

    String errMsg = myController.parseComplete();
    if (errMsg.length() > 0)
    {
      logError(errMsg);
      retVal = -1;
    }
    return retVal;
  }

  /*
   * verifyConfigFile is used to determine if the file is valid for parsing.
   * @return true when the file is not valid and false when valid.
   */
  protected boolean verifyConfigFile()
  {
    try
    {
      while (((sCurLine = lineReader.readLine()) != null) &&
             (sCurLine.indexOf("-----") == -1) )
      {
      }

      resetLineNumber(lineReader.getLineNumber() - 2);
      sCurLine = lineReader.readLine();

      // If no separator line exists, sCurLine is null here. The resulting exception is caught
      // below and the file is rejected.
      if (sCurLine.indexOf("STANDARD CONFIGURATION PRINT") != -1)
      {
        if (sCurLine.indexOf("LONG FORM") != -1)
        {
          isShortForm = false;
        }
        else
        {
          isShortForm = true;
        }
      }
      else
      {
        logError(lex.getText("parsePRN.InvalidPRN"));
        return true;
      }
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.ErrorReading") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": verifyConfigFile";

      logError(errMsg);

      return true;
    }
    return false;
  }

  /**
   * checkMatchOnDeviceAndFileType checks the device group of the file
   * against the selected device and logs any mismatch.
   * @return error code, 0 when the file matches the device
   */
  public int checkMatchOnDeviceAndFileType()
  {
    String deviceGroup = getDeviceGroup();
    // "None" is the sentinel that getDeviceGroup returns when no device group was found.
    if (deviceGroup.equals("None"))
    {
      errorCode = PRN_MISMATCH_FILE_ERROR;
      logError(lex.getText("parsePRN.badDeviceGroup"));
    }
    else if (localDevice != null)
    {
      errorCode = matchN2DeviceType(deviceGroup);
      if (errorCode > PRN_MATCH_NO_ERROR)
      {
        switch (errorCode)
        {
          case PRN_MISMATCH_N2_PROTOCOL:
            logError(lex.getText("parsePRN.mismatchN2O"));
            break;
          case PRN_MISMATCH_S91_PROTOCOL:
            logError(lex.getText("parsePRN.mismatchS91"));
            break;
          case PRN_MISMATCH_N2B_PROTOCOL:
            logError(lex.getText("parsePRN.mismatchN2B"));
            break;
          // Any error code not listed is reported as a corrupted file.
          default: //file error, file was corrupted
          case PRN_MISMATCH_FILE_ERROR:
            logError(lex.getText("parsePRN.badPrnFile"));
            break;
        }
      }
    }
    else
    {
      errorCode = PRN_MISMATCH_FILE_ERROR;
      logError(lex.getText("parsePRN.badDevice"));
    }
    return errorCode;
  }

  private final int matchN2DeviceType(String deviceGroup)
  {
    Integer ctrlType = (Integer) N2Maps.N2_CTRL_HASH_MAP.get(deviceGroup);

    // An unknown device group, an unknown protocol, or a protocol other than 1 to 3 all end as a
    // file error.
    int retVal = PRN_MISMATCH_FILE_ERROR;
    if (ctrlType != null)
    {
      Integer ctrlProtocol = (Integer) N2Maps.N2_CTRL_PROTOCOL_HASH_MAP.get(ctrlType);
      if (ctrlProtocol != null)
      {
        switch (ctrlProtocol.intValue())
        {
          case 1:  //n2 open protocol
            // An N2B device is rejected here even when it is also an N2O device.
            if ((!( localDevice instanceof BJciN2BDevice)) &&
                (localDevice instanceof BJciN2ODevice))
            {
              retVal = PRN_MATCH_NO_ERROR;
            }
            else
            {
              retVal = PRN_MISMATCH_N2_PROTOCOL;
            }
            break;

          case 2:  //smartsensor protocol
            if (localDevice instanceof BJciS91Device)
            {
              retVal = PRN_MATCH_NO_ERROR;
            }
            else
            {
              retVal = PRN_MISMATCH_S91_PROTOCOL;
            }
            break;

          case 3:  //n2b protocol
            if (localDevice instanceof BJciN2BDevice)
            {
              retVal = PRN_MATCH_NO_ERROR;
            }
            else
            {
              retVal = PRN_MISMATCH_N2B_PROTOCOL;
            }
            break;

          default:
            break;
        }
      }
    }
    return retVal;
  }

  private final String getDeviceGroup()
  {
    int index = 0;
    String retVal = "None";
    int curLineNo = 0;

    try
    {
      curLineNo = lineReader.getLineNumber();
      while (((sCurLine = lineReader.readLine()) != null) &&
             (sCurLine.indexOf("PROJECT INFORMATION") == -1) )
      {
      }

      while (((sCurLine = lineReader.readLine()) != null) &&
             (sCurLine.indexOf("-----") == -1) )
      {
        if ((index = sCurLine.indexOf("Device Group")) != -1)
        {
          index = sCurLine.indexOf(":");
          // The value is everything after the first colon on the line. "None" is returned when no
          // Device Group line appears before the separator.
          retVal = sCurLine.substring(index + 1).trim();
          break;
        }
      }
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.ErrorReading") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": getDeviceGroup";

      logError(errMsg);
    }
    finally
    {
      // The reader is always put back to where it started, so the later parse still begins before
      // PROJECT INFORMATION.
      resetLineNumber(curLineNo);
    }

    return retVal;
  }

  /**
   * shortPrnFileFormat returns whether the prn file is in short or long
   * form.
   * @return flag to indicate short form or not
   */
  public boolean shortPrnFileFormat()
  {
    return isShortForm;
  }

  /**
   * initFxKeyCode is used to load the Fx key code from the .apd file next to
   * the prn file. It is used to filter out points by their "Key" column.
   */
  private final void initFxKeyCode()
  {
    String apdFileName = "";
    XElem xmlElem;
    // The .apd name is the path up to the first ".prn", matched ignoring case. A path starting
    // with ".prn" is rejected as well.
    int index = fullPathFileName.toLowerCase().indexOf(".prn");

    if (index > 0)
    {
      apdFileName = fullPathFileName.substring(0, index) + ".apd";
      try
      {
        xmlElem = XParser.make(new File(apdFileName)).parse();
        long unitConfig = (Long.valueOf((
          xmlElem.elem("Profile").elem("CPs").elem("nciUnitConfig").
          elem("Value").text().toString()))).longValue();
        long controlType = (Long.valueOf((
          xmlElem.elem("Profile").elem("CPs").elem("nciControlType").
          elem("Value").text().toString()))).longValue();

        // unitConfig 1..20 sets bit 0..19, and the control type sets bit 20 and up. For example,
        // unitConfig 3 and controlType 2 give bits 2 and 22, so fxKeyCode is 4 + 4194304 =
        // 4194308.
        fxKeyCode = 1L << (int) (unitConfig - 1);
        fxKeyCode |= (1L << (int) (MAX_UNITCONFIG_VAL + controlType));
      }
      catch (Exception e)
      {
        Object []args = new Object[]{apdFileName, e.toString()};
        logError(lex.getText("parsePRN.fxConfigFileError", args));
      }
    }
    else
    {
      logError(lex.getText("parsePRN.invalidResourceFile"));
    }
  }

  /**
   * parseHeader is used to parse the prn header part.
   * @return true when the header could not be used
   */
  private final boolean parseHeader()
  {
    // The order must match the HDR_* constants. For example, the value after "Device Group" (slot
    // 5, HDR_TYPE_INDEX) sets the controller type, and the value after "Device Name" (slot 6,
    // HDR_MODEL_INDEX) is the model.
    String []hdrItems = new String[]
                         {"Configuration date",
                          "Application Name",
                          "HVAC PRO Version",
                          "Configuration File",
                          "Engineering Units",
                          "Device Group",
                          "Device Name",
                          "Application Group"
                         };

    try
    {
      String []hdrVals = new String[HDR_LAST_INDEX + 1];
      int index = 0;
      int currIndex = 0;

      while (((sCurLine = lineReader.readLine()) != null) &&
             (sCurLine.indexOf("-----") == -1) )
      {
        for (int i = 0; i < hdrItems.length; i++)
        {
          if ((currIndex = sCurLine.indexOf(hdrItems[i])) != -1)
          {
            index = sCurLine.indexOf(":");
            hdrVals[i] = sCurLine.substring(index + 1).trim();
            break;
          }
        }
      }

      // Sets the controller type and, when known, the device type of the controller, which is read
      // below.
      setControllerType(hdrVals[HDR_TYPE_INDEX]);

      if (controllerType == 9)  //tc controller
      {
        tcParameterHashMap = new TcParameterHashMap();
      }

      // An app header already held by importData is reused and updated.
      AppHeader appHeader = importData.getAppHeader();
      if (appHeader == null)
      {
        appHeader = new AppHeader();
      }

      appHeader.setDate(hdrVals[HDR_DATE_INDEX]);
      appHeader.setName(hdrVals[HDR_NAME_INDEX]);

      myController.setDeviceName(hdrVals[HDR_MODEL_INDEX]);
      myController.setAppGroup(hdrVals[HDR_GROUP_INDEX]);
      myController.setAppName(hdrVals[HDR_NAME_INDEX]);

      if (checkForFXDevice(hdrVals[HDR_MODEL_INDEX]))
      {
        errorCode = FX_DEVICE_ERROR;
        return true;
      }

      if (hdrVals[HDR_MODEL_INDEX].toUpperCase().startsWith(FX_DEVICE_NAME))
      {
        initFxKeyCode();
      }

      appHeader.addEnumProperty(2206,
                                false,
                                192,
                                String.valueOf(0),
                                0);

      // The check is case-sensitive; any other units text counts as not metric.
      isMetricUnits = hdrVals[HDR_UNITS_INDEX].startsWith("Metric");

      appHeader.addEnumProperty(1357,
                                false,
                                40,
                                String.valueOf(myController.getDeviceType()),
                                myController.getDeviceType());

      appHeader.addStringProperty(70,
                                  false, hdrVals[HDR_MODEL_INDEX]);

      importData.setAppHeader(appHeader);

      importData.setBaseControllerName("Controller");
      importData.setBaseXmlDirectoryName("N2Imports");

      importData.setNoPathXmlFileName(noPathXmlFileName);
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.InvalidHeader") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": parseHeader";

      logError(errMsg);

      return true;
    }
    return false;
  }

  /**
   * parseGroup is used to parse the points of one prn group. If the file is
   * not in column form, the line is searched for the point type labels. If
   * the file is in column form, the values are read from the column
   * positions found in the column label line.
   */
  private final boolean parseGroup(int group, int enumVal)
  {
    // The user-defined flag must be read before getColumnIndexes runs, while sCurLine still holds
    // the section heading; after that call sCurLine holds a later line of the section.
    boolean isUserDef = isTagForUserDefined();
    try
    {
      int index = 0;
      int pointKind = -1;
      int netNr = 0;
      int mappedAsClass = 0;
      String longName = "";
      String label = N2ImpConst.PRN_POINT_NAMES[enumVal].trim();
      DataTypeEnum units = new DataTypeEnum();
      DataTypeEnum pointName = new DataTypeEnum();
      DataTypeEnum npt = new DataTypeEnum();
      npt.enumSet = 23;
      pointName.enumSet = -1;

      long keyCode = 0;
      int colIndexes[] = new int[COL_INDEX_LAST + 1];

      if (getColumnIndexes(colIndexes))
      {
        return true;
      }

      importData.removeLastCategoryIfEmpty();
      importData.addCategory(563, group,
                             String.valueOf(group), true);

      // Any line containing NONE ends the group, including the "(NONE)" entry of an empty group.
      while (((sCurLine = lineReader.readLine()) != null) &&
             (sCurLine.indexOf("NONE") == -1) )
      {
        if (sCurLine.indexOf("-----") != -1) //indicates end of this section
        {
          // Moves the reader back from the separator so that startParse reads these lines again
          // and can dispatch on the heading of the next section.
          resetLineNumber(lineReader.getLineNumber() - 4);
          break;
        }

        boolean addPoint= false;
        int index2 = 0;
        if (!isColumnFormat)
        {
          for (npt.enumVal=enumVal;
               npt.enumVal<N2ImpConst.PRN_POINT_NAMES.length; npt.enumVal++)
          {
            if ((index=sCurLine.indexOf(N2ImpConst.PRN_POINT_NAMES[npt.enumVal])) != -1)
            {
              label=N2ImpConst.PRN_POINT_NAMES[npt.enumVal].trim();
              index2=index;
              longName = getPointLongNameNonColumnFormat();
              pointName.sEnum = getPointNameNonColumnFormat();
              pointKind = 0;
              addPoint = true;
              break;
            }
          }
        }
        else if ( (sCurLine.startsWith(" ")) || (sCurLine.startsWith("*"))  )
        {
          addPoint=true; //assume for this branch
          if (fxKeyCode != 0)
          {
            if (colIndexes[COL_INDEX_KEY_INDEX] > 0)
            {
              keyCode = getPointKeyColumnFormat(colIndexes);

              // A point is kept only when its key holds every bit of fxKeyCode. With fxKeyCode
              // 4194308, key 4194310 is kept and key 4 is dropped. A missing or non-numeric key
              // reads as 0 and is always dropped.
              if ((fxKeyCode & keyCode) != fxKeyCode)
              {
                addPoint=false;
              }
            }
          }
          if (addPoint)
          {
            index2 = colIndexes[COL_INDEX_NPT_INDEX];
            longName = getPointLongNameColumnFormat(colIndexes);

            pointName.sEnum = getPointNameColumnFormat(colIndexes);

            label=getColumnValue(colIndexes[COL_INDEX_NPT_INDEX], 5).trim();

            // The type is looked up in a 5 character slice. If that fails, the slice one character
            // to the right is tried, and a point with neither slice known is skipped.
            Integer nptHashVal = (Integer) N2Maps.NPT_HASH_MAP.get(getColumnValue(colIndexes[COL_INDEX_NPT_INDEX], 5));
            if(nptHashVal==null)
            {
              label=getColumnValue(colIndexes[COL_INDEX_NPT_INDEX]+1, 5);
              nptHashVal = (Integer) N2Maps.NPT_HASH_MAP.get(getColumnValue(colIndexes[COL_INDEX_NPT_INDEX]+1, 5));
            }

            if(nptHashVal!=null)
            {
              npt.enumVal = nptHashVal.intValue();
              pointKind = 1;
            }
            else
            {
              addPoint=false;
            }
          }
        }

        if (addPoint)
        {
          netNr = getNetPointAddr(colIndexes, index);

          boolean isOperatorWritable = isReadOnly(index2, isUserDef, npt.enumVal, netNr);

          mappedAsClass = getMappedAsClassId(npt.enumVal, isOperatorWritable);

          //now determine and retrieve the units if applicable
          getUnits(colIndexes, npt.enumVal, units, longName, mappedAsClass, isColumnFormat);

          if (pointName.sEnum.length() == 0)
          {
            // With no short name, the point is named by its type label with the address appended.
            pointName.sEnum = label + netNr; //no name defined, use type+address
          }

          String errMsg = myController.addPoint(importData,
                                                mappedAsClass,
                                                pointKind,
                                                units, pointName, longName, npt, netNr,
                                                isOperatorWritable);
          if (errMsg.length() > 0)
          {
            logError(errMsg);
            return true;
          }
        }
      }
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.InvalidGroup") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": parseGroup";

      logError(errMsg);

      e.printStackTrace();

      return true;
    }
    return false;
  }

  /**
   * parseParameters is used to parse the program parameter section of the
   * prn file. Lines not starting with a space start a new sub category.
   * Tc controllers look up their points by the "Reference" column.
   */
  private final boolean parseParameters()
  {
    // Read before getColumnIndexes for the same reason as in parseGroup: only the heading line
    // carries the OPERATOR-DEFINED or MONITOR ONLY text.
    boolean isUserDef = isTagForUserDefined();
    try
    {
      int index = 0;
      int netNr = 0;
      int mappedAsClass = 0;
      String temp2 = "";
      String longName = "";
      String key = "";
      DataTypeEnum units = new DataTypeEnum();
      DataTypeEnum pointName = new DataTypeEnum();
      DataTypeEnum npt = new DataTypeEnum();
      npt.enumSet = 23;
      pointName.enumSet = -1;
      boolean isOperatorWritable = false;

      N2Point n2TcParam;

      long keyCode = 0;

      int colIndexes[] = new int[COL_INDEX_LAST + 1];

      if (getColumnIndexes(colIndexes))
      {
        return true;
      }

      importData.removeLastCategoryIfEmpty();
      importData.addCategory(563,
                             6,
                             String.valueOf(6), true);

      while (((sCurLine = lineReader.readLine()) != null))
      {
        if (sCurLine.indexOf("-----") != -1) //indicates end of this section
        {
          // Rewinds from the separator so that startParse sees the following heading again.
          resetLineNumber(lineReader.getLineNumber() - 2);
          break;
        }

        if (!sCurLine.startsWith(" "))
        {
          // Lines of one character or less are ignored; longer ones start a new sub category named
          // by their trimmed text.
          if ((sCurLine.length() > 1))
          {
            temp2 = (sCurLine.trim()+'-').replace('.', '-');
            importData.removeLastSubCategoryIfEmpty();
            importData.addSubCategory(-1, -1, sCurLine.trim(), true);
          }
        }
        else
        {
          if (fxKeyCode != 0)
          {
            if (colIndexes[COL_INDEX_KEY_INDEX] > 0)
            {
              keyCode = getPointKeyColumnFormat(colIndexes);
              if ((fxKeyCode & keyCode) != fxKeyCode)
              {
                continue;
              }
            }
          }

          if (controllerType != 9)  //not a tc controller
          {
            //search for program point.
            for (npt.enumVal = 1;
                 npt.enumVal < N2ImpConst.PRN_POINT_NAMES.length; npt.enumVal++)
            {
              if ((index=sCurLine.indexOf(
                N2ImpConst.PRN_POINT_NAMES[npt.enumVal])) != -1)
              {
                // Only a label found left of the Address column counts as the point type, so label
                // text inside a name further right is ignored. When there is no Address column
                // (index 0), no program point can match.
                if (index < colIndexes[COL_INDEX_NPA_INDEX])
                {
                  longName = getPointLongNameColumnFormat(colIndexes);
                  pointName.sEnum = getPointNameColumnFormat(colIndexes);

                  netNr = getNetPointAddr(colIndexes, index);

                  isOperatorWritable = isReadOnly(index, isUserDef, npt.enumVal, netNr);
                  mappedAsClass = getMappedAsClassId(npt.enumVal, isOperatorWritable);

                  //now determine the units.
                  getUnits(colIndexes, npt.enumVal, units, longName,
                           mappedAsClass, isColumnFormat);

                  if (pointName.sEnum.length() == 0)
                  {
                    // Same default as in parseGroup: the type label followed by the address.
                    pointName.sEnum = N2ImpConst.PRN_POINT_NAMES[npt.enumVal].trim() + netNr; //no name defined, use type+address
                  }

                  String errMsg = myController.addPoint(importData,
                                                        mappedAsClass,
                                                        1,
                                                        units, pointName,
                                                        longName, npt, netNr,
                                                        isOperatorWritable);

                  if (errMsg.length() > 0)
                  {
                    logError(errMsg);
                    return true;
                  }
                  break;
                }
              }
            }
          }
          else  //tc versions
          {
            //get just the referenced parameter table value and match
            //this to a hash of tc parameters
            key = getColumnValue(colIndexes[COL_INDEX_REFERENCE_INDEX],
                                 9);
            // tcParameterHashMap is non-null here, since controllerType becomes 9 only in
            // parseHeader, which creates the map at the same time.
            n2TcParam = (N2Point) tcParameterHashMap.get(key);
            if (n2TcParam != null)
            {
              longName = getPointLongNameColumnFormat(colIndexes);
              pointName.sEnum = getPointNameColumnFormat(colIndexes);

              npt.enumVal = n2TcParam.getNpt();

              isOperatorWritable =
                  isReadOnly(colIndexes[COL_INDEX_REFERENCE_INDEX], isUserDef, npt.enumVal,
                             n2TcParam.getNpa());

              if (pointName.sEnum.length() == 0)
              {
                // For TC points the default name is the reference key followed by the point
                // address.
                pointName.sEnum = key + n2TcParam.getNpa();
              }

              String errMsg = myController.addPoint(importData,
                                                    n2TcParam.getBaseClassId(),
                                                    1,
                                                    n2TcParam.getUnits(),
                                                    pointName, longName,
                                                    npt, n2TcParam.getNpa(),
                                                    isOperatorWritable);
              if (errMsg.length() > 0)
              {
                logError(errMsg);
                return true;
              }
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.InvalidParameter") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": parseParameters";

      logError(errMsg);

      return true;
    }
    return false; //end method flagging no error
  }

  /**
   * handleParseConflict returns the completion code used when the header
   * could not be used.
   * @return error code
   */
  private final int handleParseConflict()
  {
    return -1;
  }

  /**
   * isTagForUserDefined is used to determine if the current group holds
   * operator defined or monitor only points.
   * @return whether point is defined by the user
   */
  private final boolean isTagForUserDefined()
  {
    if ((sCurLine.indexOf("OPERATOR-DEFINED") != -1) ||
        (sCurLine.indexOf("MONITOR ONLY") != -1))
    {
      return true;
    }
    return false;
  }

  /**
   * isReadOnly is used to determine if the point is read only.
   * @return whether point is read only or not
   */
  private final boolean isReadOnly(int index, boolean isUserDef, int npt, int netNr)
  {
    boolean isOperatorWritable = false;
    //read only if flagged with * around the type label

    if ((npt == 1) || (npt == 2))
    {
      //read only for inputs
      isOperatorWritable = true;
    }
    else if ((npt == 3) || (npt == 4))
    {
      //never read only for outputs
    }
    else if (isUserDef)
    {
      try
      {
        // An index of 0 makes charAt(-1) throw whenever the first two tests fail. The exception is
        // caught and the point is treated as not flagged.
        if ((sCurLine.charAt(index - 1) == '*') ||
            (sCurLine.charAt(index + 1) == '*') ||
            (sCurLine.charAt(index - 2) == '*'))
        {
          isOperatorWritable = true;
        }
      }
      catch (Exception e)
      {
        isOperatorWritable = false;
      }
    }
    else
    {
      // For these controller types the result stays false for every npt not handled above.
      if ((controllerType == 6) ||
          (controllerType == 3) ||
          (controllerType == 5) ||
          (controllerType == 9) ||
          (controllerType == 12))
      {
        //these controller types keep their programmable points writable
      }
      else
      {
        switch (npt)
        {
          case 5:
          case 6:
          case 7:
            //programmable points below address 65 are read only
            if (netNr < 65)
            {
              isOperatorWritable = true;
            }
            break;
        }
      }
    }

    return isOperatorWritable;
  }

  /*
   * getColumnIndexes is used when the PRN file is in column format.  The
   * column positions are not documented with a published fixed width, so
   * this method determines them from the column label line.
   * If the file is not in column format the method quietly returns.
   * It stops processing when the "(NONE)" entry or a line of "-----" is
   * found.
   * @return whether an error occurred
   */
  private final boolean getColumnIndexes(int []colIndexes)
  {
    int index = 0;
    isColumnFormat = false; //assume until column labels found
    try
    {
      // Checks the current line first and only then reads the next one, so it stops on the
      // separator or "(NONE)" line below the column labels. Reaching end of file throws, and that
      // is reported as an invalid file.
      while (sCurLine != null)
      {
        if ((sCurLine.indexOf("-----") != -1) || //separation btw groups found
            (sCurLine.indexOf("(NONE)") != -1))  //no points in current group
        {
          break;
        }

        sCurLine = lineReader.readLine();
        for (int i = 0; i < sColNames.length; i++)
        {
          if ((index = sCurLine.indexOf(sColNames[i])) != -1)
          {
            colIndexes[i] = index;
            // Finding any column label switches the group to column format, and a later line
            // holding the same label overwrites its position.
            isColumnFormat = true;
          }
        }
      }
    }
    catch(Exception e)
    {
      String errMsg = lex.getText("parsePRN.InvalidPRN") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": getColumnIndexes";

      logError(errMsg);

      return true;
    }
    return false;
  }

  /**
   * getPointName is used to retrieve the custom name of the point
   * @return String value of the point's name
   */
  private final String getPointNameNonColumnFormat()
  {
    int index = 0;
    String retVal = "";
    try
    {
      if ((index = sCurLine.indexOf("SHORT NAME")) != -1)
      {
        String name = sCurLine.substring(index);
        int colonIndex = name.indexOf(":");
        int longNameIndex;
        if ((longNameIndex = sCurLine.indexOf("LONG NAME")) != -1)
        {
          retVal = name.substring(colonIndex + 1,
                                  longNameIndex - index).trim();
        }
        else
        {
          retVal = name.substring(colonIndex + 1).trim();  //short name since no long name
        }
      }
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.ErrorShortName") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": getPointNameNonColumnFormat";

      logError(errMsg);

      retVal = "";
    }
    return retVal;
  }

  /**
   * getPointLongName is used to retrieve the long description of the point
   * @return String value of the point's long name
   */
  private final String getPointLongNameNonColumnFormat()
  {
    int index = 0;
    String retVal = "";
    try
    {
      if ((index = sCurLine.indexOf("LONG NAME")) != -1)
      {
        String name = sCurLine.substring(index);
        index = name.indexOf(":");
        retVal = name.substring(index + 1).trim();
      }
    }
    catch (Exception e)
    {
      String errMsg = lex.getText("parsePRN.ErrorLongName") + ' ';
      errMsg += lex.getText("parse.FromMethod") + ": getPointLongNameNonColumnFormat";

      logError(errMsg);

      retVal = "";
    }
    return retVal;
  }

  /**
   * getNetPointAddr is used to retrieve the point's network address
   * @return integer value of network address
   */
  private final int getNetPointAddr(int []colIndexes, int index)
  {
    String addr = "";
    int currIndex = 0;
    if (colIndexes[COL_INDEX_NPA_INDEX] != 0)
    {
      addr =
          getColumnValue(colIndexes[COL_INDEX_NPA_INDEX],
                         COL_NPA_WIDTH);

    }
    else
    {
      //the address follows the type label
      currIndex = index;
      while (sCurLine.charAt(currIndex++) != ' ');

      addr = getColumnValue(currIndex, 4);
    }
    // An empty or non-numeric address throws NumberFormatException out of this method. The calling
    // parse method then reports the whole group or parameter section as invalid.
    return Integer.parseInt(addr);
  }

  /**
   * getUnits is used to fill in the DataTypeEnum that holds the units string
   * to be used when creating the points.
   * @param units instance that will be filled in with units info
   */
  private final void getUnits(int []colIndexes, int npt,
                             DataTypeEnum units, String pointName,
                             int mappedClass, boolean isColumnFormat)
  {
    String digState0 = "";
    String digState1 = "";
    units.reset();

    switch (npt)
    {
      case 1:
      case 3:
      case 5:
      case 6:
        units.enumSet = 507;
        units.sEnum = getUnitsStringFromColumnOrLabel(colIndexes[COL_INDEX_UNITS_INDEX],
                                                      npt, "UNITS", isColumnFormat);

        if (units.sEnum.length() == 0)
        {
          // Long form files leave the analog units empty when the units column or label has none.
          if (isShortForm)
          {
            //take the units from the point name
            units.sEnum = N2ParseUtil.buildUnitsFromPoint(pointName,npt).sEnum;
          }
        }
        break;

      case 2:
      case 4:
      case 7:
        units.enumSet = 801;
        units.sEnum = "";
        digState0 = getUnitsStringFromColumnOrLabel(colIndexes[COL_INDEX_UNITS_INDEX], npt,
                                                    "STATE 0 UNITS",
                                                    isColumnFormat);

        // STATE 1 is looked up only when STATE 0 was found.
        if (digState0.length() > 0)
        {
          if (!isColumnFormat)
          {
            // Rewinds so that the STATE 1 search starts again at or before the line where STATE 0
            // was found. This lets both labels sit on the same line.
            resetLineNumber(lineReader.getLineNumber() - 2);

            digState1 = getUnitsStringFromColumnOrLabel(colIndexes[COL_INDEX_UNITS_INDEX], npt,
                                                        "STATE 1 UNITS",
                                                        isColumnFormat);
            // For example, "off" and "on" are joined as "off on", the same form as the short form
            // default below.
            units.sEnum = digState0 + " " + digState1;
          }
          else
          {
            units.sEnum = digState0;
          }
        }
        if (units.sEnum.length() == 0)
        {
          if (isShortForm &&
              (mappedClass == 150))
          {
            // Only short form files get this default, and only for class 150, which comes from npt
            // 4, or from npt 7 when the flag is false.
            units.sEnum = "off on";
            units.useDefaultTwoState=true;

          }
        }
        break;
    }
  }

  /**
   * getUnitsStringFromColumnOrLabel is used by the getUnits method and
   * returns a string regarding the point's units from either the column
   * or the labelled entry in the prn file
   */
  private final String getUnitsStringFromColumnOrLabel(int index, int npt,
      String label, boolean isColumnFormat)
  {
    if (isColumnFormat)
    {
      if (index != 0)
      {
        String unitsStr = getColumnValue(index - 1, COL_UNITS_WIDTH);
        return unitsStr.trim().toLowerCase();
      }
    }
    else
    {
      String unitsStr = searchForLabelValue(label);
      return unitsStr.toLowerCase();
    }
    return "";
  }

  private final int getMappedAsClassId(int npt, boolean isOperatorWritable)
  {
    int mappedAsClassId = 0;

    switch (npt)
    {
      case 1:
        mappedAsClassId = 147;
        break;

      case 2:
        mappedAsClassId = 148;
        break;

      case 3:
        mappedAsClassId = 149;
        break;

      case 4:
        mappedAsClassId = 150;
        break;

      case 5:
        // A true flag maps to the class used for npt 1 or 2 (147/148), and false to the class used
        // for npt 3 or 4 (149/150). Any other npt gives 0.
        mappedAsClassId = (isOperatorWritable) ? 147 : 149;
        break;

      case 6:
        mappedAsClassId = (isOperatorWritable) ? 147 : 149;
        break;

      case 7:
        mappedAsClassId = (isOperatorWritable) ? 148 : 150;
        break;

    }
    return mappedAsClassId;
  }

  /**
   * getPointName is used to retrieve the custom name of the point when the
   * file is in column format.
   * @return String value of the point's name
   */
  private final String getPointNameColumnFormat(int []colIndexes)
  {
    String retVal;
    try
    {
      if (colIndexes[COL_INDEX_NAME_INDEX] != 0)
      {
        // Values start one character before their column label, so the label position minus one is
        // used; for example, a label at 40 reads characters 39 to 49 for the 11 wide name.
        // Position 0 means the column was not found.
        retVal = getColumnValue(colIndexes[COL_INDEX_NAME_INDEX] - 1, COL_NAME_WIDTH).trim();
      }
      else
      {
        retVal = "";
      }
    }
    catch (Exception e)
    {
      retVal = "";
    }
    return retVal;
  }

  /**
   * getPointLongName is used to retrieve the long description of the point when
   * the file is in column format.
   * @return String value of the point's long name
   */
  private final String getPointLongNameColumnFormat(int []colIndexes)
  {
    String retVal = "";
    try
    {
      if (colIndexes[COL_INDEX_LNAME_INDEX] != 0)
      {
        retVal = getColumnValue(colIndexes[COL_INDEX_LNAME_INDEX] - 1, 26).trim();
      }
      else
      {
        retVal = "";
      }
    }
    catch (Exception e)
    {
      retVal = "";
    }
    return retVal;
  }

  /**
   * This method is used to obtain the numeric key code of a column
   * formatted file.
   * @return the key code, 0 when missing or not a number.
   */
  private final long getPointKeyColumnFormat(int []colIndexes)
  {
    long retVal = 0;
    String keyCode = "";
    try
    {
      if (colIndexes[COL_INDEX_KEY_INDEX] != 0)
      {
        keyCode = getColumnValue(colIndexes[COL_INDEX_KEY_INDEX] - 1, COL_KEY_WIDTH).trim();
      }
    }
    catch (Exception e)
    {
      keyCode = "";
    }
    // A missing or non-numeric key gives 0.
    if (keyCode.length() > 0)
    {
      try
      {
        retVal = Long.parseLong(keyCode);
      }
      catch (Exception e)
      {
       retVal = 0;
      }
    }
    return retVal;
  }

  /**
   * getLabelValue is used to return string value of the label if found
   * in the labelType param
   * @return string value
   */
  private final String getLabelValue(String labelType, int length)
  {
    String retVal = "";
    int index = 0;
    if ((index = sCurLine.indexOf(labelType)) != -1)
    {
      String name = sCurLine.substring(index);
      index = name.indexOf(":");

      int currIndex=sCurLine.length()-index;

      if((length > currIndex)||(length<1))
        length=currIndex;

      retVal = name.substring(index + 1, index+length).trim();
    }
    return retVal;
  }

  private final String searchForLabelValue(String labelType)
  {
    String retVal = "";
    int index = 0;

    try
    {
      while ((sCurLine = lineReader.readLine()) != null)
      {
        if (sCurLine.indexOf("-----") != -1)
        {
          resetLineNumber(lineReader.getLineNumber() - 2);
          break;
        }

        if ((index = sCurLine.indexOf(labelType)) != -1)
        {
          String name = sCurLine.substring(index);
          index = name.indexOf(":");

          int len = name.length();
          // At most 15 characters after the colon are taken; for example, "STATE 0 UNITS: OFF"
          // gives "OFF". This consumes lines, and it returns "" at a separator or at end of file.
          len = (index + 16 > len) ? len : index + 16;
          retVal = name.substring(index + 1, len).trim();
          break;
        }
      }
    }
    catch (Exception e)
    {
      retVal = "";
    }
    return retVal;
  }

  /**
   * setControllerType set the controller type string and integer used by
   * the parse program
   */
  private final void setControllerType(String controllerType)
  {
    // An unknown type leaves both controllerType and sControllerType unchanged. Every type
    // starting with "TC" is reported as "TC".
    Integer ctrlType = (Integer) N2Maps.N2_CTRL_HASH_MAP.get(controllerType);
    if (ctrlType != null)
    {
      if (controllerType.startsWith("TC"))
      {
        sControllerType = "TC";
      }
      else
      {
        sControllerType = controllerType;
      }
      this.controllerType = ctrlType.intValue();
      myController.setDeviceType(this.controllerType);
    }
  }

  /**
   * getColumnValue is used to strip out the value from the current line
   * when it is available in columnar format.
   * @param startIndex integer value of where to start strip out the data
   * @param colWidth integer value indicating its length.
   * @return string value
   */
  private final String getColumnValue(int startIndex, int colWidth)
  {
    String retVal;

    try
    {
      int endIndex = startIndex + colWidth;

      // The end is clamped to the line length; for example, start 25 and width 8 on a 30 character
      // line give characters 25 to 29. A start past the end or a negative start throws, which
      // yields "".
      if (endIndex > sCurLine.length())
      {
        endIndex = sCurLine.length();
      }
      retVal = sCurLine.substring(startIndex, endIndex).trim();
    }
    catch (Exception e)
    {
      retVal = "";  //column had no data.
    }
    return retVal;
  }

  private final boolean checkForFXDevice(String deviceName)
  {
    // The test ignores case. A name shorter than two characters throws, and parseHeader reports
    // that as an invalid header.
    if (deviceName.substring(0, 2).toUpperCase().equals(FX_DEVICE_NAME))
    {
      return true;
    }
    return false;
  }

  public BJciN2Device getN2Device()
  {
    return n2Device;
  }

  public int getN2DeviceAddress()
  {
    return n2DeviceAddress;
  }

  public BJciN2Network getN2Network()
  {
    return n2Network;
  }

  public void setDeviceInfo(BJciN2Network network, String deviceName,
                            Integer deviceAddress)
  {
  	// deviceAddress must not be null, since it is unboxed for this log line.
  	System.out.println("in setdeviceinfo of parseprn network " + network+
    		" devicename "+deviceName+" address "+deviceAddress.intValue());
  	this.localNetwork=network;
    this.n2Network = network;
    this.devname=deviceName;
    this.devAddress=deviceAddress;
    this.n2DeviceAddress=deviceAddress.intValue();
  }

  public void setN2Device(BJciN2Device n2Device)
  {
    this.n2Device = n2Device;
  }

  public void setN2DeviceAddress(int n2DeviceAddress)
  {
    this.n2DeviceAddress = n2DeviceAddress;
  }

  public void setN2Network(BJciN2Network n2Network)
  {
    this.n2Network = n2Network;
  }

  private final void resetFields()
  {
    sControllerType = "";
    isShortForm = false;
    isColumnFormat = false;
    controllerType = 0;
    tcParameterHashMap = null;
    isMetricUnits = false;
    errorCode = PRN_MATCH_NO_ERROR;
  }

  /**
   * Constructor - creates the import data holder.
   */
  public BJciParsePrn()
  {
    resetFields();
    importData = new ImportData();
  }
}
