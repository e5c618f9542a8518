package com.rennovio.jciCoreParser;

import com.rennovio.jciCoreParser.imports.PCTSystemTypeConfigToNameHashMap;
import com.rennovio.jciCoreParser.util.PCTAppPoint;
import com.rennovio.jciCoreParser.util.PtTrendInfo;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/*
 * A JCI CAF parser base class.
 * Subclasses supply the handling of each CAF object (processObj).
 */

public abstract class BJciGeneralParseCaf extends BJciGeneralLibraryParse
{
    public static final Type TYPE = Sys.loadType(BJciGeneralParseCaf.class);
    public Type getType() { return TYPE; }
    static Lexicon lex = Lexicon.make(com.rennovio.jciCoreParser.BJciGeneralParseCaf.class);


     public static final PCTSystemTypeConfigToNameHashMap systemtypeconfigHashMap = new PCTSystemTypeConfigToNameHashMap();
 
    public static final int InitialPCTFormat = 0;
    /**
     * Compared against the text after the first space of the CAF version property.
     */
    public static final String validInitialPCTToolVersion1 = "0003.0000.0000.0000";

    protected static final int PARENT = 0;
    protected static final int GRANDPARENT = 1;

    /**
     * isHardwareClass treats BO..CI, JCI_AI..JCI_MO and RAI..RBO as inclusive ranges, so changing
     * any of these bounds changes every class id in between.
     */
    protected static final int BO_HW_CLASS = 239;
    protected static final int CI_HW_CLASS = 243;
    protected static final int JCI_AI_CLASS = 163;
    protected static final int JCI_MO_CLASS = 170;
    protected static final int JCI_MV_CLASS = 141;
    protected static final int NS_AI_CLASS = 628; 
    protected static final int PAO_HW_CLASS = 251;
    protected static final int DAO_HW_CLASS = 259; 
    protected static final int RAI_CLASS = 671;
    protected static final int RAO_CLASS = 672;
    protected static final int RBI_CLASS = 673;
    protected static final int RBO_CLASS = 674;

    protected static final int INPUT_FLOAT_BLOCK = 526;
    protected static final int OUTPUT_FLOAT_BLOCK = 527;
    protected static final int INPUT_ENUM_BLOCK = 528;
    protected static final int OUTPUT_ENUM_BLOCK = 529;
    protected static final int INPUT_BOOL_BLOCK = 530;
    protected static final int OUTPUT_BOOL_BLOCK = 531;

    /**
     * Class and property ids are compared as strings with the classid and id attributes, so they
     * must match that text exactly.
     */
    protected static final String CONTROL_SEQUENCE_CLASS_ID = "575";
    protected static final String UNIT_SET_PROPERTY = "3503";
    protected static final String STANDARD_VERSION_PROPERTY = "3671";
    protected static final String SYSTEM_TYPE_PROPERTY = "3900";
    protected static final String APPLICATION_MAPPED_PROPERTY = "3912";
    protected static final String SYSTEM_CONFIGURATION_PROPERTY = "3899";
    protected static final String FEC_DEVICE_CLASS_ID = "194";
    protected static final String MODEL_NAME_PROPERTY = "70";
    protected static final String BLOCK_LIST_PROPERTY = "3375";
    protected static final String BLOCK_CONNECTION_LIST_PROPERTY = "3118";
    protected static final String ATTRIBUTE_PROPERTY = "3365";
    protected static final String N2_MAPPING_INFO_PROPERTY = "2331";
    protected static final String USER_NAME_PROPERTY = "2390";
    protected static final String STATES_TEXT_PROPERTY = "931";
    protected static final String BACNET_EXPOSED_PROPERTY = "3807";
    protected static final String PEER_TO_PEER_PROPERTY = "748";
    
    
    protected static final String STRING_STR = "string";
    protected static final String UNSIGNEDSHORT_STR = "unsignedShort";
    protected static final String UNSIGNEDBYTE_STR = "unsignedByte";
    protected static final String BOOLEAN_STR = "boolean";
    protected static final String ENUM_STR = "enum";
    protected static final String FLOAT_STR = "float";
    protected static final String SET_STR = "set";
    protected static final String DATA_STR = "data";
    protected static final String BACOID_STR = "BACoid";
    protected static final String LISTOF_STR = "listof";
    protected static final String ID_STR = "id";
    protected static final String CLASS_ID_STR = "classid";
    protected static final String OBJECT_ID_STR = "objectid";
    protected static final String ARRAY_STR = "array";
    protected static final String REF_STR = "ref";
    protected static final String STRUCT_STR = "struct";
    protected static final String STRUCT_ELEM_STR = "structElement";
    protected static final String PROPERTY_STR = "property";
    protected static final String COLON_STR = ":";
    protected static final String COMMA_STR = ",";
    protected static final String UNDERSCORE_STR = "_";
    protected static final String TRUE_STRING  = "True";
    protected static final String FALSE_STRING = "False";
    protected static final String TRUE_INT_STRING  = "1";
    protected static final String FALSE_INT_STRING = "0";
    
    protected static final char COLON = ':';
    protected static final char COMMA = ',';
    protected static final String NOT_SIGN_STR = "!";

    //Additional structure parsing values
    protected static final int SOURCE_CONNECTION = 1;
    protected static final int NO_CONNECTION = 0;
    protected static final int DESTINATION_CONNECTION = -1;

    /**
     * Type codes select the typed child in getPropertyData. The *_PROPERTY_TYPE values below must
     * equal one of these codes.
     */
    protected static final int STRING = 0;
    protected static final int UNSIGNEDSHORT = 1;
    protected static final int BOOLEAN = 2;
    protected static final int ENUM = 3;
    protected static final int FLOAT = 4;
    protected static final int BACOID = 5;
    protected static final int LISTOF = 6;
    protected static final int UNSIGNEDBYTE = 7;
    protected static final int ARRAY = 8;
    protected static final int STRUCT = 9;

    /**
     * Passed when the value is not a list, or as the element type of a list.
     */
    protected static final int NOSUBTYPE = -1;
 
    protected static final int UNIT_SET_PROPERTY_TYPE = 3;  // enum
    protected static final int STANDARD_VERSION_PROPERTY_TYPE = 0;  // string
    protected static final int SYSTEM_TYPE_PROPERTY_TYPE = 1;  // unsignedShort
    protected static final int APPLICATION_MAPPED_PROPERTY_TYPE = 2; // boolean
    protected static final int SYSTEM_CONFIGURATION_PROPERTY_TYPE = 1;  // unsignedShort
    protected static final int MODEL_NAME_PROPERTY_TYPE = 0;  // string
    protected static final int STATES_TEXT_PROPERTY_TYPE = 3;  // enum
    protected static final int UNITS_PROPERTY_TYPE = 3; // enum
    protected static final int STATETEXT_PROPERTY_TYPE = 6;   // listof
    protected static final int NUMBEROFSTATES_PROPERTY_TYPE = 1; // unsignedShort
    protected static final int NUMBEROFSTATES_PROPERTY_TYPE_SECONDARY = 7; // unsignedByte
    protected static final int BACNET_EXPOSED_PROPERTY_TYPE = 2;  // boolean
    protected static final int BLOCK_LIST_PROPERTY_TYPE = 8;  // array
    protected static final int ATTRIBUTE_PROPERTY_TYPE = 3; // enum
  
 
   protected static final String PROPCONTENTPREFIX = "ID";

    /**
     * Only the two enum sets below allow the on/off and state text lookups. RELDEF and PRESVAL are
     * compared with a point's property as decimal text.
     */
    protected static final int NUMERIC_UNITS_ENUM_SET = 507;
    protected static final int MULTI_STATE_ENUM_SET = 802;
    protected static final int TWO_STATE_ENUM_SET = 801;
    protected static final String RELDEF = "104";
    protected static final String PRESVAL = "85";

    protected Array conditionList;  // Array of Condition records
 
    /**
     * The table number is appended to form the bundle name, for example table 7 gives
     * "com.rennovio.jciDictionary.metasysdictionary_7".
     */
    protected static final String PROPFILENAME = "com.rennovio.jciDictionary.metasysdictionary_";
    protected static final String METASYSDICTIONARYFILENAME = "metasysdictionary_";


    protected XElem cafRoot;
    protected XElem syslibRoot;
    protected XElem seqObj;
    protected XParser xparSysLibFile;
    protected XParser xparCAFFile;
    protected boolean useSysLibFile;
    protected Comparator verComp;
    protected int libraryIssues;
    protected boolean cafFileOk;
    protected int parseVersion;
    protected String systemtype;
    protected int UnitsOfMeasure;
    public Array pointsToAdd;
    /**
     * controlSeqBacoids and allBacoids must be created before getControlSeqBlockList or any
     * condition test uses them.
     */
    public HashMap controlSeqBacoids;
    public Array controlSeqConnections;
    public Array potentialExtraPoints;
    public HashMap allBacoids;

    private final void initFields()
    {
        xparSysLibFile = null;
        xparCAFFile = null;
        // -1 until verifyConfigFile accepts the file and sets InitialPCTFormat.
        parseVersion = -1;
      
    }

    public BJciGeneralParseCaf()
    {
        super();
        initFields();
    }

    /**
     * return true if the system library file exists and parses as a
     * system library
     * @return
     */

  public boolean verifySysLibFile()
    {
       // Reset on every call, so any failure leaves false.
       useSysLibFile = false;
       // An empty path sets libraryIssues to 1, and a library that will not parse sets it to 2. A
       // path to a file that does not exist returns false without changing libraryIssues or the
       // path.
       if(sysLibFilePath.length() != 0)
       {
          try
          {
             File file = new File(sysLibFilePath);
             if(file.exists())
             {
                xparSysLibFile = XParser.make(file);
                syslibRoot = xparSysLibFile.parse();
                // Only library type 1 is accepted as a system library.
                if (determineLibraryType( syslibRoot) == 1)
                {
                   useSysLibFile = true;
                }
                else
                {
                   libraryIssues = 2;
                   logError(lex.getText("parseCAF.badLibraryFile") + ' ' + sysLibFilePath);
                   // Cleared so that later steps see no library.
                   sysLibFilePath = "";
                }
             }
          }
          catch(Exception ex)
          {
             libraryIssues = 2;
             logError(lex.getText("parseCAF.badLibraryFile") + ' ' + sysLibFilePath);
             sysLibFilePath = "";
             ex.printStackTrace();
          }
       }
       else
       {
          libraryIssues = 1;
          sysLibFilePath = "";
       }
        return useSysLibFile;
    }

    /**
     * return true if parsing can proceed
     *     - version or application manager says ok
     * @return
     */

   public boolean verifyConfigFile()
    {
            // A missing control sequence object, version or unit set throws here. setImportFile
            // catches this and reports a bad CAF file.
            XElem cs = getSeqObj(cafRoot);
            String version = removeText(getPCTVersion(cs));
            getAppMapped(cs);
            String mapped = "True";
            int ver = 0;
          

            //Get the system type and configuration.
            systemtype = getSystemConfigType(cs);
            // systemOfUnits becomes 0 when the unit set enum value is 1, and 1 otherwise.
            systemOfUnits = Integer.parseInt(getSystemOfUnits(cs));

            // verComp must be set before this call. Only versions at or above
            // validInitialPCTToolVersion1 are accepted.
            if (verComp.compare(version, validInitialPCTToolVersion1) >= 0)
            {
                if (mapped.toLowerCase().equals(TRUE_STRING.toLowerCase()))
                {
                    parseVersion = InitialPCTFormat;
                    return true;
                }
                else
                {
                    logError(lex.getText("parseCAF.appNotMapped")
                           + ' '
                           + lex.getText("parseCAF.cannotImport"));
                    return false;
                }
             }
             else
             {
                 logError(lex.getText("parseCAF.illegalCAFFileVersion")
                 + ' '
                 + version + ' '
                 + lex.getText("parseCAF.cannotImport"));
                 return false;   
             }
         
    }


/**
 * Returns the configuration module in the CAF file
 * @param cs The root of the CAF file
 * @return
 */
    protected XElem getSeqObj(XElem cs)
    {
        seqObj = null;
        // The first child with class id 575 is used, and later ones are ignored. Returns null, and
        // clears seqObj, when there is none.
        int nelems = cs.elems().length;
        int i = 0;
        while(i < nelems)
        {
            XElem myObj = cs.elems()[i];
            String classid = myObj.get(CLASS_ID_STR);
            i++;
            if ((classid != null) && (classid.equals(CONTROL_SEQUENCE_CLASS_ID)))
            {
                seqObj = myObj;
                break;
            }
        }
        return (seqObj);
    }

    /**
     * Returns the version of the CAF file given the configuration module
     * @param cs The configuration module in the CAF file
     * @return
     */
    protected String getPCTVersion(XElem cs)
    {
        // Null when there is no version property, and "" when the property has no string data.
        String thisId, version = null;     // return null if there is not a version tag passed
        int nelems = cs.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = cs.elems()[i];
            thisId = myObj.get(ID_STR);
            if ((thisId != null) && (thisId.equals(STANDARD_VERSION_PROPERTY)))
            {
                version = getPropertyData(myObj, STANDARD_VERSION_PROPERTY_TYPE, NOSUBTYPE, true);
                break;
            }
        }
        return (version);
    }

/**
 * removes the CONSTANT part at the beginning of the string passed and returns the
 * string that starts after the first space
 * @param cs input string of form     CONSTANT blahblahblah
 * @return   return string of form     blahblahblah
 */
    protected String removeText(String cs)
    {
       String resultString;
 
       // "ABC 0003.0001.0000.0000" gives "0003.0001.0000.0000". With no space, indexOf returns -1
       // and the whole trimmed string is kept. Null input throws.
       resultString=cs.trim(); 
       int firstspace = resultString.indexOf(' ');
       resultString = resultString.substring(firstspace + 1);
       return (resultString);
    }
 

    /**
     * return true if the CAF file could not be parsed or verified
     */

   public boolean setImportFile(String pathfilename)
   {
      // The result is inverted: true means the CAF file could not be parsed or verified.
      fullPathFileName = pathfilename;
      String thisLibraryPath = (new File(pathfilename)).getParent();

      try
      {
         xparCAFFile = XParser.make(new File(pathfilename));
         cafRoot = xparCAFFile.parse();
         cafFileOk = verifyConfigFile();
      }
      catch (Exception ex)
      {
         System.out.println("exception on make of xparser for " + pathfilename);
         logError(lex.getText("parseCAF.badCAFFile") + ' ' + pathfilename);
         ex.printStackTrace();
         cafFileOk = false;
      }
     
      return (!cafFileOk);
   }

   /**
    * 1 means no library path was given, 2 means the library file could not be used.
    */
   public int checkForLibraryIssues()
   {
      return libraryIssues;
   }
   public void updateLibraryIssues(int problem)
   {
      libraryIssues = problem;
   }

    protected int determineUnitsOfMeasure()
    {
        return (systemOfUnits);
    }


    /**
     * Runs processObj on every object in the CAF file
     * 
     * @return   
     * returns true if some points are found 
     */

    protected boolean getPCTPoints()
    {
        // Counts the top-level CAF objects that processObj accepts, including the control sequence
        // object.
        int na = 0;
        int nn = cafRoot.elems().length;
        for (int i = 0; i < nn; i++)
        {
            XElem myObj = cafRoot.elems()[i];
            if (processObj(myObj)) na++;
        }
        return ((na > 0) ? true : false);

    }

    protected abstract boolean processObj(XElem e);
 
 
    /**
     * Returns the Application Mapped property of the CAF file given the 
     * configuration module
     * @param seqObj The configuration module in the CAF file
     * @return
     */
    protected String getAppMapped(XElem seqObj)
    {
        String thisId, applicationMapped = null;
        int nelems = seqObj.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = seqObj.elems()[i];
            thisId = myObj.get(ID_STR);
            if ((thisId != null) && (thisId.equals(APPLICATION_MAPPED_PROPERTY)))
            {
                applicationMapped = getPropertyData(myObj, APPLICATION_MAPPED_PROPERTY_TYPE, NOSUBTYPE, true);
                break;
            }
        }
        return (applicationMapped);
    }

    /**
     * Splits at the first colon only: "507:1" gives "507" and "1". With no colon, or a colon at
     * index 0, both pieces are "". Null gives "".
     */
    public String getEnumPieces(String enumstring, boolean first)
    {
       String firstString="";
       String secondString="";
 
       if (enumstring!=null)
       {
        int firstLoc = enumstring.indexOf(COLON_STR);
        
        if (firstLoc>0)
        {
        firstString= enumstring.substring(0,firstLoc);
        secondString = enumstring.substring(firstLoc+1);
        }
        return (first?firstString:secondString);
       }
       else return("");
         
    }

    protected String getSystemOfUnits(XElem seqObj)
    {
        // Stays null when the unit set property is absent, and the caller's parseInt then throws.
        String thisId, value = null;
        int nelems = seqObj.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = seqObj.elems()[i];
            thisId = myObj.get(ID_STR);
            if ((thisId != null) && (thisId.equals(UNIT_SET_PROPERTY)))
            {
                value = getPropertyData(myObj, UNIT_SET_PROPERTY_TYPE, NOSUBTYPE, true);
                value = getEnumPieces(value, false);
                // A unit set enum without text reads as "set:0", so it gives "1". A missing data
                // child gives "", which also gives "1".
                if (value.equals("1"))
                    value = "0";
                else
                    value = "1";
                break;
            }
        }
        return (value);
    }

    protected XElem getFECObj(XElem cs)
    {
        XElem myFEC = null;
        int nelems = cs.elems().length;
        int i = 0;
        while(i < nelems)
        {
            XElem myObj = cs.elems()[i];
            String classid = myObj.get(CLASS_ID_STR);
            i++;
            if ((classid != null) && (classid.equals(FEC_DEVICE_CLASS_ID)))
            {
                myFEC = myObj;
                break;
            }
        }
        return (myFEC);
    }


    /**
     * Returns the FEC Model name of the CAF file given the FEC Object in the
     * CAF file
     * @param FECObj The FEC Object in the CAF file
     * @return
     */
    protected String getFECModel(XElem FECObj)
    {
        String thisId, FECModel = null;
        int nelems = FECObj.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = FECObj.elems()[i];
            thisId = myObj.get(ID_STR);
            if ((thisId != null) && (thisId.equals(MODEL_NAME_PROPERTY)))
            {
                FECModel = getPropertyData(myObj, MODEL_NAME_PROPERTY_TYPE, NOSUBTYPE, true);
                break;
            }
        }
        return (FECModel);
    }

    /**
     * Returns the System Config type of the CAF file given the
     * configuration module
     * @param seqObj The configuration module in the CAF file
     * @return System Type - System Configuration
     */
    protected String getSystemConfigType(XElem seqObj)
    {
        String thisId;
        String retVal = null;
        String systemType = null, systemConfig = null;
        int nelems = seqObj.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = seqObj.elems()[i];
            thisId = myObj.get(ID_STR);
            //If we find the system type, get the info and assign it
            if ((thisId != null) && (thisId.equals(SYSTEM_TYPE_PROPERTY)))
                systemType = getPropertyData(myObj, SYSTEM_TYPE_PROPERTY_TYPE, NOSUBTYPE, true);

            //If we find the system config, get the info and assign it
            else if ((thisId != null) && (thisId.equals(SYSTEM_CONFIGURATION_PROPERTY)))
                systemConfig = getPropertyData(myObj, SYSTEM_CONFIGURATION_PROPERTY_TYPE, NOSUBTYPE, true);
        }
        //Here we check for the config.  If the secondary is not there skip it.
        if (systemConfig != null)
            retVal = systemType + '-' + systemConfig;
        else
            retVal = systemType;
        return (retVal);
    }



    /**
     * Set the application group for the top level object based upon the 
     * system type   
   */
    
    protected void setAppGroupFromCAF() 
   {
      String appgroup = "";
      // appgroup stays "" only when systemtype is null. A key missing from the map passes null to
      // setAppGroup.
      if (systemtype != null)
      {
         appgroup = (String) systemtypeconfigHashMap.get(systemtype);
         if (appgroup != null)
            appgroup = appgroup.trim();
      }
      setAppGroup(appgroup);
   }

  
    /**
     * gets the graphic file names from the library file to be used 
     * later for graphic placement  
     */
 
    protected void setGraphicFilesFromLibrary()
    {
       String type;
       String graphicFileName;
       XElem[] graphicElems;
     
       // syslibRoot must already be parsed by verifySysLibFile. Every Graphics child is read, and
       // a later entry for the same Type replaces an earlier one.
       int nelems = syslibRoot.elems().length;
       for (int i = 0 ; i < nelems ; i++)
       {
           if (syslibRoot.elems()[i].name().equals("Graphics"))
           {
              graphicElems = syslibRoot.elems()[i].elems();
              for (int j = 0 ; j < graphicElems.length ; j++)
              {
                  type = graphicElems[j].get("Type");
                  graphicFileName = getGraphicFileNameForType(graphicElems[j]);
                  if (graphicFileName != null)
                  librarygraphicfiles.put(type, graphicFileName + ".px");
              }
           }
           
        }
 
       
    }


    /**
     * Returns the text of the first graphic entry whose Condition
     * attributes all hold
     */

    protected String getGraphicFileNameForType(XElem rootelement)
    {
        // An entry with no Condition attribute is never chosen. An empty Condition value counts as
        // true, and the first failing one rejects the entry. The first accepted entry wins: its
        // text, or "" when it has none. The result is null when no entry is accepted.
        XElem[] singlegraph;
        int nattribs;
        boolean testit = false;
        String condition1;
        String graphicFileName = null;
        
        singlegraph = rootelement.elems();
        for (int k = 0 ; k < singlegraph.length ; k++)
        {
           testit = false;
           nattribs = singlegraph[k].attrSize();
           for ( int l = 0 ; l < nattribs ; l++)
           {
              if (singlegraph[k].attrName(l).indexOf("Condition") >= 0)
              {
                  condition1 = singlegraph[k].attrValue(l);
                  if (condition1 != null && condition1.length() > 0)
                  {
                     testit = testCondition(condition1);
                     if (testit == false) break;  // all conditions must be true to use this one
                  }
                  else
                     testit = true;
              }
           }
           if (testit == true) 
           {
              if (singlegraph[k] != null && singlegraph[k].text() !=null)
                  return (singlegraph[k].text().toString());
              
              else
                 return ("");
           }
        }
        return (graphicFileName);
 
    }


     /**
     * Check for the given object in the library and use the Import
     * flag, ObjectName and Description from the library if they exist
     */
    
    protected boolean checkPointWithLibraryRetry(PCTAppPoint thispt, XElem library)
    {
       // A point with no library entry for its instance and property is valid. A matching entry
       // with Import other than "y" leaves it invalid, but the search goes on, because a later
       // entry for the same point may be imported and pass its conditions. The first valid entry
       // ends the search.
       boolean valid = false;
       boolean foundExisting = false;
       if (library!=null)
       {
        String thisLibraryEntryBacNetInstance;
        String thisLibraryEntryBacNetProperty;
        int nelems = library.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = library.elems()[i];
            // Entries without a bacnetProperty attribute count as property 85.
            thisLibraryEntryBacNetProperty = myObj.get("bacnetProperty", "85");

            // This is recomputed for each entry, so once an entry has changed the point's
            // property, later entries are matched against the new property.
            String thispropasstring = Integer.toString(thispt.getBacNetProperty());

            // A point on property 104 is matched against library entries for property 85 unless
            // its property was already set from the library.
            if (thispropasstring.equals(RELDEF)) // 104 is reliability
             // assume that only RELDEF can have the exception
            {
              if (thispt.getPropertyFromLibrary() == false) // assume resolution did not happen
                 thispropasstring = PRESVAL; // so get presvalue
            } 
                
            thisLibraryEntryBacNetInstance = myObj.get(BACOID_STR);
            if (thispt.bacNetInstanceNumber.equals(thisLibraryEntryBacNetInstance)
            && thisLibraryEntryBacNetProperty.equals(thispropasstring))
            {   // information usable to add a point
                foundExisting = true;

                if ((myObj.get("Import", "N").toLowerCase().trim().equals("y") == true))
                {
                    // FXDesc supplies the description and FXName the current name. Blank values
                    // keep the point's existing text. The point is changed here even if its
                    // conditions fail below.
                    String desc = myObj.get("FXDesc", thispt.description).trim();
                    String name = myObj.get("FXName", thispt.currentname).trim();
                    if (desc == null || desc.length() == 0)
                        desc = thispt.description;
                    if (name == null || name.length() == 0)
                        name = thispt.currentname;
                    thispt.description = desc;
                    thispt.currentname = name;
                    
                    // A numeric property override. Unparsable text is ignored and leaves the
                    // library flag as it was.
                    String newproperty = myObj.get("bacnetProperty", null);
                    if (newproperty != null && newproperty.length() >0 )
                    {
                       try
                       {
                        thispt.setBacNetProperty(Integer.parseInt(newproperty.trim()));
                        thispt.setPropertyFromLibrary(true);
                       }
                       catch (Exception ee)
                       {
                           
                       }
                    }
                    String newBacNetPtOrder = myObj.get("PointOrder", null);
                    if (newBacNetPtOrder!=null && newBacNetPtOrder.length() >0 )
                         try
                        {
                          thispt.setPointOrder(Integer.parseInt(newBacNetPtOrder.trim()));
                           
                      }
                    catch (Exception ee)
                    {
                        
                    }
 
                    // process Extensions and then Conditions
                   setupExtensions(myObj,thispt);
                   
                   
                    // Blank conditions count as absent. With no Condition1 the entry is always
                    // valid. Condition2 is only tested after Condition1 passes, so both must hold.
                    String condition1 = myObj.get("Condition1", null);
                    String condition2 = myObj.get("Condition2", null);
                    if (condition1 != null)
                        condition1=condition1.trim();
                    if (condition2 != null)
                        condition2=condition2.trim();
                    if (condition1 != null && condition1.length() ==0)
                        condition1 = null;
                    if (condition2 != null && condition2.length() ==0)
                        condition2 = null;
                    if (condition1 == null)
                      valid = true;  // this condition means that the point is valid always
                    else
                    {
                      if (testCondition(condition1)  == true)
                      {
                         
                         if (condition2 == null)
                        valid = true;  // still valid
                         else
                         {
                         if (testCondition(condition2) == true)
                            valid = true;  // still valid      
                         }
                      }
                      
                   
                    
                    }
                    // else leave valid as false
                    
                  }
                // keep searching the library unless a valid entry was found
                if (valid) break;
            
            }
           
         }
        
       }
       // Also reached when library is null.
       if (foundExisting ==false)
       {
           valid = true;  // point is valid
       }
       thispt.setValidAdd(valid);

       return valid;
    }
    
    // is the condition on this object instance present in this cpl of this system
    protected boolean matchCondition(String keyname)
    {
       // A leading "!" inverts the test. For example "!X" holds when X is not a key of allBacoids.
       // An empty name, or a bare "!", counts as a match. allBacoids must be set before any
       // condition is tested.
       boolean found = false;
       boolean notsign = false;
       String saveName = null;

// check and pull out not sign
       String trimmedName = keyname.trim();
       if (trimmedName.indexOf(NOT_SIGN_STR)==0)
       {
          int secondpart = trimmedName.indexOf(NOT_SIGN_STR) + 1;
          saveName = trimmedName.substring(secondpart);
          notsign = true;
          keyname = saveName; 
       }

       // Without a "!" the name is looked up untrimmed, so text taken from before a comma keeps
       // any trailing spaces.
       if (keyname != null && keyname.length()>0)
       {  
         String hashresult =   (String) allBacoids.get(keyname);
         if (hashresult == null && notsign ==false) found = false;
         else if (hashresult ==null && notsign ==true) found = true;
         else if (hashresult !=null && notsign ==false) found = true;
         else if (hashresult !=null && notsign ==true) found = false;
           
       }
       else
           found = true;
       return found;
    }

    // true if any of the comma separated conditions matches
    protected boolean testCondition(String keyname)
    {
       // The text is split at commas, and the first piece that matches ends the search. For
       // example "A,!B" holds if A is present or B is absent.
       boolean found = false;
       int firstspace=0;

       keyname = keyname.trim();
       String newstring = keyname;
       int commaIndex  = keyname.indexOf(COMMA_STR);
       int nn = commaIndex;

       // A comma at index 0 stops the split. In "A,,B" the last lookup is for ",B" as one name.
       while (nn > 0 && found == false)
       {
          newstring = keyname.substring(firstspace, nn);
          found = matchCondition(newstring);
          keyname = keyname.substring(nn+1);
          keyname = keyname.trim();
          commaIndex = keyname.indexOf(COMMA_STR);
          nn = commaIndex;
       }
       if (found == false)
       {
       found = matchCondition(keyname); 
       } 
       return found;
    }    
    
  
  
  
    /**
     * Returns the desired property information of an object in the CAF file given
     * an XML element
     * @param xbacobj The desired property of the object, wrapped in data tags
     * @param type The data type, one of STRING through ARRAY
     * @return
     */
    public String getPropertyData(XElem xbacobj, int type, int subtype, boolean wrappedDataTag)
    {
        // Returns "" when the element, its data child or the typed child is missing. Booleans "1"
        // and "0" become "true" and "false", and other text is kept. Enums become "set:text", for
        // example set 507 with text 1 gives "507:1", or "507:0" when there is no text. BACoids
        // become "id:text". STRUCT and unknown codes fall to the default and return the text of
        // the data element itself.
        XElem propObj;
        boolean enumType = false;
        boolean bacOID = false;
        boolean booleanType = false;
        boolean plainText = true;
        boolean listof = false;
        String propData = "";
        if (xbacobj != null)
        {
            // When false, xbacobj is itself the container that holds the typed child.
            if (wrappedDataTag)
                propObj = xbacobj.elem(DATA_STR);     // get data structure
            else
                propObj = xbacobj;
            if (propObj != null)                  // get data from structure based on type
            {
                switch (type)
                {
                    case STRING: propObj = propObj.elem(STRING_STR);
                    break;
                    case UNSIGNEDSHORT: propObj = propObj.elem(UNSIGNEDSHORT_STR);
                    break;
                    case BOOLEAN: booleanType = true;
                    plainText = false;
                    propObj = propObj.elem(BOOLEAN_STR);
                    break;
                    case ENUM: enumType = true;
                    plainText = false;
                    propObj = propObj.elem(ENUM_STR);
                    break;
                    case BACOID: propObj = propObj.elem(BACOID_STR);
                    plainText = false;
                    bacOID = true;
                    break;
                    case LISTOF: propObj = propObj.elem(LISTOF_STR);
                    plainText = false;
                    listof = true;
                    break;
                    case UNSIGNEDBYTE: propObj = propObj.elem(UNSIGNEDBYTE_STR);
                    break;
                    case ARRAY: propObj = propObj.elem(ARRAY_STR);
                    plainText = false;
                    listof = true;
                    break;
                    default:
                    break;
                }

                if (propObj != null)
                {
                    /* If it is a plain text value get the text */
                    if (plainText)
                    {
                    if (propObj.text() != null)
                      propData = propObj.text().string();
                    else
                      propData = "";
                    }
                    else
                        /* If it is a boolean type get the text and compare. If 1 return true 
           else if 0 return false */
                        if (booleanType)
                        {
                        if (propObj.text() != null)
                        {
                          propData = propObj.text().string();
                          if (propData.equals(TRUE_INT_STRING))
                            propData = TRUE_STRING.toLowerCase();
                          else if (propData.equals(FALSE_INT_STRING))
                            propData = FALSE_STRING.toLowerCase();
                        } 
                        }
                        else
                        /* If it is an enum type, convert to to "set:enum" string */
                            if (enumType)
                            {
                            if (propObj.text() != null)
                              propData = propObj.get(SET_STR) + COLON + propObj.text().string();
                            else 
                              propData = propObj.get(SET_STR) + ":0";
                            }
                            else
                            /* If it is a BACoid, return the id and name string */
                                if (bacOID)
                                {
                                if (propObj.text() != null)
                                  propData = propObj.get(ID_STR) + COLON + propObj.text().string();
                                 else
                                  propData = propObj.get(ID_STR) + ":0";
                                 }
                                else
                                /* If it is a listof, parse the list and return list list */
                                    if (listof)
                                    {
                                    propData = parseListOf(propObj, subtype);
                                    }
                }
            }
        }
        return (propData);
    }


   // parse list type and get from enumstring - eg return either AAA in:"AAA:BBB" if first -true
   // or BBB of second parameter is false
   public String getBacoidPieces(String enumstring, boolean first)
    {
       String firstString="";
       String secondString="";
 
       if (enumstring!=null)
       {
        int firstLoc = enumstring.indexOf(COLON_STR);
        
        if (firstLoc>0)
        {
        firstString= enumstring.substring(0,firstLoc);
        secondString = enumstring.substring(firstLoc+1);
        }
        return (first?firstString:secondString);
       }
       else return("");
         
    }


    /**
     * Returns the list parsed based on its type
     * @param propObj the XML object containing the list
     * @param type the type of list
     * @return
     */
    public String parseListOf(XElem propObj, int type)
    {
        // String and other lists are joined with ":", BACoid and enum lists with ",". For example
        // two BACoids give "id1:t1,id2:t2". The separator is still added after an element without
        // text, so positions stay aligned.
        XElem[] elems;
        String propData = "";
        String seperator = ":";
        if ((type == BACOID) || (type == ENUM))
            seperator = COMMA_STR;
        elems = propObj.elems();
        for (int i = 0; i < elems.length; i++)
        {
            if (type == STRING)
            {
                if ((elems[i] != null) && (elems[i].text() != null))
                    propData = propData + elems[i].text().string();
            }
            else
                if (type == BACOID)
                {
                XElem temp = elems[i];
                if ((temp != null) && (temp.text() != null))
                    propData = propData + temp.get(ID_STR) + COLON + temp.text().string();
                }
                else
                    propData = propData + getPropertyData(elems[i], type, NOSUBTYPE, false);
            if ((i+1) < elems.length)
                propData = propData + seperator;
        }
        return (propData);
    }

    

    /**
     * Get the index of the block that contains the attribute in the control sequence
     * @param thisAttr The attribute to search for
     * @param seqObj The configuration module
     * @return
     */
    public int indexOf(String thisAttr, XElem seqObj)
    {
        // thisAttr must be a whole "id:text" entry. A comma inside any entry's text would shift
        // the positions. Returns -1 when the block list is absent or has no such entry.
        String thisId;
        String blockList = null;
        String retVal = "-1";
        int nelems = seqObj.elems().length;
        for (int i = 0; i < nelems; i++)
        {
            XElem myObj = seqObj.elems()[i];
            thisId = myObj.get(ID_STR);
            if ((thisId != null) && (thisId.equals(BLOCK_LIST_PROPERTY)))
            {
                blockList = getPropertyData(myObj, ARRAY, BACOID, true);
                break;
            }
        }
        if (blockList != null)
        {
            String[] blockListArray = TextUtil.splitAndTrim(blockList, COMMA);

            for (int i = 0; i < blockListArray.length; i++)
            {
                if (blockListArray[i].equals(thisAttr))
                    return (i);

            }
        }
        return (Integer.parseInt(retVal));
    }

 
    protected boolean setupExtensions(XElem mappingSection, PCTAppPoint newpt)
    {
        // reads the Extensions child element, or the old format attributes
        // on the mapping section itself

        boolean needExtensions = false;
        needExtensions = false;
        
        // Cleared first so that extensions from an earlier library entry for the same point do not
        // remain.
        newpt.clearLibraryExtensions();

        XElem extelems = mappingSection.elem("Extensions");
        if (extelems != null)
        {
            needExtensions = true;
            newpt.shouldAlarm = needExtension(extelems, "Alarm", newpt);
            newpt.shouldTot = needExtension(extelems, "Totalization", newpt);

            // With a Trend child, shouldTrend stays false, the interval and COV flags are read
            // instead, and trendPrototypeName is not assigned here. Interval_Time and
            // COV_Tolerence may be null.
            XElem trendelems = extelems.elem("Trend");
            if (trendelems != null)
            {
                newpt.shouldTrend = false;

                boolean needtrendinterval = needExtension(trendelems, "Interval", newpt);
                boolean needtcovtrend = needExtension(trendelems, "COV", newpt);

                // get interval time and cov time needed also
                String intervaltime = trendelems.get("Interval_Time", null);
                String tolerance = trendelems.get("COV_Tolerence", null);
                if (needtrendinterval == true)
                {
                   newpt.trendIntervalInfo = new PtTrendInfo('i', intervaltime);
                }
                if (needtcovtrend)
                {
                    newpt.trendCOVInfo = new PtTrendInfo('c', tolerance);
                }

            }
            else
            {
                newpt.shouldTrend = needExtension(extelems, "Trend", newpt);
            }
        }
        else
        {
            // old format
            newpt.shouldTrend = needExtension(mappingSection, "Trend", newpt);
            newpt.shouldAlarm = needExtension(mappingSection, "Alarm", newpt);
            // The old format uses the attribute name "Total" where the new format uses
            // "Totalization".
            newpt.shouldTot = needExtension(mappingSection, "Total", newpt);
        }
        // True only when an Extensions child element was present.
        return needExtensions;
    }

// get the type out of a Y or N type xml attribute; any value other than N
// is taken as the prototype name
 
    protected boolean needExtension(XElem extelems, String kind, PCTAppPoint newpt)
    {
        boolean need = false;

        // Missing or blank settings become "N". The prototype name is stored even when it is "N".
        String extensionDesc = extelems.get(kind, "N");
        if (extensionDesc.trim().length() == 0)
            extensionDesc = "N";  // capture empty Trend or other settings

        if (kind.equals("Alarm"))
            newpt.alarmPrototypeName = extensionDesc;

        if (kind.equals("Totalization"))
            newpt.totPrototypeName = extensionDesc;

        if (kind.equals("Trend"))
            newpt.trendPrototypeName = extensionDesc;

        // Any value other than n, in any case, requests the extension, for example "Y" or a
        // prototype name.
        if (extensionDesc.toLowerCase().trim().equals("n") == false)
        {
            need = true;
        }
        return need;
    }

   // true if the class id is one of the hardware point classes

   public boolean isHardwareClass(String thisclassid)
   {
      // Throws NumberFormatException for null or non-numeric ids. Accepted ids are 239–243, 251,
      // 259, 628, 141, 163–170 and 671–674. For example 240 is accepted and 244 is not.
      int that = Integer.parseInt(thisclassid);
      if ((that <= CI_HW_CLASS && that >= BO_HW_CLASS)
      || that == PAO_HW_CLASS
      || that == DAO_HW_CLASS
      || that == NS_AI_CLASS
      || that == JCI_MV_CLASS
      || (that <=  JCI_MO_CLASS  && that >= JCI_AI_CLASS)
      || (that <=  RBO_CLASS  && that >= RAI_CLASS)
      )
          return true;
      else
      return false;
     
   }


    protected void getControlSeqBlockList()
    {
        // controlSeqBacoids must be created before this is called. A seqObj already found by
        // verifyConfigFile is reused.
        String thisId;
        String blockList = null;

        if (this.seqObj == null)
            this.seqObj = getSeqObj(cafRoot);

        if (this.seqObj != null)
        {

            int nelems = this.seqObj.elems().length;
            for (int i = 0; i < nelems; i++)
            {
                XElem myObj = this.seqObj.elems()[i];
                thisId = myObj.get(ID_STR);
                if ((thisId != null) && (thisId.equals(BLOCK_LIST_PROPERTY)))
                {
                    blockList = getPropertyData(myObj, ARRAY, BACOID, true);
                    break;
                }
            }
            if (blockList != null)
            {
                String[] blockListArray = TextUtil.splitAndTrim(blockList, COMMA);

                for (int i = 0; i < blockListArray.length; i++)
                {
                     // The key is the text after the first colon, that is, the element text of
                     // each BACoid. checkIfCSChild compares bacNetInstanceNumber against these
                     // keys.
                     String thiss = getBacoidPieces(blockListArray[i], false);
                     controlSeqBacoids.put(thiss, thiss);
                }
 
            }
        }
    }



    public boolean checkIfCSChild(PCTAppPoint pt)
    {
        boolean match = false;
        String thisattr = pt.bacNetInstanceNumber;
        Object theresult = controlSeqBacoids.get(thisattr);
        if (theresult != null)
            match = true;
        return match;
    }


    /**
     * Get the ON and OFF text from the metasys dictionary 
     * @param enumSet
     * @param tableNumber
     * @return String representing the ON:OFF text
     */
    protected String findActiveInactiveTextInDictionary(int enumSet, int tableNumber)
    {


        // The result puts the ID1 text before the ID0 text.
        String bundleNameOn = "ID" + "1";
        String bundleNameOff = "ID" + "0";
  
        String retValString = null;
        //Make sure the table type is enumerated.
        if ((enumSet == TWO_STATE_ENUM_SET) || (enumSet == MULTI_STATE_ENUM_SET))
        {

            // A missing bundle or key throws and is caught, leaving null. Enum sets other than the
            // two state sets also give null.
            try
            {
                ResourceBundle bundle;
                bundle = ResourceBundle.getBundle(PROPFILENAME + Integer.toString(tableNumber));

                if (bundle != null)
                    retValString = bundle.getString(bundleNameOn) + COLON + bundle.getString(bundleNameOff);
                else
                    System.out.println("the bundle is null ");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return (retValString);
    }

    /**
     * Get the units from the metasys dictionary for numeric units set
     * @param tableNumber
     * @param enumIndex
     * @return String representing the units text
     */

    protected String findNumericUnitsInDictionary(int tableNumber, int enumIndex)
    {
 
        // No enum set check is made here. A missing key gives null.
        String bundleName = "ID" + Integer.toString(enumIndex);

        String retValString = null;

        //Retrieve the units.
        try
        {

            ResourceBundle bundle;
            bundle = ResourceBundle.getBundle(PROPFILENAME + Integer.toString(tableNumber));

            if (bundle != null)
                retValString = bundle.getString(bundleName);
            else
                System.out.println("the bundle is null ");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return (retValString);

    }

     
    /**                                      
     * Returns the enumerated units from the metasys dictionary in a "text:text" string format
     * @param enumSet
     * @param tableNumber
     * @param size
     * @return String representing the array of enumerated units text
     */
    protected String findEnumUnitsInDictionary(int enumSet, int tableNumber, int size)
    {
        String retValString = "";

        //Make sure the enum set number is a multi state table.
        if ((enumSet == TWO_STATE_ENUM_SET) || (enumSet == MULTI_STATE_ENUM_SET))
        {
            //Make a loop that gets all of the strings of the units and cats them into a colon seperated string.
            try
            {
                ResourceBundle bundle;
                bundle = ResourceBundle.getBundle(PROPFILENAME + Integer.toString(tableNumber));

                if (bundle != null)
                {

                    // Keys ID0 through ID(size-1) are joined by colons, and size 0 gives "". A
                    // missing key stops the loop and keeps the text built so far. An empty text
                    // for ID0 is not followed by a colon, so the next entry takes its place.
                    for (int newIter = 0; newIter < size; newIter++)
                    {

                        if (retValString.equals(""))
                        {
                         retValString = bundle.getString("ID" + Integer.toString(newIter));
                        }
                        else
                            retValString = retValString + COLON + bundle.getString("ID" + Integer.toString(newIter));

                    }
                }
                else
                    System.out.println("the bundle is null ");
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
 
        return (retValString);
    }

 
}
