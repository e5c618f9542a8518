/*
 * Renders a mobile HTML list of the points and subfolders under a point extension or point folder.
 * write handles three kinds of viewed object: a Niagara network point extension, a Niagara point
 * folder, and any other point extension or folder. Each branch emits the top navigation bar
 * through BJciMobileHome and then one or more ul lists. Each point row gets an icon chosen by
 * point kind and a 30-second lease, and its value link's CSS class comes from isPointActionable.
 * Folder rows link through getNiagPointsNavOrd, and getHxViewOrdFromDevice adds a graphic link
 * when the folder has an hx-media Px view and the mobile profile allows Px display. Every name,
 * value and ord written into markup passes through escapeHtml first.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciHandheldHxProfile;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;
import com.tridium.nd.point.BNiagaraPointDeviceExt;
import com.tridium.nd.point.BNiagaraPointFolder;

import javax.baja.agent.BPxView;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.driver.point.BPointFolder;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciMobilePointSummary
    extends BHxView
{
 
  /**
   * Shared singleton view; the constructor is protected, so callers use this instance rather than
   * creating new ones.
   */
  public static final BJciMobilePointSummary INSTANCE = new BJciMobilePointSummary();
  protected BJciMobilePointSummary() {}
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciMobilePointSummary.class);
 
	/**
	 * The string icon is the fallback for any point that is not boolean, enum or numeric.
	 */
	static final BImage stringPtIcon = BImage.make("module://icons/x16/control/stringPoint.png");
	static final BImage boolPtIcon = BImage.make("module://icons/x16/control/booleanPoint.png");
	static final BImage enumPtIcon = BImage.make("module://icons/x16/control/enumPoint.png");
	static final BImage numPtIcon =  BImage.make("module://icons/x16/control/numericPoint.png");

  //////////////////////////////////////////////////////////////////
  // HxView
  //////////////////////////////////////////////////////////////////

  @Override public void write(HxOp op) throws Exception
  {
	BObject component = op.get();
	HtmlWriter out = op.getHtmlWriter();
	String userAgent = op.getUserAgent().toString();	
	// Looked up once per request from the user and user agent; every graphic link on the page
	// depends on this flag being true.
	boolean canDisplayPxFiles = BJciHandheldHxProfile.getMobileDeviceInfo(op.getUser(),userAgent).getCanDisplayPxFiles();
	String myDisplayName = "";
	String parentName = "";
	String navOrdTarget = "";


	// Each branch ends with a return, so an object that passes more than one of these tests is
	// handled only by the first branch it matches.
	if (component instanceof BNiagaraPointDeviceExt){
		BNiagaraPointDeviceExt pointDeviceExt = (BNiagaraPointDeviceExt) component;
		// The page is titled after the device that owns the point extension, not after the
		// extension itself.
		BComponent niagaraDevice = (BComponent) pointDeviceExt.getParent();
		myDisplayName = SlotPath.unescape(niagaraDevice.getDisplayName(null));
		String hxViewOrdPart = getHxViewOrdFromDevice(niagaraDevice);
		
		BJciMobileHome.buildTopNavigationBar(op, niagaraDevice.getNavOrd().toString(), myDisplayName);
		// The heading becomes a link only when the device has an hx Px view and the profile can
		// show Px files; otherwise it is plain text.
		if (hxViewOrdPart.length() > 0 && canDisplayPxFiles)
		  out.w("<h1>").w("<a href=\"").w(escapeHtml(hxViewOrdPart)).w("\">").w(escapeHtml(myDisplayName)).w("</a></h1>");
		else
		  out.w("<h1>").w(escapeHtml(myDisplayName)).w("</h1>");
				
		out.w("<ul> ");		
		// Only BControlPoint and BNiagaraPointFolder children are rendered, and other child
		// components are skipped. Each child is tested independently against both types.
		BComponent[] kids = ((BComponent)component).getChildComponents();
		int sz = kids.length;
		for (int i = 0; i < sz; i++) {
			if (kids[i] instanceof BControlPoint)
			{
				BControlPoint cp = (BControlPoint)kids[i];
				String dName = escapeHtml(SlotPath.unescape(cp.getDisplayName(null)));
				String pointValue =  escapeHtml(cp.toString());
				// The later tests override the earlier ones, so a BNumericPoint ends with
				// numPtIcon.
				BImage pointIcon = stringPtIcon;
				if (cp instanceof BBooleanPoint)
					pointIcon = boolPtIcon;
				if (cp instanceof BEnumPoint)
					pointIcon = enumPtIcon;
				if (cp instanceof BNumericPoint)
					pointIcon = numPtIcon;
				
				// keep the point subscribed for 30 seconds
				cp.lease(2, 30000L);

				
				// The same escaped ord is used for both the name link and the value link, so the
				// whole row leads to the point.
				String targetNavOrd = escapeHtml(cp.getNavOrd().toString());

				out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
				HxUtil.makeImage(pointIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
				out.w(dName).w("</a>");
				// Writable points, or points with at least one counted action, get the larger
				// arrow class. Read-only points without such actions get the smaller one.
				if (isPointActionable(cp))
				  {
				    out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");	
				  }
				else
				  {
				    out.w("<a class='secondaryWithArrowSmaller' href=\"").w(targetNavOrd).w("\">");
				  }
				out.w(pointValue).w("</a>\n");
				out.w("</li>\n");	
				out.w("");

			}
		      
 			if (kids[i] instanceof BNiagaraPointFolder)
			{
				BNiagaraPointFolder myFolder = (BNiagaraPointFolder)kids[i];
				String dName = escapeHtml(SlotPath.unescape(myFolder.getDisplayName(null)));
				String pointValue =  "...";
				// Points into the folder's "points" subfolder when it has one, so the user skips
				// an intermediate level.
				String targetNavOrd = escapeHtml(getNiagPointsNavOrd(myFolder));
				String sePath = "";
				
				// This reuses the device-level variable for each folder. The ord is escaped before
				// the length test, which is fine because an empty string stays empty.
				hxViewOrdPart = escapeHtml(getHxViewOrdFromDevice(myFolder));
				if (hxViewOrdPart.length() > 0 && canDisplayPxFiles)
				  {
					// folder has px files, present a link for both the points and the graphic
					out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
					out.w(dName).w("</a>");
					out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");
					out.w(pointValue).w("</a>\n");
					out.w("</li>\n");
					out.w("<li class=\"graphiclink\"><a style='color: green;' href=\"").w(hxViewOrdPart).w("\">Show Graphic</a>");
					out.w("    </li>\n");
				  }
				else
				  {
				    out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
					out.w(dName).w("</a>");
					out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");
					out.w(pointValue).w("</a>\n");
					out.w("</li>\n");
				  }
				out.w("");
			}
		}
		
		out.w("</ul> ");
		return;
	}
	
	if (component instanceof BNiagaraPointFolder)
	{
		String pageTitle = "";
		String deviceFullPath = "";
		String pointsPartialPath = "";
		String displayName = "";
		BNiagaraPointFolder pf = (BNiagaraPointFolder)component;
		
		// For a folder named "points" (case-insensitive), the back link goes to its grandparent
		// and the title is the parent's name. Other folders link back to their parent and are
		// titled with their own name.
		if (pf.getName().equalsIgnoreCase("points") )
		{
			BComponent parentFolder = (BComponent)pf.getParent();
			BComponent deviceFolder = (BComponent)parentFolder.getParent();
			
			navOrdTarget = deviceFolder.getNavOrd().toString();
			parentName =  SlotPath.unescape(deviceFolder.getParent().getName());
			myDisplayName = SlotPath.unescape(parentFolder.getName());
			String hxViewOrdPart = getHxViewOrdFromDevice(parentFolder);
		}
		else
		{
			BComponent parentFolder = (BComponent)pf.getParent();
			navOrdTarget = parentFolder.getNavOrd().toString();
			parentName =  SlotPath.unescape(parentFolder.getName());
			// When the parent is a "points" folder, parentName steps up one more level to the
			// device's name.
			if (parentName.equalsIgnoreCase("points") )
			{
				BComponent deviceFolder = (BComponent)parentFolder.getParent();
				parentName =  SlotPath.unescape(deviceFolder.getName());
			}
			myDisplayName = SlotPath.unescape(pf.getName());
			String hxViewOrdPart = getHxViewOrdFromDevice(pf);
		}
		
		// The back-link target and the title come from whichever of the two naming cases above
		// applied.
		BJciMobileHome.buildTopNavigationBar(op, navOrdTarget, myDisplayName);
		
		{
			out.w("<ul> ");
			BComponent[] kids = ((BComponent)component).getChildComponents();
			int sz = kids.length;
			for (int i = 0; i < sz; i++) {
				if (kids[i] instanceof BControlPoint)
				{
					BControlPoint cp = (BControlPoint)kids[i];
					String dName = escapeHtml(SlotPath.unescape(cp.getDisplayName(null)));
					String pointValue =  escapeHtml(cp.toString());
					BImage pointIcon = stringPtIcon;
					if (cp instanceof BBooleanPoint)
						pointIcon = boolPtIcon;
					if (cp instanceof BEnumPoint)
						pointIcon = enumPtIcon;
					if (cp instanceof BNumericPoint)
						pointIcon = numPtIcon;
					
					// keep the point subscribed for 30 seconds
					cp.lease(2, 30000L);
	
					String targetNavOrd = escapeHtml(cp.getNavOrd().toString());
				      
					// Both arms write identical markup except for the value link's CSS class.
					if (isPointActionable(cp))
					  {
						out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");	
						HxUtil.makeImage(pointIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
						out.w(dName).w("</a>");
						out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");		
						out.w(pointValue).w("</a>\n");
						out.w("</li>\n");	
					  }
					else
					  {
						out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
						HxUtil.makeImage(pointIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
						out.w(dName).w("</a>");
						out.w("<a class='secondaryWithArrowSmaller' href=\"").w(targetNavOrd).w("\">");	
						out.w(pointValue).w("</a>\n");
						out.w("</li>\n");	
					  }

				}
			      
				if (kids[i] instanceof BNiagaraPointFolder)
				{
					BNiagaraPointFolder myFolder = (BNiagaraPointFolder)kids[i];
					String dName = escapeHtml(SlotPath.unescape(myFolder.getDisplayName(null)));
					String pointValue =  "...";
					String targetNavOrd = escapeHtml(getNiagPointsNavOrd(myFolder));
					String sePath = "";
					
					String hxViewOrdPart = escapeHtml(getHxViewOrdFromDevice(myFolder));
					if (hxViewOrdPart.length() > 0 && canDisplayPxFiles)
					  {
						// folder has px files, present a link for both the points and the graphic
						out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
						out.w(dName).w("</a>");
						out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");
						out.w(pointValue).w("</a>\n");
						out.w("</li>\n");
						out.w("<li class=\"graphiclink\"><a style='color: green;' href=\"").w(hxViewOrdPart).w("\">Show Graphic</a>");
						out.w("    </li>\n");
					  }
					else
					  {
					    out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
						out.w(dName).w("</a>");
						out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");
						out.w(pointValue).w("</a>\n");
						out.w("</li>\n");
					  }
				}
			}
			
			out.w("</ul> ");
		}
		return;
	}

	if(component instanceof BPointDeviceExt || component instanceof BPointFolder)
	{
		// Traces the requested ord to standard output on every render of this branch.
		System.out.println("points Write BPointDeviceExt, ORD = " + op.getOrd());
		String pageTitle = "";
		String pt = "";
		 myDisplayName = "";
		if(component instanceof BPointDeviceExt)
		   {
			// For a plain point extension the title is the owning device's display name.
			parentName = "station:|slot:/Drivers";
			myDisplayName = SlotPath.unescape(((BPointDeviceExt)component).getDevice().getDisplayName(null));
		   }
		if (component instanceof BPointFolder)
		{
			BPointFolder bpf = (BPointFolder) component;
			myDisplayName = SlotPath.unescape(bpf.getDisplayName(null));
			// For a plain folder parentName is set to the nav ord of its grandparent component,
			// but the back link below does not use it.
			parentName = bpf.getParent().getParentComponent().getNavOrd().toString();
		}
			
		// This branch uses browser history for its back link rather than a computed ord.
		BJciMobileHome.buildTopNavigationBar(op, "javascript:history.go(-1)", myDisplayName);

		// Folders and points are written as two separate lists, folders first. Each ul is opened
		// and closed only when its count is above zero, so an empty group produces no markup.
		Object[] foldersArray = ((BComponent)component).getChildren(BPointFolder.class);
		int folderCtr = foldersArray.length;
		System.out.println("points Write Point Folder count = " + folderCtr);
		if (folderCtr > 0)
			out.w("<ul> ");
		for (int i = 0; i < folderCtr; i++) 
		{
			if (foldersArray[i] instanceof BPointFolder)
			{
				BPointFolder child = (BPointFolder)foldersArray[i];
				// Here the href is the folder's own nav ord, without the "/points" adjustment used
				// in the Niagara branches.
				String dName = escapeHtml(child.getNavOrd().toString());
				String pointValue =  escapeHtml(SlotPath.unescape(child.getName()));
				
				out.w("<li><a  class='listlinkleft'  href=\"").w(dName).w("\">");		
				HxUtil.makeImage(BImage.make("module://icons/x16/pointFolder.png"), "", op);
				out.w(pointValue).w("</a>");
				out.w("<a class='secondaryWithArrow' href=\"").w(dName).w("\">");		
				out.w("...").w("</a>\n");
				out.w("</li>\n");
			}
		}
		if (folderCtr > 0)
			out.w("</ul> ");
		
		Object[] pointsArray = ((BComponent)component).getChildren(BControlPoint.class);
		int sz = pointsArray.length;
		if (sz > 0)
			out.w("<ul> ");
		for (int i = 0; i < sz; i++) {

			BControlPoint cp = (BControlPoint)pointsArray[i];
			String dName = escapeHtml(SlotPath.unescape(cp.getDisplayName(null)));
			String pointValue =  escapeHtml(cp.toString());
			BImage pointIcon = stringPtIcon;
			if (cp instanceof BBooleanPoint)
				pointIcon = boolPtIcon;
			if (cp instanceof BEnumPoint)
				pointIcon = enumPtIcon;
			if (cp instanceof BNumericPoint)
				pointIcon = numPtIcon;
			
			// keep the point subscribed for 30 seconds
			cp.lease(2, 30000L);

			String targetNavOrd = escapeHtml(cp.getNavOrd().toString());

			out.w("<li><a  class='listlinkleft'  href=\"").w(targetNavOrd).w("\">");
			HxUtil.makeImage(pointIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
			out.w(dName).w("</a>");
			if (isPointActionable(cp))
			  {
			    out.w("<a class='secondaryWithArrow' href=\"").w(targetNavOrd).w("\">");	
			  }
			else
			  {
			    out.w("<a class='secondaryWithArrowSmaller' href=\"").w(targetNavOrd).w("\">");
			  }
			out.w(pointValue).w("</a>\n");
			out.w("</li>\n");	

		}
		if (sz > 0)
			out.w("</ul> ");
		return;
	}
  }

  /**
   * Appends "/points" when the component has a non-null slot named "points". For example,
   * "station:|slot:/Drivers/Net/AHU1" becomes "station:|slot:/Drivers/Net/AHU1/points". The result
   * is unescaped, so callers escape it before writing.
   */
  public String getNiagPointsNavOrd(BComponent bc)
  {
		String targetNavOrd = bc.getNavOrd().toString();
		Object bcPoints = bc.get("points"); // subfolder named points
		if (bcPoints != null)
		    targetNavOrd = targetNavOrd + "/points";	
		return targetNavOrd;
  }
  
  /**
   * Returns the ord of the first Px view child whose media string equals "hx:HxPxMedia" (ignoring
   * case), or "" if there is none. For example, a view named Main under ord X gives "X|view:Main".
   * Callers treat a length of zero as meaning "no graphic".
   */
  public String getHxViewOrdFromDevice(BDevice device) throws Exception
  {
	  // Find if the device or folder has an HX view registered, and return its Ord
	  
	    String ord = "";
	    String viewName = "";
	      	Object[] viewsArray = device.getChildren(BPxView.class);

	      	if (viewsArray.length > 0) 
	      	{
	      		for (int i = 0; i < viewsArray.length; i++)
	      		{
	      			BPxView tempPxView = (BPxView) viewsArray[i];
	      			if (tempPxView.getMedia().toString().equalsIgnoreCase("hx:HxPxMedia"))
	      			{
	      				String pxViewName = tempPxView.getName();
	      				viewName = "|view:" + pxViewName;
	      				ord = device.getNavOrd().toString() + viewName;
	      				break;
	      			}

	      		}
	      	}
	      	
		return ord;
  }
  
  /**
   * Same search as the BDevice overload but for any component. The calls in write pass BComponent
   * or folder references, so they bind to this version.
   */
  public String getHxViewOrdFromDevice(BComponent bc) throws Exception
  {
	  // Find if the device or folder has an HX view registered, and return its Ord
	  
	    String ord = "";
	    String viewName = "";
	      	Object[] viewsArray = bc.getChildren(BPxView.class);

	      	if (viewsArray.length > 0) 
	      	{
	      		for (int i = 0; i < viewsArray.length; i++)
	      		{
	      			BPxView tempPxView = (BPxView) viewsArray[i];
	      			if (tempPxView.getMedia().toString().equalsIgnoreCase("hx:HxPxMedia"))
	      			{
	      				String pxViewName = tempPxView.getName();
	      				viewName = "|view:" + pxViewName;
	      				ord = bc.getNavOrd().toString() + viewName;
	      				break;
	      			}

	      		}
	      	}
	      	
		return ord;
  }
  
  /**
   * Only a point device extension gets a custom title, "Points for: " plus the device's unescaped
   * display name. Every other object keeps the title from the superclass.
   */
  public String getPageTitle(HxOp op)
      throws Exception
    {
	    String newTitle = super.getPageTitle(op);
	    BObject component = op.get();
    	if (component instanceof BPointDeviceExt)
    	{
    		BPointDeviceExt pde = (BPointDeviceExt)component;
    		String dName = SlotPath.unescape(pde.getDevice().getDisplayName(null));
    	    newTitle = "Points for: " + dName;
    	}
     
     return newTitle;
   }
  
  /**
   * Returns false for null and true for any writable point. Otherwise it returns true only when at
   * least one action has flag bit 4 clear. A point whose every action has that bit set counts as
   * not actionable.
   */
  public static boolean isPointActionable(BControlPoint cp)
  {
	  if (cp == null)
		  return false;
	  
	  boolean moreThanJustInvoke = false;
	  
	  if (cp.isWritablePoint())
		  moreThanJustInvoke = true;
	  else
	  {
			  Action[] actions = cp.getActionsArray();
			  int actionCtr = 0;
			  for (int i = 0; i < actions.length; i++)
			  {
				  	int flags = cp.getFlags(actions[i]);
				  	// count actions that are not hidden
				  	if ((flags & 4) == 0)
				  	{
				  		actionCtr++;
				  	}
				  	
			  }
			  if (actionCtr > 0)
				  moreThanJustInvoke = true;
	  }
	  return moreThanJustInvoke;
  }

  /**
   * Escapes the five HTML-significant characters, so the result is usable both as text and inside
   * quoted attributes. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Null comes back as
   * null. Escaping twice turns "&amp;" into "&amp;amp;", so escape each value exactly once.
   */
  private static String escapeHtml(String s)
  {
    if (s == null)
      return s;
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }
}
