/*
 * Reads an XML application description file and builds a LonWorks dynamic device from it: network
 * variables, configuration parameters, and control points with Lon proxy extensions placed under
 * the device's points. setImportFile parses and checks the file, and setDeviceInfo supplies the
 * network and device name. startParse then runs parseVer4ApdFileFormat, which gathers
 * ApplicationProfile points into appPoints, matches them to LONProfile items, and splits them into
 * NV and CP work lists. addNvs and addCPs create the device slots and queue proxy point infos
 * through addProxyPoints2, and addProxyPoints adds that queue in sorted order. niagaraptinfo,
 * filled in the constructor, maps type numbers to kind, units and enum tags.
 */
package com.rennovio.jciLonParser;

import com.rennovio.jciCoreParser.BJciGeneralParseApd;
import com.rennovio.jciCoreParser.imports.CoreMaps;
import com.rennovio.jciCoreParser.util.APDFileVersionComparator;
import com.rennovio.jciCoreParser.util.FXAppPoint;
import com.rennovio.jciCoreParser.util.FXLonPoint;
import com.rennovio.jciCoreParser.util.FXLonProxyPtInfo;
import com.rennovio.jciCoreParser.util.LonPointInfo;
import com.rennovio.jciCoreParser.util.LonStructInfo;
import com.rennovio.jciCoreParser.util.PointOrderComparator;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.driver.BDevice;
import javax.baja.lonworks.BConfigParameter;
import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.BLonComponent;
import javax.baja.lonworks.BLonNetwork;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BModifyFlags;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.enums.BLonConfigScope;
import javax.baja.lonworks.enums.BLonElementType;
import javax.baja.lonworks.enums.BLonNvDirection;
import javax.baja.lonworks.londata.BLonBoolean;
import javax.baja.lonworks.londata.BLonData;
import javax.baja.lonworks.londata.BLonDouble;
import javax.baja.lonworks.londata.BLonElementQualifiers;
import javax.baja.lonworks.londata.BLonEnum;
import javax.baja.lonworks.londata.BLonFloat;
import javax.baja.lonworks.londata.BLonInteger;
import javax.baja.lonworks.londata.BLonPrimitive;
import javax.baja.lonworks.proxy.BLonBooleanProxyExt;
import javax.baja.lonworks.proxy.BLonEnumProxyExt;
import javax.baja.lonworks.proxy.BLonFloatProxyExt;
import javax.baja.lonworks.proxy.BLonPointDeviceExt;
import javax.baja.lonworks.proxy.BLonProxyExt;
import javax.baja.lonworks.util.SnvtUtil;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.SlotCursor;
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
 * The work lists (nvpointsToAdd, cppointsToAdd, fblocks, ProxyPointsToAdd and the inherited
 * conditionList) exist only while startParse runs. Calling addNvs, addCPs or addProxyPoints
 * outside it finds them null.
 */
public class BJciLonParseApd extends BJciGeneralParseApd {
	
	public static final Type TYPE               = Sys.loadType(BJciLonParseApd.class);//from BObject
	public Type getType(){return TYPE;} 
	
	static Lexicon lex = Lexicon.make(BJciLonParseApd.class);

	public static final int OBJ = 0;
	public static final int MEM = 1;

	public static final int HEADER     = 0;
	public static final int SELECT     = 1;
	public static final int FLAG       = 2;
	public static final int INDEX      = 3;
	public static final int LENGTH     = 4;
	public static final int ELEMENTCNT = 5;
	
	public static final int OUTPUT = 0;
	public static final int INPUT = 1;
	
	/**
	 * Upper bound for the precision facet on numeric proxy points. In addProxyPoints2 a precision
	 * above it is set to 1, so 3 becomes 1 while 0 stays 0.
	 */
	public static final int DEFAULT_PRECISION = 1;
	
	/**
	 * UnitsOfMeasure is compared with 1, the US value, when createFacet picks unit names. Any
	 * other value, including 0, selects the metric names.
	 */
	public static final int siUnitsOfMeasure = 0;
	public static final int usUnitsOfMeasure = 1;
	
	private String sControllerType;
	private String libraryEnumFilePath;
	

	/**
	 * Rebuilt on every startParse call. It holds the device, and receives the program ID, the
	 * self-doc string and the action menus of the proxy points.
	 */
	public LONController myController;
	
	protected String appGroup;
	protected String appName;
	
	/**
	 * Set true only when startParse had to create the device because none had been supplied
	 * through setLonDevice or setLocalDevice.
	 */
	private boolean createDevice;
	public Array nvpointsToAdd;
	public  Array cppointsToAdd;
	/**
	 * Maps point key to FXLonPoint. It is filled first from ApplicationProfile, then updated by
	 * fillInNetInfo, which also adds system points under their S keys.
	 */
	public HashMap appPoints;
	/**
	 * Holds the Key attribute of each FuncBlock element read from the LONProfile.
	 */
	public Array fblocks;
	/**
	 * Proxy points queued by addProxyPoints2, later added to the device in one sorted pass by
	 * addProxyPoints.
	 */
	public Array ProxyPointsToAdd;
	protected BDynamicDevice londev;
	protected BLonNetwork lonnet;

	/**
	 * Passes the network given to setDeviceInfo to the inherited getStation, so setDeviceInfo must
	 * have been called first.
	 */
	public BObject getStation(){
		return getStation(lonnet);
	}
	
	/**
	 * The device must be a BDynamicDevice; any other BDevice fails the cast. Supplying a device
	 * before startParse makes the parse fill it instead of creating a new one.
	 */
	public void setLocalDevice(BDevice londev)
	{
		setLonDevice((BDynamicDevice)londev);
	}
	
	public int checkForLibraryIssues()
	{
		return libraryIssues;
	}
	
	public void updateLibraryIssues(int i)
	{
		libraryIssues = i;
	}

	/**
	 * Returns -1 when setImportFile did not accept the file. Otherwise it returns the result of
	 * parseVer4ApdFileFormat: 0 on success, -1 when there is no LON profile, -2 for a bad library
	 * file. Only parseVersion 1 runs the parse; for other versions the controller and device are
	 * still set up and 0 is returned.
	 */
	public int startParse(){
		int rc = 0; //0 is success

		if (!apdFileOk) return -1;		
		
		myController = new LONController();
		
		myController.setLonDeviceName(devname);
		myController.setLonNetwork(lonnet);
		
		// With no device supplied, the controller creates one under devname. This has to happen
		// before parsing, because addNvs and addCPs add their slots to londev.
		if (this.londev == null)
				{
				londev = myController.createLonDevice();
				createDevice = true;
				myController.setLonDevice(londev);
				}
		else {
				
				 myController.setLonDevice(this.londev);
				}
		
		// The work lists are created fresh for each run and are cleared and set to null
		// afterwards, so a second startParse starts from empty lists.
		if (parseVersion == 1 ){
			this.nvpointsToAdd  = new Array(FXLonPoint.class);
			this.cppointsToAdd  = new Array(FXLonPoint.class);
			this.conditionList  = new Array(FXAppPoint.class);
			this.fblocks = new Array(String.class);
			this.ProxyPointsToAdd = new Array(FXLonProxyPtInfo.class);
			this.appPoints = new HashMap();
			
			rc = parseVer4ApdFileFormat();
		
	    //clean up the common members
		nvpointsToAdd.clear();
		cppointsToAdd.clear();
		conditionList.clear();
		fblocks.clear();
		ProxyPointsToAdd.clear();

		nvpointsToAdd           = null;
		cppointsToAdd           = null;
		conditionList           = null;
		fblocks                 = null;
		ProxyPointsToAdd        = null;
		}
				
		return rc;		 
	}//End startParse method

	public void setLonDevice(BDynamicDevice londev){
		this.londev = londev;
	}
	
	public BDynamicDevice getLonDevice(){
		return this.londev;
	}


	//note that we ignore the last argument
	public void setDeviceInfo(BLonNetwork lonnet, String devname, Integer dummy)
	{
		System.out.println("in setDeviceInfo for lon parse " + lonnet + " devNmae " + devname);
		this.lonnet = lonnet;
		this.localNetwork  = lonnet;
		this.devname = devname;
	}

	public String getControllerType(){
		return sControllerType;
	}

	/**
	 * Returns the inherited systemOfUnits unchanged. parseVer4ApdFileFormat copies it into
	 * UnitsOfMeasure before any facets are built.
	 */
	private final int determineUnitsOfMeasure()
	{
		return systemOfUnits;
	}
	
	/**
	 * Points are gathered first, then NVs and CPs are added and queue their proxies, then the
	 * queue is added to the device; parseComplete is called last. Returns 0 on success, -1 when
	 * gathering fails, and -2 for a bad library file.
	 */
	public int parseVer4ApdFileFormat(){
		int rc = 0; //0 is success

		appPoints = new HashMap();
		
		// A failed library check aborts with -2 only when a library path was given. With an empty
		// path, parsing continues without the library.
		if(!verifySysLibFile())
			if(sysLibFilePath.length() != 0)
			{
				logError(lex.getText("parseAPD.badLibraryFile"));
				return -2;
			}

		// When the system library is in use, graphics and the application group are taken from it
		// before any point is checked against it.
		if(useSysLibFile)
			{
				setGraphicFilesFromLibrary();
				setAppGroupFromLibrary();
			}	


		if (getFXAppPoints())
		{
			UnitsOfMeasure = determineUnitsOfMeasure();
			
			addNvs();
			addCPs(); 
			addProxyPoints();//must come after addcp
			myController.parseComplete();
		}
		else{
			return -1;
		}
		return rc;		 
	}
	
	//collect point information from the APD file and load them to point infos
	private final boolean getFXAppPoints()
	{
		int i = 0;
		XElem profileElem 	   = apdRoot.elem("Profile");
		XElem appProfileElem   = apdRoot.elem("ApplicationProfile");
		XElem networkprofileElem  = null; 
		if (apdRoot.elem("NetworkProfiles") != null)
			{
			networkprofileElem     = apdRoot.elem("NetworkProfiles").elem("LONProfile");
			}
		XElem[] items      = appProfileElem.elems();
		
		for (i = 0; i < items.length; i++)
			processXMLPoint(items[i]);
				
		boolean success = fillInNetInfo(networkprofileElem);

		return success;
	}
  
	//parse one application profile point
	private final void processXMLPoint(XElem currentElem)
	{
		String pointName	  		= currentElem.get("Name");				  
		String pointType 	  		= currentElem.get("Type");
		String nvDirection 	  		= currentElem.get("Direction");
		String pointKey 	  		= currentElem.get("Key");
		String permaStr				= currentElem.get("Permanent", null);
		XElem extElem        		= currentElem.elem("ExtendedInfo");
		XElem typeoverrideElem 		= null;

		if (extElem != null)
			typeoverrideElem = extElem.elem("TypeOverride");

		String sValue="";
		int isPermanent = 0;
		
		// Value is read only when a Permanent attribute is present and not empty, and it is kept
		// only when Permanent parses to 1. A non-numeric Permanent throws NumberFormatException
		// out of the parse. Example: Permanent="1" with Value="21.5" sets value to "21.5", while
		// Permanent="0" leaves value unassigned.
		if (permaStr != null && permaStr.length() != 0)
		{
			sValue = currentElem.get("Value");
			isPermanent = Integer.parseInt(permaStr);
		}
		else
		{
			isPermanent = 0;
			sValue="";
		}

		FXLonPoint lonPoint = new FXLonPoint(pointName,pointType,nvDirection, pointKey, "", "", "", "");
		
		if (isPermanent == 1)//permanent point
			lonPoint.value = sValue;

        // A type known as a struct gets one sub-point per field in structFields, and TypeOverride
        // is passed along for per-field enum overrides. A non-struct type uses TypeOverride, when
        // present, as enum info for the point itself.
        LonStructInfo lonstructinfo = determineIsStruct(pointType);
        if (lonstructinfo != null)
        {
        	lonPoint.isStruct = true;
        	getStructContent(lonstructinfo,lonPoint, typeoverrideElem);
        }//end if
		else if (typeoverrideElem != null)
				addEnumTypeInfo(lonPoint, typeoverrideElem);
		
		appPoints.put(pointKey, lonPoint);
	}
	
	/*
	 *  collect point and profile information from the network profile
	 */
	private final boolean fillInNetInfo(XElem netProfile)
	{
		int 		i = 0;
		XElem 		header = null;
		boolean		success = true;
		int			sysPointCnt = 0;
		String		pointName = "";
		String      networkVarSnvtType = "";
	    String      netDirection = "";
		FXLonPoint  lonPoint = null;
		String 		systemPointKey = "S";
		
		if (netProfile != null)
		{
			header  = netProfile.elem("Header");
			
	        myController.setProgramId(header.get("ProgramID"));
	        myController.setSelfDoc(header.get("NodeSelfDocString"));
	        myController.setTwoDomains(true);
			
			XElem items = netProfile.elem("Items");
			XElem fblocks = netProfile.elem("FuncBlocks");
			
			XElem itemlist[] = items.elems();
			XElem fblockslist[] = fblocks.elems();
			
			for (i = 0; i < fblockslist.length; i++){
				if (fblockslist[i].name().equals("FuncBlock"))
					this.fblocks.add(fblockslist[i].get("Key"));
				}
						
			// Only children named Item are used, and each one is matched to an application point
			// through its PointKey attribute.
			for (i = 0; i < itemlist.length; i++)
			{
				if (!itemlist[i].name().equals("Item"))
					continue;
				XElem item = itemlist[i];
				
				//retrieve the specific point from the application points
				lonPoint = null;
				String pointKey;
				try
				{
					lonPoint = (FXLonPoint)appPoints.get(item.get("PointKey"));
				}
				catch (Exception e) {}
				// An item with no application point is kept only when IsSystem is "1". It gets a
				// synthetic key S0, S1 and so on, in the order met within this profile, so struct
				// member keys built from it, such as S0.field, stay distinct.
				if (lonPoint == null) //point in pointlist but not in app points probably is a system point
				{	
					String isSystem;
					//IsSystem may be missing
					try
						{
						isSystem = item.get("IsSystem");
						}
					catch(Exception e1)
					{
						isSystem = "0";
					}
							
					if ((isSystem != null) && (isSystem.equals("1"))){
						//need to create it
						pointKey = systemPointKey + Integer.toString(sysPointCnt++);// note keys must be unique to find struct members
						pointName = item.get("Name");
						networkVarSnvtType = item.get("SNVT");
						netDirection = item.get("Direction");
						
						lonPoint = new FXLonPoint(pointName, networkVarSnvtType, netDirection, pointKey, "", "", "", "", true);	
						
						LonStructInfo lonstructinfo = determineIsStruct(networkVarSnvtType);
						if (lonstructinfo != null)
						{
						lonPoint.isStruct = true;
	        			// System points get their struct fields with no override element, so their
	        			// fields receive no TypeOverride enum info.
	        			getStructContent(lonstructinfo,lonPoint, null);
						}//end if
						}
				}
				
	            //not in appPoints and not a system point
				if (lonPoint == null)
				   continue;
	            lonPoint.nvIndex = item.get("Index");			
				// If reading FuncBlockKey throws, the point is given function block "-1".
				try{
					lonPoint.funcblock = item.get("FuncBlockKey");
				}
				catch (Exception e)
				{
					lonPoint.funcblock = "-1";
				}
	            lonPoint.selfdoc = item.get("SelfDoc");
	            
	            // StorageClass CP, in any case, marks a configuration parameter and keeps its
	            // RawValue, which addCPs uses when no Value was given. Every other class is
	            // treated as a network variable. StorageClass is read without a guard, so it must
	            // be present.
	            if (item.get("StorageClass").toUpperCase().equals("CP"))
	            	{
	            	lonPoint.nvorcp = 1;
	            		lonPoint.rawvalue = item.get("RawValue");
	            	}
	            else
	            	{
		            lonPoint.nvorcp = 0;
	            	}
	            // Writing back under pointKey also adds new system points to appPoints, under
	            // their S keys.
	            appPoints.put(lonPoint.pointKey, lonPoint); // update with value as well

	            if (lonPoint.nvorcp == 1)
	                this.cppointsToAdd.add(lonPoint);
	            else
	                this.nvpointsToAdd.add(lonPoint);
	        }
		}
		else
			{
				success = false;
				logError(lex.getText("parseAPD.notALonFile"));
				System.out.println("no network profile, cannot add points");
			}

		return success;
	}
	
	/* Add network variables on the Lon Device for the points 
	*  collected in nvpointsToAdd 
	*/

	public void addNvs(){
		int cnt = 0;
		int i = 0;
		int nvindex = 0;
		BNetworkVariable nv       = null;
		BNetworkVariable myNV   = null;
		int writable = 0;
		int nvFlags  = 0;
		int sdoc = 0;
		int nvLengthIn = 72;
		int currentSNVTTYPE = 0;
		boolean ok = true;
		int sdoc2 = 0;
		boolean isSystemPt = false;
		String originalName ="";
	
		cnt = nvpointsToAdd.size();
		
		for (i = 0; i < cnt; i++)
		{
			FXLonPoint lonPoint = (FXLonPoint)this.nvpointsToAdd.get(i);
			

			originalName = lonPoint.originalname;

			isSystemPt = lonPoint.isSystemPt;
			// ok is reassigned only when the system library is in use. Without the library it
			// stays true for every point.
			if (useSysLibFile)	
				{
				if (lonPoint.isStruct)
					{
					ok = checkPointWithLibraryRetry(lonPoint, true);
					if (lonPoint.isSystemPt)
						{
						ok = true;
						}
					}
				else 
					{
					ok = checkPointWithLibraryRetry(lonPoint);
					if (lonPoint.isSystemPt)
						{
						ok = true;
						}
		
					}
				}
			
			if (ok) {
			nvindex = Integer.parseInt(lonPoint.nvIndex);
			currentSNVTTYPE = Integer.parseInt(lonPoint.currentSNVTTYPE);
			// parsePtSelfDoc reads two numbers from the self-doc: position 0 is taken from between
			// '@' and '|', position 1 from after '|'. Example: "@3|12" gives sdoc 3 and sdoc2 12.
			// A negative result from either one skips the NV and prints an error.
			sdoc = parsePtSelfDoc(lonPoint.selfdoc, 0);
			sdoc2 = parsePtSelfDoc(lonPoint.selfdoc, 1);
			
			if ((sdoc >= 0) && (sdoc2 >= 0))//non-negative selfdoc
			{
				// Direction "input" or "in", in any case, makes an input NV with slot flags 1024
				// and writable proxies. Any other direction makes an output NV with slot flags 0
				// and read-only proxies.
				if (lonPoint.currentDirection.toLowerCase().equals("input") || lonPoint.currentDirection.toLowerCase().equals("in") )
				{
					writable = 1;
					nvFlags  = 1024;
					myNV = new BNetworkVariable(nvindex, currentSNVTTYPE, sdoc, sdoc2, nvLengthIn, BLonNvDirection.input);
				}
				else
				{
					writable = 0;
					nvFlags  = 0;
					myNV = new BNetworkVariable(nvindex, currentSNVTTYPE, sdoc, sdoc2, nvLengthIn, BLonNvDirection.output);
				}
				
				
				BNvConfigData nvD   = myNV.getNvConfigData();
				
				// The selector counts down from 16383 by NV index: index 0 gets 16383 and index 5
				// gets 16378.
				nvD.setSelector(16383 - nvindex);			
			    myNV.setNvConfigData(nvD);			
			    
			    // If an NV with the same escaped name is already on the device, it is reused
			    // rather than added again, and proxies are still queued for it.
			    nv = findNV(SlotPath.escape(originalName));
			    if (nv == null)
			    {
			    	try{
			    		// If the add throws, nv stays null and no proxies are queued for this
			    		// point.
			    		londev.add(SlotPath.escape(originalName), myNV, nvFlags);

			    		nv = findNV(SlotPath.escape(originalName));
			    	}
			    	catch (Exception e)
			        {
			    		System.out.println("error adding nv " + lonPoint);
			            }
					}

			    if (nv != null)
			    {
			    	if (!isSystemPt) addProxyPoints2(nv, writable, lonPoint, SlotPath.escape(originalName));
			    }
			}
			else
	            System.out.println("error adding nv " + lonPoint);
			}//if lib match
		}//end for
	}
	
	/**
	 * Scans only the device's direct component properties and returns the first BNetworkVariable
	 * whose slot name equals name exactly, or null. Callers pass SlotPath.escape output, so name
	 * must already be escaped.
	 */
	public BNetworkVariable findNV(String name)
	{
		SlotCursor pc;
		BComponent c;
		BNetworkVariable nvret = null;
		
		pc = londev.getProperties();
		
		while (pc.nextComponent()){
			c = (BComponent)pc.get();
			if (c.getType().is(BNetworkVariable.TYPE))
			{
			if (pc.property().getName().equals(name)){
				nvret = (BNetworkVariable)c;
				break;
				}
			}
		}
		return nvret;
	}
	
	/**
	 * Builds one BConfigParameter per queued CP point. The self-doc gives scope, select, modify
	 * flags, index and length; the SNVT gives the data layout; the point's Value, or else its
	 * RawValue, gives the initial data. The parameter is then added to the device and its proxies
	 * are queued.
	 */
	public void addCPs(){
		int i = 0
		;
		// offset is the running position of each parameter. It grows by the self-doc length of
		// every point that passes the check, even when no data could be built for it. Example:
		// lengths 2, 4 and 1 give offsets 0, 2 and 6.
		int	offset = 0;

		FXLonPoint lonPoint = null;		

		CpSelfDocInfo cseldocInfo;

		boolean ok = true;
		String originalName ="";		

		int cnt  = cppointsToAdd.size();

		float[] valToSetDatElem = null;
		for (i = 0; i < cnt; i++)
		{
			BConfigParameter cp = null;
			lonPoint = (FXLonPoint)this.cppointsToAdd.get(i);
			valToSetDatElem = null;
			
			originalName = lonPoint.originalname;

			if (useSysLibFile)
				{
				if (lonPoint.isStruct)
					{
					ok = checkPointWithLibraryRetry(lonPoint, true);
					if (lonPoint.isSystemPt)
						{
						ok = true;
						}
					}
				else 
					{
					ok = checkPointWithLibraryRetry(lonPoint);
					if (lonPoint.isSystemPt)
						{
						ok = true;
						}
					}
				}
			
			if (ok){
						
			cseldocInfo = parseCpSelfDoc(lonPoint.selfdoc);
			int snvt_cp = (int)(Integer.parseInt(lonPoint.currentSNVTTYPE));
			int cpDirection = 0;
			if (lonPoint.currentDirection.toLowerCase().equals("input") || lonPoint.currentDirection.toLowerCase().equals("in"))
				cpDirection = 1;
			
			// The platform SNVT table is tried first. Types it does not know fall back to
			// makeLonData, which returns null when the type is not in niagaraptinfo, and then no
			// parameter is built for the point.
			BLonData londata = SnvtUtil.getLonData(snvt_cp);
			if (londata == null)
				londata = makeLonData(lonPoint);
			if (londata != null)//may be null
			{
				String sval = lonPoint.value;
				if ( sval != null && sval.length() != 0)
					{
					// A value starting with '(' keeps the integer between '(' and the first comma,
					// so "(3,ON)" gives 3. Such a value must contain a comma for the cut to work.
					if (sval.charAt(0) == '(')
						{
						sval =  sval.substring(1, sval.indexOf(','));
						valToSetDatElem = new float[1];
						valToSetDatElem[0] = Integer.parseInt(sval);
						}
					else 	if (isValueStruct(sval))
						{
						String [] val = getFieldValueFromStruct(sval);
						valToSetDatElem = new float[val.length];
						for (int k = 0; k < val.length; k++)
							{	
							String elmntVal = val[k];
							if ((elmntVal != null) && (isValueStruct(elmntVal)))
								elmntVal = "2.2";
							else
								if ((elmntVal != null) && (elmntVal.charAt(0)=='(')){
									elmntVal = elmntVal.substring(1, elmntVal.indexOf(','));
								} 
								else
									{
									if (elmntVal != null)
										{
										if (elmntVal.indexOf(',') >= 0)
											elmntVal = elmntVal.replace(',', '.');
										}
									else if (elmntVal == null)
										elmntVal = "3.3";
									}
							valToSetDatElem[k] = Float.parseFloat(elmntVal);
							}
						}
					else
						{
						//standalone float point or boolean point
						
						if (sval.indexOf(',') >= 0)
							sval = sval.replace(',', '.');
						valToSetDatElem = new float[1];
						valToSetDatElem[0] = Float.parseFloat(sval);
						}
					}
				// With no Value, the first data element is RawValue times the first primitive's
				// resolution. For example, a raw value of 215 with res 0.1 gives 21.5, and a
				// non-float first primitive uses a resolution of 1.
				if (valToSetDatElem == null){
					float[] initres = getResolutions(londata);
					valToSetDatElem = new float[1]; //can be more than one
					System.out.println("initval from data elements");
					valToSetDatElem[0] = lonPoint.parseRawValue() * initres[0];
				}
								
				if (valToSetDatElem != null)
					{
					try
						{
						// Errors from initDataElements are ignored, and the parameter is created
						// either way.
						londata.initDataElements(valToSetDatElem);
						}
					catch (Exception e)
					{
					}
					}
							
				// Node-scoped parameters also take the self-doc index as their config index.
				cp = new BConfigParameter(londata, offset, cseldocInfo.length, cseldocInfo.flag, cseldocInfo.header, cseldocInfo.select);
				if (cseldocInfo.header == BLonConfigScope.node)
					cp.getConfigProps().setConfigIndex(cseldocInfo.index);
				try{
					londev.add(SlotPath.escape(originalName), cp);

					}
				catch (Exception e)
				{
					System.out.println("error adding cp " + lonPoint);
				}
			}
			offset += cseldocInfo.length;    
			
						
			// Proxies are queued whenever a BConfigParameter was built, whether or not the add
			// above succeeded. System points get none.
			if (cp != null)
				if (!lonPoint.isSystemPt) addProxyPoints2(cp, cpDirection, lonPoint, SlotPath.escape(originalName));
				
		}//if lib match

		}//end for
	}

	/**
	 * Struct overload: returns true as soon as any field in structFields passes the single-point
	 * check. It returns false when structcheck is false or the struct has no fields.
	 */
	protected boolean checkPointWithLibraryRetry(FXLonPoint lonPoint, boolean structcheck)
 	{	
		Object[] subdevices;
		FXAppPoint fxAppPoint;
		boolean rc = false;
		if ((structcheck) && (lonPoint.structFields.size() > 0))
		{
			subdevices = lonPoint.structFields.values().toArray();
			for (int subdeviceCount = 0; subdeviceCount < subdevices.length; subdeviceCount++)
			{
			//check each member of the struct
				fxAppPoint = (FXAppPoint) subdevices[subdeviceCount];
				if (checkPointWithLibraryRetry(fxAppPoint))
				{
					rc = true;
					break;
				}//if
			}//for
		}//if
		return rc;
	}
	
	/**
	 * Returns one resolution per leaf primitive, in depth-first order: the "res" facet for float
	 * primitives (1 when absent) and 1 for every other kind. Example: a struct with a float of res
	 * 0.5 and an enum gives [0.5, 1].
	 */
	public float[] getResolutions(BLonData data)
	{
		LonPrimitiveInfo primitiveInfo;
		Array primitives = new Array(LonPrimitiveInfo.class);
		getPrimitives(data, primitives);
		primitives.trim();
		float[] res = new float[primitives.size()];
		for (int i = 0; i < primitives.size(); i++)
		{
			primitiveInfo = (LonPrimitiveInfo) primitives.get(i);
			if (primitiveInfo.prim instanceof BLonFloat)
				res[i] = primitiveInfo.facets.getf("res", (float)1.);
			else
				res[i] = 1;
		}// for
		return res;
	}
	
	//name is the slot name of the nv or cp, used to build the proxy point name
	public void addProxyPoints2(BLonComponent cracknvcp, int cpDirection, FXLonPoint lonPoint, String name){

		BLonProxyExt proxyExt;
		BControlPoint proxyPoint;
		LonPrimitiveInfo info;
		LonPrimitiveInfo[] primitiveInfo;
		String slotName;
		FXLonPoint member = null;
		String type;
		BFacets f;
		FXLonProxyPtInfo ptInfo;
		BLonPrimitive prim;
		boolean ok = true;
		
		primitiveInfo = getPrimitives(cracknvcp);
		
		for (int i = 0; i < primitiveInfo.length; i++)
		{
			info = primitiveInfo[i];
			slotName = info.getSlotName();
			prim = info.getPrim();
			// structFields holds only the top-level field names. A primitive finds its member only
			// when its own leaf slot name equals one of those names.
			member = (FXLonPoint)lonPoint.structFields.get(slotName);

			boolean isStructMember = false;
			// A single primitive is handled as a simple point. With more than one, each member is
			// checked against the system library when the library is in use, and a matched member
			// that fails the check is not queued.
			if (primitiveInfo.length > 1)
			{
				isStructMember = true;
				if (useSysLibFile)
				{
					ok =  checkPointWithLibraryRetry(member);
				}
			}
			
			if ((prim.getType().is(BLonInteger.TYPE)) || (prim.getType().is(BLonFloat.TYPE)))
			{
				if (cpDirection == 0)
				{
					proxyPoint = new BNumericPoint();
					type = "NumericPoint";
				}
				else
				{
					proxyPoint = new BNumericWritable();
					type = "NumericWritable";
				}
				
				proxyExt = new BLonFloatProxyExt();
				proxyExt.setTargetComp(name);
				proxyExt.setTargetName(slotName);
				
				if (isStructMember)
					{
					if (member != null)
						{
						LonPointInfo lpInfo = (LonPointInfo) niagaraptinfo.get(new Integer((int)Integer.parseInt(member.currentSNVTTYPE)));
						
						BFacets f2 = null;
						if (member.getUnitOverride() != null && lpInfo != null)
							{
							f2 = createFacet(lpInfo, member, member.getUnitOverride().getUsUnits(), member.getUnitOverride().getMetricUnits());
							}
						else
							f2 = createFacet(lpInfo, member);
						//need to remove 'type'
						BFacets facetTemp = BFacets.makeRemove(info.getFacets(), "type");
			
						double defaultMin = ((Double.NEGATIVE_INFINITY));
						double defaultMax = ((Double.POSITIVE_INFINITY));
						double min = facetTemp.getd("min", defaultMin);
						double max = facetTemp.getd("max", defaultMax);
						int pres = facetTemp.geti("precision", DEFAULT_PRECISION);
						if (pres > DEFAULT_PRECISION)
							pres = 1;
						BFacets numericfac = BFacets.makeNumeric((BUnit)facetTemp.get("units"), pres, min, max);
						
						// Units or enum facets from createFacet are merged over the numeric facets
						// when present. The proxy extension's device facets keep the numeric
						// facets only.
						if (f2 != null)
							(proxyPoint).setFacets(BFacets.make(numericfac, f2));
						else
							(proxyPoint).setFacets(numericfac);
						
						(proxyPoint).setProxyExt(proxyExt);
						
						proxyExt.setDeviceFacets(numericfac);
						proxyExt.pointFacetsChanged();
							
						if (ok)
							{
							addExtensions(proxyPoint, member, "Numeric", proxyPoint.toString());
						
							try
								{
								// Action menus are set up only when updateActionMenu is on. If
								// setting one up throws, an error is printed and the point is not
								// queued.
								if (updateActionMenu)
									myController.setUpActionMenu(proxyPoint, type, f2);
								ptInfo = new FXLonProxyPtInfo(member, SlotPath.escape(member.currentname), proxyPoint);
								this.ProxyPointsToAdd.add(ptInfo);
								}
							
							catch (Exception e){
								System.out.println("error adding proxy point " + member);
							}
							}
						}
					else
						{
						//need to remove 'type'
						BFacets facetTemp = BFacets.makeRemove(info.getFacets(), "type");
			
						double defaultMin = ((Double.NEGATIVE_INFINITY));
						double defaultMax = ((Double.POSITIVE_INFINITY));
						double min = facetTemp.getd("min", defaultMin);
						double max = facetTemp.getd("max", defaultMax);
						int pres = facetTemp.geti("precision", DEFAULT_PRECISION);
						if (pres > DEFAULT_PRECISION)
							pres = 1;
						BFacets numericfac = BFacets.makeNumeric((BUnit)facetTemp.get("units"), pres, min, max);
						
						((BControlPoint)proxyPoint).setFacets(numericfac);
						
						((BControlPoint)proxyPoint).setProxyExt(proxyExt);
						proxyExt.setDeviceFacets(numericfac);
						proxyExt.pointFacetsChanged();
						
						
						addExtensions(proxyPoint, lonPoint, "Numeric", proxyPoint.toString());
					
						if (updateActionMenu)
							myController.setUpActionMenu(proxyPoint, type, numericfac);
						
						// Without a matching field, the queued name is the component slot name,
						// '_' and the primitive slot name; for example, nvoData and value give
						// nvoData_value.
						ptInfo = new FXLonProxyPtInfo(lonPoint, name + '_' + slotName, proxyPoint);
						this.ProxyPointsToAdd.add(ptInfo);
						}
				}
				else 
				{//simple point
					
					// Simple point: facets come from the point's SNVT entry. The point's unit
					// override names are used when the point has an override and its SNVT is in
					// niagaraptinfo.
					LonPointInfo lpInfo = (LonPointInfo) niagaraptinfo.get(new Integer((int)Integer.parseInt(lonPoint.currentSNVTTYPE)));
						
					BFacets f2 = null;
					if (lonPoint.getUnitOverride() != null && lpInfo != null)
						{
						f2 = createFacet(lpInfo, lonPoint, lonPoint.getUnitOverride().getUsUnits(), lonPoint.getUnitOverride().getMetricUnits());
						}
					else
						f2 = createFacet(lpInfo, lonPoint);
					//need to remove 'type'
					BFacets facetTemp = BFacets.makeRemove(info.getFacets(), "type");
			
					double defaultMin = ((Double.NEGATIVE_INFINITY));
					double defaultMax = ((Double.POSITIVE_INFINITY));
					double min = facetTemp.getd("min", defaultMin);
					double max = facetTemp.getd("max", defaultMax);
					int pres = facetTemp.geti("precision", DEFAULT_PRECISION);
					if (pres > DEFAULT_PRECISION)
						pres = 1;
					BFacets numericfac = BFacets.makeNumeric((BUnit)facetTemp.get("units"), pres, min, max);
					
					proxyExt.setDeviceFacets(numericfac);
					
					if (f2 != null)
						proxyPoint.setFacets(BFacets.make(numericfac, f2));
					else
						proxyPoint.setFacets(numericfac);
		
					

					proxyPoint.setProxyExt(proxyExt);
					
					BLonProxyExt pe = (BLonProxyExt)proxyPoint.getProxyExt();
					proxyExt.pointFacetsChanged();
					
					addExtensions(proxyPoint, lonPoint, "Numeric", proxyPoint.toString());

					try
					{
						if (updateActionMenu)
							myController.setUpActionMenu(proxyPoint, type, f2);
						ptInfo = new FXLonProxyPtInfo(lonPoint, SlotPath.escape(lonPoint.currentname), proxyPoint);
						this.ProxyPointsToAdd.add(ptInfo);
					}
					catch (Exception e)
					{
						System.out.println("error adding proxy point " + lonPoint);
					}
				}//non struct
			}
			
			// Boolean proxies get plain boolean facets, and the same facets are passed to the
			// action menu setup.
			if (prim.getType().is(BLonBoolean.TYPE))
			{
				if (cpDirection == 0)
				{
					proxyPoint = new BBooleanPoint();
					type = "BooleanPoint";
				}
				else
				{
					proxyPoint = new BBooleanWritable();
					type = "BooleanWritable";
				}
				
				proxyExt = new BLonBooleanProxyExt();
				proxyExt.setTargetComp(name);
				proxyExt.setTargetName(slotName);
				
				proxyPoint.setProxyExt(proxyExt);
				
				f = BFacets.makeBoolean();
				
				if (isStructMember)
				{
					if (member != null){
						if (ok){
							addExtensions(proxyPoint, member, "Boolean", proxyPoint.toString());
					
							try{
								if (updateActionMenu)
									myController.setUpActionMenu(proxyPoint, type, f);
								ptInfo = new FXLonProxyPtInfo(member, SlotPath.escape(member.currentname), proxyPoint);
								this.ProxyPointsToAdd.add(ptInfo);
							}
							catch (Exception e){
								System.out.println("error adding proxy point " + member);
							}
						}
					}
					else
					{
						addExtensions(proxyPoint, lonPoint, "Boolean", proxyPoint.toString());

						if (updateActionMenu)
							myController.setUpActionMenu(proxyPoint, type, f);
						ptInfo = new FXLonProxyPtInfo(lonPoint, name + '_' + slotName, proxyPoint);
						this.ProxyPointsToAdd.add(ptInfo);
					}
				}//end is struct
				else
				{
					addExtensions(proxyPoint, lonPoint, "Boolean", proxyPoint.toString());
					try{
						if (updateActionMenu)
							myController.setUpActionMenu(proxyPoint, type, f);
							ptInfo = new FXLonProxyPtInfo(lonPoint, SlotPath.escape(lonPoint.currentname), proxyPoint);
							this.ProxyPointsToAdd.add(ptInfo);
							}
					
					catch (Exception e){System.out.println("error adding proxy point " + lonPoint);}
				}
			}

			// Enum facets come from createEnumFacet, using the matched field or, when there is
			// none, the whole point. If no range results, the inherited tempordinals and temptags
			// form the range instead.
			if (prim.getType().is(BLonEnum.TYPE))
			{
				if (cpDirection == 0)
				{
					proxyPoint = new BEnumPoint();
					type = "EnumPoint";
				}
				else
				{
					proxyPoint = new BEnumWritable();
					type = "EnumWritable";
				}

				proxyExt = new BLonEnumProxyExt();
				proxyExt.setTargetComp(name);
				proxyExt.setTargetName(slotName);
				
				f = null;
				
				if (isStructMember)
				{
					if (member != null){
						f = createEnumFacet(member, (LonPointInfo) niagaraptinfo.get(new Integer((int) Integer.parseInt(member.currentSNVTTYPE))));
					}
					else
					{
						f = createEnumFacet(lonPoint, (LonPointInfo) niagaraptinfo.get(new Integer((int) Integer.parseInt(lonPoint.currentSNVTTYPE))));
					}
				}
				else
				{
					f = createEnumFacet(lonPoint, (LonPointInfo) niagaraptinfo.get(new Integer((int) Integer.parseInt(lonPoint.currentSNVTTYPE))));
				}
				if (f != null){

					((BControlPoint)proxyPoint).setFacets(f);}
				else
					((BControlPoint)proxyPoint).setFacets(BFacets.makeEnum(BEnumRange.make(tempordinals, temptags)));

				((BControlPoint)proxyPoint).setProxyExt(proxyExt);
				
				if (isStructMember)
				{
					if (member != null)
						{
						if (ok)
							{
						addExtensions(proxyPoint, member, "Enum", proxyPoint.toString());
								try {if (updateActionMenu)
									myController.setUpActionMenu(proxyPoint, type, f);
									ptInfo = new FXLonProxyPtInfo(member, SlotPath.escape(member.currentname), proxyPoint);
									this.ProxyPointsToAdd.add(ptInfo);
									}
								catch (Exception e){System.out.println("error adding proxy point " + member);}
							}
						}
					else
					{
						addExtensions(proxyPoint, lonPoint, "Enum", proxyPoint.toString());
						
						try {
						if (updateActionMenu)
							myController.setUpActionMenu(proxyPoint, type, f);
							ptInfo = new FXLonProxyPtInfo(lonPoint, name + '_' + slotName, proxyPoint);
							this.ProxyPointsToAdd.add(ptInfo);
							}
						catch (Exception e){System.out.println("error adding proxy point " + lonPoint);}							
					}
				}//end isstruct
				else
				{
				    addExtensions(proxyPoint, lonPoint, "Enum", proxyPoint.toString());
					try {if (updateActionMenu)
						myController.setUpActionMenu(proxyPoint, type, f);
						ptInfo = new FXLonProxyPtInfo(lonPoint, SlotPath.escape(lonPoint.currentname), proxyPoint);
				    	this.ProxyPointsToAdd.add(ptInfo);
						}
					catch (Exception e){System.out.println("error adding proxy point " + lonPoint);}				    
				}
			}//end if bproxy ext is enum
		}// end for 
	}
	
	/**
	 * Adds every queued proxy point under the device's points extension, in the order
	 * PointOrderComparator sorts them, each under its proxyPtName. An add that throws is reported
	 * and skipped, and the loop continues with the next point.
	 */
	public void addProxyPoints()
	{
		int i = 0;
		int cnt = 0;
		BControlPoint cp;
		FXLonProxyPtInfo ptInfo;
		BLonPointDeviceExt pointext = myController.getLonDevice().getPoints();		
		
		cnt = this.ProxyPointsToAdd.size();
		PointOrderComparator pmc = new PointOrderComparator();
		Object nvcparray[] = ProxyPointsToAdd.array();
		int j = nvcparray.length;
		Arrays.sort(nvcparray, pmc);
		
		for (i = 0; i < cnt; i++)
		{
			ptInfo = (FXLonProxyPtInfo)nvcparray[i];
			if (ptInfo == null) continue;
			
			try{
				cp = ptInfo.cp;
				pointext.add(ptInfo.proxyPtName, cp);
			}
			catch (Exception e){
				System.out.println("Error adding proxy pt " + ptInfo.proxyPtName);
			}
		}
	}		
	
	private final void getNiagaraSnvtInfo(int SNVT) {

		BLonData lonData = SnvtUtil.getLonData(SNVT);
		if (lonData != null){
				BLonPrimitive[] prim = lonData.getPrimitives();
				for (int i = 0; i < prim.length; i++)
				{
				}
		}
	}
    
	/**
	 * The point's SNVT must be in niagaraptinfo, because findQualifiers reads the element type
	 * from that entry and the length from the point's CP self-doc.
	 */
	public BLonElementQualifiers getQualifier(FXLonPoint lonPoint)
	{		
		String snvttype = lonPoint.currentSNVTTYPE;	
       
        LonPointInfo lp = (LonPointInfo) this.niagaraptinfo.get(new Integer((int) Integer.parseInt(snvttype)));
        BLonElementQualifiers quals = findQualifiers(lp, lonPoint);
       
       return quals;    	
	}
	
	/**
	 * Builds single-element data for a SNVT missing from the platform table, with the value from
	 * findPrimitiveD, qualifiers from findQualifiers, and the unit from findUnits. Returns null
	 * when the type number is not in niagaraptinfo or no primitive results, as for an enum type
	 * without a range.
	 */
	public BLonData makeLonData(FXLonPoint lonPoint)
	{
		String snvttype = lonPoint.currentSNVTTYPE;	

        LonPointInfo lp = (LonPointInfo) this.niagaraptinfo.get(new Integer((int) Integer.parseInt(snvttype)));
        if (lp != null)
        	{
	        BLonPrimitive prim = findPrimitiveD(lp, lonPoint);
	        BLonElementQualifiers quals = findQualifiers(lp, lonPoint);
	        BUnit unit = findUnits(lp);
	        
	        BLonData bld = null;
	        if ((prim != null) && (quals != null))
	        	bld = new BLonData(prim, quals, unit);
	        return bld;
        	}
        else return null;
	}
	
	//build a primitive with the point's value for a lon device cp
	BLonPrimitive findPrimitive(LonPointInfo lp, FXLonPoint lonPoint)
	{
		BLonPrimitive prim = null;
		float val = 0;
		if (lp.getNiagaraType() == 1)
		{
			if ((lonPoint.value != null) && (!lonPoint.value.equals(""))){
				try
				{
					val =  Float.parseFloat(lonPoint.value);
		       	}
		        catch (Exception e) {BLonFloat.make(0.0F);}		     
			}
			prim = BLonFloat.make(val);
		}
		else if (lp.getNiagaraType() == 0)
		{
			BEnumRange range;
			int value = 0;

			range = createEnumRange(lonPoint, lp);
			if (range != null){
				 if ((lonPoint.value != null) && (lonPoint.value.length() > 0))
					try
					{
			        	value = Integer.parseInt(lonPoint.value);
			        }
			        catch (Exception e) {value = 0;}
			}//if
			else
				range = null;			
			
			if (range != null)
				prim = BLonEnum.make(BDynamicEnum.make(value, range));
		}
		else
            {
            // not enum type -> binary type
			int val2 = 0;
            if ((lonPoint.value != null ) && (lonPoint.value.length() > 0))
                try
                {
			    	val2 = Integer.parseInt(lonPoint.value);
                }
                catch (Exception e) {val2 = 0;}
            
            if (val2 == 0)
                prim = BLonBoolean.make(false);
            else
                prim = BLonBoolean.make(true);
            }			
		
		return prim;
	}// end findPrimitive
	
	//same as findPrimitive, but numeric values are made as BLonDouble
	BLonPrimitive findPrimitiveD(LonPointInfo lp, FXLonPoint lonPoint)
	{
		BLonPrimitive prim = null;
		double val = 0;
		if (lp.getNiagaraType() == 1)
		{
			if ((lonPoint.value != null) && (!lonPoint.value.equals(""))){
				try
				{
					val =  Double.parseDouble(lonPoint.value);
		       	}
		        catch (Exception e) {BLonFloat.make(0.0F);}		     
			}
			// Example: value "21.5" on a type 1 entry gives a BLonDouble of 21.5, and an empty
			// value gives 0.0.
			prim = BLonDouble.make(val);
		}
		else if (lp.getNiagaraType() == 0)
		{
			BEnumRange range;
			int value = 0;

			range = createEnumRange(lonPoint, lp);
			if (range != null){
				 if ((lonPoint.value != null) && (lonPoint.value.length() > 0))
					try
					{
			        	value = Integer.parseInt(lonPoint.value);
			        }
			        catch (Exception e) {value = 0;}
			}//if
			else
				range = null;			
			
			if (range != null)
				prim = BLonEnum.make(BDynamicEnum.make(value, range));
		}
		else
            {
            // not enum type -> binary type
			int val2 = 0;
            if ((lonPoint.value != null ) && (lonPoint.value.length() > 0))
                try
                {
			    	val2 = Integer.parseInt(lonPoint.value);
                }
                catch (Exception e) {val2 = 0;}
            
            if (val2 == 0)
                prim = BLonBoolean.make(false);
            else
                prim = BLonBoolean.make(true);
            }			
		
		return prim;
	}// end findPrimitiveD

	/**
	 * The self-doc must have the comma form that parseCpSelfDoc expects. For every Niagara type,
	 * the qualifiers are made from the entry's element type and the self-doc length field.
	 */
	BLonElementQualifiers findQualifiers(LonPointInfo lp, FXLonPoint lonPoint)
	{
		BLonElementQualifiers quals = null;
		BLonElementType ekey = BLonElementType.make(lp.getLonElementType());
		CpSelfDocInfo cpSelfDocInfo;
				
		cpSelfDocInfo = parseCpSelfDoc(lonPoint.selfdoc);
		
		if (lp.getNiagaraType() == 1){
			quals = BLonElementQualifiers.make(ekey, cpSelfDocInfo.length);
		}
		else if (lp.getNiagaraType() == 0){
			quals = BLonElementQualifiers.make(ekey, cpSelfDocInfo.length);
		}
		else{
			quals = BLonElementQualifiers.make(ekey, cpSelfDocInfo.length);	
		}
		
		return quals;
	}

	/**
	 * Always returns null, so data built by makeLonData carries no unit.
	 */
	BUnit findUnits(LonPointInfo lp)
	{
		return null;
	}	
	
	public void addLinks(){
	}

	/**
	 * For each struct field it makes a sub-point named parent original name + '.' + library field
	 * name, typed by the field's SNVT number, with the parent's direction and the key parent key +
	 * '.' + field name. It stores the sub-point in structFields under the field name. Fields that
	 * are themselves structs recurse with the same override element.
	 */
	private final void getStructContent(LonStructInfo asl, FXLonPoint appPt, XElem currentElem){
		
		final String STRUCT  = "Struct";

		String pointName 	 = "";
		
		String currentDirection = appPt.currentDirection;
		
		String[] fieldNames =                 asl.fieldNames;
		String[] libFieldNames =              asl.libFieldNames;
		int[]    fieldSnvtTypes           = asl.fieldSnvtTypes;
 
		XElem itemsElem = null;
		XElem itemList[] = null;
		XElem item = null;
		
		boolean itemFound = false;
		
		// Field overrides are used only when the override element's Type is "Struct" and it has at
		// least one Field child under Fields.
		if (currentElem != null)   //null is passed to this function from a call in fillinNetInfo
		{
			if (STRUCT.equals(currentElem.get("Type")))
			{
				itemsElem = currentElem.elem("Fields");
				if (itemsElem != null)
					{
					itemList = itemsElem.elems("Field");
					if (itemList.length > 0)
						itemFound = true;
					}
			}
		}
		
		int cnt = 0;
		int fieldCount = 0;
		
		for (int i = 0; i< fieldNames.length; i++){

			pointName = appPt.pointKey + '.' + fieldNames[i];
			int snvttype = fieldSnvtTypes[i];
			String a = (new Integer(snvttype).toString());
			FXLonPoint lonPoint = new FXLonPoint(appPt.originalname + '.' + libFieldNames[i], a, currentDirection, pointName, "", "", "", "");
			
			if (itemFound)//if the enum overrides are present
				{
				// The text after the first dot is matched ignoring case. Key K7.value looks for a
				// Field named value, and a nested key K7.a.b looks for one named a.b.
				int index = findFieldInElemArray(itemList, pointName.substring(pointName.indexOf('.')+ 1));
				if (index >= 0)
					{
					item = (XElem)itemList[index];
					if (item != null)
						{
						addEnumTypeInfo(lonPoint, item);
						cnt++;
						}
					}
				}
			LonStructInfo asl2 = determineIsStruct(a);//get just the fields in THIS struct
			if (asl2 != null)
				getStructContent(asl2, lonPoint, currentElem);
			appPt.structFields.put(fieldNames[i], lonPoint);
			
			fieldCount++;
				
		}
	}
	
	/**
	 * Returns the index of the first element whose Name equals pname ignoring case, or -1 when
	 * nothing matches or the array is null.
	 */
	private final int findFieldInElemArray(XElem[] itemList, String pname)
	{
		XElem pel = null;
		String pfield = "";
		
		if (itemList != null)
		{
			for (int i = 0; i < itemList.length; i++)
			{
				pel = (XElem)itemList[i];
				pfield = pel.get("Name");
				
				if (pname.toLowerCase().equals(pfield.toLowerCase()))
					return i;
					
			}
			return -1;
		}
		else return -1;
	}
	
	
	/**
	 * Flattens the component's data into its leaf primitives in slot order and returns them as an
	 * array sized to their count.
	 */
	public LonPrimitiveInfo[] getPrimitives(BLonComponent c)
	{
		Array ar = new Array(LonPrimitiveInfo.class);
		getPrimitives(c.getData(), ar);
		return (LonPrimitiveInfo[])ar.trim();
	}

	/**
	 * Works depth-first: primitives are added with their slot name and slot facets, nested data is
	 * descended into, and other slot types are ignored. Only the leaf slot name is kept, not its
	 * path.
	 */
	void getPrimitives(BLonData data, Array ar)
	{
		BObject obj;
		Type t;
		BFacets f;

		for (SlotCursor cur = data.getProperties(); cur.nextObject();)
		{
			obj = (BObject)cur.get();
			t = obj.getType();
			f = cur.slot().getFacets();
			if (t.is(BLonPrimitive.TYPE))
				ar.add(new LonPrimitiveInfo(cur.slot().getName(), (BLonPrimitive)obj, f));
			else if (t.is(BLonData.TYPE))
				getPrimitives((BLonData)obj, ar);
		}
	}
	
		/**
		 * Pairs a leaf primitive with the slot name and slot facets it had in its parent data.
		 */
		class LonPrimitiveInfo
		{
			String slotname;
			BLonPrimitive prim;
			BFacets facets;
			
			public String getSlotName()                     { return slotname; }
			public void setSlotName(String slotname)        {this.slotname = slotname;}
			
			public BLonPrimitive getPrim()                  { return prim;}
			public void setPrim(BLonPrimitive prim)         {this.prim = prim;}
			
			public BFacets getFacets()                      { return facets;}
			public void setFacets(BFacets facets)           {this.facets = facets;}
	
			public LonPrimitiveInfo() {}
			
			public LonPrimitiveInfo(String slotname, BLonPrimitive prim, BFacets facets)
			{
				this.slotname = slotname;
				this.prim = prim;
				this.facets = facets;
			}
			
		}
		
	//split a struct value "((...))" into its field values
	private final String[] getFieldValueFromStruct(String value)
		{
		Array fields = new Array(String.class, 1);
		int j = 0;
		int i = 0;
		String token  = "";
		
		if (isValueStruct(value))
		{
			// Two characters are dropped from each end before splitting. Example: "((12 34))"
			// leaves "12 34", which yields the fields "12" and "34". Input that isValueStruct
			// rejects gives an empty array.
			value = value.substring(2, value.length() - 2);
			while (i < value.length())
			{
				if (value.charAt(i) == '{')
					{
					token = "{";
					i++;						
					// A '{' token is kept whole, braces included, and then the brace and the two
					// characters after it are skipped. An unclosed '{' runs past the end and
					// throws.
					while ((value.charAt(i) != '}'))
						token += value.charAt(i++);					
					
					token += '}';
					fields.add(token);
					j++;
					i+=3;
					}
				else
					{
					// A double space is skipped before the next token, and after a plain token one
					// extra space is also skipped when two follow. Single and double spaces
					// therefore both separate fields.
					if ((value.charAt(i) == ' ') && (value.charAt(i+1) == ' '))
						{
						token = "";
						i += 2;//skip to the element
						while ((i < value.length()) && (value.charAt(i) != ' '))
							token += value.charAt(i++);
						fields.add(token);
						j++;
						i++;//skip the space						
						}
					else
						{
						token = "";
						while ((i < value.length()) && (value.charAt(i) != ' '))
							token += value.charAt(i++);
						fields.add(token);
						j++;
						if ((i < value.length() - 1) && (value.charAt(i+1) == ' '))
							i++;
						i++;//skip the space
						}    
				}
			}
		}
		return (String[])fields.trim();
		}
	
		
	//the selfdoc holds header, select, flag, index and length separated by commas
	public CpSelfDocInfo parseCpSelfDoc(String selfDoc){
		
		CpSelfDocInfo cpSelfDocInfo = new CpSelfDocInfo();
		
		int firstOccure = selfDoc.indexOf(",");
		int secondOccure = selfDoc.indexOf(",", firstOccure + 1);
		int thirdOccure = selfDoc.indexOf(",", secondOccure + 1);
		int fourthOccure = selfDoc.indexOf(",", thirdOccure + 1);
		int fifthOccure = selfDoc.indexOf(",", fourthOccure + 1);
		
		String sHeader = selfDoc.substring(0, firstOccure);
		String sSelect = selfDoc.substring(firstOccure + 1, secondOccure);
		String sFlag = selfDoc.substring(secondOccure + 1, thirdOccure);
		String sIndex = selfDoc.substring(thirdOccure + 1, fourthOccure);
		String sLength = selfDoc.substring(fourthOccure + 1, fifthOccure);
		
		// The header must be set before the select, because updateSelect reads the header's
		// ordinal.
		cpSelfDocInfo.updateHeader(sHeader);
		cpSelfDocInfo.updateSelect(sSelect);
		cpSelfDocInfo.updateFlag(sFlag);
		cpSelfDocInfo.updateLength(sLength);
		cpSelfDocInfo.updateIndex(sIndex);
		
		
		return cpSelfDocInfo;		
	}
	
	
	/**
	 * Constructor defaults remain when a field fails to parse: length 1, index -1, an empty select
	 * and default modify flags. The header is always set by updateHeader.
	 */
	class CpSelfDocInfo
	{
		public String select; 
		public BLonConfigScope header;
		public int length;
		public BModifyFlags flag;
		public int index;
		
		/**
		 * Header "0", "1" or "2" gives that scope ordinal. Any other text, including an empty one,
		 * gives ordinal 1.
		 */
		public void updateHeader(String sHeader){
			if (sHeader.equals("0")){
				header = BLonConfigScope.make(0);
			}
			else if (sHeader.equals("1")){
				header = BLonConfigScope.make(1);
			}
			else if (sHeader.equals("2")){
				header = BLonConfigScope.make(2);
			}
			else
			{
				header = BLonConfigScope.make(1);	
			}
		}
		
		/**
		 * The select text is kept only when it is not empty and the scope ordinal is not 0;
		 * otherwise it stays empty.
		 */
		public void updateSelect(String sSelect){
			if (sSelect.length() > 0) {
				if (header.getOrdinal() != 0){
			//only when cp header is nonzero
				select       = sSelect;
				}
			}
		}
		
		public void updateLength(String sLength){
			try{
				length = Integer.parseInt(sLength);
			}
			catch(Exception e){
			//length default to be 1; 
			}   
		}
		
		public void updateIndex(String sIndex){
			try{
				index = Integer.parseInt(sIndex);
			}
			catch(Exception e){
			//index default to be -1; 
			}   
		}
		
		/**
		 * The first three characters are cut before the try, so the text must be at least three
		 * long. The rest is read as hex, so "abc4A" gives 0x4A, which is 74. A remainder that is
		 * not hex falls back to the default flags after the stack trace is printed.
		 */
		public void updateFlag(String sFlag){
			String sHex = sFlag.substring(3);
			try{
				int iResult = Integer.parseInt(sHex, 16);
				
				flag = 	BModifyFlags.fromFlags(iResult);

			}		
			catch (Exception pe)
			{
				flag = BModifyFlags.make(false, false, false, true, false, false);	
				pe.printStackTrace();
			}
			
		}
		
	    public CpSelfDocInfo(){
			select = "";
			header = null;
			length = 1;
			flag = BModifyFlags.make(false, false, false, true, false, false);
			index = -1;
		}
	}
	
	public int parsePtSelfDoc(String selfDoc, int position){
		int index = -1;
		try{
			int firstchar = selfDoc.indexOf("@");
			int lastchar = selfDoc.indexOf("|");
			if ((position == 0) && (firstchar > -1) && (lastchar > firstchar))
				index = Integer.parseInt(selfDoc.substring(firstchar + 1, lastchar));
			else
				index = Integer.parseInt(selfDoc.substring(lastchar+1));
		} catch (Exception e) {index = -1;}
		return index;
	}
	
	
	/**
	 * Parses the file into apdRoot and records whether verifyConfigFile accepted it; parse version
	 * 0 is also rejected. The return value is inverted: true means the file was not accepted,
	 * including when parsing threw.
	 */
	public boolean setImportFile(String fileName)
	{
		this.fullPathFileName = fileName;
		String apdFilePath = (new File(fileName)).getParent();
		
		try
		{
			xparAPDFile = XParser.make(new File(fileName));
			apdRoot = (XElem)xparAPDFile.parse();
			apdFileOk = verifyConfigFile();
			
			if(parseVersion == 0)//parse version 0 is not supported
				apdFileOk = false;			
		}
		catch (Exception e)
		{
			System.out.println("exception on make of xparser for "+fileName);
			logError( lex.getText("parseAPD.badAPDFile")+" "+fileName);
			e.printStackTrace();
			apdFileOk = false;
		}

		return !apdFileOk;
	}
	


	/**
	 * Applies only to enum entries (Niagara type 0) and returns null otherwise or for a null
	 * lpInfo. The point's own override ordinals and strings come first. If those are absent or
	 * rejected, the enum type registered in CoreMaps under the lower-cased entry name is used, and
	 * failing that, the entry's own tags and ordinals.
	 */
	private final BEnumRange createEnumRange(FXAppPoint currentPoint, LonPointInfo lpInfo)
	{
		BEnumRange range = null;
		Type type = null;

		String enumname = "";
	
		if ((lpInfo != null) && (lpInfo.getNiagaraType() == 0)){
			
			enumname = lpInfo.getName();
			if ((currentPoint.enumOrdinals != null) && (currentPoint.enumStrings != null))
			{
				//this is the typeoverride case, use enum info from the point directly
				try
				{
					range = BEnumRange.make(currentPoint.enumOrdinals, currentPoint.enumStrings);
				}
				catch (Exception e){
					System.out.println("exception when created enum range for point " + currentPoint.currentname);
				}
			}
			if (range == null)
			{
				type = (Type)CoreMaps.FX_NIAGARA_ENUM_HASH_MAP.get(enumname.toLowerCase());
				if (type != null)
					range = BEnumRange.make(type);
				else
					{
					range = BEnumRange.make(lpInfo.getEnumOrdinals(), lpInfo.getEnumString());
					}
			}
			}
			return range;
	}

	/**
	 * Wraps the range in a "range" facet, or returns null when no range can be made.
	 */
	private final BFacets createEnumFacet(FXLonPoint currentPoint, LonPointInfo lpInfo)
	{
		BFacets facet = null;
		
		BEnumRange range = createEnumRange(currentPoint, lpInfo);
		if (range != null){
			facet =  BFacets.make("range", range); 
		}
		return facet;
	}
	
	/**
	 * Maps the lower-cased unit name through the core units map, and returns null for a null,
	 * unmapped or empty result. A mapped name unknown to the unit database becomes a new unit with
	 * that name as both name and symbol and all seven dimension exponents 0.
	 */
	private final BFacets createUnitsFacet(String units)
	{

		String niagaraUnits = null;
		BFacets f = null;
		BUnit un = null;
		
		if (units != null)
			niagaraUnits = (String)CoreMaps.JCI_TO_NIAGARA_UNITS_HASH_MAP.get(units.toLowerCase());
				
		if ((niagaraUnits != null) && (niagaraUnits.length() > 0))
		{
			UnitDatabase.getDefault();
			
		    try
			{
		        un = BUnit.getUnit(niagaraUnits);
		    }
		    catch (UnitException e)
		    {
		        un = BUnit.make(niagaraUnits, niagaraUnits, BDimension.make(0, 0, 0, 0, 0, 0, 0));
		    }
	    
			f = BFacets.make(BFacets.UNITS, un);
		}
		return f;
	}
	
	/**
	 * Picks facets by Niagara type: 0 gives an enum range, 1 gives units chosen by UnitsOfMeasure,
	 * and 2 gives boolean facets with tag [1] as true text and tag [0] as false text when at least
	 * two tags exist. Any case that yields nothing ends with plain boolean facets. Only a null
	 * lpInfo returns null.
	 */
	private final BFacets createFacet(LonPointInfo lpInfo, FXAppPoint currentPoint)
	{
		BFacets f = null;
		
		if (lpInfo != null)
		{
			if (lpInfo.getNiagaraType() == 0)
			{
				BEnumRange range = createEnumRange(currentPoint, lpInfo);
				if (range != null)
					f = BFacets.makeEnum(range);
			}
			else if (lpInfo.getNiagaraType() == 1){
				if (UnitsOfMeasure == 1)
					f = createUnitsFacet(lpInfo.getUsUnits());
				else
					f = createUnitsFacet(lpInfo.getMetricUnits());
			}
			else if ((lpInfo.getNiagaraType() == 2) && (lpInfo.getEnumString().length > 1))
				//type ID = 2 means binary type
				f = BFacets.makeBoolean(lpInfo.getEnumString()[1], lpInfo.getEnumString()[0]);
			if (f == null)
				f = BFacets.makeBoolean();
		}
		
		return f;
	}

	/**
	 * Makes the same choice as the two-argument form, but the unit names come from the caller,
	 * namely a point's unit override. lpInfo is read directly, so it must not be null.
	 */
	private final BFacets createFacet(LonPointInfo lpInfo, FXAppPoint currentPoint, String usUnits, String metricUnits)
	{
		BFacets f = null;
		
		if (lpInfo.getNiagaraType() == 0)
		{
			BEnumRange range = createEnumRange(currentPoint, lpInfo);
			if (range != null)
				f = BFacets.makeEnum(range);
		}
		else if (lpInfo.getNiagaraType() == 1){
			if (UnitsOfMeasure == 1)
				f = createUnitsFacet(usUnits);
			else
				f = createUnitsFacet(metricUnits);
		}
		else if ((lpInfo.getNiagaraType() == 2) && (lpInfo.getEnumString().length > 1))
		//type ID = 2 means binary type
			f = BFacets.makeBoolean(lpInfo.getEnumString()[1], lpInfo.getEnumString()[0]);
		if (f == null)
			f = BFacets.makeBoolean();
		
		return f;
	}

	/**
	 * Fills niagaraptinfo keyed by type number. Each LonPointInfo holds the Niagara type (0 enum,
	 * 1 numeric, 2 binary), name, metric units, US units, enum tags, ordinals, the number as text,
	 * and the element type that findQualifiers uses.
	 */
	protected void populateNiagaraptInfo(){
			// One-slot arrays whose only entry is null (or 0), shared by every type given no tags
			// of its own here.
			String[] emptyEnumStrings = new String[1];
			int[] emptyEnumOrdinals = new int[1];
			// The shared unknown table holds 256 tags, Enum_0 to Enum_255, with ordinals 0 to 255.
			String[] unknown = new String[256];
			int[] unknownOrdinal = new int[256];
			String unknownString = "Enum_";
			for (int aCnt = 0; aCnt < 256; aCnt++)
			{
				unknown[aCnt] = unknownString + aCnt;
				unknownOrdinal[aCnt] = aCnt;
			}
				
			niagaraptinfo.put(new Integer("22"),
					new LonPointInfo(0, "SNVT_lev_disc", "", "", emptyEnumStrings, emptyEnumOrdinals,
							"22", 7));
			
			niagaraptinfo.put(new Integer("29"),
					new LonPointInfo(1, "SNVT_ppm", "ppm", "ppm", emptyEnumStrings, emptyEnumOrdinals,
							"29", 15));
			
			niagaraptinfo.put(new Integer("81"),
					new LonPointInfo(1, "SNVT_lev_precent", "%", "%", emptyEnumStrings, emptyEnumOrdinals,
							"81", 15));

			niagaraptinfo.put(new Integer("103"),
					new LonPointInfo(0, "SNVT_hvac_emerg", "", "", emptyEnumStrings, emptyEnumOrdinals,
							"103", 7));

			niagaraptinfo.put(new Integer("108"),
					new LonPointInfo(0, "SNVT_hvac_mode", "", "", emptyEnumStrings, emptyEnumOrdinals,
							"108", 7));
			
			niagaraptinfo.put(new Integer("105"),
					new LonPointInfo(1, "SNVT_temp_p", "deg C", "deg F", emptyEnumStrings, emptyEnumOrdinals,
							"105", 15));

			niagaraptinfo.put(new Integer("107"),
					new LonPointInfo(1, "SNVT_time_sec", "s", "s", emptyEnumStrings, emptyEnumOrdinals,
							"107", 4));
			
			niagaraptinfo.put(new Integer("109"),
					new LonPointInfo(0, "SNVT_occupancy", "", "", emptyEnumStrings, emptyEnumOrdinals,
							"109", 7));

			niagaraptinfo.put(new Integer("114"),
					new LonPointInfo(1, "SNVT_address", "Addr", "Addr", emptyEnumStrings, emptyEnumOrdinals,
							"114", 15));

			niagaraptinfo.put(new Integer("123"),
					new LonPointInfo(1, "SNVT_time_min", "min", "min", emptyEnumStrings, emptyEnumOrdinals,
							"123", 15));

			niagaraptinfo.put(new Integer("124"),
					new LonPointInfo(1, "SNVT_time_hours", "h", "h", emptyEnumStrings, emptyEnumOrdinals,
							"124", 15));
			niagaraptinfo.put(new Integer("147"),
					new LonPointInfo(1, "SNVT_temp_diff_p", "delDeC", "delDeF", emptyEnumStrings, emptyEnumOrdinals,
							"147", 15));

			niagaraptinfo.put(new Integer("153"),
					new LonPointInfo(1, "SNVT_enthalphy", "kJ/kg", "BTU/Lb", emptyEnumStrings, emptyEnumOrdinals,
							"153", 15));
			
			// Types with their own tags list them with ordinals matched by position, so LOG_NUL is
			// ordinal 255.
			niagaraptinfo.put(new Integer("10149"),
					new LonPointInfo(0, "UNVT_Logic", "", "", 
							new String[] {"LOG_OFF", "LOG_ON", "LOG_NUL"}, new int[] {0,1,255},
							"10149", 7));
			
			niagaraptinfo.put(new Integer("10160"),
					new LonPointInfo(0, "UNVT_pilot_status", "", "", emptyEnumStrings, emptyEnumOrdinals,
							"10160", 7));
			
			// Numbers from 1000 up share the map with the lower SNVT numbers. A repeated key would
			// make a later put replace the earlier entry.
			niagaraptinfo.put(new Integer("1000"),
					new LonPointInfo(1, "MT_8_Percent", "%", "%", emptyEnumStrings, emptyEnumOrdinals,
							"1000", 15));
			
			niagaraptinfo.put(new Integer("1001"),
					new LonPointInfo(1, "U16", null, null, emptyEnumStrings, emptyEnumOrdinals,
							"1001", 4));
			niagaraptinfo.put(new Integer("1003"),
					new LonPointInfo(1, "U8", null, null, emptyEnumStrings, emptyEnumOrdinals,
							"1003", 7));
			
			niagaraptinfo.put(new Integer("1004"),
					new LonPointInfo(0, "Enum_object_request", "", "",
							new String[] {"Normal", "Disable", "Update_Status", "Self_Test", "Update_Alarm", "Report_Mask", "Override", "Enable", "Remove_Override", "Clear_Status", "Clear_Alarm", "Alarm_Notify_Enable",
		                    "Alarm_Notify_Disable", "Manual_Control", "Remote_Control", "Program", "Clear_Reset", "Reset", "Invalid"},
		                    new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 255}, 
							"1004", 7));

			niagaraptinfo.put(new Integer("15"),
					new LonPointInfo(1, "SNVT_Flow", "l/s", "CFM", emptyEnumStrings, emptyEnumOrdinals,
							"15", 15));
			
			niagaraptinfo.put(new Integer("51"),
					new LonPointInfo(1, "SNVT_Count_f", "kPa", "in wg", emptyEnumStrings, emptyEnumOrdinals,
							"51", 15));
			
			niagaraptinfo.put(new Integer("5000"),
					new LonPointInfo(0, "SNVT_overid_t", "", "", emptyEnumStrings, emptyEnumOrdinals,
							"5000", 7));
			
		    niagaraptinfo.put(new Integer("10175"),
					new LonPointInfo(0, "UNVT_enumeration", "", "", unknown, unknownOrdinal,
							"10175", 7));

		    niagaraptinfo.put(new Integer("7"), 
					new LonPointInfo(0, "SNVT_char_ascii", "", "", unknown, unknownOrdinal,
							"7", 15));
		    
		    niagaraptinfo.put(new Integer("11"),
					new LonPointInfo(0, "SNVT_date_day", "", "", unknown, unknownOrdinal,
							"11", 7));

		    niagaraptinfo.put(new Integer("38"),
					new LonPointInfo(0, "SNVT_telcom", "", "", unknown, unknownOrdinal,
							"38", 7));
		    
		    niagaraptinfo.put(new Integer("69"),
					new LonPointInfo(0, "SNVT_config_src", "", "", unknown, unknownOrdinal,
							"69", 7));

		    niagaraptinfo.put(new Integer("97"),
					new LonPointInfo(0, "SNVT_override", "", "", unknown, unknownOrdinal,
							"97", 7));
		    
		    niagaraptinfo.put(new Integer("10157"),
					new LonPointInfo(0, "UNVT_exception_date", "", "", 
							new String[] {"Exdate_normal", "Exdate_holiday", "Exdate_alternate", "Exdate_nul"}, new int[] {0,1,2,255},
							"10157", 7));
		    
		    niagaraptinfo.put(new Integer("118"),
					new LonPointInfo(0, "SNVT_evap_state", "", "", unknown, unknownOrdinal,
							"118", 7));

		    niagaraptinfo.put(new Integer("119"),
					new LonPointInfo(0, "SNVT_therm_mode", "", "", unknown, unknownOrdinal,
							"119", 7));		    

		    niagaraptinfo.put(new Integer("120"),
					new LonPointInfo(0, "SNVT_defr_mode", "", "", unknown, unknownOrdinal,
							"120", 7));
		    
		    niagaraptinfo.put(new Integer("121"),
					new LonPointInfo(0, "SNVT_defr_term", "", "", unknown, unknownOrdinal,
							"121", 7));
		    
		    niagaraptinfo.put(new Integer("122"),
					new LonPointInfo(0, "SNVT_defr_state", "", "", unknown, unknownOrdinal,
							"122", 7));
		    
		    niagaraptinfo.put(new Integer("132"),
					new LonPointInfo(0, "SNVT_fire_init", "", "", unknown, unknownOrdinal,
							"132", 7));

		    niagaraptinfo.put(new Integer("133"),
					new LonPointInfo(0, "SNVT_fire_indcte", "", "", unknown, unknownOrdinal,
							"133", 7));

		    niagaraptinfo.put(new Integer("145"),
					new LonPointInfo(0, "SNVT_hvac_type", "", "", unknown, unknownOrdinal,
							"145", 7));

		    niagaraptinfo.put(new Integer("1"),//amp
					new LonPointInfo(1, "SNVT_amp", "A", "A", emptyEnumStrings, emptyEnumOrdinals,
							"1", 15));

		    niagaraptinfo.put(new Integer("2"),//amp_mil
					new LonPointInfo(1, "SNVT_amp_mil", "mA", "mA", emptyEnumStrings, emptyEnumOrdinals,
							"2", 15));

		    niagaraptinfo.put(new Integer("3"),//angle
					new LonPointInfo(1, "SNVT_angle", "radian", "deg", emptyEnumStrings, emptyEnumOrdinals,
							"3", 15));

		    niagaraptinfo.put(new Integer("4"),//angle_vel
					new LonPointInfo(1, "SNVT_angle_vel", "radians/s", "rpm", emptyEnumStrings, emptyEnumOrdinals,
							"4", 15));

		    niagaraptinfo.put(new Integer("5"),//btu_kilo
					new LonPointInfo(1, "SNVT_btu_kilo", "kBTU", "kBTU", emptyEnumStrings, emptyEnumOrdinals,
							"5", 15));

		    niagaraptinfo.put(new Integer("6"),//btu_mega
					new LonPointInfo(1, "SNVT_btu_mega", "MBTU", "MBTU", emptyEnumStrings, emptyEnumOrdinals,
							"6", 15));

		    niagaraptinfo.put(new Integer("8"),//count
					new LonPointInfo(1, "SNVT_count", "count", "count", emptyEnumStrings, emptyEnumOrdinals,
							"8", 15));
		    
		    niagaraptinfo.put(new Integer("9"),//count_inc
					new LonPointInfo(1, "SNVT_count_inc", "count", "count", emptyEnumStrings, emptyEnumOrdinals,
							"9", 15));
		    
		    niagaraptinfo.put(new Integer("13"),//elec_kwh
					new LonPointInfo(1, "SNVT_elec_kwh", "kWH", "kWH", emptyEnumStrings, emptyEnumOrdinals,
							"13", 15));
		    
		    niagaraptinfo.put(new Integer("14"),//elec_whr
					new LonPointInfo(1, "SNVT_elec_whr", "Wh", "Wh", emptyEnumStrings, emptyEnumOrdinals,
							"14", 15));

		    niagaraptinfo.put(new Integer("16"),//flow_mil
					new LonPointInfo(1, "SNVT_flow_mil", "ml/s", "CFM", emptyEnumStrings, emptyEnumOrdinals,
							"16", 15));

		    niagaraptinfo.put(new Integer("17"),//length
					new LonPointInfo(1, "SNVT_length", "m", "in", emptyEnumStrings, emptyEnumOrdinals,
							"17", 15));
		    
		    niagaraptinfo.put(new Integer("18"),//length_kilo
					new LonPointInfo(1, "SNVT_length_kilo", "km", "miles", emptyEnumStrings, emptyEnumOrdinals,
							"18", 15));
		    
		    niagaraptinfo.put(new Integer("19"),//length_micr
					new LonPointInfo(1, "SNVT_length_micr", "um", "in", emptyEnumStrings, emptyEnumOrdinals,
							"19", 15));
		    
		    niagaraptinfo.put(new Integer("20"),//length_mil
					new LonPointInfo(1, "SNVT_length_mil", "mm", "in", emptyEnumStrings, emptyEnumOrdinals,
							"20", 15));
		    
		    niagaraptinfo.put(new Integer("21"),//lev_cont
					new LonPointInfo(1, "SNVT_lev_cont", "%", "%", emptyEnumStrings, emptyEnumOrdinals,
							"21", 15));
		    
		    niagaraptinfo.put(new Integer("23"),//mass
					new LonPointInfo(1, "SNVT_mass", "kg", "lbm", emptyEnumStrings, emptyEnumOrdinals,
							"23", 15));
		    
		    niagaraptinfo.put(new Integer("24"),//mass_kilo
					new LonPointInfo(1, "SNVT_mass_kilo", "kg", "lbm", emptyEnumStrings, emptyEnumOrdinals,
							"24", 15));
		    
		    niagaraptinfo.put(new Integer("25"),//mass_mega
					new LonPointInfo(1, "SNVT_mass_mega", "kg", "lbm", emptyEnumStrings, emptyEnumOrdinals,
							"25", 15));
		    
		    niagaraptinfo.put(new Integer("26"),//mass_mil
					new LonPointInfo(1, "SNVT_mass_mil", "kg", "lbm", emptyEnumStrings, emptyEnumOrdinals,
							"26", 15));
		    
		    niagaraptinfo.put(new Integer("27"),//power
					new LonPointInfo(1, "SNVT_power", "W", "W", emptyEnumStrings, emptyEnumOrdinals,
							"27", 15));

		    niagaraptinfo.put(new Integer("28"),//power_kilo
					new LonPointInfo(1, "SNVT_power_kilo", "kW", "kW", emptyEnumStrings, emptyEnumOrdinals,
							"28", 15));
		    
		    niagaraptinfo.put(new Integer("30"),//press
					new LonPointInfo(1, "SNVT_press", "kPa", "PSI", emptyEnumStrings, emptyEnumOrdinals,
							"30", 15));
		    
		    niagaraptinfo.put(new Integer("31"),//res
					new LonPointInfo(1, "SNVT_res", "Ohms", "Ohms", emptyEnumStrings, emptyEnumOrdinals,
							"31", 15));
		    
		    niagaraptinfo.put(new Integer("32"),//res_kilo
					new LonPointInfo(1, "SNVT_res_kilo", "kOhms", "kOhms", emptyEnumStrings, emptyEnumOrdinals,
							"32", 15));
		    
		    niagaraptinfo.put(new Integer("33"),//sound_db
					new LonPointInfo(1, "SNVT_sound_db", "dB", "dB", emptyEnumStrings, emptyEnumOrdinals,
							"33", 15));

		    niagaraptinfo.put(new Integer("34"),//speed
					new LonPointInfo(1, "SNVT_speed", "m/s", "ft/s", emptyEnumStrings, emptyEnumOrdinals,
							"34", 15));
		    
		    niagaraptinfo.put(new Integer("35"),//speed_mil
					new LonPointInfo(1, "SNVT_speed_mil", "m/s", "ft/s", emptyEnumStrings, emptyEnumOrdinals,
							"35", 15));
		    
		    niagaraptinfo.put(new Integer("39"),//temp
					new LonPointInfo(1, "SNVT_temp", "deg C", "deg F", emptyEnumStrings, emptyEnumOrdinals,
							"39", 15));
		    
		    niagaraptinfo.put(new Integer("41"),//vol
					new LonPointInfo(1, "SNVT_vol", "l", "gal", emptyEnumStrings, emptyEnumOrdinals,
							"41", 15));

		    niagaraptinfo.put(new Integer("42"),//vol_kilo
					new LonPointInfo(1, "SNVT_vol_kilo", "kl", "gal", emptyEnumStrings, emptyEnumOrdinals,
							"42", 15));
		    
		    niagaraptinfo.put(new Integer("43"),//vol_mil
					new LonPointInfo(1, "SNVT_vol_mil", "ml", "cu in", emptyEnumStrings, emptyEnumOrdinals,
							"43", 15));
		    
		    niagaraptinfo.put(new Integer("44"),//volt
					new LonPointInfo(1, "SNVT_volt", "V", "V", emptyEnumStrings, emptyEnumOrdinals,
							"44", 15));
		    
		    niagaraptinfo.put(new Integer("45"),//volt_dbmv
					new LonPointInfo(1, "SNVT_volt_dbmv", "V", "V", emptyEnumStrings, emptyEnumOrdinals,
							"45", 15));
		    
		    niagaraptinfo.put(new Integer("46"),//volt_kilo
					new LonPointInfo(1, "SNVT_volt_kilo", "kV", "kV", emptyEnumStrings, emptyEnumOrdinals,
							"46", 15));
		    
		    niagaraptinfo.put(new Integer("47"),//volt_mil
					new LonPointInfo(1, "SNVT_volt_mil", "mV", "mV", emptyEnumStrings, emptyEnumOrdinals,
							"47", 15));
		    
		    niagaraptinfo.put(new Integer("48"),//amp_f
					new LonPointInfo(1, "SNVT_amp_f", "A", "A", emptyEnumStrings, emptyEnumOrdinals,
							"48", 15));
		    
		    niagaraptinfo.put(new Integer("49"),//angle_f
					new LonPointInfo(1, "SNVT_angle_f", "radian", "deg", emptyEnumStrings, emptyEnumOrdinals,
							"49", 15));
		    
		    niagaraptinfo.put(new Integer("50"),//angle_vel_f
					new LonPointInfo(1, "SNVT_angle_vel_f", "radians/s", "rpm", emptyEnumStrings, emptyEnumOrdinals,
							"50", 15));
		    
		    niagaraptinfo.put(new Integer("52"),//count_inc_f
					new LonPointInfo(1, "SNVT_count_inc_f", "count", "count", emptyEnumStrings, emptyEnumOrdinals,
							"52", 15));
		    
		    niagaraptinfo.put(new Integer("53"),//flow_f
					new LonPointInfo(1, "SNVT_flow_f", "l/s", "CFM", emptyEnumStrings, emptyEnumOrdinals,
							"53", 15));
		    
		    niagaraptinfo.put(new Integer("54"),//SNVT_length_f
					new LonPointInfo(1, "SNVT_length_f", "m", "in", emptyEnumStrings, emptyEnumOrdinals,
							"54", 15));

		    niagaraptinfo.put(new Integer("55"),//lev_cont_f
					new LonPointInfo(1, "SNVT_lev_cont_f", "%", "%", emptyEnumStrings, emptyEnumOrdinals,
							"55", 15));

		    niagaraptinfo.put(new Integer("56"),//mass_f
					new LonPointInfo(1, "SNVT_mass_f", "kg", "lbm", emptyEnumStrings, emptyEnumOrdinals,
							"56", 15));

		    niagaraptinfo.put(new Integer("57"),//power_f
					new LonPointInfo(1, "SNVT_power_f", "W", "W", emptyEnumStrings, emptyEnumOrdinals,
							"57", 15));

		    niagaraptinfo.put(new Integer("58"),//SNVT_ppm_f
					new LonPointInfo(1, "SNVT_ppm_f", "ppm", "ppm", emptyEnumStrings, emptyEnumOrdinals,
							"58", 15));

		    niagaraptinfo.put(new Integer("59"),//press_f
					new LonPointInfo(1, "SNVT_press_f", "Pa", "PSI", emptyEnumStrings, emptyEnumOrdinals,
							"59", 15));

		    niagaraptinfo.put(new Integer("60"),//res_f
					new LonPointInfo(1, "SNVT_res_f", "Ohms", "Ohms", emptyEnumStrings, emptyEnumOrdinals,
							"60", 15));

		    niagaraptinfo.put(new Integer("61"),//sound_db_f
					new LonPointInfo(1, "SNVT_sound_db_f", "dB", "dB", emptyEnumStrings, emptyEnumOrdinals,
							"61", 15));

		    niagaraptinfo.put(new Integer("62"),//speed_f
					new LonPointInfo(1, "SNVT_speed_f", "m/s", "ft/s", emptyEnumStrings, emptyEnumOrdinals,
							"62", 15));

		    niagaraptinfo.put(new Integer("63"),//temp_f
					new LonPointInfo(1, "SNVT_temp_f", "deg C", "deg F", emptyEnumStrings, emptyEnumOrdinals,
							"63", 15));

		    niagaraptinfo.put(new Integer("64"),//time_f
					new LonPointInfo(1, "SNVT_time_f", "s", "s", emptyEnumStrings, emptyEnumOrdinals,
							"64", 15));            

		    niagaraptinfo.put(new Integer("65"),//vol_f
					new LonPointInfo(1, "SNVT_vol_f", "l", "gal", emptyEnumStrings, emptyEnumOrdinals,
							"65", 15));            

		    niagaraptinfo.put(new Integer("66"),//volt_f
					new LonPointInfo(1, "SNVT_volt_f", "V", "V", emptyEnumStrings, emptyEnumOrdinals,
							"66", 15));            

		    niagaraptinfo.put(new Integer("67"),//btu_f
					new LonPointInfo(1, "SNVT_btu_f", "BTU", "BTU", emptyEnumStrings, emptyEnumOrdinals,
							"67", 15));            

		    niagaraptinfo.put(new Integer("68"),//elec_whr_f
					new LonPointInfo(1, "SNVT_elec_whr_f", "Wh", "Wh", emptyEnumStrings, emptyEnumOrdinals,
							"68", 15));            

		    niagaraptinfo.put(new Integer("71"),
					new LonPointInfo(1, "SNVT_grammage", "g/sq m", "g/sq m", emptyEnumStrings, emptyEnumOrdinals,
							"71", 15));            

		    niagaraptinfo.put(new Integer("72"),//grammage_f
					new LonPointInfo(1, "SNVT_grammage_f", "g/sq m", "g/sq m", emptyEnumStrings, emptyEnumOrdinals,
							"72", 15));            

		    niagaraptinfo.put(new Integer("75"),//freq_f
					new LonPointInfo(1, "SNVT_freq_f", "Hz", "Hz", emptyEnumStrings, emptyEnumOrdinals,
							"75", 15));            

		    niagaraptinfo.put(new Integer("76"),//freq_hz
					new LonPointInfo(1, "SNVT_freq_hz", "Hz", "Hz", emptyEnumStrings, emptyEnumOrdinals,
							"76", 15));            

		    niagaraptinfo.put(new Integer("77"),//freq_kilohz
					new LonPointInfo(1, "SNVT_freq_kilohz", "kHz", "kHz", emptyEnumStrings, emptyEnumOrdinals,
							"77", 15));            

		    niagaraptinfo.put(new Integer("78"),//freq_milhz
					new LonPointInfo(1, "SNVT_freq_milhz", "Hz", "Hz", emptyEnumStrings, emptyEnumOrdinals,
							"78", 15));            


		    niagaraptinfo.put(new Integer("79"),
					new LonPointInfo(1, "SNVT_lux", "Lux", "Lux", emptyEnumStrings, emptyEnumOrdinals,
							"79", 15));            


		    niagaraptinfo.put(new Integer("82"),//multiplier
					new LonPointInfo(1, "SNVT_multiplier", "Mult", "Mult", emptyEnumStrings, emptyEnumOrdinals,
							"82", 15));            

		    niagaraptinfo.put(new Integer("98"),//pwr_fact
					new LonPointInfo(1, "SNVT_pwr_fact", "PF", "PF", emptyEnumStrings, emptyEnumOrdinals,
							"98", 15));            

		    niagaraptinfo.put(new Integer("99"),//pwr_fact_f
					new LonPointInfo(1, "SNVT_pwr_fact_f", "PF", "PF", emptyEnumStrings, emptyEnumOrdinals,
							"99", 15));            

		    niagaraptinfo.put(new Integer("100"),
					new LonPointInfo(1, "SNVT_density", "kg/cu", "kg/cu", emptyEnumStrings, emptyEnumOrdinals,
							"100", 15));            

		    niagaraptinfo.put(new Integer("101"),
					new LonPointInfo(1, "SNVT_density_f", "kg/cu", "kg/cu", emptyEnumStrings, emptyEnumOrdinals,
							"101", 15));            

		    
		    niagaraptinfo.put(new Integer("102"),
					new LonPointInfo(1, "SNVT_rpm", "radians/s", "RPM", emptyEnumStrings, emptyEnumOrdinals,
							"102", 15));            

		    niagaraptinfo.put(new Integer("104"),
					new LonPointInfo(1, "SNVT_angle_deg", "radian", "deg", emptyEnumStrings, emptyEnumOrdinals,
							"104", 15));            

		    niagaraptinfo.put(new Integer("110"),
					new LonPointInfo(1, "SNVT_area", "m2", "sq ft", emptyEnumStrings, emptyEnumOrdinals,
							"110", 15));            

		    niagaraptinfo.put(new Integer("113"),
					new LonPointInfo(1, "SNVT_press_p", "Pa", "PSI", emptyEnumStrings, emptyEnumOrdinals,
							"113", 15));            

		    niagaraptinfo.put(new Integer("125"),
					new LonPointInfo(1, "SNVT_ph", "pH", "pH", emptyEnumStrings, emptyEnumOrdinals,
							"125", 15));            

		    niagaraptinfo.put(new Integer("126"),
					new LonPointInfo(1, "SNVT_ph_f", "pH", "pH", emptyEnumStrings, emptyEnumOrdinals,
							"126", 15));            

		    niagaraptinfo.put(new Integer("129"),
					new LonPointInfo(1, "SNVT_smo_obscur", "%", "%", emptyEnumStrings, emptyEnumOrdinals,
							"129", 15));            

		    niagaraptinfo.put(new Integer("131"),
					new LonPointInfo(1, "SNVT_temp_ror", "deg C/m", "deg F/m", emptyEnumStrings, emptyEnumOrdinals,
							"131", 15));            

		    niagaraptinfo.put(new Integer("138"),
					new LonPointInfo(1, "SNVT_volt_ac", "V AC", "V AC", emptyEnumStrings, emptyEnumOrdinals,
							"138", 15));            

		    niagaraptinfo.put(new Integer("139"),
					new LonPointInfo(1, "SNVT_amp_ac", "A AC", "A AC", emptyEnumStrings, emptyEnumOrdinals,
							"139", 15));            

		    niagaraptinfo.put(new Integer("140"),
					new LonPointInfo(1, "SNVT_dummy_140", null, null, emptyEnumStrings, emptyEnumOrdinals,
							"140", 15));            
		    
		    niagaraptinfo.put(new Integer("141"),
					new LonPointInfo(1, "SNVT_dummy_141", null, null, emptyEnumStrings, emptyEnumOrdinals,
							"141", 15));            
		    
		    niagaraptinfo.put(new Integer("142"),
					new LonPointInfo(1, "SNVT_dummy_142", null, null, emptyEnumStrings, emptyEnumOrdinals,
							"142", 15));
		    
		    niagaraptinfo.put(new Integer("143"),//ntu
					new LonPointInfo(1, "SNVT_turbidity", "ntu", "ntu", emptyEnumStrings, emptyEnumOrdinals,
							"143", 15));            

		    niagaraptinfo.put(new Integer("144"),//ntu_f
					new LonPointInfo(1, "SNVT_turbidity_f", "ntu", "ntu", emptyEnumStrings, emptyEnumOrdinals,
							"144", 15));

		    niagaraptinfo.put(new Integer("10224"),
					new LonPointInfo(0, "UNVT_byte", "", "", unknown, unknownOrdinal,
							"10224", 15));

		    niagaraptinfo.put(new Integer("5028"),
					new LonPointInfo(0, "SetPointConfig", "", "", 
							new String[] {"Absolute", "Normal"}, new int[] {0,1},
							"5028", 7));

		    niagaraptinfo.put(new Integer("5203"),
					new LonPointInfo(0, "UnitSystem", "", "", 
							new String[] {"SI", "US"}, new int[] {0,1},
							"5203", 7));

		    niagaraptinfo.put(new Integer("5201"),
					new LonPointInfo(0, "DeviceSensorType", "", "", 
							new String[] {"Linear0-10Volts", "SquareRoot0-10Volts", "Linear2-10Volts", "Linear0-2Volts",
							"SquareRoot0-2Volts", "Linear0.4-2Volts", "Linear0-20mA", "SquareRoot0-20mA", "Linear4-20mA",
							"Resistance_EUR_2k", "Resistance_US_1k6", "A99", "NTC_2252_Ohms", "NTC_10_kOhms", "Ni1000_JC",
							"Ni1000_JC_Extended", "Ni1000_Landis", "Ni1000_DIN", "Pt1000", "RadioMetric"},
							new int[] {1, 33, 65, 2, 34, 66, 3, 35, 67, 5, 37, 6, 7, 39, 8, 40, 72, 104, 9, 10},
							"5201", 7));
		    
			niagaraptinfo.put(new Integer("10164"),
					new LonPointInfo(0, "UNVT_timezone", "", "", 
							new String[] {"GMT", "CET_Central_Europe", "EET_Central_Europe", "AST_Atlantic_Standard", "EST_Eastern_Standard", "CST_Central_Standard", "MST_Mountain_Standard", "PAST_Pacific_Standard", "AKST_Alaska_Standard", "AEST_Eastern_Standard", "ACST_Central_Standard", "New_Zeland", "East_Brazil","West_Brazil", "DST_Disabled"}, new int[] {0,1,2,3,4,5,6,7,8,9,10,11,12,13,255},
							"10164", 7));
	}

    /**
     * Sets the controller type to "FX", makes the application group and name empty, and marks that
     * no device has been created yet.
     */
    private final void initDefaults() {
        sControllerType = "FX";
        appGroup="";
        appName="";
        createDevice = false;
    }

	/**
	 * Both maps are created before populateLonStructInfo and populateNiagaraptInfo fill them, so
	 * the struct and type tables are ready before any file is set or parsed.
	 */
	public BJciLonParseApd() {
		super();
		initDefaults();
		libraryIssues = 0;
		verComp = new APDFileVersionComparator();

		lonstructinfo = new HashMap();
		niagaraptinfo = new HashMap();
		
		populateLonStructInfo();
		populateNiagaraptInfo();
	}
}
