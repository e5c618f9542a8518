/*
 * Renders a mobile detail page for a control point and carries out the commands posted back from
 * it. write() lists the point's value, status, type and history extensions. It then emits one
 * button per eligible action, plus add/delete buttons for a normal and a live history, and finally
 * a hidden form for each button. Each button passes the point's ord and a "<action>Command"
 * string, which equals the id of the matching hidden form div. Each form posts param.* and sample
 * fields to the point's ord, where save() parses the body and either invokes the point action or
 * adds or removes an interval history extension. No per-request state is kept in fields; only the
 * singleton INSTANCE and TYPE are static.
 */
package com.rennovio.jciFxDriverHx.mobile;

import com.rennovio.jciFxDriver.hx.BJciMobileHome;

import java.util.ArrayList;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.control.util.BEnumOverride;
import javax.baja.control.util.BNumericOverride;
import javax.baja.history.BCapacity;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryService;
import javax.baja.history.ext.BBooleanIntervalHistoryExt;
import javax.baja.history.ext.BEnumIntervalHistoryExt;
import javax.baja.history.ext.BHistoryExt;
import javax.baja.history.ext.BIntervalHistoryExt;
import javax.baja.history.ext.BNumericIntervalHistoryExt;
import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJciMobilePointDetails extends BHxView
{
	/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  @Override
  public Type getType()
  {
    // Reports the TYPE registered once for this class, so the Baja type system resolves this view
    // as BJciMobilePointDetails.
    return TYPE;
  }
  
  /**
   * Loaded at class initialisation; INSTANCE below is built after this field because static
   * initialisers run in textual order.
   */
  public final static Type TYPE = Sys.loadType(BJciMobilePointDetails.class);

	/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //Required for Singleton pattern
  public final static BJciMobilePointDetails INSTANCE = new BJciMobilePointDetails();
        
    /**
     * Protected, so code outside the package and its subclasses cannot construct the view and uses
     * INSTANCE instead.
     */
    protected BJciMobilePointDetails(){}
    
    /**
     * Writes nothing unless the op target is a BControlPoint. Output order is: nav bar, refresh
     * icon, detail list, command buttons, live-history form, history form, then one override form
     * per action. All helpers fetch the same HtmlWriter from op, so their markup interleaves in
     * exactly this call order.
     */
    public void write(HxOp op) throws Exception
    {           
      BObject o = op.get();
      
      // These four prints go to standard output on every page render.
      System.out.println("point details Write op Obj = " + o);
      System.out.println("point Write op Path = " + op.getPath());
      System.out.println("point details Write op Base = " + op.getBaseOrdTarget().toString());
      System.out.println("point details Write op ORD = " + op.getOrd());
      		
      // The same writer is fetched again by each helper; nothing is buffered separately.
      HtmlWriter out = op.getHtmlWriter();      
	    	  
	  if (o instanceof BControlPoint)
	  {       
	    	// The ord is resolved a second time and leased, which subscribes the point for a short
	    	// period so its out value is refreshed while the page is built.
	    	BControlPoint bcompVal = (BControlPoint)op.getOrd().resolve().get();
	    	bcompVal.lease();
	    	// point and o refer to the object returned by op.get(); the casts below require it to
	    	// be a BControlPoint, which the instanceof check guarantees.
	    	BControlPoint point = (BControlPoint)o ;      
		  							//this is the point's status								    	 
	      String statusStrRaw = ((BControlPoint)o).getOutStatusValue().toString();
	     	 	      
	      // SlotPath.unescape turns escaped slot characters back into readable text.
	      String pointName = SlotPath.unescape(((BControlPoint)o).getDisplayName(null));
	      String fullName = point.toString();	      
	      // Takes everything before the space that precedes "{"; for "72.5 °F {ok}" the brace is
	      // at index 8, so substring(0,7) gives "72.5 °F". The text must contain "{", otherwise
	      // indexOf returns -1 and substring throws.
	      String pointValue = fullName.substring(0,fullName.indexOf("{")-1);
      	      
	      // From the brace to the end, so the example above yields "{ok}".
	      String status = fullName.substring(fullName.indexOf("{"), fullName.length());
	    		  
	      // Requires the parent to be a BComponent, or the cast throws ClassCastException.
	      String folderName = ((BComponent)((BControlPoint)o).getParent()).getNavOrd().toString();
	      // Uses the grandparent, so the point must sit at least two levels below a parent chain.
	      String deviceName = ((BControlPoint)o).getParent().getParent().getDisplayName(null);
	      deviceName = SlotPath.unescape(deviceName);
	      // Defaults for non-numeric points: the whole value text is passed to the override forms,
	      // with no units suffix.
	      String pointValueNumericStr = pointValue;
	      String os = "";
	      
	      // The back link is browser history, and the title comes from getPageTitle inherited from
	      // BHxView.
	      BJciMobileHome.buildTopNavigationBar(op, "javascript:history.go(-1)", getPageTitle(op) );  
// Reloads the whole page to re-read the point.
out.w("<img id='refreshBtn' class='refreshImg' alt='' src='module://jciFxDriverHx/com/rennovio/jciFxDriverHx/mobile/refresh.png' onclick='window.location.reload(true);'/>");
	      
		out.w("");
		 
		 out.w("<ul> ");
		 
	      // TextUtil.toFriendly turns the type name into a display form for the Type row.
	      String pointType = TextUtil.toFriendly(point.getType().getTypeName());
	      
				     
	      //If point is Numeric, split the number and the units
	      if (point instanceof BNumericPoint) {
			//check for units
	    	  if(pointValue.indexOf(" ")== -1)
	    	  {
	    		  //	NO UNITS
	    		  pointValueNumericStr = pointValue;
	    		  // No space means no units, so the value text is used as the number and the units
	    		  // string stays empty.
	    		  os="";
	    	  }else{
	    		  //UNITS ARE PRESENT
	    		  pointValueNumericStr = pointValue.substring(0,pointValue.indexOf(" "));
	    		  // Splits at the first space: "72.5 °F" gives "72.5" for the input field and "
	    		  // °F" (leading space kept) as the suffix printed after it.
	    		  os = pointValue.substring(pointValue.indexOf(" "),pointValue.length());	    	  
	    	  }
	      }
	    	  
	  	 // The value, status and type rows share the listleft/secondary span layout.
	  	 out.w("<li>").w("<span class='listleft'>").w("Value ").w("</span>").w("<span class='secondary'>").w(pointValue).w("</span></li>");
	  	out.w("<li>").w("<span class='listleft'>").w("Status").w("</span>").w("<span class='secondary'>").w(status).w("</span></li>");
	  	out.w("<li>").w("<span class='listleft'>").w("Type  ").w("</span>").w("<span class='secondary'>").w(pointType).w("</span></li>");
	  	
	  	// Rows written by writeSpaceLinksList would fall between the Type row and the history
	  	// rows; its body is empty, so none are added.
	  	writeSpaceLinksList(point, op);

	  	 //iterate BHistoryExt components to add history views	     
	      BComponent[] points = ((BComponent)point).getChildren(BHistoryExt.class);
	      // These two flags decide, after the loop, which add or delete buttons and forms are
	      // offered.
	      String historyType="";
	      BHistoryExt historyExt;
	      String point_historyName;
	      boolean bLiveHistExist = false;
	      boolean bHistExist = false;
	      //check for history extension(s)
	      for(int i=0; i < points.length; i++)
	      {  
	          // getChildren was filtered by BHistoryExt.class, so this cast holds for every
	          // element.
	          historyExt = (BHistoryExt)points[i];

		   	point_historyName = historyExt.getHistoryName().format(historyExt, null);
		   	// The source ord string is kept only to read its last path segment.
		   	historyType = historyExt.getHistoryConfig().getSource().toString();	    
		   	
		   	// Takes the text after the final "/", e.g. a source ending "/LiveHistory" gives
		   	// "LiveHistory". This matches the slot name addLiveHistoryExt uses for live
		   	// extensions.
		   	String lastTwoWords = historyType.substring(historyType.lastIndexOf("/")+1, historyType.length());
		   		   	
		   	// historyType is overwritten with the extension's display name.
		   	historyType = SlotPath.unescape(historyExt.getDisplayName(null));
			
		   	// Both anchors of the row link to the extension's source ord.
		   	String histURL = historyExt.getHistoryConfig().getSource().toString();
		   	// The capacity's text form is shown as the row's secondary value.
		   	String histCapacity= historyExt.getHistoryConfig().getCapacity().toString(); //short + records
	         String histNameStr = SlotPath.unescape(historyExt.getHistoryConfig().getId().getHistoryName());
	         String name = "History"; 
	         
	         // Only a last segment equal to liveHistory, ignoring case, counts as live; any other
	         // history extension sets bHistExist.
	         if(lastTwoWords.equalsIgnoreCase("liveHistory")){
	        	 name="Live History";
	        	 bLiveHistExist = true;
	         }
	         else{
	        	 bHistExist = true;
	         }
		// One list item per history extension, with the label on the left and the capacity on the
		// right.
		out.w("<li><a  class='listlinkleft'  href=\"").w(histURL).w("\">").w(name + "</a>");
	   	out.w("<a class='secondaryWithArrow' href=\"").w(histURL).w("\">").w(histCapacity + "</a>\n");
	
	        out.w("    </li>\n");

	      }  
	      
	      // Closes the detail list before the command buttons.
	      out.w("</ul> ");
	      
	      // The navigation ord becomes a URL path by swapping the host prefix; for example
	      // local:|station:|slot:/Drivers/P becomes /ord?station:|slot:/Drivers/P. Every button
	      // and form posts to this path.
	      String base_navOrd = point.getNavOrd().toString();
	      base_navOrd = TextUtil.replace(base_navOrd, "local:|", "/ord?");
	      
	      
	//Point Action Btns div
	      out.w("<div id='commandBtns' style='display: block;'>");
	      
	      // Each entry has the form name:displayName; the result is null when the point has no
	      // eligible action.
	      String[] point_actions = getPointActionsAsButtons(point);

	      String action;
	      String destination = "";
	      String actBtnName="";  //the title that is displayed on the button
	      // When null, only the two history buttons are written.
	      if (point_actions != null) 
	      {
	          for (int i = 0; i < point_actions.length; i++) //print the active/inactive/auto/etc from getPointActionsAsButtons()
	          {
	            action = point_actions[i];
	            // Only the first two colon-separated parts are used, so a display name containing
	            // ':' is cut at that colon.
	            destination = TextUtil.split(action, ':')[0];
	            actBtnName = TextUtil.split(action, ':')[1];
	
	            out.w("<p  style='margin-top:4px; margin-bottom:4px;'>");
	            // Emergency actions get a red button; all others get a blue one.
	            if(
		  				destination.equalsIgnoreCase("emergencyActive") || 
		  				destination.equalsIgnoreCase("emergencyInactive") || 
		  				destination.equalsIgnoreCase("emergencyOverride") ||
		  				destination.equalsIgnoreCase("emergencyAuto")
		  		){
		  			out.w("<a class='bigbutton red' onclick= 'jci.pointCommand(\"");
		  		}
		  		else{
		   			out.w("<a class='bigbutton blue' onclick= 'jci.pointCommand(\"");
		  		}
		   		
	           
	            // The second argument, e.g. "overrideCommand", is the id of the hidden div that
	            // buildOverrideForm writes for the same action.
	            out.w(base_navOrd).w("\",\"").w(destination + "Command").w("\");'>").w(actBtnName).w("</a></p>");
	          }
	      }
	      //add/delete history buttons
	      if(bHistExist){
	    	  destination="deleteHistory";
	    	  actBtnName="Delete History";
	      }
	      else{
	    	  destination="addHistory";
	    	  actBtnName="Add History";
	      }
	      out.w("<p  style='margin-top:4px; margin-bottom:4px;'>");
	      out.w("<a class='bigbutton blue' onclick= 'jci.pointCommand(\"");
	      out.w(base_navOrd).w("\",\"").w(destination + "Command").w("\");'>").w(actBtnName).w("</a></p>");
	  
	      // The live-history button is chosen independently of the normal one, so a point can show
	      // add or delete for each kind.
	      if(bLiveHistExist){
	    	  destination="deleteLiveHist";
	    	  actBtnName="Delete Live History";
	      }
	      else{
	    		  destination="addLiveHist";
	    		  actBtnName="Add Live History";
	      }
	      out.w("<p  style='margin-top:4px; margin-bottom:4px;'>");
	      out.w("<a class='bigbutton blue' onclick= 'jci.pointCommand(\"");
	      out.w(base_navOrd).w("\",\"").w(destination + "Command").w("\");'>").w(actBtnName).w("</a></p>");
	  

	      out.w("</div>");             //end the command buttons div
	      
	      //=====Create the initial LiveHistory build form=====
	      buildLiveHistForm(op, point, destination, actBtnName, base_navOrd);
	      
	      ////=====Create the initial History build form=====
	      if(bHistExist){
	    	  // Same choice as the normal-history button, repeated because the live choice
	    	  // overwrote these variables.
	    	  destination="deleteHistory";
	    	  actBtnName="Delete History";
	      }
	      else{
	    	  destination="addHistory";
	    	  actBtnName="Add History";
	      }
	      buildHistoryForm(op, point, destination, actBtnName, base_navOrd);
		  
	      //=====Create the HTML form for each Override action in each point=====      	      
	      if (point_actions != null) 
	      {
	          // Second pass over the same action list in the same order, building one hidden form
	          // per button; setpoint is dropped inside buildOverrideForm.
	          for (int i = 0; i < point_actions.length; i++) //print the active/inactive/auto/etc from getPointActionsAsButtons()
	          {
	            action = point_actions[i];
	            destination = TextUtil.split(action, ':')[0];
	            actBtnName = TextUtil.split(action, ':')[1];

				// The numeric part and the units prefill the value input; enum forms match
				// pointValue against display tags.
				buildOverrideForm(op, point, destination, actBtnName, base_navOrd, pointValueNumericStr, os );
	          }
	      }

		   
		  // Writes an empty string, adding no markup.
		  out.w("");
	  }
    }

	/**
	 * Hook called by write between the Type row and the history rows; it writes nothing.
	 */
	public void  writeSpaceLinksList(BControlPoint point, HxOp op) throws Exception
	{
		
	}
     /**
      * String-building twin of the HxOp overload below, producing the same form markup as one
      * string. write uses the HxOp overload. Returns "" for setpoint.
      */
     public String buildOverrideForm(BControlPoint o, String action, String actBtnName, String base_navOrd, String pointValue, String os)
    {    	
	        BControlPoint point = o; 
			String html = "";
		
			// setpoint has no form; it is also filtered out of the button list by
			// getPointActionsAsButtons.
			if(action.equalsIgnoreCase("setpoint"))
				return html;
			
		    // The div id "<action>Command" pairs the form with its button; it starts hidden.
		    html += "<div id='" + action + "Command' class='actionFormContent' style='display: none;'>";

		    html += "<form method='post' action=\"" + base_navOrd + "\">";		    
		    // These two hidden fields are what save() reads to choose the point kind and the
		    // action. The type string is compared there against names such as
		    // control:NumericWritable.
		    html += "<input type='hidden' name = 'param.point.action' id='pointAction' value='" + action +"'/>";
		    html += "<input type='hidden' name = 'param.point.pttype' id='pointType'   value='" + point.getType() +"'/>";		    
		    html += "<table style=\"width:100%;\">";		//this is additional form inputs if any   		    
		    html += "<tr><td align='center' class='actionFormCenterTitle'>"+ actBtnName + "</td></tr>";
		    html += "<tr><td><!-- row 2 is table of command parameters -->";		    
		    html += "<table>";
		    
		    // Auto commands take no parameters, so the inner table is closed immediately.
		    if(action.equalsIgnoreCase("auto") ||  action.equalsIgnoreCase("emergencyAuto") )
		    {
	   	        html += "</table>"; 
	   	     html += "</td></tr>";
	   	     html += "<!-- END row 2  for auto commands -->";
		    }
		    else
		    {
		    	// Enum, numeric and boolean branches are separate ifs, so the point's class alone
		    	// selects which value row appears.
		    	if(point instanceof BEnumPoint) 
			    {
			        html += "<!-- Enum command parameters in a table -->";
		            html += "<tr><td>Value</td><td><span style='white-space:nowrap;'> ";
			
		            html += "<select name='param.value.listvalue'>";
		    		  String name;
		              // A point with no range facet gets an empty select, and save() would then
		              // receive no param.value.listvalue.
		              BEnumRange enumVals = (BEnumRange)point.getFacets().get(BFacets.RANGE);
		              if (enumVals != null)
		              {
		                // Each option's value is the ordinal; save() rebuilds the enum from that
		                // number.
		                int[] ordinals = enumVals.getOrdinals();
		    	          for(int i=0; i < ordinals.length; i++)
	  		              {
	  		                int ordinal = ordinals[i];
	  		                name = enumVals.getDisplayTag(ordinal, null);
	
		                  html += "<option value='" + ordinal +"'";
	                	  // Preselects the option whose display tag equals the current value text,
	                	  // ignoring case.
	                	  if(pointValue.equalsIgnoreCase(name)){
                	    	  html += " selected='selected'";
		                  }
		                  html += ">" + name + "</option>";
		              }
		        	}
		            html += "</select>";
		            html += "</span></td>";

		            html += " </tr>";
		            html += "<!-- Enum command parameters in a table END -->";
			    }
			    
		    	if(point instanceof BNumericPoint) 
			    {
			        html += "<!-- Numeric command parameters in a table -->";			    		
		            html += "<tr><td>Value</td><td><span style='white-space:nowrap;'>";
		            // The number input is prefilled with the numeric part, and the units text is
		            // printed after it.
		            html += "<input type=\"number\" size=\"10\" name=\"param.value.value\" value=\""+ pointValue + "\"/>" + os;
		            html += "</span></td>";
		            html += "</tr>";
		            html += "<!-- Numeric command parameters in a table END -->";
				}
				        
		        // Boolean points contribute only a marker comment; active and inactive carry their
		        // value in the action name.
		        if(point instanceof BBooleanPoint) 
			    {
			    	html += "<!-- No Boolean command parameters -->";
			    }		        
		        // Only these three actions offer a duration.
		        if(action.equalsIgnoreCase("override") || action.equalsIgnoreCase("active") || action.equalsIgnoreCase("inactive") )
			    {
			    	html += "<!-- Duration command parameters -->";

			    	html += "<tr><td>Duration</td><td>";
			    	html += "<select onchange='jci.updateDuration(event);' name='param.list'>";			    	
			    	// Values 0 to 7 are what save() passes to makeDurationValue; 0 means permanent
			    	// and skips it.
			    	html += "<option value='0' selected='selected'>Permanent</option>";
			    	html += "<option value='1'>1 minute</option>";
			    	html += "<option value='2'>15 minutes</option>";
			    	html += "<option value='3'>30 minutes</option>";
			    	html += "<option value='4'>1 hour</option>";
			    	html += "<option value='5'>2 hours</option>";
			    	html += "<option value='6'>3 hours</option>";
		            html += "<option value='7'>Custom</option>";
		            
			    	html += "</select>";		    	
		            html += "</td></tr>";
		            
		            html += "<tr><td> </td><td>";
	                html += "<span style='white-space:nowrap;'>";
	                // The custom duration fields start disabled, and browsers do not submit
	                // disabled controls, so they reach save() only if client script enables them.
	                html += "<select name='param.duration.sign' id='plusid' disabled='disabled'>";
	                html += "<option>-</option>";
	                html += "<option selected='selected'>+</option>"; 
	                html += "</select>"; 
	                html += "<input name='param.duration.bigHour' id='bighourid' disabled='disabled' type='text' size='5' value='00000'/> h ";
	                html += "<input name='param.duration.min' id='minuteid' disabled='disabled' type='text' size='2' value='00'/> m ";
	                html += "<input name='param.duration.sec' id='secondid' disabled='disabled' type='text' size='2' value='00'/> . ";
	                html += "<input name='param.duration.millis' id='millisid' disabled='disabled' type='text' size='3' value='000'/> s ";
	          
	                html += "</span> ";
	                html += "</td> ";
	                html += "</tr> ";
	                html += "<!-- END Duration command parameters -->";
			    }
			     
			    html += "</table>";   
			     html += "</td></tr>";
		    }
		    
            // The submit posts to base_navOrd; Cancel calls client script instead of posting.
            html += "<tr><td><input type='submit' value='Ok' style='width:98%;' class='bigbutton green'/>" + 
            "<input type='button'  style='width:98%;' class='bigbutton red' value='Cancel' onclick='jci.cancelCommand();'/>" +
            " </td></tr></table></form>";
            html += "</div>"; 
            
            return html;
     }     
    
    /**
     * Writes the override form for one action straight to the op's writer. write calls it once per
     * button action; setpoint returns without output.
     */
    public void buildOverrideForm(HxOp op, BControlPoint point, String action, String actBtnName, String base_navOrd, String pointValue, String os) throws Exception
    {
	  if(action.equalsIgnoreCase("setpoint"))
		  return;
      
	  HtmlWriter out = op.getHtmlWriter();
    
      // The div id must stay "<action>Command" to match the onclick argument written by write for
      // this action.
      out.w("<div id='" + action + "Command' class='actionFormContent' style='display: none;'>");
        out.w("<form method='post' action=\"" + base_navOrd + "\">");      
        out.w("<input type='hidden' name = 'param.point.action' id='pointAction' value='" + action +"'/>");
        // Type.toString gives the module:name form that save() compares against.
        out.w("<input type='hidden' name = 'param.point.pttype' id='pointType'   value='" + point.getType() +"'/>");

        //Create form container here
        out.w("<table style=\"width:100%;\">");		//this is additional form inputs if any   		    
        //row 1  class='actionFormCenterTitle'
        out.w("<tr>");
        out.w("<td align='center' class='actionFormCenterTitle'>" + actBtnName + "</td>");
        out.w("</tr>");		    
        //row 2 is table of command parameters
        out.w("<tr>");
        out.w("<td>");
        	out.w("<!-- row 2 is table of command parameters -->");		    
	        out.w("<table>");
	    //This is the end of the form header
        
		    if(action.equalsIgnoreCase("auto") ||  action.equalsIgnoreCase("emergencyAuto") )
		    {
	   	        out.w("</table>"); 
	   	        out.w("</td>");	   	        
	   	        out.w("</tr>");
	   	        out.w("<!-- END row 2  for auto commands -->");
		    }
		    else
		    {
		    	if(point instanceof BEnumPoint) 
			    {
			        out.w("<!-- Enum command parameters in a table -->");
			
		            out.w("<tr>");
		            out.w("<td>Value</td>");
		            out.w("<td><span style='white-space:nowrap;'> ");
			
		            out.w("<select name='param.value.listvalue'>");
		    		  String name;
		              // The enum options come from the point's RANGE facet; without it the select
		              // has no options.
		              BEnumRange enumVals = (BEnumRange)point.getFacets().get(BFacets.RANGE);
		              if (enumVals != null)
		              {
		                int[] ordinals = enumVals.getOrdinals();
		    	          for(int i=0; i < ordinals.length; i++)
	  		              {
	  		                int ordinal = ordinals[i];
	  		                name = enumVals.getDisplayTag(ordinal, null);
	
		                  out.w("<option value='" + ordinal +"'");
	                	  // Preselection depends on pointValue being the value text before the
	                	  // status brace, as computed in write.
	                	  if(pointValue.equalsIgnoreCase(name)){
                	    	  out.w(" selected='selected'");
		                  }
		                  out.w(">" + name + "</option>");
		              }
		        	}
		            out.w("</select>");
		            out.w("</span>");
		            out.w("</td>");

		            out.w(" </tr>");
		            out.w("<!-- Enum command parameters in a table END -->");
			    }
			    
		    	if(point instanceof BNumericPoint) 
			    {
			        out.w("<!-- Numeric command parameters in a table -->");			    		
		            out.w("<tr>");
		            out.w("<td>Value</td>");
		            out.w("<td><span style='white-space:nowrap;'>");
		            // param.value.value is parsed in save() with BDouble.make and sent as the
		            // override or set value.
		            out.w("<input type=\"number\" size=\"10\" name=\"param.value.value\" value=\""+ pointValue + "\"/>" + os);
		            out.w("</span>");
		            out.w("</td>");
		            out.w("</tr>");
		            out.w("<!-- Numeric command parameters in a table END -->");
				}
				        
		        if(point instanceof BBooleanPoint) 
			    {
			    	out.w("<!-- No Boolean command parameters -->");
			    }		        
		        // param.list and the param.duration.* fields are read in save() only for these
		        // override-style actions.
		        if(action.equalsIgnoreCase("override") || action.equalsIgnoreCase("active") || action.equalsIgnoreCase("inactive") )
			    {
			    	out.w("<!-- Duration command parameters -->");

			    	out.w("<tr>");
			    	out.w("<td>Duration</td>");
			    	out.w("<td>");
			    	out.w("<select onchange='jci.updateDuration(event);' name='param.list'>");			    	
			    	out.w("<option value='0' selected='selected'>Permanent</option>");
			    	out.w("<option value='1'>1 minute</option>");
			    	out.w("<option value='2'>15 minutes</option>");
			    	out.w("<option value='3'>30 minutes</option>");
			    	out.w("<option value='4'>1 hour</option>");
			    	out.w("<option value='5'>2 hours</option>");
			    	out.w("<option value='6'>3 hours</option>");
		            out.w("<option value='7'>Custom</option>");
		            
			    	out.w("</select>");		    	
		            out.w("</td>");
		            out.w("</tr>");
		            
		            out.w("<tr>");
		            out.w("<td> </td>");
	                out.w("<td>");
	                out.w("<span style='white-space:nowrap;'>");
	                // These fields are disabled, so they are absent from a normal post; a custom
	                // choice then reaches makeDurationValue with empty strings.
	                out.w("<select name='param.duration.sign' id='plusid' disabled='disabled'>");
	                out.w("<option>-</option>");
	                out.w("<option selected='selected'>+</option>"); 
	                out.w("</select>"); 
	                out.w("<input name='param.duration.bigHour' id='bighourid' disabled='disabled' type='text' size='5' value='00000'/> h ");
	                out.w("<input name='param.duration.min' id='minuteid' disabled='disabled' type='text' size='2' value='00'/> m ");
	                out.w("<input name='param.duration.sec' id='secondid' disabled='disabled' type='text' size='2' value='00'/> . ");
	                out.w("<input name='param.duration.millis' id='millisid' disabled='disabled' type='text' size='3' value='000'/> s ");
	          
	                out.w("</span> ");
	                out.w("</td> ");
	                out.w("</tr> ");
	                out.w("<!-- END Duration command parameters -->");
			    }
			     
			    out.w("</table>");   
			    out.w("</td>");		           
		        out.w("</tr>");
		    }
		    
		    //Add the Ok and Cancel buttons to the form
		    //row 3	    OK     Cancel buttons	    
		    out.w("<tr><td>");   
		    // Submitting posts the form body to the point's ord, which is handled by save().
		    out.w("<input type='submit' value='Ok' style='width:98%;' class='bigbutton green'/>");		  //button display 
		    out.w("<input type='button'  style='width:98%;' class='bigbutton red' value='Cancel' onclick='jci.cancelCommand();'/>"); 		    
			out.w(" </td>");	
			out.w("</tr>");	
			out.w("</table>"); 	    		    	
			out.w("</form>");    
			out.w("</div>");    
 		       	    
    }   	//end of buildOverrideForm

    /**
     * Writes the hidden live-history form. With action deleteLiveHist the form posts only the
     * hidden fields; otherwise it adds sample rate and sample size inputs. The div id matches
     * whichever live button write emitted.
     */
    public void  buildLiveHistForm(HxOp op, BControlPoint point, String action, String actBtnName, String base_navOrd) throws Exception
    {
    	HtmlWriter out = op.getHtmlWriter();
	    	      
	    // This print goes to standard output on every render.
	    System.out.println("Live Hist Form Out = " + action + "," +actBtnName +","+ base_navOrd);
	    
	        out.w("<div id='" + action + "Command' class='actionFormContent' style='display: none;'>");
	        out.w("<form method='post' action=\"" + base_navOrd + "\">");		    
	        out.w("<input type='hidden' name = 'param.point.action' id='pointAction' value='" + action +"'/>");
	        out.w("<input type='hidden' name = 'param.point.pttype' id='pointType'   value='" + point.getType() +"'/>");

	        //Create form container here
	        out.w("<table style=\"width:100%;\">");		//this is additional form inputs if any   		    
	        //row 1  class='actionFormCenterTitle'
	        out.w("<tr>");
	        out.w("<td align='center' class='actionFormCenterTitle'>" + actBtnName + "</td>");
	        out.w("</tr>");		    
	        //row 2 is table of command parameters
	        out.w("<tr>");
	        out.w("<td>");
	        	out.w("<!-- row 2 is table of command parameters -->");		    
		        out.w("<table>");
		    //This is the end of the form header
				    
			    if(action.equalsIgnoreCase("deleteLiveHist") )
			    {
		   	        out.w("</table>"); 
		   	        out.w("</td>");	   	        
		   	        out.w("</tr>");
		   	        out.w("<!-- END row 2  for Delete Live Hist command -->");
			    }
			    else
			    {
			    	out.w("<!-- Add Live History command parameters in a table -->");
			
		            out.w("<tr>");
		            out.w("<td>Sample Rate</td>");
		            out.w("<td><span style='white-space:nowrap;'> ");
			// Option values are seconds for live histories; addLiveHistoryExt turns them into a
			// seconds interval when bLive is true.
			out.w("<select name='sampleRate' id='sampleRate'>");
    	out.w("<option value='5' selected='selected'>5 seconds</option>");
    	out.w("<option value='10'>10 seconds</option>");
    	out.w("<option value='15'>15 seconds</option>");
    	out.w("<option value='20'>20 seconds</option>");
    	out.w("<option value='25'>25 seconds</option>");
    	out.w("<option value='30'>30 seconds</option>");
		            out.w("</select>");
		            out.w("</span>");
		            out.w("</td>");
		            out.w("</tr>");
		            
		            out.w("<tr>");
		            out.w("<td>Sample Size</td>");
		            out.w("<td><span style='white-space:nowrap;'>");
		            // Defaults to 120 records; the 50 to 500 range is only displayed and checked
		            // by client script, since save() applies no bounds.
		            out.w("<input name='sampleSize' id='sampleSize' type='text' size='3' value='120' onchange='jci.checkSampleSize(this)'/> 50 to 500 ");
		            out.w("</span>");
		            out.w("</td>");
		            out.w("</tr>");

		            out.w("</table>");   
				    out.w("</td>");		           
			        out.w("</tr>");
			    }
		    //Add the Ok and Cancel buttons to the form
		    //row 3	    OK     Cancel buttons	    
		    out.w("<tr><td>");   
		    out.w("<input type='submit' value='Ok' style='width:98%;' class='bigbutton green'/>");		  //button display 
		    out.w("<input type='button'  style='width:98%;' class='bigbutton red' value='Cancel' onclick='jci.cancelCommand();'/>"); 		    
			out.w(" </td>");	
			out.w("</tr>");	
			out.w("</table>"); 	    		    	
			out.w("</form>");    
			out.w("</div>");   
	  }   	/////end of build Live Hist Form ///////////////
    
    
//=========================================  
    public void  buildHistoryForm(HxOp op, BControlPoint point, String action, String actBtnName, String base_navOrd) throws Exception
    {
    	HtmlWriter out = op.getHtmlWriter();
	    	      
	    // This print goes to standard output on every render.
	    System.out.println("History Form Out = " + action + "," +actBtnName +","+ base_navOrd);
	    
	        out.w("<div id='" + action + "Command' class='actionFormContent' style='display: none;'>");
	        out.w("<form method='post' action=\"" + base_navOrd + "\">");		    
	        out.w("<input type='hidden' name = 'param.point.action' id='pointAction' value='" + action +"'/>");
	        out.w("<input type='hidden' name = 'param.point.pttype' id='pointType'   value='" + point.getType() +"'/>");

	        //Create form container here
	        out.w("<table style=\"width:100%;\">");		//this is additional form inputs if any   		    
	        //row 1  class='actionFormCenterTitle'
	        out.w("<tr>");
	        out.w("<td align='center' class='actionFormCenterTitle'>" + actBtnName + "</td>");
	        out.w("</tr>");		    
	        //row 2 is table of command parameters
	        out.w("<tr>");
	        out.w("<td>");
	        	out.w("<!-- row 2 is table of command parameters -->");		    
		        out.w("<table>");
		    //This is the end of the form header
				    
			    if(action.equalsIgnoreCase("deleteHistory") )
			    {
		   	        out.w("</table>"); 
		   	        out.w("</td>");	   	        
		   	        out.w("</tr>");
		   	        out.w("<!-- END row 2  for Delete History command -->");
			    }
			    else
			    {
			    	out.w("<!-- Add History command parameters in a table -->");
			
		            out.w("<tr>");
		            out.w("<td>Sample Rate</td>");
		            out.w("<td><span style='white-space:nowrap;'> ");
			// Option values are minutes, because addLiveHistoryExt uses makeMinutes when bLive is
			// false; 15 is preselected.
			out.w("<select name='sampleRate' id='sampleRate'>");
    	out.w("<option value='1' > 1 minute </option>");
    	out.w("<option value='5' > 5 minutes</option>");
    	out.w("<option value='10'>10 minutes</option>");
    	out.w("<option value='15' selected='selected'>15 minutes</option>");
    	out.w("<option value='30'>30 minutes</option>");
    	out.w("<option value='60'>60 minutes</option>");
		            out.w("</select>");
		            out.w("</span>");
		            out.w("</td>");
		            out.w("</tr>");
		            
		            out.w("<tr>");
		            out.w("<td>Sample Size</td>");
		            out.w("<td><span style='white-space:nowrap;'>");
		            // Defaults to 500 records; the 50 to 2000 text is advisory only.
		            out.w("<input name='sampleSize' id='sampleSize' type='text' size='3' value='500' onchange='jci.checkSampleSize(this)'/> 50 to 2000 ");
		            out.w("</span>");
		            out.w("</td>");
		            out.w("</tr>");

		            out.w("</table>");   
				    out.w("</td>");		           
			        out.w("</tr>");
			    }
		    //Add the Ok and Cancel buttons to the form
		    //row 3	    OK     Cancel buttons	    
		    out.w("<tr><td>");   
		    out.w("<input type='submit' value='Ok' style='width:98%;' class='bigbutton green'/>");		  //button display 
		    out.w("<input type='button'  style='width:98%;' class='bigbutton red' value='Cancel' onclick='jci.cancelCommand();'/>"); 		    
			out.w(" </td>");	
			out.w("</tr>");	
			out.w("</table>"); 	    		    	
			out.w("</form>");    
			out.w("</div>");   
	  }   	/////end of build Hist Form ///////////////
    
 ///////// begin Live Hist processing ////////////////////   

    public BObject save(HxOp op) throws Exception
    {
      BObject o = op.get();
      String postBody = op.getPostBody();
      
      boolean moreParamsAvailable = false;
      // A body of zero or one character is not parsed; every field then stays "" and no branch
      // below matches.
      if (postBody.length() > 1)
      {
    	  moreParamsAvailable = true;
      }
      int endIndex = 0;
      String paramName = "";
      String paramValue = "";

      String pointAction = "";
      String pointType = "";
      
      String listValue = "";		//the desired value to change to (enum)
      String numericValue = "";		//the desired value to change to (numeric)
      String listIndex = "";		//the selected index of the list
      
      String duration_sign = "";
      String duration_bigHour = "";
      String duration_minute = "";
      String duration_second = "";
      String duration_millisec = "";
      String sampleRate = "";
      String sampleSize = "";
      
      
      while(moreParamsAvailable)
      {
        // Peels one name=value pair per pass: "a=1&b=2" yields "a=1" with "b=2" left, and the next
        // pass has no "&", so it takes "b=2" and stops. A leading "&" (index 0) makes the whole
        // remainder one parameter.
        endIndex = postBody.indexOf("&");
        String param = "";
        if (endIndex > 0)
        {
          param = postBody.substring(0, endIndex);
          postBody = postBody.substring(endIndex + 1, postBody.length());
        }
        else
        {
          param = postBody;
          moreParamsAvailable = false;
        }

        if (param.length() > 0)
        {
          // A parameter without "=" (or with "=" first) sets both name and value to "", so it
          // matches nothing.
          endIndex = param.indexOf("=");
          if (endIndex > 0)
          {
            // Percent escapes become $ escapes so SlotPath.unescape decodes them, e.g. %3A becomes
            // $3A and then ":".
            paramName  = TextUtil.replace(param.substring(0, endIndex), "%", "$");
            paramName = SlotPath.unescape(paramName);
            paramValue = TextUtil.replace(param.substring(endIndex + 1, param.length()), "%", "$");
            paramValue = SlotPath.unescape(paramValue);
          } 
          else
          {
            paramName = "";
            paramValue = "";
          }

          // The checks are independent ifs, so a repeated parameter name keeps its last value.
          if (paramName.equalsIgnoreCase("param.point.action"))
          {
            pointAction = paramValue;
          }  
          if (paramName.equalsIgnoreCase("param.point.pttype"))
          {
            pointType = paramValue;
          }  
          
          if (paramName.equalsIgnoreCase("param.list"))
          {
            listIndex = paramValue;
          } 
          if (paramName.equalsIgnoreCase("param.value.listvalue"))
          {
          	listValue = paramValue;
          }
          if (paramName.equalsIgnoreCase("param.value.value"))
          {
        	  numericValue = paramValue;
          }   
          
          if (paramName.equalsIgnoreCase("param.duration.sign"))
          {
        	  duration_sign = paramValue;
          } 
          if (paramName.equalsIgnoreCase("param.duration.bigHour"))
          {
        	  duration_bigHour = paramValue;
          } 
          if (paramName.equalsIgnoreCase("param.duration.min"))
          {
        	  duration_minute = paramValue;
          } 
          if (paramName.equalsIgnoreCase("param.duration.sec"))
          {
        	  duration_second = paramValue;
          }
          if (paramName.equalsIgnoreCase("param.duration.millis"))
          {
        	  duration_millisec = paramValue;
          }
          if (paramName.equalsIgnoreCase("sampleRate"))
          {
        	  sampleRate = paramValue;
          }
          if (paramName.equalsIgnoreCase("sampleSize"))
          {
        	  sampleSize = paramValue;
          }       
        } 
      }
      
      // The branch is chosen by the posted type string, not by o's class; the cast below requires
      // o to really be a BNumericPoint. Other type names fall through to super.save with no
      // command run.
      if (pointType.equalsIgnoreCase("control:NumericWritable") || 
    		  pointType.equalsIgnoreCase("control:NumericPoint"))
      {
          BNumericPoint point = (BNumericPoint)o;
		if(
				pointAction.equalsIgnoreCase("emergencyAuto") ||
				pointAction.equalsIgnoreCase("auto")
		  )
		{
		  // Auto actions take no argument, so null is passed.
		  point.invoke(point.getAction(pointAction), null);		                    
		}
		if(pointAction.equalsIgnoreCase("override") )
		{
		     // Starts as a permanent override of the posted value; a zero duration here stands for
		     // no expiry.
		     BNumericOverride bno = new BNumericOverride(BRelTime.make(0),BDouble.make(numericValue).getDouble());

		     // Any list index other than "0" asks makeDurationValue for a duration; an absent
		     // param.list ("") matches none of its cases and yields zero.
		     if(!listIndex.equalsIgnoreCase("0")){
		    	 BRelTime brt = makeDurationValue(listIndex, duration_sign, duration_bigHour, duration_minute, duration_second, duration_millisec);

		    	 bno.setDuration(brt);
		     }	      
		     point.invoke(point.getAction(pointAction), bno);
		}
		if(pointAction.equalsIgnoreCase("emergencyOverride") || pointAction.equalsIgnoreCase("set"))
		{
		      // emergencyOverride and set receive the raw double, not an override object.
		      point.invoke(point.getAction(pointAction), BDouble.make(numericValue));
		}	
		if(pointAction.equalsIgnoreCase("addLiveHist"))
		{
			  // new Integer throws NumberFormatException if sampleRate or sampleSize is empty or
			  // non-numeric; the values are unboxed to int.
			  addLiveHistoryExt(point, new Integer(sampleRate), new Integer(sampleSize), true );
		} 
		if(pointAction.equalsIgnoreCase("deleteLiveHist"))
		{
			  // true selects extensions in the LiveHistory slot.
			  deleteLiveHistoryExt(point, true);
		} 
		if(pointAction.equalsIgnoreCase("addHistory"))
		{
			  // The same helper with false builds a minute-interval extension in the History slot.
			  addLiveHistoryExt(point, new Integer(sampleRate), new Integer(sampleSize), false );
		} 
		if(pointAction.equalsIgnoreCase("deleteHistory"))
		{
			  deleteLiveHistoryExt(point, false);
		} 
      }
      
      if (pointType.equalsIgnoreCase("control:BooleanWritable") || pointType.equalsIgnoreCase("control:BooleanPoint"))
      {  
          // The cast requires o to be a BBooleanPoint when the posted type names a boolean point.
          BBooleanPoint point = (BBooleanPoint)o;
  	  
  		// These four actions take no argument.
  		if(   pointAction.equalsIgnoreCase("emergencyActive") ||
  				pointAction.equalsIgnoreCase("emergencyInactive") ||
  				pointAction.equalsIgnoreCase("emergencyAuto") ||
  				pointAction.equalsIgnoreCase("auto") )
  		  {
  		      point.invoke(point.getAction(pointAction), null);
  		  }
  		  
  		if(pointAction.equalsIgnoreCase("active"))
  		{
  		     // The override value is fixed by the action name: active means true, and the duration
  		     // follows the same list-index rule as numeric points.
  		     BBooleanOverride bno = new BBooleanOverride(BRelTime.make(0),true);
  		     if(!listIndex.equalsIgnoreCase("0")){
  		    	 BRelTime brt = makeDurationValue(listIndex, duration_sign, duration_bigHour, duration_minute, duration_second, duration_millisec);

  		    	 bno.setDuration(brt);
  		     }	      
  		      point.invoke(point.getAction(pointAction), bno);
  		  }   			 
  			  
  		if(pointAction.equalsIgnoreCase("inactive") )
  		{
  		     // inactive carries false.
  		     BBooleanOverride bno = new BBooleanOverride(BRelTime.make(0),false);
  		     if(!listIndex.equalsIgnoreCase("0")){
  		    	 BRelTime brt = makeDurationValue(listIndex, duration_sign, duration_bigHour, duration_minute, duration_second, duration_millisec);

  		    	 bno.setDuration(brt);
  		     }	      
  		     point.invoke(point.getAction(pointAction), bno);
  		 }  			  

  		if(pointAction.equalsIgnoreCase("addLiveHist"))
  		{
  			  addLiveHistoryExt(point, new Integer(sampleRate), new Integer(sampleSize), true );
  		} 
  		if(pointAction.equalsIgnoreCase("deleteLiveHist"))
  		{
  			  deleteLiveHistoryExt(point, true);
  		} 
  		if(pointAction.equalsIgnoreCase("addHistory"))
  		{
  			  addLiveHistoryExt(point, new Integer(sampleRate), new Integer(sampleSize), false );
  		} 
  		if(pointAction.equalsIgnoreCase("deleteHistory"))
  		{
  			  deleteLiveHistoryExt(point, false);
  		}   
  	}
  	
  		// The cast below requires o to be a BEnumPoint when the posted type names an enum point.
  		if (pointType.equalsIgnoreCase("control:EnumWritable") ||
  				pointType.equalsIgnoreCase("control:EnumPoint"))
    	{
          BEnumPoint point = (BEnumPoint)o;
          
			if(pointAction.equalsIgnoreCase("emergencyOverride") || pointAction.equalsIgnoreCase("set"))
			{
				// listValue is the option value written by the form, i.e. the ordinal; empty or
				// non-numeric text throws NumberFormatException.
				int comboBoxValInt = new Integer(listValue);
				// The enum is made from the ordinal alone, with no range attached.
				BDynamicEnum val_enum = BDynamicEnum.make(comboBoxValInt);
				point.invoke(point.getAction(pointAction), val_enum );
			}	
			
			if(pointAction.equalsIgnoreCase("emergencyAuto") || pointAction.equalsIgnoreCase("auto"))                        
			{         		  
			  point.invoke(point.getAction(pointAction), null);
			}		
			if(pointAction.equalsIgnoreCase("override"))
			{
				int comboBoxValInt = new Integer(listValue);
				BDynamicEnum val_enum = BDynamicEnum.make(comboBoxValInt);
				
			     // Starts permanent; a non-zero list index replaces the duration below.
			     BEnumOverride bEnumO = new BEnumOverride(BRelTime.make(0), val_enum);
			     if(!listIndex.equalsIgnoreCase("0")){
			    	 BRelTime brt = makeDurationValue(listIndex, duration_sign, duration_bigHour, duration_minute, duration_second, duration_millisec);
			    	 
			    	 bEnumO.setDuration(brt); 
			     }
			     point.invoke(point.getAction(pointAction), bEnumO); 
			}
    		if(pointAction.equalsIgnoreCase("addLiveHist"))
  		{
  			  addLiveHistoryExt(point, new Integer(sampleRate), new Integer(sampleSize), true );
  		} 
  		if(pointAction.equalsIgnoreCase("deleteLiveHist"))
  		{
  			  deleteLiveHistoryExt(point, true);
  		} 
  		if(pointAction.equalsIgnoreCase("addHistory"))
  		{
  			  addLiveHistoryExt(point, new Integer(sampleRate), new Integer(sampleSize), false );
  		} 
  		if(pointAction.equalsIgnoreCase("deleteHistory"))
  		{
  			  deleteLiveHistoryExt(point, false);
  		} 	      
    	}
      
      // The parent save runs after any command, whether or not a branch matched.
      return super.save(op);
    }
    
    /**
     * Adds an interval history extension to the point in the slot LiveHistory (bLive) or History,
     * named after the node and point. Returns true once added, or false if the point is not
     * numeric, boolean or enum. interval counts seconds when bLive is true and minutes otherwise.
     */
    public boolean addLiveHistoryExt(BControlPoint point, int interval, int maxRecords, boolean bLive)
    {
		String histName;
              
			String histTypeShort = "History";
			if(bLive)
				histTypeShort = "LiveHistory";
			
    		// Spaces are stripped from the parent's slot name after unescaping.
    		String nodeName = SlotPath.unescape(point.getParent().getName());
    		nodeName = TextUtil.replace(nodeName, " ", "");
    		
		    String pointName = SlotPath.unescape(point.getName());
		    pointName = TextUtil.replace(pointName, " ", "");
		    
		    // A parent slot named points is skipped in favour of the grandparent.
		    if(nodeName.equalsIgnoreCase("points")){
		          nodeName = SlotPath.unescape(point.getParent().getParent().getName());
		          nodeName = TextUtil.replace(nodeName, " ", "");
		    }
		    // The node part is capped at 15 characters with TextUtil.truncate before joining.
		    if(nodeName.length() > 15)
	                nodeName = TextUtil.truncate(nodeName, 15);
	
		    // For node "AHU 1" and point "Supply Temp" this gives AHU1/SupplyTemp, truncated to
		    // 31, then the suffix: AHU1/SupplyTempLiveHistory for a live history.
		    histName = TextUtil.truncate(nodeName + '/' + pointName, 31) + histTypeShort;

			// Stays null for any point that is not one of the three kinds checked next.
			BHistoryExt hisExt = null;
	      		
      		if(point instanceof BNumericPoint) 
		        hisExt = new BNumericIntervalHistoryExt();
			
		    if(point instanceof  BBooleanPoint) 
		        hisExt = new BBooleanIntervalHistoryExt();
				        
	        if(point instanceof BEnumPoint) 
		        hisExt = new BEnumIntervalHistoryExt();

	        if(hisExt != null)
	        {
	            // Minutes by default; for live histories the same number becomes seconds, so 5
	            // means five seconds.
	            BRelTime sampleFreq = BRelTime.makeMinutes(interval);
	            if(bLive){
	    			sampleFreq = BRelTime.makeSeconds(interval);
	    		}
	
			    // Name, interval, capacity and enabled are set before the extension is attached to
			    // the point.
			    hisExt.getHistoryConfig().setHistoryName(histName);
			    ((BIntervalHistoryExt)hisExt).setInterval(sampleFreq);	
			    // The capacity is a fixed record count taken from the posted sample size.
			    hisExt.getHistoryConfig().setCapacity(BCapacity.makeByRecordCount(maxRecords));
			    hisExt.setEnabled(true);
	
			    // Extra dynamic slots are added to the extension; liveHistory is added only for
			    // live histories.
			    hisExt.add("graphType", BString.make("Line"));
			    if (bLive) hisExt.add("liveHistory", BBoolean.make(true), 1);
			    hisExt.add("showNewest", BBoolean.make(true));
			    hisExt.add("pauseLive", BBoolean.make(false));
			    
			    // The slot name is what deleteLiveHistoryExt matches, and it is also the last
			    // source segment write inspects to tell live from normal histories.
			    point.add(histTypeShort, (BValue)hisExt);
			    
			    return true;
	        }
	        else
	        	return false;
      
    }	// *** addLiveHistoryExt ======================================================= 
    
    /**
     * Removes every history extension whose slot name equals LiveHistory (bLive) or History,
     * ignoring case. It deletes the stored records first and then the extension slot. The return
     * value is always false.
     */
    public boolean deleteLiveHistoryExt(BControlPoint point, boolean bLive)
    {
    	//iterate BHistoryExt components
	      BComponent[] points = ((BComponent)point).getChildren(BHistoryExt.class);
	      String compName = "";
	      BHistoryExt historyExt;
	      // slot name used by addLiveHistoryExt for this kind of history
	      String extName = bLive ? "LiveHistory" : "History";
	      
	      //check for history extension(s)
	      for(int i=0; i < points.length; i++)
	      {  
	          historyExt = (BHistoryExt)points[i];
	          
		   	compName = historyExt.getName();
		   	// Extensions in other slots are left alone, even if they are history extensions.
		   	if(compName.equalsIgnoreCase(extName))
		   	{
		   		// The id is read before the extension is removed, because it comes from the
		   		// extension's own config.
		   		BHistoryId bId = historyExt.getHistoryConfig().getId();		   	
		   		BHistoryService histRecords = null; 
		   		try 
		   		{
		   			// The history service is looked up from the running station; a lookup failure
		   			// is printed and leaves histRecords null.
		   			histRecords = (BHistoryService)Sys.getService(BHistoryService.TYPE);
				} 
		   		catch (Exception e) {
					System.out.println("Error in Live History Delete - Could Not Get HistoryService");
					e.printStackTrace();
				}
		   		
			    // Deletes the stored history records for this id from the history database.
			    histRecords.getDatabase().deleteHistory(bId,null);	//remove the history records
		   		
			    // Removes the extension slot after its records are gone.
			    point.remove(compName);
		   	}
	}
	return false;
    }	//  *** deleteLiveHistoryExt() ***  ==========================================================================================================
    
    /**
     * Maps the duration list index to a BRelTime: 1 gives 1 min, 2 gives 15 min, 3 gives 30 min, 4
     * gives 1 h, 5 gives 2 h, 6 gives 3 h, and 7 builds a custom value from the four fields. Any
     * other index, including "0" or "", returns zero.
     */
    public BRelTime makeDurationValue(String listIndex, String duration_sign, String duration_bigHour, String duration_minute, String duration_second, String duration_millisec)
    {
    	BRelTime brt = BRelTime.make(0);

    	try{
    		if(listIndex.equalsIgnoreCase("1")){
    			brt = BRelTime.makeMinutes(1);
				
    			return brt;
    		}
    		else if(listIndex.equalsIgnoreCase("2")){
    			brt = BRelTime.makeMinutes(15);
    			
    			return brt;
    		}
    		else if(listIndex.equalsIgnoreCase("3")){
    			brt = BRelTime.makeMinutes(30);
    			
    			return brt;
    		}
    		else if(listIndex.equalsIgnoreCase("4")){
    			brt = BRelTime.makeHours(1);
    			
    			return brt;
    		}
    		else if(listIndex.equalsIgnoreCase("5")){
    			brt = BRelTime.makeHours(2);
    			
    			return brt;
    		}
    		else if(listIndex.equalsIgnoreCase("6")){
    			brt = BRelTime.makeHours(3);
    			
    			return brt;
    		}
    		else if(listIndex.equalsIgnoreCase("7")){	//Custom selected
    			int hours = 0;
    			int minutes = 0;
    			int seconds = 0;
    			int millisec = 0;
    			long durVal = 0;
    			
    			// Each custom field must parse as an int; an empty field, as sent when the inputs
    			// stay disabled, throws and is rewrapped below.
    			hours = new Integer(duration_bigHour);
    			minutes = new Integer(duration_minute);
    			seconds = new Integer(duration_second);
    			millisec = new Integer(duration_millisec);

    			// The sum is kept in a long: 1 h 30 m 0 s 500 ms gives 3,600,000 + 1,800,000 + 0 +
    			// 500 = 5,400,500 ms.
    			durVal = ((long)BRelTime.makeHours(hours).getMillis() + BRelTime.makeMinutes(minutes).getMillis() 
        				+ (long)BRelTime.makeSeconds(seconds).getMillis() + (long)millisec );

    			brt = BRelTime.make(durVal);
    			return brt;
    		}

    		
    	} catch(Exception e) {
System.out.println("ERROR in makeDurationValue = " + e.getMessage());
			// Any parse or build failure surfaces as IllegalArgumentException, with the original
			// exception as its cause.
			throw new IllegalArgumentException("Invalid custom duration", e);
    	}
    	
    	return brt;
    }			// ***  makeDurationValue() ***	///////////////////////////////////////////////
//////////// end history methods ////////

    private final String[] getPointActionsAsButtons(BControlPoint point)
    {
    // buttonField is read only by the emptiness test at the end.
    String buttonField = "";
    int buttonCnt = 0;
    
    // The order follows getActionsArray; no sorting is applied.
    ArrayList sortedActions = new ArrayList();
    
    // A null point yields null, which write treats as no action buttons.
    if (point == null)
    {
        return null;
    }

      Action[] actions2 = point.getActionsArray();
      for (int i = 0; i < actions2.length; i++)
      {
        final Action action2 = actions2[i];
        // An action is kept only when bit 4 of its slot flags is clear.
        int flags = point.getFlags(action2);
        flags &= 4;
        if (flags == 0)
        {
	          String actionName = action2.getName();

	          String displayName = point.getDisplayName(action2, null);
	          // The entry format name:displayName is split back apart on ':' in write.
	          String actionStr = action2.getName() + ':' + displayName;
	          // setpoint is excluded here, so it never gets a button or a form.
	          if(!actionName.equalsIgnoreCase("setpoint")){
		          sortedActions.add(actionStr);
	          
		          // The separator is added before every entry except the first.
		          if (buttonCnt > 0) 
		          {	//first time through, no separator
		        	  buttonField += " | ";
		          }
		          buttonField += actionStr;
		          buttonCnt++;
	          }
        }
      }

  // Returns null when no action qualified; otherwise returns the qualifying entries as an array.
  if (sortedActions == null || buttonField.length()==0 )
        return null;
    else  
        return (String[]) sortedActions.toArray(new String[sortedActions.size()]);
  }

}
