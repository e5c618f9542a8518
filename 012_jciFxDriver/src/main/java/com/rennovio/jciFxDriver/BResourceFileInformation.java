/*
 * Reads an import resource file, chosen by extension as APD XML, CAF XML or CSV, to set the unit
 * system and to pick a system library XML file under the jciStandards/sysLib folder of Baja home,
 * whose ord is stored in the systemLibraryFile property. After the CAF and CSV loaders find that
 * library file on disk, setGraphicFilesFromLibrary reads its Graphics section and fills the WB and
 * HX graphic file name properties from candidates whose conditions match. Conditions are checked
 * against shared maps that the loaders fill: allBacoids from CAF object identifiers and
 * allDevTypes from CSV device type columns. Those maps must be filled before the graphics are
 * chosen. The librarygraphicfiles map and the xparSysLibFile parser are scratch state shared by
 * the graphic lookup helpers.
 */
package com.rennovio.jciFxDriver;

import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciFxDriver.enums.BJciPctAhuConfigTypes;
import com.rennovio.jciFxDriver.enums.BJciPctCentralCoolingConfigTypes;
import com.rennovio.jciFxDriver.enums.BJciPctSystemTypes;
import com.rennovio.jciFxDriver.enums.BJciPctVavConfigTypes;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.BWbShell;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * BResourceFileInformation holds the resource file, the system library file
 * and the graphic file names found for an import.
 */

public class BResourceFileInformation
    extends BComponent
{

  
  public void changed(Property property, Context context)
  {
  	if (this.getParent() != null)
  	{
  		BComponent _parent = (BComponent) this.getParent();
  	}
  }

  
  /** Slot for the {@code resourceFile} property.
   * @see #getResourceFile
   * @see #setResourceFile
   */
  public static final Property resourceFile = newProperty(0, BOrd.NULL, null);

  
  /**
   * Get the {@code resourceFile} property.
   * @see #resourceFile
   */
  public BOrd getResourceFile() { return (BOrd)get(resourceFile); }
  
  
  /**
   * Set the {@code resourceFile} property.
   * @see #resourceFile
   */
  public void setResourceFile(BOrd v) {
	  set(resourceFile, v, null); 
	   
  }

  
  
  /** Slot for the {@code systemLibraryFile} property.
   * @see #getSystemLibraryFile
   * @see #setSystemLibraryFile
   */
  public static final Property systemLibraryFile = newProperty(0, BOrd.NULL, null);

  
  /**
   * Get the {@code systemLibraryFile} property.
   * @see #systemLibraryFile
   */
  public BOrd getSystemLibraryFile() { return (BOrd)get(systemLibraryFile); }
  
  
  /**
   * Set the {@code systemLibraryFile} property.
   * @see #systemLibraryFile
   */
  public void setSystemLibraryFile(BOrd v) {
	  set(systemLibraryFile, v, null);
  }

  
  
  /** Slot for the {@code systemOfUnits} property.
   * @see #getSystemOfUnits
   * @see #setSystemOfUnits
   */
  public static final Property systemOfUnits = newProperty(0, 1, null);

  
  /**
   * Get the {@code systemOfUnits} property.
   * @see #systemOfUnits
   */
  public int getSystemOfUnits() { return getInt(systemOfUnits); }
  
  
  /**
   * Set the {@code systemOfUnits} property.
   * @see #systemOfUnits
   */
  public void setSystemOfUnits(int v) {
	  // The loaders set this to -1 at the start of each load. It becomes 0 when the file declares
	  // SI units (APD text "SI", CAF unit value "1", or a CSV device type that getSystemOfUnits
	  // maps to "1"), and 1 otherwise.
	  setInt(systemOfUnits, v, null);
  }

  
  
  /** Slot for the {@code graphicsType} property.
   * @see #getGraphicsType
   * @see #setGraphicsType
   */
  public static final Property graphicsType = newProperty(0, BJCIOptions.make().getImportStandardGraphicDefault(), null);

  
  /**
   * Get the {@code graphicsType} property.
   * @see #graphicsType
   */
  public String getGraphicsType() { return getString(graphicsType); }
  
  
  /**
   * Set the {@code graphicsType} property.
   * @see #graphicsType
   */
  public void setGraphicsType(String v) {
	  // No method in this class writes this; its default is taken from BJCIOptions.make() when the
	  // class is loaded.
	  setString(graphicsType, v, null); 
	   
  }

  
  
  /** Slot for the {@code WBGraphicFileName} property.
   * @see #getWBGraphicFileName
   * @see #setWBGraphicFileName
   */
  public static final Property WBGraphicFileName = newProperty(0, "", null);

  
  /**
   * Get the {@code WBGraphicFileName} property.
   * @see #WBGraphicFileName
   */
  public String getWBGraphicFileName() { return getString(WBGraphicFileName); }
  
  
  /**
   * Set the {@code WBGraphicFileName} property.
   * @see #WBGraphicFileName
   */
  public void setWBGraphicFileName(String v) {
	  // setGraphicFilesFromLibrary fills this from the "WB" entry, or "OtherGraphic.px" when that
	  // entry is absent or empty. The APD loader clears it to "".
	  setString(WBGraphicFileName, v, null);
  }

  
  
  /** Slot for the {@code HXGraphicFileName} property.
   * @see #getHXGraphicFileName
   * @see #setHXGraphicFileName
   */
  public static final Property HXGraphicFileName = newProperty(0, "", null);

  
  /**
   * Get the {@code HXGraphicFileName} property.
   * @see #HXGraphicFileName
   */
  public String getHXGraphicFileName() { return getString(HXGraphicFileName); }
  
  
  /**
   * Set the {@code HXGraphicFileName} property.
   * @see #HXGraphicFileName
   */
  public void setHXGraphicFileName(String v) {
	  // setGraphicFilesFromLibrary fills this from the "iPhone" entry, or "OtherHx.px" when that
	  // entry is absent or empty.
	  setString(HXGraphicFileName, v, null);
  }

  
  
  /** Slot for the {@code WBAssociatedGraphicFileName2} property.
   * @see #getWBAssociatedGraphicFileName2
   * @see #setWBAssociatedGraphicFileName2
   */
  public static final Property WBAssociatedGraphicFileName2 = newProperty(0, "", null);

  
  /**
   * Get the {@code WBAssociatedGraphicFileName2} property.
   * @see #WBAssociatedGraphicFileName2
   */
  public String getWBAssociatedGraphicFileName2() { return getString(WBAssociatedGraphicFileName2); }
  
  
  /**
   * Set the {@code WBAssociatedGraphicFileName2} property.
   * @see #WBAssociatedGraphicFileName2
   */
  public void setWBAssociatedGraphicFileName2(String v) {
	  // Filled from the "WBAsso2" entry, which comes from the AssoGraphic1FileName attribute; set
	  // to "" when that entry is absent.
	  setString(WBAssociatedGraphicFileName2, v, null);
  }

  
  
  /** Slot for the {@code WBAssociatedGraphicFileName3} property.
   * @see #getWBAssociatedGraphicFileName3
   * @see #setWBAssociatedGraphicFileName3
   */
  public static final Property WBAssociatedGraphicFileName3 = newProperty(0, "", null);

  
  /**
   * Get the {@code WBAssociatedGraphicFileName3} property.
   * @see #WBAssociatedGraphicFileName3
   */
  public String getWBAssociatedGraphicFileName3() { return getString(WBAssociatedGraphicFileName3); }
  
  
  /**
   * Set the {@code WBAssociatedGraphicFileName3} property.
   * @see #WBAssociatedGraphicFileName3
   */
  public void setWBAssociatedGraphicFileName3(String v) {
	  // Filled from the "WBAsso3" entry, which comes from the AssoGraphic2FileName attribute; set
	  // to "" when that entry is absent.
	  setString(WBAssociatedGraphicFileName3, v, null);
  }

  
  
  /** Slot for the {@code WBSubDeviceGraphicFileName} property.
   * @see #getWBSubDeviceGraphicFileName
   * @see #setWBSubDeviceGraphicFileName
   */
  public static final Property WBSubDeviceGraphicFileName = newProperty(0, "", null);

  
  /**
   * Get the {@code WBSubDeviceGraphicFileName} property.
   * @see #WBSubDeviceGraphicFileName
   */
  public String getWBSubDeviceGraphicFileName() { return getString(WBSubDeviceGraphicFileName); }
  
  
  /**
   * Set the {@code WBSubDeviceGraphicFileName} property.
   * @see #WBSubDeviceGraphicFileName
   */
  public void setWBSubDeviceGraphicFileName(String v) {
	  // Filled from the "WBSubDevice" entry, which checkForSubDeviceFile adds only when its
	  // SubDeviceCond conditions pass; otherwise "".
	  setString(WBSubDeviceGraphicFileName, v, null);
  }

  
  
  /** Slot for the {@code HXAssociatedGraphicFileName2} property.
   * @see #getHXAssociatedGraphicFileName2
   * @see #setHXAssociatedGraphicFileName2
   */
  public static final Property HXAssociatedGraphicFileName2 = newProperty(0, "", null);

  
  /**
   * Get the {@code HXAssociatedGraphicFileName2} property.
   * @see #HXAssociatedGraphicFileName2
   */
  public String getHXAssociatedGraphicFileName2() { return getString(HXAssociatedGraphicFileName2); }
  
  
  /**
   * Set the {@code HXAssociatedGraphicFileName2} property.
   * @see #HXAssociatedGraphicFileName2
   */
  public void setHXAssociatedGraphicFileName2(String v) {
	  // Filled from the "iPhoneAsso2" entry, or "" when absent.
	  setString(HXAssociatedGraphicFileName2, v, null);
  }

  
  
  /** Slot for the {@code HXAssociatedGraphicFileName3} property.
   * @see #getHXAssociatedGraphicFileName3
   * @see #setHXAssociatedGraphicFileName3
   */
  public static final Property HXAssociatedGraphicFileName3 = newProperty(0, "", null);

  
  /**
   * Get the {@code HXAssociatedGraphicFileName3} property.
   * @see #HXAssociatedGraphicFileName3
   */
  public String getHXAssociatedGraphicFileName3() { return getString(HXAssociatedGraphicFileName3); }
  
  
  /**
   * Set the {@code HXAssociatedGraphicFileName3} property.
   * @see #HXAssociatedGraphicFileName3
   */
  public void setHXAssociatedGraphicFileName3(String v) {
	  // Filled from the "iPhoneAsso3" entry, or "" when absent.
	  setString(HXAssociatedGraphicFileName3, v, null);
  }

  
  
  /** Slot for the {@code HXSubDeviceGraphicFileName} property.
   * @see #getHXSubDeviceGraphicFileName
   * @see #setHXSubDeviceGraphicFileName
   */
  public static final Property HXSubDeviceGraphicFileName = newProperty(0, "", null);

  
  /**
   * Get the {@code HXSubDeviceGraphicFileName} property.
   * @see #HXSubDeviceGraphicFileName
   */
  public String getHXSubDeviceGraphicFileName() { return getString(HXSubDeviceGraphicFileName); }
  
  
  /**
   * Set the {@code HXSubDeviceGraphicFileName} property.
   * @see #HXSubDeviceGraphicFileName
   */
  public void setHXSubDeviceGraphicFileName(String v) {
	  // Filled from the "iPhoneSubDevice" entry, or "" when absent.
	  setString(HXSubDeviceGraphicFileName, v, null);
  }

  /** Type for this object. */

  
  public Type getType() { return TYPE; } 
  
  public static final Type TYPE = Sys.loadType(BResourceFileInformation.class);

  public static final BResourceFileInformation NULL = new BResourceFileInformation();
  public static final BResourceFileInformation DEFAULT = null;
  

  /**
   * Used as a set: each key and value is the text part of one CAF object identifier. It is cleared
   * at the start of every CAF load, and matchCondition(String) looks conditions up here.
   */
  public HashMap allBacoids = new HashMap();
  /**
   * Scratch map from a graphic key such as "WB", "WBAsso2" or "iPhoneSubDevice" to a file name
   * with ".px" appended. It is cleared at the start of each setGraphicFilesFromLibrary call. When
   * the same key is written again, the later value replaces the earlier one.
   */
  protected HashMap librarygraphicfiles = new HashMap();

  // device types read from a CSV resource file
  public HashMap allDevTypes = new HashMap();

  // data type codes and element names used to read property data
  static final int STRING = 0;
  /**
   * FLOAT has no case in getPropertyData's switch, so for that code, and for NOSUBTYPE, the data
   * element's own text is returned.
   */
  static final int UNSIGNEDSHORT = 1;
  static final int BOOLEAN = 2;
  static final int ENUM = 3;
  static final int FLOAT = 4;
  static final int BACOID = 5;
  static final int LISTOF = 6;
  static final int UNSIGNEDBYTE = 7;
  static final int ARRAY = 8;
  static final int NOSUBTYPE = -1;

  /**
   * Element and attribute names looked up in the CAF XML by getPropertyData and parseListOf.
   */
  static final String STRING_STR = "string";
  static final String UNSIGNEDSHORT_STR = "unsignedShort";
  static final String BOOLEAN_STR = "boolean";
  static final String ENUM_STR = "enum";
  static final String FLOAT_STR = "float";
  static final String SET_STR = "set";
  static final String DATA_STR = "data";
  static final String BACOID_STR = "BACoid";
  static final String LISTOF_STR = "listof";
  static final String UNSIGNEDBYTE_STR = "unsignedByte";
  static final String ARRAY_STR = "array";

  /**
   * Compared with the classid attribute of object elements and with the id attribute of their
   * child elements.
   */
  static final String CONTROL_SEQUENCE_CLASS_ID = "575";
  static final String UNIT_SET_PROPERTY = "3503";
  static final String STANDARD_VERSION_PROPERTY = "3671"; 
  static final String SYSTEM_TYPE_PROPERTY = "3900"; 
  static final String APPLICATION_MAPPED_PROPERTY = "3912"; 
  static final String SYSTEM_CONFIGURATION_PROPERTY = "3899";

  /**
   * Each value is one of the data type codes above: the unit set is read as ENUM (3), standard
   * version as STRING (0), system type and configuration as UNSIGNEDSHORT (1), application mapped
   * as BOOLEAN (2).
   */
  static final int UNIT_SET_PROPERTY_TYPE = 3;
  static final int STANDARD_VERSION_PROPERTY_TYPE = 0; 
  static final int SYSTEM_TYPE_PROPERTY_TYPE = 1; 
  static final int APPLICATION_MAPPED_PROPERTY_TYPE = 2; 
  static final int SYSTEM_CONFIGURATION_PROPERTY_TYPE = 1;
  /**
   * Device type codes tested by getSystemOfUnits(String) against the second CSV column.
   */
  private static final int MFM = 159; // metric
  private static final int MFR = 145; // metric
  private static final int MCR = 161; // imperial
  private static final int MCM = 160 ; // imperial
  /**
   * GATEWAY is put into allDevTypes before each CSV load. DEVICE_TYPE is a zero-based token index,
   * so it selects the second comma-separated field.
   */
  private static final int GATEWAY = 0; // gateway device type
  private static final int DEVICE_TYPE = 1; // column holding the device type
  /**
   * The CSV loader always uses this name with ".xml" appended as its system library file.
   */
  private static final String DEFAULT_SYSTEM_TYPE = "StatGateway";

  static final String ID_STR = "id";
  /**
   * The id of the property child whose BACoid data is collected into allBacoids.
   */
  private static final String OBJECTINSTANCENUM = "75";

  static final String COLON_STR = ":";
  static final String COMMA_STR = ",";
  static final String NOT_SIGN_STR = "!";

  
  
  /**
   * Set by openSysLibFile and closed and nulled by setGraphicFilesFromLibrary, either after
   * reading or in its finally block.
   */
  XParser xparSysLibFile;
  
  BWbShell shell;
  
  
	public BWbShell getShell() { return shell; }

	public void setShell(BWbShell shell) {this.shell = shell;}
	
  
/**
 * The checks use indexOf on the lower-cased ord string, so the extension may appear anywhere in
 * the name. ".apd" is tested before ".caf", which is tested before ".csv". For example,
 * "file:^imports/Site.CAF" goes to the CAF loader. Any other name returns "" and leaves every
 * property unchanged.
 */
public String doResourceFileChanged(BResourceFileInformation resourceinfo)
{
	String resDir="";
	
	String filename_withcase = resourceinfo.getResourceFile().toString();
	
	// pick the loader by the extension found in the resource file name
	
	if (filename_withcase.toLowerCase().indexOf(".apd") > -1)
	{
		resDir = loadLibraryFileNamefromApd(resourceinfo);
		
	}
	else if (filename_withcase.toLowerCase().indexOf(".caf") > -1)
	{
		resDir = loadLibraryFileNamefromCaf(resourceinfo);
	}
	else if (filename_withcase.toLowerCase().indexOf(".csv") > -1)
	{
		resDir = loadLibraryFileNamefromCsv(filename_withcase);
	}
	
	return resDir;
}

/**
 * Streams the APD XML and reads the UnitSystem text and the Supervisor/SysLib text. It returns the
 * library ord string only when the named file exists inside the sysLib folder; in every other case
 * it returns "".
 */
public String loadLibraryFileNamefromApd(BResourceFileInformation resourceinfo)
{
	String filename_withcase = resourceinfo.getResourceFile().toString();
	boolean expectedName = false;

	setSystemOfUnits(-1);
	
	String newSystemLibraryFileName = null;

	StackTraceElement ste[] = (new Throwable()).getStackTrace();
	String importfileMethodName = ste[0].getMethodName();
	String calledByMethodName = ste[1].getMethodName();
	String calledByClassName = ste[1].getClassName();
	XParser xparFile = null;
	
	// Initialize graphic
	resourceinfo.setWBGraphicFileName("");             
	resourceinfo.setHXGraphicFileName("");               
	try
	{
		// The cast to BLocalFileStore throws for files not held in a local store; the inner catch
		// prints the error and the method returns "".
		BOrd bord = BOrd.make(filename_withcase);

		try
		{
			BIFile file = (BIFile) bord.resolve().get();
			File fileToImport = ((BLocalFileStore)file.getStore()).getLocalFile();
			String filelizedFilename = fileToImport.toString();
			
			xparFile = XParser.make(new File(filelizedFilename));

			// -1 marks the end of the document
			while ( (xparFile.next() != -1) )
			{
				// next() moves onto the element's content. The loop keeps reading as long as the
				// current element is still named UnitSystem: text "SI" gives 0, any other non-null
				// text gives 1.
				if ( xparFile.elem().name().equals("UnitSystem") )
				{
					xparFile.next();
					while ( xparFile.elem().name().equals("UnitSystem") )
					{
						if ( xparFile.text() != null )
						{
							if (xparFile.text().toString().equals("SI") )
								// SI units
								setSystemOfUnits(0);
							else
								setSystemOfUnits(1);
						}
						xparFile.next();
					}
				}
				
				// Reads the consecutive SysLib elements that follow Supervisor; when there are
				// several with text, the last one wins.
				if ( xparFile.elem().name().equals("Supervisor") )
				{
					xparFile.next();
					while ( xparFile.elem().name().equals("SysLib") )
					{
						if (xparFile.text() != null)
						{
							newSystemLibraryFileName = xparFile.text().toString();
							expectedName = true;
						}
						xparFile.next();
					}
				}
				
			}
			xparFile.close();
			xparFile = null;

			// Reached only when a SysLib name was read; otherwise the method falls through to
			// return "".
			if ( expectedName )
			{
				// Builds "file:/" + Baja home + "/jciStandards/sysLib/" + name, with backslashes
				// turned into slashes. For example, home "C:\baja" and name "A.xml" give
				// "file:/C:/baja/jciStandards/sysLib/A.xml".
				String jciStandardsDir = Sys.getBajaHome().getPath();
				String bajaJciSysLibSubFolder = "jciStandards/sysLib";
				String jciSystemLibraryFilename_withcase_notltrim = "file:/"+jciStandardsDir+"/"+bajaJciSysLibSubFolder+"/" + newSystemLibraryFileName;
				String jciSystemLibraryFilename_withcase = TextUtil.replace(jciSystemLibraryFilename_withcase_notltrim, "\\", "/");
				String jciSystemLibraryFileFullPathName = jciStandardsDir+"/"+bajaJciSysLibSubFolder+"/" + newSystemLibraryFileName;
				bord = BOrd.make(jciSystemLibraryFilename_withcase);

				File sysLibFolder = new File(jciStandardsDir+"/"+bajaJciSysLibSubFolder);
				File sysLibFile = new File(jciSystemLibraryFileFullPathName);
				// The name comes from the APD file, so its canonical path must lie inside the
				// sysLib folder; a name like "../x.xml" is rejected. The path must also be an
				// existing regular file, or the method returns "" without storing anything.
				if (!isInsideFolder(sysLibFolder, sysLibFile) || sysLibFile.isFile() == false){
					return "";
				}
				resourceinfo.setWBGraphicFileName("");             
				resourceinfo.setHXGraphicFileName("");               
				resourceinfo.setSystemLibraryFile(bord);
				resourceinfo.loadSlots();
				
				return jciSystemLibraryFilename_withcase;

			}
		}
		catch(Exception e)
		{
			// Closes the streaming parser when reading or resolving failed partway through.
			e.printStackTrace();
			if (xparFile != null)
				xparFile.close();
		}
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	}

	return "";
}

/**
 * A separator is appended to the folder path so that a sibling such as "/h/sysLib2/a.xml" is not
 * taken as inside "/h/sysLib". An IOException from canonicalising a path reaches the caller's
 * catch, and that caller then returns "".
 */
private static boolean isInsideFolder(File folder, File file) throws IOException
{
	String folderPath = folder.getCanonicalPath();
	if (!folderPath.endsWith(File.separator))
		folderPath = folderPath + File.separator;
	return file.getCanonicalPath().startsWith(folderPath);
}

/**
 * Parses the CAF XML into a tree. It reads units, system type and configuration from the object
 * whose classid is CONTROL_SEQUENCE_CLASS_ID, and collects identifiers from every other object. It
 * then builds a "PCT-" library name from the enum tags. A parse or number error returns "".
 */
public String loadLibraryFileNamefromCaf(BResourceFileInformation resourceinfo)
{
	String systemType="";
	String filename_withcase = resourceinfo.getResourceFile().toString();
	boolean expectedName = false;

	setSystemOfUnits(-1);

	String newSystemLibraryFileName=null;
	String jciSystemLibraryFilename_withcase = "";
	// Both stay 0 when the matching properties are absent. A configuration of 0 leaves the name
	// without a subtype, except for system type 2050.
	int systemTypeInt = 0;
	int systemSubTypeInt = 0;

	try
	{
		BOrd bord = BOrd.make(filename_withcase);
		try
		{
			BIFile file = (BIFile) bord.resolve().get();
			File fileToImport = ((BLocalFileStore)file.getStore()).getLocalFile();
			String filelizedFilename = fileToImport.toString();

			XParser xparFile = XParser.make(new File(filelizedFilename));

			XElem xTopElem = xparFile.parse();
			if ( xTopElem != null )
			{
				XElem objectElem = null;
				XElem subObjectElem = null;
				String attributeName = null;
				String value="";

				int objectChildrenCount = xTopElem.elems().length;
				// Cleared before filling so that identifiers from an earlier import cannot satisfy
				// this import's graphic conditions.
				allBacoids.clear();

				for (int i = 0; i < objectChildrenCount ; i++)
				{
					objectElem = xTopElem.elems()[i];
					if ( objectElem.name().equals("object") )
					{
						// Find the class id of the object itself
						String objectElementId = objectElem.get("classid");
						int attributeChildrenCount = objectElem.elems().length;

						if ( (objectElementId != null) && (objectElementId.equals(CONTROL_SEQUENCE_CLASS_ID) ) ) 
						{
							// System information object: read units, system type and configuration
							for (int j = 0; j < attributeChildrenCount ; j++)
							{
								subObjectElem = objectElem.elems()[j];
								attributeName = subObjectElem.get(ID_STR);
								if ( (attributeName != null) && (attributeName.equals(UNIT_SET_PROPERTY) ) ) 
								{ 
									// The ENUM read gives "set:value", and getEnumPieces(false)
									// keeps the value. For example, "s:1" gives "1" and so
									// systemOfUnits 0.
									value=getPropertyData(subObjectElem,UNIT_SET_PROPERTY_TYPE,NOSUBTYPE,true);
									value= getEnumPieces(value,false);
									if ( value.equals("1") ){
										// SI units
										setSystemOfUnits(0);
									}else{
										setSystemOfUnits(1);
									}
								}
								if ( (attributeName != null) && (attributeName.equals(STANDARD_VERSION_PROPERTY) ) ) 
								{ 
									value=getPropertyData(subObjectElem,STANDARD_VERSION_PROPERTY_TYPE,NOSUBTYPE,true);
								}
								if ( (attributeName != null) && (attributeName.equals(SYSTEM_CONFIGURATION_PROPERTY) ) ) 
								{ 
									// Integer.parseInt throws on empty or non-numeric text; the
									// inner catch then prints it and the method returns "".
									value=getPropertyData(subObjectElem,SYSTEM_CONFIGURATION_PROPERTY_TYPE,NOSUBTYPE,true).trim();
									systemSubTypeInt = Integer.parseInt(value);
								}
								if ( (attributeName != null) && (attributeName.equals(SYSTEM_TYPE_PROPERTY) ) ) 
								{ 
									value=getPropertyData(subObjectElem,SYSTEM_TYPE_PROPERTY_TYPE,NOSUBTYPE,true).trim();
									systemTypeInt = Integer.parseInt( value );
								}
								if ( (attributeName != null) && (attributeName.equals(APPLICATION_MAPPED_PROPERTY) ) ) 
								{ 
									value=getPropertyData(subObjectElem,APPLICATION_MAPPED_PROPERTY_TYPE,NOSUBTYPE,true);
								}
							}
							// Skips the identifier loop, so the system information object adds
							// nothing to allBacoids.
							continue;
						}

						// collect the object identifiers of all other objects
						for (int j = 0; j < attributeChildrenCount ; j++)
						{
							subObjectElem = objectElem.elems()[j];
							attributeName = subObjectElem.get(ID_STR);
							if ( (attributeName != null) && (attributeName.equals(OBJECTINSTANCENUM) ) ) 
							{
								// The BACOID read gives "id:text". The parse of the id part is
								// discarded but throws when it is not an integer, which ends the
								// load. For "8:12", the string "12" is stored.
								String bacoid = getPropertyData(subObjectElem,BACOID,NOSUBTYPE,true);
								Integer.parseInt(getBacoidPieces(bacoid,true));
								String bacoidInstance = getBacoidPieces(bacoid,false);
								allBacoids.put(bacoidInstance, bacoidInstance);
							}
						}
					}
				}

				systemType=BJciPctSystemTypes.make(systemTypeInt).getTag();

				// For example, a system type tag "X" gives "PCT-X.xml", and with a configuration
				// tag "Y" it gives "PCT-X-Y.xml".
				newSystemLibraryFileName = new StringBuffer().append("PCT-").append(systemType).append(".xml").toString();

				if (systemSubTypeInt !=0){
					String subType;
					// The configuration enum depends on the system type: 2005 uses
					// BJciPctAhuConfigTypes, 2050 uses BJciPctCentralCoolingConfigTypes, 2095 uses
					// BJciPctVavConfigTypes. Any other type gets an empty subtype and a name
					// ending "-.xml".
					switch(systemTypeInt){
					case 2005:
						subType = BJciPctAhuConfigTypes.make(systemSubTypeInt).getTag();
						break;
					case 2050:
						subType = BJciPctCentralCoolingConfigTypes.make(systemSubTypeInt).getTag();
						break;
					case 2095:
						subType = BJciPctVavConfigTypes.make(systemSubTypeInt).getTag();
						break;
					default:
						subType = "";
						break;
					}

					newSystemLibraryFileName = new StringBuffer().append("PCT-").append(systemType).append('-').append(subType).append(".xml").toString();
				}else if(systemTypeInt==2050){
					// System type 2050 with configuration 0 takes the tag of central cooling
					// configuration 1.
					String subType = BJciPctCentralCoolingConfigTypes.make(1).getTag();
					newSystemLibraryFileName = new StringBuffer().append("PCT-").append(systemType).append('-').append(subType).append(".xml").toString();
				}

				if (systemType != null)
					expectedName = true;
			}
			xparFile.close();
			xparFile = null;

			if ( expectedName )
			{
				String jciStandardsDir = Sys.getBajaHome().getPath();
				String bajaJciSysLibSubFolder = "jciStandards/sysLib";
				jciSystemLibraryFilename_withcase = "file:/"+jciStandardsDir+"/"+bajaJciSysLibSubFolder+"/" + newSystemLibraryFileName;
				jciSystemLibraryFilename_withcase = TextUtil.replace(jciSystemLibraryFilename_withcase, "\\", "/");
				bord = BOrd.make(jciSystemLibraryFilename_withcase);
				File jciSystemLibraryFileFullPathName = new File (jciStandardsDir+"/"+bajaJciSysLibSubFolder+"/" + newSystemLibraryFileName);

				// The library ord and the graphics are set only when the file exists, but the ord
				// string is returned either way. Graphic names go to resourceinfo, while units and
				// the library ord go to this instance.
				if ( jciSystemLibraryFileFullPathName.isFile() )
				{
					setSystemLibraryFile(bord);
					setGraphicFilesFromLibrary(resourceinfo,jciSystemLibraryFileFullPathName.getPath());
					loadSlots();
				}
			}
			return jciSystemLibraryFilename_withcase;

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	}
	return jciSystemLibraryFilename_withcase;
}

/**
 * Reads the whole CSV file. The units come from the first data row, and the second column of every
 * data row is added to allDevTypes. The library is always StatGateway.xml.
 */
public String loadLibraryFileNamefromCsv(String filename)
{
	String filename_withcase = filename;

	setSystemOfUnits(-1);
	String newSystemLibraryFileName=null;
	String jciSystemLibraryFilename_withcase = "";

	// Gateway type 0 is seeded so that conditions naming 0 match even when no row lists it.
	allDevTypes.clear();
	allDevTypes.put(new Integer(GATEWAY), new Integer(GATEWAY));
	
	try
	{
		BOrd bord = BOrd.make(filename_withcase);
		try
		{
			BIFile file = (BIFile) bord.resolve().get();
			File fileToImport = ((BLocalFileStore)file.getStore()).getLocalFile();
			String filelizedFilename = fileToImport.toString();
						   
			File fcsv = new File(filelizedFilename);
			
			// The buffer is sized to the file length, and the loop keeps reading into the rest of
			// it until the reader reports nothing more is ready.
			int len  = (int)fcsv.length();
			int pos = 0;
	        FileReader fr = new FileReader(fcsv);
	        char[] outData = new char[len];
	        int read = 0;
	        try {
	        while(fr.ready()) {
	            read = fr.read(outData, pos, len-pos);
	            pos += read;
	        }
	        } finally {
	        fr.close();
	        }
	        
	        StringReader sr =new StringReader(new String(outData));
	        LineNumberReader r = new LineNumberReader(sr);
	        r.mark(outData.length);
			String line;
			// skip the header line
			r.readLine();
		    // The first data row decides the units for the whole file. A file with only a header
		    // makes this line null, and tokenising it throws, so the load returns "".
		    line =r.readLine();
		    String[] pieces;
			
		    	if (getSystemOfUnits(line).equals("1"))
		    	{
		    		setSystemOfUnits(0);
		    	}
		    	else
		    		setSystemOfUnits(1);
		    	
				while (line != null)
				{
	           	 // Each data row, including the first, must have an integer second field;
	           	 // otherwise parsing throws and the library is never set.
	           	 pieces = tocanizeString(line, COMMA_STR, false);
	           	 allDevTypes.put(new Integer(Integer.parseInt(pieces[DEVICE_TYPE])), new Integer(Integer.parseInt(pieces[DEVICE_TYPE])));
	           	line=r.readLine();        	 		
				}

			
			newSystemLibraryFileName = DEFAULT_SYSTEM_TYPE+".xml";

			if ( newSystemLibraryFileName != null || 1 != 0)
			{
				String jciStandardsDir = Sys.getBajaHome().getPath();
				String bajaJciSysLibSubFolder = "jciStandards/sysLib";
				jciSystemLibraryFilename_withcase = "file:/"+jciStandardsDir+"/"+bajaJciSysLibSubFolder+"/" + newSystemLibraryFileName;
				jciSystemLibraryFilename_withcase = TextUtil.replace(jciSystemLibraryFilename_withcase, "\\", "/");
				bord = BOrd.make(jciSystemLibraryFilename_withcase);
				File jciSystemLibraryFileFullPathName = new File (jciStandardsDir+"/"+bajaJciSysLibSubFolder+"/" + newSystemLibraryFileName);

				if ( jciSystemLibraryFileFullPathName.isFile() )
				{
					setSystemLibraryFile(bord);
					// Here the graphic names are written to this instance, not to a passed-in
					// resource info.
					setGraphicFilesFromLibrary(this,jciSystemLibraryFileFullPathName.getPath());
					loadSlots();
				}
				return jciSystemLibraryFilename_withcase;

			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	catch ( Exception e )
	{
		e.printStackTrace();
	}
	return jciSystemLibraryFilename_withcase;
}

/**
 * Maps the second field of a CSV row to "0" for MCM or MCR, and to "1" for every other code. For
 * example, "a,160" gives "0", which the caller turns into systemOfUnits 1. A row with fewer than
 * two fields throws.
 */
public String getSystemOfUnits(String scvline)
	{


		String units = null;
		
		switch(Integer.parseInt(tocanizeString(scvline, ",", false)[DEVICE_TYPE]))
		{
			case MCM:
				units = "0";
				break;
			case MCR:
				units = "0";
			
				break;
			case MFM:
				units = "1";
				break;
			case MFR:
				units = "1";
				break;
			default:
				units = "1";
				break;
		}

		return units;
	}

  /**
   * StringTokenizer skips empty fields, so ",159,x" gives ["159","x"] and index 1 then holds "x".
   * A null separator splits on whitespace, and separatorIsNeeded returns the separators as tokens
   * too.
   */
  public static String[] tocanizeString(String incomingstring, String separator, boolean separatorIsNeeded) 
  {
	String[] out;
	StringTokenizer items;
	if ( separator == null )
	  items = new StringTokenizer(incomingstring);
	else // use string as delimeters
	  items = new StringTokenizer(incomingstring,separator,separatorIsNeeded);
	out = new String[items.countTokens()];
	for (int x=0; x < out.length; x++)
	 out[x] = items.nextToken();
	return out;
  }

  
/**
 * With defaultData set, reads from the child "data" element; otherwise it reads from propertyElem
 * itself, as parseListOf does for list items. It returns "" when any element on the way is
 * missing.
 */
public String getPropertyData(XElem propertyElem, int dataType, int dataSubType, boolean defaultData)
{
	XElem dataElem = null;
	String valueString = "";
	boolean isEnumElem=false;
	boolean isSet=false;
	boolean isList=false;
	boolean isBacoid=false;
	
	if (propertyElem != null)
	{
  		if (defaultData)
			dataElem = propertyElem.elem(DATA_STR);
		else
			dataElem = propertyElem;
		if (dataElem != null)
		{
				switch (dataType)
				{
					case STRING:
					dataElem = dataElem.elem(STRING_STR);
					break;
				case UNSIGNEDSHORT:
					dataElem = dataElem.elem(UNSIGNEDSHORT_STR);
					break;		
				case BOOLEAN:
					dataElem = dataElem.elem(BOOLEAN_STR);
					break;		
				case ENUM:
					isEnumElem=true;
					isSet=true;
					dataElem = dataElem.elem(ENUM_STR);
					break;		
				case BACOID:
					isBacoid=true;
					isSet=true;
					dataElem = dataElem.elem(BACOID_STR);
					break;		
				case LISTOF:
					isList=true;
					dataElem = dataElem.elem(LISTOF_STR);
					break;		
				case UNSIGNEDBYTE:
					dataElem = dataElem.elem(UNSIGNEDBYTE_STR);
					break;		
				case ARRAY:
					isList=true;
					dataElem = dataElem.elem(ARRAY_STR);
					break;		
				} // switch
			
			if (dataElem != null)
			{
				// isSet is only set together with isEnumElem or isBacoid, so this branch handles
				// every type that is not enum, BACoid or list.
				if(!isEnumElem && !isBacoid && !isSet && !isList){
					if (dataElem.text() != null)
						valueString = dataElem.text().string();
					else
						valueString = "";
				}else // Not simple types
				{ 
			
					// Enum gives "set:text" and BACoid gives "id:text", with "0" as the text when
					// the element has none.
					if(isEnumElem){ 
							if (dataElem.text() != null)
								valueString = dataElem.get(SET_STR) + COLON_STR + dataElem.text().string();
							else
								valueString = dataElem.get(SET_STR) + COLON_STR +"0";
					}else if(isBacoid){
							if (dataElem.text() != null)
								valueString = dataElem.get(ID_STR) + COLON_STR + dataElem.text().string();
							else
								valueString = dataElem.get(ID_STR) + COLON_STR +"0";
					}else if(isList){
						valueString = parseListOf(dataElem,dataSubType);
					} // isList
				}
			} 
		} 
	} // if propertyElem != null
	
	return valueString;
}
/**
 * Joins the children's values with "," for BACOID and ENUM and with ":" otherwise. The separator
 * goes between every pair, even when a child adds nothing. For example, BACoid children id 8 text
 * 1 and id 8 text 2 give "8:1,8:2".
 */
public String  parseListOf(XElem parentElem, int dataType)
{	
	String fullDataString = "";
	String delimeter = COLON_STR;
	if ((dataType == BACOID) || (dataType == ENUM ) )
		delimeter = COMMA_STR;
	
	
	XElem[] childrenElem = parentElem.elems();					
	
	for (int j=0;j < childrenElem.length;j++)
	{
		if(dataType == STRING)
		{
			if ((childrenElem[j]!= null) && (childrenElem[j].text() != null))
				fullDataString = fullDataString + childrenElem[j].text().string();
		}
		else if(dataType == BACOID) 
		{
			XElem child = childrenElem[j];
			if ((child != null) && (child.text() != null))
				fullDataString = fullDataString + child.get(ID_STR) + COLON_STR + child.text().string();
		}
		else
			fullDataString = fullDataString +  getPropertyData(childrenElem[j],dataType,NOSUBTYPE,false);

		if ((j+1) < childrenElem.length)
			fullDataString = fullDataString + delimeter;
	}
	return fullDataString;
} 
/**
 * Splits "name:value" at the first colon. A colon at index 0 or no colon gives "", so ":5" yields
 * "" for either part. A null input also gives "".
 */
public String getBacoidPieces(String bacoiddatastring, boolean makeName)
{
	// the data string is the id and the text, separated by a colon
	String pieceString = "";
	
	if (bacoiddatastring != null)
	{
		int indx = bacoiddatastring.indexOf(":");
		if ( indx > 0 )
		{
			if (makeName)
				pieceString = bacoiddatastring.substring(0,indx);
			else
				pieceString = bacoiddatastring.substring(indx+1);
		}
		else 
			pieceString = "";
	}
	return pieceString;
	
}

/**
 * Same split as getBacoidPieces, but the string is dereferenced without a null check, so null
 * input throws.
 */
public String getEnumPieces(String enumDataString, boolean makeName)
{
	// the data string is the set and the value, separated by a colon
	String pieceString = "";
	
	int indx = enumDataString.indexOf(":");
	if ( indx > 0 )
	{
		if (makeName)
			pieceString = enumDataString.substring(0,indx);
		else
			pieceString = enumDataString.substring(indx+1);
	}
	return pieceString;
	
}


/**
 * Every Graphics element at the top level of the library is scanned. Each child with a non-blank
 * Type attribute is resolved by getGraphicFileNameForType into librarygraphicfiles, and the
 * results are copied into the eight graphic properties of _resourceinfo. If the library cannot be
 * opened, rootElem is null and no property changes.
 */
public void setGraphicFilesFromLibrary(BResourceFileInformation _resourceinfo, String systemLibraryFileName)
	{
	librarygraphicfiles.clear();
	XElem rootElem = openSysLibFile(systemLibraryFileName);
	
	try {
	if (rootElem != null)
	{
		 XElem[] elems = rootElem.elems();
		 for (int i=0; i< elems.length; i++) 
		 {
			 if (elems[i].name().equals("Graphics"))
			 {
				 XElem[] elemchildren = elems[i].elems();
				 String graphicType;
				 for (int j=0; j< elemchildren.length; j++) 
				 {
					graphicType=elemchildren[j].get("Type", null);  
					System.out.println("graphictype is "+graphicType);
					if ((graphicType != null) && ((graphicType.trim().length() > 0 ) || (graphicType.equalsIgnoreCase("ipad"))))
						getGraphicFileNameForType(elemchildren[j],graphicType);				 
				 }
			 }
		 }
	 // Closed here on the normal path; the finally block closes the parser only when an exception
	 // left it open.
	 xparSysLibFile.close();
	 xparSysLibFile = null;

	 	 String tempfname = (String) librarygraphicfiles.get("WB");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setWBGraphicFileName(tempfname);
	 	 else
	 		_resourceinfo.setWBGraphicFileName("OtherGraphic.px");
	 	 
	 	 tempfname = (String) librarygraphicfiles.get("WBAsso2");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setWBAssociatedGraphicFileName2(tempfname);
	 	 else
	 		_resourceinfo.setWBAssociatedGraphicFileName2("");

	 	 tempfname = (String) librarygraphicfiles.get("WBAsso3");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setWBAssociatedGraphicFileName3(tempfname);
	 	 else
	 		_resourceinfo.setWBAssociatedGraphicFileName3("");
		 
	 	 
	 	 tempfname = (String) librarygraphicfiles.get("WBSubDevice");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setWBSubDeviceGraphicFileName(tempfname);
	 	 else
	 		_resourceinfo.setWBSubDeviceGraphicFileName("");

	 	 
	 	 tempfname = (String) librarygraphicfiles.get("iPhone");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setHXGraphicFileName(tempfname);
	 	 else
	 		_resourceinfo.setHXGraphicFileName("OtherHx.px");

	 	 tempfname = (String) librarygraphicfiles.get("iPhoneAsso2");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setHXAssociatedGraphicFileName2(tempfname);
	 	 else
	 		_resourceinfo.setHXAssociatedGraphicFileName2("");

	 	 tempfname = (String) librarygraphicfiles.get("iPhoneAsso3");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setHXAssociatedGraphicFileName3(tempfname);
	 	 else
	 		_resourceinfo.setHXAssociatedGraphicFileName3("");

	 	 tempfname = (String) librarygraphicfiles.get("iPhoneSubDevice");
	 	 if ((tempfname != null) &&(tempfname.length() > 0))
	 		_resourceinfo.setHXSubDeviceGraphicFileName(tempfname);
	 	 else
	 		_resourceinfo.setHXSubDeviceGraphicFileName("");

	 	 _resourceinfo.loadSlots();
	 }
	} finally {
		if (xparSysLibFile != null)
		{
			xparSysLibFile.close();
			xparSysLibFile = null;
		}
	}
	}
	/**
	 * Each child of the typed element is a candidate. Its attributes whose names contain
	 * "Condition" are tested in order with testCondition, which checks allBacoids. An empty
	 * condition passes, and the first failing one rejects the candidate. The first candidate that
	 * passes supplies the file name and its associated and sub-device files. Returns "" when that
	 * candidate has no text, and null when no candidate passes.
	 */
	private
	final String getGraphicFileNameForType(XElem graphicelem, String type)
	{
		boolean first;
		
		String graphelemTagname;
		String graphicFileName = null;
		String condition = "";
		
		XElem[] elems = graphicelem.elems();
		 
		 for (int i=0; i< elems.length; i++) 
		 {
			   // Reset for each candidate. A candidate with no Condition attribute at all stays
			   // false and is skipped.
			   first=false;
				 for (int k=0; k < elems[i].attrSize(); k++)
				 { 
					 graphelemTagname = elems[i].attrName(k);
					 if(graphelemTagname.indexOf("Condition") >= 0) // is condition so test it
					 {
						 condition = elems[i].attrValue(k);
						 if ((condition != null) && (condition.length() > 0))
						 {
							 condition = condition.trim();
							 // test it
							 first =  testCondition(condition);
							 //	if conditions are not true, don't continue checking
							 if(first == false)
								break;
						 }
						 else
							 first = true;
					 }
				 }	
				 
				 if(first == true) // all conditions passed
				 {
					 if ((elems[i] != null) && (elems[i].text() != null))
					 {
						 graphicFileName = elems[i].text().toString();
						 // check for associated files and add them 
						 librarygraphicfiles.put(type,graphicFileName+ ".px");
						 checkForAssociatedFiles(type,elems[i]);
						 checkForSubDeviceFile(type,elems[i]);
						return graphicFileName;
					 }
					 else
					 {
						 return "";
					 }
				 }
			}
			return graphicFileName;
		}
	
	/**
	 * AssoGraphic1FileName is stored under type + "Asso2", and AssoGraphic2FileName under type +
	 * "Asso3". Each is added only when its own conditions pass, and any exception is swallowed.
	 */
	private final void checkForAssociatedFiles(String type, XElem gelem)
	{
		try
		{
		String asso1 = getAttribute(gelem, "AssoGraphic1FileName", null);
		String asso2 = getAttribute(gelem, "AssoGraphic2FileName", null);
		
		boolean first = false;
		if (( asso1 != null)  && (asso1.length() > 0 ))
			first = true;
		boolean second = false;
		if (( asso2 != null)  && (asso2.length() > 0 ))
			second = true;
		boolean proceeding=true;
		if((first==false) && (second==false))
			proceeding=false;
		
		if (proceeding==true)
		{
			if(first==true)
				if(checkBothConditions(gelem,1)==true)
					librarygraphicfiles.put(type + "Asso2",asso1+ ".px");
				
			if(second==true)
				if(checkBothConditions(gelem,2)==true)
					librarygraphicfiles.put(type + "Asso3",asso2+ ".px");
		}
		}
		catch(Exception e){}
	}
	
	/**
	 * Reads AssoGraphic<associd>Cond1 and Cond2, tested against allBacoids. It returns false when
	 * both are empty, and also when only Cond2 is set, because Cond2 is tested only after Cond1
	 * passes. Exceptions give false.
	 */
	private
	final boolean checkBothConditions(XElem gelem, int associd)
	{
			boolean status = false;
			try
			{
				String cond1 = gelem.get("AssoGraphic"+associd+"Cond1");
				String cond2 = gelem.get("AssoGraphic"+associd+"Cond2");
				boolean proceed=true;
				if(((cond1 == null ) || (cond1.length() == 0)) && ((cond2 == null ) || (cond2.length() == 0)))
					proceed=false;
				
					if (proceed)
					{
					 	if (((cond1 != null ) && (cond1.length() > 0)))
					 	{
					 		status =  testCondition(cond1);

					 		if (status == true)
					 		{
					 			if (((cond2 != null ) && (cond2.length() > 0)))
					 				status =  testCondition(cond2);
					 		}
					 	}
					}
			}
			catch(Exception e){}
			return status;
	}
	
	/**
	 * Adds type + "SubDevice" only when the SubDeviceGraphic attribute is non-empty and the
	 * SubDeviceCond conditions pass.
	 */
	private final void checkForSubDeviceFile(String type, XElem gelem)
	{
		try
		{
			String subDevicefilename = getAttribute(gelem, "SubDeviceGraphic", null);
			boolean proceeding = false;
			if (( subDevicefilename != null)  && (subDevicefilename.length() > 0 ))
				proceeding = true;
			if (proceeding == true )
			{
				boolean status = checkBothConditions(gelem);
				if(status==true)
					librarygraphicfiles.put(type + "SubDevice",subDevicefilename+ ".px");
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Same rules as the associated-file check, but the conditions are read from SubDeviceCond1 and
	 * SubDeviceCond2 and tested as device types against allDevTypes. For example, "159,!0" passes
	 * when 159 was listed. A non-numeric condition throws and gives false.
	 */
	private final boolean checkBothConditions(XElem gelem)
	{
		boolean status = false;
		try
		{
			String cond1 = gelem.get("SubDeviceCond1");
			String cond2 = gelem.get("SubDeviceCond2");
			boolean proceed = true;
			if(((cond1 == null ) || (cond1.length() == 0)) && ((cond2 == null ) || (cond2.length() == 0)))
				proceed=false;
			
			if (proceed == true)
			{
		 	if (((cond1 != null ) && (cond1.length() > 0)))
		 	{
		 		status =  testCondition(cond1,true);

		 		if (status == true)
		 		{
		 			if (((cond2 != null ) && (cond2.length() > 0)))
		 				status =  testCondition(cond2,true);
		 		}
		 	}
			}
		}
		catch(Exception e){}
		return status;
	}
	
	/**
	 * Matches a condition against the object identifiers read from the CAF file.
	 * A leading "!" inverts the match.
	 * @param cond
	 * @return
	 */
	protected boolean matchCondition(String cond)
	{
		boolean not= false;
		String sysTypeToMatch = null;
		boolean status=false;
		int notinfo;
		String trimmedCond =  cond.trim();
		notinfo = trimmedCond.indexOf("!") ;
		if (notinfo == 0) // leading "!" negates the condition
		{
			sysTypeToMatch = trimmedCond.substring(trimmedCond.indexOf("!")+1);
			not = true;
			cond=sysTypeToMatch;
		}
		
		Object type=null;
		if((cond == null ) || (cond.length() == 0))
		{	
			status=true;
			return status;
		}
		type = allBacoids.get(cond);
		// if there is no match and it is to be a match
		if ((type == null) && (not == false))
			status=false;
		else // if null and supposed to be excluded
		if ((type == null) && (not == true))
			status=true;
		else  // if found and supposed to be a match
		if ((type != null) && (not == false))
			status = true;
		else  // if found and supposed to be excluded
		if ((type != null) && (not == true))
			status=false;

		return status;

	}

	/**
	 * Matches a condition against the device types read from the CSV file.
	 * A leading "!" inverts the match.
	 * @param cond
	 * @param foundapd
	 * @return
	 */
	protected boolean matchCondition(String cond, boolean foundapd)
	{
		
		boolean not= false;
		String sysTypeToMatch = null;
		boolean status=false;
		int notinfo;
		String trimmedCond =  cond.trim();
		notinfo = trimmedCond.indexOf("!") ;
		if (notinfo == 0) // leading "!" negates the condition
		{
			sysTypeToMatch = trimmedCond.substring(trimmedCond.indexOf("!")+1);
			not = true;
			cond=sysTypeToMatch;
		}
		
		Object type=null;
		Integer num = null;
		
		if((cond != null ) && (cond.length() > 0))
			num = new Integer(cond);
	
		if(num!=null){
			type = allDevTypes.get(num);
		
			// if there is no match and it is to be a match
			if ((type == null) && (not == false))
				status=false;
			else // if null and supposed to be excluded
			if ((type == null) && (not == true))
				status=true;
			else  // if found and supposed to be a match
			if ((type != null) && (not == false))
				status = true;
			else  // if found and supposed to be excluded
			if ((type != null) && (not == true))
				status=false;
		}
		else
		{
			status=true;
		}
		
		return status;

	}

	// Tests comma-separated conditions; true as soon as one of them matches
	protected boolean testCondition(String Cond)
	{
		int indexcond = 0;
		boolean status = false;
		String newCond = null;
		// test the first segment
		Cond = Cond.trim();
		String sep=",";
		int chrlocated=0;
	
			chrlocated = Cond.indexOf(sep);
			while((chrlocated > 0) && (status == false))
			{
				newCond  = Cond.substring(indexcond,chrlocated);
				status =  matchCondition(newCond);
				Cond = Cond.substring(chrlocated+1);
				Cond = Cond.trim();
				chrlocated = Cond.indexOf(sep);
			}
			// test the last element
			if(status==false)
				status = matchCondition(Cond);
		
		return status;
	}	
	
	/**
	 * Tests comma-separated conditions, against the device types when foundapd is set.
	 * @param Cond
	 * @param foundapd
	 * @return
	 */
	
	protected boolean testCondition(String Cond, boolean foundapd)
	{
		int indexcond = 0;
		boolean status = false;
		String newCond = null;
		// test the first segment
		Cond = Cond.trim();
		String sep=",";
		int chrlocated=0;
	
			chrlocated = Cond.indexOf(sep);
			while((chrlocated > 0) && (status == false))
			{
				newCond  = Cond.substring(indexcond,chrlocated);
				if(foundapd)
					status =  matchCondition(newCond,foundapd);
				else
					status = matchCondition(newCond);
				Cond = Cond.substring(chrlocated+1);
				Cond = Cond.trim();
				chrlocated = Cond.indexOf(sep);
			}
			// test the last element
			if(status==false)
			{
				if (foundapd)
					status = matchCondition(Cond,foundapd);
				else	
					status = matchCondition(Cond);
			}
		
		return status;
	}	


  /**
   * Tries the name as a path first, and then, if it starts with "file:/", without that prefix; for
   * example, "file:/C:/b/a.xml" becomes "C:/b/a.xml". Returns null for an empty name, a missing
   * file or a parse error. The parser it opens stays in xparSysLibFile for the caller to close.
   */
  public XElem openSysLibFile (String filename_withcase)
  {
    XElem rootElem = null;

    if (filename_withcase.length()!= 0)
    {
		try
		{
		  File file;
		  
		  file = new File(filename_withcase);

		  if (file.exists())
		  {
			 xparSysLibFile = XParser.make(file);
			 rootElem = xparSysLibFile.parse();
		  }
		 else
		 {
		  String filepart = "file:/";
		  int findstr = filename_withcase.indexOf(filepart);
		  String tempname;
		  if (findstr == 0)
			 tempname = filename_withcase.substring(findstr+filepart.length());
		  else
			tempname = filename_withcase;

		  file = new File(tempname);
		  if (file.exists())
		  {
			xparSysLibFile = XParser.make(file);
			rootElem = xparSysLibFile.parse();
		  }
		}
		} catch(Exception e)
		{ e.printStackTrace();
		}
      
    }

    return rootElem;

  }

  /**
   * Returns the attribute trimmed, or "" when it is absent and the default is null.
   */
  private
  final String getAttribute(XElem element, String attname, String defaultValue)
  {
	String value = "";
	if (element.get(attname,defaultValue)  == null)
		value="";
	
	else value = element.get(attname,defaultValue).trim();
	return value;
  }
  	

 }
