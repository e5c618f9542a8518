/*
 * Renders a mobile HTML list of every WeeklySchedule in the station, but only when the viewed
 * object is a BJciLinkFolder. The nav bar is always written first, with the fixed title from
 * getPageTitle and a back link to the fxApp slot. A BQL query then returns rows whose four columns
 * are read by position, and each row becomes a list item with an icon chosen by schedule type and
 * links to the schedule's slot path. Any exception during the query or the rendering is printed
 * and swallowed.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.appliance.BJciLinkFolder;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciMobileScheduleSummary
    extends BHxView
{
 
  /**
   * Shared singleton view; the protected constructor keeps callers on this instance.
   */
  public static final BJciMobileScheduleSummary INSTANCE = new BJciMobileScheduleSummary();
  protected BJciMobileScheduleSummary() {}
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJciMobileScheduleSummary.class);
 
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
	
	String myDisplayName = getPageTitle(op);
    String parentName = "station:|slot:/fxApp";
    BJciMobileHome.buildTopNavigationBar(op, parentName, myDisplayName);

	// Any other object type gets only the navigation bar with an empty body.
	if (component instanceof BJciLinkFolder)
	{
		try{ 
		  // The columns are read by index 0 to 3 below, so the select list must keep the order
		  // slotPath, name, type, out.
		  String bqlOrd = "station:|slot:/|bql:select slotPath,name, type, out from schedule:WeeklySchedule";
		  System.out.println("Mobile Schedule, BQL: " + bqlOrd);
		  BITable tab = (BITable)BOrd.make(bqlOrd).get();
		  Column slotPathColumn = tab.getColumns().get(0);
		  Column nameColumn = tab.getColumns().get(1);
		  Column typeColumn = tab.getColumns().get(2);
		  Column outColumn = tab.getColumns().get(3);
			

		  int sz = tab.size();
			out.w("<ul> ");
		  for (int i = 0; i < sz; i++) {
			  	String path = tab.getString(i, slotPathColumn);
			  	String name = tab.getString(i, nameColumn);
			  	String type = tab.getString(i, typeColumn);
			  	String outV = tab.getString(i, outColumn);
			  	
			  	String displayName = SlotPath.unescape(name);
			  	
				System.out.println("Mobile Schedule, path: " + path + ", name: " + displayName + ", type: " + type + ", out: " + outV);
				
				BImage pointIcon = stringPtIcon;
				// The type names are compared as strings. A schedule type not named here keeps the
				// string icon.
				if (type.equalsIgnoreCase("schedule:BooleanSchedule"))
					pointIcon = boolPtIcon;
				if (type.equalsIgnoreCase("schedule:EnumSchedule"))
					pointIcon = enumPtIcon;
				if (type.equalsIgnoreCase("schedule:NumericSchedule"))
					pointIcon = numPtIcon;
					
				// Escaped once and reused in both hrefs of the row, because escaping it again
				// would double-encode ampersands.
				path = escapeHtml(path);
				out.w("<li><a  class='listlinkleft'  href=\"").w(path).w("\">");
				HxUtil.makeImage(pointIcon, "style='padding-left: 2px; padding-right: 2px; vertical-align: top;'", op);
				out.w(escapeHtml(displayName)).w("</a>");
				out.w("<a class='secondaryWithArrow' href=\"").w(path).w("\">");				
				out.w(escapeHtml(outV)).w("</a>\n");
				out.w("</li>\n");					  
		  }
			
		out.w("</ul> ");
		  
		}catch(Exception ex) { System.out.println("Mobile Schedule ERROR : " + ex.getMessage()); ex.printStackTrace();}
	}
  }

  /**
   * Escapes <, >, &, double quote and single quote for use in both text and quoted attributes. It
   * returns null for null.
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

  /**
   * Always returns the fixed title, whatever object is being viewed.
   */
  public String getPageTitle(HxOp op)  throws Exception
  {
	  String myDisplayName = "Schedules";

	  return myDisplayName;	
  }
  

}
