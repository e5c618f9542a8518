package com.rennovio.jciSpaces;

import java.io.IOException;
import java.io.InputStream;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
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
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.xml.XContent;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XWriter;

/**
 * A space node finds its child space nodes and its served-by entries among its 
 * own children, rather than relying on a parent. A SpaceRoot can have as many 
 * child SpaceNodes as needed. SpaceNodes can have other SpaceNodes as children.
 */
public class BJciSpaceNode
  extends BComponent
{
    /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "description"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code description} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#getDescription
   * @see com.rennovio.jciSpaces.BJciSpaceNode#setDescription
   */
  public final static Property description = newProperty(0, "", null);
  
  /**
   * Get the {@code description} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#description
   */
  public String getDescription() { return getString(description); }
  
  /**
   * Set the {@code description} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#description
   */
  public void setDescription(String v) { setString(description, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "nodePath"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code nodePath} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#getNodePath
   * @see com.rennovio.jciSpaces.BJciSpaceNode#setNodePath
   */
  public final static Property nodePath = newProperty(0, "", null);
  
  /**
   * Get the {@code nodePath} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#nodePath
   */
  public String getNodePath() { return getString(nodePath); }
  
  /**
   * Set the {@code nodePath} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#nodePath
   */
  public void setNodePath(String v) { setString(nodePath, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "spaceType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code spaceType} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#getSpaceType
   * @see com.rennovio.jciSpaces.BJciSpaceNode#setSpaceType
   */
  public final static Property spaceType = newProperty(0, "Space", BFacets.make("fieldEditor", BString.make("jciSpaces:JciSpaceTypeFE")));
  
  /**
   * Get the {@code spaceType} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#spaceType
   */
  public String getSpaceType() { return getString(spaceType); }
  
  /**
   * Set the {@code spaceType} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#spaceType
   */
  public void setSpaceType(String v) { setString(spaceType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "spaceImage"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code spaceImage} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#getSpaceImage
   * @see com.rennovio.jciSpaces.BJciSpaceNode#setSpaceImage
   */
  public final static Property spaceImage = newProperty(0, BImage.NULL, null);
  
  /**
   * Get the {@code spaceImage} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#spaceImage
   */
  public BImage getSpaceImage() { return (BImage)get(spaceImage); }
  
  /**
   * Set the {@code spaceImage} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#spaceImage
   */
  public void setSpaceImage(BImage v) { set(spaceImage, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "panoptixSpaceId"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code panoptixSpaceId} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#getPanoptixSpaceId
   * @see com.rennovio.jciSpaces.BJciSpaceNode#setPanoptixSpaceId
   */
  public final static Property panoptixSpaceId = newProperty(Flags.HIDDEN, "", null);
  
  /**
   * Get the {@code panoptixSpaceId} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#panoptixSpaceId
   */
  public String getPanoptixSpaceId() { return getString(panoptixSpaceId); }
  
  /**
   * Set the {@code panoptixSpaceId} property.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#panoptixSpaceId
   */
  public void setPanoptixSpaceId(String v) { setString(panoptixSpaceId, v, null); }

  ////////////////////////////////////////////////////////////////
  // Action "buildSpaceGraphic"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code buildSpaceGraphic} action.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#buildSpaceGraphic()
   */
  public final static Action buildSpaceGraphic = newAction(0, null);
  
  /**
   * Invoke the {@code buildSpaceGraphic} action.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#buildSpaceGraphic
   */
  public void buildSpaceGraphic() { invoke(buildSpaceGraphic, null, null); }

  ////////////////////////////////////////////////////////////////
  // Action "buildAllSpaceGraphics"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the {@code buildAllSpaceGraphics} action.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#buildAllSpaceGraphics()
   */
  public final static Action buildAllSpaceGraphics = newAction(0, null);
  
  /**
   * Invoke the {@code buildAllSpaceGraphics} action.
   * @see com.rennovio.jciSpaces.BJciSpaceNode#buildAllSpaceGraphics
   */
  public void buildAllSpaceGraphics() { invoke(buildAllSpaceGraphics, null, null); }

  //////////////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciSpaceNode.class);
  
	/* ------------ END BAJA AUTO GENERATED CODE ------------ */


	/**
	 * Rebuilds the graphics of the space root and of all space nodes below it.
	 */
	public void doBuildAllSpaceGraphics()
	{		
		initIndent();
		getSpaceRootName();
		// getSpaceRootName is called for its side effect. It fills spaceRootObj, and also
		// spaceRootPath, which the generated page headers read.
		BJciSpaceRoot root =spaceRootObj;
		
		// The root page is written first, then the pages of every node below it.
		updateSpaceGraphic(root);  
		buildSpaceGraphicsForNode(root);
	}

	  public void doBuildSpaceGraphic()
	  {
		  // getSpaceRootName is called for its side effect, as in doBuildAllSpaceGraphics, so the
		  // page path and header use the cached root name and spaceRootPath.
		  initIndent();
		  getSpaceRootName();
		  updateSpaceGraphic(this);
	  }
		
	
	static String indent[];
	
	/**
	 * Builds the indent table once. For i from 0 to 19, indent[i] holds 2*i spaces, so indent[2]
	 * is four spaces. Level 20 or deeper is outside the table.
	 */
	public static void initIndent() 
	{
		if (indent!=null) {
			return;
		}
		String step = "  ";
		indent = new String[20];		
		indent[0] = "";
		for(int i=1;i<indent.length;i++) indent[i] = indent[i-1]+step;
	}
	
	/**
	 * Recursively rebuilds the graphics of every child space node below the given node.
	 * @param node - the current node to be investigated
	 */
	public void buildSpaceGraphicsForNode(BJciSpaceNode node)
	{
		if (node==null) {
			return;
		}
	
		// Depth first: each child's page is written before the pages of its own children.
		Object childSpaceArray[] = node.getChildren(BJciSpaceNode.class);
		int count = childSpaceArray.length; 
		
		for (int i = 0; i < count; ++i)
		{
			BJciSpaceNode childNode = (BJciSpaceNode)childSpaceArray[i];
			
			updateSpaceGraphic(childNode);
			buildSpaceGraphicsForNode(childNode);
		}
	}
	
	
	public static void updateSpaceGraphic(BJciSpaceNode space)	
	{
		BPxView gv = null;
		XElem topCanvasElem = null;	// user-added canvas elements to carry over into the new file
		
		InputStream inStream  = null; 
		
		// Only nodes with child spaces or a floor plan image get a Graphic page. A node with
		// served-by entries only gets its Info page, which is written while its parent's page is
		// built.
		if ( spaceNodeHasKids(space) ) {
			gv = null;
			
			if (space.get("Graphic")!=null){		//Find if Graphic exist
				gv = (BPxView)space.get("Graphic");	
				
				// The old file is read before it is overwritten, so elements a user added to the
				// generated page can be written back into the new one.
				if ( ! gv.getPxFile().isNull() ) {
					try {
						inStream = ((BIFile)gv.getPxFile().resolve().get()).getInputStream();
						topCanvasElem = getAddedCanvasElements(inStream);
					} catch (IOException e) {
						e.printStackTrace();
					} catch (UnresolvedException e) {
						e.printStackTrace();
					}
				}
			} else {		// No Graphic, create one
				gv = new BPxView();
				gv.setIcon(BIcon.std("image.png"));
				space.add("Graphic", gv);			//Add new Slot		
				gv = (BPxView)space.get("Graphic");	// Resolve Reference						
			}
			
			Object servedByNodes[];
			servedByNodes = space.getChildren(BJciSpaceServedBy.class); 
			
			if (servedByNodes.length>0) {
				// The Info view is only added here; its px file is set when updateSpaceInfoGraphic
				// runs for this node.
				if (space.get("Info")==null){		// No Info view, create one
					BPxView infoView = new BPxView();
					infoView.setIcon(BIcon.std("image.png"));
					space.add("Info", infoView);			//Add new Slot	
				}
			}
	
			// resolve the px file under ^Graphics
			try {
				// The file space is taken from the station's ^Graphics directory, so the page
				// files are made under it.
				BOrd stationOrd = BOrd.make("file:^Graphics");			
				BIFile stationFile = (BIFile)stationOrd.resolve().get();
				BFileSpace fileSpace = stationFile.getFileSpace();				
				// The file name follows the node's place under the root. For example, an ord
				// ending in "spaceRoot/Floor1" with the root named "Campus" gives
				// "^Graphics/Campus/Floor1.px".
				String spacePath = getSpacePathOnly( space.getNavOrd().toString() );
				String filePath = "^Graphics/"+spacePath+".px";
				BIFile pxFile = fileSpace.makeFile( new FilePath(filePath) );
				
				// The view is pointed at the file before writing, so it refers to the new file
				// even if writing fails.
				BOrd ord = BOrd.make(pxFile.getFilePath());
				gv.setPxFile(ord);	
				

				space.loadSlots();
				
				writeToSpaceGraphic(space, pxFile, topCanvasElem);
			} catch (UnresolvedException bx) {
				bx.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Writes the generated PX page of a space node: one include per child space, 
	 * the equipment serving each child two per line, the floor plan if an image 
	 * is set, and finally the user-added canvas elements of the previous file.
	 * 
	 * @param space the space node the page is built for
	 * @param pxFile the file to write
	 * @param topCanvasElem the canvas elements to restore, or null
	 */
	private static final void writeToSpaceGraphic(BJciSpaceNode space, BIFile pxFile, XElem topCanvasElem)
	{
    	try
        {
    		XWriter XOut = new XWriter(pxFile.getOutputStream());
    		XOut.prolog();

    		XOut.w("<!-- JCI Generated Space PX File -->\n");

    		XOut.w("<px version=\"1.0\" media=\"workbench:WbPxMedia\">\n");
    		XOut.w("<import>\n");                                                                                                                                      
    		XOut.w("  <module name=\"baja\"/>      \n");
    		XOut.w("  <module name=\"bajaui\"/>    \n");
    		XOut.w("  <module name=\"converters\"/>\n");
    		XOut.w("  <module name=\"gx\"/>        \n");
    		XOut.w("  <module name=\"kitPx\"/>     \n");
    		XOut.w("</import>\n");   
    		
    		XOut.w("<layers>");
    		XOut.w("  <layer name=\"autoGen\" status=\"normal\"/>");
    		XOut.w("</layers>");     		
		
    		XOut.w("<content>\n");
    		XOut.w("<ScrollPane borderPolicy=\"never\">\n");
    		
    		double canvasPaneHeight=570;
    		int counter = countLinesNeededForSpaceNodes(space);

    		// Up to 10 lines fit the default height of 570. Beyond that, each line takes 50 plus
    		// 70 for the header, so 12 lines give 70 + 12*50 = 670.
    		if (counter>10) {
    			canvasPaneHeight = 70 + counter*50;
    		}
    		
    		XOut.w("  <CanvasPane name=\"content\" viewSize=\"1000.0,"+canvasPaneHeight+"\" halign=\"left\" valign=\"top\" background=\"#4b6982\">\n");
    		
    		if (space instanceof BJciSpaceRoot) {
    			XOut.w("    <PxInclude layout=\"0.0,0.0,1000.0,50.0\" ord=\"file:^px/RootPageTop.px\"/>\n");	
    		} else {
    			XOut.w("    <PxInclude layout=\"0.0,0.0,1000.0,50.0\" ord=\"file:^px/PageTop.px\"  variables=\"home=s:"+SlotPath.escape(spaceRootPath)+"|selectednode=s:"+SlotPath.escape(space.getSlotPathOrd().toString())+"\"/>\n");	
    		}
    			
    		String imageOrd = "";
    		if (!space.getSpaceImage().isNull()) {
    			imageOrd = space.getSpaceImage().toString();
    			XOut.w("    <PxInclude layout=\"500.0,70.0,500.0,500.0\" ord=\"file:^px/FloorPlan.px\"  variables=\"image=s:"+imageOrd+"\"/>\n");	    			
    		}    			
    		
			// Each child link is 380 wide and 50 high at x 30. The y value starts at 60, below the
			// 50 high header, and grows by 50 per line.
			int startX = 30; int startY = 60; int heightAt = 50; int wideAt = 380; 
			
			int wideAt1 = 180; int wideAt2 = 180; int currentX = startX; int widthSpace = 50;
			String equipNode = "null"; String firstNode = "null";
			
			Object childNodeArray[] = null; 
			Object servedByArray[] = null;
			if (space!=null) {
				childNodeArray = space.getChildren(BJciSpaceNode.class);
				
				int count = childNodeArray.length; 
				for (int i = 0; i < count; ++i)
				{
					BJciSpaceNode childNode = (BJciSpaceNode)childNodeArray[i];
					String childName = childNode.getName();
					String childPaths = SlotPath.escape(childNode.getSlotPath().toString());	
					
					if (spaceNodeHasKids(childNode)) {
						XOut.w("    <PxInclude layout=\""+startX+','+startY+','+wideAt+",50.0\" ord=\"file:^px/SpaceLink.px\" variables=\"spaceNode=s:"+ childPaths + "\"/>\n");
					} else {
						XOut.w("    <PxInclude layout=\""+startX+','+startY+','+wideAt+",50.0\" ord=\"file:^px/SpaceNode.px\" variables=\"spaceNode=s:"+ childPaths + "\"/>\n");
					}
					
					int servedByCounter = 0;
					
					servedByArray = childNode.getChildren(BJciSpaceServedBy.class);
					servedByCounter = servedByArray.length; 
					
					// The y value moves down before the Info include and the equipment are
					// written, so they sit on the line under the link. The Info include is at x 30
					// + 380 = 410, just right of the link.
					startY = startY + heightAt;					
					if (servedByCounter>0) { // build a info graphic screen and put a view slot on for it
						// The child's Info page is written while this page's writer is still open;
						// it goes to a different file.
						updateSpaceInfoGraphic(childNode);		
						XOut.w("    <PxInclude layout=\""+(startX+wideAt)+','+startY+",50.0,50.0\" ord=\"file:^px/SpaceInfo.px\" variables=\"spaceNode=s:"+ childPaths + "\"/>\n");
					}					
					
					
					String viewPxPage = "";
					// Entries go two per line. Entry 0 is at x 50, odd entries are at x 230 on the
					// same line, and even entries from 2 on start a new line at x 50. Three
					// entries land at (50,y), (230,y) and (50,y+50).
					for (int k = 0;k<servedByCounter;k++) {	// one include per served-by equipment, two per line
						BJciSpaceServedBy servedBy = (BJciSpaceServedBy)servedByArray[k];
				
						String equipName = servedBy.getEquipmentDescription();
						equipNode = SlotPath.escape(servedBy.getEquipmentNodeOrd().toString());
						String equipType = servedBy.getEquipmentType();
						
						firstNode = "null";
						if (k>0 ) {
							if (isEven(k)) {
								startY = startY + heightAt;
								currentX = 50;
							} else {
								currentX = 230;
							}
						} else {
							// Only the first entry passes its own ord in the first variable; the
							// others pass the text "null".
							firstNode = equipNode;		// only the first entry carries a value, the others stay "null"
							currentX = 50;
						}
						startX = currentX;
						
						
						// pick the include page by equipment type
						viewPxPage = "ServedByOther.px";			
						// Types are matched ignoring case. The names are distinct, so at most one
						// test matches, and any other type keeps ServedByOther.px.
						if (equipType.equalsIgnoreCase("Ahu")) 				{ viewPxPage = "ServedByAhu.px"; 		}
						if (equipType.equalsIgnoreCase("Boiler")) 			{ viewPxPage = "ServedByBoiler.px"; 	}
						if (equipType.equalsIgnoreCase("Chiller")) 			{ viewPxPage = "ServedByChiller.px";	}	
						if (equipType.equalsIgnoreCase("ElectricMeter")) 	{ viewPxPage = "ServedByMeter.px"; 		}
						if (equipType.equalsIgnoreCase("FanCoilUnit")) 		{ viewPxPage = "ServedByFanCoil.px"; 	}		
						if (equipType.equalsIgnoreCase("RooftopUnit")) 		{ viewPxPage = "ServedByRtu.px"; 		}
						if (equipType.equalsIgnoreCase("SimplePlant")) 		{ viewPxPage = "ServedBySimple.px"; 	}	
						if (equipType.equalsIgnoreCase("StatGateway")) 		{ viewPxPage = "ServedByGateway.px"; 	}	
						if (equipType.equalsIgnoreCase("VavBox")) 			{ viewPxPage = "ServedByVav.px"; 	}	
						XOut.w("    <PxInclude layout=\""+startX+","+startY+",180.0,50.0\" ord=\"file:^px/"+viewPxPage+"\" variables=\"equip=s:"+equipNode+"|first=s:"+firstNode+"\"/>\n");	
						

					}
					
					
					if (servedByCounter>0) {
						// One more line is added after the equipment, and x goes back to the link
						// column for the next child.
						startY = startY + heightAt;						
						startX = 30;		// reset, the loop above moves it to the equipment columns
					} 
					
				}
				
			}

			
			// User elements kept from the old file are written after the generated ones, inside
			// the same CanvasPane.
			if (topCanvasElem!=null) {
				// Level 2 indents by four spaces, the same as the generated includes.
				restoreToPx(XOut, topCanvasElem, 2);
			}
				
			
			XOut.w("  </CanvasPane>\n");
    		XOut.w("</ScrollPane>\n");
    		XOut.w("</content>\n");
    		XOut.w("</px>\n");
    		
    		XOut.close();

			
			
		} catch (UnresolvedException bx) {
			bx.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}  
	
	  public static void updateSpaceInfoGraphic(BJciSpaceNode space)	
	  {
		BPxView gv = null;			
		XElem topCanvasElem = null;	// user-added canvas elements to carry over into the new file

		InputStream inStream  = null; 
		if ( spaceNodeHasKids(space) ) {
			gv = null;
			if (space.get("Graphic")!=null){		//Find if Graphic exist
				gv = (BPxView)space.get("Graphic");					
			} else {		// No Graphic, create one
				gv = new BPxView();
				gv.setIcon(BIcon.std("image.png"));
				space.add("Graphic", gv);						
			}
		}

		// gv is reused for the Info view. The Graphic slot above is only made to exist, and its px
		// file is left as it is.
		gv = null;
		if (space.get("Info")!=null){		//Find if Info view exist
			gv = (BPxView)space.get("Info");	
			

			if ( ! gv.getPxFile().isNull() ) {
				try {
					inStream = ((BIFile)gv.getPxFile().resolve().get()).getInputStream();
					topCanvasElem = getAddedCanvasElements(inStream);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (UnresolvedException e) {
					e.printStackTrace();
				}
			}
			
		} else {		// No Info view, create one
			gv = new BPxView();
			gv.setIcon(BIcon.std("image.png"));
			space.add("Info", gv);						
		}

		
		// resolve the px file under ^Graphics
		try {
			BOrd stationOrd = BOrd.make("file:^Graphics");			
			BIFile stationFile = (BIFile)stationOrd.resolve().get();
			BFileSpace fileSpace = stationFile.getFileSpace();				
			String spacePath = getSpacePathOnly( space.getNavOrd().toString() );
			// The Info page sits beside the Graphic page with "Info" appended, for example
			// "^Graphics/Campus/Floor1Info.px".
			String filePath = "^Graphics/"+spacePath+"Info"+".px";
			BIFile pxFile = fileSpace.makeFile( new FilePath(filePath) );

			BOrd ord = BOrd.make(pxFile.getFilePath());
			gv.setPxFile(ord);	
			
			writeToSpaceInfoGraphic(space, pxFile, topCanvasElem);
		} catch (UnresolvedException bx) {
			bx.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes the generated info PX page of a space node, listing the details of 
	 * each served-by equipment, then restores the user-added canvas elements of 
	 * the previous file and moves the Info slot to the bottom.
	 * 
	 * @param space the space node the page is built for
	 * @param pxFile the file to write
	 * @param topCanvasElem the canvas elements to restore, or null
	 */
	private static final void writeToSpaceInfoGraphic( BJciSpaceNode space, BIFile pxFile, XElem topCanvasElem )
	{
		try
		{		
			XWriter XOut = new XWriter(pxFile.getOutputStream());		
			XOut.prolog();                                                                       
   

			XOut.w("<!-- JCI Generated Space PX File -->\n");

			XOut.w("<px version=\"1.0\" media=\"workbench:WbPxMedia\">\n");
			XOut.w("<import>\n");                                                                                                                                      
			XOut.w("  <module name=\"baja\"/>      \n");
			XOut.w("  <module name=\"bajaui\"/>    \n");
			XOut.w("  <module name=\"converters\"/>\n");
			XOut.w("  <module name=\"gx\"/>        \n");
			XOut.w("  <module name=\"kitPx\"/>     \n");
			XOut.w("</import>\n");   
			
			XOut.w("<layers>");
			XOut.w("  <layer name=\"autoGen\" status=\"normal\"/>");
			XOut.w("</layers>");     		
	
			XOut.w("<content>\n");
			XOut.w("<ScrollPane borderPolicy=\"never\">\n");
			
			
			Object servedByNodes[] = space.getChildren(BJciSpaceServedBy.class); 		
			int servedByCount = servedByNodes.length; 
			
			double canvasPaneHeight=570;
			// Three equipment entries fit the default height of 570. Each one beyond that adds
			// 150, so 5 entries give 570 + 2*150 = 870.
			if (servedByCount>3) {
				canvasPaneHeight = canvasPaneHeight + ((servedByCount-3)*150);
			}

			XOut.w("  <CanvasPane name=\"content\" viewSize=\"1000.0,"+canvasPaneHeight+"\" halign=\"left\" valign=\"top\" background=\"#4b6982\">\n");
			XOut.w("    <PxInclude layout=\"0.0,0.0,1000.0,50.0\" ord=\"file:^px/PageTop.px\"  variables=\"home=s:"+SlotPath.escape(spaceRootPath)+"|selectednode=s:"+SlotPath.escape(space.getSlotPathOrd().toString())+"\"/>\n");	


			String imageOrd = "";
			if (!space.getSpaceImage().isNull()) {
				imageOrd = space.getSpaceImage().toString();
				XOut.w("    <PxInclude layout=\"500.0,70.0,500.0,500.0\" ord=\"file:^px/FloorPlan.px\"  variables=\"image=s:"+imageOrd+"\"/>\n");	    			
			}    			

			
			int startX = 30; int startY = 60; int heightAt = 50; int wideAt1 = 380; int wideAt2 = 150; int currentX = startX; 
		
			
			String nodePath = SlotPath.escape(space.getSlotPath().toString());
			
			XOut.w("    <PxInclude layout=\""+startX+','+startY+','+wideAt1+",50.0\" ord=\"file:^px/SpaceEquip.px\" variables=\"spaceNode=s:"+ nodePath + "\"/>\n");
				
			startY = startY + heightAt;
												
			String equipName,equipType,equipNode;
			BJciSpaceServedBy servedBy;
			for (int k = 0;k<servedByCount;k++) {	// each equipment writes its details and returns the next y
				servedBy = (BJciSpaceServedBy)servedByNodes[k];
				equipName = servedBy.getEquipmentDescription();
				nodePath = SlotPath.escape(servedBy.getEquipmentNodeOrd().toString());
				equipNode = servedBy.getEquipmentNodeOrd().toString();
				equipType = servedBy.getEquipmentType();
							
				// Each detail block starts at the y value returned for the previous one.
				startY = BJciEquipmentNode.buildEquipmentDetails(XOut, equipType, equipNode, startY);
				
			}
				
			
			if (topCanvasElem!=null) {
				restoreToPx(XOut, topCanvasElem, 2);
			}
		

			XOut.w("  </CanvasPane>\n");
			XOut.w("</ScrollPane>\n");
			XOut.w("</content>\n");
			XOut.w("</px>\n");
				
			XOut.close();
		
				
		} catch (UnresolvedException bx) {
			bx.printStackTrace();
		} catch (Exception e) {
            e.printStackTrace();
		}
		
		// The Info slot is moved to the bottom of the node's slots even when writing failed, since
		// this runs after the try block.
		if (space.getProperty("Info")!=null) space.reorderToBottom(space.getProperty("Info"));
		
	}  
	  
	/**
	 * Parses a PX file and returns its CanvasPane with the generated includes and the 
	 * elements on the autoGen layer removed, so the remaining user additions can be 
	 * written back into the new generated PX file.
	 * @param sourceStream the PX file to parse. Its elements are manipulated in memory.
	 */
	public static XElem getAddedCanvasElements( InputStream sourceStream ) 
	{
		XParser XIn=null;
		try {
			XIn = XParser.make(sourceStream);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		XElem root=null;
		try {
			root = XIn.parse();	        
		} 
		catch (Exception e) {
	      	System.out.println("  getAddedCanvasElements, Error in PX File: "+sourceStream.toString());
	       	e.printStackTrace();
	       	// Returns null when the file cannot be parsed, so nothing is restored into the new
	       	// page.
	       	if (XIn != null) XIn.close();
	       	return null;
		}	        

		// Only the last content, ScrollPane and CanvasPane found at each level is kept. Null is
		// returned when the CanvasPane is not found.
		XElem contentPane=null, scrollPane=null, canvasPane=null;		
		// get content elements
		XElem children[]  = root.elems();
		for(int i=0; i<children.length; i++)
		{
			XElem xe = children[i];

			if (xe.name().equalsIgnoreCase("content")) {
				contentPane = xe;
			} 
		}		
		 
		// get ScrollPane elements
		if (contentPane!=null) {
			children  = contentPane.elems();
			for(int i=0; i<children.length; i++)
			{
				XElem xe = children[i];

				if (xe.name().equalsIgnoreCase("ScrollPane")) {
					scrollPane = xe;
				}
			}		
		}	
				
		// get CanvasPane elements
		if (scrollPane!=null) {
			children  = scrollPane.elems();
			for(int i=0; i<children.length; i++)
			{
				XElem xe = children[i];
				if (xe.name().equalsIgnoreCase("CanvasPane")) {
					canvasPane = xe;	        				
				}	
			}		
		}	
		
		// drop the includes and the elements tagged with the autoGen layer
		if (canvasPane!=null) {
			
			// Walks backwards so that removing entry i leaves the indices of the entries still to
			// be visited unchanged; a forward walk would skip the entry after each removal.
			for( int i = canvasPane.elems().length - 1; i >= 0 ; i --){
				XElem currentNode = canvasPane.elems()[i];
				// Every include is dropped whatever its layer, because the generator writes all
				// includes afresh. Other elements go only when their first LayerTag names the
				// autoGen layer, compared ignoring case.
				if (currentNode.name().equalsIgnoreCase("PxInclude"))			
				{
					XContent currentContent = canvasPane.content()[i];
					canvasPane.removeContent(i);
					
					continue;
				} else 			// Maybe this element is not an include, but it still has a layerTag of our autoGen
				{
					XElem tags[]  = currentNode.elems("LayerTag");	//find a content node of type LayerTag
					if (tags.length>0) {
						if (tags[0].attrIndex("layerName")>-1) {
							if (tags[0].attrValue(tags[0].attrIndex("layerName")).equalsIgnoreCase("autoGen")) {
								canvasPane.removeContent(i);
							}
						}
					}				
				}  
			}			
		}                                                                                     		

		XIn.close();
		
		return canvasPane;
	}
	
	
	/**
	 * Empty lines are skipped, and each written line ends with a newline. Every single quote in
	 * the line is written as a double quote, including one inside a value.
	 */
	public static void writeToXmlFile(XWriter XOut , String line)
	{
		if (!line.equals("")){

			line = TextUtil.replace(line, "'", "\"");  
			
			XOut.write((line + '\n'));                                                              
		}
	}

	 /**
	  * Writes each child element of contentNode at the given level, then its children one level
	  * deeper, then an explicit closing tag.
	  */
	 public static void restoreToPx(XWriter XOut, XElem contentNode, int level)
	 {                         // this will restore any movements, color, field, and other additions
		 
		 XElem children[] = contentNode.elems();  // child elements only
		 XContent content = null;
		 int contentCount = children.length;

		 // copy the body of the document to the new file, including the layer tags where the Child canvas exists.
		 // end all content with a closing tag
		 initIndent();
		 for(int x=0; x < children.length; x++ ) 
		 {
			 XElem xe = children[x];					 
			 content = contentNode.content()[x];
			 
			 writeToXmlFile(XOut, indent[level] + content);                 
			 restoreToPxChildren(XOut, xe, level+1);    // this will restore any movements, color, field, and other additions

			 writeToXmlFile(XOut, indent[level] + "</" + xe.name() + '>');

		 }	 
	 }

	 /**
	  * Same walk as restoreToPx for nested elements, with each level indented two spaces more.
	  */
	 private static final void restoreToPxChildren(XWriter XOut, XElem contentNode, int level)  //this will restore the request variables and lines in the PX file.
	 {
		 XElem children[] = contentNode.elems();  // child elements only
		 XContent content = null;
		 int contentCount = children.length;

		 initIndent();
		 for(int x = 0; x < children.length; x++) 
		 {
			 XElem xe = children[x];
			 content = contentNode.content()[x];		 

			 writeToXmlFile(XOut, indent[level] + content );                                                                                                                                                                      
			 restoreToPxChildren(XOut, xe, level+1);    // this will restore any movements, color, field, and other additions		
			 writeToXmlFile(XOut, indent[level] + "</" + xe.name() + '>');
		 }	 
	 }

	 
	 // **************************************************************************

		static BJciSpaceRoot spaceRootObj = null;                              
		
		/**
		 * Make sure your project only has a single space root. If so, this getSpaceRootName() 
		 * method will find it for us.
		 */
		static String spaceRootName = "";  
		static String spaceRootPath = "";  
		
		static Lexicon lex = Lexicon.make(BJciSpaceNode.class);
		
		  public static String getSpaceRootName()
		  {
			  // The query runs only while spaceRootName still holds its initial value. Once a row
			  // has been read, later calls return the cached name, path and object without looking
			  // again. With no space root in the station nothing is cached, and the query repeats
			  // on every call.
			  if (spaceRootName == "") {         // want to check only once to save time				  
				  BOrd queryOrd = BOrd.make("station:|slot:/|bql:select displayName,slotPathOrd, navOrd, spaceType from jciSpaces:JciSpaceRoot");
				  BITable table = (BITable)queryOrd.get();
				  Column columnName = table.getColumns().get(0);
				  Column columnPath = table.getColumns().get(1);
				  Column columnNavOrd = table.getColumns().get(2);
				  Column columnType = table.getColumns().get(3);

				  scanRows:			  
				  for (int r = 0; r < table.size(); ++r)
				  {
					  String itemName = table.getString(r, columnName);
					  String itemType = table.getString(r, columnType );
					  String navOrdStr = table.getString(r, columnNavOrd );					  
					  String path = table.getString(r, columnPath);
					  
					  spaceRootName = itemName;
					  spaceRootPath = path;
					  
					  try {
						  spaceRootObj = (BJciSpaceRoot)BOrd.make(navOrdStr).resolve().get();
					  } catch (Exception e) {
						e.printStackTrace();
					  }
					  // only the first space root is used
					  break scanRows;

				  }

				  
			  }
			  
			  return spaceRootName;
		  }	  
		  
		  /**
		   * Unescapes the ord, keeps the part from the first "spaceRoot" on, and replaces every
		   * "spaceRoot" there with spaceRootName. It then unescapes once more. Without
		   * "spaceRoot", the whole unescaped string is returned.
		   */
		  public static String getSpacePathOnly(String spacePath)
		  {
			  spacePath = SlotPath.unescape(spacePath);
				int n = spacePath.indexOf("spaceRoot");
				if (n>-1) {
					spacePath = spacePath.substring(n);
					spacePath = TextUtil.replace(spacePath, "spaceRoot", spaceRootName);
				}

				spacePath = SlotPath.unescape(spacePath);				
			  
			  return spacePath;
		  }
		  
		  /**
		   * An int argument is widened to double; f % 2 is 0.0 for even whole numbers.
		   */
		  public static boolean isEven(double f)
		  {
			  boolean even = false;
			  if ((f % 2) == 0.0) {
				  even = true;
			  }
			  
			  return even;
		  }	  
		  
		  /**
		   * The argument is a double, so the division does not truncate: 3 gives ceil(1.5) = 2,
		   * and 0 gives 0.
		   */
		  public static int countTwoPerLine(double f)
		  {
			  return (int)Math.ceil(f/2);
		  }
		  
		  
		  /**
		   * Counts the lines writeToSpaceGraphic lays out: one per child space, plus one per two
		   * served-by entries rounded up. Children with 0, 3 and 4 entries give 3 + 0 + 2 + 2 = 7.
		   */
		  public static int countLinesNeededForSpaceNodes(BJciSpaceNode space)
		  {
			  int counter=0;
				
			  if (space==null) {
				  return counter;
			  }
			
			Object childSpaceArray[] = space.getChildren(BJciSpaceNode.class);
			int count = childSpaceArray.length; 
			
			counter = counter+count;	// one line for each space, then one more line per two served-by equipment
			
			for (int i = 0; i < count; ++i)
			{
				int added=0;
				BJciSpaceNode childNode = (BJciSpaceNode)childSpaceArray[i];
			
				Object servedByNodes[] = childNode.getChildren(BJciSpaceServedBy.class);
				
				added = countTwoPerLine( servedByNodes.length );
				counter = counter + added; 
			}				
		
			
			return counter;
		  }
			
		 /**
		  * Served-by entries alone do not count; only child spaces or a set image make this true.
		  */
		 public static boolean spaceNodeHasKids( BJciSpaceNode space)
		 {
			 boolean hasKids = false;
			 	
			 // check for child spaces
			 if (space.getChildren(BJciSpaceNode.class).length > 0) {
				return true; 
			 }
			 
			 // check for image, return if one exist 
			 if (!space.getSpaceImage().isNull()) {
				 return true;
			 }		 
			 
			return hasKids;
		 }	
		 

	//////////////////////////////////////////////////////////////////////////
	// Icon
	//////////////////////////////////////////////////////////////////////////
	
	
	public BIcon getIcon() { return icon;	}
	private static final BIcon icon = BIcon.make("module://jciSpaces/com/rennovio/jciSpaces/theme.png");
	

	////////////////////////////////////////////////////////////////
	// Constructors
	////////////////////////////////////////////////////////////////
	
	public BJciSpaceNode() 
	{
	}
	
	/**
	 * Sets only the description and type; nodePath keeps its empty default.
	 */
	public BJciSpaceNode(String description, String type) 
	{
		setDescription(description);
		setSpaceType(type);
	}	
	
	public BJciSpaceNode(String description, String type , String path) 
	{
		setDescription(description);
		setSpaceType(type);
		setNodePath(path);
	}		


} // end class def
