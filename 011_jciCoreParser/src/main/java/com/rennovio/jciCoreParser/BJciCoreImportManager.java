package com.rennovio.jciCoreParser;

import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.ui.BJciImportManager;

import java.util.HashMap;

import javax.baja.collection.BITable;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrModel;

/**
 * Driver Manger Class for managing Import
 *
 */
public class BJciCoreImportManager  extends BJciImportManager
{
	
////////////////////////////////////////////////////////////////
// Public Methods
///////////////////////////////////////////////////////////////
	
	
	/**
	 * @override
	 * makeModel is Overridden to return no model.
	 */
	protected MgrModel makeModel()
	{
		// The manager has no table model of its own.
		return null;
    } 

	public boolean deviceHasPoints(BDevice device)
	{
		// Appends a BQL query to the device's nav ord to list the control points below it. The
		// query is resolved against the active target of the workbench shell, so a shell must be
		// open.
		BOrd order = BOrd.make(device.getNavOrd().toString()+"|bql:select name from control:ControlPoint");
		BITable pntList = (BITable)order.get( getWbShell().getActiveOrdTarget().get() );

		if (pntList.size() > 0) return true;
		else return false;
	}
	
	public boolean deviceHasPoints(BPointDeviceExt ext)
	{
		// A null extension is reported as having points.
		if(ext != null)
		{
			int size = ext.getPoints().length;
			
			if(size>0)
			{
				return true;
			}
			
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Gets the most recent error message when the
	 * prn file was parsed
	 * @return error message
	 */
	public String getLastParserError()
	{
		// Getters of this kind return "" when no parser is set, for example after doneWithParsing.
		String msg = "";
		if(parser != null)
		{
			msg = parser.getLastError();
		}
		return msg;
	}
	
	/**
	 * Get the Application Group for the prn file 
	 * @return String
	 */
	public String getAppGroup()
	{
		String msg = "";
		if(parser != null)
		{
			msg = parser.getAppGroup();
		}
		return msg;
	}
	
	/**
	 * Get the Name of the Application that the Pni file represents
	 * @return String
	 */
	public String getAppName()
	{
		String msg = "";
		if(parser != null)
		{
			msg = parser.getAppName();
		}
		return msg;
		
	}
	
	/** 
	 * lets the parser add its links
	 * 
	 * @return true if a parser was set and its links were added
	 */
	public boolean parserAddLinks() {
		
		//make sure there is no issue with the parser having been taken away already
		if(parser != null) {

			parser.addLinks();
			
			
			
		return true;
		} else {
		  
		return false;
		}
		}
	
	/**
	 * Starts the parsing with the current parser.
	 * 
	 * @return int parse result, -1 if no parser is set
	 */
	public int doParseJciN2File() 
	{
		int retVal;
		if(parser != null)
		{
			// The N2, LON and BACnet entry points all call startParse() on whatever parser is set.
			// The file type handled depends on the parser subclass assigned to "parser".
			retVal = parser.startParse();
		}
		else
		{
			retVal = -1;
		}
		
		return retVal;
	}
	
	/**
	 * Starts the parsing with the current parser.
	 * 
	 * @return int parse result, -1 if no parser is set
	 */
	public int doParseJciLonFile() 
	{
		int retVal;
		if(parser != null)
		{
			retVal = parser.startParse();
		}
		else
		{
			retVal = -1;
		}
		
		return retVal;
	}
	
	/**
	 * Starts the parsing with the current parser.
	 * 
	 * @return int parse result, -1 if no parser is set
	 */
	public int doParseJciBacNetFile() 
	{
		int retVal;
		if(parser != null)
		{
			retVal = parser.startParse();
		}
		else
		{
			retVal = -1;
		}
		
		return retVal;
	}
	
	/**
	 * get a String showing the type of device being parsed
	 * @return String
	 */
	public String getDevType() {
		String returnVal = "";
		if(parser != null)
		{
			returnVal = parser.getControllerType();
		}
		return returnVal;
	}
	
	/**
	 * need to release the parser from the import manager so that it can be cleaned up from memory perhaps
	 */
	public void doneWithParsing() {
		
		// After this, getters return "" or null, and setupGraphicConfig fails unless a system type
		// override is present.
		parser = null;
		bif = null;
		slbif = null;
		
	}

	
	
	public String getLibGraphicFileName() {
		String returnVal = "";
		if(parser != null) {
			returnVal = parser.getGraphicFileName();
		}
		
		return returnVal;
	}
	
	/**
	 * gets the graphic files info HashMap from the parser
	 * 
	 * @return HashMap, null if no parser is set
	 */
	public HashMap getLibGraphicFileInfo() {
		
		HashMap returnVal = null;
		if(parser != null) {
			// Returns the parser's own map, not a copy.
			returnVal = parser.getGraphicFilesInfo();
		}
		
		return returnVal;
		
	}
	
	public void setLibGraphicFileInfo(HashMap map) {
		
		this.librarygraphicfiles = map;
	}
	
	/**
	 * takes the graphic files info from the parser
	 * 
	 */
	public void setupGraphicInfo() {

					if(parser != null) {
						// Stores the parser's map reference, so later changes to either map are
						// seen through both.
						this.setLibGraphicFileInfo(parser.getGraphicFilesInfo());
					    }

	}
	
	/**
	 * sets up the graphic file for the Mixin on the new Device
	 * 
	 */
	public void setupGraphicConfig(BJciDeviceMixIn bmix) {
		
		// A non-empty system type override sets the graphic name to "IGNORE". Otherwise a parser
		// must be set, because it is used without a null check.
		if(bmix.getSystemTypeOverride() != null && bmix.getSystemTypeOverride().length() != 0 ) {
			bmix.setLibGraphicName("IGNORE");
		}else {
			bmix.setLibGraphicName(parser.getGraphicFileName());
		}
	
	}
	
	
////////////////////////////////////////////////////////////////
// Life Cycle
///////////////////////////////////////////////////////////////
	
	/**
	 * Initializes the class members.
	 */
	private void initDefaults()
	{
		librarygraphicfiles = null;
	}
 
	/**
	 * Constructor.
	 */
	public BJciCoreImportManager()
	{
		initDefaults();
	}

	/**
	 * Stays null until setupGraphicInfo or setLibGraphicFileInfo assigns it.
	 */
	HashMap librarygraphicfiles;
	
	public static final Type TYPE = Sys.loadType(BJciCoreImportManager.class);
	public Type getType() { return TYPE; }
	
	public BJciAbstractParseImportFile parser;
	
	     
}
