/*
 * Renders the logged-in user's mobile device configurations as a list and saves posted
 * configurations back onto that user. write reads the BJciMobileDeviceInfo children of the current
 * user's BJciUserMixIn and links each one to its nav ord. It wraps everything in one form that
 * posts to the user's ord, and the test and config builders add their parts inside that form. save
 * parses the form-encoded post body into a new device info and stores it on the same mixin, so
 * write and save share that mixin as their state.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.hx.HxUtil;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.user.BUser;
import javax.baja.user.BUserService;

/**
 * BJciMobileUserSummary is a view for displaying mobile configurations.
 */
public class BJciMobileUserSummary extends BHxView
{

	/*-
	 class BJciMobileUserSummary
	 {
	 }
	-*/

	////////////////////////////////////////////////////////////////
	// Access
	////////////////////////////////////////////////////////////////

	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BJciMobileUserSummary.class);

	////////////////////////////////////////////////////////////////
	// Object
	////////////////////////////////////////////////////////////////

	protected BJciMobileUserSummary() {}

	public static final BJciMobileUserSummary INSTANCE = new BJciMobileUserSummary();

	////////////////////////////////////////////////////////////////
	// Method
	////////////////////////////////////////////////////////////////


	public void write(HxOp op) throws Exception
	{
		BObject obj = op.get();
		HtmlWriter out =  op.getHtmlWriter();
		BUser currUser = op.getUser();

		// The list is filled only when the viewed object is a BUser or BUserService; the Add
		// button, the forms and the closing tags after this block are written for any target.
		if( obj instanceof BUser || obj instanceof BUserService )
		{
			String navOrd = currUser.getNavOrd().toString();
			// Every "local:|" in the user's nav ord becomes "/ord?", so "local:|station:|slot:/x"
			// posts to "/ord?station:|slot:/x". The ord is the logged-in user's, not the viewed
			// object's.
			String formAction = TextUtil.replace(navOrd,"local:|", "/ord?");
			
			String useragent = op.getUserAgent() .toString();
			// The mixin comes from the current user, and the cast requires that user to carry a
			// BJciUserMixIn. Storing the user agent here happens on every render of the page.
			BJciUserMixIn userMixIn = (BJciUserMixIn)currUser.getMixIn(BJciUserMixIn.TYPE);
			userMixIn.setUserAgent(useragent);
			// classForName turns the array type name into its component class,
			// BJciMobileDeviceInfo. getChildren then returns only those children. The class is
			// cached in a static field after first use.
			Object[] mobileArray = userMixIn.getChildren(deviceInfoArrayClass != null ? deviceInfoArrayClass : (deviceInfoArrayClass = classForName("[Lcom.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;", false)));
			
			out.w("<form method='post' id='mobiFormNot' name='mobiFormNot' action=''>");
			out.w("  </form>  <!-- mobiFormNot -->");
			// This form is left open until after the test and config builders run, so whatever
			// they write lies inside it and posts to formAction.
			out.w("<form method='post' id='mobiForm' name='mobiForm' action=\"") .w(formAction) .w("\">");

			out.w("<div id='mobiConfigPane' style='display:block;'>");
			out.w("<h1>Mobile Configurations for: ") .safe(currUser .getUsername()) .w("</h1>");
			
			String name;
			String ord;
			BImage infoIcon;
			
			out.w("<ul> ");
			for (int i=0, sz=mobileArray.length; i<sz; ++i )
			{
				BJciMobileDeviceInfo mobile = (BJciMobileDeviceInfo)mobileArray[i];
				// Slot names are stored escaped, so "My$20Phone" displays as "My Phone". It is
				// written with safe rather than w.
				name = SlotPath.unescape(mobile.getName());
				ord = mobile.getNavOrd().toString();
				
				infoIcon = wirelessIcon;
				out.w("<li>") .w("<a  class='listlinkleft'  href=\"") .w(ord) .w("\">");
				HxUtil.makeImage(infoIcon,"style='padding-left: 2px; padding-right: 2px; vertical-align: top;'",op);
				out.safe(name) .w("</a>");
				out.w("<a class='secondaryWithArrow' href=\"") .w(ord) .w("\">");
				out.w("...").w("</a>\n");

				out.w("</li>\n");
			}
		}

		out.w("</ul> ");
		out.w("<input type='button' value='Add' style='width:98%;' class='bigbutton green' onclick='addConfig();'/>");
		out.w("</div> <!-- mobiConfigPane -->");

		// Although we aren't using device info from this page, the config and test node need it to initialize their links
		String useragent = op.getUserAgent() .toString();
		// Keeps the text between the first "(" and the first ")". For example "Mozilla/5.0
		// (iPhone; CPU OS) Safari" gives "iPhone; CPU OS". A user agent without parentheses is
		// used whole.
		int openIdx = useragent.indexOf("(");
		int closeIdx = useragent.indexOf(")");
		// The detail is cut only when ")" comes after "("; a ")" before any "(" leaves the whole
		// user agent in use.
		String useragentdetail = (openIdx >= 0 && closeIdx > openIdx) ? useragent.substring(openIdx+1, closeIdx) : useragent;
		// This device info is built fresh from the request with fixed numbers and flags. It is
		// passed only to the form builders and is not added to the user.
		BJciMobileDeviceInfo devInfo = new BJciMobileDeviceInfo("mobile", useragentdetail, 320, 378, 480, 230, false, true, true, false);

		BJciMobileDeviceConfig.buildMobileTestForm(op, currUser.getNavOrd().toString(), devInfo);
		BJciMobileDeviceConfig.buildMobileConfigForm(op, currUser.getNavOrd().toString(), devInfo);
		
		out.w("  </form>  <!-- mobiForm -->");
	}

	/**
	 * Returns the fixed title of this view.
	 */
	public String getPageTitle(HxOp op) throws Exception
	{
		return "Mobile Device Configurations";
	}

	/**
	 * save
	 */
	public BObject save(HxOp op) throws Exception
	{
		BObject retVal = null;
		BObject hxObj = op.get();
		//  gather up form keys
		String[]formKeys = op.getFormKeys();
		if (formKeys != null)
		{
			for (int i=0; i<formKeys.length; i++)
			{
			}
		}

		if( hxObj instanceof BUser )
		{
			BJciUserMixIn userMixIn;
			BUser currUser = op.getUser();
			userMixIn = (BJciUserMixIn)currUser.getMixIn(BJciUserMixIn.TYPE);
			retVal = userMixIn;
			String s;
			BJciMobileDeviceInfo devInfo = new BJciMobileDeviceInfo();
			// The body is read as application/x-www-form-urlencoded text, such as
			// "mobiname=My+Phone&simpleStyles=Yes".
			String postBody = op.getPostBody();
			int equalIdx;
			
			String key = "";
			String value ="";
			boolean more = (postBody.length() > 1);  // Must be at least a=0
			
			String mobiName = "";
			String userAgentTest = "";
			String portraitWidthValue = "";
			String portraitHeightValue = "";
			String landscapeWidthValue  = "";
			String landscapeHeightValue = "";
			String simpleStyles = "";
			String displayGraphics = "";
			String displayCanvas = "";
			String largeGraphics = "";

			while (more)
			{
				int separatorIdx;
				String element = "";

				// Grab the next field value, setting the remaining post body to the remains
				separatorIdx = postBody.indexOf("&");
				// A "&" at index 0 counts as no separator. A body like "&a=1" is therefore taken
				// whole as one element, its key becomes "&a", and parsing stops.
				if (separatorIdx > 0)
				{
					element = postBody.substring(0, separatorIdx);
					postBody = postBody.substring(separatorIdx+1, postBody.length());
				}
				else
				{
					element = postBody;
					more = false;
				}

				if (element.length() > 0)
				{
					// Parse the key/value pair
					equalIdx = element.indexOf("=");
					// An element with no "=", or one that starts with "=", gets an empty key and
					// matches no field.
					if (equalIdx > 0)
					{
						// Percent escapes are rewritten as SlotPath escapes so that unescape
						// decodes them. The value "My+Phone%21" becomes "My Phone$21" and then "My
						// Phone!". Only values get "+" turned into a space.
						key = TextUtil.replace(element.substring(0, equalIdx), "%", "$");
						key = SlotPath.unescape(key);
						value = TextUtil.replace(TextUtil.replace(element.substring(equalIdx+1, element.length()), "+", " "), "%", "$");
						value = SlotPath.unescape(value);
					}
					else
					{
						key = "";
						value = "";
					}

					// Distribute the value (if any) to a local variable of OK we got one
					if (key.equalsIgnoreCase("mobiname"))
					{
						mobiName = value;
					}
					if (key.equalsIgnoreCase("useragenttest"))
					{
						userAgentTest = value;
					}
					if (key.equalsIgnoreCase("portraitWidthValue"))
					{
						portraitWidthValue = value;
					}
					if (key.equalsIgnoreCase("portraitHeightValue"))
					{
						portraitHeightValue = value;
					}
					if (key.equalsIgnoreCase("landscapeWidthValue"))
					{
						landscapeWidthValue = value;
					}
					if (key.equalsIgnoreCase("landscapeHeightValue"))
					{
						landscapeHeightValue = value;
					}
					if (key.equalsIgnoreCase("simpleStyles"))
					{
						simpleStyles = value;
					}
					if (key.equalsIgnoreCase("displayGraphics"))
					{
						displayGraphics = value;
					}
					if (key.equalsIgnoreCase("displayCanvas"))
					{
						displayCanvas = value;
					}
					if (key.equalsIgnoreCase("largeGraphics"))
					{
						largeGraphics = value;
					}

				}
			}
			devInfo.setMobileDeviceName(mobiName);
			devInfo.setUserAgentTest(userAgentTest);
			// A size left blank keeps its default.
			if (portraitWidthValue.length() > 0) devInfo.setPortraitWidth(BInteger.make(portraitWidthValue).getInt());
			if (portraitHeightValue.length() > 0) devInfo.setPortraitHeight(BInteger.make(portraitHeightValue).getInt());
			if (landscapeWidthValue.length() > 0) devInfo.setLandscapeWidth(BInteger.make(landscapeWidthValue).getInt());
			if (landscapeHeightValue.length() > 0) devInfo.setLandscapeHeight(BInteger.make(landscapeHeightValue).getInt());
			// A flag is true only when its field equals "Yes" in any case; a missing field or any
			// other text gives false. The displayGraphics field sets CanDisplayPxFiles.
			devInfo.setUseSimpleStyles(BBoolean.make(simpleStyles.equalsIgnoreCase("Yes")).getBoolean());
			devInfo.setCanDisplayCanvas(BBoolean.make(displayCanvas.equalsIgnoreCase("Yes")).getBoolean());
			devInfo.setCanDisplayPxFiles(BBoolean.make(displayGraphics.equalsIgnoreCase("Yes")).getBoolean());
			devInfo.setUseLargeGraphics(BBoolean.make(largeGraphics.equalsIgnoreCase("Yes")).getBoolean());

			// The display name is escaped into a slot name, so "My Phone" becomes "My$20Phone". An
			// empty name stores nothing.
			s = SlotPath.escape(mobiName);
			if (s.length() > 0)
			{
				// A slot already holding a device info is overwritten in place; otherwise a new
				// slot is added under that name.
				if (userMixIn.get(s) instanceof BJciMobileDeviceInfo)
					userMixIn.set(s, devInfo);
				else
					userMixIn.add(s, devInfo);
			}


		}

		// Whatever was assigned above, the returned object is the one super.save gives.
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
	static Class deviceInfoArrayClass = null;
	
	// Images
	final static BImage wirelessIcon = BImage.make("module://icons/x16/wireless.png");
	BUser currUser;
	/**
	 * The class is loaded by name, and unless keepArr is true its component type is returned. A
	 * missing class is rethrown as NoClassDefFoundError.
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
