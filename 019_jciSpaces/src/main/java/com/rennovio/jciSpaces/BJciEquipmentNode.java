package com.rennovio.jciSpaces;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.driver.BDevice;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * A node in the equipment tree below a BJciEquipmentRoot. It can link a device through
 * equipmentOrd and generates its px graphics under ^Graphics.
 */
public class BJciEquipmentNode
	extends BComponent
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

	////////////////////////////////////////////////////////////////
	// Property "description"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code description} property.
	 * @see #getDescription
	 * @see #setDescription
	 */
	public static final Property description = newProperty(0, "", null);
	
	/**
	 * Get the {@code description} property.
	 * @see #description
	 */
	public String getDescription() { return getString(description); }
	
	/**
	 * Set the {@code description} property.
	 * @see #description
	 */
	public void setDescription(String v) { setString(description, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "equipmentOrd"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code equipmentOrd} property.
	 * @see #getEquipmentOrd
	 * @see #setEquipmentOrd
	 */
	public static final Property equipmentOrd = newProperty(0, BOrd.NULL, BFacets.make("fieldEditor", BString.make("jciSpaces:JciOrdFE")));
	
	/**
	 * Get the {@code equipmentOrd} property.
	 * @see #equipmentOrd
	 */
	public BOrd getEquipmentOrd() { return (BOrd)get(equipmentOrd); }
	
	/**
	 * Set the {@code equipmentOrd} property.
	 * @see #equipmentOrd
	 */
	public void setEquipmentOrd(BOrd v) { set(equipmentOrd, v, null); }
	
	////////////////////////////////////////////////////////////////
	// Property "nodePath"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code nodePath} property.
	 * this is just the node path (no slot path or nav path localized to the root.
	 * @see #getNodePath
	 * @see #setNodePath
	 */
	public static final Property nodePath = newProperty(0, "", null);
	
	/**
	 * Get the {@code nodePath} property.
	 * this is just the node path (no slot path or nav path localized to the root.
	 * @see #nodePath
	 */
	public String getNodePath() { return getString(nodePath); }
	
	/**
	 * Set the {@code nodePath} property.
	 * this is just the node path (no slot path or nav path localized to the root.
	 * @see #nodePath
	 */
	public void setNodePath(String v) { setString(nodePath, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "equipmentType"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code equipmentType} property.
	 * @see #getEquipmentType
	 * @see #setEquipmentType
	 */
	public static final Property equipmentType = newProperty(0, "", BFacets.make("fieldEditor", BString.make("jciSpaces:JciEquipmentTypeFE")));
	
	/**
	 * Get the {@code equipmentType} property.
	 * @see #equipmentType
	 */
	public String getEquipmentType() { return getString(equipmentType); }
	
	/**
	 * Set the {@code equipmentType} property.
	 * @see #equipmentType
	 */
	public void setEquipmentType(String v) { setString(equipmentType, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "fxEquipmentType"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code fxEquipmentType} property.
	 * @see #getFxEquipmentType
	 * @see #setFxEquipmentType
	 */
	public static final Property fxEquipmentType = newProperty(Flags.READONLY, "", null);
	
	/**
	 * Get the {@code fxEquipmentType} property.
	 * @see #fxEquipmentType
	 */
	public String getFxEquipmentType() { return getString(fxEquipmentType); }
	
	/**
	 * Set the {@code fxEquipmentType} property.
	 * @see #fxEquipmentType
	 */
	public void setFxEquipmentType(String v) { setString(fxEquipmentType, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "equipmentImage"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code equipmentImage} property.
	 * @see #getEquipmentImage
	 * @see #setEquipmentImage
	 */
	public static final Property equipmentImage = newProperty(0, BImage.NULL, null);
	
	/**
	 * Get the {@code equipmentImage} property.
	 * @see #equipmentImage
	 */
	public BImage getEquipmentImage() { return (BImage)get(equipmentImage); }
	
	/**
	 * Set the {@code equipmentImage} property.
	 * @see #equipmentImage
	 */
	public void setEquipmentImage(BImage v) { set(equipmentImage, v, null); }

	////////////////////////////////////////////////////////////////
	// Property "panoptixEquipmentId"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code panoptixEquipmentId} property.
	 * @see #getPanoptixEquipmentId
	 * @see #setPanoptixEquipmentId
	 */
	public static final Property panoptixEquipmentId = newProperty(Flags.HIDDEN, "", null);
	
	/**
	 * Get the {@code panoptixEquipmentId} property.
	 * @see #panoptixEquipmentId
	 */
	public String getPanoptixEquipmentId() { return getString(panoptixEquipmentId); }
	
	/**
	 * Set the {@code panoptixEquipmentId} property.
	 * @see #panoptixEquipmentId
	 */
	public void setPanoptixEquipmentId(String v) { setString(panoptixEquipmentId, v, null); }

	////////////////////////////////////////////////////////////////
	// Action "buildEquipmentGraphic"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code buildEquipmentGraphic} action.
	 * builds new equipment px graphic
	 * @see #buildEquipmentGraphic()
	 */
	public static final Action buildEquipmentGraphic = newAction(0, null);
	
	/**
	 * Invoke the {@code buildEquipmentGraphic} action.
	 * builds new equipment px graphic
	 * @see #buildEquipmentGraphic
	 */
	public void buildEquipmentGraphic() { invoke(buildEquipmentGraphic, null, null); }

	////////////////////////////////////////////////////////////////
	// Action "buildAllEquipmentGraphics"
	////////////////////////////////////////////////////////////////
	
	/**
	 * Slot for the {@code buildAllEquipmentGraphics} action.
	 * walk down tree and build px graphics where needed
	 * @see #buildAllEquipmentGraphics()
	 */
	public static final Action buildAllEquipmentGraphics = newAction(0, null);
	
	/**
	 * Invoke the {@code buildAllEquipmentGraphics} action.
	 * walk down tree and build px graphics where needed
	 * @see #buildAllEquipmentGraphics
	 */
	public void buildAllEquipmentGraphics() { invoke(buildAllEquipmentGraphics, null, null); }

	////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////
	
	public Type getType() { return TYPE; }
	/** Static Type for this instance. */
	public static final Type TYPE;
	static {
		// declare the equipmentNodeArrayClass var so I can loadArrayClass(String, boolean) 
		Class	equipmentNodeArrayClass = BJciEquipmentNode.equipmentNodeArrayClass;
		
		// The cache field is read by its qualified name because it is declared further down. It
		// has no initializer, so the value stored here is not reset when the later static fields
		// are initialized.
		if (equipmentNodeArrayClass == null)
		{
			// With array false this yields the element class BJciEquipmentNode itself, not
			// the array class, so TYPE is loaded for this class.
			equipmentNodeArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false);
			BJciEquipmentNode.equipmentNodeArrayClass	= equipmentNodeArrayClass;
		}		

		
		TYPE = Sys.loadType(equipmentNodeArrayClass);
	}

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	
	static String		equipmentRootName		= "";	// populated by getEquipmentRootName
	/**
	 * These statics are shared by every node in the station and are filled only by
	 * getEquipmentRootName.
	 */
	static String		equipmentRootPath		= "";	// populated by getEquipmentRootName
	static BJciEquipmentRoot equipmentRootObj	= null;	// populated by getEquipmentRootName
	static XParser		summaryPointsParser		= null;
	private final static BIcon  icon	= BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/device.png");
	
	/**
	 * Despite their names, these hold element classes. They stay unset until first use.
	 */
	static Class		equipmentNodeArrayClass;
	static Class		locatedInSpaceArrayClass;
	static Class		servedByArrayClass;
	
	
	public BJciEquipmentNode() {
		super();
		this.getParent();
	}	//end of constructor
	
	public BJciEquipmentNode(String description, String equipmentType) {
		super();
		this.getParentComponent();
		this.setDescription(description);
		this.setEquipmentType(equipmentType);
	}	//end of constructor
	
	public BJciEquipmentNode(String description, String equipmentType, String nodePath) {
		super();
		this.setDescription(description);
		this.setEquipmentType(equipmentType);
		this.setNodePath(nodePath);
	}	//end of constructor
	
	
	// Property Handling
	
	public void changed(Property property, Context context)
	{
		// ignore null and decoding contexts
		if (context == null || context.equals(Context.decoding)) {
			// The setters in this class pass a null context, so the changes they cause land here
			// and do not re-run the ord handling below.
			super.changed(property, context);
			return;
		}	//end of if

		if (property.equals(this.equipmentOrd)) {
			// get the ord of the selected object
			BOrd ord = this.getEquipmentOrd();

			// handle the ord being empty
			if (ord.isNull()) {
				// An empty ord clears the derived properties. nodePath and the node's name are
				// left as they are.
				this.setDescription("");
				this.setEquipmentType("");
				this.setFxEquipmentType("");
				this.setPanoptixEquipmentId("");

			}	//end of if
			// process the ord
			else {
				// resolve the ord and check for a device
				BComponent equipment = (BComponent)ord.resolve(this).get();
				if (equipment != null && equipment instanceof BDevice) {
					// cast the resolved ord
					BDevice device = (BDevice)equipment;

					// break out the various info contained in the ord
					String description	= device.getName();
					String fxEqType		= BJciEquipmentRoot.getDeviceSystemType(device);
					String px7SystemType = BJciEquipmentRoot.getPxSystemType(fxEqType);

					// The default description joins the name two levels above the device with the
					// device name, e.g. "Net1_AHU1".
					String 	parentName		= device.getParent().getParentComponent().getName();
					
					
					// setup the default description
					this.setDescription(SlotPath.unescape(parentName + '_' + description));

					// set up the equipment type
					this.setFxEquipmentType(fxEqType);
					this.setEquipmentType(px7SystemType);
					
					// force the node path prop
					this.setNodePath(this.getEquipmentPathOnly("equipmentRoot", this.getNavOrd().toString()));
					
					// rename this node after the device
					String name = description;
					BComponent parentObj = (BComponent)this.getParent();
					// The node is renamed to the device name through its parent, so the parent
					// must be a component that holds this node as a property.
					parentObj.rename(parentObj.getProperty(this.getName()), name);
					
					
				}	//end of if
			}	//end of else
		}	//end of if
		
		
		
		// pass the event on to super
		super.changed(property, context);
	}	//end of changed
	

	
	//	Action Handling
	
	//	walk through the tree and pass each node to updateEquipmentGraphic
	public void doBuildAllEquipmentGraphics()
	{
		// The station: ords used for the root query and the px files resolve only inside a running
		// station.
		if (Sys.getStation() == null)
		{
			System.out.println("jciEquipmentNode: doBuildAllEquipmentGraphics cannot be invoked outside a running station. ");
		}	//end of if
		
		else
		{
			// start here...
			this.getEquipmentRootName();
			// The root is handled as an equipment node: it is updated first, then every node below
			// it, depth-first.
			updateEquipmentGraphic((BJciEquipmentNode)BJciEquipmentNode.equipmentRootObj);
			buildEquipmentGraphicsForNode((BJciEquipmentNode)BJciEquipmentNode.equipmentRootObj);
			
		}	//end of else
		
	}	// end of doBuildAllEquipmentGraphics
	
	
	//	build the px graphic for this node only
	public void doBuildEquipmentGraphic()
	{
		if (Sys.getStation() == null)
		{
			System.out.println("jciEquipmentNode: doBuildEquipmentGraphic cannot be invoked outside a running station. ");
		}	//end of if
		
		else
		{
			// just do this one node
			updateEquipmentGraphic(this);
			
		}	//end of else
		
	}	// end of doBuildEquipmentGraphic
	
	
	/**
	 * Pre-order walk: each child's graphic is written before its own children are visited.
	 * Children of other types are not descended into, and a null node does nothing.
	 */
	public void buildEquipmentGraphicsForNode(BJciEquipmentNode node)
	{
		if (node == null)
		{
			// do nothing
		}	//end of if
		
		else
		{
			// get the children (just other equipment nodes)
			Class		equipmentNodeArrayClass			= BJciEquipmentNode.equipmentNodeArrayClass;
			if (equipmentNodeArrayClass == null)
			{
				equipmentNodeArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false);
				BJciEquipmentNode.equipmentNodeArrayClass	= equipmentNodeArrayClass;
			}		
			Object[] children = node.getChildren(equipmentNodeArrayClass);
			int arrayLen = children.length;
			
			// loop through these children
			for (int i=0; i < arrayLen; i++)
			{
				// cast this child and pass it to update px graphic
				BJciEquipmentNode child = (BJciEquipmentNode)children[i];
				updateEquipmentGraphic(child);
				// recurse on this child
				buildEquipmentGraphicsForNode(child);
				
			}	//end of for
			
		}	//end of else
		
	}	//end of buildEquipmentGraphicsForNode
	
	

	public void updateEquipmentGraphic(BJciEquipmentNode node)
	{
		// Filled from the existing file before it is regenerated, so canvas elements added to the
		// old graphic can be written back into the new one.
		XElem cvsPaneElem = null;
	
		// Every visited node gets its nodePath refreshed, even one that gets no graphic.
		node.setNodePath(this.getEquipmentPathOnly("equipmentRoot", node.getNavOrd().toString()));
		
		// Only nodes with child equipment nodes get a Graphic view and file.
		if (!equipmentNodeHasKids(node))
		{
			// do nothing
		}	//end of if
		
		else
		{
			// create a variable to hold the space px graphic
			BPxView pxView = null;
				
			if (node.get("Graphic") != null)
			{
				// get the contents of the existing PX
				pxView		= (BPxView)node.get("Graphic");
				try
				{
					// This read must happen before the file is rewritten below, which replaces its
					// contents.
					if (pxView.getPxFile().isNull() == false)
					{  
						
						InputStream in = 	((BIFile)pxView.getPxFile().resolve().get()).getInputStream();
						cvsPaneElem = BJciSpaceNode.getAddedCanvasElements(in);
						
					}	//end of if
				}	//end of try
				catch (IOException e)
				{
					e.printStackTrace();
				}	//end of catch
				catch (UnresolvedException e)
				{
					e.printStackTrace();
				}	//end of catch
				
			} 	// if has graphic
			
			else
			{
				BPxView newPxView = new BPxView();
				newPxView.setIcon(BIcon.std("image.png"));
				node.add("Graphic", newPxView);
				pxView = (BPxView)node.get("Graphic"); 
			}	//end of else
			
			// point the space pxView to a file name based on it's name path w/o the root
			try
			{
				// get the ^Graphics dir
				BFileSpace fs = ((BIFile)BOrd.make("file:^Graphics").resolve().get()).getFileSpace();
				
				// 	get the path, make a px file for it, and tell the pxViewer where it is.
				String fileName = "^Graphics/" + getEquipmentPathOnly("equipmentRoot", node.getNavOrd().toString()) + ".px";
				// For example "^Graphics/Plant/Floor1.px", so the file tree mirrors the equipment
				// tree.
				BIFile pxFile = fs.makeFile(new FilePath(fileName));
				Object bord = BOrd.make(pxFile.getFilePath());
				pxView.setPxFile((BOrd)bord);
	
				// load the node's slots before writing the graphic
				node.loadSlots();
				writeToEquipmentGraphic(node, pxFile, cvsPaneElem);
	
				
			}	//end of try

			catch (UnresolvedException e)
			{
				e.printStackTrace();
			}	//end of catch
			catch (Exception e)
			{
				e.printStackTrace();
			}	//end of catch
			
		}	//end of else
		
	}	//end of updateEquipmentGraphic
	

	
	
	
	public void writeToEquipmentGraphic(BJciEquipmentNode node, BIFile pxFile, XElem cvsPaneElem)
	{
		try
		{
			// create an Xwriter to write to
			XWriter out = new XWriter(pxFile.getOutputStream());
			out.prolog();
			out.w("<!-- JCI Generated Equipment PX File -->\n");
			out.w("<px version=\"1.0\" media=\"workbench:WbPxMedia\">\n");
			out.w("<import>\n");
			out.w("  <module name=\"baja\"/>      \n");
			out.w("  <module name=\"bajaui\"/>    \n");
			out.w("  <module name=\"converters\"/>\n");
			out.w("  <module name=\"gx\"/>        \n");
			out.w("  <module name=\"kitPx\"/>     \n");
			out.w("</import>\n");


			out.w("<layers>");
			out.w("  <layer name=\"autoGen\" status=\"normal\"/>");
			out.w("</layers>");

			out.w("<content>\n");
			out.w("<ScrollPane borderPolicy=\"never\">\n");
			
			
			double vert = 570.0;
			
			
			// count the lines required
			int linesNeeded = countLinesNeededForEquipmentNodes(node);
			if (linesNeeded > 10)
			{
				// Above 10 lines the canvas grows by 50 per line: 12 lines give 70 + 600 = 670. Up
				// to 10 lines the 570 default applies, which equals 70 + 50 x 10.
				vert = 70.0 + (50.0 * (double)linesNeeded);
			}	//end of if
			
			out.w("  <CanvasPane name=\"content\" viewSize=\"1000.0," + vert + "\" halign=\"left\" valign=\"top\" background=\"#4b6982\">\n");
			
			
			
			// The root page header takes no variables. Other pages pass the root's slot path as
			// home and this node as the selected node. equipmentRootPath is only set once
			// getEquipmentRootName has run.
			if (node instanceof BJciEquipmentRoot)
				out.w("    <PxInclude layout=\"0.0,0.0,1000.0,50.0\" ord=\"file:^px/RootPageTop.px\"/>\n");
			
			else
				out.w("    <PxInclude layout=\"0.0,0.0,1000.0,50.0\" ord=\"file:^px/PageTop.px\"  variables=\"home=s:" + SlotPath.escape(equipmentRootPath) + "|selectednode=s:" +  SlotPath.escape(node.getSlotPathOrd().toString()) + "\"/>\n");

			
			
			String floorPlanPath				= "";	
			
			// floor
			if (node.getEquipmentImage().isNull() == false)
			{
				floorPlanPath = node.getEquipmentImage().toString();
				out.w("    <PxInclude layout=\"500.0,70.0,500.0,500.0\" ord=\"file:^px/FloorPlan.px\"  variables=\"image=s:" + floorPlanPath + "\"/>\n");
				
			}	//end of if
			
			
			
			// equipment
			int fromLeft = 30;
			int fromTop  = 60;
			
			int	equipNodeWidth		= 330;
			int vertSpacing = 50;
			int	equipOtherWidth		= 80;

			
			
			
			
			// build links for equipment nodes
			
			if (node != null)
			{
				int startX	= 0;
			
				// create an equipment link
				String linkName 		= "";
				String equipmentType	= "";
				String linkOrd			= "";
				String equipOrd			= "";

				//	loop through the equipment nodes and create a px include for each of them.
				
				// get the children and the count of children
				Class		equipmentNodeArrayClass			= BJciEquipmentNode.equipmentNodeArrayClass;
				if (equipmentNodeArrayClass == null)
				{
					equipmentNodeArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false);
					BJciEquipmentNode.equipmentNodeArrayClass	= equipmentNodeArrayClass;
				}		
				Object[] children = node.getChildren(equipmentNodeArrayClass);
				int arrayLen = children.length;

				// loop through these children
				for (int i=0; i < arrayLen; i++)
				{
					// cast this child
					BJciEquipmentNode child = (BJciEquipmentNode)children[i];
					linkName 		= child.getName();
					linkOrd			= SlotPath.escape(child.getSlotPath().toString());
					// This is the px type set from the device, not fxEquipmentType. It chooses the
					// equipment include below, and unknown types fall back to EquipOther.px. Those
					// tests are separate ifs, but they compare distinct names case-insensitively,
					// so at most one applies.
					equipmentType 	= child.getEquipmentType();
					equipOrd		= SlotPath.escape(child.getEquipmentOrd().toString());
					// A child that has its own equipment nodes links to its graphic through
					// EquipLink.px. A leaf child uses EquipNode.px.
					if (equipmentNodeHasKids(child)) 
					{
						// write this equipNode link
						out.w("    <PxInclude layout=\"" + fromLeft + "," + fromTop + "," + equipNodeWidth + ",50.0\" ord=\"file:^px/" + "EquipLink.px" + "\" variables=\"equipNode=s:" + linkOrd + "\"/>" + "\n");
					
					}	//end of if
					
					// write a node without any kids
					else
						out.w("    <PxInclude layout=\"" + fromLeft + "," + fromTop + "," + equipNodeWidth + ",50.0\" ord=\"file:^px/" + "EquipNode.px" + "\" variables=\"equipNode=s:" + linkOrd + "\"/>" + "\n");

					// if there is a linked equipment then plot it
					if (child.getEquipmentOrd().isNull() == false)
					{
						// write the link to the other equipment type 
						String equiptFile = "EquipOther.px";

						// AHU types
						if (equipmentType.equalsIgnoreCase("Ahu"))	
							equiptFile = "EquipAhu.px";
						
						// Boiler
						 if (equipmentType.equalsIgnoreCase("Boiler"))	
							equiptFile = "EquipBoiler.px";
						
						// Chiller
						 if (equipmentType.equalsIgnoreCase("Chiller"))	
							equiptFile = "EquipChiller.px";
							
						// Meter
						 if (equipmentType.equalsIgnoreCase("ElectricMeter"))	
							equiptFile = "EquipMeter.px";
						
						// Fan coil
						 if (equipmentType.equalsIgnoreCase("FanCoilUnit"))	
							equiptFile = "EquipFanCoil.px";
						
						
						// RTU
						 if (equipmentType.equalsIgnoreCase("RooftopUnit"))	
							equiptFile = "EquipRtu.px";
						 
						 // SimplePlant
						 if (equipmentType.equalsIgnoreCase("SimplePlant"))	
							equiptFile = "EquipSimple.px";
						
						
						
						// gateway 
						 if (equipmentType.equalsIgnoreCase("StatGateway"))	
							equiptFile = "EquipGateway.px";
						
						// VAV
						 if (equipmentType.equalsIgnoreCase("VavBox"))	
							equiptFile = "EquipVav.px";
						
						// write the equipment ord
						out.w("    <PxInclude layout=\"" + (fromLeft + equipNodeWidth) + "," + fromTop + ",80.0,50.0\" ord=\"file:^px/" + equiptFile +  "\" variables=\"equip=s:" + equipOrd + "\"/>" + "\n");
					}	//end of if
					
					// populate the info view
					if (equipmentNodeHasLinks(child) )
					{
						// build the info graphic for this child
						updateEquipmentInfoGraphic(child);

						// write the equipment node
						out.w("    <PxInclude layout=\"" + (fromLeft + equipNodeWidth + equipOtherWidth) + "," + fromTop + ",50.0,50.0\" ord=\"file:^px/" + "EquipInfo.px" + "\" variables=\"equipNode=s:" + linkOrd + "\"/>" + "\n");

					}	//end of if					
						
					//	build a list of served spaces
					// get the children and the count of children
					Class		locatedInSpaceArrayClass		= BJciEquipmentNode.locatedInSpaceArrayClass;
					if (locatedInSpaceArrayClass == null)
					{
					locatedInSpaceArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentLocatedInSpace;", false);
					BJciEquipmentNode.locatedInSpaceArrayClass	= locatedInSpaceArrayClass;
					}		
					Object[] spaces = child.getChildren(locatedInSpaceArrayClass);
					int spacesLen = spaces.length;

					// Each child row is 50 tall, and its located-in spaces start on the following
					// row.
					fromTop  += vertSpacing;
					
					// loop through these children
					for (int ii=0; ii < spacesLen; ii++)
					{
						// cast this child
						BJciEquipmentLocatedInSpace spaceServedBy = (BJciEquipmentLocatedInSpace)spaces[ii];
						String spaceName	= spaceServedBy.getSpaceDescription();
						String spaceOrd		= SlotPath.escape(spaceServedBy.getSpaceOrd().toString());
				
						fromLeft 	 = 50;
						
						// Spaces go two per row: index 0 at x 50, odd indexes at x 230 on the same
						// row, and each later even index at x 50 on a new row. With 3 spaces from
						// top 110 they land at (50,110), (230,110), (50,160), and the next child
						// starts at 210.
						if (ii > 0)
						{
							if (BJciSpaceNode.isEven(ii))
							{
								fromTop += vertSpacing;
								fromLeft = 50;
							}	//end of if
							
							else
							{
								// odd, so move over but leave top
								fromLeft = 230;
							}	//end of else
						}	//end of if
						
						// write the located in node
						out.w("    <PxInclude layout=\"" + fromLeft + "," + fromTop + ",360.0,50.0\" ord=\"file:^px/" + "LocatedIn" + ".px\" variables=\"space=s:" + spaceOrd + "\"/>" + "\n");
						
					}	//end of for
					
					// fromLeft returns to 30 only here. A child without spaces never moved it.
					if (spacesLen > 0)
					{
						fromTop += vertSpacing;
						fromLeft = 30;
					}	//end of if

					
				}	//end of for

			}	//end of if					
		
			// restore the canvas elements from the original file
			if (cvsPaneElem != null)
			{
				//	plot the lines
				BJciSpaceNode.restoreToPx(out, cvsPaneElem, 2);
			}	//end of if
			
			// write the closing xml
			out.w("  </CanvasPane>\n");
			out.w("</ScrollPane>\n");
			out.w("</content>\n");
			out.w("</px>\n");
			
			// close the writer
			out.close();

		
		}  	//end of try
		catch (UnresolvedException e)
		{
			e.printStackTrace();
		}	//end of catch
		catch (Exception e)
		{
			e.printStackTrace();
		}	//end of catch

	}	//end of writeToEquipmentGraphic
	

	
	/**
	 * Builds the Info view for a node that has a linked device or served-by children. A node with
	 * child equipment nodes also gets a Graphic view here if it lacks one, but no Graphic file is
	 * written. The file name follows the Graphic one with "Info" appended, e.g.
	 * "^Graphics/Plant/Floor1Info.px".
	 */
	public void updateEquipmentInfoGraphic(BJciEquipmentNode node)
	{
		XElem cvsPaneElem = null;
		
		// make sure a node with kids has a graphic view
		if (equipmentNodeHasKids(node)) 
		{
			if (node.get("Graphic") != null)
			{
				// get the contents of the existing PX
				BPxView pxView		= (BPxView)node.get("Graphic");
			}	//end of if
			
			else
			{
				BPxView pxView = new BPxView();
				pxView.setIcon(BIcon.std("image.png"));
				node.add("Graphic", pxView);
				BPxView pxView2 = (BPxView)node.get("Graphic"); 
			}	//end of else
		
		}	//end of if
	
		// create a variable to hold the space px graphic
		BPxView pxView = null;
			
		if (node.get("Info") != null)
		{
			// get the contents of the existing PX
			pxView		= (BPxView)node.get("Info");
			try
			{
				if (pxView.getPxFile().isNull() == false)
				{  
					
					InputStream in = 	((BIFile)pxView.getPxFile().resolve().get()).getInputStream();
					cvsPaneElem = BJciSpaceNode.getAddedCanvasElements(in);
					
				}	//end of if
			}	//end of try
			catch (IOException e)
			{
				e.printStackTrace();
			}	//end of catch
			catch (UnresolvedException e)
			{
				e.printStackTrace();
			}	//end of catch
			
		} 	// if has graphic
		
		else
		{
			pxView = new BPxView();
			pxView.setIcon(BIcon.std("image.png"));
			node.add("Info", pxView);
		}	//end of else
		
		// point the space pxView to a file name based on it's name path w/o the root
		try
		{
			// get the ^Graphics dir
			BFileSpace fs = ((BIFile)BOrd.make("file:^Graphics").resolve().get()).getFileSpace();
			
			// 	get the path, make a px file for it, and tell the pxViewer where it is.
			String fileName = "^Graphics/" + getEquipmentPathOnly("equipmentRoot", node.getNavOrd().toString()) + "Info" + ".px";
			BIFile pxFile = fs.makeFile(new FilePath(fileName));
			pxView.setPxFile(BOrd.make(pxFile.getFilePath()));

			writeToEquipmentInfoGraphic(node, pxFile, cvsPaneElem);

			
		}	//end of try
		catch (UnresolvedException e)
		{
			e.printStackTrace();
		}	//end of catch
		catch (Exception e)
		{
			e.printStackTrace();
		}	//end of catch
	
		
		// move this to the bottom of the property sheet so that it is always last
		if (node.getProperty("Info") != null)
			node.reorderToBottom(node.getProperty("Info"));
		
	}	//end of updateEquipmentInfoGraphic
	 
	
	
	
	
	public void writeToEquipmentInfoGraphic(BJciEquipmentNode node, BIFile pxFile, XElem cvsPaneElem)
	{
		try
		{
			// create an Xwriter to write to
			XWriter out = new XWriter(pxFile.getOutputStream());
			out.prolog();
			out.w("<!-- JCI Generated Equipment Info PX File -->\n");
			out.w("<px version=\"1.0\" media=\"workbench:WbPxMedia\">\n");
			out.w("<import>\n");
			out.w("  <module name=\"baja\"/>      \n");
			out.w("  <module name=\"bajaui\"/>    \n");
			out.w("  <module name=\"converters\"/>\n");
			out.w("  <module name=\"gx\"/>        \n");
			out.w("  <module name=\"kitPx\"/>     \n");
			out.w("</import>\n");


			out.w("<layers>");
			out.w("  <layer name=\"autoGen\" status=\"normal\"/>");
			out.w("</layers>");

			out.w("<content>\n");
			out.w("<ScrollPane borderPolicy=\"never\">\n");
			
			
			// count the lines required
			Class	servedByArrayClass			= BJciEquipmentNode.servedByArrayClass;
			if (servedByArrayClass == null)
			{
				servedByArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentServedBy;", false);
				BJciEquipmentNode.servedByArrayClass	= servedByArrayClass;
			}		
			Object[] children = node.getChildren(servedByArrayClass);
			int linesNeeded = children.length;
			
			double vert = 570.0;
			
			// Up to three served-by entries fit in the 570 default, and each extra one adds 150.
			// For example, 5 entries give 870.
			if (linesNeeded > 3)
			{
				vert += (150.0 * (double)( linesNeeded - 3 )) ;
			}	//end of if
			
			out.w("  <CanvasPane name=\"content\" viewSize=\"1000.0," + vert + "\" halign=\"left\" valign=\"top\" background=\"#4b6982\">\n");
			
			
			
			out.w("    <PxInclude layout=\"0.0,0.0,1000.0,50.0\" ord=\"file:^px/PageTop.px\"  variables=\"home=s:" + SlotPath.escape(equipmentRootPath) + "|selectednode=s:" +  SlotPath.escape(node.getSlotPathOrd().toString()) + "\"/>\n");

			
			
			String floorPlanPath				= "";	
			
			// floor
			if (node.getEquipmentImage().isNull() == false)
			{
				floorPlanPath = node.getEquipmentImage().toString();
				out.w("    <PxInclude layout=\"500.0,70.0,500.0,500.0\" ord=\"file:^px/FloorPlan.px\"  variables=\"image=s:" + floorPlanPath + "\"/>\n");
				
			}	//end of if
			
			
			// equipment		 
			int fromLeft = 30;
			int fromTop  = 60;
			
			int spaceEquipHeight	= 50;
			int spaceEquipWidth		= 380;
			int horiSpacing = 150;

			
			// add equipment, if there is one	
			if (node.getEquipmentOrd().isNull() == false)
			{
				String linkName 		= node.getDescription();
				String linkOrd			= SlotPath.escape(node.getEquipmentOrd().toString());
				String equipOrd			= node.getEquipmentOrd().toString();
				String equipmentType	= node.getEquipmentType();

				fromTop = buildEquipmentDetails(out, equipmentType, equipOrd, fromTop);
					
			}	//end of if
			
			
 
			// add the equipment served by this node
			if (linesNeeded > 0 )
			{	
				String spacePath	= "";

				// create a space equip header
				spacePath	= SlotPath.escape(node.getSlotPath().toString());
				out.w("    <PxInclude layout=\"" + fromLeft + "," + fromTop + "," + spaceEquipWidth + ",50.0\" ord=\"file:^px/" + "SpaceEquip.px" + "\" variables=\"spaceNode=s:" + spacePath + "\"/>" + "\n");
				fromTop += spaceEquipHeight;
				
				for (int i=0; i < linesNeeded; i++)
				{
					// get the nth object
					BJciEquipmentServedBy servedBy = (BJciEquipmentServedBy)children[i]; 
					
					
					String linkName 		= servedBy.getEquipmentDescription();
					String equipmentType	= servedBy.getEquipmentType();
					String equipOrd			= servedBy.getEquipmentNodeOrd().toString();
					String linkOrd			= SlotPath.escape(servedBy.getEquipmentNodeOrd().toString());

					
					fromTop = buildEquipmentDetails(out, equipmentType, equipOrd, fromTop);
						
					
				}	//end of for
				
			}	//end of if
		

			// Elements kept from the previous file are written inside the CanvasPane before it
			// closes, so they survive regeneration.
			if (cvsPaneElem != null)
			{
				//	plot the lines
				BJciSpaceNode.restoreToPx(out, cvsPaneElem, 2);
			}	//end of if
			
			// write the closing xml
			out.w("  </CanvasPane>\n");
			out.w("</ScrollPane>\n");
			out.w("</content>\n");
			out.w("</px>\n");
			
			// close the writer
			out.close();

		
		}  	//end of try
		catch (UnresolvedException e)
		{
			e.printStackTrace();
		}	//end of catch
		catch (Exception e)
		{
			e.printStackTrace();
		}	//end of catch

	}	//end of writeToEquipmentInfoGraphic
	
	
	public static int  buildEquipmentDetails(XWriter out, String equipmentType, String equipOrd, int fromTop)
	{
		
		String	pName	= "";
		
		// write the name of the equipment
		out.w("    <BoundLabel layout=\"50.0," + fromTop + ",270.0,30.0\" font=\"bold 24.0pt Arial\" foreground=\"cyan\" halign=\"left\" padding=\"0.0 0.0 0.0 10.0\"> ");
		out.w("      <ValueBinding ord=\"" + equipOrd + "\" hyperlink=\"" + equipOrd + "\">");
		out.w("        <ObjectToString name=\"text\" format=\"%displayName%\"/>");
		out.w("      </ValueBinding>");
		out.w("      <LayerTag name=\"LayerTag\" layerName=\"autoGen\"></LayerTag>");
		out.w("    </BoundLabel>");

		// get all the points associated with the chosen pxPointsXml type
		fromTop += 35;

		// get the equipment names
		try
		{
		String			query			= "station:|" + equipOrd + "|bql:select slotPath, displayName from control:ControlPoint ";
		// When the where clause is empty (no entries for the type, or the XML failed), every
		// control point under the equipment ord is listed.
		BITable table = (BITable)BOrd.make(query + getPointNamesForQuery(equipmentType)).get();

		
		// Column 0 is slotPath and column 1 is displayName, matching the select order above.
		Column cName	= table.getColumns().get(0);
		Column cProps	= table.getColumns().get(1);

		for (int i=0; i<table.size(); i++)
		{

			String myName	= table.getString(i, cName);
			String props	= table.getString(i, cProps);
			pName			= getLabelForPointName(equipmentType,   props ); 

			// create the label
			out.w("    <Label layout=\"50.0," + fromTop + ",160.0,22.0\"" + " text=\"" + XWriter.safeToString(pName, false) + "\" font=\"bold 14.0pt Arial\" foreground=\"white\" halign=\"right\">");
			out.w("      <LayerTag name=\"LayerTag\" layerName=\"autoGen\"></LayerTag>");
			out.w("    </Label>");
			
			// write the point
			out.w("    <BoundLabel layout=\"215.0," + fromTop + ",120.0,22.0\"" + " font=\"14.0pt Arial\" foreground=\"black\" background=\"#e0e0e0\" halign=\"right\" border=\"1.0 inset black\" padding=\"0.0 5.0 0.0 0.0\"> ");
			// The slot path addresses the point itself, and the binding shows its out value.
			out.w("      <ValueBinding ord=\"" + myName + "/out/value\">");
			out.w("        <ObjectToString name=\"text\"/>");
			out.w("      </ValueBinding>");
			out.w("      <LayerTag name=\"LayerTag\" layerName=\"autoGen\"></LayerTag>");
			out.w("    </BoundLabel>");
						
			fromTop += 25;
		}	//end of for
		
		// Each block takes 35 for the title plus 25 per point. For example, 4 points move fromTop
		// from 60 to 195.
		return fromTop;
		
		}  // end of try 
		catch (Exception e) {
			// After a failed query, the returned position still includes the title and any rows
			// written before the failure.
			e.printStackTrace();
		}
		
	return fromTop;
	}	//end of buildEquipmentDetails
	
	
	
	
	
	public static void getSummaryPointsXml()
	{
		String xmlPath = "file:^Properties/SummaryPointsBySystemType.xml";

		try {	
			// On failure the static parser keeps its previous value. If there was none, the
			// callers' parse fails and they return "".
			BJciEquipmentNode.summaryPointsParser = XParser.make( ((BIFile)BOrd.make(xmlPath).resolve().get()).getInputStream() );
			return;
		} 
		
		catch (Exception e) {
			System.out.println("Exception on getSummaryPointsXml for file: " + xmlPath);
			e.printStackTrace();
		}
	}	//end of getSummaryPointsXml

	
	
	public static String getPointNamesForQuery(String equipType)
	{
		// The parser is built over the file's input stream, so each lookup reloads the file before
		// parsing.
		getSummaryPointsXml();
		
		String where		= "";

		//	process the xml
		XElem elem = null;
		try
		{
			elem = summaryPointsParser.parse();
		}	//end of try
		
		catch (Exception e)
		{
			System.out.println("  getPointNamesForQuery, Error in XML File: ");
			e.printStackTrace();
			
			return "";
		}	//end of catch
		
		// find the XElem for the selected point type
		XElem[] myOptions = elem.elems(equipType);

		if (myOptions.length > 0)
			where = " where ";
			
		
		int indexName	= -1;
		String pName	= "";

		int indexDisplay	= -1;
		String pDisplay	= "";

		//	loop through the summary items and build the where clause
		for (int i=0; i<myOptions.length; i++)
		{
			 
			XElem ee = myOptions[i];

			// find the name slot
			indexName	= -1;
			pName		= "";

			indexName = ee.attrIndex("pointname");
			if (indexName > -1)
			{
				// found the name, so store it..
				pName = ee.attrValue(indexName)  ;

				if (i > 0)
					where += " or displayName = '" +  pName + "\'";
				else
					where += " displayName = '" +  pName + "\'";
				
			}	// end of if

		}	//end of for
		
		// Example: entries with pointname "SAT" and "RAT" give " where  displayName = 'SAT' or
		// displayName = 'RAT'". No entries give "", which leaves the query unfiltered.
		return where;
		
	}	//end of getPointNamesForQuery(String equipType)




	public static String getLabelForPointName(String equipType, String pName)
	{
		getSummaryPointsXml();

		//	process the xml
		XElem elem = null;
		try
		{
			elem = summaryPointsParser.parse();
		}	//end of try
		
		catch (Exception e)
		{
			System.out.println("  getLabelForPointNames, Error in XML File: ");
			e.printStackTrace();
			
			return "";
		}	//end of catch
		
		// find the XElem for the selected point type
		XElem[] myOptions = elem.elems(equipType);
		
		int indexName	= -1;
		String pointName	= "";

		int indexDisplay	= -1;
		String pDisplayName	= "";

		//	loop through the summary items and find the label
		for (int i=0; i<myOptions.length; i++)
		{
			 
			XElem ee = myOptions[i];

			// find the name and display slots
			indexName	= -1;
			pointName		= "";

			indexName = ee.attrIndex("pointname");
			if (indexName > -1)
			{
				// found the name, so store it..
				pointName = ee.attrValue(indexName)  ;

				// Matching is case-insensitive, and the first matching entry wins.
				if (pointName.equalsIgnoreCase(pName))
				{
					
					indexDisplay = ee.attrIndex("display");
					pDisplayName = (indexDisplay > -1) ? ee.attrValue(indexDisplay) : pName;
					
					// return the label
					return pDisplayName;
					
				}	//end of if
				
			}	// end of if

		}	//end of for
		
		// Without a matching entry, the point's display name itself becomes the label.
		return pName;
		
	}	//end of getLabelForPointName(String equipType, String pName)



	
	
	/**
	 * Only child equipment nodes count. Other child slots are ignored.
	 */
	public static boolean equipmentNodeHasKids(BJciEquipmentNode node)
	{
		boolean				retVal = false;
		
		// get the equipment node children
		Class		equipmentNodeArrayClass			= BJciEquipmentNode.equipmentNodeArrayClass;
		if (equipmentNodeArrayClass == null)
		{
			equipmentNodeArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false);
			BJciEquipmentNode.equipmentNodeArrayClass	= equipmentNodeArrayClass;
		}		
		
		
		if (node.getChildren(equipmentNodeArrayClass).length > 0)
			retVal = true;
		else
			retVal = false;
			
		return retVal;
		
	}	//end of equipmentNodeHasKids
					

	
	/**
	 * True when the node links a device itself or has at least one served-by child.
	 */
	public static boolean equipmentNodeHasLinks(BJciEquipmentNode node)
	{
		boolean				retVal = false;
		
		// check for an ord set 
		if (node.getEquipmentOrd().isNull() == false)
			return retVal = true;

		// get the served-by children
		Class		servedByArrayClass			= BJciEquipmentNode.servedByArrayClass;
		if (servedByArrayClass == null)
		{
			servedByArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentServedBy;", false);
			BJciEquipmentNode.servedByArrayClass	= servedByArrayClass;
		}		
		
		
		if (node.getChildren(servedByArrayClass).length > 0)
			retVal = true;
		else
			retVal = false;
			
		return retVal;
		
	}	//end of equipmentNodeHasLinks
					

	
	
	
	public static String	getEquipmentRootName()
	{
			
		// find the equipment root so I can get it's name to use with the first folder...
		if (BJciEquipmentNode.equipmentRootName == "")
		{
			BITable				eqTable 	= null;	
			Column 				cDescription 	= null;
			Column 				cSlotPath 		= null;
			Column 				cEquipmentType 	= null;
			Column 				cNavOrd 		= null;


			// set the query for the equipment root
			String query = "station:|slot:/|bql:select displayName, slotPathOrd, navOrd, equipmentType from jciSpaces:JciEquipmentRoot";

			// get the table from the station database
			eqTable = (BITable)BOrd.make(query).get();
			
			
			// setup for getting the table specifics
			cDescription 	= eqTable.getColumns().get(0);
			cSlotPath 		= eqTable.getColumns().get(1);
			cNavOrd 		= eqTable.getColumns().get(2);
			cEquipmentType 	= eqTable.getColumns().get(3);


			/////	only the first row is used
			for (int i = 0; i < eqTable.size(); i++)
			{
				String myName			= "";
				String myType			= "";
				String myNavOrd			= "";
				String mySlotPath		= "";

				myName			= eqTable.getString(i, cDescription);
				myType			= eqTable.getString(i, cEquipmentType);
				myNavOrd		= eqTable.getString(i, cNavOrd);
				mySlotPath		= eqTable.getString(i, cSlotPath);
					
				BJciEquipmentNode.equipmentRootName = myName;
				BJciEquipmentNode.equipmentRootPath = mySlotPath;
				try
				{
					BJciEquipmentNode.equipmentRootObj = (BJciEquipmentRoot)BOrd.make(myNavOrd).resolve().get();
				}	//end of try
				catch (Exception e)
				{
					e.printStackTrace();
				}	//end of catch

				// Only the first row is used; any further roots are ignored.
				break;
			}	//end of for
		
		}	//end of if
		
		return BJciEquipmentNode.equipmentRootName;
		
	}	//end of getEquipmentRootName

	
	
	
	/**
	 * Example: navPath "station:|slot:/Apps/equipmentRoot/Floor1" with the cached root name
	 * "Plant" gives "Plant/Floor1". The text is cut at the first match, and every later occurrence
	 * of equipmentRootName is replaced too. Before getEquipmentRootName has run, the cached name
	 * is empty, so the root segment is simply removed ("/Floor1"). If equipmentRootName is not
	 * found, the whole unescaped nav string comes back.
	 */
	public String getEquipmentPathOnly(String equipmentRootName, String navPath)
	{
		String nodePath = SlotPath.unescape(navPath);
		int retVal = nodePath.indexOf(equipmentRootName);
		
		// trim to the root and replace it with the equipment root name
		if (retVal  > -1 )
			nodePath = TextUtil.replace(nodePath.substring(retVal), equipmentRootName, BJciEquipmentNode.equipmentRootName);

		return (SlotPath.unescape(nodePath));
		
	}	//end of getEquipmentPathOnly
	
	
	/**
	 * Example: 2 child nodes located in 3 and 1 spaces give 6. Only the level directly below node
	 * is counted.
	 */
	public static int countLinesNeededForEquipmentNodes(BJciEquipmentNode node)
	{
		int total = 0;
		
		// count the child equipment nodes and the spaces they are located in
		
		// continue only if there is a node
		if (node != null)
		{
			// get the children (just other equipment nodes)
			Class		equipmentNodeArrayClass			= BJciEquipmentNode.equipmentNodeArrayClass;
			if (equipmentNodeArrayClass == null)
			{
				equipmentNodeArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentNode;", false);
				BJciEquipmentNode.equipmentNodeArrayClass	= equipmentNodeArrayClass;
			}		
			Object[] children = node.getChildren(equipmentNodeArrayClass);
			int arrayLen = children.length;
			
			total += arrayLen;
			
			// loop through these children
			for (int i=0; i < arrayLen; i++)
			{
				// cast this child and get it's children (just spaces it is located in)
				BJciEquipmentNode child = (BJciEquipmentNode)children[i];

				// get the children and the count of children
				Class		locatedInSpaceArrayClass		= BJciEquipmentNode.locatedInSpaceArrayClass;
				if (locatedInSpaceArrayClass == null)
				{
					locatedInSpaceArrayClass 			= loadArrayClass("[Lcom.rennovio.jciSpaces.BJciEquipmentLocatedInSpace;", false);
					BJciEquipmentNode.locatedInSpaceArrayClass	= locatedInSpaceArrayClass;
				}		
				total += child.getChildren(locatedInSpaceArrayClass).length;
				
			}	//end of for

			return total;
			
		}	//end of if
		
		return total;
		
	}	//end of countLinesNeededForEquipmentNodes




	
	public BIcon getIcon()
	{
		return icon;
	}	//end of getIcon

	
	static Class loadArrayClass(String qualifiedClassName, boolean array)
	{
	  try {
	    Class result = Class.forName(qualifiedClassName);
	    // Every caller passes false, so the cached "ArrayClass" fields all hold element classes,
	    // which is what getChildren filters by.
	    return array ? result : result.getComponentType();
	  } catch(ClassNotFoundException e) {
	    // When this is thrown from the static initializer, the class fails to initialize and TYPE
	    // is never set.
	    throw new NoClassDefFoundError(e.getMessage());
	  }
	}	//end of loadArrayClass
	
}
