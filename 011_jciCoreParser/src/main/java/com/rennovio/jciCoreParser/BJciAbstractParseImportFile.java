package com.rennovio.jciCoreParser;

import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.ParseUtil;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.HashMap;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;

/**
 * Abstract base class for parsers of import configuration files
 *
 */
public abstract class BJciAbstractParseImportFile extends BComponent
{
	
////////////////////////////////////////////////////////////////
// Methods called by Driver Manager
///////////////////////////////////////////////////////////////
	
	/**
	 * Method to Init or Start the Parsing
	 * 
	 * @return parse result, negative number means error
	 */
	public abstract int startParse();
	
	/**
	 * Method to return any error message that occurred during parse
	 * @return String error message
	 */
	public String getLastError()
	{
		return sLastError;
	}
	
	/**
	 * Method to return the Device Name
	 * @return String Device Name
	 */
	public String getDeviceName()
	{
		return devname;
	}
	
	/**
	 * Method to return the Application Group for this Device
	 * @return String Application Group
	 */
	public String getAppGroup()
	{
		return appGroup;
	}
	
	
	/**
	 * Method to return the Application Name that the Device is running
	 * @return String Application Name
	 */
	public String getAppName()
	{
		return appName;
	}
	
	/**
	 * Method to return the network that the Device will be using
	 * @return BDeviceNetwork
	 */
	public BDeviceNetwork getNetwork()
	{
		return localNetwork;
	}
	
	/**
	 * Method to return the path of the System Library file
	 * @return String full path of the library file
	 */
	public String getSysLibFileName()
	{
		return sysLibFilePath;
	}
	
	/**
	 * get the Graphic file name, may be "" if not used
	 * @return
	 */
	public String getGraphicFileName() {
		return graphicFileName;
		
	}
	
	/**
	 * Method to determine which system of units the device was running
	 * @return int system of units
	 */
	public int getSystemOfUnits()
	{
		return systemOfUnits;
	}
	
	/**
	 * Method to return the graphic files info of the library
	 * @return HashMap
	 */
	public HashMap getGraphicFilesInfo()
	{
		return librarygraphicfiles;
	}
	
	/**
	 * Method to return the controller type handled by this parser
	 * @return String controller type
	 */
	public abstract String getControllerType();
	
	
////////////////////////////////////////////////////////////////
// Methods called by UI Driver Manager
///////////////////////////////////////////////////////////////
	
	/**
	 * 
	 * Method to return the Name (without path) of the XML file for the import file
	 * @return String Name with .xml extension
	 */
	public String getNoPathXmlFileName()
	{
		return noPathXmlFileName;
	}
	
	/**
	 * 
	 * Method to return the Full Path + Name of the PNI created output file
	 * @return String Full Path + Name
	 */
	public String getOutputFileName()
	{
		return outputFileName;
	}
	
	/**
	 * Sets the Full Path + Name of file to import
	 * reads text file into ready to use StringReader
	 *  
	 * @param fullPathFileName String - Full Path + Name of import file
	 * @return boolean true when the file is not a valid config of intended type
	 */
	public boolean setImportFile(String fullPathFileName)
	{
		boolean retVal = true;
		
		this.fullPathFileName = fullPathFileName;
		
			try
			{
					// A missing file gives a length of 0, so the buffer below would be empty. The
					// length is cast to int to size a char array, so the whole file is held in
					// memory at once.
					java.io.File f = new java.io.File(fullPathFileName);
					int filesize = (int) f.length();
					int read = 0;
					noPathXmlFileName = "";
					
					
					//only the File Name is wanted
					String[] parts = ParseUtil.tocanizeString(fullPathFileName, new String("\\"), false);
					
					///break apart string to get name without extension
					parts = ParseUtil.tocanizeString(parts[parts.length-1], new String("."),true);
					
					// Joins every part except the last two and then appends ".xml". The last part
					// is taken as the extension in the check below.
					for(int i=0; i<parts.length-2;i++)
					{
						noPathXmlFileName += parts[i];
						}
						noPathXmlFileName += ".xml";
						
					 
					// Files with a "vct" extension (any case) are not read, so lineReader keeps
					// its earlier value, which is null on a new parser. verifyConfigFile must not
					// read lines for them.
					if(parts[parts.length -1].compareToIgnoreCase("vct") != 0)
					{
						 	FileReader	in = new FileReader(f);
							char[] tmp = new char[filesize];
							
							while (in.ready()) 
							{
								// Each read continues at offset "read" and asks only for the space
								// left in the buffer, so partial reads fill it in order.
								read += in.read(tmp, read, (filesize - read));
							}
							in.close();
							
							// The mark limit is at least the full content length, so reset() can always
							// return to the start after every line has been read.
							StringReader sr = new StringReader(new String(tmp, 0, read));
							//line numbered reader over the file contents
							lineReader = new LineNumberReader(sr);
							//set mark at start of file
							lineReader.mark(tmp.length);
					}
					
					
					//verify the config file is valid for this parser
					if(verifyConfigFile()== true)
					{
						retVal = true;
					}
					else
					{
						retVal = false;
					}
					} catch (IOException e) { retVal = true;}
					
			
		
		return retVal;
	}
	
	
	/**
	 * moves the reader to the given line number
	 * @param lineno int line to move to
	 * @return boolean true if the line could not be reached
	 */
	public boolean resetLineNumber(int lineno) {
		//start at the start of the file
		try {
			
			// reset() returns to the mark set at the start of the file, which restores line number
			// 0. If no file was read, lineReader is null and the exception handler returns true.
			lineReader.reset();
		// Right after reset the line number is 0, so only a negative lineno takes this branch.
		if(lineReader.getLineNumber() > lineno)
		{
			//error already past the place where mark was
			return true;
		}
		
		// Skips lineno lines. For example, resetLineNumber(3) consumes three lines, so the next
		// readLine() returns the fourth line of the file.
		while(lineReader.getLineNumber() != lineno)
		{
			if(lineReader.readLine() == null)
			{
				return true;
			}
		}
		return false;
		} catch (Exception e) {
			return true;
		}
	}
	
	/**
	 * Method to set and XML file name to be for the PNI Save
	 * @param name String - Full Path + Name of output file
	 */
	public void setOutputFileName(String name)
	{
		outputFileName = name;
	}
	
	/**
	 * Method to set the network, name and address of the device
	 * @param network network of the device
	 * @param deviceName name of the device
	 * @param address address of the device
	 */
	public void setDeviceInfo(BDeviceNetwork network, String deviceName , Integer address)
	{
		//set information from UI into parser class to be used.
		localNetwork = network;
		devname = deviceName;
		// address must not be null, because it is unboxed here.
		devAddress = address.intValue();
	}
	
	
////////////////////////////////////////////////////////////////
// Methods called _by Base Class
///////////////////////////////////////////////////////////////
	
	/**
	 * Method to add any links after/if any copy in bql
	 */
	public abstract void addLinks();
	
	/**
	 * Method to verify the PRN, VCT or other 'configuration file' is valid for this type of PNI
	 * @return boolean true is valid, false otherwise
	 */
	protected abstract boolean verifyConfigFile() ;
	
	/**
	 * Method to log any error message that occur during parse
	 * @param error String Error Message
	 */
	protected void logError(String error)
	{
		// Only the most recent message is kept. It stays null until something is logged.
		sLastError = error;
	}
	
	/**
	 * Method to set the Application Group of the PNI
	 * @param group String Application Group
	 */
	protected void setAppGroup(String group)
	{
		appGroup = group;
	}
	
	/**
	 * Method to set the Application Name that is extracted from the PNI configuration
	 * @param String - C Application name
	 */
	protected void setAppName(String appName)
	{
		this.appName =  appName;
	}
	
	/**
	 * Method to set the Library file name to use for this PRN file
	 * @param fileName FullPath of filename to load for use as Library
	 * @return true if the file exists and was set
	 */
	public boolean setSysLibFileName(String fileName)
	{
		try {
		java.io.File f = new java.io.File(fileName);
		// The path is stored only if the file exists; otherwise the previous path is kept.
		if(f.exists() == true)
		{
			this.sysLibFilePath = fileName;
			return true;
		}
		else
		{
			return false;
		}
		} catch (Exception e) { return false;}
		
	}
/**
 * set the graphic file to use for the library	
 * @param fileName
 */
	public void setGraphicFileName(String fileName) {
		this.graphicFileName = fileName;
		
	}
	
	/**
	 * Method to set the System of Units the Device is Running or to Run in Niagara
	 * @param state system of units, 0 or 1
	 */
	public void setSystemOfUnits(int state)
	{
		//only 0 or 1 are accepted
		if(state == 0 || state == 1)
		{
			// Any other value is ignored and the current setting is kept. The default is 1.
			systemOfUnits = state;
		}
	}
	
	/**
	 * current format of the Acsii *.prn file, when supported, returns TRUE, FALSE
	 * if not supported
	 * @return boolean false default
	 */
	public boolean shortPrnFileFormat() {
		
		return false;
	}
	
	/**
	 * checks to see if HVAC Lib can use the selected Lib file
	 * 
	 * @return 0 by default
	 */
	public int checkMatchOnDeviceAndFileType() {
		return 0;
	}
	
	public int checkForLibraryIssues() {
		
		return 0;
	}
	
	/**
	 * Does nothing by default
	 * @param deviceID
	 */
	public void updateLibraryIssues(int deviceID) {
		
		//so far do nothing 
		}
	
		
	public void setLocalDevice(BDevice device) {
		localDevice = device;
	}
	
	public BDevice getLocalDevice() { 
		return localDevice;
	}
	
	/**
	 * Prefix match, case-sensitive. "NumericWritable" gives "Numeric", "EnumPoint" gives "Enum",
	 * and any other string, including "", gives "Boolean".
	 */
	public String onlyTypePart(String s) {
		
		String ret = "Boolean";
		if(s.startsWith("Numeric")) {
			ret = "Numeric";
		}else if(s.startsWith("Enum")) { 
			ret = "Enum";
		}else { 
			ret = "Boolean";
		}
		
		return ret;
		
	}
	
	
	
	/**
	 * Returns true only when s ends with "Point". That value is what the "p" parameter below
	 * expects, where true selects the read-only Point class and false the Writable class.
	 */
	public boolean onlyRWPart(String s) {
		boolean p = true;
		if(s.endsWith("Point")) {p = true;}
		else { p = false; }
		return p ;
	}
	
	/**
	 * Builds a new control point from a type word and the p flag from onlyRWPart. A type word that
	 * is not matched gives a BStringPoint.
	 */
	public BControlPoint determineNiagaraTypeFromString(String s,boolean p) {
		
		BControlPoint btc = null;
		if(s.equalsIgnoreCase("Numeric") && p == true) {btc = new BNumericPoint(); }
		else if(s.equals("Numeric") && p == false) {btc = new BNumericWritable(); }
		else if(s.equalsIgnoreCase("Boolean") && p ==true) {btc = new BBooleanPoint(); }
		else if(s.equalsIgnoreCase("Boolean") && p ==false) {btc = new BBooleanWritable(); }
		else if(s.equalsIgnoreCase("Enum") && p ==true) {btc = new BEnumPoint(); }
		else if(s.equalsIgnoreCase("Enum") && p ==false) {btc = new BEnumWritable(); }
		else {btc = new BStringPoint(); }
		
		return btc;
	}
	
	/**
	 * Gives the type name that matches determineNiagaraTypeFromString. A type word that is not
	 * matched gives "BooleanPoint".
	 */
	public String determineNiagaraTypeStrFromString(String s,boolean p) {
		
		String s1;
		if(s.equalsIgnoreCase("Numeric") && p == true) {s1 = "NumericPoint"; }
		else if(s.equals("Numeric") && p == false) {s1 = "NumericWritable";  }
		else if(s.equalsIgnoreCase("Boolean") && p ==true) { s1 = "BooleanPoint";}
		else if(s.equalsIgnoreCase("Boolean") && p ==false) { s1 ="BooleanWritable"; }
		else if(s.equalsIgnoreCase("Enum") && p ==true) {s1 = "EnumPoint"; }
		else if(s.equalsIgnoreCase("Enum") && p ==false) {s1 = "EnumWritable";  }
		else {s1 = "BooleanPoint";}
		
		return s1;

	}
	
	
	/**
	 * s must contain "Point" or "Writable", otherwise the index is -1 and substring throws.
	 * "EnumWritable" gives "Enum", and "Point" is searched first.
	 */
	public String trimNiagaraType(String s) {
		
		int i = s.indexOf("Point");
		if(i < 0) { i = s.indexOf("Writable");}
		return s.substring(0, i);
	}
	
	
	public void setUpdateActionMenu(boolean update) {
		updateActionMenu = update;
	}
	
	public boolean getUpdateActionMenu() {
		return updateActionMenu;
	}
	
////////////////////////////////////////////////////////////////
// Members
///////////////////////////////////////////////////////////////

	public static final Type TYPE = Sys.loadType(BJciAbstractParseImportFile.class);
	/**
	 * Niagara type registration: each component class reports its own TYPE.
	 */
	public Type getType() { return TYPE; }

	protected LineNumberReader lineReader;
	
	protected String noPathXmlFileName;
	protected String outputFileName;
	protected String fullPathFileName;
	protected String appGroup;
	protected String appName;
	
	protected int devAddress;
	protected BDeviceNetwork localNetwork;
	
	
	protected long fxKeyCode;
	
	private String sLastError;
	
	//full path to the System Library file
	protected String sysLibFilePath;
	
	protected int systemOfUnits;

	protected String graphicFileName;
	
	protected BDevice localDevice;
	
	protected String devname;
	
	protected HashMap librarygraphicfiles;
	
	protected boolean updateActionMenu;
	
	//list of points to be imported
	public Array importPointrows;
	
	public BWbShell shell;	
	
	protected Array updatedPoints;
	
	public String testing;
	
////////////////////////////////////////////////////////////////
// Life Cycle
///////////////////////////////////////////////////////////////
	
	/**
	 * Method to initialized class/member data
	 *
	 *@return void
	 */
	private void initDefaults()
	{
		//init data
		outputFileName = "";
		appGroup = "";
		appName = "";
		// -1 marks the address as unset until setDeviceInfo is called.
		devAddress = -1;
		localNetwork  = null; 
		this.fxKeyCode = 0;
		sysLibFilePath = "";
		systemOfUnits = 1;
		graphicFileName = "";
		localDevice = null;
		updateActionMenu = true;
		
		// noPathXmlFileName, fullPathFileName, devname and sLastError are not set here and stay
		// null until assigned.
		importPointrows = new Array(JciImportPoint.class);
		
	}
	
	/**
	 * Method: Default Constructor
	 */
	public BJciAbstractParseImportFile()
	{
		///////////////////////////////////////////
		//init defaults
		///////////////////////////////////////////
		initDefaults();
    
		// Created once here and returned as-is by getGraphicFilesInfo, so callers share this same
		// map.
		librarygraphicfiles = new HashMap();
	}
}
