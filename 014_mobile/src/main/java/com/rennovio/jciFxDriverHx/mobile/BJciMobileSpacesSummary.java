package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciHandheldHxProfile;
import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;
import com.rennovio.jciSpaces.BJciSpaceNode;
import com.rennovio.jciSpaces.BJciSpaceRoot;
import com.rennovio.jciSpaces.BJciSpaceServedBy;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.naming.UnresolvedException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;

/**
 * BJciMobileSpacesSummary is a mobile view listing spaces and the equipment serving them.
 */
public class BJciMobileSpacesSummary extends BHxView
{

	/*-
	 class BJciMobileSpacesSummary
	 {
	 }
	-*/

	////////////////////////////////////////////////////////////////
	// Access
	////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BJciMobileSpacesSummary.class);

	////////////////////////////////////////////////////////////////
	// Object
	////////////////////////////////////////////////////////////////

	protected BJciMobileSpacesSummary() {}

	public static final BJciMobileSpacesSummary INSTANCE = new BJciMobileSpacesSummary();

	////////////////////////////////////////////////////////////////
	// Method
	////////////////////////////////////////////////////////////////

	/**
	 * Writes the list of child spaces of a space root or space node.
	 */
	public void write(HxOp op) throws Exception
	{		
		BObject obj = op.get();
		System.out.println("Spaces Write op ORD = " + op.getOrd() );
		String useragent = op.getUserAgent() .toString();
		BJciMobileDeviceInfo devInfo = BJciHandheldHxProfile.getMobileDeviceInfo(op.getUser(),useragent);
		boolean canDisplayPxFiles = devInfo.getCanDisplayPxFiles() ;
		boolean useLargeGraphics = devInfo.getUseLargeGraphics();
		HtmlWriter out =  op.getHtmlWriter();

		
		// Any other object type produces no output.
		if( obj instanceof BJciSpaceRoot || obj instanceof BJciSpaceNode )
		{
			Object[] spaceNodes = null;
			if( obj instanceof BJciSpaceRoot )
			{
				BJciSpaceRoot site = (BJciSpaceRoot)obj;
				// getChildren takes the element class to collect. classForName with false loads
				// the array type and returns its component type, so
				// "[Lcom.rennovio.jciSpaces.BJciSpaceNode;" yields BJciSpaceNode. The result is cached
				// in a static field on first use, and concurrent first calls just store the same
				// class.
				spaceNodes = site.getChildren(spaceNodeArrayClass != null ? spaceNodeArrayClass : (spaceNodeArrayClass = classForName("[Lcom.rennovio.jciSpaces.BJciSpaceNode;", false)));

				// From a space root, the back link always goes to the fixed fxApp ord.
				BJciMobileHome.buildTopNavigationBar(op, "station:|slot:/fxApp", getPageTitle(op));				
			}
			else
			{				
				BJciSpaceNode spaceNode = (BJciSpaceNode)obj;
				spaceNodes = spaceNode.getChildren(spaceNodeArrayClass != null ? spaceNodeArrayClass : (spaceNodeArrayClass = classForName("[Lcom.rennovio.jciSpaces.BJciSpaceNode;", false)));
				BComponent parent = (BComponent)spaceNode.getParent();
				// The back link goes to the parent's nav ord, so the parent must be a BComponent.
				// The slot display name is unescaped for the title.
				BJciMobileHome.buildTopNavigationBar(op, parent.getNavOrd().toString() , SlotPath.unescape(spaceNode.getDisplayName(null)));
			}
			writeSpaceNodeList(spaceNodes, op, devInfo);
		}
	}

	
	public void writeSpaceNodeList(Object[] spaceNodes,HxOp op, BJciMobileDeviceInfo devInfo) throws Exception
	{
		System.out.println("writeSpaceNodeList. count =" + spaceNodes.length);
		HtmlWriter out =  op.getHtmlWriter();
		Object obj = op.get();
		boolean useLargeGraphics = devInfo.getUseLargeGraphics();
		
		out.w("<ul> ");
		for (int i=0; i<spaceNodes.length; i++ )
		{
			BJciSpaceNode node = (BJciSpaceNode)spaceNodes[i];
			
			String name = node.getDescription();
			String ord = node.getNavOrd().toString();
			// Gives each row its own suffix ("info0", "info1", ...). The show/hide buttons and the
			// hidden div from writeServedByInfo must use the same idx for jci.showEquipmentInfo
			// and jci.hideEquipmentInfo to toggle the right row.
			String idx = "info" + i;
			String imgSrc = "";
			
			out.w("<li>");
			

			out.w("  <div class='listelementbar'>\n");
			out.w("    <div class='listelementleft'>\n");
			
			//  Can this node be drilled down into? Does it have any kids for us to display?
			//  If so, it is written as a link to its ord
			if (spaceNodeHasKids(node))
			{
				// The description is HTML-escaped with safe(), and the nav ord goes into the href
				// as written.
				out.w("      <a  class='listlinkleftkids'   href=\"") .w(ord) .w("\">") .safe(name) .w("</a>\n");
			}
			else
			{
				out.w("      <a  class='listlinkleftnokids'>") .safe(name) .w("</a>\n");
			}

			out.w("    </div>\n");
			
			//  If there is equipment associated with this space, provide a display-details link button.
			//  If not, don't clutter the display with useless stuff...
			if (spaceNodeHasEquipment(node))
			{
				
				// The show button starts visible and its twin hide button starts hidden. The
				// script swaps them, so both ids must stay "show"+idx and "hide"+idx.
				out.w("    <div id='show") .w(idx) .w("' class='listelementright' style=\"display:block;\" onclick=\"jci.showEquipmentInfo('" ) .w(idx) .w("')\">\n");
				out.w("      <a>");
				imgSrc = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/info.png";
				out.w("        <img alt='Show Info' src='") .w(imgSrc) .w("'  style=\"float:right; margin-right:6px; margin-top:0px; margin-left:15px; width:24px; height:24px;\"/>");
				out.w("      </a>\n");
				out.w("    </div>\n");

				
				out.w("    <div id='hide") .w(idx) .w("' class='listelementright' style=\"display:none;\" onclick=\"jci.hideEquipmentInfo('" ) .w(idx) .w("')\">\n");
				out.w("      <a>");
				imgSrc = "module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/infoselect.png";
				out.w("        <img alt='Hide Info' src='") .w(imgSrc) .w("'  style=\"float:right; margin-right:6px; margin-top:0px; margin-left:15px; width:24px; height:24px;\"/>");
				out.w("      </a>\n");
				out.w("    </div>\n");
				
			}
			out.w("  </div>\n");   //  End of list element bar
			
			writeServedByInfo(node, idx, op);
			out.w("</li>\n");
		
		}
		out.w("</ul> ");
	}
	
	/**
	 *  Init the class if we haven't done so yet
	 *  determine if the space node has children
	 */
	public static boolean spaceNodeHasKids(BJciSpaceNode spaceNode)
	{
		boolean retVal = false;
		Object[] children = null;

		children = spaceNode.getChildren(spaceNodeArrayClass != null ? spaceNodeArrayClass : (spaceNodeArrayClass = classForName("[Lcom.rennovio.jciSpaces.BJciSpaceNode;", false)));
		// Only BJciSpaceNode children count. Nodes holding just served-by entries are shown
		// without a link.
		if (children.length > 0)
		{
			retVal = true;
		}
		return retVal;
	}

	/**
	 *  Determine if the space node has equipment (ServedBy) associated with it
	 */
	public static boolean spaceNodeHasEquipment(BJciSpaceNode spaceNode)
	{
		boolean retVal = false;
		Object[] servedByArray = null;

		servedByArray = spaceNode.getChildren(servedByArrayClass != null ? servedByArrayClass : (servedByArrayClass = classForName("[Lcom.rennovio.jciSpaces.BJciSpaceServedBy;", false)));
		if (servedByArray.length > 0)
		{
			retVal = true;
		}
		return retVal;
	}


	public void writeServedByInfo(BJciSpaceNode spaceNode, String idx, HxOp op) throws Exception
	{
		System.out.println("writeServedByInfo, spacenode: " + spaceNode);
		
		HtmlWriter out =  op.getHtmlWriter();
		Object obj = op.get();
		
		try
		{
			Object[] servedByArray = null;
			// Writes nothing when there are no served-by children. Otherwise it writes a div with
			// id idx that starts hidden, for the info button to reveal.
			servedByArray = spaceNode.getChildren(servedByArrayClass != null ? servedByArrayClass : (servedByArrayClass = classForName("[Lcom.rennovio.jciSpaces.BJciSpaceServedBy;", false)));
			int equipCount = servedByArray.length;
			System.out.println("writeServedByInfo Served By Count = " + equipCount);
			if (equipCount > 0)
			{
				//  There is some equipment associated with this space. Display the list.
				out.w("<div id='" ) .w(idx) .w("' style=\"display:none; margin-top:10px;\">\n");
				
				String spaceOrd = SlotPath.escape(spaceNode.getSlotPath().toString());
				for (int i = 0; i < equipCount; i++)
				{
					BJciSpaceServedBy servedBy= (BJciSpaceServedBy)servedByArray[i];
					String name = servedBy.getEquipmentDescription();
					String type = servedBy.getEquipmentType();
					String ord = servedBy.getEquipmentNodeOrd().toString();
					String equipOrd = SlotPath.escape(servedBy.getEquipmentNodeOrd().toString());
					System.out.println("writeEquipmentInfo, ServedBy List: " + i + " = " + name);
					
					// For each equipment entry, a heading link to its ord is written, followed by
					// the details built from its type and ord.
					out.w("    <a class='flexHeadingDetails' href=\"") .w(ord) .w("\">Served by: ") .safe(name) .w("</a>\n");
					BJciMobileEquipmentSummary.buildEquipmentDetails(op, type, ord);
				}
				out.w("</div>");
				
			}
		
		}
		catch (UnresolvedException ue)
		{
			// An unresolved equipment ord writes an error message to the page. Other exceptions are only
			// printed, and the list goes on with the next node.
			out.w("<p>ERROR: Unresolved Exception</p>\n");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Uses the space root's description as the title when viewing the root.
	 */
	public String getPageTitle(HxOp op) throws Exception
	{
		String pageTitle = super.getPageTitle(op);
		BObject obj = op.get();
				
		if( obj instanceof BJciSpaceRoot )
		{
			// Only a space root replaces the default title, using its unescaped description.
			pageTitle = SlotPath.unescape( ((BJciSpaceRoot)obj).getDescription() );
		}

		return pageTitle;
	}

	/**
	 * save
	 */
	public BObject save(HxOp op) throws Exception
	{
		BObject retVal = null;
		retVal = super.save(op);
		return retVal;
	}

	
	/**
	 * update
	 */
	public void update(HxOp op) throws Exception
	{
		super.update(op);
	}

	//Class defititions
	static Class spaceNodeArrayClass = null;
	static Class servedByArrayClass = null;
	
	// Images
	final static BImage stringPtIcon = BImage.make("module://icons/x16/control/stringPoint.png");
	final static BImage boolPtIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
	final static BImage enumPtIcon = BImage.make("module://icons/x16/control/enumPoint.png");
	final static BImage numPtIcon = BImage.make("module://icons/x16/control/numericPoint.png");

	/**
	 * Loads a class by its JVM array name and, unless keepArr is true, returns the element type
	 * instead. A missing class is rethrown as NoClassDefFoundError, an Error, so the catch
	 * (Exception) in writeServedByInfo does not catch it.
	 */
	static Class classForName(String className, boolean keepArr)
	{
		try {
		    Class cl = Class.forName( className );
		    if( !keepArr ) cl = cl.getComponentType();
		    return cl;
		}
		catch(ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());    
		}
	}

}
