/*
 * Builds the Hx page for handheld browsers. doBody picks a device profile from the user agent
 * through getMobileDeviceInfo, then adds viewport, auto-logoff, size, device and no-cache meta
 * tags plus stylesheets and scripts to the page head. It then either hands the page to
 * BJciMobileHome.writeHomePage, or adds an optional navigation bar and writes the view's own
 * output. For Px views, getHxViewSize reads the Px file of the first child Px view with Hx media
 * and uses findPxElement to find the CanvasPane viewSize. hasView hides a fixed list of agent
 * types, and the static block builds the module ORDs and images once.
 */
package com.rennovio.jciFxDriver.hx;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;

import java.io.File;

import javax.baja.agent.AgentInfo;
import javax.baja.agent.BPxView;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.gx.BImage;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.px.BHxPxView;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;
import javax.baja.util.Lexicon;
import javax.baja.web.BWebProfileConfig;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

/**
 * HX Profile for Touch screen devices.
 */

public class BJciHandheldHxProfile extends BHxProfile {

    /**
     * Shared instance of this profile, created when the class loads.
     */
    public static final BJciHandheldHxProfile INSTANCE = new BJciHandheldHxProfile();

    /**
     * Lexicon for this class, created in the static initializer.
     */
    static Lexicon lex;

    //----------[ PUBLIC METHODS ]----------

    /**
     *  Returns this class type.
     */
    public Type getType() { return TYPE; }

    /**
     * Adds everything to the page head before anything is written to the body, then writes either
     * the home page or the navigation bar and view content.
     */
    public void doBody(BHxView view, HxOp op) throws Exception {
        BObject object = op.get();
        System.out.println("doBody Mobile View = " + view + ", view name: "+view.toString()+
        		", title = "+ view.getPageTitle(op) +", OBJ: " + object );
        
        // Locks the page scale at 1.0 and turns off user zoom, so widths match the device widths
        // sent below.
        op.addHeadTag("<meta name='viewport' id='viewport' content='initial-scale=1.0, "+
				"maximum-scale=1.0, user-scalable=0, width=device-width'/>");
        
        String userAgent = op.getUserAgent().toString();
		BUser user = op.getUser();
        // Stays 0 when there is no user or auto-logoff is off, so both logoff meta tags then carry
        // 0.
        long timeRemain = 0;

		if (user != null) {
			BWebProfileConfig wpc = (BWebProfileConfig)user.getMixIn(BWebProfileConfig.TYPE);
			
			// The period is sent in seconds; for example, a 15 minute period gives content='900'.
			if (wpc.getAutoLogoffEnabled())
				timeRemain = wpc.getAutoLogoffPeriod().getSeconds();

			op.addHeadTag("<meta name='autologoff' id='autologoff' content='"+timeRemain+"' />");
			op.addHeadTag("<meta name='countDownValue' id='countDownValue' content='"+timeRemain+"' />");
			
			// Put agent info on userMixIn
			BJciUserMixIn uMix = (BJciUserMixIn)user.getMixIn(BJciUserMixIn.TYPE);
			// getMobileDeviceInfo stores the same agent on this mix-in again, so the value is the
			// same either way.
			uMix.setUserAgent(userAgent);
		}
		// fetch the device Info for this user and add stylesheets
        BJciMobileDeviceInfo devInfo = getMobileDeviceInfo(user, userAgent);
		
		// Link to the js files. Order is important!!!

		op.addStyleSheet(JciMobileStyleSheet);
		// Names are compared without regard to case; iPhone and iPod share one stylesheet, and the
		// IE sheet is added whenever simple styles are on, whatever the name.
		String devStyles = devInfo.getMobileDeviceName();
		if (devStyles.equalsIgnoreCase("iPad"))
		   op.addStyleSheet(JciIpadStyleSheet);
		if (devStyles.equalsIgnoreCase("iPhone"))
		   op.addStyleSheet(JciIphoneStyleSheet);
		if (devStyles.equalsIgnoreCase("iPod"))
		    op.addStyleSheet(JciIphoneStyleSheet);
		if (devInfo.getUseSimpleStyles())
			op.addStyleSheet(JciIEStyleSheet);
				
		op.addJavaScript(JciHxScript);
		op.addJavaScript(JciHxPlotScript);
		op.addJavaScript(JciFuncScript);
		op.addJavaScript(JciMobileFuncScript);

        op.addHeadTag("<meta name='format-detection' content='telephone=no'>");
        
        // A Px view on a component gets the integer part of its CanvasPane viewSize, or an empty
        // string if none was found; every other view gets '0'.
        if (view instanceof BHxPxView) {
           String pxsize = "";
           if (object instanceof BComponent)
           pxsize = getHxViewSize((BComponent)object);
           op.addHeadTag("<meta name='pxviewsize' id='pxviewsize' content='"+pxsize+"' />");
        }
        else
           op.addHeadTag("<meta name='pxviewsize' id='pxviewsize' content='0' />");
        op.addHeadTag("<meta name='zoom' id='zoom' content='off' />");
         
        op.addHeadTag("<meta name='currentOrient' id='currentOrient' content='portrait' />");
		// The height attribute carries the landscape width, so an iPad profile gives width='768'
		// height='1024'.
		op.addHeadTag("<meta name='portableDevice' id='portableDevice' orient='portrait' "+
				"width='" + devInfo.getPortraitWidth() + "'" +
				" height='"+ devInfo.getLandscapeWidth() + "' />");

		// these widths and heights become inaccurate when the page size exceeds
		// the window size or when you zoom - the actual values are
		// calculated when the browser becomes active
		op.addHeadTag("<meta name='portableDeviceCalc' id='portableDeviceCalc' "+
				" portraitWidthCalc ='0' "+
				" portraitHeightCalc ='0' "+
				" landscapeWidthCalc ='0' "+
				" landscapeHeightCalc='0' />");
				
		
		// Copies the chosen profile's fields into attributes of a single meta tag.
		op.addHeadTag("<meta name='mobileDevice' id='mobileDevice' "+
				"mobileName='"+ devInfo.getMobileDeviceName() + "'"+
				" userAgentTest='"+ devInfo.getUserAgentTest() + "'"+
				" useSimpleStyles='"+ devInfo.getUseSimpleStyles() + "'"+
				" displayGraphics='"+ devInfo.getCanDisplayPxFiles() + "'"+
				" displayCanvas='"+ devInfo.getCanDisplayCanvas() + "'"+
				" useLargeGraphics='"+ devInfo.getUseLargeGraphics() + "' />");

		op.addHeadTag("<meta name='portraitSize' id='portraitSize' "+
			"width='"+ devInfo.getPortraitWidth() + "'" +
			" height='"+ devInfo.getPortraitHeight() + "' />");
		op.addHeadTag("<meta name='landscapeSize' id='landscapeSize' "+
			"width='"+ devInfo.getLandscapeWidth() + "'" +
			" height='"+ devInfo.getLandscapeHeight() + "' />");

		// These three tags stop the browser and proxies from caching the page.
		op.addHeadTag("<meta http-equiv='CACHE-CONTROL' CONTENT='NO-CACHE'/>");
		op.addHeadTag("<meta http-equiv='PRAGMA'        CONTENT='NO-CACHE'/>");
		op.addHeadTag("<meta http-equiv='EXPIRES'       CONTENT='0'/>");

		HtmlWriter out = op.getHtmlWriter();

		System.out.println("doBody OP = " + op.toString() +", Path: "+op.getPath() +
				", Base ORD: "+ op.getBaseOrdTarget() + ", parent: "+op.getParent());
		
		// The appliance app gets the home page with this profile's page title and returns at once,
		// so view.write is never called for it.
		if (object instanceof BJciApplianceApp) { 
			// Device Dashboard view
			BJciMobileHome.writeHomePage(op, getPageTitle(view, op));
			return;
		}
		// User-related objects get a bar linking back to the fxApp slot.
		if (object instanceof BUserService ||
			object instanceof BUser ||
			object instanceof BJciMobileDeviceInfo) {
			BJciMobileHome.buildTopNavigationBar(op, "station:|slot:/fxApp", view.getPageTitle(op));
		}
		// Views are matched by their toString text, and these checks do not depend on the object
		// checks above, so both can add a bar to the same page.
		if (view.toString().equalsIgnoreCase("Scheduler"))
			BJciMobileHome.buildTopNavigationBar(op, "station:|slot:/fxApp/linkFolder", view.getPageTitle(op));

		if (view.toString().equalsIgnoreCase("Hx Property Sheet"))
			BJciMobileHome.buildTopNavigationBar(op, "station:|slot:/fxApp", view.getPageTitle(op));

		else  if (view.toString().equalsIgnoreCase("Hx Px View"))
			BJciMobileHome.buildTopNavigationBar(op, "javascript:history.go(-1)", view.getPageTitle(op));

		// The view's output is wrapped in start and end markers.
		out.w("<!-- Start jciContent  -->");
		view.write(op);
		out.w("<!-- End jciContent  -->");
}

/**
 * Returns the viewSize text up to its first '.', for example "1024.0,768.0" gives "1024". Only the
 * first child Px view whose media is hx:HxPxMedia is read. The result is empty if there is no such
 * view, no CanvasPane, or any failure along the way.
 */
public String getHxViewSize(BComponent obj) {
	Object[] pxv;
	String pxsz = "";
	BOrd ordf = BOrd.NULL;
	pxv = obj.getChildren(BPxView.class);
	if (pxv.length > 0) {
		for (int i = 0; i< pxv.length; i++) {
			if (((BPxView)pxv[i]).getMedia().toString().equalsIgnoreCase("hx:HxPxMedia")) {    						
				BPxView pxv2 = (BPxView)pxv[i];
				XElem px = null;
				File FA =null;
				try {
					ordf = pxv2.getPxFile();
					// Resolves the Px file ORD and casts its store to a local file store to get a
					// path on disk for XParser; a failed resolve or cast is caught below.
					String strFA = ((BLocalFileStore)((BIFile) ordf.resolve().get()).getStore()).getLocalFile().toString();
					FA = new File(strFA);
					XParser parser = XParser.make(FA);
					px = parser.parse();
					XElem cv = findPxElement(px, "CanvasPane");
					if (cv != null) {
						String viewSize = cv.attrValue(cv.attrIndex("viewSize"));
						// A viewSize with no '.' makes indexOf return -1, so substring throws and
						// the catch leaves pxsz empty.
						pxsz = viewSize.substring(0, viewSize.indexOf("."));
					}
				} catch (Exception e) {
					// pxsz is assigned only at the last step of the try, so it is still empty when
					// this runs.
					System.out.println("...doBody exception on make of xparser for: "+ordf);
					e.printStackTrace();    							
				}
				// only the first Hx Px view is used
				return pxsz;
			}
		}
	}
	return pxsz;
}

/**
 * Looks only under cv's "content" child. It checks whether that child holds el directly, then goes
 * through its children up to four levels deep, checking each element's own children before moving
 * into them. It returns the first match in that order and null if nothing is found.
 */
public XElem findPxElement(XElem cv, String el) {
	XElem e1 = null;
	XElem e = null;
	XElem e2 = null;
	XElem e3 = null;
	XElem cvb = cv.elem("content");
	// A root with no content child has nothing to search.
	if (cvb == null)
		return null;
	if (cvb.elem(el) != null)
		return cvb.elem(el);
	for (int i = 0; i < cvb.elems().length; i++) {
		e = cvb.elems()[i];
		if (e.elem(el) != null)
			return e.elem(el);
		// Now look at the children of this element
		for (int j = 0; j < e.elems().length; j++) {
			e1 = e.elems()[j];
			if (e1.elem(el) != null)
				return e1.elem(el);
			// One more level in
			for (int k = 0; k < e1.elems().length; k++) {
				e2 = e1.elems()[k];
				if (e2.elem(el) != null)
					return e2.elem(el);
				// 4th level
				for (int n = 0; n < e2.elems().length; n++) {
					e3 = e2.elems()[n];
					if (e3.elem(el) != null)
						return e3.elem(el);
				}   					
			}   				
		}   			
	}   	
	// Did not find it.
	return null;   		
}

/**
 * Returns false only for the listed agent type strings; all other views are shown.
 */
public boolean hasView(BObject object, AgentInfo info) {
	// hide the views that are not supported on handheld devices
	String view = info.getAgentType().toString();
	if ( view.equals("wbutil:UserManager"))
		return false;
	if ( view.equals("workbench:CollectionTable") ||
			view.equals("workbench:NavContainerView") ||
			view.equals("workbench:SlotSheet")) 			
		return false;
	if ( view.equals("web:FileUploadView"))
		return false;
	if ( view.equals("obixDriver:ObjectToObix")) 
		return false;		
	// FileDownloadView gets the same true as the final return.
	if ( view.equals("web:FileDownloadView"))
		return true;	
	
	return true;
}

/**
 * Filled in by the static initializer below.
 */
public static final Type TYPE;
static final BOrd JciMobileStyleSheet;
static final BOrd JciIpadStyleSheet;
static final BOrd JciIphoneStyleSheet;
static final BOrd JciIEStyleSheet;
static final BOrd JciHxScript;
static final BOrd JciHxPlotScript;
static final BOrd JciFuncScript;
static final BOrd JciMobileFuncScript;
static final BImage  fxHomeIcon;
static final BImage  fxZoomIn;
static final BImage  fxZoomOut;

static {
    // TYPE is loaded before the ORDs and images, so getType works as soon as the class is loaded.
    TYPE = Sys.loadType(BJciHandheldHxProfile.class);
    // create Language entry
    lex = Lexicon.make(BJciHandheldHxProfile.class);
    // All stylesheet, script and image paths point into the jciFxDriverHx module's mobile folder.
    JciMobileStyleSheet = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/jciMobile.css");
    JciIpadStyleSheet = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/handheldiPad.css");
    JciIphoneStyleSheet = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/handheldiPhone.css");
    JciIEStyleSheet  = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/handheldIE.css");
    JciHxScript = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/jciHx.js");
    JciHxPlotScript = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/jciPlot.js");
    JciFuncScript = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/functions.js");
    JciMobileFuncScript = BOrd.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/mobilefuncs.js");
    fxHomeIcon = BImage.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/home.png");
	fxZoomIn  = BImage.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/zoomin.png");
	fxZoomOut  = BImage.make("module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/zoomout.png");

}

/**
 * Returns the first device info under the user's mix-in whose userAgentTest occurs in the agent.
 * Otherwise returns built-in defaults adjusted by the token checks below. The agent is stored
 * on the user mix-in when there is a user.
 */
public static BJciMobileDeviceInfo  getMobileDeviceInfo(BUser user, String agent) {
	//hardCode these values for now
	BJciMobileDeviceInfo devInfo = new BJciMobileDeviceInfo("none", "Safari", 768, 908, 1024, 652, false, true,  true, true);	
	// Without a user, this stays empty and only the built-in defaults and token checks below
	// apply.
	Object[] mData = new Object[0];
    if (user != null) {
    BJciUserMixIn jnUser = (BJciUserMixIn)user.getMixIn(BJciUserMixIn.TYPE);
    jnUser.setUserAgent(agent);   

    mData = jnUser.getChildren(BJciMobileDeviceInfo.class);
    }
    if (mData.length > 0) {
    	// will check array of devices to see if we have one of these agents
    	for (int k = 0; k < mData.length; k++) {
   	   	    BJciMobileDeviceInfo userDevInfo = (BJciMobileDeviceInfo)mData[k];
    		// Device infos are tried in child order, and the first whose userAgentTest is a
    		// substring of the agent wins.
    		if (agent.indexOf(userDevInfo.getUserAgentTest()) > -1) {
    			return userDevInfo;
    		}   		
    	}
    }
    // These checks are not chained with else, so a later match overwrites an earlier one; an agent
    // holding both "iPad" and "MSIE" ends up with the IE profile.
    if (agent.indexOf("iPad") > -1) {
    	devInfo.setMobileDeviceName("iPad");
    	devInfo.setUserAgentTest(("iPad"));
    	devInfo.setPortraitWidth(768);
    	devInfo.setPortraitHeight(878);
    	devInfo.setLandscapeWidth(1024);
    	devInfo.setLandscapeHeight(622);
    	devInfo.setUseSimpleStyles(false);
    	devInfo.setCanDisplayPxFiles(true);
    	devInfo.setCanDisplayCanvas(true);
    	devInfo.setUseLargeGraphics(true);
    }	  
    // iPhone and iPod get the same sizes: 320x378 in portrait and 480x230 in landscape.
    if (agent.indexOf("iPhone") > -1) {
    	devInfo.setMobileDeviceName("iPhone");	    
    	devInfo.setUserAgentTest("iPhone");
    	devInfo.setPortraitWidth(320);
    	devInfo.setPortraitHeight(378);
    	devInfo.setLandscapeWidth(480);
    	devInfo.setLandscapeHeight(230);
    	devInfo.setUseSimpleStyles(false);
    	devInfo.setCanDisplayPxFiles(true);
    	devInfo.setCanDisplayCanvas(true);
    	devInfo.setUseLargeGraphics(false);
    }	  
    if (agent.indexOf("iPod") > -1) {
    	devInfo.setMobileDeviceName("iPod");	    
    	devInfo.setUserAgentTest("iPod");
    	devInfo.setPortraitWidth(320);
    	devInfo.setPortraitHeight(378);
    	devInfo.setLandscapeWidth(480);
    	devInfo.setLandscapeHeight(230);
    	devInfo.setUseSimpleStyles(false);
    	devInfo.setCanDisplayPxFiles(true);
    	devInfo.setCanDisplayCanvas(true);
    	devInfo.setUseLargeGraphics(false);
    }	  
    // IE is the only case that turns simple styles on and canvas off.
    if (agent.indexOf("MSIE") > -1) {
    	devInfo.setMobileDeviceName("IE");
    	devInfo.setUserAgentTest(("MSIE"));
    	devInfo.setPortraitWidth(768);
    	devInfo.setPortraitHeight(908);
    	devInfo.setLandscapeWidth(1024);
    	devInfo.setLandscapeHeight(652);
    	devInfo.setUseSimpleStyles(true);  //simple styles
    	devInfo.setCanDisplayPxFiles(true);
    	devInfo.setCanDisplayCanvas(false);
    	devInfo.setUseLargeGraphics(true);
    }	  
    
    // If no token matches, the constructor defaults are returned unchanged, with the name "none".
    return devInfo;
}

}
