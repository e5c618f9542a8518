/*
 * A modal dialog that lists candidate target components from a BQL query and links one source slot
 * to a chosen slot on each target the user ticks. Construction runs initFields and then
 * buildLinkPointsPane, which calls doLoadLinkPoints to fill the shared ptrows array. It then
 * builds a BTable whose model, controller and renderer all read ptrows through their owner
 * reference, and adds mode radio buttons, query and ord editors, and Cancel/Link buttons. Picking
 * a radio button in RadioGroup sets linkType and reloads ptrows, and pressing a row flips its
 * enabled flag, which shows as a check icon. Save walks the enabled rows, or a single ord in the
 * "other" mode, resolves each target against resolveBase and hands it to doLink, which validates
 * and adds the link or falls back to the workbench link command.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BJciUserMixIn;
import com.rennovio.jciFxDriver.ui.BLinkOrdFE;
import com.tridium.workbench.fieldeditors.BOrdFE;

import java.util.Comparator;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.control.BBooleanPoint;
import javax.baja.control.BControlPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BTriggerSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.LinkCheck;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.user.BUser;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.commands.LinkCommand;
import javax.baja.workbench.ord.BIOrdChooser;

/**
 * Extends BDialog so it opens as its own window; the instance fields below are shared with the
 * inner command, table model, controller and renderer classes, which each reach them through an
 * owner field bound to the enclosing instance.
 */
public class BLinkPointChooser extends BDialog {


	  /**
	   * Reports the TYPE loaded in the first static initializer, so the framework identifies
	   * instances by that registered type.
	   */
	  public Type getType()
	  {
	    return TYPE;
	  }
	  public static final Type TYPE;
	
	 // -----------------  Comparator for Name  ----
	 static final Comparator stdNameComparatorAscending = new Comparator()
	    {
	      @Override
		  public final int compare(Object a, Object b)
	      {
	            // Orders rows by target name with String.compareTo, which compares character codes
	            // and so is case-sensitive: "Point-2" sorts before "point-1" because 'P' has a
	            // smaller code than 'p'.
	            return ((BJciLinkInfo)a).getTargetName().compareTo( ((BJciLinkInfo)b).getTargetName()  );
         }  
	    };  
	    
	    /**
	     * Reverses the name order by swapping the operands of compareTo instead of negating the
	     * ascending result.
	     */
	    static final Comparator stdNameComparatorDecending = new Comparator()
	    {
	      @Override
		  public final int compare(Object a, Object b)
	      {
	        String ss = ((BJciLinkInfo)a).getTargetName();
			return (((BJciLinkInfo)b).getTargetName().compareTo( ss ));
	      }  
	    };  

	    
	     // -----------------  Comparator for Point Ord ----
	    static final Comparator stdPointOrdAscending = new Comparator()
	    {
	      @Override
		  public final int compare(Object a, Object b)
	      {
	    	  // Compares ords by their string form, character by character, so "slot:/a/b10" sorts
	    	  // before "slot:/a/b2" because '1' is less than '2'.
	    	  String ss1 = ((BJciLinkInfo)a).getTargetOrd().toString();
	    	  String ss2 = ((BJciLinkInfo)b).getTargetOrd().toString();
	    	
	        return (ss1.compareTo( ss2  ));
	      }  
	    };
	  
	    /**
	     * Reverses the ord order by comparing the second row's ord string against the first.
	     */
	    static final Comparator stdPointOrdDecending = new Comparator()
	    {
	      @Override
		  public final int compare(Object a, Object b)
	      {
	    	  String ss0 = ((BJciLinkInfo)a).getTargetOrd().toString();
	    	  String ss1 = ((BJciLinkInfo)b).getTargetOrd().toString();
		      return (ss1.compareTo( ss0  ));
          }  
	   }; 
	    
  //-----------------------------------------------------------------
	   static final BImage checkIcon    = BImage.make("module://icons/x16/ok.png");
	   /**
	    * Icon for the query browse button; checkIcon above is drawn in the link column of each
	    * enabled row.
	    */
	   static final BImage browseIcon   = BImage.make("module://icons/x16/open.png");

	    
  	   /**
  	    * Column indexes shared by the table model and the renderer; columcount must equal the
  	    * number of these indexes because getColumnCount returns it directly.
  	    */
  	   static final int COL_LINK     = 0;
	   static final int COL_POINT_NAME        = 1;
	   static final int COL_POINTORD          = 2;
	   static final int COL_TYPE              = 3;
	   static final int    columcount        = 4; 
	    
	   /**
	    * Link modes stored in linkType by RadioGroup; they decide which BQL query doLoadLinkPoints
	    * builds, and LINKTOOTHER alone sends doSave down its single-target branch.
	    */
	   static final int LINKTOPOINT       = 1;
	   static final int LINKTOALARM       = 2;
	   static final int LINKTOUSER        = 3;
	   static final int LINKTOOTHER       = 4;
	   static final int LINKTOQUERY       = 5;

	   /**
	    * Current rows as BJciLinkInfo records. Loads and sorts replace the whole array, so the
	    * inner classes look it up through owner on each call instead of keeping a copy.
	    */
	   Array ptrows;
	   BTable table;
	   /**
	    * Component the links start from; the three-argument constructor resolves it from the given
	    * ord, and a LINKTOPOINT load resolves it again.
	    */
	   BComponent sourceLinkComponent;
	   BComponent targetLinkComponent;

	   Slot sourceSlot;
	   Slot targetSlot;

	   BAbstractButton bSave;
	   BAbstractButton bCancel;
	   BGridPane radios; 
	       
	   /**
	    * Source name shown in the table title; it is "???" when no resolve base exists.
	    */
	   String  linkName;
	   String  srcName;
	   /**
	    * Source slot name, "out" after initFields; doSave passes it to doLink for every link and
	    * each loaded row records it.
	    */
	   String  srcSlotName;
	   String  targetSlotName;
	   boolean linkMarked;
	   /**
	    * Type text appended after "from" in the BQL query. It also gates the UI: the alarm-inhibit
	    * and user radio buttons are added only when it equals "control:BooleanWritable", ignoring
	    * case.
	    */
	   String  srcPtType; 
	    
	   private Command saveCmd;
	   private Command cancelCmd;

	   /**
	    * Editor for the target slot name, preloaded with "in16"; doSave reads it only while it is
	    * enabled.
	    */
	   BLinkSlotFE linkToSlot;
	   /**
	    * Ord editor for a single target, enabled only in the LINKTOOTHER mode.
	    */
	   BLinkOrdFE  linkToOther;
	   BOrdFE      ordChooser;
	   /**
	    * Source ord given at construction; point, query and other-mode reloads resolve against it
	    * again.
	    */
	   BOrd        linkToOrd;
	   /**
	    * Workbench shell set by buildLinkPointsPane; it is null after the no-arg constructor,
	    * which makes doLoadLinkPoints load demo rows.
	    */
	   BWbShell    wbShell;
	   BTextField  queryField;
	   BButton     queryButton;
	   /**
	    * Parent widget for error dialogs and LinkCommand; only the three-argument constructor sets
	    * it.
	    */
	   BWidgetShell shell;
	   /**
	    * Object that every row ord and the source ord resolve against, taken from the shell's
	    * active ord target.
	    */
	   BObject       resolveBase;
	   
	   /**
	    * Query text run by the last query-mode load; it also seeds the BQL chooser, and lastQuery
	    * holds the query before it.
	    */
	   String        savedBqlString;
	   String        lastQuery;
	   
	   
	   int linkType;
	    
 	  
	    /**
	     * Uses the no-arg constructor, so the dialog runs without a workbench shell and shows the
	     * ten demo rows; open receives x, y, width and height.
	     */
	    public static void main(String[] args) throws Exception
	    {
	        // build link points chooser dialog
	    	BLinkPointChooser chooser = new BLinkPointChooser();
	        chooser.setTitle(lex.getText("linkPointChooser.selectPointsToLink"));
	        // resizable Links point chooser dialog
	        chooser.open(100.0,100.0,950.0,620.0);
	    }
    
    @SuppressWarnings("rawtypes")
	public void doLoadDemoPoints() {
		Array<BJciLinkInfo> ptTable = new Array(BJciLinkInfo.class);
        int numPoints = 10;
        String nm;
        String pth;
        String ty;
        String ln;
        boolean eb;
        
        for (int i = 0; i< numPoints;++i) {
        	nm="point-"+i;
        	pth = "station:|slot:/Drivers/JciN2Network/TEC1/points/OA$2dT";
        	ty = "Numeric Writable";
        	ln = "facet"+i;
        	eb=false;
        	BJciLinkInfo row = new BJciLinkInfo();
        	row.setSourceName("src");
        	row.setSourceOrd(BOrd.NULL);
        	row.setSourceSlotName("in16");
    	    // Strips a "local:|" prefix the same way real loads do; this path has no such prefix,
    	    // so it stays unchanged.
    	    pth = TextUtil.replace(pth,"local:|","");

        	row.setTargetName(nm);
        	row.setTargetOrd( BOrd.make(pth));
        	row.setTargetType(ty);
        	row.setTargetSlotName(ln);
        	row.setEnabled(eb);
        	ptTable.add(row); 
         } 
        ptrows = ptTable;
	}
 
    
    
 // Do insertion sort on table column
    @SuppressWarnings("rawtypes")
	public void columnSort(Array A, Comparator comp) {
        int i, j;
        for(i=0;i<A.size();i++) {
        	BJciLinkInfo row = (BJciLinkInfo) A.get(i);
        	System.out.print(row.getTargetName()+' ');
        }
       // insertion...
        for(i=1;i<A.size();i++) {
            j = i;
            while (j>0 && (comp.compare(A.get(j-1), A.get(j)) > 0)) {
                Object temp=A.get(j);
                A.set(j,A.get(j-1));
                A.set(j-1,temp);
                j--;
            }
            for(j=0;j<A.size();j++) {
            	BJciLinkInfo row = (BJciLinkInfo) A.get(j);
            }
        }
        for(i=0;i<A.size();i++) {
        	BJciLinkInfo row = (BJciLinkInfo) A.get(i);
        }
     }
    
    
	/**
	 * Disables both buttons before closing; returning null means there is nothing to undo.
	 */
	public CommandArtifact doCancel() throws Exception
	{
		   bSave.setEnabled(false);
		   bCancel.setEnabled(false);
		   this.close();
		   return null;
	}
	
	 /**
	  * In every mode except LINKTOOTHER, the target slot comes from the slot editor when it is
	  * enabled, and otherwise from the lexicon text for the alarm inhibit slot, as in the alarm
	  * and user modes. Each ticked row is then resolved and linked in table order. The target
	  * parameter is not read; Save passes null.
	  */
	 public CommandArtifact doSave(BObject target) throws Exception
	   {
		   bCancel.setEnabled(false);
		   int end;
		   String targetSlot="";
		   
		   if (linkType != LINKTOOTHER) {
		     end = ptrows.size();   
		     if (linkToSlot.getEnabled()==true) {
		       targetSlot = linkToSlot.getSelectedLink();
		     } else {
		    	 targetSlot = lex.getText("linkPointChooser.alarmInhibitSlot");
		     }

		   for (int i =0; i < end ; i++) {
			   BJciLinkInfo record = (BJciLinkInfo)ptrows.get(i);
			   if (record.getEnabled() == true) {
                  // Resolves the row's ord against resolveBase and casts it, so each row ord must
                  // resolve to a BComponent.
                  targetLinkComponent = (BComponent)record.getTargetOrd().resolve(resolveBase).get();
                   
                  // A user row is redirected to the user's mixin component and its "scheduleLink"
                  // slot. Because targetSlot is not reset afterwards, later rows in the same save
                  // also use "scheduleLink".
                  if (targetLinkComponent instanceof BUser) {
                	  BUser user = (BUser)targetLinkComponent;
                	  // Loads the user's slots before asking for the mixin so it can be found
                	  // among them.
                	  user.loadSlots();                	  
                	  targetLinkComponent = ((BJciUserMixIn)user.getMixIn(BJciUserMixIn.TYPE));
                      targetSlot = "scheduleLink";                		                    		        
                  }
                  
                  targetSlotName = targetSlot;				   
  		          doLink(sourceLinkComponent, srcSlotName,targetLinkComponent,targetSlotName);        // may bring up dialog...
 		          sourceLinkComponent.loadSlots();
 		          targetLinkComponent.loadSlots();         // also done by doLink()
			    }
		     }
		  } else {
			   // Single-target mode ignores the table rows: the target comes from the ord editor's
			   // saved ord and the slot from the slot editor.
			   targetLinkComponent = (BComponent)linkToOther.getSavedOrd().resolve(resolveBase).get();
			   targetSlotName = linkToSlot.getSelectedLink();				   
			   doLink(sourceLinkComponent, srcSlotName,targetLinkComponent,targetSlotName);        // may bring up dialog...
			   sourceLinkComponent.loadSlots();
			   targetLinkComponent.loadSlots();         // also done by doLink()
		   }
	      // Refreshes the table model before closing the dialog.
	      table.getModel().updateTable(true);  
		  this.close();
		  return null;
	   }
	 
	   /**
	    * Looks up each slot only when its name is non-empty. When both slots are found, the
	    * target's checkLink decides: a valid link is added under a generated name (null), and an
	    * invalid one produces an error naming the target's session-relative nav ord, the slot and
	    * the reason. If either slot is null, LinkCommand runs with the null slot so the workbench
	    * can ask the user. Exceptions are reported and not rethrown, so doSave goes on to the next
	    * row.
	    */
	   private final void doLink(BComponent srcComp, String srcName,BComponent tgtComp,String tgtName)
	   {
	        try
	        {
	        	Slot   srcSlot=null;
	        	Slot   tgtSlot=null;
	            if (srcName.length() > 0)
	               srcSlot = srcComp.getSlot(srcName);  
	            if (tgtName.length() > 0)
	               tgtSlot = tgtComp.getSlot(tgtName);  
              
	  	       if ((tgtSlot != null) &&(srcSlot != null)) {	  
	               LinkCheck linkCk = tgtComp.checkLink(srcComp, srcSlot, tgtSlot, null);
	               if (linkCk.isValid()) {
	                  tgtComp.add(null, tgtComp.makeLink(srcComp, srcSlot, tgtSlot, null));
	                  tgtComp.loadSlots();
	               }  else  {
	            	   String errorMsg = lex.getText("linkPointChooser.invalidLinkError")+'\n'+
	                  tgtComp.getNavOrd().relativizeToSession()+", "+tgtName+'\n'+
	                  linkCk.getInvalidReason();
	                  BDialog.error(shell, errorMsg);
	               }  

	  	       } else {
	  	    	   LinkCommand cmd = new LinkCommand(shell, srcComp, srcSlot, tgtComp, tgtSlot);
	  	    	   cmd.doInvoke();
	  	       }
	        }
	        catch(Exception e)
	        { 
	            BDialog.error(shell,lex.getText("linkPointChooser.linkFailed")+'\n'+e.getMessage()); 
	            System.out.println("Link failed: "+e.getMessage());
	            e.printStackTrace();
	        }
	    }


	   /**
	    * Creates the Save and Cancel commands and the buttons stored in bSave and bCancel.
	    * doCancel, doSave and Controller use those fields, so this must run before any of them.
	    */
	   private final BGridPane makeEditButtonPane()
	    {

	    	BGridPane ButtonGridPane = new BGridPane();
		        cancelCmd = new Cancel(this);
		        saveCmd = new Save(this);
		        bSave = BAbstractButton.make(saveCmd);
		        bCancel = BAbstractButton.make(cancelCmd);
		        bSave.setEnabled(true);
		        bCancel.setEnabled(true);
		        BInsets newMargin =  BInsets.make(5,5,5,5);
		        bSave.setPadding(newMargin); 
		        bCancel.setPadding(newMargin); 
	            
	       	  	// Cancel is added before Save in a two-column grid, so Cancel sits on the left.
	       	  	ButtonGridPane.add("bCancel", bCancel);
	   	        ButtonGridPane.add("bSave", bSave);
	   	        ButtonGridPane.setColumnCount(2);
	    	
	        return  ButtonGridPane;
	    }
	   
	   @SuppressWarnings("rawtypes")
	   public void doLoadLinkPoints(BWbShell shell, BOrd srcOrd, boolean isUser)
	{
	    	
	    	if (shell == null) {
	            doLoadDemoPoints();
	    	    return;
	    	}
		    	
	    	Array<BJciLinkInfo> ptTable = new Array(BJciLinkInfo.class);
	    	String bqlQry ="";
	    	// Fixed select list that every mode except query mode uses; the mode appends a type
	    	// after "from", for example "... from control:NumericWritable" for a numeric schedule
	    	// source.
	    	String bql = "station:|slot:/|bql:select displayName, navOrd, type.displayName as 'type', facets.displayName as 'facet' from ";     
	        if (linkType == LINKTOALARM){
	        	srcPtType = "alarm:AlarmSourceExt";
	        	bqlQry = bql+srcPtType;
                 }  
	        
	        if (linkType == LINKTOUSER){
	        	// Limits users to those whose mixin's allowScheduledAccess property is 'true'.
	        	srcPtType = " baja:User  where jciFxDriver_JciUserMixIn.allowScheduledAccess = 'true'";
	        	bqlQry = bql+srcPtType;
		    	 
                 }  

	        // Maps the source to a writable type of the same value kind. Boolean, calendar and
	        // trigger schedules all map to BooleanWritable. If resolution fails, the error is
	        // printed and srcPtType keeps its previous value, initially "control:ControlPoint".
	        if (linkType == LINKTOPOINT){
	        	try {
	        		resolveBase = shell.getActiveOrdTarget().get();
	            	Object srcObj = srcOrd.resolve(resolveBase).get();
	            	sourceLinkComponent = (BComponent) srcObj;
                	if (srcObj instanceof BAbstractSchedule) {
                		BAbstractSchedule ptx = (BAbstractSchedule)srcOrd.resolve(resolveBase).get();
	                	srcName = ptx.getName();  
	                	if (ptx instanceof BBooleanSchedule) srcPtType = "control:BooleanWritable";
	            	    if (ptx instanceof BEnumSchedule)    srcPtType = "control:EnumWritable";
	            	    if (ptx instanceof BNumericSchedule) srcPtType = "control:NumericWritable";
	            	    if (ptx instanceof BCalendarSchedule) srcPtType = "control:BooleanWritable";
	            	    if (ptx instanceof BTriggerSchedule) srcPtType = "control:BooleanWritable";
	                }	                	
                 
	            	if (srcObj instanceof BControlPoint) {
	            		BControlPoint ptx = (BControlPoint)srcObj;
	            		srcName = ptx.getName();  
	            		if (ptx instanceof BBooleanPoint) srcPtType = "control:BooleanWritable";
	            		if (ptx instanceof BEnumPoint)    srcPtType = "control:EnumWritable";
	            		if (ptx instanceof BNumericPoint) srcPtType = "control:NumericWritable";
	            	}
	            } catch (RuntimeException e) {
	            	System.out.println("   doLoadLinkPoints, Error resolving Ord"); 
	            	e.printStackTrace();
	            }
	            
	            bqlQry = bql+srcPtType;
              }
	        
	        // Query mode runs the field text as typed. "select *" is swapped for an explicit
	        // four-column list only when it appears after position 0, as in an ord with a scheme
	        // prefix; a query that starts with it is left as is.
	        if (linkType == LINKTOQUERY){
	        	  bqlQry =queryField.getText();     
	    		  if (bqlQry.indexOf("select *") > 0) {
	    			   bqlQry = TextUtil.replace(bqlQry,"select *","select displayName, slotPath, type.displayName, out");
	    	     }        
	              // Moves the previously saved query into lastQuery before recording the new one.
	              lastQuery = savedBqlString;
	              savedBqlString = bqlQry;
	        }  
    	    
	      // Now to use the query to retrieve the columns from the Query table
	        BITable tbl = null; 
	        Column cLabel = null;
	        Column cOrd = null;
	        Column cType = null;
	        Column cSlot = null;
	        
	        int rowCount=0;
	        // A query of zero or one character is skipped, so rowCount stays 0 and ptrows becomes
	        // empty; this happens, for instance, in query mode with an empty field.
	        if (bqlQry.length() > 1) {
	        	
	  	       BOrd queryOrd = BOrd.make(bqlQry);
	  	       tbl = (BITable)queryOrd.get(shell.getActiveOrdTarget().get());
	      	   cLabel = tbl.getColumns().get(0);
	      	   cOrd = tbl.getColumns().get(1);
	      	   cType = tbl.getColumns().get(2);
	      	   cSlot = tbl.getColumns().get(3);
	     	   rowCount = tbl.size();
	        }
	        
	         
	        // Every row gets the same source name, ord and slot, and starts unticked, so each
	        // reload clears all previous selections.
	        for (int i = 0; i< rowCount;++i) {
	        	String nm = tbl.getString(i, cLabel);
	        	String pth = tbl.getString(i, cOrd);
	        	String ty = tbl.getString(i, cType);
	        	String ln = tbl.getString(i, cSlot);
	        	boolean eb=false;
	        	BJciLinkInfo row = new BJciLinkInfo();
                row.setSourceName(srcName);
      			row.setSourceOrd(srcOrd);
       	        row.setSourceSlotName(srcSlotName);
       	        
       	        // remove the leading "local:|", this allows this to directly resolved
          	    pth = TextUtil.replace(pth,"local:|","");
	        	row.setTargetName(nm);
	        	row.setTargetOrd( BOrd.make(pth));
	        	row.setTargetType(ty);
	        	row.setTargetSlotName(ln);
	        	row.setEnabled(eb);
	        	ptTable.add(row);
	        } 
	        
	        ptrows = ptTable;
	    }
	    
	    
	    
	    /**
	     * The order of steps matters: the load must come first because it sets resolveBase, used
	     * for the title, and srcPtType, used when the radio buttons are built. The table is built
	     * after the load so the model sees the rows. The layout puts the titled table in the
	     * center, with the edit fields above the bordered button row at the bottom.
	     */
	    public BWidget buildLinkPointsPane(BWbShell shell, String title, BOrd linkPtOrd) {
	    	
	    	this.wbShell = shell;
	    	this.linkToOrd = linkPtOrd;
	    	doLoadLinkPoints(shell,this.linkToOrd,false);
	    	
	        table = new BTable(new LinkPointTableModel(), new Controller());
	        table.setCellRenderer(new CellRenderer()); 
	        table.setMultipleSelection(false);
            table.getModel().updateTable(true);
            BWidget retvalue;
            
            // The no-arg constructor leaves resolveBase null, so the title shows "???".
            if (resolveBase == null) { 
            	linkName ="???";
            } else { 
	           BComponent c = (BComponent)linkToOrd.resolve(resolveBase).get();
               // Unescapes the slot name so escaped characters appear in readable form in the
               // title.
               linkName = SlotPath.unescape(c.getName());
            }
            
            this.setTitle(title);
            BTitlePane tableTitle = BTitlePane.makePane(lex.getText("linkPointChooser.linkPointsFrom")+' '+linkName,table);
            
            BGridPane editButtonPane = makeEditButtonPane();
            BBorderPane EditButtonPaneBorder = new BBorderPane(editButtonPane,5, 5, 5, 5);
            EditButtonPaneBorder.setBorder(BBorder.solid);
            
            BWidget EditTblPane  = buildLinkPointEditFields(shell);
            BEdgePane bEdgeTop = new BEdgePane();   
            bEdgeTop.setTop(EditTblPane);
        	bEdgeTop.setBottom(EditButtonPaneBorder);
              
            BEdgePane bEdgePane = new BEdgePane();
                
            bEdgePane.setCenter(tableTitle);
     	    bEdgePane.setBottom(bEdgeTop); 
     	   
     	    retvalue = bEdgePane;
            
	        return retvalue;
	    }
	    
	   
	    ////////////////////////////
	    // Layout editable fields pane //
	    ////////////////////////////
	    public BWidget buildLinkPointEditFields(BWbShell shell) 
	    {
	    	BGridPane btmGrid = new BGridPane(2);
	    	btmGrid.setValign(BValign.top);
	    	btmGrid.setHalign(BHalign.left);
	    	
	    	BGridPane queryPane = new BGridPane(2);
	    	queryField = new BTextField("",60);
            queryButton = new BButton(new QueryBrowse(this));
            queryButton.setButtonStyle(BButtonStyle.normal);
            queryField.setEnabled(false);
            queryButton.setEnabled(false);

            queryPane.add(null,queryField);
            queryPane.add(null,queryButton);
            
            linkToSlot = new BLinkSlotFE();
 	        // Default target slot name, the same value initFields puts in targetSlotName.
 	        linkToSlot.loadValue(BString.make("in16")); 
	        linkToOther = new BLinkOrdFE(); 
            linkToOther.loadValue(this.linkToOrd);
            linkToOther.setSavedShell(shell);
            
	        ToggleCommand toggleCmdLinkOtherPoints =  new ToggleCommand(this, lex.getText("linkPointChooser.linkToPoints"));
            ToggleCommand toggleCmdQueryPoints =  new ToggleCommand(this, lex.getText("linkPointChooser.queryForPoints"));
            ToggleCommand toggleCmdLinkToAlarm = new ToggleCommand(this, lex.getText("linkPointChooser.linkToAlarmInhibit"));
            ToggleCommand toggleCmdLinkToUser = new ToggleCommand(this, lex.getText("linkPointChooser.linkToUsers"));
            ToggleCommand toggleCmdLinkToOther = new ToggleCommand(this, lex.getText("linkPointChooser.linkToOther"));
            
              radios = new BGridPane(1);
              RadioGroup rg =new RadioGroup();
              rg.add(toggleCmdLinkOtherPoints);
              rg.add(toggleCmdQueryPoints);
              rg.add(toggleCmdLinkToAlarm);
              rg.add(toggleCmdLinkToUser);
              rg.add(toggleCmdLinkToOther);
              toggleCmdLinkOtherPoints.setEnabled(true);
              
              BRadioButton rb1 = new BRadioButton(toggleCmdLinkOtherPoints);
              BRadioButton rb2 = new BRadioButton(toggleCmdQueryPoints);
              BRadioButton rb3 = new BRadioButton(toggleCmdLinkToAlarm);
              BRadioButton rb4 = new BRadioButton(toggleCmdLinkToUser);
              BRadioButton rb5 = new BRadioButton(toggleCmdLinkToOther);
              
              
              radios.add(null, rb1);
              radios.add(null, rb2);
              // The case-insensitive check against srcPtType means that only boolean-writable
              // sources, including mapped schedules, offer the alarm-inhibit and user modes.
              if (srcPtType.equalsIgnoreCase("control:BooleanWritable")) {
                 radios.add(null, rb3);
                 radios.add(null, rb4);
              }  
              radios.add(null, rb5);
              radios.setEnabled(true);  
            
              btmGrid.add("a", new BLabel(lex.getText("linkPointChooser.linkType")));
              btmGrid.add("b",radios);
            
              btmGrid.add(null, new BLabel(lex.getText("linkPointChooser.labelQueryPoint")));
              btmGrid.add(null, queryPane);
            
              btmGrid.add(null, new BLabel(lex.getText("linkPointChooser.linkToOrd")));
              btmGrid.add(null, linkToOther);
              
              btmGrid.add("c", new BLabel(lex.getText("linkPointChooser.linkToSlot")));
              btmGrid.add("d", linkToSlot);

              // Pads the field grid by 10 on every side and asks for a 400 by 100 size.
              BBorderPane fieldPanel = new BBorderPane(btmGrid, 10.0, 10.0, 10.0, 10.0);
              fieldPanel.setPreferredSize(400.0, 100.0);
              
             return fieldPanel;
	    }
    
    
	    
	    
	// ---------------------------- Button Models ----------------
    
    class Cancel 
    extends Command
    {
        /**
         * Delegates to the enclosing dialog; the constructor argument only goes to the Command
         * superclass as the owning widget.
         */
        public CommandArtifact doInvoke() throws Exception { return owner.doCancel(); }
        Cancel(BWidget owner) { super(owner, BLinkPointChooser.lex.getText("linkPointChooser.buttonCancel")); this.owner = BLinkPointChooser.this; }
        final BLinkPointChooser owner;
    }

    class Save 
    extends Command
    {

        /**
         * Passes null because doSave does not read its target argument.
         */
        public CommandArtifact doInvoke() throws Exception { return owner.doSave(null); }
        Save(BWidget owner) { super(owner, BLinkPointChooser.lex.getText("linkPointChooser.buttonLink")); this.owner = BLinkPointChooser.this; }
        final BLinkPointChooser owner;
   }


    class  QueryBrowse 
    extends Command
    {
        public BImage getIcon() { return browseIcon; }

        /**
         * Scans every registered ord chooser type, keeping the last concrete one whose instance
         * string starts with "Bql". It opens that chooser at the saved query, with the workbench's
         * active ord target as base. If the user picks an ord, its session-relative form goes into
         * the query field and the table reloads; the button is enabled only in query mode, so the
         * reload runs the query path.
         */
        public CommandArtifact doInvoke()
        {
            BOrd chosenOrd = BOrd.NULL;
            
            BObject browseInstance = null;
            
            TypeInfo[] optionsChoosers =   Sys.getRegistry().getTypes(BIOrdChooser.TYPE.getTypeInfo()) ;
            for (int i=0; i<optionsChoosers.length; i++)
            {
                TypeInfo typex = optionsChoosers[i];
                if (!typex.isAbstract())
                {
                    String sbase = typex.getInstance().toString();
                    if (sbase.startsWith("Bql"))
                    {   
                    	browseInstance=optionsChoosers[i].getInstance();
                    }
                }
            }
            
            BObject base = null;
            if (owner.wbShell!=null)  
            	base = (BObject)owner.wbShell.getActiveOrdTarget().get();
            BOrd initialOrd = BOrd.NULL;  // make default ord
            // A saved query longer than one character becomes the initial ord; otherwise the
            // chooser opens at BOrd.NULL.
            if (owner.savedBqlString.length()>1) 
               initialOrd = BOrd.make(owner.savedBqlString);
            BIOrdChooser chooser = (BIOrdChooser)browseInstance;
            chosenOrd = chooser.openChooser(owner.wbShell, base, initialOrd, null);  // Ord or null
            if (chosenOrd != null) {  //the name of the Query is returned
	        	String ord = chosenOrd.relativizeToSession().toString();
		        owner.queryField.setText(ord);
            	
		        owner.doLoadLinkPoints(owner.wbShell,owner.linkToOrd,false);
	            owner.table.getModel().updateTable(true);  
	            owner.table.repaint(); 

	            // Records the query just entered, after doLoadLinkPoints has already moved the
	            // older saved query into lastQuery.
	            owner.lastQuery = owner.queryField.getText(); 
            }      
            return null;
        }
        public QueryBrowse(BWidget owner) { super(owner, ""); this.owner = BLinkPointChooser.this; }
        final BLinkPointChooser owner;
    }


	class RadioGroup 
    extends ToggleCommandGroup
    {
        /**
         * Chooses the branch by comparing the toggle's label with the lexicon text, ignoring case.
         * Each branch enables the editors its mode needs, sets linkType, reloads the rows and
         * repaints. super.selected runs first so the group's selection state is updated.
         */
        protected void selected(ToggleCommand command)
        {	String cmd = ""; 
            super.selected(command);
           	cmd = command.getLabel();
        
        	if (cmd.equalsIgnoreCase(lex.getText("linkPointChooser.linkToPoints"))) {
        		owner.linkToSlot.setEnabled(true);
        		owner.linkToOther.setEnabled(false);
        		owner.queryField.setEnabled(false);
        		owner.queryButton.setEnabled(false);
        		owner.linkType = LINKTOPOINT;
        		owner.doLoadLinkPoints(owner.wbShell,owner.linkToOrd,false);
	            owner.table.getModel().updateTable(true);  
	            owner.table.repaint();     		 
        	}
        	
        	if (cmd.equalsIgnoreCase(lex.getText("linkPointChooser.queryForPoints"))) {
        		owner.linkToSlot.setEnabled(true);
        		
        		owner.linkToOther.setEnabled(false);
        		owner.queryField.setEnabled(true);
        		owner.queryButton.setEnabled(true);
        		owner.linkType = LINKTOQUERY;
        		// Copies the current field text into savedBqlString before loading; the load then
        		// moves this value into lastQuery.
        		owner.savedBqlString = owner.queryField.getText();
        	    owner.doLoadLinkPoints(owner.wbShell,owner.linkToOrd,false);
	            owner.table.getModel().updateTable(true);  
	            owner.table.repaint(); 
        	}
        	
        	if (cmd.equalsIgnoreCase(lex.getText("linkPointChooser.linkToAlarmInhibit"))) {
        		owner.linkToSlot.setEnabled(false);
        		owner.linkToOther.setEnabled(false);
        		owner.queryField.setEnabled(false);
        		owner.queryButton.setEnabled(false);
        		owner.linkType = LINKTOALARM;
        		// The alarm-inhibit and user queries do not depend on the source, so these rows
        		// record BOrd.NULL as their source ord.
        		owner.doLoadLinkPoints(owner.wbShell,BOrd.NULL,false);
	            owner.table.getModel().updateTable(true);  
	            owner.table.repaint();     		        		
        	}
        	
        	if (cmd.equalsIgnoreCase(lex.getText("linkPointChooser.linkToUsers"))) {
        		owner.linkToSlot.setEnabled(false);
        		owner.linkToOther.setEnabled(false);
        		owner.queryField.setEnabled(false);
        		owner.queryButton.setEnabled(false);
        		owner.linkType = LINKTOUSER;
        		owner.doLoadLinkPoints(owner.wbShell,BOrd.NULL,true);
	            owner.table.getModel().updateTable(true);  
	            owner.table.repaint();     		        		
        	}

        	if (cmd.equalsIgnoreCase(lex.getText("linkPointChooser.linkToOther"))) {
        		owner.linkToSlot.setEnabled(true);
        		owner.linkToOther.setEnabled(true);
        		owner.queryField.setEnabled(false);
        		owner.queryButton.setEnabled(false);
        		owner.linkType = LINKTOOTHER;
        		owner.doLoadLinkPoints(owner.wbShell,owner.linkToOrd,false);
	            owner.table.getModel().updateTable(true);  
	            owner.table.repaint();     		        		
        	}

        }
        RadioGroup() { this.owner = BLinkPointChooser.this; }
        final BLinkPointChooser owner;
    }




	
	///////////////////////////////////////////////////////////////
	// Event Handlers
	///////////////////////////////////////////////////////////////
	/**
	* Close the dialog if closed via window manager.
	*/
	public void windowClosing(BWindowEvent ev) { this.close(); }
	
	 /**
	    * Table model used for LinkPointTable for UI
	    */
	   class LinkPointTableModel extends TableModel
	    {
	       // Sort columns
	       @Override
		   public void sortByColumn(int col, boolean asc)
	        {
	          // Only the name and ord columns sort. The result of Array.sort is assigned back to
	          // ptrows, and the table is then refreshed and repainted.
	          if (!isColumnSortable(col)) return;
	          switch (col)
	           {
	             case COL_POINT_NAME:
			            if (asc) owner.ptrows = owner.ptrows.sort(BLinkPointChooser.stdNameComparatorAscending);
                        else     owner.ptrows = owner.ptrows.sort(stdNameComparatorDecending);
			            break;
	             case COL_POINTORD:
	    	            if (asc) owner.ptrows = owner.ptrows.sort(BLinkPointChooser.stdPointOrdAscending);
                        else     owner.ptrows = owner.ptrows.sort(stdPointOrdDecending);
	    	            break;
	          }
	          owner.table.getModel().updateTable(true); 
              owner.table.repaint();
	        }
       
	       // return column which are sorted by the modal
	       @Override
		   public boolean isColumnSortable(int col)
	        {
	          switch(col)
	          {
	            case COL_POINT_NAME: return true;
	            case COL_POINTORD:   return true;
	          }
	          return false;
	        }
	       
	       // return number of rows
	       @Override
		   public int getRowCount()
	        {
	           // Reads ptrows on every call, so the count follows each reload and sort.
	           return owner.ptrows.size();
	        }

	        // return number of columns
	       @Override
		   public int getColumnCount() { return columcount; }

	        // return name of column header
	       @Override
		   public String getColumnName(int col) 
	       {

	              switch(col)
	             {
	               // Header text comes from the lexicon; an unknown column index gives "???".
	               case COL_LINK:   return lex.getText("linkPointChooser.linkColumn"); 		    	   
	               case COL_POINT_NAME:   return lex.getText("linkPointChooser.pointNameColumn"); 
	               case COL_POINTORD:     return lex.getText("linkPointChooser.pointPathColumn"); 
	               case COL_TYPE:	   return lex.getText("linkPointChooser.typeColumn"); 				   
	             }
	       return "???";
	       }
	       
	      // return the value for the table cell
	       @Override
		   public Object getValueAt(int row, int col)
	        {
	             // Get the mapped record
	             BJciLinkInfo dt = (BJciLinkInfo)owner.ptrows.get(row);
	             // The link column has no case and returns "???", because paintCell draws that
	             // column itself without using this value.
	             switch(col)
	              {
	             	case COL_POINT_NAME: return dt.getTargetName();
					case COL_POINTORD:  return dt.getTargetOrd().toString();
	                case COL_TYPE:   return dt.getTargetType();			 
	              } 
	             return "???";
	        }
 
	       LinkPointTableModel() { this.owner = BLinkPointChooser.this; }
	       final BLinkPointChooser owner;
	    }

	  class Controller extends TableController
	    {
	      /**
	       * Each press on any cell of a row flips that row's enabled flag, so a second press
	       * unticks it. It also re-enables both buttons, which doCancel disables.
	       */
	      public void cellPressed(BMouseEvent event, int row, int column)
	       {
			 owner.bSave.setEnabled(true);
			 owner.bCancel.setEnabled(true);

			 super.cellPressed(event, row, column);
	         BJciLinkInfo dt = (BJciLinkInfo)owner.ptrows.get(row); 
             boolean sel = dt.getEnabled();
             sel= !sel;
             dt.setEnabled(sel);
	      }

	      public void cellDoubleClicked(BMouseEvent event, int row, int column)
	       {

	      }
	      
	      /**
	       * Double-clicks and popups do nothing, so only a single press changes a row.
	       */
	      public void cellPopup(BMouseEvent event, int row, int column) {}

	      Controller() { this.owner = BLinkPointChooser.this; }
	      final BLinkPointChooser owner;
	    }

	  class CellRenderer extends TableCellRenderer
	  {
		  
		 /**
		  * The local color is null, so this returns the superclass foreground; the catch returns
		  * the same brush.
		  */
		 public BBrush getForeground(Cell cell)
		 {
			    final BBrush foreground = super.getForeground(cell);
			    try
			    {
           		  BColor color =  null;
			      if (color == null) return foreground; // adaptive
			      return color.toBrush();
			      }
			    catch(IndexOutOfBoundsException e) // edit row
			      {
			      	return foreground;
			      }
		 }

		 public BBrush getBackground(Cell cell)
		 {
			    final BBrush background = super.getBackground(cell);
			    try
			    {
			    	
			    	BColor color =  null;
			      if (color == null) return background;  // adaptive
			      return color.toBrush();
			      }
			    catch(IndexOutOfBoundsException e) // edit row
			      {
			        return background;
			      }
		   }

		 
		 
		   /**
		    * Selected cells use white text on dark slate blue.
		    */
		   public BBrush getSelectionForeground(Cell cell)
		   {
		     int col = cell.column;
		     
		     final BColor color = BColor.white;  
		     if (color != null)
		       return color.toBrush();
		     else
		       return getForeground(cell);
		   }

	     public BBrush getSelectionBackground(Cell cell)
	      {
	        final BColor color = BColor.darkSlateBlue;     
		     if (color != null)
		       return color.toBrush();
		     else
		       return getBackground(cell);
	        }
	     
	     
	     /**
	      * The link column paints the cell background and then, for ticked rows, the check icon 10
	      * pixels from the left. Every other column uses default painting of the value from
	      * getValueAt.
	      */
	     @Override
		 public void paintCell(Graphics g, Cell cell)
	       {
	         Object rec = null;
	         BJciLinkInfo record;
	         rec = owner.ptrows.get(cell.row);
	         record = ((BJciLinkInfo)rec);
	         int col = cell.column;
	         
	         switch (col) {
	         case COL_LINK:	        	 
	        	 boolean sel = record.getEnabled();
                 paintCellBackground(g, cell);
                 if (sel) {
                    g.drawImage(checkIcon, 10.0, 0.0);
 		         }
                 break;
	         default:     	     
	        	 super.paintCell(g, cell);
	         }
	       }

	        CellRenderer() { this.owner = BLinkPointChooser.this; }
	        final BLinkPointChooser owner;
              
	  }


	  
	  /**
	   * Lexicon that supplies every dialog text through linkPointChooser.* keys; it is built in
	   * the second static block.
	   */
	  private static UiLexicon lex;
	  @SuppressWarnings("rawtypes")
	private static Class typeClass;
	  @SuppressWarnings("rawtypes")
	private static Class linkInfoClass;
	  /**
	   * Class.forName on the array descriptor returns the array class, and loadClass with isArray
	   * false returns its component type, which is this dialog class. That class is cached in
	   * typeClass and passed to Sys.loadType to set TYPE. Static blocks run in textual order, so
	   * the second block finds typeClass already set.
	   */
	  static
	  {
	    Class clas;
	    clas = typeClass;
	    if (clas == null)
	    {
	      clas = typeClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BLinkPointChooser;", false);
	    }
	    TYPE = Sys.loadType(clas);
	  }
	  static
	  {
		  Class clas;
		  clas = typeClass;
		  if (clas == null) {
			  String className = "[Lcom.rennovio.jciFxDriverAppliance.ui.BLinkPointChooser;";
	            clas = typeClass = loadClass(className, false);
	        }
		    
		  lex = new UiLexicon(clas);

	   }
	  
	  
	  /**
	   * With isArray true, the class for the name is returned unchanged; with false, its component
	   * type is returned. A missing class is turned into NoClassDefFoundError.
	   */
	  static Class loadClass(String className, boolean isArray)
	  {
	    try
	    {
	      Class clas = Class.forName(className);
	      if (isArray == false)
	        clas = clas.getComponentType();
	      return clas;
	    }
	    catch (ClassNotFoundException x)
	    {
	      throw new NoClassDefFoundError(x.getMessage());
	    }
	  }
	  
     /**
	    * Initialize the instance level fields.
	    */
	    private final void initFields()
	      {   
		    	// Sets the defaults that buildLinkPointsPane reads, such as srcPtType, linkType
		    	// and savedBqlString, so both constructors call it first. The array element class
		    	// is resolved the same way as in the static block and cached in linkInfoClass.
		    	Class clas;
		    	clas = linkInfoClass;
		        if (clas == null)
		        {
		            clas = linkInfoClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciLinkInfo;", false);
		        }
		        // Initial data structures
		        ptrows = new Array(clas); 
			    
		     	sourceLinkComponent = null;
		     	targetLinkComponent = null;
			    sourceSlot = null;
			    targetSlot = null;

			    linkName = "schedule";
			    srcName = "src";
			    srcSlotName = "out";
                targetSlotName = "in16";
			    linkMarked  = false;
			    srcPtType =  "control:ControlPoint";
                resolveBase = null;

			    savedBqlString ="";

			    lastQuery = "";
			    // Point mode is the default, matching the first radio button.
			    linkType = LINKTOPOINT;
               }
	    
	    //////////////////////////////////////////////
	    // Constructor
	    //////////////////////////////////////////////
	    public BLinkPointChooser()
	    {
	        // create control and commands
	      	this.initFields();

	    	// With a null shell and BOrd.NULL, the pane shows demo rows and a "???" title, and
	    	// shell stays null.
	    	setContent(buildLinkPointsPane(null,"",BOrd.NULL));
	    }
	    
	    /**
	     * The shell must be non-null, since its active ord target becomes resolveBase. The source
	     * component is resolved from linkToOrd before the pane is built.
	     */
	    public BLinkPointChooser(BWbShell shell, String title, BOrd linkToOrd)
	    {
	  	    this.initFields();
            this.shell = shell;
            this.resolveBase = (BObject)shell.getActiveOrdTarget().get();
            this.sourceLinkComponent = (BComponent)((BOrd)linkToOrd).resolve( this.resolveBase ).get();
		    setContent(buildLinkPointsPane(shell, title, linkToOrd));
	    }
   
}
