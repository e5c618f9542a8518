/*
 * Renders an Hx web page for one mobile device info object and writes submitted changes back to
 * it. write emits a visible read-only summary pane plus two hidden panes, a size test pane and an
 * edit pane, all inside one post form whose action is the object's own ord URL. The buttons call
 * client-side functions such as editConfig and testConfig by name. Posting the form reaches save,
 * which splits the url-encoded body by hand, matches field names without regard to case, and
 * copies the values onto the object before handing off to the base save. Stored strings pass
 * through escapeHtml before they reach the markup.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciMobileDeviceInfo;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Hx view used to display and edit Mobile Device Config objects.
 */
public class BJciMobileDeviceConfig
  extends BHxView
{ 
  /**
   * Shared instance of the view. The constructor is protected, so callers outside the class
   * hierarchy and package use this rather than building their own.
   */
  public static final BJciMobileDeviceConfig INSTANCE = new BJciMobileDeviceConfig();  
  public Type getType() { return TYPE; }
  /**
   * Assigned once in the static block below through Sys.loadType, which binds this class to its
   * registered type. getType returns it for every instance.
   */
  public static final Type TYPE;
  
  /*---------------------------------------------------------------------------
   * Constructor  
   *--------------------------------------------------------------------------*/  
  protected BJciMobileDeviceConfig() {};
  
  /*---------------------------------------------------------------------------
   * static{} block  
   *--------------------------------------------------------------------------*/  
  static final BImage wirelessIcon;
  /**
   * Runs once when the class loads. TYPE is final and has no initializer, so it must be set here.
   */
  static
  {
    TYPE = Sys.loadType(BJciMobileDeviceConfig.class);   
    wirelessIcon = BImage.make("module://icons/x16/wireless.png");      // 16x16 png icon
  }     
                                                                        
	/*---------------------------------------------------------------------------
	 * Write 
	 * 
	 *   Writes a read-only view of the BJciMobileDeviceInfo object, plus the
	 *   hidden panes used to edit and test it.
	 *--------------------------------------------------------------------------*/  
  @Override
  public void write(HxOp op) throws Exception 
  {
    // variables we'll be using throughout
    String mobiPropertiesForm  = "";
    String mobiTestForm        = "";    
    // The object the page was opened on. Only a BJciMobileDeviceInfo gets any output; for any
    // other type, write leaves the page body empty.
    BObject obj                = op.get();
    String userSlotPath        = "";
    String navOrdLink          = "";
    String navOrdBase          = "";
    HtmlWriter out             = op.getHtmlWriter();
    
    // handle request for object type we were designed for
    if (obj instanceof BJciMobileDeviceInfo) 
    {
      // access the object being edited
      BJciMobileDeviceInfo mobiObj = (BJciMobileDeviceInfo)obj;
                                               
      // build the user link and the form action
      userSlotPath  = new StringBuffer("/ord?station:|slot:/Services/UserService/").append(op.getUser().getUsername()).toString();
      navOrdLink    = mobiObj.getNavOrd().toString();
      // Swapping the local:| prefix for /ord? turns the nav ord into a station URL. For example,
      // local:|station:|slot:/Drivers/Mobile1 becomes /ord?station:|slot:/Drivers/Mobile1.
      navOrdBase    = TextUtil.replace(navOrdLink,"local:|", "/ord?");
      
      // start writing HTML
      out.w("<form method='post' id='mobiFormNot' name='mobiFormNot' action=''>");
      // This first form closes at once and holds no fields, so nothing in it is ever posted.
      out.w("  </form>  <!-- mobiFormNot -->");
      
      // Posting to navOrdBase sends the body back to this object's ord, where save reads it. Both
      // hidden panes are written inside this form, so their inputs travel in the same body.
      out.w("<form method='post' id='mobiForm' name='mobiForm' action=\"").w(escapeHtml(navOrdBase)).w("\">");
      // Starts visible, while the two panes written later start with display:none.
      out.w("<div id='mobiConfigPane' style='display: block;'>");
      out.w("<h1>");
      // Links the heading to the current user's entry. For example, user operator gives
      // /ord?station:|slot:/Services/UserService/operator.
      out.w("<a href=\"").w(escapeHtml(userSlotPath)).w("\">").w("Mobile Config: ").w("</a>"); 
      out.w(" ").w(escapeHtml(mobiObj.getDisplayName(null))); 
      out.w("</h1>");
      
      out.w("<ul> ");
      // Strings pass through escapeHtml. The int and boolean values in the rows below are written
      // directly, as in 320 or true.
      out.w("<li><span class='listleft'>Name            </span>").w("<span class='secondary'>").w(escapeHtml(mobiObj.getMobileDeviceName())).w("</span></li>\n"); 
      out.w("<li><span class='listleft'>Agent Test      </span>").w("<span class='secondary'>").w(escapeHtml(mobiObj.getUserAgentTest())).w("</span></li>\n"); 
      out.w("<li><span class='listleft'>Portrait Width  </span>").w("<span class='secondary'>").w(mobiObj.getPortraitWidth()).w("</span></li>\n"); 
      out.w("<li><span class='listleft'>Portrait Height </span>").w("<span class='secondary'>").w(mobiObj.getPortraitHeight()).w("</span></li>\n"); 
      out.w("<li><span class='listleft'>Landscape Width </span>").w("<span class='secondary'>").w(mobiObj.getLandscapeWidth()).w("</span></li>\n"); 
      out.w("<li><span class='listleft'>Landscape Height</span>").w("<span class='secondary'>").w(mobiObj.getLandscapeHeight()).w("</span></li>\n");
      out.w("<li><span class='listleft'>Simple Styles   </span>").w("<span class='secondary'>").w(mobiObj.getUseSimpleStyles()).w("</span></li>\n");
      out.w("<li><span class='listleft'>Display PX      </span>").w("<span class='secondary'>").w(mobiObj.getCanDisplayPxFiles()).w("</span></li>\n");
      out.w("<li><span class='listleft'>Display Canvas  </span>").w("<span class='secondary'>").w(mobiObj.getCanDisplayCanvas()).w("</span></li>\n");
      out.w("<li><span class='listleft'>Large Graphics  </span>").w("<span class='secondary'>").w(mobiObj.getUseLargeGraphics()).w("</span></li>\n");
      out.w("</ul> ");
      // Edit is a plain button: it calls editConfig in the page and does not submit the form.
      out.w("<input type='button' value='Edit'        style='width:98%;' class='bigbutton blue'  onclick='editConfig();'/>"); 
      out.w("<br><br> ");
      out.w("</div> <!-- mobiConfigPane -->");

      // hidden pane system...call out to routines
      buildMobileTestForm   (op,navOrdLink,mobiObj);
      buildMobileConfigForm (op,navOrdLink,mobiObj);
      
  	  // finish writing HTML
      out.w("  </form>  <!-- mobiForm -->");
    }
    
  } // write()

  /**
   * Writes the hidden edit pane, mobiInfoPane, with inputs named as save expects: mobiname,
   * useragenttest, the four size fields and four Yes/No radio groups. Each value comes from
   * mobiObj, except the user agent box.
   */
  public static void buildMobileConfigForm(HxOp op, String navOrdBase, BJciMobileDeviceInfo mobiObj) throws Exception
  {
    HtmlWriter out            = op.getHtmlWriter();
    String thisAgentString    = op.getUserAgent().toString();
    String mobileDeviceName   = mobiObj.getMobileDeviceName();
    String userAgentTestStr   = mobiObj.getUserAgentTest();
    int    pWidth             = mobiObj.getPortraitWidth();
    int    pHeight            = mobiObj.getPortraitHeight();
    int    lWidth             = mobiObj.getLandscapeWidth();
    int    lHeight            = mobiObj.getLandscapeHeight(); 
    boolean boolUseSimpleStyles  = mobiObj.getUseSimpleStyles();
    boolean boolCanDisplayPxFiles= mobiObj.getCanDisplayPxFiles();
    boolean boolCanDisplayCanvas = mobiObj.getCanDisplayCanvas();
    boolean boolUseLargeGraphics = mobiObj.getUseLargeGraphics();
    String simpleStylesYesRB        = "";
    String simpleStylesNoRB         = "";
    String displayGraphicsYesRB     = "";
    String displayGraphicsNoRB      = "";
    String displayCanvasYesRB       = "";  
    String displayCanvasNoRB        = "";  
    String largeGraphicsYesRB       = "";
    String largeGraphicsNoRB        = "";  
    
    // determine "checked" for radio buttons
    if (boolUseSimpleStyles)      { simpleStylesYesRB   = "checked='yes'"; simpleStylesNoRB   = ""; } else { simpleStylesYesRB   = ""; simpleStylesNoRB   = "checked='yes'"; } 
    // Each pair gets checked on exactly one side. For example, getCanDisplayPxFiles() true puts
    // checked='yes' on the Yes radio and leaves No empty, so each group starts with one choice
    // selected.
    if (boolCanDisplayPxFiles )   { displayGraphicsYesRB= "checked='yes'"; displayGraphicsNoRB= ""; } else { displayGraphicsYesRB= ""; displayGraphicsNoRB= "checked='yes'"; } 
    if (boolCanDisplayCanvas )    { displayCanvasYesRB  = "checked='yes'"; displayCanvasNoRB  = ""; } else { displayCanvasYesRB  = ""; displayCanvasNoRB  = "checked='yes'"; } 
    if (boolUseLargeGraphics )    { largeGraphicsYesRB  = "checked='yes'"; largeGraphicsNoRB  = ""; } else { largeGraphicsYesRB  = ""; largeGraphicsNoRB  = "checked='yes'"; } 

    // write HTML
    out.w("<div id='mobiInfoPane' style='display:none;'>");
    out.w("    <table width='98%' cellspacing='0' class='table'>  "); 
    out.w("       <tr>");
    out.w("          <th>");
    // addoredit is read-only and starts empty; nothing in this view fills it.
    out.w("            <input type='text' size='5' name='addoredit' readonly='readonly' value='' style='background-color:lightgray'>");
    out.w("          </th>");
    out.w("          <th>Mobile Device Information</th>");
    out.w("        </tr>");

    out.w("       <tr><td>Mobile Device Name</td>    <td>");      
    // save reads this input back under the name mobiname and writes it with setMobileDeviceName.
    out.w("         "+"<span style='white-space:nowrap;'><input size='20' name='mobiname' value='").w(escapeHtml(mobileDeviceName)).w("' type='text'></span>");  
    out.w("       </td></tr>");
    
    out.w("       <tr><td>User Agent</td>    <td>");      
    // Shows op.getUserAgent() for the browser viewing the page, not a value stored on mobiObj. It
    // posts under the name useragent.
    out.w("         "+"<textarea name='useragent' rows='4' cols='36'>").w(escapeHtml(thisAgentString)).w("</textarea>");      
    out.w("       </td></tr>");
    
    out.w("       <tr><td>Test Value</td>    <td>");      
    // Posted as useragenttest and written back with setUserAgentTest.
    out.w("         "+"<span style='white-space:nowrap;'><input size='36' name='useragenttest' value='").w(escapeHtml(userAgentTestStr)).w("' type='text'></span>");   
    out.w("       </td></tr>");
    
    out.w("       <tr><td>Portrait W/H</td>    <td>");      
    out.w("         "+"<span style='white-space:nowrap;'>");
    // These mixed-case names still match in save, because save compares names ignoring case.
    out.w("           "+"<input type='text' size='10' name='portraitWidthValue'  value='").w(pWidth).w("'>");
    out.w("           "+"<input type='text' size='10' name='portraitHeightValue' value='").w(pHeight).w("'>");
    out.w("         "+"</span></td></tr>");
    
    out.w("       <tr><td>Landscape W/H</td>    <td>");      
    out.w("         "+"<span style='white-space:nowrap;'>");
    out.w("           "+"<input type='text' size='10' name='landscapeWidthValue'  value='").w(lWidth).w("'>");
    out.w("           "+"<input type='text' size='10' name='landscapeHeightValue' value='").w(lHeight).w("'>");
    out.w("         "+"</span></td></tr>");

    // Radio Button Widget
    out.w("       <tr><td>Simple Styles</td><td>");
    out.w("         "+"<span style='white-space:nowrap;'>");
    // Both radios in a group share one name, so only the selected one posts, as simpleStyles=No or
    // simpleStyles=Yes. save treats anything but Yes, including a missing group, as false.
    out.w("              "+"<input type='radio' id='simpleStyles' name='simpleStyles' value='No'  "+simpleStylesNoRB+"/> No ");
    out.w("              "+"<input type='radio' id='simpleStyles' name='simpleStyles' value='Yes' "+simpleStylesYesRB+"/> Yes");
    out.w("         "+"</span></td></tr>");
    
    // Radio Button Widget
    out.w("       <tr><td>Display Graphics</td><td>");
    out.w("         "+"<span style='white-space:nowrap;'>");
    // Posted as displayGraphics, which save writes to setCanDisplayPxFiles.
    out.w("              "+"<input type='radio' id='displayGraphics' name='displayGraphics' value='No'  "+displayGraphicsNoRB+"/> No ");
    out.w("              "+"<input type='radio' id='displayGraphics' name='displayGraphics' value='Yes' "+displayGraphicsYesRB+"/> Yes");
    out.w("         "+"</span></td></tr>");
    
    // Radio Button Widget
    out.w("       <tr><td>Display Canvas</td><td>");
    out.w("         "+"<span style='white-space:nowrap;'>");
    // Posted as displayCanvas and written to setCanDisplayCanvas.
    out.w("              "+"<input type='radio' id='displayCanvas' name='displayCanvas' value='No'  "+displayCanvasNoRB+"/> No ");
    out.w("              "+"<input type='radio' id='displayCanvas' name='displayCanvas' value='Yes' "+displayCanvasYesRB+"/> Yes");
    out.w("         "+"</span></td></tr>");

    // Radio Button Widget
    out.w("       <tr><td>Large Graphics</td><td>");
    out.w("         "+"<span style='white-space:nowrap;'>");
    // Posted as largeGraphics and written to setUseLargeGraphics.
    out.w("              "+"<input type='radio' id='largeGraphics' name='largeGraphics' value='No'  "+largeGraphicsNoRB+"/> No ");
    out.w("              "+"<input type='radio' id='largeGraphics' name='largeGraphics' value='Yes' "+largeGraphicsYesRB+"/> Yes");
    out.w("         "+"</span></td></tr>");
         
    // buttons
    out.w("     </table>");
    // Save submits mobiForm, which carries the fields of both hidden panes.
    out.w("     <input type='submit' value='Save'        style='width:98%;' class='bigbutton green'/>"); 
    out.w("     <input type='button' value='Test Device' style='width:98%;' class='bigbutton white' onclick='testConfig();'/>"); 
    // Cancel runs jci.cancelCommand() in the page and posts nothing.
    out.w("     <input type='button' value='Cancel'      style='width:98%;' class='bigbutton red' onclick='jci.cancelCommand();'/>"); 
    out.w("<br><br> ");
    out.w("</div> <!-- mobiInfoPane -->");
  
  } // buildMobileConfigForm

  /**
   * Writes the hidden size test pane, setHWPane. Its markup holds fixed starting numbers and
   * zeroed read-only Calc fields. The Resize, Calc Size and Save Calc buttons work on these fields
   * through client functions called by name.
   */
  public static void buildMobileTestForm(HxOp op, String navOrdBase, BJciMobileDeviceInfo mobiObj) throws Exception
  {
    HtmlWriter out            = op.getHtmlWriter();
    String thisAgentString    = op.getUserAgent().toString();
    String mobileDeviceName   = mobiObj.getMobileDeviceName();
    String userAgentTestStr   = mobiObj.getUserAgentTest();
    int    pWidth             = mobiObj.getPortraitWidth();
    int    pHeight            = mobiObj.getPortraitHeight();
    int    lWidth             = mobiObj.getLandscapeWidth();
    int    lHeight            = mobiObj.getLandscapeHeight(); 
    boolean boolUseSimpleStyles  = mobiObj.getUseSimpleStyles();
    boolean boolCanDisplayPxFiles= mobiObj.getCanDisplayPxFiles();
    boolean boolCanDisplayCanvas = mobiObj.getCanDisplayCanvas();
    boolean boolUseLargeGraphics = mobiObj.getUseLargeGraphics();
    String simpleStylesYesRB        = "";
    String simpleStylesNoRB         = "";
    String displayGraphicsYesRB     = "";
    String displayGraphicsNoRB      = "";
    String displayCanvasYesRB       = "";  
    String displayCanvasNoRB        = "";  
    String largeGraphicsYesRB       = "";
    String largeGraphicsNoRB        = "";  
    
    // determine "checked" for radio buttons
    if (boolUseSimpleStyles)      { simpleStylesYesRB   = "checked='yes'"; simpleStylesNoRB   = ""; } else { simpleStylesYesRB   = ""; simpleStylesNoRB   = "checked='yes'"; } 
    if (boolCanDisplayPxFiles )   { displayGraphicsYesRB= "checked='yes'"; displayGraphicsNoRB= ""; } else { displayGraphicsYesRB= ""; displayGraphicsNoRB= "checked='yes'"; } 
    if (boolCanDisplayCanvas )    { displayCanvasYesRB  = "checked='yes'"; displayCanvasNoRB  = ""; } else { displayCanvasYesRB  = ""; displayCanvasNoRB  = "checked='yes'"; } 
    if (boolUseLargeGraphics )    { largeGraphicsYesRB  = "checked='yes'"; largeGraphicsNoRB  = ""; } else { largeGraphicsYesRB  = ""; largeGraphicsNoRB  = "checked='yes'"; } 

    
    // write HTML
    out.w("<div id='setHWPane' class='mobiSizeTestStyle' style='display:none;'>");
    out.w("    <table>  "); 
    out.w("       <tr>");
    // currentOrientation is read-only and starts empty.
    out.w("       \t<th><input size='12' name='currentOrientation'  readonly='readonly' value='' type='text' style='background-color:lightgray'/></th>");
    out.w("         <th>Width</th>");
    out.w("         <th>Height</th></tr>");

    //   Measured values
    out.w("       <tr>");
    out.w("         <td>Portrait Calc</td>");
    // The Calc rows are read-only and start at 0.
    out.w("         <td><input size='10' name='portraitwidthcalc'  readonly='readonly' value='0' type='text' style='background-color:lightgray'/></td>");
    out.w("         <td><input size='10' name='portraitheightcalc' readonly='readonly' value='0' type='text' style='background-color:lightgray'/></td>");
    out.w("       </tr>");

    // New entry values
    out.w("       <tr>");
    out.w("         <td>Portrait</td>");
    // This lower-case name also matches portraitWidthValue in save, because save compares names
    // ignoring case. It starts at 320, not at the stored width.
    out.w("         <td><span style='white-space:nowrap;'><input size='10' name='portraitwidthvalue'  value='320' type='text' /></span> </td>");
    out.w("         <td><span style='white-space:nowrap;'><input size='10' name='portraitheightvalue' value='378' type='text' /></span> </td>");
    out.w("       </tr>");

    //   Measured values
    out.w("       <tr>");
    out.w("         <td>Landscape Calc</td>");
    out.w("         <td><input size='10' name='landscapewidthcalc'  readonly='readonly' value='0' type='text' style='background-color:lightgray'/></td>");
    out.w("         <td><input size='10' name='landscapeheightcalc' readonly='readonly' value='0' type='text' style='background-color:lightgray'/></td>");
    out.w("       </tr>");

    // New entry values
    out.w("       <tr>");
    out.w("         <td>Landscape</td>");
    // Like the portrait entry fields, these lower-case names also feed the landscape size
    // variables in save.
    out.w("         <td><span style='white-space:nowrap;'><input size='10' name='landscapewidthvalue'  value='480' type='text' /></span> </td>");
    out.w("         <td><span style='white-space:nowrap;'><input size='10' name='landscapeheightvalue' value='230' type='text' /></span> </td>");
    out.w("       </tr>");

    // buttons
    out.w("       <tr>");
    // None of these buttons submit; each one calls a client function by name.
    out.w("         <td><input type='button' class='mediumbutton green' value='Resize'    onclick='saveHW();'      /></td>");
    out.w("         <td><input type='button' class='mediumbutton green' value='Calc Size' onclick='calcSize();'    /></td>");
    out.w("         <td><input type='button' class='mediumbutton green' value='Save Calc' onclick='setCalcSize();' /></td>");
    out.w("       </tr>");
  
    out.w("     </table>");
    out.w("</div> <!-- setHWPane -->");
  
  } // buildMobileTestForm
    
	/*---------------------------------------------------------------------------
	 * getPageTitle
	 * 
	 * Override to change the page title displayed in the browser page tab.
	 *--------------------------------------------------------------------------*/  
	public String getPageTitle(HxOp op) throws Exception 
	{
		// Fixed text, the same for every object shown.
		return "Mobile Device Configuration";
	}
  	
	/*---------------------------------------------------------------------------
	 * save
	 * 
	 * Parses the url-encoded "field=value&..." post body sent by the config
	 * form and writes the values back to the BJciMobileDeviceInfo object:
	 * 
	 *   - Name of the mobile device
	 *   - User agent test value
	 *   - Portrait W x H
	 *   - Landscape W x H
	 *   - Simple styles, display graphics, display canvas, large graphics
	 * 
	 * e.g. mobiname=Tablet+One  becomes  "Tablet One"
	 *--------------------------------------------------------------------------*/  
	public BObject save(HxOp op) throws Exception 
	{     
	  int i = 0;
	   
		BObject obj = op.get();
		if (op.getFormKeys() != null) 
		{
			String[] kys = op.getFormKeys();
			for(i = 0; i < kys.length; ++i) 
			{
			}
		}

	  // handle request for object type we were designed for
	  if (obj instanceof BJciMobileDeviceInfo) 
	  {
	    // access the object being edited
	    BJciMobileDeviceInfo mobiObj = (BJciMobileDeviceInfo)obj;
	    
			// The raw url-encoded body, for example mobiname=Tablet+One&portraitWidthValue=320.
			String postData = op.getPostBody();         
	    boolean foundAnother = false;

	    String fieldName = "";
	    String fieldValue = "";
	    String mobileName = "";
	    String userAgentStr = "";
	    String userAgentTestStr = "";
	    
	    String portraitWidthChar    = "";
	    String portraitHeightChar   = "";
	    String landscapeWidthChar   = "";
	    String landscapeHeightChar  = "";
      String simpleStylesChar     = "";
      String displayGraphicsChar  = "";
      String displayCanvasChar    = "";
      String largeGraphicsChar    = "";
	    
	    // A body of zero or one character skips parsing. Every string then stays empty, so the
	    // name and test value are set to empty, the four flags to false, and the sizes keep their
	    // values.
	    if (postData.length()>1) foundAnother = true;
	    
	    while (foundAnother)
	    {
	      int equalsPos = -1;
	      // Each pass takes the text before the next '&'. Tracing
	      // mobiname=Tablet+One&portraitWidthValue=320: amperPos is 19, formPair becomes
	      // mobiname=Tablet+One and postData the rest. The next pass finds no '&', takes the rest
	      // whole and ends the loop.
	      int amperPos = postData.indexOf("&");
	      String formPair  = "";
	      if (amperPos>0) formPair = postData.substring(0,amperPos);
	      if (amperPos>0) postData = postData.substring(amperPos+1,postData.length());
	      // An amperPos of 0, from a leading '&', also lands here, so the remaining body is read
	      // as one pair.
	      if (amperPos<=0) 
	      {
	        formPair  = postData;
	        foundAnother = false;
	      }
	      if (formPair.length()>0)
	      {       
	          // A pair with no '=', or with '=' as its first character, gives an empty name, which
	          // matches no field.
	          equalsPos  = formPair.indexOf("=");
	          if  (equalsPos>0) fieldName  = formPair.substring(0,equalsPos);
	          if  (equalsPos>0) fieldValue = formPair.substring(equalsPos+1,formPair.length());  
	          
	          if (equalsPos>0)
	          {
	            // Swapping % for $ lets SlotPath.unescape decode the percent escapes. For example,
	            // Tablet%20One becomes Tablet$20One and then Tablet One.
	            fieldName  = SlotPath.unescape(TextUtil.replace(fieldName, "%", "$"));
	            fieldValue = SlotPath.unescape(TextUtil.replace(TextUtil.replace(fieldValue, "+", " "), "%", "$"));
	          } else
	          {
	            fieldName = "";
	            fieldValue = "";
	          }
	      } else // if (formPair.length()>0)
	      {
	        fieldName = "";
	        fieldValue = "";
	      }
	      
	      // The '+' to space step runs before unescaping. Only a literal '+' in the body becomes a
	      // space; one sent as %2B is kept as '+'.
	      if (fieldName.equalsIgnoreCase("mobiname"))             mobileName         = fieldValue;
	      // A field sent twice keeps its last value.
	      if (fieldName.equalsIgnoreCase("useragenttest"))        userAgentTestStr   = fieldValue;

        // This matches the edit pane's portraitWidthValue and also the test pane's
        // portraitwidthvalue, so both post into one variable. Browsers post fields in document
        // order and the edit pane is written second, so the edit pane's value is the one kept; the
        // same holds for the other three sizes.
        if (fieldName.equalsIgnoreCase("portraitWidthValue"))   portraitWidthChar   = fieldValue;
        if (fieldName.equalsIgnoreCase("portraitHeightValue"))  portraitHeightChar  = fieldValue;
        if (fieldName.equalsIgnoreCase("landscapeWidthValue"))  landscapeWidthChar  = fieldValue;
        if (fieldName.equalsIgnoreCase("landscapeHeightValue")) landscapeHeightChar = fieldValue;
        
        if (fieldName.equalsIgnoreCase("simpleStyles"))         simpleStylesChar    = fieldValue; 
        if (fieldName.equalsIgnoreCase("displayGraphics"))      displayGraphicsChar = fieldValue; 
        if (fieldName.equalsIgnoreCase("displayCanvas"))        displayCanvasChar   = fieldValue; 
        if (fieldName.equalsIgnoreCase("largeGraphics"))        largeGraphicsChar   = fieldValue; 
	    } // while foundAnother

	    // The size strings stay "" when their field is absent from the body or left blank. The size
	    // then keeps its current value.
	    int portraitWidth   = portraitWidthChar.length()   > 0 ? BInteger.make(portraitWidthChar).getInt()   : mobiObj.getPortraitWidth();
	    int portraitHeight  = portraitHeightChar.length()  > 0 ? BInteger.make(portraitHeightChar).getInt()  : mobiObj.getPortraitHeight();
	    int landscapeWidth  = landscapeWidthChar.length()  > 0 ? BInteger.make(landscapeWidthChar).getInt()  : mobiObj.getLandscapeWidth();
	    int landscapeHeight = landscapeHeightChar.length() > 0 ? BInteger.make(landscapeHeightChar).getInt() : mobiObj.getLandscapeHeight();

	    //  update component with data that was submitted in the form
	    mobiObj.setMobileDeviceName   (mobileName);
	    // Unlike the sizes, the name and test value have no fallback: a missing field writes an
	    // empty string.
	    mobiObj.setUserAgentTest      (userAgentTestStr);
	    mobiObj.setPortraitWidth      (portraitWidth);
	    mobiObj.setPortraitHeight     (portraitHeight);
	    mobiObj.setLandscapeWidth     (landscapeWidth);
	    mobiObj.setLandscapeHeight    (landscapeHeight);
	    // Only a case-insensitive Yes gives true. No, an empty string or a missing group all give
	    // false.
	    mobiObj.setUseSimpleStyles    (BBoolean.make(simpleStylesChar   .equalsIgnoreCase("Yes")).getBoolean());
	    mobiObj.setCanDisplayCanvas   (BBoolean.make(displayCanvasChar  .equalsIgnoreCase("Yes")).getBoolean());
	    // The displayGraphics field drives setCanDisplayPxFiles, the same pairing the edit pane
	    // uses to set that radio group.
	    mobiObj.setCanDisplayPxFiles  (BBoolean.make(displayGraphicsChar.equalsIgnoreCase("Yes")).getBoolean());
	    mobiObj.setUseLargeGraphics   (BBoolean.make(largeGraphicsChar  .equalsIgnoreCase("Yes")).getBoolean());
	  }
	  
	  // Runs for every object type, including one that the branch above did not touch.
	  return super.save(op);
	}  
		
	public void update(HxOp op) throws Exception 
	{
		// Adds nothing to the base update.
		super.update(op);
	}

  /**
   * A null input returns null unchanged. Both quote characters are encoded because the markup
   * above uses both ' and " as attribute delimiters. Each character is handled once, so an
   * existing "&amp;" becomes "&amp;amp;" rather than staying as is.
   */
  private static String escapeHtml(String s)
  {
    if (s == null) return s;
    // The builder starts at the input length and grows as entities lengthen the output.
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); ++i)
    {
      char c = s.charAt(i);
      switch (c)
      {
        // For example, a<b & 'c' becomes a&lt;b &amp; &#39;c&#39;.
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }
	
} // BJciMobileDeviceConfig
