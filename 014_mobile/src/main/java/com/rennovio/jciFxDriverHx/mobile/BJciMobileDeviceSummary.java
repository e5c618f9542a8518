/*
 * Renders a mobile Hx page that lists the station's devices as an HTML list, with links and a
 * status for each. write draws the top navigation bar, then runs a BQL query for devices and skips
 * the local device. For each remaining device it gets a link from getHxViewOrdFromDevice, which
 * uses the graphics size from the user's mobile device info to pick a Px view. All text written
 * into the page passes through htmlEncode. getFxApp looks up the appliance service and caches it
 * in the fxapp field.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.hx.BJciHandheldHxProfile;
import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;
import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import javax.baja.agent.BPxView;
import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDevice;
import javax.baja.driver.BDriverContainer;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciMobileDeviceSummary extends BHxView
{
   /**
    * Shared instance; the constructor is protected, so code outside the package and subclasses
    * reaches the view through this.
    */
   public static final BJciMobileDeviceSummary INSTANCE = new BJciMobileDeviceSummary();

   public static final Type TYPE =
 Sys.loadType(BJciMobileDeviceSummary.class);
   
   public Type getType() { return TYPE; }


   /**
    * Only a BDriverContainer target produces device entries; any other target gets just the
    * navigation bar and the closing list tag.
    */
   public void write(HxOp op) throws Exception
   {
	   BObject obj = op.get();
	   String uaString = op.getUserAgent().toString();
	   BJciMobileDeviceInfo mdi = BJciHandheldHxProfile.getMobileDeviceInfo( op.getUser(), uaString);
	   boolean canDisplayPxFiles = mdi.getCanDisplayPxFiles();
	   boolean bUseLargeGraphics = false;
	   bUseLargeGraphics  = mdi.getUseLargeGraphics(); 
	   HtmlWriter bw = op.getHtmlWriter();
	
	   BJciMobileHome.buildTopNavigationBar( op, "station:|slot:/fxApp", getPageTitle( op));
   		
	   if( obj instanceof BDriverContainer)
	   {
		   // The query is resolved from the station's Drivers slot whatever container obj is, so
		   // every device under Drivers is listed.
		   String query = "station:|slot:/Drivers|bql:select slotPath, displayName, type, status  from driver:Device ";
		   BITable devices = (BITable) BOrd.make( query).resolve( obj).get();

		   TableCursor cursor =  devices.cursor();
		   int idCount = 0;
 		   bw.w("<ul> ");
		   while (cursor.next())
		   {
			    idCount++;
				BDevice dev = (BDevice) cursor.get();
				String deviceName = dev.getDisplayName(null);
				// Display names may carry slot-path escapes, so they are unescaped before being
				// compared with the local device names and before being shown.
				String unescDeviceName = SlotPath.unescape(deviceName);
				// ignore the local device
				if( unescDeviceName.equalsIgnoreCase("localLonDevice") ||
					unescDeviceName.equalsIgnoreCase( "localDevice"))
					continue;
				// give lots of time to figure out status
				dev.lease(10, 30000);
				String deviceStatus = dev.getStatus().toString();
				
				// link to the device's points folder
				String withOrdString = new StringBuffer("/points").toString();
				{
					BOrd ordWithFilter = dev.getNavOrd();
					// The points link is the device nav ord plus "/points", so a nav ord ending in
					// "/Dev1" gives one ending in "/Dev1/points".
					withOrdString = ordWithFilter.toString() +  withOrdString;				
				}
				

				String hxviewString = "";
				hxviewString = getHxViewOrdFromDevice( dev, bUseLargeGraphics);
				// When the device has no view for the current graphics size, or the browser cannot
				// display Px, its name links to the points folder instead.
				if( hxviewString == "" || !canDisplayPxFiles)
					hxviewString = withOrdString;
				// Each item has two anchors: the device name goes to the chosen view and the
				// status goes to the points folder, with every href and text HTML-escaped.
				bw.w("<li><a  class='listlinkleft'  href=\"").w( htmlEncode( hxviewString)).
				   w(new StringBuffer( "\">").append( htmlEncode( unescDeviceName)).toString()).w("</a>");
				bw.w("<a class='secondaryWithArrow' href=\"").w( htmlEncode( withOrdString)).
					w(new StringBuffer( "\">").append( htmlEncode( deviceStatus)).toString()).w("</a>\n");
					bw.w("    </li>\n"); 
				
		   }
	   }
	   bw.w("</ul> ");
   }
   
	
   public BJciApplianceApp getFxApp() 
   { 
	   // The service is cached after the first successful lookup; a failed lookup returns null and
	   // leaves fxapp null, so the next call tries again.
	   if( fxapp == null)
	   {
		   try 
		   {
			   fxapp = (BJciApplianceApp) Sys.getService( BJciApplianceApp.TYPE);  
		   } 
		   catch (Exception e) 
		   {
		       System.out.println("Could Not Get JciFxApplianceApp");
		       e.printStackTrace();
		       return null;
		   }
	   }
		return fxapp;
   }
   
   
   

   public String getPageTitle( HxOp op) throws Exception
   {

	   // A fixed breadcrumb title; op is not consulted.
	   String crumbTitle = "Systems";
	
	   

	   return crumbTitle;
   }
   
   /**
    * Scans the device's child Px views in order and takes the first whose media fits the graphics
    * size: "hx:HxPxMedia" when small, "workbench:WbPxMedia" when large. The result is the nav ord
    * plus "|view:" and the view name, such as "...Dev1|view:mobile". With no match or no views it
    * returns "".
    */
   public String getHxViewOrdFromDevice( BDevice dev, boolean useLargeGraphics) throws Exception
   {
	   String ret = "";
	   String viewName = "";
	   // if has a view with the right media, get the hx view ord
	   Object[] pxViews = dev.getChildren( BPxView.class);
	   if( pxViews.length > 0)
	   {
		   for( int i = 0; i < pxViews.length; i++)
		   {
			   BPxView pxView = (BPxView) pxViews[i];
			   if( pxView.getMedia().toString().equalsIgnoreCase( "hx:HxPxMedia") && !useLargeGraphics)
			   {
				   // got one!  Make the ord
				   String viewString = new StringBuffer("|view:").append( pxView.getName()).toString();
				   BOrd ordWithViewName =  dev.getNavOrd();
				   ret = ordWithViewName.toString() + viewString;
				   break;				
			   }
			   if( pxView.getMedia().toString().equalsIgnoreCase( "workbench:WbPxMedia") && useLargeGraphics)
			   {
				   // got one!  Make the ord
				   String viewString = new StringBuffer("|view:").append( pxView.getName()).toString();
				   BOrd ordWithViewName =  dev.getNavOrd();
				   ret = ordWithViewName.toString() + viewString;
				   break;				
			   }
			   
		   }
	   }
       return ret;
   }
   
   /**
    * A null input gives an empty string. Ampersand, angle brackets and both quote marks are
    * escaped, so "a<b" becomes "a&lt;b".
    */
   private static String htmlEncode( String s)
   {
	   if( s == null)
		   return "";
	   // Sized to the input; the buffer grows when escapes lengthen the text.
	   StringBuffer sb = new StringBuffer( s.length());
	   for( int i = 0; i < s.length(); i++)
	   {
		   char c = s.charAt( i);
		   switch( c)
		   {
			   case '&': sb.append( "&amp;"); break;
			   case '<': sb.append( "&lt;"); break;
			   case '>': sb.append( "&gt;"); break;
			   case '"': sb.append( "&quot;"); break;
			   case '\'': sb.append( "&#39;"); break;
			   default: sb.append( c);
		   }
	   }
	   return sb.toString();
   }

   BJciApplianceApp fxapp;

   /**
    * Starts with no cached service, so getFxApp does the lookup on first use.
    */
   protected BJciMobileDeviceSummary ()
  {
     fxapp = null;
  }



}
