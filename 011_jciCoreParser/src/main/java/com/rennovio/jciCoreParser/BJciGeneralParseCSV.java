/*
 * Matches points read from a CSV export against an XML system library and copies the library's
 * names, order, conditions and extension flags onto each point. verifySysLibFile must run first.
 * It parses the library file, keeps the root element in syslibRoot, and records a problem code in
 * libraryIssues. For each point, checkPointWithLibraryRetry walks the child entries of an address
 * element and uses matchAddress to find entries with the same Modbus register, byte and bit. It
 * then applies names, point order and setupExtensions, and accepts the point when testCondition
 * passes for its device type. Subclasses implement processObj, which takes one buffered line.
 */
package com.rennovio.jciCoreParser;

import com.rennovio.jciCoreParser.util.PtTrendInfo;
import com.rennovio.jciCoreParser.util.WT4000CSVAppPoint;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.nre.util.Array;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public abstract class BJciGeneralParseCSV extends BJciGeneralLibraryParse
{
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BJciGeneralParseCSV.class);
	   
	static Lexicon lex = Lexicon.make(BJciGeneralParseCSV.class);
	protected final static String COMMA_STR = ",";
	protected final static String PRESVAL   = "85";
	protected final static String NOT_SIGN_STR   = "!";


	protected Array conditionList;

	protected XElem          syslibRoot;
	protected XParser        xparSysLibFile;
	protected boolean        useSysLibFile;
	protected Comparator     verComp;
	/**
	 * Problem code read back by checkForLibraryIssues. It is 0 until set, 1 when no library path
	 * was given, and 2 when the library file failed to parse or was not of the accepted type.
	 * Callers can overwrite it through updateLibraryIssues.
	 */
	protected int            libraryIssues;
	protected boolean        csvFileOk;
	
	protected int    parseVersion;
	protected String systemtype;
	protected int 	 UnitsOfMeasure;
	
	public  Array    pointsToAdd;
	public  HashMap  subDevices;



//*****************************************************************************
//*****************************************************************************
//**  verifySysLibFile()    non-abstract version 
//*****************************************************************************
//*****************************************************************************

public boolean verifySysLibFile()
{
    // Reset first so a failed or skipped check never returns an earlier true result.
    useSysLibFile = false;
    if(sysLibFilePath.length() != 0)
      {
        try
          {
            File xmlFile = new File( sysLibFilePath );
            // When the path names a file that does not exist, nothing is logged, libraryIssues
            // keeps its value and the method returns false.
            if(xmlFile.exists())
              {
                xparSysLibFile = XParser.make( xmlFile );

                syslibRoot = xparSysLibFile.parse();

                // Only a library that determineLibraryType reports as type 2 is used. Any other
                // type is handled like a parse failure: code 2 is set, the error is logged and the
                // path is cleared.
                if(determineLibraryType(syslibRoot) == 2)
                  {
                    useSysLibFile = true;
                  }
                else
                  {
                    libraryIssues = 2;
                    logError( lex.getText("parseCSV.badLibraryFile") + " " + sysLibFilePath);
                    sysLibFilePath = "";
                  }
              }
          }
        catch(Exception e)
          {
            libraryIssues = 2;
            logError( lex.getText("parseCSV.badLibraryFile") + " " + sysLibFilePath);
            sysLibFilePath = "";
            e.printStackTrace();
          }
      }
    else
      {
        // Reached only when the path is empty; code 1 tells a missing path apart from a bad file
        // (code 2).
        System.out.println("file " + sysLibFilePath + " does not exist");
        libraryIssues = 1;
        sysLibFilePath = "";
      }

    return useSysLibFile;
};



//*****************************************************************************
//*****************************************************************************
//**  checkForLibraryIssues() 
//*****************************************************************************
//*****************************************************************************

public int checkForLibraryIssues()
{
    return libraryIssues;
};

//*****************************************************************************
//*****************************************************************************
//**  updateLibraryIssues() 
//*****************************************************************************
//*****************************************************************************

public void updateLibraryIssues(int inLibraryIssues)
{
    libraryIssues = inLibraryIssues;
};

//*****************************************************************************
//*****************************************************************************
//**  trimNiagaraType() non-abstract version 
//*****************************************************************************
//*****************************************************************************

public String trimNiagaraType( String inNiagaraType ) 
{
    String theSubStr;  

    // Keeps the text before the first "Point", or failing that before the first "Writable", so
    // "NumericPoint" gives "Numeric" and "BooleanWritable" gives "Boolean". The input must contain
    // one of the two words, because indexOf returns -1 otherwise and substring(0, -1) throws.
    int    theOffset = inNiagaraType.indexOf("Point");

    if(theOffset >= 0)
      {
        theSubStr = inNiagaraType.substring(0, theOffset);
      }
    else
      {
        theOffset = inNiagaraType.indexOf("Writable");
        theSubStr = inNiagaraType.substring(0, theOffset);
      }

    return theSubStr;
}; //trimNiagaraType()

/**
 * Checks to see if input point matches address, 
 * and sets point description, name, etc accordingly.
 * @return true if the point is valid (also when no library address matched it), false otherwise
 */

protected boolean checkPointWithLibraryRetry( WT4000CSVAppPoint inPoint, XElem inAddressXE )
{
    int i;
    int theElemarrayLength;
    boolean isPointOk   = false;
    // didAnAddressMatch separates two outcomes. When no library entry has this address, the point
    // is accepted unchanged. When entries matched but none passed, the point is rejected.
    boolean didAnAddressMatch = false;
    

    if(inAddressXE != null)
    {
        XElem[] xel  = inAddressXE.elems();
        
        theElemarrayLength  = xel.length;
        
        for(i=0; i < theElemarrayLength; i++) 
        {
            if( matchAddress( inPoint, xel[i] ) ) //if(point address == library address)
            {
                didAnAddressMatch = true;
                
                // Entries whose Import attribute is not "y" (trimmed, any case) are skipped but
                // still count as a match. A point whose only matching entries are not imported is
                // therefore rejected.
                if((xel[i].get("Import","N")).toLowerCase().trim().equals("y")) 
                {
                    String condition1 = null;
                    String condition2 = null;
                    
                    String theAppType       = String.valueOf(inPoint.getDeviceType());
                    // The point's own description and name are the defaults, and blank library
                    // values fall back to them. These values are written into the point before the
                    // conditions are tested, so when several entries match, the point keeps what
                    // the last tried entry set even if that entry's conditions fail.
                    String theLibraryDesc   = xel[i].get("FXDesc", inPoint.description).trim();
                    String theLibraryName   = xel[i].get("FXName", inPoint.currentname).trim();
        
                    if((theLibraryDesc == null) || (theLibraryDesc.length() == 0))
                    {
                        theLibraryDesc = inPoint.description;
                    }
        
                    if((theLibraryName == null) || (theLibraryName.length() == 0))
                    {
                        theLibraryName = inPoint.currentname;
                    }
        
                    inPoint.description = theLibraryDesc;
                    inPoint.currentname = theLibraryName;
                

                    String pointOrder = xel[i].get("PointOrder", null);
                    
                    //use the point order read from the library, if any
                    if((pointOrder != null) && (pointOrder.length() > 0))
                    {
                        try
                        {
                            // A non-numeric PointOrder is swallowed and the point keeps its
                            // existing order.
                            inPoint.setPointOrder(Integer.parseInt(pointOrder.trim()));
                        }
                        catch(Exception e) { }
                    }

                    setupExtensions( xel[i], inPoint ); 

                    condition1 = xel[i].get("Condition1", null);
                    condition2 = xel[i].get("Condition2", null);
                    
                    if(condition1 != null) condition1 = condition1.trim();
                    if(condition2 != null) condition2 = condition2.trim();

                    if((condition1 != null) && (condition1.length() == 0)) condition1 = null;
                    if((condition2 != null) && (condition2.length() == 0)) condition2 = null;

                    // An absent Condition1 means accept. Otherwise Condition1 and, when present,
                    // Condition2 must both pass for the device type, so a Condition2 without a
                    // Condition1 is never checked. The first accepting entry ends the search.
                    if((condition1 == null) 
                    || (testCondition(condition1, theAppType) 
                    && ((condition2 == null) || (testCondition(condition2, theAppType)))) )
                    {
                        isPointOk = true;
                        break;
                    }
                }
            }
        } //end of for loop - go through all points in library
    } // end if inAddressXE NOT null
    

    if(!didAnAddressMatch)
    {
        isPointOk = true;
    }
    
    // The outcome is stored on the point as well as returned.
    inPoint.setValidAdd(isPointOk);
    
    return isPointOk;
};


/**
 * Checks to see if input point matches address
 * @return true if point address matches library address, false otherwise
 */

private final boolean matchAddress( WT4000CSVAppPoint inPoint, XElem inLibXE )
{
    boolean theReturnBoolean;
    theReturnBoolean = false;

    String  theLibByte;
    String  theLibBit;
    String  libraryRegister;

    String  theTmpStr;
    int     theIntValue;
    int     tmpVal;

    try
    {
        // Any exception in this block, such as a non-numeric Bit, is swallowed below and reported
        // as no match.
        theLibByte         = inLibXE.get("Byte");
        theLibBit          = inLibXE.get("Bit");

        libraryRegister    = inLibXE.get("ModbusRegister");

        theIntValue        = inPoint.getModbusRegister();

        tmpVal              = inPoint.getByteNum();
        theTmpStr           = null;
        int addrbit         = -1;
        String addressStr   = Integer.toString(theIntValue);

        // The point's byte number maps to the library's Byte text: 0 to "L", 1 to "H", and -1 or
        // any other value to an empty string.
        switch(tmpVal)
        {
            case -1: theTmpStr = "";  break;
            case 0:  theTmpStr = "L"; break;
            case 1:  theTmpStr = "H"; break;
            default: theTmpStr = "";  break;
        }

        // A null or empty Bit leaves addrbit at -1, which then matches only a point whose bit
        // number is -1.
        if((theLibBit != null) && (theLibBit.length() != 0))
        {
            addrbit = Integer.parseInt(theLibBit);
        }


        // Registers are compared as decimal strings, so the library value must be written without
        // padding. Example: a point with register 40, byte 1 and bit 3 matches
        // ModbusRegister="40", Byte="H", Bit="3".
        if( !(libraryRegister.equals(addressStr)))
        {
            return theReturnBoolean;
                //not same modbus address
        }

        if( !((theTmpStr.equals(theLibByte)) && (inPoint.getBitNum() == addrbit )) )
        {
            return theReturnBoolean;
                //not same byte/bit address
        }

        theReturnBoolean = true;
    }   //end try

    catch(Exception e)
    {
        //Exception ignored
    }   //end catch

    return theReturnBoolean;
} //matchAddress()

//*****************************************************************************
//*****************************************************************************
//**  matchCondition(String s, String appType) 
//*****************************************************************************
//*****************************************************************************

protected boolean matchCondition(String inCondition, String inAppType)  
{
    boolean theReturnBoolean = false;
    boolean theBangBang      = false;
    // A leading "!" negates the test, and the text after it is compared with the application type
    // by exact, case-sensitive equality.
    String  theSplit         = inCondition.trim();

    if(theSplit.indexOf(NOT_SIGN_STR) == 0) 
    {    
        theBangBang = true;
        inCondition = theSplit.substring(theSplit.indexOf(NOT_SIGN_STR)+1);
    }
    
    // An empty condition, including a bare "!", always passes.
    if(inCondition == null || inCondition.length() <= 0)
    {    //no condition
        theReturnBoolean = true;
    } 
    else 
    {    
        boolean equals = inCondition.equals(inAppType);
        
        // Equal without "!" or unequal with "!" gives true. Example: "!VAV" against type "VAV" is
        // false, and against "FCU" it is true.
        if( !equals && !theBangBang )       //apptype not equal && !'!'
            theReturnBoolean = false;
        else if ( !equals && theBangBang )  //apptype not equal && '!'
            theReturnBoolean = true;
        else if ( equals && !theBangBang )  //apptype equal && !'!'
            theReturnBoolean = true;
        else if ( equals && theBangBang )   //apptype equal && '!'
            theReturnBoolean = false;
    }
    
    return theReturnBoolean;
};

//*****************************************************************************
//*****************************************************************************
//**  testCondition(String s, String s1) 
//*****************************************************************************
//*****************************************************************************

protected boolean testCondition( String inCondition, String inAppType )
{
   boolean theReturnBoolean = false;
   String  theSplit = inCondition.trim();
   String  theComma = COMMA_STR;
   int     theCommaIndex;
   int     strCnt = 0;
   // The condition is a comma-separated list whose items are ORed. Each item before a comma goes
   // to matchCondition until one passes, then the remaining text is tried as the last item.
   // Example: "VAV, FCU" with type "FCU" fails on "VAV", leaves "FCU", and passes on the final
   // check.
   theCommaIndex = theSplit.indexOf(theComma);
   
   while( (theCommaIndex > 0) && (!theReturnBoolean) )
   {
      theReturnBoolean = matchCondition( theSplit.substring(strCnt, theCommaIndex), inAppType );
      theSplit = theSplit.substring(theCommaIndex + 1).trim();
      theCommaIndex = theSplit.indexOf(theComma);
   }
   if(!theReturnBoolean)
   {
      theReturnBoolean = matchCondition(theSplit, inAppType);
   }
   
   return theReturnBoolean;
}; //testCondition()

//*****************************************************************************
//*****************************************************************************
//**  setupExtensions(XElem addressNode, WT4000CSVAppPoint inPoint) 
//*****************************************************************************
//*****************************************************************************

protected boolean setupExtensions(XElem addressNode, WT4000CSVAppPoint inPoint)  {
    
    boolean extFound = false;
    XElem elem;
    
    //clear any/all old info
    inPoint.clearLibraryExtensions();
    
    elem = addressNode.elem("Extensions");
    if(elem != null)
    {
        extFound = true;
        inPoint.shouldAlarm = needExtension(elem, "Alarm", inPoint);
        inPoint.shouldTot   = needExtension(elem, "Totalization", inPoint);
        
        // A Trend child element carries separate Interval and COV yes/no flags plus their
        // Interval_Time and COV_Tolerence values, each stored as a PtTrendInfo tagged 'i' or 'c'.
        // On this path shouldTrend is set false, and trendPrototypeName is not recorded, because
        // needExtension records names only for Alarm, Totalization and Trend.
        XElem trend = elem.elem("Trend");
        if (trend != null)
        {
        	inPoint.shouldTrend = false;
	        XElem xTmp = trend;
	        boolean inInterval = needExtension(xTmp, "Interval", inPoint);
	        boolean inCOV      = needExtension(xTmp, "COV",      inPoint);
	
	        String  theTrendInterval = xTmp.get("Interval_Time",    null);
	        String  theTrendCOV      = xTmp.get("COV_Tolerence",    null);
	
	        if(inInterval)
	            {   inPoint.trendIntervalInfo = new PtTrendInfo('i', theTrendInterval); }
	
	        if(inCOV)
	            {   inPoint.trendCOVInfo      = new PtTrendInfo('c', theTrendCOV); }
        }
        else
        {
	        // Without a Trend child, Trend is read as a yes/no attribute of Extensions, like Alarm
	        // and Totalization.
	        inPoint.shouldTrend = needExtension(elem, "Trend",   inPoint);
        }
        
       
    }
    else  //no Extensions element: read the yes/no flags from the address node
    {
        inPoint.shouldTrend = needExtension(addressNode, "Trend", inPoint);
        inPoint.shouldAlarm = needExtension(addressNode, "Alarm", inPoint);
        // The attribute read here is Total, not Totalization, so needExtension does not record
        // totPrototypeName on this path.
        inPoint.shouldTot   = needExtension(addressNode, "Total", inPoint);
    }
    
    // True only when an Extensions element exists, whatever its flags say.
    return extFound;
}

//*****************************************************************************
//*****************************************************************************
//**  needExtension(XElem addressNode, String name, WT4000CSVAppPoint inPoint)
//*****************************************************************************
//*****************************************************************************

protected boolean needExtension(XElem addressNode, String name, WT4000CSVAppPoint inPoint)
{
    // A missing or blank attribute counts as "N". Any value other than "n" (trimmed, any case)
    // means yes, and for Alarm, Totalization and Trend the raw value is kept as the prototype
    // name. Example: Alarm="HighLow" sets alarmPrototypeName to "HighLow" and returns true, while
    // Alarm=" n " returns false.
    String yn = addressNode.get(name, "N"); 
    
    if(yn.trim().length() == 0)
    { 
      yn = "N"; 
    }

    if(name.equals("Alarm"))     { inPoint.alarmPrototypeName = yn; }
    if(name.equals("Totalization")) { inPoint.totPrototypeName   = yn; }
    if(name.equals("Trend"))     { inPoint.trendPrototypeName = yn; }  
    
    return !yn.toLowerCase().trim().equals("n");
}

//*****************************************************************************
//*****************************************************************************
//**  processObj(buffered line)
//*****************************************************************************
//*****************************************************************************

protected abstract boolean processObj( String bufferedLine );

/**
 * Class.forName() short cut.
 */
static Class class_(String className, boolean array)
{
    try
    {
        Class cls = Class.forName(className);
        if(!array)
            cls = cls.getComponentType();
        return cls;
    }
    catch(ClassNotFoundException e)
    {
        throw new NoClassDefFoundError(e.getMessage());
    }
}

//////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////

private final void initFields() 
{     
   // The parser reference stays null until verifySysLibFile builds one, and parseVersion starts at
   // -1.
   xparSysLibFile = null;  

   parseVersion  = -1;   
}

public BJciGeneralParseCSV() 
{ 
   initFields(); 
}


} // End of class BJciGeneralParseCSV
