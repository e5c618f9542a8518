/*
 * Reads a WT4000 gateway CSV export line by line, groups its BACnet points by the device number in
 * column 6, and creates Niagara control points with BACnet proxy extensions under one BACnet
 * device. Each sub-device whose device type is not the gateway gets its own point folder.
 * startParse drives the run: it picks or creates the device, then calls parseInitialCSVFileFormat,
 * which fills subDevices through getCSVPoints, processObj and processLine and then builds points
 * through addPoints and addProxyPoints. verifyConfigFile has to run first, because it sets the
 * systemtype and systemOfUnits values that the parse reads. After parsing, if the device carries
 * the JCI device mix-in with graphics turned on, each folder gets copied Px views and the gateway
 * graphic gets one button per folder.
 */
package com.rennovio.jciBacnetParser;

import com.rennovio.jciCoreParser.BJciGeneralParseCSV;
import com.rennovio.jciCoreParser.ui.BJciImportDialog;
import com.rennovio.jciCoreParser.util.JciImportPoint;
import com.rennovio.jciCoreParser.util.ParseUtil;
import com.rennovio.jciCoreParser.util.PointOrderComparator;
import com.rennovio.jciCoreParser.util.WT4000CSVAppPoint;
import com.rennovio.jciCoreParser.util.WT4000CSVBacnetPoint;
import com.rennovio.jciCoreParser.util.WT4000CSVFileVersionComparator;
import com.rennovio.jciCoreParser.util.WT4000StatDevice;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.appliance.BJCIOptions;
import com.rennovio.jciSupport.BJciProxyPointMixin;

import java.util.Arrays;
import java.util.HashMap;

import javax.baja.agent.BPxView;
import javax.baja.bacnet.BBacnetDevice;
import javax.baja.bacnet.BBacnetNetwork;
import javax.baja.bacnet.datatypes.BBacnetObjectIdentifier;
import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetPropertyIdentifier;
import javax.baja.bacnet.point.BBacnetBooleanProxyExt;
import javax.baja.bacnet.point.BBacnetEnumProxyExt;
import javax.baja.bacnet.point.BBacnetNumericProxyExt;
import javax.baja.bacnet.point.BBacnetPointDeviceExt;
import javax.baja.bacnet.point.BBacnetPointFolder;
import javax.baja.bacnet.point.BBacnetProxyExt;
import javax.baja.bacnet.point.BBacnetTuningPolicy;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BEnumWritable;
import javax.baja.control.BNumericPoint;
import javax.baja.control.BNumericWritable;
import javax.baja.control.BStringPoint;
import javax.baja.control.ext.BAbstractProxyExt;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDeviceExt;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/*
 * Imports a WT4000 gateway BACnet CSV file.
 */

public class BJciBacnetParseWT4000CSV extends BJciGeneralParseCSV
{

	/**
	 * Niagara type handle, returned by getType so the framework can identify this component class.
	 */
	public static final Type TYPE = Sys.loadType(BJciBacnetParseWT4000CSV.class);

	public Type getType()
	{
		return TYPE;
	}

	/**
	 * Lexicon for this module, used to look up the localized error texts and dialog titles.
	 */
	static Lexicon lex = Lexicon.make(BJciBacnetParseWT4000CSV.class);

	// CSV column indexes
	private static final int BACNET_PT_TYPE = 0;   
	/**
	 * Zero-based column positions within one comma-split CSV row; processLine and getSystemOfUnits
	 * index the token array with them.
	 */
	private static final int DEVICE_TYPE = 1;
	private static final int BACNET_PT_INSTANCE_NUM = 2;
	private static final int DESC = 3;
	private static final int INTERNAL_DEV_TYPE = 4;   //ANOTHER ID that can be useful
	private static final int UNITS_OR_ADDR_DETAILS = 5;
	private static final int DEVICE_NUMBER_IN_GATEWAY = 6;
	private static final int POINT_MODBUS_REG = 7;
	private static final int UTC_REG = 8;
	private static final int SECONDARY_UNITS = 9;

	// byte and bit are they are described as in CSV file.
	private static final int BYTE_INDICATION = 1000;
	/**
	 * Offsets coded into the units column: a value from 1000 to 1099 holds a byte number and a
	 * value of 1100 or more holds a bit number, which processLine recovers with a modulo.
	 */
	private static final int BIT_INDICATION = 1100;

	//Device Types (also in each PT). 
	private static final int MFM = 159;
	/**
	 * Device type codes from column 1; hasOccSensor, getDeviceName and getSystemOfUnits switch on
	 * them.
	 */
	private static final int MFR = 145;
	private static final int MCR = 161;
	private static final int MCM = 160;




	/**
	 * Device type that marks the gateway itself. Points of a sub-device with this type go straight
	 * into the device's points extension instead of a WT4000_ folder.
	 */
	private static final int GATEWAY = 0;


	//NAMES OF devices
	private static final String WT4000_STR = "WT4000";
	private static final String MFM_STR = "MFM";
	private static final String MFR_STR = "MFR";
	private static final String MCM_STR = "MCM";
	private static final String MCR_STR = "MCR";

	//Other items
	private static final String UNDERSCORE = "_";
	
	/**
	 * On/off labels placed on boolean facets, and the spacing in pixels between gateway graphic
	 * buttons in the same column.
	 */
	private static final char COMMA = ',';



	/////////////////The following are used for graphics generation.
	private static final double BUTTON_SPACING = 35.0;
	private static final String ACTIVE_TEXT = "On";
	private static final String INACTIVE_TEXT = "Off";
	private static final String DEFAULT_SYSTEM_TYPE = "Stat Gateway";

	/**
	 * Header text looked for as a substring of the first line. Spacing and commas must match
	 * exactly, or the line is treated as data.
	 */
	private static final String REL_1_COLUMN_HEADERS = "Type String,  Type, ID,  Descriptor, Dev_type, Units,  Modbus Addr, Modbus Register,  UTC register";

	/**
	 * Returned by getControllerType.
	 */
	protected String sControllerType = "WT4000Gateway";

	protected boolean setCOVForDev = false;
	protected boolean setupDefaultTP = false;

	/**
	 * Helper that owns the BACnet device and network for one run; startParse replaces it on every
	 * call.
	 */
	public BacNetController myController;
	/**
	 * Set when startParse had to create the BACnet device because none was supplied.
	 */
	private boolean createDevice = false;

	private BBacnetTuningPolicy btp = null;
	protected BBacnetDevice bacnetdev;
	protected BBacnetNetwork bacnetnet;
	protected Array tuningPolicyNames;// an array of strings;

	private String sCurLine;

	///////////////////////////////GRAPHIC BUILDER OPTION
	private String associateDeviceLayout;
	String [] indent;

	private String subDeviceValueBindingHyperLink = "station:|slot:/Drivers/";
	private String subDeviceAnnotationText = "wsAnnotation";
	private String subDeviceAnnotationValue = "10,10,8";

	String [] initalButtonLayout;
	/**
	 * Button layouts as x, y, width, height strings for the left and right columns. Only index 1,
	 * the y value, is changed as buttons are stacked; the other entries are copied as they are.
	 */
	String [] initalColumn1lButtonLayout = new String[] {"642", "90", "75", "30"};
	String [] initalColumn2lButtonLayout = new String[] {"745", "90", "75", "30"};

	/**
	 * CanvasPane element found by processGraphicElems; updateGatewayGraphic adds the new buttons
	 * to it.
	 */
	private XElem CanvasPaneElem;


	/**
	 * Installs the WT4000-specific file version comparator used by the shared CSV import logic.
	 */
	public BJciBacnetParseWT4000CSV()
	{
		libraryIssues = 0;
		verComp = new WT4000CSVFileVersionComparator();
	}

	/**
	 * Resolves the station from the network stored by setDeviceInfo, so it only works after that
	 * call.
	 */
	public BObject getStation()
	{
		BObject aBObject = getStation(bacnetnet);
		return aBObject;
	}

	/**
	 * Casts without checking, so the device passed in must be a BBacnetDevice.
	 */
	public void setLocalDevice(BDevice device)
	{
		setBacNetDevice((BBacnetDevice) device);
	}

	public void setBacNetDevice(BBacnetDevice bacnetdevice)
	{
		bacnetdev = bacnetdevice;
	}

	/**
	 * Returns null until a device is set or startParse creates one.
	 */
	public BBacnetDevice getBacNetDevice()
	{
		if (bacnetdev != null)
			return bacnetdev ;
		else return null;
	}

	/**
	 * Stores the network both here and as localNetwork for the shared parser code. The device name
	 * becomes the name used when startParse creates a device.
	 */
	public void setDeviceInfo(BBacnetNetwork bacnetnet, String devicename,	Integer deviceAddr)
	{
		this.bacnetnet = bacnetnet;
		this.devname = devicename;
		localNetwork = bacnetnet;

	}



	public void addLinks()
	{
	}
	
	/**
	 * Returns the fixed controller type string.
	 */
	public String getControllerType()
	{
		return sControllerType;
	}


	/**
	 * Runs a full import and returns what parseInitialCSVFileFormat returned: 0 on success, -1
	 * when no line was read, -2 for a bad library file. The point and sub-device collections are
	 * set up here and released at the end, so they are only valid during this call.
	 */
	public int startParse()
	{		
		
		int parseSuccess = 0;
		// A fresh controller for every run. It either wraps the device given through
		// setLocalDevice or setBacNetDevice, or creates a new device from devname and the network.
		myController = new BacNetController();
		myController.setBacNetDeviceName(devname);

		myController.setBacNetNetwork(bacnetnet);

		if (bacnetdev == null)
		{
			BBacnetDevice aBacnetDev = myController.createBacNetDevice();
			createDevice = true;
			bacnetdev = aBacnetDev;
			myController.setBacNetDevice(aBacnetDev);
		}
		else
		{
			myController.setBacNetDevice(bacnetdev);
		}

		pointsToAdd = new Array(WT4000CSVBacnetPoint.class);
		subDevices = new HashMap();


		tuningPolicyNames = new Array(String.class);

		// Parsing and point creation happen here, so the point folders exist before the graphics
		// step below looks for them.
		parseSuccess = parseInitialCSVFileFormat();
		
		// The library file parser is closed whether or not parsing succeeded.
		if (xparSysLibFile != null)
		{
			xparSysLibFile.close();
		}

		// The graphics step only runs when at least one sub-device was read and the device has the
		// JCI device mix-in. Its flags decide whether Workbench graphics, Hx graphics, both or
		// neither are made.
		if (subDevices.size() > 0)
		{
			BJciDeviceMixIn deviceMixIn = (BJciDeviceMixIn)bacnetdev.getMixIn(BJciDeviceMixIn.TYPE);
			if (deviceMixIn == null)     
			{ 
				// object isn't mixed in yet
			} 
			else
			{   	
				boolean createNewGraphics = deviceMixIn.getCreateNewGraphicFile();
				boolean createHxGraphics = deviceMixIn.getCreateHxGraphicFile();

				if (createNewGraphics || createHxGraphics)
				{
					String subDeviceNewGraphic = deviceMixIn.getWBSubDeviceGraphicFileName();
					String subDeviceHxGraphic = deviceMixIn.getHXSubDeviceGraphicFileName();
					String deviceNewGraphic = deviceMixIn.getWBGraphicFileName();

					String pxgatewayGraphic = "Graphic.px";
					String pxHxgatewayGraphic = "Hx.px";

					// Finds the first device extension that is a point device extension. The
					// WT4000_ folders that addPoints added sit under it.
					BDeviceExt[] devExts = bacnetdev.getDeviceExts();

					BPointDeviceExt pointDeviceExt = null; 
					for (int j=0; j<devExts.length; j++)
					{
						BDeviceExt ext = (BDeviceExt)devExts[j];
						if (ext instanceof BPointDeviceExt)
						{
							pointDeviceExt = (BPointDeviceExt)ext;
							break;
						}
					} 

					if (pointDeviceExt != null)    //found it
					{
						//each point folder gets its own sub device graphic

						BPointDeviceExt devExt = (BPointDeviceExt)pointDeviceExt;
						Object[] subpoints = (Object[])devExt.getChildren(BPointFolder.class);
						Array subPXgraphics = new Array(BPointFolder.class);

						// The existing gateway Px view, if any; it is only printed here.
						BPxView gatewayPxView = (BPxView)bacnetdev.get("Graphic");	
						System.out.println("graphic view for bacnet dev is " + gatewayPxView );
						BOrd pxFileUrl = (gatewayPxView != null) ? gatewayPxView.getPxFile() : null;

						System.out.println("ord for px file is " + pxFileUrl );	

						// Handles each point folder, that is, one per non-gateway sub-device. The
						// view name is the device name joined to the folder name, for example
						// device Gw1 and folder WT4000_5 give Gw1WT4000_5.
						for (int i=0; i<subpoints.length; i++)
						{
							BPointFolder subpoint = (BPointFolder)subpoints[i];
							String subName = bacnetdev.getName() + subpoint.getName();

							if (createNewGraphics)
							{
								// Copies the sub-device graphic template and the gateway template
								// under the NEW prefix. An empty returned path means no copy was
								// made, and then no view is attached for this folder.
								String newPxPath = deviceMixIn.copySystemPxFile(subDeviceNewGraphic, subName, "G", bacnetdev.getNavOrd(), bacnetdev, null, pxgatewayGraphic);
								String newJciHxHtmlPath = deviceMixIn.copySystemPxFile(deviceNewGraphic, "NEW"+bacnetdev.getName(), "G", bacnetdev.getNavOrd(), bacnetdev, null, pxgatewayGraphic);

								if (newPxPath.length() > 0)
								{
									BPxView pxView = deviceMixIn.makeView("image.png", newPxPath);
									// A Graphic view is added only when the folder has none yet.
									// Only folders that were given a new view go into
									// subPXgraphics, so buttons are made only for them.
									if (subpoint.get("Graphic") == null)
									{
										subpoint.add("Graphic", pxView);
										subPXgraphics.add(subpoint);
									}

									// Every folder also gets a Totalization list view that points
									// at a shared Px file.
									BPxView listView = deviceMixIn.makeView("listView.png", "file:^Graphics/TotPoints.px");
									if (subpoint.get("Totalization") == null)
										subpoint.add("Totalization", listView);										

									deviceMixIn.cleanUnusedPointsFromGraphic(subpoint, subName, false, "G");

								}

								//update that list with links to each of the subPXgraphics						
								if (subPXgraphics.size() > 0)
								{
									// Runs inside the folder loop, so the gateway graphic is
									// rewritten after every folder that adds a view, using all the
									// folders collected so far.
									System.out.println("going to process graphic");
									updateGatewayGraphic(pxgatewayGraphic, subPXgraphics);
					
									BPxView pxgatview = (BPxView)bacnetdev.get("Graphic");
			
									// Adds a Graphic view that points at the NEW gateway file, or,
									// if the device already has one, points that view at the new
									// file.
									if (pxgatview == null)
									{	
										BPxView pxgateView = deviceMixIn.makeView("image.png", newJciHxHtmlPath);
										bacnetdev.add("Graphic",pxgateView);
									}
									else  // add this to the properties of the existing Px view
									{
										BOrd pxurl = BOrd.make(newJciHxHtmlPath);
										pxgatview.setPxFile(pxurl);
									}
								}
							}

							if (createHxGraphics)
							{
								// Hx graphics follow the same copy step with the H marker and the
								// Hx gateway template. Unused points are cleaned only when the
								// HxGraphic view is newly added.
								String newHxHtmlPath = deviceMixIn.copySystemPxFile(subDeviceHxGraphic, subName, "H", bacnetdev.getNavOrd(), bacnetdev, null, pxHxgatewayGraphic);

								if (newHxHtmlPath.length() > 0)
								{
									BPxView pxHxView = deviceMixIn.makeView("image.png", newHxHtmlPath);

									if (subpoint.get("HxGraphic") == null)
									{
										subpoint.add("HxGraphic", pxHxView);
										deviceMixIn.cleanUnusedPointsFromGraphic(subpoint, subName, false, "H");
									}
								}
							}

						}
					}

				}				
				
				// Called whenever the mix-in is present, even when neither graphics flag is set.
				deviceMixIn.loadSlots();
			}


		}

		// Releases the library tree and the per-run collections. importPointrows is set to null
		// here as well.
		syslibRoot = null;

		pointsToAdd.clear();
		pointsToAdd = null;
		subDevices.clear();
		subDevices = null;		
		
		importPointrows.clear();
		importPointrows = null;
		
		

		return parseSuccess;

	}


	/////////////////////////////////////     GRAPHICS STUFF 
	private final void updateGatewayGraphic(String pxgatewayGraphic,	Array subPXgraphics)
	{
		//make file paths first
		FilePath fpRoot = new FilePath( "^");
		// Paths are relative to the station file root. For device Gw1 and template Graphic.px they
		// give Graphics/NEWGw1Graphic.px, which is read and rewritten, and Graphics/Gw1Graphic.px,
		// which is deleted.
		FilePath fp = new FilePath(fpRoot.getBody() + "Graphics/NEW"  + bacnetdev.getName() + pxgatewayGraphic);  
		FilePath fpOrig = new FilePath(fpRoot.getBody() + "Graphics/" + bacnetdev.getName()  + pxgatewayGraphic);  

		//gets the station file space
		BOrd spaceOrd = BOrd.make("file:");
		BFileSpace fileSys = (BFileSpace)spaceOrd.get(bacnetdev);
		XWriter out = null;

		try
		{
			BIFile updatedFile = fileSys.makeFile(fp);
			System.out.println("updated file is "+ updatedFile);  
			BIFile origFile = fileSys.makeFile(fpOrig);
			System.out.println("origFile is "+ origFile);  

			XParser parser = null;

			XElem xRoot=null;

			parser = XParser.make(updatedFile.getInputStream());

			xRoot = parser.parse();

			//add the bacnet module to the imports
			XElem xeImport = xRoot.elem("import");
			// Adds the bacnet module to the import list, but only if the file already has an
			// import element.
			if (xeImport != null)
			{
				XElem xeModule = new XElem("module");
				xeModule.addAttr("name", "bacnet");
				xeImport.addContent(xeModule);
			}




			// Walks the whole tree. CanvasPaneElem must be set by this walk before buttons can be
			// added below.
			processGraphicElems(xRoot, subPXgraphics,0);


			// Starting y values come from the layout arrays. The first button in each column lands
			// exactly on them because each counter starts one spacing lower.
			double firstLeftYValue =  Double.valueOf(initalColumn1lButtonLayout[1]);
			double firstRightYValue =  Double.valueOf(initalColumn2lButtonLayout[1]);

			System.out.println("first y value is " + firstLeftYValue);
			System.out.println("subPXgraphics size is " + subPXgraphics.size());
			double lastLeftYValue = firstLeftYValue- BUTTON_SPACING; 
			double lastRightYValue = firstRightYValue-BUTTON_SPACING; 
			BPointFolder folder = null;
			    
			
			
			for (int i=0; i<subPXgraphics.size(); i++)
			{			
				String newLayOut ="";
				folder = (BPointFolder)subPXgraphics.get(i);

				
				// Even indexes go to the left column and odd ones to the right. With start y 90
				// and spacing 35, buttons 0 and 1 sit at y 90.0, and buttons 2 and 3 at 125.0, for
				// example 642,125.0,75,30.
				if (i %  2 == 0)  //left side
				{
					lastLeftYValue += BUTTON_SPACING; 
					newLayOut = initalColumn1lButtonLayout[0] + "," + lastLeftYValue + "," + initalColumn1lButtonLayout[2]+ "," + initalColumn1lButtonLayout[3];

				}
				else
				{
					lastRightYValue += BUTTON_SPACING;
					newLayOut = initalColumn2lButtonLayout[0] + "," + lastRightYValue + "," + initalColumn2lButtonLayout[2]+ "," + initalColumn2lButtonLayout[3];

				}

				XElem newButtonXElem = makeImageButton(folder.getName(),newLayOut);

				System.out.println("before add content button num CanvasPane elems is " + CanvasPaneElem.elems().length);
				CanvasPaneElem.addContent(newButtonXElem);
				System.out.println("after add content button num CanvasPane elems is " + CanvasPaneElem.elems().length);
			}



			// Writes the whole edited tree back over the NEW file, XML prolog first.
			out = new XWriter(updatedFile.getOutputStream());
			out.prolog();
			xRoot.write(out);
			out.close();
			parser.close();

			//remove the original file
			System.out.println("trying to delete "+ fpOrig.getBody());	
			// The earlier file is deleted only after the write succeeded. Any exception skips
			// this, is printed, and is not passed up.
			origFile.delete();
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the writer again in case an exception happened before the normal close.
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}


	/**
	 * Depth-first walk that handles children before the element itself. A CanvasPane visited later
	 * replaces one recorded earlier, so with nested panes the outer one ends up in CanvasPaneElem.
	 */
	private final void processGraphicElems(XElem xeRoot, Array subPXgraphics, int level)
	{

		System.out.println("at level " + level + " elem is " + xeRoot.toString());
		System.out.println("elem has " + xeRoot.elems().length + " elems");

		int totalElems = xeRoot.elems().length;

		if (totalElems > 0)
		{
			for (int i=0; i<totalElems; i++)
			{					
				XElem elem = (XElem)xeRoot.elem(i);


				// get the child elems
				processGraphicElems(elem,subPXgraphics,level+1);
			}       
		}

		if (xeRoot.name().equalsIgnoreCase("CanvasPane"))
		{
			CanvasPaneElem = xeRoot;
			totalElems = xeRoot.elems().length;

			if (totalElems > 0)
			{

				for (int i=0; i<totalElems; i++)
				{
					XElem elem = (XElem)xeRoot.elem(i);

					// Records the layout of every LocalizableLabel directly under the pane; the
					// last one wins.
					if (elem.name().equalsIgnoreCase("LocalizableLabel"))
					{
						String labelText = elem.get("textFormat");
						associateDeviceLayout = elem.get("layout");

						System.out.println("found localizablelabel with text " + labelText + " and layout " + associateDeviceLayout);
					}
				}
			}

		}

	}

	/**
	 * Builds an ImageButton with the folder name as its text and a hyperlink to that folder's
	 * Graphic view, for example
	 * station:|slot:/Drivers/BacnetNetwork/Gw1/points/WT4000_5|view:Graphic. The network name is
	 * fixed, so the link only resolves when the network has that name.
	 */
	private final XElem makeImageButton (String buttonName,	String newLayOut)
	{
		String aBacNetNetworkName = "BacnetNetwork";
		String bacnetDeviceName = bacnetdev.getName();

		XElem xeimgButton = new XElem("ImageButton");		

		xeimgButton.addAttr("layout", newLayOut);
		xeimgButton.addAttr("text", buttonName);

		XElem xeValueBinding = new XElem("ValueBinding");
		String hyperLink = subDeviceValueBindingHyperLink + aBacNetNetworkName + '/' + bacnetDeviceName + "/points/" + buttonName + "|view:Graphic";
		xeValueBinding.addAttr("hyperlink", hyperLink);

		XElem xeAnnotation = new XElem("WsAnnotation");
		xeAnnotation.addAttr("name", subDeviceAnnotationText);
		xeAnnotation.addAttr("value", subDeviceAnnotationValue);
		xeimgButton.addContent(xeValueBinding);

		xeimgButton.addContent(xeAnnotation);
		
		System.out.println("adding button " + xeimgButton.toString());
		return xeimgButton;		

	}

	/**
	 * Writes nothing for an empty string. Otherwise every single quote becomes a double quote and
	 * a newline is appended.
	 */
	private final void writeToXmlFile(XWriter out, String str)                             // CHANGE ALL THE SINGLE TO DOUBLE QUOTES - FOR XML
	{
		if (!str.equals(""))
		{
			str = TextUtil.replace(str, "'", "\"");
			out.write(str+'\n');
		}

	}

	/**
	 * Returns the characters after the first '<' up to a space or '>'. For <CanvasPane layout='x'>
	 * it returns CanvasPane; a line with neither a space nor '>' after the tag name runs off the
	 * end and throws.
	 */
	private final String getTag(String line)
	{
		String tag = "";
		int i=0;
		i = line.indexOf("<") + 1;

		while ((line.charAt(i) != ' ') && (line.charAt(i) != '>'))
		{tag += line.charAt(i++);}

		return tag;
	}

	/**
	 * Builds the closing tag for the line's opening tag, for example </CanvasPane>.
	 */
	private final String getFooter(String line)
	{
		String tag = "";
		tag = "</" + getTag(line) + '>';
		return tag;
	}

	public int parseInitialCSVFileFormat()    //RETURNS 0 IF ALL OK
	{

		int parseSuccessful = 0;

		// A library file that fails verification counts only when a library path was set; with an
		// empty path the parse goes ahead without it.
		if (!verifySysLibFile() && (sysLibFilePath.length() != 0))
		{
			logError(lex.getText("parseCSV.badLibraryFile"));
			parseSuccessful = -2;  //bad library file
		}
		else
		{
				// Uses systemtype as set by verifyConfigFile, so the group is the default system
				// type after a valid check.
				setAppGroupFromCSV();

				if (getCSVPoints())
				{
					// Points are created only when at least one data line was read, and the
					// controller is told when creation is done.
					UnitsOfMeasure = determineUnitsOfMeasure();
					//Go ahead and add the points(objects) 
					addPoints();

					myController.parseComplete();
				}
				else
				{
					parseSuccessful=-1;
				}
		}

		return parseSuccessful;
	}



	/**
	 * Reads every remaining line from lineReader and returns true once at least one line has been
	 * handed to processObj. A number that will not parse makes processLine throw. That exception
	 * is logged here, reading stops at that line, and the lines before it stay collected.
	 */
	protected boolean getCSVPoints()
	{
		boolean status = false;
		int counter = 0;
		// reads the Points and add them to the point array.
		try
		{
			// read the sCurLine , and extract the points...
			boolean done = false;
			sCurLine = lineReader.readLine();

			// Only the first line is checked for the header, so a header line later in the file
			// would be read as data.
			if (isHeader(sCurLine,1))
			{
				sCurLine = lineReader.readLine();
			}

			while (!done)
			{
				if (sCurLine == null)
				{
					break;
				}

				processObj( sCurLine);

				counter++;
				sCurLine = lineReader.readLine();
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
			logError(lex.getText("parseCSV.ErrorReading") + ' ' + lex.getText("parse.FromMethod") + ": startparse");
		}

		if (counter > 0)
			status = true;

		return status;
	}


	private final boolean isHeader(String rdLine, int numPaths)
	{
		boolean rv = false;

		if (numPaths == 1)
		{

			if (rdLine.indexOf(REL_1_COLUMN_HEADERS) >= 0)
			{
				rv = true;
			}
		}
		return rv;
	}

	/**
	 * Files the parsed point under the sub-device with the same device number. processLine has
	 * already registered that device, so the point normally joins device.pointList, not
	 * pointsToAdd.
	 */
	protected boolean processObj( String obj)
	{
		boolean status = false;
		WT4000CSVBacnetPoint aPoint = processLine(obj);  // basic info is the obj  
		if (aPoint == null)
		{
		}
		else
		{
			
			Integer modbusAddr2bu = new Integer(aPoint.getDeviceNum()); 
			
		
			WT4000StatDevice device = (WT4000StatDevice) subDevices.get(modbusAddr2bu);
			if (device == null)
			{
				pointsToAdd.add(aPoint);
			}
			else
			{
				device.pointList.add(aPoint);
			}
			status = true;
		}
		return status;
	}

	/**
	 * Splits one CSV row and builds a point from it. As a side effect, it registers a
	 * WT4000StatDevice for the row's device number the first time that number appears. Columns 1,
	 * 2, 5, 6 and 7 must be integers, and the row needs at least eight fields or the index access
	 * throws.
	 */
	protected WT4000CSVBacnetPoint processLine(String cmd)
	{
		// cmd is the string containing all the point info.

		String[] items = null;
		boolean secUnitsFound = false;
		int bitNum = -1;
		int byteNum = -1;
		int deviceNumber = -1;
		int bacnetUnits = -1;		
		int deviceType = -1;
		String descriptor = null;
		
		// separate the items ...
		items = ParseUtil.tocanizeString(cmd, "," , false);
		 
		// the secondary units column is optional
		
		if (items.length < 10)
		{
			
		}
		else
		{
			// Column 9 is optional. When it has a value it becomes the BACnet units, and column 5
			// is then read as a byte or bit location instead of units.
			if ((items[9] == null) || (items[9].length() <= 0)) 
			{}
			else
			{
				secUnitsFound = true;
				bacnetUnits = Integer.parseInt(items[9]);
			}
		}


		descriptor = items[DESC];	
		String description = items[DESC];

		deviceType = Integer.parseInt(items[DEVICE_TYPE]);

		int modbusRegister = Integer.parseInt(items[POINT_MODBUS_REG]);

		String classid = items[BACNET_PT_TYPE];

		String objectid = items[BACNET_PT_INSTANCE_NUM];

		int units = Integer.parseInt(items[UNITS_OR_ADDR_DETAILS]);

		// When the descriptor names neither Bit nor Byte, the range of the value decides. For
		// example, 1003 gives byte 3, 1105 gives bit 5, and 57 gives neither.
		if (secUnitsFound)
		{
			// the units column then holds the byte or bit number
			if (descriptor.indexOf("Bit") > 0)  
			{
				bitNum = units%BIT_INDICATION;
			}
			else if (descriptor.indexOf("Byte") > 0)
			{		
				byteNum = units%BYTE_INDICATION;
			}
			else if ((units >= BYTE_INDICATION) && (units < BIT_INDICATION))
			{		
				byteNum = units%BYTE_INDICATION;
			}
			else if (units >= BIT_INDICATION)
			{
				bitNum = units%BIT_INDICATION;
			}

		}	


		//device number of the point inside the gateway
		String addrStr = items[DEVICE_NUMBER_IN_GATEWAY];
		

		deviceNumber = Integer.parseInt(addrStr);



		WT4000CSVBacnetPoint point = new WT4000CSVBacnetPoint(descriptor);
		point.setClassid(classid);
		point.description = description;
		point.setModbusRegister(modbusRegister);

		point.setBitNum(bitNum);
		point.setByteNum(byteNum);
		point.setDeviceNum(deviceNumber);

		point.setDeviceType(deviceType);

		point.setObjectid(objectid);
		// Without secondary units, column 5 is used as the BACnet engineering units code.
		if (bacnetUnits > -1)
		{
			point.setBacnetUnits(bacnetUnits);
		}
		else
		{
			point.setBacnetUnits(units);
		}
		// Sub-devices are keyed by device number. The first row for a number fixes that device's
		// type; later rows with a different type do not change it.
		Integer modbusAddr2 = new Integer(deviceNumber);
		WT4000StatDevice adev = (WT4000StatDevice) subDevices.get(modbusAddr2);
		if (adev == null)
		{
			adev = new WT4000StatDevice();
			adev.setDeviceType(deviceType);
			adev.setModbusAddress(deviceNumber);  

			subDevices.put(modbusAddr2,adev);
		}

		return point;
	}

	/**
	 * Maps the CSV class text to a BACnet object type number: ai gives 0, av gives 2 and bi gives
	 * 3. Any other text, including a different case, gives -1.
	 */
	protected int convertClassId(String classid)
	{
		int rv = -1;
		if (classid.equals("ai"))
		{
			rv = 0;  // analog input
		}
		else if (classid.equals("av"))
		{
			rv = 2;  // analog value
		}
		else if (classid.equals("bi"))
		{
			rv = 3;  // binary input
		}

		return rv;
	}

	/**
	 * Returns the simple type name shown in the review dialog. Because convertClassId only returns
	 * 0, 2, 3 or -1, the results here are NumericPoint, NumericWritable, BooleanPoint, or
	 * BooleanPoint for unknown classes. For av, the read-only flag decides between the writable
	 * and the plain point.
	 */
	protected String determineNiagaraTypeAsString(WT4000CSVBacnetPoint point)
	{
		//need to determine if it would be a writible or regular point
		String objstr = null;

		boolean readOnly = false;   //default

		int objectType = convertClassId(point.getClassid());
		readOnly = point.isReadonly();

		switch (objectType)
		{
		case 3: // binary input
			objstr = "BooleanPoint";
			break;
		case 5:  // binary value
			if (!readOnly)
			{
				objstr = "BooleanWritable";

			}
			else
			{
				objstr = "BooleanPoint";
			}
			break;
		case 4:  // binary output
			objstr = "BooleanWritable";
			break;
		case 0: // analog input		
			objstr = "NumericPoint";

			break;
		case 1: // analog output
			objstr = "NumericWritable";
			break;
		case 2: // analog value 
			if (!readOnly)
			{
				objstr = "NumericWritable";
			}
			else
			{
				objstr = "NumericPoint";
			}
			break;
		case 14: // multi-state output
			objstr = "EnumWritable";
			break;
		case 13: // multi-state input
			objstr = "EnumPoint";
			break;
		case 19: // multi-state value
			if (!readOnly)
			{
				objstr = "EnumWritable";
			}
			else
			{
				objstr = "EnumPoint";
			}
			break;
		default:
		{

			objstr = "BooleanPoint";
		}
		}
		return objstr;
	}
	/**
	 * Builds the control point that matches determineNiagaraTypeAsString for the same point. An
	 * unknown class gives a BStringPoint here, but addProxyPoints returns before using it.
	 */
	protected BControlPoint determineNiagaraType(WT4000CSVBacnetPoint point)
	{
		//need to determine if it would be a writible or regular point
		BControlPoint niagpt = null;

		boolean readOnly = false;   //default

		int objectType = convertClassId(point.getClassid());
		readOnly = point.isReadonly();

		switch (objectType)
		{
		case 3: // binary input
			niagpt = new BBooleanPoint();
			break;
		case 5:  // binary value
			if (!readOnly)
			{
				niagpt = new BBooleanWritable();
			}
			else
			{
				niagpt = new BBooleanPoint();
			}
			break;
		case 4:  // binary output
			niagpt = new BBooleanWritable();
			break;
		case 0: // analog input		
			niagpt = new BNumericPoint();

			break;
		case 1: // analog output
			niagpt = new BNumericWritable();
			break;
		case 2: // analog value 
			if (!readOnly)
			{
				niagpt = new BNumericWritable();
			}
			else
			{
				niagpt = new BNumericPoint();
			}
			break;
		case 14: // multi-state output
			niagpt = new BEnumWritable();
			break;
		case 13: // multi-state input
			niagpt = new BEnumPoint();
			break;
		case 19: // multi-state value
			if (!readOnly)
			{
				niagpt = new BEnumWritable();
			}
			else
			{
				niagpt = new BEnumPoint();
			}
			break;
		default:
		{

			niagpt = new BStringPoint();
		}
		}
		return niagpt;
	}

	/**
	 * Returns true only for the MFM and MCM type codes. The argument must be a decimal integer
	 * string or parseInt throws.
	 */
	protected boolean hasOccSensor(String devTypeAsString)
	{
		boolean rv = false;

		int devTypeInt = Integer.parseInt(devTypeAsString);

		switch (devTypeInt)
		{   		
		case MFM:    // has occupancy
			rv = true;
			break;
		case MFR:
			rv = false;
			break;
		case MCR:
			rv = false;
			break;
		case MCM:  //has occupancy
			rv = true;
			break;	
		default:
			break;
		}

		return rv;
	}

	/**
	 * Maps a device type code to its short name; any other code falls back to MFM.
	 */
	protected String getDeviceName(int devTypeInt)
	{
		String rv = null;

		switch (devTypeInt)
		{   		
		case MFM:    
			rv = MFM_STR;
			break;
		case MFR:
			rv = MFR_STR;
			break;
		case MCR:
			rv = MCR_STR;
			break;
		case MCM:  			
			rv = MCM_STR;
			break;	
		}

		if (rv == null)
			rv = MFM_STR;
		return rv;
	}




	/**
	 * Creates proxy points for every sub-device and then for any points left in pointsToAdd. When
	 * a library file is used, its Objects element is passed along to check each point.
	 */
	public void addPoints()
	{
		boolean validAdd = true;
		XElem objectElem = null;
		if (useSysLibFile)
		{	
			XElem[] elems = syslibRoot.elems();
			for (int j=0;j<elems.length; j++)
			{
				String elemName = elems[j].name();
				if (elemName.equals("Objects"))
				{

					objectElem = elems[j];						
					break;
				}
			}
		}


		// Walks sub-devices in HashMap order, so the order in which folders are created does not
		// follow the file order.
		Object[] objKeys = (Object[]) subDevices.values().toArray();

		for (int i=0; i< objKeys.length; i++)
		{


			WT4000StatDevice aSubDevice = (WT4000StatDevice) objKeys[i];

			BBacnetPointFolder subdevFolder = determineSubDevice(aSubDevice);

			if (subdevFolder != null)
			{
				BBacnetPointDeviceExt points = myController.getBacNetDevice().getPoints();
				String deviceFolderName ="WT4000_" +  aSubDevice.getModbusAddress();
				// Reuses a folder that already has this name, for example WT4000_5 for device
				// number 5, so a second import adds into the existing folder and the freshly built
				// one is discarded.
				if (points.get(deviceFolderName) == null)
				{
					points.add(deviceFolderName, subdevFolder);
				}
				subdevFolder = (BBacnetPointFolder) points.get(deviceFolderName);

				addPointsForDev((WT4000StatDevice) objKeys[i], objectElem, subdevFolder);
			}
			else
			{
				addPointsForDev((WT4000StatDevice) objKeys[i], objectElem, null);
			}


		}

		// Points in pointsToAdd are checked, sorted with PointOrderComparator and added to the
		// device's points extension with no folder and no sub-device.
		int size = pointsToAdd.size();
		WT4000CSVAppPoint[] objAry = new WT4000CSVAppPoint [size];
		PointOrderComparator comp = new PointOrderComparator();
		for (int i=0 ; i<size ; i++)  //check objects & system lib file first
		{
			WT4000CSVAppPoint obj = (WT4000CSVAppPoint) pointsToAdd.get(i);
			if (useSysLibFile)
			{
				validAdd = checkPointWithLibraryRetry(obj, objectElem);
				obj.setValidAdd(validAdd);
			}
			else
			{
				obj.setValidAdd(validAdd);
			}

			objAry[i] = obj;
		}		
		java.util.Arrays.sort(objAry, comp);

		for (int i=0; i < size; i++)
		{
			WT4000CSVBacnetPoint obj = (WT4000CSVBacnetPoint) objAry[i];
			if (obj.getValidAdd())
			{
				addProxyPoints(obj, null, null);
			}
		}



	}

	/**
	 * Validates, sorts and optionally reviews one sub-device's points, then adds the valid ones to
	 * its folder. A null folder means the gateway device itself.
	 */
	private final void addPointsForDev(WT4000StatDevice aSubDevice, XElem objectElem, BBacnetPointFolder subdevFolder)
	{

		boolean validAdd = true;

		Array objects = aSubDevice.getPointList();
		int size = objects.size();

		WT4000CSVAppPoint[] objAry = new WT4000CSVAppPoint [size];
		PointOrderComparator comp = new PointOrderComparator();
		for (int i=0 ; i<size ; i++)  //check objects & system lib file first
		{
			WT4000CSVAppPoint obj = (WT4000CSVAppPoint) objects.get(i);
			// Without a library file every point is marked valid; with one, the library check
			// decides.
			if (useSysLibFile)
			{
				validAdd = checkPointWithLibraryRetry(obj, objectElem);
				obj.setValidAdd(validAdd);
			}
			else
			{
				obj.setValidAdd(validAdd);
			}

			objAry[i] = obj;
		}		
		java.util.Arrays.sort(objAry, comp);


		// The review dialog opens only when a UI shell exists and the JCI option for reviewing
		// points on import is on, so imports without a shell add points without review.
		if (shell != null)  //only review the points when a UI shell is available
		{ 
			if (BJCIOptions.make().getReviewPointsOnImport())
			{
				
				
				System.out.println("review points is true");
				importPointrows.clear();
				constructImportPointRows(objAry);
				String devName = "";

				if (subdevFolder == null)
				{
					devName += lex.getText("JciImportManager.gatewayDevice"); 
				}
				else
				{
					devName += subdevFolder.getDisplayName(null);
				}

				System.out.println("number of import points is " + importPointrows.size());
				String dialogTitle =  lex.getText("JciImportManager.reveiwPoints") + ' ' + devName;
				BJciImportDialog importDialog = new BJciImportDialog(shell, dialogTitle, true);
				importDialog.setParser(this);

				System.out.println("before do dialog testing is " + testing);
				importDialog.setBoundsCenteredOnScreen();
				importDialog.open();

				System.out.println("after do dialog testing is " + testing + " and dialog result is " + importDialog.dialogResult);

				// Only an OK result applies the user's edits. Any other result keeps the points as
				// they were validated.
				if (importDialog.dialogResult == 1) // ok
				{
					System.out.println("dialog result is ok");
					updatedPoints = importDialog.getUpdatedPoints();
					System.out.println("length of updated points is " + updatedPoints.size() + " first point is " + ((JciImportPoint)(updatedPoints.get(0))).toString());

					// Changes the point objects inside objAry in place, so the loop below sees the
					// edits even though the returned array is ignored.
					updatePointArray(objAry);
				}

			}
			else
			{			
				System.out.println("review points false");
			}
		}

		for (int i=0; i < size; i++)
		{
			WT4000CSVBacnetPoint obj = (WT4000CSVBacnetPoint) objAry[i];
			if (obj.getValidAdd())
			{
				addProxyPoints(obj, subdevFolder, aSubDevice);
			}
		}

	}

	/**
	 * Copies review dialog edits onto the original point object and returns that same object. The
	 * import flag from the dialog replaces the point's valid-add state, so a point unticked there
	 * is skipped.
	 */
	private final WT4000CSVBacnetPoint modifyPointInPointsToAdd(JciImportPoint updatedPoint, WT4000CSVBacnetPoint origPoint)
	{

		WT4000CSVBacnetPoint pointInPointsToAdd = origPoint;
		String name = updatedPoint.name;
		String type = updatedPoint.niagaraPointType;
		boolean importPoint = updatedPoint.importEnabled;
		boolean isReadOnly = updatedPoint.readOnly;


		if (!name.equals(origPoint.currentname))
		{
			pointInPointsToAdd.currentname = name;
		}

		String origType = determineNiagaraTypeAsString(origPoint);
		// Records a new type when either the type part or the read/write part differs from what
		// was shown in the dialog; addProxyPoints then builds the point from updatedPointType.
		if (!onlyTypePart(origType).equalsIgnoreCase(type) || onlyRWPart(origType) != isReadOnly)
		{
			pointInPointsToAdd.updatedPointType = type;
		}

		boolean readOnlyOrig = origPoint.isReadonly();
		if (readOnlyOrig == updatedPoint.readOnly)
		{
			//no change
			pointInPointsToAdd.updatedReadOnly = false;
		}
		else
		{
			pointInPointsToAdd.updatedReadOnly = true;

			//update the point to keep track of the change
			pointInPointsToAdd.setReadonly(isReadOnly);  
		}
		pointInPointsToAdd.updatedReadOnly = isReadOnly;

		pointInPointsToAdd.validAdd = importPoint;

		return pointInPointsToAdd;
	}

	/**
	 * Rebuilds the dialog rows from the current points and compares them with updatedPoints by
	 * index. Both lists must therefore have the same order and length as objAry. Only rows that
	 * differ are applied.
	 */
	private final Object[] updatePointArray(Object[] objAry)
	{
		importPointrows.clear();
		Object[] rv = objAry;
		System.out.println("importPointrows length is " + importPointrows.size() );
		constructImportPointRows(rv);
		JciImportPoint importPt = null;
		JciImportPoint updatedPt  =null;

		WT4000CSVBacnetPoint pointInPointsToAdd = null;


		for (int i=0; i < importPointrows.size(); i++)
		{
			importPt = (JciImportPoint)importPointrows.get(i) ;
			updatedPt = (JciImportPoint)updatedPoints.get(i);

			if (!importPt.equals(updatedPt)) // NOT THE SAME = change
			{
				System.out.println("comparing initial pt " + importPt.toString() + " to updated point " + updatedPt.toString());
				pointInPointsToAdd = (WT4000CSVBacnetPoint)rv[i];
				System.out.println("orig point is " + pointInPointsToAdd.toString() );
				rv[i] = modifyPointInPointsToAdd(updatedPt, pointInPointsToAdd);
				System.out.println("updated point is " + ((WT4000CSVBacnetPoint)rv[i]).toString());

			}
		}

		return rv;		
	}




	/**
	 * Fills importPointrows with one row per point: current name, type part, read/write part and
	 * whether it will be imported.
	 */
	private final void constructImportPointRows(Object[] objAry)
	{

		for (int i=0; i < objAry.length; i++)
		{
			WT4000CSVBacnetPoint onePt = (WT4000CSVBacnetPoint)objAry[i];
			boolean bTrue = onePt.getValidAdd();

			String typeStr = determineNiagaraTypeAsString(onePt);

			JciImportPoint aPt =new JciImportPoint(onePt.currentname, onlyTypePart(typeStr), onlyRWPart(typeStr), bTrue);
			importPointrows.add(aPt);
		}
		testing = "did rows";

	}






	/**
	 * Builds one control point with a BACnet proxy extension and adds it to the sub-device's inner
	 * Points folder, or to the device's points extension when curDev is null. Points with no
	 * object id or an unknown class are not added.
	 */
	public void addProxyPoints(WT4000CSVBacnetPoint obj, BBacnetPointFolder curDev, WT4000StatDevice aSubDevice)
	{
		BBacnetPointDeviceExt points = myController.getBacNetDevice().getPoints();
		BBacnetPointFolder curDeviceFolder = null; 
		BControlPoint niagpt = null;
		BBacnetProxyExt proxyExt = null;
		String objstr = null;
		BFacets facets = null;
		String typestr = null;
		String trimType = null;
		String objectid = obj.getObjectid();
		int bacnetProp = obj.getBacnetProperty();
		BEnumRange range = null;

		if (objectid != null)
		{


			boolean differentObjType = false;
			if (curDev != null)
			{
				// Folders built by determineSubDevice hold a child folder named Points, and that
				// child receives the points.
				curDeviceFolder = (BBacnetPointFolder)curDev.get("Points");
			}


			int objectType = convertClassId(obj.getClassid());
			if (objectType < 0)
			{
				System.out.println("unsupported object class for point " + obj);
				return;
			}
			// Combines the object type with the instance number from column 2. A non-numeric
			// instance throws here, outside the try block below.
			BBacnetObjectIdentifier bacnetObjID = BBacnetObjectIdentifier.make(objectType, Integer.parseInt(obj.getObjectid()));

			// A type chosen in the review dialog replaces the CSV-derived type. That branch sets
			// no facets, so such points keep default facets.
			if (obj.updatedPointType != null)
			{
				//the point type was changed in the review dialog
				differentObjType = true;

				niagpt = determineNiagaraTypeFromString(obj.updatedPointType, obj.isReadonly());
				//this either returns a numeric point, numeric writible, enum, enum writable, boolean etc					

				objstr = niagpt.getType().getTypeName();

				typestr = objstr;  //includes Point

				trimType = trimNiagaraType(typestr);


			}
			else
			{
				niagpt = determineNiagaraType(obj);
				//this either returns a numeric point, numeric writible, enum, enum writable, boolean etc					

				objstr = niagpt.getType().getTypeName();

				typestr = objstr;  //includes point


				trimType = trimNiagaraType(typestr);
			}

			//use the label from the lib file if one was entered, otherwise the original name
			if (useSysLibFile)
			{
				// When the current name is empty, the original name from the CSV descriptor is
				// used, with or without a library file.
				if ((obj.currentname != null) && (obj.currentname.length() > 0))
				{
					//The label should be output as it is by default, do not need to do anything here

				}
				else if ((obj.originalname != null) && (obj.originalname.length() > 0))
				{
					obj.currentname = obj.originalname;
				}
			}
			else if ((obj.originalname != null) && (obj.originalname.length() > 0))
			{
				obj.currentname = obj.originalname;
			}
			// Picks the proxy extension from the object type. In each branch, a valid property id
			// from the point is used, and otherwise present-value.
			if (!differentObjType)
			{

				if ( (objectType == 0) 
						|| ((objectType == 1) || ((objectType == 2)) ))  // Analog point	
				{
					proxyExt = new BBacnetNumericProxyExt();
					proxyExt.setObjectId(bacnetObjID);  // set to obj id
					if (BBacnetPropertyIdentifier.isValid(bacnetProp))
					{
						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.make(bacnetProp)));
					}
					else
					{
						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.presentValue));
					}

					// set the facets
					facets = createNumericFacet(obj);
					// Numeric points get units from the BACnet units code, boolean points get On
					// and Off labels, and multi-state points get the default enum range.
					niagpt.setFacets(facets);
				}

				else if ((objectType == 3) 
						|| ((objectType == 5) || ((objectType == 4)) ))  // Binary point
				{
					proxyExt = new BBacnetBooleanProxyExt();
					proxyExt.setObjectId(bacnetObjID);
					if (BBacnetPropertyIdentifier.isValid(bacnetProp))
					{

						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.make(bacnetProp)));
					}
					else
					{
						proxyExt.setPropertyId(BDynamicEnum.make(85));  // present-value
					}

					facets = createBooleanFacet(obj);
					niagpt.setFacets(facets);
				}
				else if ((objectType == 13) 
						|| ((objectType == 19) || ((objectType == 14)) ))  // Multi-state point
				{  
					proxyExt = new BBacnetEnumProxyExt();
					proxyExt.setObjectId(bacnetObjID);
					if (BBacnetPropertyIdentifier.isValid(bacnetProp))
					{
						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.make(bacnetProp)));
					}
					else
					{
						proxyExt.setPropertyId(BDynamicEnum.make(85));  // present-value
					}

					facets = null;
					// this is a dummy range.

					range = createEnumRange(obj);
					if (range != null)
					{
						facets = BFacets.makeEnum(range);
						niagpt.setFacets(facets);
					}
				}
			}
			else
			{
				typestr =obj.updatedPointType;
				// Type names are matched without regard to case. Any other name leaves proxyExt
				// null.
				if (typestr.equalsIgnoreCase("Numeric"))
				{

					proxyExt = new BBacnetNumericProxyExt();
					proxyExt.setObjectId(bacnetObjID);
					if (BBacnetPropertyIdentifier.isValid(bacnetProp))
					{
						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.make(bacnetProp)));
					}
					else
					{
						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.presentValue));
					}
				}			
				else if (typestr.equalsIgnoreCase("Boolean"))
				{
					proxyExt = new BBacnetBooleanProxyExt();
					proxyExt.setObjectId(bacnetObjID);
					if (BBacnetPropertyIdentifier.isValid(bacnetProp))
					{

						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.make(bacnetProp)));
					}
					else
					{
						proxyExt.setPropertyId(BDynamicEnum.make(85));  // present-value
					}
				}
				else if (typestr.equalsIgnoreCase("Enum"))
				{
					proxyExt = new BBacnetEnumProxyExt();
					proxyExt.setObjectId(bacnetObjID);
					if (BBacnetPropertyIdentifier.isValid(bacnetProp))
					{
						proxyExt.setPropertyId(BDynamicEnum.make(BBacnetPropertyIdentifier.make(bacnetProp)));
					}
					else
					{
						proxyExt.setPropertyId(BDynamicEnum.make(85));  // present-value
					}
				}			
			}
		}

		if (niagpt != null)
		{
			// Action menu setup is only done when the inherited updateActionMenu flag is set.
			if (updateActionMenu)
			{
				/// set up the Action Menu
				myController.setUpActionMenu(niagpt, objstr, facets);
			}

			niagpt.setProxyExt((BAbstractProxyExt) proxyExt);

			// Extensions are added before the point is placed in the folder, using the trimmed
			// type name and the current name.
			addExtensions(niagpt, obj, trimType, obj.currentname);


			BControlPoint controlPoint = null;

			try
			{
				// The name is escaped so it can be used as a slot name. Any exception while
				// escaping or adding is printed and that point is skipped, while the import goes
				// on with the next point.
				String fixedObjString = SlotPath.escape(obj.currentname);  // this could be a problem - so exception caught

				if (curDeviceFolder != null)
				{
					// add to the subdevice.
					curDeviceFolder.add(fixedObjString, niagpt);
					// The point is read back by name so the mix-in lookup works on the component
					// that was actually added.
					controlPoint = (BControlPoint)curDeviceFolder.get(fixedObjString);

				}
				else
				{
					points.add(fixedObjString, niagpt);

					controlPoint = (BControlPoint)points.get(fixedObjString);

				}


				if (controlPoint != null)
				{

					// The CSV description is copied to the proxy's JCI mix-in only when that
					// mix-in is present.
					proxyExt = (BBacnetProxyExt)controlPoint.getProxyExt();	
					BJciProxyPointMixin mixIn = (BJciProxyPointMixin) proxyExt.getMixIn(BJciProxyPointMixin.TYPE);
					if (mixIn == null)     
					{ 
						// object isn't mixed in yet
					} 
					else
					{ 
						mixIn.setDescription(obj.description);
					}

				}
			}
			catch (Exception e)
			{
				//trap for illegal characters, etc.
				System.out.println("error adding point " + obj);
				e.printStackTrace();
			}

		}
		else
		{
			System.out.println("objstr is null");
		}

	}



	/**
	 * Returns a new folder holding an empty Points child for any sub-device that is not the
	 * gateway, and null for the gateway or a null device.
	 */
	private final BBacnetPointFolder determineSubDevice(WT4000StatDevice aSubDevice)
	{
		BBacnetPointFolder rv = null;

		if ((aSubDevice != null) && (aSubDevice.getDeviceType() != GATEWAY))
		{                  	
			rv = new BBacnetPointFolder();

			String deviceName = "Points";

			rv.add(deviceName, new BBacnetPointFolder());

		}

		return rv;
	}



	/**
	 * Always returns the default enum range, whatever the point holds.
	 */
	private final BEnumRange createEnumRange(WT4000CSVBacnetPoint pt)
	{
		//creates a dummy range
		
		BEnumRange range = BEnumRange.DEFAULT;
		
		return range;
	}

	private final BFacets createNumericFacet(WT4000CSVBacnetPoint pt)
	{
		// now create the facet
		BFacets facets = null;
		BUnit bacnetunit = null;
		// Converts the BACnet engineering units code into a Niagara unit. When there is no match,
		// plain numeric facets are used; otherwise the unit is used with precision 1.
		bacnetunit = BBacnetEngineeringUnits.getNiagaraUnits(pt.getBacnetUnits());

		if (bacnetunit == null)
		{
			facets = BFacets.makeNumeric();
		}
		else
		{
			facets = BFacets.makeNumeric(bacnetunit, 1);
		}

		return facets;
	}

	private final BFacets createBooleanFacet(WT4000CSVBacnetPoint pt)
	{

		BFacets facets = null;
		// Boolean facets use the fixed On and Off texts for the true and false states.
		facets = BFacets.makeBoolean(ACTIVE_TEXT, INACTIVE_TEXT);				



		return facets;
	}

	/**
	 * Checks that the import file starts with the expected header, sets the default system type,
	 * and sets systemOfUnits from the device type on the first data line.
	 */
	public boolean verifyConfigFile()
	{
		// look at the first line and see if it a CSV file ....
		boolean hasHeader = false;

		try
		{
			// Rewinds the reader to the start so the check always reads the first two lines, even
			// if the reader was used before.
			lineReader.reset();
			// check for the header..
			sCurLine = lineReader.readLine();
			String line = null;

			// Reads the header and the first data line, takes the system of units from that line's
			// device type, then steps back two lines so getCSVPoints starts at the header again.
			// An empty file or a bad first data line lands in the catch and returns true.
			if (sCurLine.indexOf(REL_1_COLUMN_HEADERS) != -1)
				hasHeader = true;
			else
				logError(lex.getText("parseCSV.InvalidCSV"));

			sCurLine = lineReader.readLine();
			systemtype = DEFAULT_SYSTEM_TYPE;

			// For example, device type 161 on the first data line gives "0" and so systemOfUnits
			// 0.
			line = getSystemOfUnits(sCurLine);		
			systemOfUnits = Integer.parseInt(line);


			// reset back to before.
			resetLineNumber(lineReader.getLineNumber() - 2 );
		}

		catch (Exception e)
		{
			logError(lex.getText("parseCSV.ErrorReading") + ' ' + lex.getText("parse.FromMethod") + ": verifyConfigFile");
			hasHeader = false;
		} 

		// true when the file is not a valid CSV, as setImportFile's callers read it
		return !hasHeader;

	}

	/**
	 * Returns "1" for MFM, MFR and any unknown device type, and "0" for MCR and MCM, based on
	 * column 1 of the given line.
	 */
	protected String getSystemOfUnits(String line)
	{
		String rv = null;

		String[] items = ParseUtil.tocanizeString(line, "," , false);

		int deviceTypeInt = Integer.parseInt(items[DEVICE_TYPE]);





		switch (deviceTypeInt)
		{   		
		case MFM:    
			rv = "1";
			break;
		case MFR:
			rv = "1";
			break;
		case MCR:
			rv = "0";
			break;
		case MCM:  			
			rv = "0";
			break;	
		}

		if (rv == null)
			rv =  "1";


		return rv;
	}


	/**
	 * Returns systemOfUnits as verifyConfigFile last set it.
	 */
	protected int determineUnitsOfMeasure()
	{
		return systemOfUnits;
	}

	/**
	 * Sets the application group to systemtype, or to an empty name when systemtype is null.
	 */
	protected void setAppGroupFromCSV()
	{
		String groupName = "";
		if (systemtype != null)
		{
			groupName = systemtype;
		}
		setAppGroup(groupName);
	}




}
