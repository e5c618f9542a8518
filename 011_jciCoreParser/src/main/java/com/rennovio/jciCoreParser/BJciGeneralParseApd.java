package com.rennovio.jciCoreParser;

import com.rennovio.jciCoreParser.util.FXAppPoint;
import com.rennovio.jciCoreParser.util.LonPointInfo;
import com.rennovio.jciCoreParser.util.LonStructInfo;
import com.rennovio.jciCoreParser.util.PtTrendInfo;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * This class is intended to provide the base methods and functions for parsing a
 * FX application profile definition file, or an XML FX System Library file.
 *
 */
public abstract class BJciGeneralParseApd
  extends BJciGeneralLibraryParse
{
  
////////////////////////////////////////////////////////////////
//Attributes
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BJciGeneralParseApd.class);
  /**
   * Supplies the "parseAPD." message texts used in the error logs.
   */
  static Lexicon lex = Lexicon.make(BJciGeneralParseApd.class);

  /**
   * Enumerated point type code
   */
  public static final int Enum = 0;
  
  /**
   * Numeric point type code
   */
  public static final int Numeric = 1;
  
  /**
   * Boolean point type code
   */
  public static final int Boolean = 2;
  
  /**
   * Code used to indicate a FX Application Profile definition file 
   * is in the old format, written by tool versions 3.x.
   */
  public static final int InitialFXBuilderFormat = 0;

  /**
   * Code used to indicate a FX Application Profile definition file 
   * is in the updated format, written by tool versions 4.0 and later.
   */
  public static final int UpdatedFXBuilderFormatVer4 = 1;

  /**
   * Lowest tool version that is accepted
   */
  public static final String validInitialFXToolVersion1 = "3.0.0";
  
  /**
   * First tool version that uses the updated format
   */
  public static final String validInitialFXToolVersion2 = "4.0.0";
  
  /**
   * Tool version 4.0.0
   */
  public static final String validInitialFXToolVersion3 = "4.0.0";

  /**
   * Lon Variable binding direction setting associcated with writable points
   */
  public static final String nvrwDirection = "Input";
  
  /**
   * Lon Variable binding direction setting associcated with read-only points
   */
  public static final String nvrDirection = "Output";

  /**
   * Lon Variable binding direction setting associcated with writable points
   */
  public static final String nvrwDirectionVer4 = "In";
  
  /**
   * Lon Variable binding direction setting associcated with read-only points
   */
  public static final String nvrDirectionVer4 = "Out";
  
  /**
   * Maps the SNVT / UNVT type value as a key to the matching LonStructInfo object.
   */
  public static HashMap lonstructinfo;
  
  /**
   * Maps the SNVT / UNVT type value as a key to the matching LonPointInfo object.
   */
  public static HashMap niagaraptinfo;
  
  /**
   * Cache of condition points already looked up, used by matchCondition. It must be non-null
   * before conditions are checked.
   */
  protected Array conditionList;
  
  /**
   * Root XML element of the Application Profile Definition file
   */
  protected  XElem apdRoot;
  
  /**
   * Root XML element of the XML system library file
   */
  protected  XElem syslibRoot;

  /**
   * Parser used to create the XML object model for the XML system library file
   */
  protected XParser xparSysLibFile;
  
  /**
   * Parser used to create the XML object model for the Application profile definition file
   */
  protected XParser xparAPDFile;
  
  /**
   * Flag indicating if the XML parser has created the object model for the XML version system library
   * without errors. 
   */
  protected boolean useSysLibFile;
  
  /** 
   * Object which is used to compare two version strings 
   */
  protected Comparator verComp;
  
  /**
   * Tracks the state of the Application Profile Definition file parsing for errors 
   */
  protected boolean apdFileOk;
    
  protected int UnitsOfMeasure;
  
  /**
   * Controls which version of the FX Builder Application Profile file format to parse.
   * Set by the <i>verifyConfigFile</i> method.
   * One of the following values - <i>InitialFXBuilderFormat, UpdatedFXBuilderFormatVer4</i> 
   */
  protected int parseVersion;
  
  /**
   * Reason why the System library file can not be used:
   * 1 when the library path is not set, 2 when the library file is bad.
   */
  protected int libraryIssues;
  
  /**
   * Passed as the last LonPointInfo argument for every built-in entry.
   */
  private int lonElementTypePlaceholder = -1;
  
  /**
   * Paired by index with temptags.
   */
  protected int[] tempordinals = new int[] {0, 1};
  
  protected String[] temptags = new String[] { "enum0", "enum1" };
  
  
////////////////////////////////////////////////////////////////
//BObject
////////////////////////////////////////////////////////////////

  /**
   * Overriding Niagara getType method to return the object type.
   */
  public Type getType()
  {
    return TYPE;
  }
  
  /**
   * This method runs the XML parser to process the sysLibFile.
   *
   * @return true - if XML has been successfully parsed and is of the expected
   * library type. If false, the reason for failure is indicated by the
   * <i>libraryIssues</i> class variable.
   */
  public boolean verifySysLibFile()
  {
    // Reset first so a failed call never leaves an earlier success in place.
    useSysLibFile = false;
    if (this.sysLibFilePath.length() != 0)
    {
      File fileTest;
      try {
        fileTest = new File(this.sysLibFilePath);
        // A path to a file that does not exist returns false without setting libraryIssues or
        // clearing the path.
        if (fileTest.exists())
        {
          xparSysLibFile = XParser.make(fileTest);
          syslibRoot = xparSysLibFile.parse();

          int libType = this.determineLibraryType(syslibRoot);
          // Only a library whose type is InitialFXBuilderFormat is accepted; any other type counts
          // as a bad file.
          if (libType == InitialFXBuilderFormat)
            useSysLibFile = true;
          else
          {
            // bad library file
            this.libraryIssues = 2;
            logError(lex.getText("parseAPD.badLibraryFile") + ' ' + this.sysLibFilePath);
            // Clearing the path makes the next call report libraryIssues 1 instead of reading the
            // same file again.
            this.sysLibFilePath = "";
          }
        }
      }
      catch (Exception e)
      {
        // bad library file
        this.libraryIssues = 2;
        // Any parse or type-detection exception ends here with libraryIssues 2.
        System.out.println("lib issue in verify is " + this.libraryIssues);
        logError(lex.getText("parseAPD.badLibraryFile") + ' ' + this.sysLibFilePath);
        this.sysLibFilePath = "";
        e.printStackTrace();
      }
    }
    else
    {
      // library path not set
      this.libraryIssues = 1;
      this.sysLibFilePath = "";
    }
    return useSysLibFile;
  }
  
  /**
   * Checks the device type and the tool version of the application profile
   * and selects the format version to parse.
   */
   public boolean verifyConfigFile()
   {
     boolean validconfiguration = false;
     // apdRoot must already be parsed and must have Device and Tool children; if either is absent
     // a NullPointerException is thrown.
     XElem  dev = this.apdRoot.elem("Device");
     XElem toolVerNode = this.apdRoot.elem("Tool");
     int fxtype = 0;          
     // The tool version is the text after the first space, so "FXBuilder 4.1.0" gives "4.1.0".
     // verComp must be set before this call.
     String toolVer = removeText(toolVerNode.text().toString());
     
     // A device name without "fx", in any case, is only logged and does not change the returned
     // value.
     if ((dev.text().toString().toLowerCase().indexOf("fx") >= 0 ))
       fxtype = 1;
     else
     {
       logError(lex.getText("parseAPD.badDeviceType"));
       fxtype = 0;
     }

     //if it's 3.x
     if(verComp.compare(toolVer, this.validInitialFXToolVersion1) >= 0 && verComp.compare(toolVer, this.validInitialFXToolVersion2) < 0)
     {
       // Versions from 3.0.0 up to but not including 4.0.0 use the old format, and 4.0.0 and later
       // use the version 4 format. Anything lower returns false and leaves parseVersion unchanged.
       parseVersion = this.InitialFXBuilderFormat;
       validconfiguration = true;
     }
     //if it's 4.x
     else if (verComp.compare(toolVer, this.validInitialFXToolVersion2) >= 0)
     {
       parseVersion = this.UpdatedFXBuilderFormatVer4;
       validconfiguration = true;
     }
     else 
       logError(lex.getText("parseAPD.illegalAPDFileVersion") + ' ' + toolVer + ' ' + lex.getText("parseAPD.cannotImport"));

     return validconfiguration;
   }
   /**
   * Returns the text following the first space of the trimmed String.
   * For example, if passed SNVT_obj_status NetworkVariableObjectValidated,
   * the method would return NetworkVariableObjectValidated.
   *
   * @param origString The String to shorten.
   * @return           The text after the first space, or the whole trimmed
   *                   String if it contains no space.
   */
  protected String removeText(String origString)
  {
    String result = origString.trim();
    // With no space, indexOf gives -1 and substring(0) keeps the whole trimmed string. Only the
    // first word is dropped, so "A B 1.0" gives "B 1.0".
    int temp = result.indexOf(' ');
    result = result.substring(temp + 1);
    return result; 
  }
  
  /**
   * Retrieves the graphic file names from the XML system library file and
   * sets the graphics files for the configuration object.
   */
  protected void setGraphicFilesFromLibrary()
  {
    String graphicFile = null;
    // Falls back to Graphic1File when GraphicFile is absent. syslibRoot must be parsed before this
    // call.
    graphicFile = this.syslibRoot.get("GraphicFile", null);
    if (graphicFile == null)
      graphicFile = this.syslibRoot.get("Graphic1File", null);
    if (graphicFile != null)
      setGraphicFileName(graphicFile.trim());
  }
  
  /**
   * Retrieves the description from the XML system library file and
   * sets it as the application group of the configuration object.
   */
  protected void setAppGroupFromLibrary()
  {
    String description = null;
    description = this.syslibRoot.get("Description", null);
    if (description != null)
      setAppGroup(description.trim());
  }
  
  /**
   * Accepts the point when a library element named like its originalname has Import set to true
   * and its up to three conditions all hold. Elements are tried in document order. A failed
   * condition moves on to the next element of the same name, and the first accepted element ends
   * the search. The outcome is also stored on the point through setValidAdd.
   */
  protected boolean checkPointWithLibraryRetry(FXAppPoint fxapppt)
  {
    boolean point_ok = false;
    String desc = "";
    String name = "";
    String highUnits = null;
    String lowUnits = null;
    String conditionName1 = null;
    String conditionName2 = null;
    String conditionName3 = null;
    String conditionValue1 = null;
    String conditionValue2 = null;
    String conditionValue3 = null;
    String orderVal = null;
    String origname = null;
    XElem aXElem;

    int size = this.syslibRoot.elems().length;
    for (int i = 0; i < size; i++)
    {
      aXElem = this.syslibRoot.elems()[i];
      // A space in a point name is written in the library as _x0020_ (BJciLibraryEditor).
      origname = TextUtil.replace(aXElem.name(), "_x0020_", " ");
      if ((fxapppt.originalname.equals(origname)))
      {
        // Import is compared case-insensitively after trimming. Any other value, or no Import
        // attribute, skips the element.
        if (aXElem.get("Import","false").toLowerCase().trim().equals("true"))
        {
          // Description, name, units, order and extensions are written before the conditions are
          // checked. An element that fails its conditions therefore still leaves its settings on
          // the point, unless a later element overwrites them.
          desc = aXElem.get("Description", fxapppt.description).trim();
          name = aXElem.get("Name", fxapppt.currentname).trim();
          if ((desc == null) || (desc.length() == 0))
            desc = fxapppt.description;
          if ((name == null) || (name.length() == 0))
            name = fxapppt.currentname;
          fxapppt.description = desc;
          fxapppt.currentname = name;
          fxapppt.isGlobal = false;
          
          highUnits = aXElem.get("Alternate_SI_Units", null);
          lowUnits = aXElem.get("Alternate_US_Units", null);
          //parse for unit bundles
          LonPointInfo unitinfo = null;
          // An override needs both SI and US units. Otherwise null is passed, which replaces any
          // override set by an earlier element.
          if ((highUnits != null) && (highUnits.length() > 0) && (lowUnits != null) && (lowUnits.length() > 0) )
            unitinfo = new LonPointInfo(highUnits.trim(), lowUnits.trim());
          fxapppt.setUnitOverride(unitinfo);
          
          orderVal = aXElem.get("PointOrder", null);
          if ((orderVal != null) && (orderVal.length() > 0))
          {
            // A PointOrder that is not an integer is ignored, and the order already on the point
            // is kept.
            try { fxapppt.setPointOrder(Integer.parseInt(orderVal.trim())); }
            catch (Exception e) { }
          }
          
          //set up the point extensions
          setupExtensions(aXElem, fxapppt);
                    
          //parse for conditions
          conditionName1 = aXElem.get("Condition_Name1", null);
          conditionValue1 = aXElem.get("Condition1", null);
          conditionName2 = aXElem.get("Condition_Name2", null);
          conditionValue2 = aXElem.get("Condition2", null);
          conditionValue3 = aXElem.get("Condition3", null);
          conditionName3 = aXElem.get("Condition_Name3", null);
          if (conditionName1 != null)
            conditionName1 = conditionName1.trim();
          if (conditionValue1 != null)
            conditionValue1 = conditionValue1.trim();
          if (conditionName2 != null)
            conditionName2 = conditionName2.trim();
          if (conditionValue2 != null)
            conditionValue2 = conditionValue2.trim();
          if (conditionName3 != null)
            conditionName3 = conditionName3.trim();
          if (conditionValue3 != null)
            conditionValue3 = conditionValue3.trim();
          // Blank names and values become null so they count as absent in the checks below.
          if ((conditionName1 != null) && (conditionName1.length() == 0))
            conditionName1 = null;
          if ((conditionValue1 != null) && (conditionValue1.length() == 0))
            conditionValue1 = null;
          if ((conditionName2 != null) && (conditionName2.length() == 0))
            conditionName2 = null;
          if ((conditionValue2 != null) && (conditionValue2.length() == 0))
            conditionValue2 = null;
          if ((conditionName3 != null) && (conditionName3.length() == 0))
            conditionName3 = null;
          if ((conditionValue3 != null) && (conditionValue3.length() == 0))
            conditionValue3 = null;
          //now set the point flags
          if ((conditionName1 == null) || (conditionValue1 == null))
          {
            // A point whose first condition lacks a name or value is accepted outright.
            point_ok = true;
            break;
          }
          else
          {
            // Condition 2 is checked only when condition 1 matches, and condition 3 only when
            // condition 2 matches. A later condition lacking its name or value ends the chain as
            // satisfied.
            if (matchCondition(conditionName1, conditionValue1) == true)
            {
              if ((conditionName2 == null) || (conditionValue2 == null))
              {
                point_ok = true;
                break;
              }
              else
              {
                if (matchCondition(conditionName2, conditionValue2) == true)
                {
                  if ((conditionName3 == null) || (conditionValue3 == null))
                  {
                    point_ok = true;
                    break;
                  }
                  else
                    if (matchCondition(conditionName3, conditionValue3) == true)
                    {
                      point_ok = true;
                      break;
                    }
                }
              }
            }
          }
        }
      }
    }
    fxapppt.setValidAdd(point_ok);
    return point_ok;
  }
  
  /**
   * For points with conditions checks the apd file against the condition to
   * determine if the point is valid for the current configuration or not for the
   * current network device type
   *
   * @param conditionextension  Condition to look for
   * @param tobematchedValue  Value to match
   * @return logcial value for the matching process
   */
  protected boolean matchCondition(String conditionextension, String tobematchedValue)
  {
    boolean success = false;
    String valuefound = null;
    
    //here we need to look in the conditionsList array for the
    //value first and if it fails go ahead and parse for it if necessary
    FXAppPoint hold = new FXAppPoint(conditionextension, null);
    // The lookup key carries a null value. Finding an entry therefore relies on FXAppPoint
    // equality ignoring the value, since entries are stored with the value found. Misses are
    // stored too, so a point absent from the profile is searched for only once per conditionList.
    int iselemthere = this.conditionList.indexOf(hold);
    if (iselemthere > -1)
    {
      hold = (FXAppPoint)this.conditionList.get(iselemthere);
      //the element is already there so just make
      //the test
      valuefound = hold.value;
    }
    else
    {
      //we need to hit the file
      //check if it's struct based or not
      if (conditionextension.indexOf('.') > 0)
      {
        // A dot after the first character marks a Struct.field path; a leading dot counts as a
        // plain name. parseVersion stays -1 until verifyConfigFile runs, so before that the
        // old-format readers are used.
        if (parseVersion == this.UpdatedFXBuilderFormatVer4)
          valuefound = getValueFromStructInApdVer4New(conditionextension);
        else
          valuefound = getValueFromStructInApd(conditionextension);
      }
      else
      {//non-struct element
        if (parseVersion == this.UpdatedFXBuilderFormatVer4)
          valuefound = getValueFromApdVer4(conditionextension);
        else
          valuefound = getValueFromApd(conditionextension);
      }
      
      //we've tried to obtain the value
      hold = new FXAppPoint(conditionextension, valuefound);
      //put it in the array, even if it's null(not found)
      this.conditionList.add(hold);
    }
    //now if we have a value we can test it
    if (valuefound != null)
      success = testCondition(tobematchedValue, valuefound);
      
    // A point with no value never satisfies a condition.
    return success;
  }
  
  /**
   * Read the current point value from the apd file by parsing the xml
   *
   * @param extension  Point Name to query
   * @return point value or null if not found
   */
  protected String getValueFromApd(String extension)
  {
    String result = null;
    
    // Profile and CPs must exist. Only an absent point element or an absent Value is turned into
    // null.
    XElem compmatchs = this.apdRoot.elem("Profile");
    XElem getvalue = compmatchs.elem("CPs");
    XElem requested = getvalue.elem(extension);
    if (requested != null)
    {
      result = getElementText(requested,"Value");
      // getElementText reports an absent Value as "none", so a literal value of "none" is also
      // read as not found.
      if (result.equals("none"))
        result = null;
    }
    return result;
  }
  
  /**
   * Read the current point value of an item stored in a structure
   * from the apd file by parsing the xml
   *
   * @param extension  Structure name and point name to query (Structure.Point)
   * @return point value or null if not found
   */
  protected String getValueFromStructInApd(String extension)
  {
    String result = null;
    
    XElem getchildren;
    String[] splits = TextUtil.split(extension, '.');
    String lookfor = splits[0];
    XElem compmatchs = this.apdRoot.elem("Profile");
    XElem getvalue = compmatchs.elem("CPs");
    XElem requested = getvalue.elem(lookfor);
    // Each segment after the first selects a child element, so "Setpt.cool" reads
    // CPs/Setpt/cool/Value. An absent child ends the walk with null.
    for (int i = 1; i < splits.length && requested != null; i++)
    {
      getchildren = requested.elem(splits[i]);
      requested = getchildren;
    }
    if (requested != null)
    {
      result = getElementText(requested, "Value");
      if (result.equals("none"))
        result = null;
    }
    
    return result;
  }
  
  /**
   * Check for point values contained in a comma delimited list.
   * Used to decide if points with conditional uinits or points
   * with conditions should be used in the system or not
   *
   * @param list  Comma delimited string
   * @param test  Value to look for in the list
   * @return true if the test element is found, false otherwisw
   */
  protected boolean testCondition(String list, String test)
  {
    // list holds the accepted values from the library and test holds the value read from the
    // profile. For list "1, 2,3" and test "2" the tokens are "1" and then "2", so the match
    // succeeds on the second token. A final remainder such as "3" is compared after the loop.
    boolean success = false;
    String searchList = list.trim();
    String token;
    token = ",";
    int index = searchList.indexOf(token);
    int start = 0;
    // The loop stops at a comma in position 0, so a list starting with a comma is compared whole
    // by the final check.
    while ((index > 0) && (success == false))
    {
      // Only the text after each comma is trimmed. A token keeps its trailing spaces, so in "1 ,2"
      // the token "1 " never matches "1".
      success = test.equals(searchList.substring(start, index));
      searchList = searchList.substring(index + 1).trim();
      index = searchList.indexOf(token);
    }
    if (success == false)
      success = searchList.equals(test);
    
    return success;
  }
  
  /**
   * Read the current point value of an item stored in a structure
   * from the apd file by parsing the xml.
   * This is a more generic routine that handles any combination of
   * structs and nested structs that need to be broken down in order
   * to extract the values
   *
   * @param extension  Structure name and point name to query (Structure.Point)
   * @return point value or null if not found
   */
  protected String getValueFromStructInApdVer4New(String extension)
  {
    String result = null;
    
    String[] splits;
    splits = TextUtil.split(extension, '.');
    // "Sched.event1.hour" splits into ["Sched", "event1", "hour"]. values[k] holds the text
    // reached after k steps down the path.
    String lookfor = splits[0]; //value found from the points list in apd root file
    
    String[] values = new String[splits.length];
    for (int i = 0; i < values.length; i++)
      values[i] = null;
    
    //get first val
    values[0] = getValueFromApdVer4(lookfor);
    
    //check if it's a struct
    String lonstruct = getSNVTTypeFromApdVer4(lookfor);
    // A name absent from the profile gives type "-1", which maps to no struct and a null result.
    // An empty Type attribute gives null, and determineIsStruct throws NumberFormatException on
    // it.
    LonStructInfo listinfo = determineIsStruct(lonstruct);
    if (listinfo == null)
    {
      return result;
    }
    
    //if we found the struct then loop through the list and get to our result
    for (int i = 1; i < splits.length; i++)
    {
      // The field position comes from the current struct's library field list, so listinfo must
      // describe the struct whose text is in values[i - 1].
      int fldIndx = listinfo.findLibField(splits[i]);
      int fieldCount = listinfo.maxFieldCount();
      // An unknown field name leaves values[i] null and keeps listinfo unchanged for the next
      // segment.
      if (fldIndx > -1)
      {
        String fldValue = getFieldValueFromStruct(values[i - 1], fldIndx, fieldCount);
        // A "(a,b)" pair is reduced to its first member, so "(0,0)" gives "0". Such a value must
        // contain a comma.
        if (fldValue.charAt(0) == '(')
        {
          int outdex = fldValue.indexOf(',');
          fldValue = fldValue.substring(1, outdex);
        }
        values[i] = fldValue;
        //check if the referenced field is also a structure
        int structtypeint = listinfo.fieldSnvtTypes[fldIndx];
        String structType = new Integer(structtypeint).toString();
        LonStructInfo structInfo = determineIsStruct(structType);
        // When the field is not a struct the walk stops. Any further path segments leave their
        // slots null, and the method then returns null.
        if (structInfo == null)
          break;
        else
          listinfo = structInfo;
      }
      else
        System.out.println("field not found " + lookfor + "." + splits[i]);
    }
    // The result is the deepest slot, which is null unless every segment was resolved.
    result = values[values.length - 1];
    
    return result;
  }

  /**
   * Read the current point value from apd version 4 file by parsing the xml
   *
   * @param extension  Point Name to query
   * @return point value or null if not found
   */
  
  protected String getValueFromApdVer4(String extension)
  {
    String result = null;
    
    XElem compmatchs = this.apdRoot.elem("ApplicationProfile");
    if (compmatchs != null)
    {
      // The first child whose Name attribute equals the point name wins.
      XElem[] templist = compmatchs.elems();
      for (int i = 0; i < templist.length; i++)
      {
        if (extension.equals(templist[i].get("Name")))
        {
          result = templist[i].get("Value");
          // An empty Value counts as not found. "(12,1)" is reduced to "12", and a value starting
          // with '(' must contain a comma. Any other value not starting with '{' has every comma
          // turned into a dot, so "1,2" is returned as "1.2".
          if ((result == null) || (result.length() == 0))
            return null;
          else
            if (result.charAt(0) == '(')
            {
              int outdex = result.indexOf(',');
              result = result.substring(1, outdex);
            }
            else
              //is array
              if ((result.indexOf(',') >= 0) && (result.charAt(0) != '{'))
                result = result.replace(',', '.');
          // Setting i past the end stops the scan after the first match.
          i = templist.length + 1; //out out of loop
        }
      }
    }
    return result;
  }

  /**
   * Read the current point value type from apd version 4 file by parsing the xml
   *
   * @param extension  Point Name to query
   * @return point Type or -1 if not found
   */
  
  protected String getSNVTTypeFromApdVer4(String extension)
  {
    // "-1" means there is no element of that name. null means the element has no Type, which
    // determineIsStruct cannot parse.
    String result = "-1";
    
    XElem compmatchs = this.apdRoot.elem("ApplicationProfile");
    if (compmatchs != null)
    {
      XElem[] templist = compmatchs.elems();
      for (int i = 0; i < templist.length; i++)
      {
        if (extension.equals(templist[i].get("Name")))
        {
          result = templist[i].get("Type");
          if ((result == null) || (result.length() == 0))
            return null;
          i = templist.length + 1; //out out of loop
        }
      }
    }
    return result;
  }
  
  /**
   * Read the current point type from apd file by parsing the xml
   *
   * @param extension  Point Name to query
   * @return point type or -1 if not found
   */

  protected String getSNVTTypeFromApd(String extension)
  {
    String result = "-1";
    
    XElem compmatchs = this.apdRoot.elem("Profile");
    XElem getvalue = compmatchs.elem("CPs");
    XElem requested = getvalue.elem(extension);
    if (requested != null)
    {
      result = getElementText(requested,"SNVTType");
      // An absent SNVTType, reported as "none", is mapped to "-1" in the same way as an absent
      // point.
      if (result.equals("none"))
        result = "-1";
    }
    return result;
  }

  /**
   * Read the point extensions needed from the global library 
   * file that the current point is referring to
   *
   * @param libpoint  Library element of the point
   * @param fxapppt  Point object
   * @return true/false value if we found the extensions information
   */
  protected boolean setupExtensions(XElem libpoint, FXAppPoint fxapppt)
  {
    boolean success = false;
    
    // Cleared first so settings from an earlier library element do not carry over to this one.
    fxapppt.clearLibraryExtensions();
    XElem extensions = libpoint.elem("Extensions");
    if (extensions != null)
    {
      success = true;
      fxapppt.shouldAlarm = needExtension(extensions, "Alarm", fxapppt);
      fxapppt.shouldTot = needExtension(extensions, "Totalization", fxapppt);
      // A Trend child replaces the generic trend flag with interval and COV settings. Its
      // Interval_Time and COV_Tolerence text, which may be null, goes into PtTrendInfo.
      XElem trendelem = extensions.elem("Trend");
      if (trendelem != null)
      {
        //interval and COV trending replace the generic trend
        fxapppt.shouldTrend = false;
        boolean cov, interval;
        String covtol, intervaltime;

        interval = needExtension(trendelem, "Interval", fxapppt);
        cov = needExtension(trendelem, "COV", fxapppt);
        intervaltime = trendelem.get("Interval_Time", null);
        covtol = trendelem.get("COV_Tolerence", null);
        if (interval)
          fxapppt.trendIntervalInfo = new PtTrendInfo('i', intervaltime);
        if (cov)
          fxapppt.trendCOVInfo = new PtTrendInfo('c', covtol);
      }
      else
      {
        //generic trending, not COV or interval
        fxapppt.shouldTrend = needExtension(extensions, "Trend", fxapppt);
      }
    }
    else
    {
      //no Extensions element, the settings are attributes of the point itself
      fxapppt.shouldTrend = needExtension(libpoint, "Trend", fxapppt);
      fxapppt.shouldAlarm = needExtension(libpoint, "Alarm", fxapppt);
      // This is read under the name "Total", which needExtension does not map to totPrototypeName.
      // That name is therefore set only through an Extensions element.
      fxapppt.shouldTot = needExtension(libpoint, "Total", fxapppt);
    }
    return success;
  }
  
  /**
   * Read the current extension value - text is either a boolean 
   * true/false, or an object name; use this
   * to create points that also need alarming, totalization or trending
   *
   * @param libpoint  Element holding the extension setting
   * @param identifyer  Extension identifier to locate .ie.Alarm, Trend etc
   * @param fxapppt  Point object
   * @return true/false value if we found the extensions information
   */
  protected boolean needExtension(XElem libpoint,String identifyer, FXAppPoint fxapppt)
  {
    // Any text other than false, in any case, makes the extension needed; a prototype name counts
    // as such text. The raw text is kept as a prototype name only for Alarm, Totalization and
    // Trend.
    boolean result = false;
    String temp;
    
    // An absent or blank setting counts as "False".
    temp = libpoint.get(identifyer, "False");
    if (temp.trim().length() == 0)
      temp = "False";
    
    //populate the object names
    if (identifyer.equals("Alarm"))
      fxapppt.alarmPrototypeName = temp;
    if (identifyer.equals("Totalization"))
      fxapppt.totPrototypeName = temp;
    if (identifyer.equals("Trend"))
      fxapppt.trendPrototypeName = temp;
    
    //anything other than false (e.g. a prototype name) means the extension is needed
    if (temp.toLowerCase().trim().equals("false"))
      result = false;
    else 
      result = true;
    
    return result;
  }
  
  /**
   * Some unified network variables are structs and while this
   * is mapped from the global library some need to be handled locally
   * to this class
   *
   * @param nvtypestring  NVType that needs to be checked
   * @return  the Struct information if it is a struct or null if not
   * @see LonStructInfo
   */
  protected LonStructInfo determineIsStruct(String nvtypestring)
  {
    LonStructInfo structInfo = null;
    // The type must be numeric text; null or any other text throws NumberFormatException. Keys are
    // Integer objects, matching those added by populateLonStructInfo, so lonstructinfo must be
    // filled before the first call.
    Integer nvtype = new Integer(nvtypestring);
    structInfo = (LonStructInfo)lonstructinfo.get(nvtype);
    
    return structInfo;
  }
  
  /**
   * Checks the LonVariable values to determine if it is
   * a struct or not
   *
   * @param value  extracted as the result of a query from the apdfile
   * @return value is a struct or not
   * @see LonStructInfo
   */
  protected boolean isValueStruct(String value)
  {
    //{(0,0) 0 0 0  } 0 (0,0)
    if (value.charAt(0) == '{')
      return true;
    else 
      return false;
  }
  
  /**
   * Extract the result defined by the key in the case where a
   * struct field is requested
   *
   * @param value  extracted as the result of a query from the apdfile
   * @param whichfield  field being requested
   * @param maxfields  number of fields of the struct
   * @return value of the requested field, or null if value is not a struct
   * @see LonStructInfo
   */
  protected String getFieldValueFromStruct(String value, int whichfield, int maxfields)
  {
    // Each parsed token fills the next slot of an array sized maxfields. A value with more tokens
    // than maxfields throws ArrayIndexOutOfBoundsException, and one with fewer leaves the trailing
    // slots null.
    String temp = null;
    //{(0,0) 0 0 0  } 0 (0,0)    
    //pull out the {} contents and start parsing      
    String[] fieldvalues = new String[maxfields];
    int index = 0;
    int fieldNo = 0;
    
    if (isValueStruct(value) == true)
    {
      // Strips the outer braces together with the character next to each, so "{ 1 2 3 }" becomes
      // "1 2 3". The value must start with '{' and be at least four characters long.
      value = value.substring(2, value.length() - 2);
      while (index < value.length())
      {
        // A nested struct field is copied whole up to the first '}', so any deeper nesting is cut
        // at the innermost closing brace.
        if (value.charAt(index) == '{')
        {
          temp = "{";
          index ++;
          while (value.charAt(index) != '}')
          {
            temp = temp + value.charAt(index);
            index ++;
          }
          temp = temp + '}';
          fieldvalues[fieldNo] = temp;
          fieldNo ++;
          // Steps over the '}' and two more characters, which assumes two separator characters
          // follow every nested struct field.
          index ++;
          index ++;    
          index ++;    
        } 
        else
          if ((value.charAt(index) == ' ') && (value.charAt(index +1) == ' '))
          {
            // Two spaces in a row mark a field boundary; both are skipped before the next token is
            // read.
            temp = "";
            index++;
            index++;
            while ((index < value.length()) && (value.charAt(index) != ' '))
            {
              temp = temp + value.charAt(index);
              index ++;
            }
            fieldvalues[fieldNo] = temp;
            fieldNo ++;
            index++;            
          }
          else
          {
            temp = "";
            while ((index < value.length()) && (value.charAt(index) != ' '))
            {
              temp = temp + value.charAt(index);
              index ++;
            }
            fieldvalues[fieldNo] = temp;
            fieldNo ++;
            // A second space after a token is consumed here, so a double space between tokens does
            // not produce an empty field.
            if ((index < (value.length()-1)) && (value.charAt(index +1) == ' '))
              index++;            
            index ++;                    
          }
      }
    }
    
    // Returns null when value is not a struct, since no slot was filled.
    return fieldvalues[whichfield];
  }
  
  /**
   * Retrieve an xml element value by querying the file for the
   * element and retrieving the text for the field. If the text does
   * not exist then return "none" as a default.
   * If no element is found then return "none" as a default.
   *
   * @param parentelem  ParentElement object
   * @param elementName Query value for the element name
   * @return text contained for the requested element
   */
  protected String getElementText(XElem parentelem, String elementName)
  {
    String value = "none";
    XElem elem = parentelem.elem(elementName);
    if (elem != null)
    {
      if (elem.text() != null)
        value = elem.text().toString();
    }
    // The result is always trimmed and never null.
    return value.trim();
  }
  
  
  /**
   * Builds the Niagara point type name from a base type name.
   *
   * @param nciViewLayer       base type name
   * @param isReadOnly         true for a read-only point, false for a writable one
   * @return Niagara type string to use for creating
   */
  public String determineNiagaraTypeAsString(String nciViewLayer, boolean isReadOnly)
  {
    String result = null;
    // For example, "Numeric" gives "NumericPoint" when read-only and "NumericWritable" otherwise.
    if (isReadOnly)
      result = nciViewLayer + "Point";
    else
      result = nciViewLayer + "Writable";
    return result;
  }
  
  /**
   * This method is used to create the appopriate Niagara point type name
   * 
   * @param libType Contains the point value encoding as Enum, Numeric, Boolean
   * @param dir Contains a String that describes the direction of the point value,
   * either Input/In or Output/Out.
   */

  protected String determineNiagaraType(int libType, String dir)
  {
    String returnValue = "";
    // An unknown libType adds no prefix and an unknown direction adds no suffix. So (Numeric,
    // "In") gives "NumericWritable", but (7, "Both") gives "".
    switch (libType)
    {
      case Enum: returnValue += "Enum";
                 break;
      case Numeric: returnValue += "Numeric";
                    break;
      case Boolean: returnValue += "Boolean";
                    break;
    }

    // Both the old "Input"/"Output" spellings and the version 4 "In"/"Out" spellings are accepted.
    if (dir.equals(nvrwDirection) || dir.equals(nvrwDirectionVer4))
      returnValue += "Writable";
    else if (dir.equals(nvrDirection) || dir.equals(nvrDirectionVer4))
      returnValue += "Point";

    return returnValue;
  }

  /**
   * This method builds and initializes the BEnum parameters(enumStrings and enumOrdinals) 
   * for a FXAppPoint.  The Enum Strings and Ordinals are obtained from the FXAppPoint 
   * represented by the given XElement.
   * 
   * @param appPoint FXAppPoint with defined native type ('Enum' type)
   * @param pointElm XElement mapped to the given appPoint 
   * @see FXAppPoint
   */
  protected void addEnumTypeInfo(FXAppPoint appPoint, XElem pointElm) {
    String nativeType = pointElm.get("Type");
    if ("Enum".equals(nativeType)) {
      XElem statesElm = pointElm.elem("States");
      if (statesElm != null) {
        XElem[] stateElm = statesElm.elems("State");
        if (stateElm.length > 0) {
          // populate elements of the enumString and enumOrdinal and convert 
          // state names to friendly names
          String[] enums = new String[stateElm.length];
          int[] ords = new int[stateElm.length];
          for (int i = 0; i < stateElm.length; i++) {
            XElem state = stateElm[i];
            if (state != null) {
              String stateName = state.get("Name");
              // State names are made friendly and then escaped so they can be used in a slot path.
              stateName = TextUtil.toFriendly(stateName);
              stateName = SlotPath.escape(stateName);
              enums[i] = stateName;
              // enums[i] and ords[i] stay paired by index. Ordinals come from the Value attribute
              // and need not be contiguous.
              ords[i] = state.geti("Value");
            }
          }   
          // The point's arrays are replaced only when at least one State exists.
          appPoint.enumOrdinals = ords;
          appPoint.enumStrings = enums;
        }
      }
    }
  }
  

  /**
   * Fills the niagaraptinfo map with the point type, name, engineering
   * units and enum tags/ordinals of each supported native point type.
   */
  protected void populateNiagaraptInfo()
  {
    // Single-slot list for types without named states: one null tag with ordinal 0. Every entry
    // given it shares these same array objects.
    String[] enum1Tags = new String[1];
    int[] enum1Ordinals = new int[1];
    // Generic 256-state list, "Enum_0" to "Enum_255" with ordinals 0 to 255, shared as one object
    // by every type given it.
    String[] enumTags = new String[256];
    int[] enumOrds = new int[256];
    String enumstub = "Enum_";
    for (int i = 0; i < 256; i++)
    {
      enumTags[i] = enumstub + i;
      enumOrds[i] = i;
    }

    // niagaraptinfo must be created before this call. Keys are Integer type codes, and a repeated
    // key would replace the earlier entry.
    HashMap ptInfo = niagaraptinfo;
    // Each entry repeats its key as text and passes lonElementTypePlaceholder, which is -1, as the
    // last argument.
    ptInfo.put(new Integer(22), new LonPointInfo(Enum, "SNVT_lev_disc","", "", enum1Tags, enum1Ordinals, "22", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(29), new LonPointInfo(Numeric,"SNVT_ppm","ppm", "ppm", enum1Tags, enum1Ordinals, "29", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(81), new LonPointInfo(Numeric, "SNVT_lev_precent","%", "%", enum1Tags, enum1Ordinals, "81", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(103), new LonPointInfo(Enum, "SNVT_hvac_emerg", "", "", enum1Tags, enum1Ordinals, "103", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(108), new LonPointInfo(Enum, "SNVT_hvac_mode", "", "", enum1Tags, enum1Ordinals, "108", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(105), new LonPointInfo(Numeric, "SNVT_temp_p","deg C", "deg F", enum1Tags, enum1Ordinals, "105", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(107), new LonPointInfo(Numeric, "SNVT_time_sec","s", "s", enum1Tags, enum1Ordinals, "107", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(109), new LonPointInfo(Enum, "SNVT_occupancy", "", "", enum1Tags, enum1Ordinals, "109", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(114), new LonPointInfo(Numeric, "SNVT_address", "Addr", "Addr", enum1Tags, enum1Ordinals, "114", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(123), new LonPointInfo(Numeric, "SNVT_time_min","min", "min", enum1Tags, enum1Ordinals, "123", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(124), new LonPointInfo(Numeric, "SNVT_time_hours","h", "h", enum1Tags, enum1Ordinals, "124", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(147), new LonPointInfo(Numeric, "SNVT_temp_diff_p", "deg C", "deg F", enum1Tags, enum1Ordinals, "147", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(153), new LonPointInfo(Numeric, "SNVT_enthalphy", "kJ/kg", "BTU/Lb", enum1Tags, enum1Ordinals, "153", this.lonElementTypePlaceholder));
    // Tags and ordinals pair by index and must have equal length. Ordinals may skip values, as
    // here where 255 follows 1.
    ptInfo.put(new Integer(10149), new LonPointInfo(Enum, "UNVT_Logic", "", "", new String[] {"LOG_OFF","LOG_ON","LOG_NUL"}, new int[] {0,1,255}, "10149", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(10160), new LonPointInfo(Enum, "UNVT_pilot_status", "", "", enum1Tags, enum1Ordinals, "10160", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(1000), new LonPointInfo(Numeric, "MT_8_Percent", "%", "%", enum1Tags, enum1Ordinals, "1000", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(1001), new LonPointInfo(Numeric, "U16", null, null, enum1Tags, enum1Ordinals, "1001", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(1003), new LonPointInfo(Numeric, "U8", null, null, enum1Tags, enum1Ordinals, "1003", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(1004), new LonPointInfo(Enum, "Enum_object_request", "", "", 
    new String[] {"Normal","Disable","Update_Status","Self_Test","Update_Alarm","Report_Mask","Override","Enable","Remove_Override",
    "Clear_Status","Clear_Alarm","Alarm_Notify_Enable","Alarm_Notify_Disable","Manual_Control","Remote_Control","Program","Clear_Reset",
    "Reset","Invalid"},
    new int[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,255}, "1004", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(15), new LonPointInfo(Numeric, "SNVT_Flow","l/s", "CFM", enum1Tags, enum1Ordinals, "15", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(51), new LonPointInfo(Numeric, "SNVT_Count_f","kPa", "in wg", enum1Tags, enum1Ordinals, "51", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(5000), new LonPointInfo(Enum, "SNVT_overid_t", "", "", enum1Tags, enum1Ordinals, "5000", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(10175), new LonPointInfo(Enum, "UNVT_enumeration", "", "", enumTags, enumOrds, "10175", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(7), new LonPointInfo(Enum, "SNVT_char_ascii", "", "", enumTags, enumOrds, "7", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(11), new LonPointInfo(Enum, "SNVT_date_day","", "", enumTags, enumOrds, "11", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(38), new LonPointInfo(Enum, "SNVT_telcom", "", "", enumTags, enumOrds, "38", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(69), new LonPointInfo(Enum, "SNVT_config_src", "", "", enumTags, enumOrds, "69", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(97), new LonPointInfo(Enum, "SNVT_override", "", "", enumTags, enumOrds, "97", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(118), new LonPointInfo(Enum, "SNVT_evap_state", "", "", enumTags, enumOrds, "118", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(119), new LonPointInfo(Enum, "SNVT_therm_mode", "", "", enumTags, enumOrds, "119", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(120), new LonPointInfo(Enum, "SNVT_defr_mode", "", "", enumTags, enumOrds, "120", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(121), new LonPointInfo(Enum, "SNVT_defr_term", "", "", enumTags, enumOrds, "121", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(122), new LonPointInfo(Enum, "SNVT_defr_state", "", "", enumTags, enumOrds, "122", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(132), new LonPointInfo(Enum, "SNVT_fire_init", "", "", enumTags, enumOrds, "132", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(133), new LonPointInfo(Enum, "SNVT_fire_indcte", "", "", enumTags, enumOrds, "133", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(145), new LonPointInfo(Enum, "SNVT_hvac_type", "", "", enumTags, enumOrds, "145", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(1), new LonPointInfo(Numeric, "SNVT_amp","A", "A", enum1Tags, enum1Ordinals, "1", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(2), new LonPointInfo(Numeric, "SNVT_amp_mil","mA", "mA", enum1Tags, enum1Ordinals, "2", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(3), new LonPointInfo(Numeric, "SNVT_angle", "radian", "deg", enum1Tags, enum1Ordinals, "3", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(4), new LonPointInfo(Numeric, "SNVT_angle_vel", "radians/s", "rpm", enum1Tags, enum1Ordinals, "4", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(5), new LonPointInfo(Numeric, "SNVT_btu_kilo","kBTU", "kBTU", enum1Tags, enum1Ordinals, "5", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(6), new LonPointInfo(Numeric, "SNVT_btu_mega", "MBTU", "MBTU", enum1Tags, enum1Ordinals, "6", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(8), new LonPointInfo(Numeric, "SNVT_count", "count", "count", enum1Tags, enum1Ordinals, "8", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(9), new LonPointInfo(Numeric, "SNVT_count_inc", "count", "count", enum1Tags, enum1Ordinals, "9", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(13), new LonPointInfo(Numeric, "SNVT_elec_kwh", "kWH", "kWH", enum1Tags, enum1Ordinals, "13", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(14), new LonPointInfo(Numeric, "SNVT_elec_whr", "Wh", "Wh", enum1Tags, enum1Ordinals, "14", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(16), new LonPointInfo(Numeric, "SNVT_flow_mil", "ml/s", "CFM", enum1Tags, enum1Ordinals, "16", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(17), new LonPointInfo(Numeric, "SNVT_length", "m", "in", enum1Tags, enum1Ordinals, "17", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(18), new LonPointInfo(Numeric, "SNVT_length_kilo","km", "miles", enum1Tags, enum1Ordinals, "18", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(19), new LonPointInfo(Numeric, "SNVT_length_micr","um", "in", enum1Tags, enum1Ordinals, "19", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(20), new LonPointInfo(Numeric, "SNVT_length_mil", "mm", "in", enum1Tags, enum1Ordinals, "20", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(21), new LonPointInfo(Numeric, "SNVT_lev_cont","%", "%", enum1Tags, enum1Ordinals, "21", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(23), new LonPointInfo(Numeric, "SNVT_mass", "kg", "lbm", enum1Tags, enum1Ordinals, "23", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(24), new LonPointInfo(Numeric, "SNVT_mass_kilo","kg", "lbm", enum1Tags, enum1Ordinals, "24", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(25), new LonPointInfo(Numeric, "SNVT_mass_mega","kg", "lbm", enum1Tags, enum1Ordinals, "25", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(26), new LonPointInfo(Numeric, "SNVT_mass_mil", "kg", "lbm", enum1Tags, enum1Ordinals, "26", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(27), new LonPointInfo(Numeric, "SNVT_power", "W", "W", enum1Tags, enum1Ordinals, "27", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(28), new LonPointInfo(Numeric, "SNVT_power_kilo","kW", "kW", enum1Tags, enum1Ordinals, "28", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(30), new LonPointInfo(Numeric, "SNVT_press", "kPa", "PSI", enum1Tags, enum1Ordinals, "30", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(31), new LonPointInfo(Numeric, "SNVT_res", "Ohms", "Ohms", enum1Tags, enum1Ordinals, "31", this.lonElementTypePlaceholder));
    ptInfo.put(new Integer(32), new LonPointInfo(Numeric, "SNVT_res_kilo", "kOhms", "kOhms", enum1Tags, enum1Ordinals, "32", lonElementTypePlaceholder));
    ptInfo.put(new Integer(33), new LonPointInfo(Numeric, "SNVT_sound_db", "dB", "dB", enum1Tags, enum1Ordinals, "33", lonElementTypePlaceholder));
    ptInfo.put(new Integer(34), new LonPointInfo(Numeric, "SNVT_speed", "m/s", "ft/s", enum1Tags, enum1Ordinals, "34", lonElementTypePlaceholder));
    ptInfo.put(new Integer(35), new LonPointInfo(Numeric, "SNVT_speed_mil", "m/s", "ft/s", enum1Tags, enum1Ordinals, "35", lonElementTypePlaceholder));
    ptInfo.put(new Integer(39), new LonPointInfo(Numeric, "SNVT_temp", "deg C", "deg F", enum1Tags, enum1Ordinals, "39", lonElementTypePlaceholder));
    ptInfo.put(new Integer(41), new LonPointInfo(Numeric, "SNVT_vol", "l", "gal", enum1Tags, enum1Ordinals, "41", lonElementTypePlaceholder));
    ptInfo.put(new Integer(42), new LonPointInfo(Numeric, "SNVT_vol_kilo", "kl", "gal", enum1Tags, enum1Ordinals, "42", lonElementTypePlaceholder));
    ptInfo.put(new Integer(43), new LonPointInfo(Numeric, "SNVT_vol_mil", "ml", "cu in", enum1Tags, enum1Ordinals, "43", lonElementTypePlaceholder));
    ptInfo.put(new Integer(44), new LonPointInfo(Numeric, "SNVT_volt","V", "V", enum1Tags, enum1Ordinals, "44", lonElementTypePlaceholder));
    ptInfo.put(new Integer(45), new LonPointInfo(Numeric, "SNVT_volt_dbmv","V", "V", enum1Tags, enum1Ordinals, "45", lonElementTypePlaceholder));
    ptInfo.put(new Integer(46), new LonPointInfo(Numeric, "SNVT_volt_kilo","kV", "kV", enum1Tags, enum1Ordinals, "46", lonElementTypePlaceholder));
    ptInfo.put(new Integer(47), new LonPointInfo(Numeric, "SNVT_volt_mil", "mV", "mV", enum1Tags, enum1Ordinals, "47", lonElementTypePlaceholder));
    ptInfo.put(new Integer(48), new LonPointInfo(Numeric, "SNVT_amp_f", "A", "A", enum1Tags, enum1Ordinals, "48", lonElementTypePlaceholder));
    ptInfo.put(new Integer(49), new LonPointInfo(Numeric, "SNVT_angle_f", "radian", "deg", enum1Tags, enum1Ordinals, "49", lonElementTypePlaceholder));
    ptInfo.put(new Integer(50), new LonPointInfo(Numeric, "SNVT_angle_vel_f","radians/s", "rpm", enum1Tags, enum1Ordinals, "50", lonElementTypePlaceholder));
    ptInfo.put(new Integer(52), new LonPointInfo(Numeric, "SNVT_count_inc_f", "count", "count", enum1Tags, enum1Ordinals, "52", lonElementTypePlaceholder));
    ptInfo.put(new Integer(53), new LonPointInfo(Numeric, "SNVT_flow_f", "l/s", "CFM", enum1Tags, enum1Ordinals, "53", lonElementTypePlaceholder));
    ptInfo.put(new Integer(54), new LonPointInfo(Numeric, "SNVT_length_f", "m", "in", enum1Tags, enum1Ordinals, "54", lonElementTypePlaceholder));
    ptInfo.put(new Integer(55), new LonPointInfo(Numeric, "SNVT_lev_cont_f","%", "%", enum1Tags, enum1Ordinals, "55", lonElementTypePlaceholder));
    ptInfo.put(new Integer(56), new LonPointInfo(Numeric, "SNVT_mass_f", "kg", "lbm", enum1Tags, enum1Ordinals, "56", lonElementTypePlaceholder));
    ptInfo.put(new Integer(57), new LonPointInfo(Numeric, "SNVT_power_f", "W", "W", enum1Tags, enum1Ordinals, "57", lonElementTypePlaceholder));
    ptInfo.put(new Integer(58), new LonPointInfo(Numeric, "SNVT_ppm_f", "ppm", "ppm", enum1Tags, enum1Ordinals, "58", lonElementTypePlaceholder));
    ptInfo.put(new Integer(59), new LonPointInfo(Numeric, "SNVT_press_f", "Pa", "PSI", enum1Tags, enum1Ordinals, "59", lonElementTypePlaceholder));
    ptInfo.put(new Integer(60), new LonPointInfo(Numeric, "SNVT_res_f", "Ohms", "Ohms", enum1Tags, enum1Ordinals, "60", lonElementTypePlaceholder));
    ptInfo.put(new Integer(61), new LonPointInfo(Numeric, "SNVT_sound_db_f", "dB", "dB", enum1Tags, enum1Ordinals, "61", lonElementTypePlaceholder));
    ptInfo.put(new Integer(62), new LonPointInfo(Numeric, "SNVT_speed_f", "m/s", "ft/s", enum1Tags, enum1Ordinals, "62", lonElementTypePlaceholder));
    ptInfo.put(new Integer(63), new LonPointInfo(Numeric, "SNVT_temp_f", "deg C", "deg F", enum1Tags, enum1Ordinals, "63", lonElementTypePlaceholder));
    ptInfo.put(new Integer(64), new LonPointInfo(Numeric, "SNVT_time_f","s", "s", enum1Tags, enum1Ordinals, "64", lonElementTypePlaceholder));
    ptInfo.put(new Integer(65), new LonPointInfo(Numeric, "SNVT_vol_f", "l", "gal", enum1Tags, enum1Ordinals, "65", lonElementTypePlaceholder));
    ptInfo.put(new Integer(66), new LonPointInfo(Numeric, "SNVT_volt_f","V", "V", enum1Tags, enum1Ordinals, "66", lonElementTypePlaceholder));
    ptInfo.put(new Integer(67), new LonPointInfo(Numeric, "SNVT_btu_f", "BTU", "BTU", enum1Tags, enum1Ordinals, "67", lonElementTypePlaceholder));
    ptInfo.put(new Integer(68), new LonPointInfo(Numeric, "SNVT_elec_whr_f","Wh", "Wh", enum1Tags, enum1Ordinals, "68", lonElementTypePlaceholder));
    ptInfo.put(new Integer(71), new LonPointInfo(Numeric, "SNVT_grammage", "g/sq m", "g/sq m", enum1Tags, enum1Ordinals, "71", lonElementTypePlaceholder));
    ptInfo.put(new Integer(72), new LonPointInfo(Numeric, "SNVT_grammage_f","g/sq m", "g/sq m", enum1Tags, enum1Ordinals, "72", lonElementTypePlaceholder));
    ptInfo.put(new Integer(75), new LonPointInfo(Numeric, "SNVT_freq_f","Hz", "Hz", enum1Tags, enum1Ordinals, "75", lonElementTypePlaceholder));
    ptInfo.put(new Integer(76), new LonPointInfo(Numeric, "SNVT_freq_hz","Hz", "Hz", enum1Tags, enum1Ordinals, "76", lonElementTypePlaceholder));
    ptInfo.put(new Integer(77), new LonPointInfo(Numeric, "SNVT_freq_kilohz","kHz", "kHz", enum1Tags, enum1Ordinals, "77", lonElementTypePlaceholder));
    ptInfo.put(new Integer(78), new LonPointInfo(Numeric, "SNVT_freq_milhz","Hz", "Hz", enum1Tags, enum1Ordinals, "78", lonElementTypePlaceholder));
    ptInfo.put(new Integer(79), new LonPointInfo(Numeric, "SNVT_lux", "Lux", "Lux", enum1Tags, enum1Ordinals, "79", lonElementTypePlaceholder));
    ptInfo.put(new Integer(82), new LonPointInfo(Numeric, "SNVT_multiplier", "Mult", "Mult", enum1Tags, enum1Ordinals, "82", lonElementTypePlaceholder));
    ptInfo.put(new Integer(98), new LonPointInfo(Numeric, "SNVT_pwr_fact", "PF", "PF", enum1Tags, enum1Ordinals, "98", lonElementTypePlaceholder));
    ptInfo.put(new Integer(99), new LonPointInfo(Numeric, "SNVT_pwr_fact_f", "PF", "PF", enum1Tags, enum1Ordinals, "99", lonElementTypePlaceholder));
    ptInfo.put(new Integer(100), new LonPointInfo(Numeric, "SNVT_density", "kg/cu", "kg/cu", enum1Tags, enum1Ordinals, "100", lonElementTypePlaceholder));
    ptInfo.put(new Integer(101), new LonPointInfo(Numeric, "SNVT_density_f","kg/cu", "kg/cu", enum1Tags, enum1Ordinals, "101", lonElementTypePlaceholder));
    ptInfo.put(new Integer(102), new LonPointInfo(Numeric, "SNVT_rpm","radians/s", "RPM", enum1Tags, enum1Ordinals, "102", lonElementTypePlaceholder));
    ptInfo.put(new Integer(104), new LonPointInfo(Numeric, "SNVT_angle_deg", "radian", "deg", enum1Tags, enum1Ordinals, "104", lonElementTypePlaceholder));
    ptInfo.put(new Integer(110), new LonPointInfo(Numeric, "SNVT_area", "m2", "sq ft", enum1Tags, enum1Ordinals, "110", lonElementTypePlaceholder));
    ptInfo.put(new Integer(113), new LonPointInfo(Numeric, "SNVT_press_p", "Pa", "PSI", enum1Tags, enum1Ordinals, "113", lonElementTypePlaceholder));
    ptInfo.put(new Integer(125), new LonPointInfo(Numeric, "SNVT_ph", "pH", "pH", enum1Tags, enum1Ordinals, "125", lonElementTypePlaceholder));
    ptInfo.put(new Integer(126), new LonPointInfo(Numeric, "SNVT_ph_f", "pH", "pH", enum1Tags, enum1Ordinals, "126", lonElementTypePlaceholder));
    ptInfo.put(new Integer(129), new LonPointInfo(Numeric, "SNVT_smo_obscur","%", "%", enum1Tags, enum1Ordinals, "129", lonElementTypePlaceholder));
    ptInfo.put(new Integer(131), new LonPointInfo(Numeric, "SNVT_temp_ror","deg C/m", "deg F/m", enum1Tags, enum1Ordinals, "131", lonElementTypePlaceholder));
    ptInfo.put(new Integer(138), new LonPointInfo(Numeric, "SNVT_volt_ac","V AC", "V AC", enum1Tags, enum1Ordinals, "138", lonElementTypePlaceholder));
    ptInfo.put(new Integer(139), new LonPointInfo(Numeric, "SNVT_amp_ac","A AC", "A AC", enum1Tags, enum1Ordinals, "139", lonElementTypePlaceholder));
    ptInfo.put(new Integer(140), new LonPointInfo(Numeric, "SNVT_dummy_140", null, null, enum1Tags, enum1Ordinals, "140", lonElementTypePlaceholder));
    ptInfo.put(new Integer(141), new LonPointInfo(Numeric, "SNVT_dummy_141", null, null, enum1Tags, enum1Ordinals, "141", lonElementTypePlaceholder));
    ptInfo.put(new Integer(142), new LonPointInfo(Numeric, "SNVT_dummy_142", null, null, enum1Tags, enum1Ordinals, "142", lonElementTypePlaceholder));
    ptInfo.put(new Integer(143), new LonPointInfo(Numeric, "SNVT_turbidity","ntu", "ntu", enum1Tags, enum1Ordinals, "143", lonElementTypePlaceholder));
    ptInfo.put(new Integer(144), new LonPointInfo(Numeric, "SNVT_turbidity_f","ntu", "ntu", enum1Tags, enum1Ordinals, "144", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10224), new LonPointInfo(Enum, "UNVT_byte", "", "", enumTags, enumOrds, "10224", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10157), new LonPointInfo(Enum, "UNVT_exception_date", "", "", new String[] {"Exdate_normal","Exdate_holiday","Exdate_alternate","Exdate_nul"}, new int[] {0,1,2,255}, "10157", lonElementTypePlaceholder));
    ptInfo.put(new Integer(5028), new LonPointInfo(Enum, "SetPointConfig", "", "", new String[] {"Absolute","Normal"}, new int[] {0,1}, "5028", lonElementTypePlaceholder));
    ptInfo.put(new Integer(5203), new LonPointInfo(Enum, "UnitSystem", "", "", new String[] {"SI","US"}, new int[] {0,1}, "5203", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10200), new LonPointInfo(Enum, "UNVT_balov_duct", "", "", new String[] {"SingleDuct","SingleDuctExh","DualDuct","DualDuctExh"}, new int[] {0,1,2,3}, "10200", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10201), new LonPointInfo(Enum, "UNVT_balov_fo", "", "", new String[] {"Normal","Closed","MinFlow1","MaxFlow1","MinFlow2","MaxFlow2","Invalid"}, new int[] {0,1,2,3,4,5,255}, "10201", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10202), new LonPointInfo(Enum, "UNVT_balov_autocal", "", "", new String[] {"Waiting","InProcess","Completed","TimeOut"}, new int[] {0,1,2,3}, "10202", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10204), new LonPointInfo(Enum, "UNVT_Cmd_Fdbk", "", "", new String[] {"ACalOk","ACalInProgress","AlreadyStarted","NoBalancerOvr","InvalidFlowHood","InvalidFlowGain","FlowUnreliable","Invalid"}, new int[] {0,1,2,3,4,5,6,255}, "10204", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10205), new LonPointInfo(Enum, "UNVT_RecGainSt", "", "", new String[] {"NoCommand","CmdSuccess","NoBalancerOvr","NoFlowUpdate","FlowUnreliable","GainOutOfRange","InProgress","Invalid"}, new int[] {0,1,2,3,4,5,6,255}, "10205", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10206), new LonPointInfo(Enum, "UNVT_AutocalState", "", "", new String[] {"NonePerformed","InProcess","Completed","TimedOut","FalseEffAC","TrueEffAC","ClosingDamper"}, new int[] {0,1,2,3,4,5,6}, "10206", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10207), new LonPointInfo(Enum, "UNVT_boxft_st", "", "", new String[] {"NoTestData","DriveToStartPos","AverageFlowRead","DriveAwayFromStart","DriveBackToStart","CompleteNormal","CompleteErrors","TestCancelled"}, new int[] {0,1,2,3,4,5,6,7}, "10207", lonElementTypePlaceholder));
    ptInfo.put(new Integer(5201), new LonPointInfo(Enum, "DeviceSensorType", "", "", new String[] {"Linear0-10Volts","SquareRoot0-10Volts","Linear2-10Volts","Linear0-2Volts","SquareRoot0-2Volts","Linear0.4-2Volts","Linear0-20mA","SquareRoot0-20mA","Linear4-20mA","Resistance_EUR_2k","Resistance_US_1k6","A99","NTC_2252_Ohms","NTC_10_kOhms","Ni1000_JC","Ni1000_JC_Extended","Ni1000_Landis","Ni1000_DIN","Pt1000", "RadioMetric"}, new int[] {0x01,0x21,0x41,0x02,0x22,0x42,0x03,0x23,0x43,0x05,0x25,0x06,0x07,0x27,0x08,0x28,0x48,0x68,0x09,0x0A}, "5201", lonElementTypePlaceholder));
    ptInfo.put(new Integer(10164), new LonPointInfo(Enum, "UNVT_timezone", "", "", new String[] {"GMT","CET_Central_Europe","EET_Central_Europe","AST_Atlantic_Standard","EST_Eastern_Standard","CST_Central_Standard","MST_Mountain_Standard","PAST_Pacific_Standard","AKST_Alaska_Standard","AEST_Eastern_Standard","ACST_Central_Standard","New_Zeland","East_Brazil","West_Brazil","DST_Disabled"}, new int[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,255}, "10164", lonElementTypePlaceholder));
  }

  /**
   * Fills the lonstructinfo map with the field names and field types
   * of each supported Lon structure type.
   */
  protected void populateLonStructInfo()
  {
    // Schedule arrays: 21 events for UNVT_OnOffSched, and 25 each for UNVT_ExcepDayCalendar and
    // UNVT_OccSched, named event1 onward.
    String[] event_names = new String[21];
    int[] event_types = new int[21];
    String[] exceptdays_names = new String[25];
    int[] exceptdays_types = new int[25];
    String[] occupancy_names = new String[25];
    int[] occupancy_types = new int[25];
    String baseName = "event";
    for(int i=0; i<21; i++)
    {
      event_names[i] = baseName + (i+1);
      // Each event field's type is itself a struct key in this map, so a path can descend into it.
      event_types[i] = 10193;
    }
    for(int i=0; i<25; i++)
    {
      exceptdays_names[i] = baseName + (i+1);
      occupancy_names[i] = baseName + (i+1);
      exceptdays_types[i] = 10194;
      occupancy_types[i] = 10192;
    }
    
    // lonstructinfo must be created before this call. Field types refer either to keys in
    // niagaraptinfo or, for nested structs such as 10184 inside 40020, to keys in this map.
    HashMap structInfo = lonstructinfo;
    // getValueFromStructInApdVer4New passes the index from findLibField as the field position in
    // the value text, so the field order here must follow that text.
    structInfo.put(new Integer(92), new LonStructInfo("92", "SNVT_obj_request", new String[] {"objectId","objectRequest"}, new String[] {"Id","Request"}, new int[] {1001,1004}));
    structInfo.put(new Integer(93), new LonStructInfo("93", "SNVT_obj_status", new String[] {"objectId","invalidId","invalidRequest","disabled","outOfLimits","openCircuit","outOfService","mechanicalFault","feedbackFailure","overRange","underRange","electricalFault","unableToMeasure","commFailure","failSelfTest","selfTestInProgress","lockedOut","manualControl","inAlarm","inOverride","reportMask","programmingMode","programmingFail","alarmNotifyDisabled","resetComplete","reserved2"}, new String[] {"Id","Invalid_Id","Invalid_Request","Disabled","Out_Of_Limits","Open_Circuit","Out_Of_Service","Mechanical_Fault","Feedback_Failure","Over_Range","Under_Range","Electrical_Fault","Unable_To_Measure","Comm_Failure","Fail_SelfTest","Self_Test_In_Progress","Locked_Out","Manual_Control","In_Alarm","In_Override","Report_Mask","Programming_Mode","Programming_Fail","Alarm_Notify_Disabled","Reset_Complete","Reserved2"}, new int[] {1001,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224,10224}));
    structInfo.put(new Integer(95), new LonStructInfo("95", "SNVT_switch",new String[] {"value","state"}, new String[] {"Value","State"}, new int[] {1000,10149}));
    structInfo.put(new Integer(106), new LonStructInfo("106", "SNVT_temp_setpt", new String[] {"occupiedCool","standbyCool","unoccupiedCool","occupiedHeat","standbyHeat","unoccupiedHeat"}, new String[] {"Occupied_Cool","StandBy_Cool","Unoccupied_Cool","Occupied_Heat","StandBy_Heat","Unoccupied_Heat"}, new int[] {105,105,105,105,105,105}));
    structInfo.put(new Integer(111), new LonStructInfo("111", "SNVT_hvac_overid", new String[] {"state","percent","flow"}, new String[] {"State","Percent","Flow"}, new int[] {5000,81,15}));
    structInfo.put(new Integer(112), new LonStructInfo("112", "SNVT_hvac_status", new String[] {"mode","heatOutputPrimary","heatOutputSecondary","coolOutput","economizerOutput","fanOutput","inAlarm"}, new String[] {"Mode","Heat_Output_Primary","Heat_Output_Secondary","Cool_Output","Economizer_Output","Fan_Output","In_Alarm"}, new int[] {108,81,81,81,81,81,10224}));
    structInfo.put(new Integer(128), new LonStructInfo("128", "SNVT_tod_event",new String[] {"currentState","nextState","timeToNextState"}, new String[] {"Current_state","Next_state","Time_to_next_state"}, new int[] {109,109,123}));
    structInfo.put(new Integer(10184), new LonStructInfo("10184", "UNVT_event_schedule", new String[] {"hour","minute","status","alternateDays","normalDays"}, new String[] {"Hour","Minute","Status","AlternateDays","NormalDays"}, new int[] {1003,1003,10149,10175,10175}));
    structInfo.put(new Integer(40020), new LonStructInfo("40020", "UNVT_event_schedule_array4", new String[] {"event1","event2","event3","event4"}, new String[] {"Event1","Event2","Event3","Event4"}, new int[] {10184,10184,10184,10184}));
    structInfo.put(new Integer(10193), new LonStructInfo("10193", "UNVT_evtsched_ext", new String[] {"startHour","startMinute","stopHour","stopMinute","status","dayMask"}, new String[] {"StartHour","StartMinute","StopHour","StopMinute","Status","DayMask"}, new int[] {1003,1003,1003,1003,10149,10175}));
    structInfo.put(new Integer(10194), new LonStructInfo("10194", "UNVT_exceptevt", new String[] {"startMonth","startDay","endMonth","endDay","exceptionDate"}, new String[] {"Start_month","Start_day","End_month","End_day","Exception_date"}, new int[] {10224,10224,10224,10224,10157}));
    structInfo.put(new Integer(40060), new LonStructInfo("40060", "UNVT_OnOffSched", event_names, event_types));
    structInfo.put(new Integer(40070), new LonStructInfo("40070", "UNVT_ExcepDayCalendar", exceptdays_names, exceptdays_types));
    // These entries are built without the second name list.
    structInfo.put(new Integer(10192), new LonStructInfo("10192", "UNVT_occsched_ext", new String[] {"GroupID","Hour","Minute","Occstatus","DayMask"}, new int[] {1003,1003,1003,109,10175}));
    structInfo.put(new Integer(40050), new LonStructInfo("40050", "UNVT_OccSched", occupancy_names, occupancy_types));
    structInfo.put(new Integer(10195), new LonStructInfo("10195", "UNVT_scalefactor", new String[] {"Multipler","ModuloDiv"}, new int[] {8,8}));
  }

  {
    xparSysLibFile = null;
    xparAPDFile = null;
    // -1 means no format has been chosen yet; verifyConfigFile sets the value.
    parseVersion = -1;
  }
}
