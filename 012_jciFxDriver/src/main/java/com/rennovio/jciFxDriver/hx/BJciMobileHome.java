package com.rennovio.jciFxDriver.hx;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/*
 * Hx view that writes the home page for the 
 * mobile operator interface.
 * 
 */
public class BJciMobileHome
extends BHxView
{ 

	//region Constructor
	protected BJciMobileHome()
	{}
	//endregion Constructor


	// Singleton instance
	public static final BJciMobileHome INSTANCE = new BJciMobileHome();
	/**
	 * Type registration; getType returns the TYPE loaded for this class.
	 */
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BJciMobileHome.class);


	/**
	 * Entry point of the view. The title comes from getPageTitle, so a subclass changes the
	 * heading by overriding that method alone.
	 */
	public void write(HxOp op)
			throws Exception
	{
		writeHomePage(op, getPageTitle(op));
	}


	/**
	 * Build a nav bar with back, home and logout buttons and a title.
	 * @param op
	 * @param backUrl
	 * @param title
	 * @throws Exception 
	 */
	public static void buildTopNavigationBar(HxOp op, String backUrl, String title) throws Exception
	{
		// These fragments are shared by the three buttons. Back and home differ only in left
		// margin: imgLit + beginStyle + "6" + widthLit gives <img style='margin-left: 6px;
		// margin-top: 6px; width: 32px; height: 32px;'.
		String imgLit = "<img style='";
		String beginStyle = "margin-left: ";
		String widthLit = "px; margin-top: 6px; width: 32px; height: 32px;'";
		String altTitle = "alt='' title=''";
		HtmlWriter out = op.getHtmlWriter();

		out.w("<!--  Navigation Bar  -->\n");
		out.w("<div id='topnavbar'>");

		// normal Left Nav buttons
		out.w("  <div id='leftNavButtons'>");

		// Back button
		out.w("  <a href='" + backUrl + "'>");
		out.w("    " + imgLit + beginStyle + "6" + widthLit);
		out.w("         " + altTitle + " src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/button_left_blue.png'></a>");

		// Home button
		out.w("  <a href='station:|slot:/fxApp'>");
		out.w("    " + imgLit + beginStyle + "2" + widthLit);
		out.w("         " + altTitle + " src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/toolbar_home.png'></a>");

		// Finish the Home and Back button div
		out.w("</div>");

		// Logout button
		out.w("<a href='/logout'>");
		// The logout image sits outside leftNavButtons and floats right, with a 6px right margin
		// in place of a left one.
		out.w("  " + imgLit + "float: right; margin-right: 6" + widthLit);
		out.w("      " + altTitle + " src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/exit.png'></a>");

		// Show page title at top
		out.w("<h1 class='titleHeading'>" + title + "</h1>");

		// Finish the div
		out.w("</div>");          
	}


	/**
	 * Write out some HTML.
	 * @param op
	 * @param title
	 * @throws Exception
	 */
	public static void writeHomePage(HxOp op,String title)
			throws Exception
	{
		// Fetched first so the badge style is known before the list is written. A count of 0 still
		// writes the badge, hidden with display:none.
		int inAlarmCount = getInAlarmCount();
		String showInLine = "";
		if (inAlarmCount == 0) showInLine =  " style='display:none' ";

		HtmlWriter out = op.getHtmlWriter();

		String backUrl = "station:|slot:/fxApp";
		
		// On this page, back and home both lead to the fxApp slot.
		buildTopNavigationBar(op, backUrl, title);

		String liButtons = "<li class='liButtons'>";
		String bigButtonsClass = "<a class='liBigButtons ";

		// This div holds all the buttons for the home screen.
		out.w("<div id='homeScreen'>");
		out.w("<ul class='userlistButtons'>");

		// devices
		out.w("  " + liButtons);
		out.w("    " + bigButtonsClass + "bigButtonSystems'   href='station:|slot:/Drivers'>Systems</a>");
		out.w("  </li>");

		// equipment  
		if (hasJciEquipmentRoot()) {
			out.w("  " + liButtons);
			out.w("    " + bigButtonsClass + "bigButtonEquipment'   href='station:|slot:/fxApp/equipmentRoot'>Equipment</a>");
			out.w("  </li>");
		}

		// spaces  
		if (hasJciSpaceRoot()) {
			out.w("  " + liButtons);
			out.w("    " + bigButtonsClass + "bigButtonSpaces'   href='station:|slot:/fxApp/spaceRoot'>Spaces</a>");
			out.w("  </li>");
		}

		// alarms
		out.w("  " + liButtons);
		out.w("    " + bigButtonsClass + "bigButtonAlarms'    href='station:|slot:/fxApp/HxAlarms'>Alarms");
		// The badge sits inside the Alarms link, so its number is part of the link.
		out.w("      <div class='alarmbadge'" + showInLine + ">" + inAlarmCount + "</div></a>");
		out.w("  </li>");
		// schedules
		out.w("  " + liButtons);
		out.w("    " + bigButtonsClass + "bigButtonSchedules' href='station:|slot:/fxApp/linkFolder'>Schedules</a>");
		out.w("  </li>");

		// trends
		out.w("  " + liButtons);
		out.w("    " + bigButtonsClass + "bigButtonTrends'    href='station:|slot:/Services/HistoryService'>Trends</a>");
		out.w("  </li>");

		// point groups
		if (hasJciGroups()) {
			out.w("  " + liButtons);
			out.w("    " + bigButtonsClass + "bigButtonGroups'    href='station:|slot:/fxApp/pointGroupHome'>Groups</a>");
			out.w("  </li>");
		}

		// mobile setup
		out.w("  " + liButtons);
		out.w("    " + bigButtonsClass + "bigButtonMobile' href='station:|slot:/Services/UserService'>Mobile Setup</a>");
		out.w("  </li>");

		// finish up the list of list items for the buttons
		out.w("</ul>");

		// finish the home screen div
		out.w("</div>");

		// finish out the stuff.
		out.w(" ");
	}


	/**
	 * Returns the summed inAlarmCount over all alarm classes. It returns 0 when the query fails or
	 * returns no row. The unacked sum is read and logged but not returned.
	 */
	public static int getInAlarmCount()
	throws Exception
	{
		int inAlarmCount = 0;
		int unackCount = 0;

		try
		{
			String bql = "station:|slot:/|bql:select " +
			"sum(inAlarmCount) as 'inAlarmCount', " +
			"sum(unackedAlarmCount) as 'unackedCount'" +
			" from alarm:AlarmClass";

			System.out.println("getInAlarmCount, BQL: " + bql);

			BOrd o = BOrd.make(bql);
			BITable table = (BITable) o.get();

			// Column details
			Column colInAlarm = table.getColumns().get(0);
			// Columns are taken by position, so get(0) and get(1) must follow the order of the
			// select list.
			Column colUnacked = table.getColumns().get(1);

			if (table.size() > 0) {
				inAlarmCount = table.getInt(0, colInAlarm);
				unackCount = table.getInt(0, colUnacked);
				System.out.println("getInAlarmCount, inAlarmCount: " + inAlarmCount + ", unAckedCount: " + unackCount);
			}
		}
		catch (Exception ex)
		{
			// Any failure is logged and swallowed, so the home page still renders, with a count of
			// 0.
			System.out.println("getInAlarmCount ERROR : " + ex.getMessage());
			ex.printStackTrace();
		}
		return inAlarmCount;
	}



	/**
	 * True when the station holds at least one JciSpaceRoot. Unlike getInAlarmCount, a failing
	 * query is not caught here and reaches the caller.
	 */
	public static boolean hasJciSpaceRoot()
	{
		BOrd o = BOrd.make("station:|slot:/|bql:select displayName,slotPathOrd,spaceType from jciSpaces:JciSpaceRoot");
		BITable table = (BITable) o.get();

		if (table.size() > 0) {
			return true;
		}
		return false;
	}

	public static boolean hasJciEquipmentRoot()
	{
		BOrd o = BOrd.make("station:|slot:/|bql:select displayName,slotPathOrd,equipmentType from jciSpaces:JciEquipmentRoot");
		BITable table = (BITable) o.get();

		if (table.size() > 0) {
			return true;
		}
		return false;
	}

	public static boolean hasJciGroups()
	{
		BOrd o = BOrd.make("station:|slot:/|bql:select displayName,slotPathOrd from jciFxDriver:JciPointGroupPoint");
		BITable table = (BITable) o.get();

		if (table.size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Title shown in the navigation bar of the home page.
	 */
	public String getPageTitle(HxOp op)
			throws Exception
	{
		// Fixed title; a subclass overrides this to relabel the nav bar.
		return "Home";
	} 
}
