/*
 * Shows the station's schedules in an upper table and, below it, the links whose source is the
 * chosen schedule, with buttons to add or delete schedules and links. doLoadValue runs a BQL query
 * over schedule:AbstractSchedule into Row objects, makes the first row current and calls
 * doLoadDetail, which runs a baja:Link query filtered by that schedule's handle ORD and fills
 * BJciLink entries. The selection fields (selectedOrd, selectedOrdStr, selectedComp,
 * selectedParentComp, selectedScheduleName) are set by doLoadValue, row presses and arrow keys,
 * and are then read by the four button commands. New schedules go into the link folder of the
 * appliance app service through a modal dialog built in doNew.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BFxService;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;
import com.rennovio.jciFxDriver.appliance.BJciLink;
import com.rennovio.jciFxDriver.appliance.BJciLinkFolder;
import com.tridium.workbench.util.CollectionTableModel;

import java.util.Comparator;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.schedule.BAbstractSchedule;
import javax.baja.schedule.BBooleanSchedule;
import javax.baja.schedule.BCalendarSchedule;
import javax.baja.schedule.BEnumSchedule;
import javax.baja.schedule.BNumericSchedule;
import javax.baja.schedule.BTriggerSchedule;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BOrientation;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.ui.util.BTitlePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbComponentView;

/**
 *
 * BJciLinkManager is a table of the schedules found in the station.
 * The user can select a table row and view the links for that row.
 * The user can create schedules and add and remove links from the table.
 */
public class BJciLinkManager     extends BWbComponentView
{

////////////////////////////////////////////////////////////////
// Inner
////////////////////////////////////////////////////////////////

	/**
	 * Inner Dialog Close Command
	 */	
  class CloseCommand extends Command
  {
	  /**
	   * The label is empty; in doNew the cancel button gets its own text before this command is
	   * attached to it.
	   */
	  CloseCommand(BWidget owner)
	  {
	    super(owner, "");
	    initDialog(); 
	  }

	  /**
	   * Closes by walking up from the owning button through CloseDialog, not through the stored
	   * dialog field.
	   */
	  public CommandArtifact doInvoke()
	  {
		  CloseDialog(this.getOwner());
	    return null;
	  }
		
	  /**
	   * doNew calls this once the dialog exists, just before opening it.
	   */
	  public void SetDialog(BDialog dialog) 
	  {
		  this.dialog = dialog;
	  }
	  
	  private void initDialog()
	  {
		  this.dialog=null;
	  }
	  BDialog dialog;
	}
	
  /**
   * Inner New Schedule Dialog Command
   */	
  class NewScheduleCommand extends Command
  {
    /**
     * Keeps the dialog's widgets, not their values, so doInvoke reads the name, the chosen radio
     * button and the facets at the moment OK is pressed.
     */
    NewScheduleCommand(BWidget dialogOwner, ToggleCommandGroup radioGroup, BTextField scheduleName, BWbFieldEditor boolFacet, BWbFieldEditor enumFacet, BWbFieldEditor numFacets )
    {
      super(dialogOwner, "");
      this.dialogOwner=dialogOwner;
      this.radioGroup=radioGroup;
      this.scheduleName=scheduleName;
      this.boolFacet=boolFacet;
      this.enumFacet=enumFacet;
      this.numFacets=numFacets;
    }

    /**
     * The appliance app is resolved as a service relative to the shell's active ORD; if that
     * fails, the error is printed and null is returned, so the dialog stays open.
     */
    public CommandArtifact doInvoke()
    {
    	BJciLinkFolder linkFolder=null;
    	try {
			BJciApplianceApp app  =  (BJciApplianceApp )BOrd.make(getWbShell().getActiveOrd(),"service:jciFxDriver:JciApplianceApp" ).get();
			linkFolder = app.getLinkFolder();
		} catch (Exception e) {
			System.out.println("NewScheduleCommand get service:jciFxDriver:JciApplianceApp ERROR ");
			e.printStackTrace();
			return null;
		}

      String link_name	=scheduleName.getText();
      // Escaping happens before the empty check and the duplicate check, so both act on the slot
      // name that will be stored.
      link_name =SlotPath.escape(link_name);
      if (link_name.length()==0)
      {
        BDialog.error(dialogOwner, lex.getText("jciLinkManager.errorInvalidPointLinkName"));
        return null;
      }      
      
      // A name that is already a child of the link folder is refused with an error and the dialog
      // stays open for another try.
      if(linkFolder.get(link_name)!=null)
      {
        BDialog.error(dialogOwner, lex.getText("jciLinkManager.errorDuplicatePointLinkName"));
        return null;
      }       
      
      // The schedule type comes from comparing the selected toggle's label, ignoring case, with
      // the same lexicon strings doNew used to label the five toggles.
      if(radioGroup.getSelected().getLabel().equalsIgnoreCase(lex.getText("jciLinkManager.radioButtonBoolean")))
      {
        BBooleanSchedule s= new BBooleanSchedule();
        // The editor was loaded with boolean facets in doNew, so its current value is cast to
        // BFacets and copied onto the new schedule.
        s.setFacets( (BFacets )boolFacet.getCurrentValue());        
        linkFolder.add( link_name,s );      
      }
      
      if(radioGroup.getSelected().getLabel().equalsIgnoreCase(lex.getText("jciLinkManager.radioButtonEnumeration")))
      {
        BEnumSchedule s= new BEnumSchedule();
        s.setFacets( (BFacets )enumFacet.getCurrentValue());        
        linkFolder.add( link_name,s );      
      }      
      
      if(radioGroup.getSelected().getLabel().equalsIgnoreCase(lex.getText("jciLinkManager.radioButtonNumeric")))
      {
        BNumericSchedule s= new BNumericSchedule();
        s.setFacets( (BFacets )numFacets.getCurrentValue());        
        linkFolder.add( link_name,s );      
      }   
      
      if(radioGroup.getSelected().getLabel().equalsIgnoreCase(lex.getText("jciLinkManager.radioButtonCalendar")))
      {
        // Calendar and trigger schedules are added without facets; only the boolean, enum and
        // numeric branches read an editor.
        BCalendarSchedule s= new BCalendarSchedule();
        linkFolder.add( link_name,s );      
      }
      
      if(radioGroup.getSelected().getLabel().equalsIgnoreCase(lex.getText("jciLinkManager.radioButtonTrigger")))
      {
        BTriggerSchedule s= new BTriggerSchedule();
        linkFolder.add( link_name,s );      
      }    
      
      // Asks the folder to load its slots after the add.
      linkFolder.loadSlots();
      
      // The dialog is closed only on this success path; each error path above returns early and
      // leaves it open.
      CloseDialog(dialogOwner);
      
      return null;
    }

    BTextField scheduleName;
    ToggleCommandGroup radioGroup;
    BWbFieldEditor boolFacet;
    BWbFieldEditor enumFacet;
    BWbFieldEditor numFacets;
    BWidget dialogOwner;

  }	  
  
  /**
   * Inner New Schedule Command
   */
  class NewSched extends Command
  {
    /**
     * Label from the lexicon; pressing the button runs doNew.
     */
    NewSched(BWidget owner)
    {
      super(owner, lex.getText("jciLinkManager.buttonNewSchedule"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
    	return doNew();
    }

  }

  /**
   * Inner New Link Command
   */
  class NewLink extends Command
  {
    /**
     * Passes null because doAddLink does not use its argument.
     */
    NewLink(BWidget owner)
    {
      super(owner, lex.getText("jciLinkManager.buttonNewLink"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      return doAddLink(null);
    }

  }
  /**
   * Inner Delete Schedule Command
   */  
  class DeleteSchedule extends Command
  {
    /**
     * Runs doDeleteSchedule on the schedule held in selectedComp.
     */
    DeleteSchedule(BWidget owner)
    {
      super(owner, lex.getText("jciLinkManager.buttonDeleteSchedule"));
    }

    public CommandArtifact doInvoke() throws Exception
    {
      return doDeleteSchedule();
    }

  }
 /**
  * Inner Delete Link Command
  */
 class DeleteLink extends Command
 {
   /**
    * Runs doDeleteLink on the rows selected in the details table.
    */
   DeleteLink(BWidget owner)
   {
     super(owner, lex.getText("jciLinkManager.buttonDeleteLink"));
   }

   public CommandArtifact doInvoke() throws Exception
   {
     return doDeleteLink();
   }

 }

	/**
	 * Returns the static TYPE loaded through Sys.loadType.
	 */
	public Type getType() { return TYPE; }
//////////////////////////////////////////////////////////////////////
// Command
///////////////////////////////////////////////////////////////////////
	
	
	/**
	 * Delete selected link(s)
	 * @return null
	 * @throws Exception
	 */
	public CommandArtifact doDeleteLink() throws Exception
  {
    // The busy state is left in the finally block, so it is cleared even if a cast or ORD resolve
    // throws partway through the selection.
    getWbShell().enterBusy();
    try
    {
    int selected_row_count = detailsTable.getSelection().getRowCount();
    // These indexes point into detailLinks in its current order, which is the order DetailModel
    // shows, including after a column sort.
    int[] selectedRows =  detailsTable.getSelection().getRows();
    
    for (int i=0;  i < selectedRows.length; i++)
    {
      int selected_row = selectedRows[i];
      BJciLink jciLink = (BJciLink ) detailLinks.get(selected_row);

      // Each link's target ORD is resolved against the shell's active ORD target to get the live
      // target component.
      BObject activeOrdTarget = getWbShell().getActiveOrdTarget().get();
      BComponent targetComp = (BComponent ) jciLink.getTargetOrd().resolve(activeOrdTarget).get();
      // The selected schedule is passed as the source, and removeLink deletes its links into the
      // target slot; errors there are logged, so the remaining selected rows are still processed.
      removeLink ( selectedComp , jciLink.getSourceSlotName() , targetComp  , jciLink.getTargetSlotName() );
    }
    
    // The details are reloaded only when a schedule is current, so the table drops the links just
    // removed.
    if (selectedOrdStr.length()>0) doLoadDetail(selectedOrdStr);
    }
    finally
    {
    getWbShell().exitBusy();
    }
    return null;
  }
	
	/**
	 * Internal function to remove the link.
	 * @param source
	 * @param sourceSlotName
	 * @param target
	 * @param targetSlotName
	 */
	private final void removeLink(BComponent source, String sourceSlotName, BComponent target, String targetSlotName)
	{		
  	try
  	{
  		Slot targetSlot=null;
  		if( sourceSlotName.length() > 0) source.getSlot(sourceSlotName);
  		// targetSlot stays null when the name is empty, and it is used only in the fallback lookup
  		// below.
  		if( targetSlotName.length() > 0) targetSlot = target.getSlot(targetSlotName);

  		// All links on the target are fetched first; the slot-specific lookup is used only when
  		// the component reports none, and the loop below filters by target slot name ignoring
  		// case, and by source component and source slot name.
  		BLink[] links = target.getLinks();
  		if (links.length==0)  links = target.getLinks(targetSlot);
  		
  		// only links from the given source slot into the target slot are removed
  		for (int i = 0; i < links.length; i++)
  		{
  			BLink link = links[i];
  			  // For example, a request for target slot "in10" matches a link into "In10", but
  			  // source slots "Out" and "out" count as different.
  			  if (link.getTargetComponent().equals(target)  && link.getTargetSlotName().equalsIgnoreCase(targetSlotName) && source.equals(link.getSourceComponent()) && link.getSourceSlotName().equals(sourceSlotName) )
  			  {
  			    target.remove(link);
  			  }
  		}		
  	}
  	catch (Exception e)
  	{
      // The message goes to standard output and the stack trace to standard error; nothing is
      // rethrown.
      System.out.println("Remove Schedule Link failed: "+ e.getMessage());
      e.printStackTrace();
  	}	
	  return;
	}
	
	/**
	 * Delete the selected schedule
	 * @return null
	 * @throws Exception
	 */
  public CommandArtifact doDeleteSchedule() throws Exception
  {
    // Both the schedule and its parent must have been resolved by setScheduleComponentObjects or
    // keyPressed; otherwise nothing happens.
    if(selectedComp!=null && selectedParentComp!=null)
    {
      // Removes the schedule from its parent, after which the whole list is reloaded and the first
      // row becomes current again.
      selectedParentComp.remove(selectedComp);
      selectedComp =null; 
      
      doLoadValue(null,null);
    }    
    return null;
  }
	
  /**
   * Close the schedule new dialog
   * @param childDialog
   */
  public void CloseDialog(BComplex childDialog)
  {
    // Starts at the parent, so the passed widget is never itself closed, and it keeps climbing
    // after a hit, closing every BDialog among the ancestors; from the OK button the walk goes
    // through the button grid, border pane, edge pane and outer border pane before reaching the
    // dialog.
    BComplex topContainer = childDialog.getParent();

    while (topContainer!=null)
    {
      if (topContainer instanceof BDialog)
      {
        BDialog dialog=(BDialog ) topContainer;
        dialog.close();
      }

      topContainer = topContainer.getParent();
    }
  }

  /**
   * open the new schedule dialog
   * @return null
   * @throws Exception
   */  
  public CommandArtifact doNew() throws Exception
  {
    // The five toggles share one ToggleCommandGroup so only one can be selected; boolean starts
    // selected, so getSelected has a value when OK is first pressed.
    ToggleCommand cmdBoolean = new ToggleCommand(this, lex.getText("jciLinkManager.radioButtonBoolean"));
    ToggleCommand cmdEnum    = new ToggleCommand(this, lex.getText("jciLinkManager.radioButtonEnumeration"));
    ToggleCommand cmdNumeric = new ToggleCommand(this, lex.getText("jciLinkManager.radioButtonNumeric"));
    ToggleCommand cmdCalendar = new ToggleCommand(this, lex.getText("jciLinkManager.radioButtonCalendar"));
    ToggleCommand cmdTrigger     = new ToggleCommand(this, lex.getText("jciLinkManager.radioButtonTrigger"));

    ToggleCommandGroup schedGroup = new ToggleCommandGroup();
    schedGroup.add(cmdBoolean);
    schedGroup.add(cmdEnum);
    schedGroup.add(cmdNumeric);
    schedGroup.add(cmdCalendar);
    schedGroup.add(cmdTrigger);
    
    cmdBoolean.setEnabled(true);
    cmdBoolean.setSelected(true);
    
    BGridPane gridPane;
    // A single-column grid holding one row per schedule type; rows that carry a facet editor use a
    // two-column inner grid.
    BGridPane boolPane = new BGridPane(1);
    BGridPane boolRadioPane = new BGridPane(2);
    boolRadioPane.add(null, new BRadioButton(cmdBoolean));
    
    // Boolean facets take their true and false text from the lexicon, and the editor is loaded
    // with the same facets so its starting value equals these defaults.
    BFacets boolFacets=BFacets.makeBoolean( lex.getText("jciLinkManager.facetOcc"), lex.getText("jciLinkManager.facetUnocc") );
    BWbFieldEditor boolEditor =  BWbFieldEditor.makeFor( boolFacets );
    boolEditor.loadValue( boolFacets );  
    
    boolRadioPane.add(null, boolEditor);
    boolPane.add(null, boolRadioPane);
    
    BGridPane enumPane = new BGridPane(2);
    enumPane.add(null, new BRadioButton(cmdEnum));
    
    // The enum editor starts from BEnumRange.DEFAULT; whatever range the user edits is what
    // NewScheduleCommand copies.
    BFacets enumFacets=BFacets.makeEnum( BEnumRange.DEFAULT ); 
    BWbFieldEditor enumEditor =  BWbFieldEditor.makeFor( enumFacets );
    enumEditor.loadValue( enumFacets );  
    
    enumPane.add(null, enumEditor);
    boolPane.add(null, enumPane);

    BGridPane numericPane = new BGridPane(2);
    numericPane.add(null, new BRadioButton(cmdNumeric));

    // Numeric facets start from BFacets.makeNumeric with no arguments.
    BFacets numFacets=BFacets.makeNumeric();
    
    BWbFieldEditor numFacetsEditor=BWbFieldEditor.makeFor( numFacets );
    numFacetsEditor.loadValue( numFacets );

    numericPane.add(null, numFacetsEditor);
    boolPane.add(null, numericPane);
    
    BGridPane calendarPane = new BGridPane(1);
    calendarPane.add(null, new BRadioButton(cmdCalendar));
    boolPane.add(null, calendarPane);

    BGridPane triggerPane = new BGridPane(1);
    triggerPane.add(null, new BRadioButton(cmdTrigger));
    boolPane.add(null, triggerPane);

    BTextField scheduleName;  
    BEdgePane dialogPane = new BEdgePane();
    gridPane = new BGridPane(2);
    // Name field 30 columns wide; its text is read and escaped only when OK is pressed.
    scheduleName = new BTextField("", 30);
    gridPane.add("a", new BLabel(lex.getText("jciLinkManager.scheduleName")));
    gridPane.add("b", scheduleName);
    gridPane.add("c", new BLabel(lex.getText("jciLinkManager.scheduleType")));
    gridPane.add("d", boolPane);
    
    BButton okButton = new BButton(lex.getText("jciLinkManager.buttonAddSchedule"));
    // The OK command receives the toggle group and the three facet editors so it can choose the
    // schedule class and its facets.
    okButton.setCommand(new NewScheduleCommand(okButton, schedGroup, scheduleName, boolEditor, enumEditor,  numFacetsEditor), false, false);
    
    BButton cancelButton = new BButton(lex.getText("jciLinkManager.buttonClose"));  
    // The close command is owned by the cancel button, which is where CloseDialog starts its walk
    // up the widget tree.
    CloseCommand closeCmd=new CloseCommand(cancelButton);
    
    cancelButton.setCommand(closeCmd , false, false);
    BGridPane okPanel = new BGridPane(2);
    okPanel.add("k", okButton);
    okPanel.add("l", cancelButton);

    dialogPane.setCenter(gridPane);
    dialogPane.setBottom(new BBorderPane(okPanel, 5, 5, 5, 5));
    // Modal and owned by the shell, so the reload after open runs only once the dialog has closed.
    BDialog dialog = new BDialog(getWbShell(), lex.getText("jciLinkManager.buttonAddSchedule"), true, new BBorderPane(dialogPane));
    // Makes OK the default button, so the Enter key adds the schedule.
    dialog.setDefaultButton(okButton);
    dialog.setBoundsCenteredOnOwner();
    closeCmd.SetDialog(dialog);
    dialog.open();

    // Reloads the schedule list so an added schedule appears; the first row becomes current again.
    doLoadValue( null,null);
    return null;  
  }

////////////////////////////////////////////////////////////////
// Detail Functions 
////////////////////////////////////////////////////////////////
	

	/**
	 * Add link to the selected Schedule
	 * @param value unused
	 * @return null
	 * @throws Exception
	 */
	public CommandArtifact doAddLink(BObject value) throws Exception
	{ 
		// selectedOrd starts as BOrd.NULL from initFields, so the chooser opens only once a
		// schedule has become current.
		if (!selectedOrd.isNull())
		{

			// The chooser opens modally with the current schedule's nav ORD; after it closes the
			// details are reloaded from selectedOrdStr to show any links changed while it was
			// open.
			BLinkPointChooser pC = new BLinkPointChooser(getWbShell(),lex.getText("jciLinkManager.pointChooser"),selectedOrd ); 
			pC.setBoundsCenteredOnScreen();
			pC.setPreferredSize(800, 300);
			pC.setModal(true);
			pC.open();

			doLoadDetail(this.selectedOrdStr);
		}
		return null;
	}
	

	
////////////////////////////////////////////////////////////////
// doLoadValue
////////////////////////////////////////////////////////////////	
		
	/**
	 * Load the schedules into the table by querying schedule:AbstractSchedule kinds. 
	 */
	public  void doLoadValue(BObject value, Context cx)
	{
		// When the brand check in BFxService fails, the method returns before entering busy, so
		// the table keeps its previous rows.
		if (!BFxService.isFacExpBrand(getWbShell().getActiveOrd())) 
    {
      System.out.println("BJciLinkManager DID NOT find FacExp Brand!");
      return;
    }

  getWbShell().enterBusy();

    // Selects seven columns in a fixed order: name, type, nav ORD, handle ORD, output, next time
    // and next value; the loop below reads them by position 0 to 6.
    BITable table = (BITable )BOrd.make(getWbShell().getActiveOrd(), "station:|slot:/|bql:select displayName as 'Name', type.displayName as 'Type', navOrd as 'ORD', handleOrd as 'Handle ORD', out as 'Output', nextTime, nextValue from schedule:AbstractSchedule stop ").get();

    Array schedRows = new Array(rowClass);
    schedCount = table.size();

		Column col0 = (Column)table.getColumns().get(0);
		Column col1 = (Column)table.getColumns().get(1);
		Column col2 = (Column)table.getColumns().get(2);
		Column col3 = (Column)table.getColumns().get(3);
		Column col4 = (Column)table.getColumns().get(4);
		Column col5 = (Column)table.getColumns().get(5);
		Column col6 = (Column)table.getColumns().get(6);

		for(int i = 0; i < table.size(); i++)
		{

      String displayname = table.getString(i, col0);
      String type = table.getString(i, col1);
      // Position 2 is the nav ORD and position 3 the handle ORD; they become Row.navOrd and
      // Row.absOrd.
      String ordstr = table.getString(i, col2);
      String navordstr = table.getString(i, col3);
      String out = table.getString(i, col4);
      String nextTime  = table.get(i, col5).toString();
      String nextvalu = table.getString(i, col6);
      // Each "local:|" is removed from both ORDs, e.g. "local:|station:|slot:/S1" becomes
      // "station:|slot:/S1", so they can be resolved against the active ORD target.
      schedRows.add(new Row( displayname, type , TextUtil.replace(ordstr,"local:|","") , TextUtil.replace(navordstr,"local:|","") , out , nextTime , nextvalu) );
		}

		// The whole list is replaced; Model reads this field on every call, so any earlier sort
		// order is lost.
		this.rows = schedRows;
	  
	  TableSelection sel = new TableSelection();
	  // Row 0 is selected in the table before checking whether any rows exist.
	  sel.select(0);
	  this.schedTable.setSelection(sel);
	  // updateTable makes the table ask the model again for its rows and cells.
	  schedTable.getModel().updateTable(true);
	  this.schedTable.repaint();
	  
	  // The first schedule becomes the current one, as with a row press.
	  if (this.rows.size()!=0)
	  {
	    // The first row becomes current in the same way as in Controller.cellPressed: name, nav
	    // ORD, handle ORD string, resolved components, then the details.
	    Row row = (Row )rows.get(0);

	    selectedScheduleName = row.displayName;
	    this.selectedOrd=BOrd.make(row.navOrd);
	    this.selectedOrdStr=row.absOrd;
      this.setScheduleComponentObjects(row.navOrd);
	    doLoadDetail(this.selectedOrdStr);	    
	  }
	  else
	  {
			// With no schedules, selectedOrd is reset so New Link does nothing, and the detail
			// query runs with a fixed handle string in place of a row's.
			selectedOrd=BOrd.NULL;
			doLoadDetail("h:0");	    
	  }

	  this.getWbShell().exitBusy();		
	}

	/**
	 * Resolves the schedule at navOrd and the component at its parent ORD, keeping both for Delete
	 * Schedule.
	 */
	public void setScheduleComponentObjects(String navOrd)
	{
    // Both are cleared first, so an empty ORD or a failed resolve leaves Delete Schedule with
    // nothing to remove.
    selectedComp=null;
    selectedParentComp=null;

    if (navOrd.length()==0) return;
    
    try
    {
      if (getWbShell() != null)
      {
        BObject activeOrdTarget = getWbShell().getActiveOrdTarget().get();
        BOrd navOrdOrd = BOrd.make(navOrd);
        BObject scheduleNavObj = navOrdOrd.resolve(activeOrdTarget).get();
        selectedComp = (BComponent ) scheduleNavObj;
        
        BOrd parentOrd = navOrdOrd.getParent();
        BObject parentNavObj = parentOrd.resolve(activeOrdTarget).get();
        selectedParentComp = (BComponent ) parentNavObj;        
      }
    }
    catch (RuntimeException re)
    {
      re.printStackTrace();
    }    
	}
	/**
	 * Load all the links for a specific schedule into the detail table.
	 * @param ordStr
	 */
	public  void doLoadDetail(String ordStr)
	{
    // Without a shell the view is not attached and nothing can be resolved, so it returns at once.
    if (getWbShell() == null ) return;    
	  
    getWbShell().enterBusy();
    
    Array links = new Array(linkClass);
    
    // Same query and column order as getLinksForHandle; the loop reads the columns by position 0
    // to 6.
    String bql="station:|slot:/|bql:select  toString as 'linkString',  targetSlotName,  sourceSlotName,  sourceOrd,  enabled,  sourceComponent.navOrd as 'sourceNavOrd',  targetComponent.navOrd as 'targetNavOrd'  from baja:Link ";

    BOrd sourceOrd=null;
    sourceOrd =sourceOrd.make(ordStr);

    // With an empty string no where clause is added, so every baja:Link in the station is listed.
    String odrToUse=ordStr;
    if (odrToUse.length()>0)
    {
      // Keeps the handle part of a full ORD, e.g. "station:|h:2f" has indx 8 and becomes "h:2f";
      // indx must be above 0, so a string starting with "|h:" is used whole.
      int indx = odrToUse.indexOf("|h:");
      if (indx>0) odrToUse = odrToUse.substring(indx +1);
      bql = bql +  " where sourceOrd = '" + odrToUse + "'";
    }

    BOrd queryord = BOrd.make(bql);
    
    BObject activeOrdTarget = getWbShell().getActiveOrdTarget().get();
    // The query is resolved against the active ORD target, so it runs in the station the shell is
    // viewing.
    BITable table = (BITable ) queryord.get( activeOrdTarget );
    
    BTable bt = new BTable(new CollectionTableModel((BITable)table,null));

    table.getColumns();
    
		Column col0 = (Column)table.getColumns().get(0);
		Column col1 = (Column)table.getColumns().get(1);
		Column col2 = (Column)table.getColumns().get(2);
		Column col3 = (Column)table.getColumns().get(3);
		Column col4 = (Column)table.getColumns().get(4);
		Column col5 = (Column)table.getColumns().get(5);
		Column col6 = (Column)table.getColumns().get(6);
    
    int size = table.size();
    for(int i = 0; i < size; i++)
    {
      String linkstr    =table.getString(i, col0);
      String targetslot =table.getString(i, col1);
      String sourceslot =table.getString(i, col2);
      String sourcestr  =table.getString(i, col3);
      boolean enabled   =table.getBoolean(i, col4);
      String sourceord  =table.getString(i, col5);
      String targetord  =table.getString(i, col6);

      BJciLink jciLink=new BJciLink();  
      
      jciLink.setTargetSlotName(targetslot);
      jciLink.setSourceSlotName(sourceslot);
      jciLink.setEnabled(enabled);
      // Source and target nav ORDs lose their "local:|" prefix, like the schedule rows, so they
      // can be resolved later against the active ORD target.
      jciLink.setSourceOrd( BOrd.make(TextUtil.replace(sourceord,"local:|","")) );
      jciLink.setTargetOrd( BOrd.make(TextUtil.replace(targetord,"local:|","")) );

      BObject currentOrdTarget = getWbShell().getActiveOrdTarget().get();

      BComponent targetComp=null;
      if (currentOrdTarget!=null) 
      {
        // Each target is resolved and registered for component events, which the view receives
        // because autoRegisterForComponentEvents is set in the constructor.
        targetComp = (BComponent ) jciLink.getTargetOrd().resolve(currentOrdTarget).get();
        registerForComponentEvents(targetComp, 1);
      }
      
      links.add( jciLink) ;
    }
    
    // Replaces the detail list in query order; an earlier sort of the details table is lost.
    detailLinks = links;
    
    detailsTable.getModel().updateTable(true);
    
    // The title uses selectedScheduleName, so callers set the name before calling.
    detailsPane.setTitle( "Links for :  "+ selectedScheduleName );
    
    getWbShell().exitBusy();
	}
	
	
	/**
	 * Returns the value unchanged; schedules and links are changed directly on components, not
	 * through save.
	 */
	public  BObject doSaveValue(BObject value, Context cx) throws Exception
	{ return value; }

	
//////////////////////////	
/**
 * Utility routine that gets links based on the where clause of "sourceord".
 */
	public BJciLink[] getLinksForHandle( String ord )
	{

    // Returns null when no shell is attached; otherwise an array with one entry per link row,
    // empty when none match.
    BJciLink[] linkList=null;
    if (getWbShell() == null ) return linkList;  
	  
    String bql="station:|slot:/|bql:select  toString as 'linkString',  targetSlotName,  sourceSlotName,  sourceOrd,  enabled,  sourceComponent.navOrd as 'sourceNavOrd',  targetComponent.navOrd as 'targetNavOrd'  from baja:Link ";

    BOrd sourceOrd=null;
    sourceOrd =sourceOrd.make(ord);

    // Narrows the ORD to its handle part and filters on sourceOrd as doLoadDetail does.
    String odrToUse=ord;
    if (odrToUse.length()>0)
    {
      int indx = odrToUse.indexOf("|h:");
      if (indx>0) odrToUse = odrToUse.substring(indx +1);
      bql = bql +  " where sourceOrd = '" + odrToUse + "'";
    }

    BOrd queryord = BOrd.make(bql);
    
    BObject activeOrdTarget = getWbShell().getActiveOrdTarget().get();
    BITable table = (BITable ) queryord.get( activeOrdTarget );
    
    table.getColumns();
    
		Column col0 = (Column)table.getColumns().get(0);
		Column col1 = (Column)table.getColumns().get(1);
		Column col2 = (Column)table.getColumns().get(2);
		Column col3 = (Column)table.getColumns().get(3);
		Column col4 = (Column)table.getColumns().get(4);
		Column col5 = (Column)table.getColumns().get(5);
		Column col6 = (Column)table.getColumns().get(6);
    
    int size = table.size();
    linkList=new BJciLink[size];
    
    for(int i = 0; i < size; i++)
    {
      String linkstr    =table.getString(i, col0);
      String targetslot =table.getString(i, col1);
      String sourceslot =table.getString(i, col2);
      String sourcestr  =table.getString(i, col3);
      boolean enabled   =table.getBoolean(i, col4);
      String sourceord  =table.getString(i, col5);
      String targetord  =table.getString(i, col6);

      // The table row object is the link itself; it is cast to BLink to read its source component.
      BObject sourceComp = table.get(i);
      
      BJciLink jciLink=new BJciLink();  
      
      jciLink.setTargetSlotName(targetslot);
      jciLink.setSourceSlotName(sourceslot);
      // Unlike doLoadDetail, the entries get the source component but no source or target ORD.
      jciLink.setSourceComp( ((BLink )sourceComp).getSourceComponent() );
      jciLink.setEnabled(enabled);

      linkList[i]=jciLink;
    }    
    
    return linkList;
	}

  public BJciLinkFolder getLinkFolder() 
  {
    BJciLinkFolder folder=null;
    
  	try
  	{
  	  // The same service lookup NewScheduleCommand uses; a failure is printed and null is
  	  // returned.
  	  BOrd appOrd = BOrd.make( getWbShell().getActiveOrd(),"service:jciFxDriver:JciApplianceApp" );
  	  BJciApplianceApp app  =  (BJciApplianceApp )appOrd.get();
  	}
  	catch (Exception e)
  	{
  		System.out.println("getLinkFolder get service:jciFxDriver:JciApplianceApp ERROR ");
  		e.printStackTrace();
      folder=null;
  	}
  	
    return folder;
  }

////////////////////////////////////////////////////////////////
// Rows
////////////////////////////////////////////////////////////////
	
	/**
	 * Schedule table row.
	 * Sortable Row columns.
	 */
  class Row
  {   
    /**
     * Text shown in the schedule table; navOrd and absOrd are stored without the "local:|" prefix.
     */
    String displayName;
 	  String schedType;
 	  /**
 	   * navOrd is resolved for components and hyperlinks, while absOrd, the handle ORD, filters
 	   * the link query.
 	   */
 	  String navOrd;
 	  String absOrd;
    String outVal;
    String nxtTime;
    String nxtValue;
    
    BBooleanSchedule boolSchedExt;
    BBooleanSchedule boolsch;
    
    BEnumSchedule enumSchedExt;
    BEnumSchedule enumSched;
    
    BNumericSchedule numSchedExt;
    BNumericSchedule    numSched;
    
    BAbstractSchedule schedExt;

    Row(String displayName, String schedType,  String navOrd, String absOrd, String outVal, String nxtTime ,String nxtValue )
    {
      this.displayName = displayName;       
      this.schedType   = schedType;
      this.navOrd      = navOrd;
      this.absOrd      = absOrd;
      this.outVal=outVal;
      this.nxtTime=nxtTime;
      this.nxtValue=nxtValue;
    }
  }

  /**
   * Inner Table Model
   */
  class Model extends TableModel
  {
    /**
     * Zero while rows is null.
     */
    public int getRowCount()
    {
      int rCount=0; 
    	if ((BJciLinkManager.this.rows) != null) rCount= BJciLinkManager.this.rows.size();
      return rCount;
    }

    public int getColumnCount()
    {
      // Six columns are shown, though the query returns seven; the handle ORD column is kept only
      // in Row.absOrd.
      return BJciLinkManager.SCHEDULELINKCOLUMNCOUNT;
    }

    public String getColumnName(int column)
    {
      switch(column)
      {
        // Each COL_ constant gives a lexicon header; any other index gives "???".
        case COL_NAME:      return lex.getText("jciLinkManager.columnName");
        case COL_NAVORD:    return lex.getText("jciLinkManager.columnNavOrd");
        case COL_TYPE:      return lex.getText("jciLinkManager.columnScheduleType");        
      	case COL_OUT:       return lex.getText("jciLinkManager.columnOutputValue");
      	case COL_NEXTVALU:  return lex.getText("jciLinkManager.columnNextValue");     
      	case COL_NEXTTIME:  return lex.getText("jciLinkManager.columnNextTime");     
        default:       return "???";
      }
    }

    public Object getValueAt(int row, int column)
    {
      // The row index is read straight from rows, so it follows the current sorted order.
      Row r = (Row )BJciLinkManager.this.rows.get(row);
      switch(column)
      {
        case COL_NAME:		  return r.displayName;
        case COL_NAVORD:		  return r.navOrd;
        case COL_TYPE:			  return r.schedType;
        case COL_OUT:	  		  return r.outVal;
        case COL_NEXTVALU:	  return r.nxtValue;
        case COL_NEXTTIME:	  return r.nxtTime;
        default:          return "???";
      }
    }

    /**
     * Only name, nav ORD and type can be sorted; output and next-value columns cannot.
     */
    public boolean isColumnSortable( int column )
    {
      switch(column)
      {
        case COL_NAME:		   return true;
        case COL_NAVORD:	   return true;
        case COL_TYPE:		   return true;
        default:          return false; 
     }
    }
    
    /**
    * Sort the table rows by column 
    */
    public void sortByColumn(int column, boolean ascending)
    {
      if( isColumnSortable(column)  )
      {
        switch(column)
        {
          case COL_NAME:
            // Array.sort returns an Array that replaces rows, and the table is refreshed after the
            // switch.
            if (ascending)  BJciLinkManager.this.rows=BJciLinkManager.this.rows.sort(sortNameComparatorAscending);
            else            BJciLinkManager.this.rows=BJciLinkManager.this.rows.sort(sortNameComparatorDecending);
          break;
  
          case COL_NAVORD:
            if (ascending)  BJciLinkManager.this.rows=BJciLinkManager.this.rows.sort(sortOrdComparatorAscending);
            else            BJciLinkManager.this.rows=BJciLinkManager.this.rows.sort(sortOrdComparatorDecending);
          break;
  
          case COL_TYPE:
            if (ascending)  BJciLinkManager.this.rows=BJciLinkManager.this.rows.sort(sortTypeComparatorAscending);
            else            BJciLinkManager.this.rows=BJciLinkManager.this.rows.sort(sortTypeComparatorDecending);
          break;        
  
          default:           
          break;
        } 
        BJciLinkManager.this.schedTable.getModel().updateTable(true);
        BJciLinkManager.this.schedTable.repaint();
      }
    }
  } 

  /**
   *  Table Controller
   */
  class Controller extends TableController
  {
    public void cellPressed(BMouseEvent event, int row, int column) 
    { 
      // super.cellPressed runs first so the table's own selection handling still happens.
      super.cellPressed(event, row, column);

      Row r = (Row )BJciLinkManager.this.rows.get(row);
      // Strips "local:|" again and writes the result back into the row.
      r.navOrd = TextUtil.replace(r.navOrd,"local:|","") ;
      BOrd odr=BOrd.make(r.navOrd);

      // selectedOrd is set here, in keyPressed and by doLoadValue, so New Link opens the chooser
      // for the current schedule.
      selectedOrd=BOrd.make(r.navOrd);
      
      setScheduleComponentObjects(r.navOrd);
      selectedScheduleName = r.displayName;
      // The handle ORD string is what doLoadDetail filters on and what doDeleteLink checks before
      // reloading.
      selectedOrdStr=r.absOrd;      
      
      doLoadDetail( selectedOrdStr );
    }
    
    public void cellPopup(BMouseEvent event, int row, int column)
    {

      
    }    
    
   

    /**
     * Double click opens the schedule itself, using its nav ORD made relative to the host.
     */
    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      //Hyperlink out to the row object.
      Row r = (Row )rows.get(row);
      BOrd odr=BOrd.make(r.navOrd);
      
      BWbShell wbshell=getWbShell();
      
      if (odr != null && wbshell != null) 
      {
        wbshell.hyperlink(new HyperlinkInfo(odr.relativizeToHost(), (BMouseEvent) event));
      }
    }
    
    public void keyPressed(BKeyEvent event)
    {
      // super.keyPressed runs first, so the selection read below reflects the key just handled.
      super.keyPressed(event);

      switch(event.getKeyCode())
      {
        case 40: // down arrow
        case 38: // up arrow
        
          int row = this.getTable().getSelection().getRow();
          Row r = (Row )rows.get(row);

          r.navOrd = TextUtil.replace(r.navOrd,"local:|","") ;

          BOrd odr=BOrd.make(r.navOrd);

          selectedOrd=BOrd.make(r.navOrd);

          // Same resolving as setScheduleComponentObjects, inlined, but without its check for an
          // empty ORD.
          selectedComp=null;
          selectedParentComp=null;
          
          try
          {
            if (getWbShell() != null )
            {

              BOrd navOrdOrd = BOrd.make(r.navOrd);
              
              BObject activeOrdTarget = getWbShell().getActiveOrdTarget().get();
              BObject scheduleNavObj = navOrdOrd.resolve(activeOrdTarget).get();
              
              selectedComp = (BComponent ) scheduleNavObj;
              selectedParentComp = (BComponent ) navOrdOrd.getParent().resolve(activeOrdTarget).get();
            }
          }
          catch (RuntimeException re)
          {
            re.printStackTrace();
          }
          

          selectedScheduleName = r.displayName;
          selectedOrdStr=r.absOrd;      
          
          // After an arrow key the details follow the newly selected schedule, just as they do
          // after a press.
          doLoadDetail( selectedOrdStr );
          break;
      }
    }      
 }

//////////////////////////
//  CellRenderer
//////////////////////////
        
  class CellRenderer extends TableCellRenderer
  {

    public BBrush getForeground(Cell cell)
    {
      return super.getForeground(cell);
    }


    public BBrush getBackground(Cell cell)
    {
      return super.getBackground(cell);
    }


    /**
     * Selected cells draw white text on a dark slate blue background; other cells use the default
     * brushes.
     */
    public BBrush getSelectionForeground(Cell cell)
    {
      BColor color = BColor.white;
      if( color!=null) return color.toBrush();
      else             return getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
    
      BColor color = BColor.darkSlateBlue;
      if( color!=null) return color.toBrush();
      else             return getBackground(cell);
    }
  }  
  
  /**
   * Link Detail Table Model
   */  
  class DetailModel extends TableModel
  {
    public int getRowCount()
    {
    	// Zero while detailLinks is null.
    	if (detailLinks != null) return detailLinks.size();
      return 0;
    }

    public int getColumnCount()
    {
      return DETAILSCOLUMNCOUNT;
    }

    public String getColumnName(int column)
    {
      switch(column)
      {
        // The source slot belongs to the schedule; "other path" and "other slot" describe the
        // link's target.
        case COL_SRCSLOT:        return lex.getText("jciLinkManager.columnSlot");
        case COL_TARGETORD:      return lex.getText("jciLinkManager.columnOtherPath");       
        case COL_TARGETSLOT:     return lex.getText("jciLinkManager.columnOtherSlot");    
        case COL_ENABLED:        return lex.getText("jciLinkManager.columnEnabled");          
        default:                 return "???";
      }
    }

    public Object getValueAt(int row, int column)
    {

      BJciLink jciLink = (BJciLink ) detailLinks.get(row);
      switch(column)
      {
        case COL_SRCSLOT:        return jciLink.getSourceSlotName();
        case COL_TARGETORD:      return jciLink.getTargetOrd(); 
        case COL_TARGETSLOT:     return jciLink.getTargetSlotName();
        // Shows fixed English words rather than lexicon text.
        case COL_ENABLED:        if(jciLink.getEnabled()) return "Enabled"; else return "Disabled"; 
        default:                 return "???";
      }
    }

    /**
     * The enabled column cannot be sorted.
     */
    public boolean isColumnSortable( int column )
    {
      switch(column)
      {
        case COL_SRCSLOT:  return true; 
        case COL_TARGETORD:      	  return true;
        case COL_TARGETSLOT:         return true;
        default:                      return false; 
      }
    }
    
    /**
    * Sort the table rows by column 
    */
    public void sortByColumn(int column, boolean ascending)
    {
      // Sorting replaces detailLinks, so the row indexes used by doDeleteLink and double click
      // refer to the sorted order.
      if( isColumnSortable(column)  )
      {
        switch(column)
        {
          case COL_SRCSLOT:
            if (ascending)  detailLinks=detailLinks.sort(sortSourceSlotComparatorAscending);
            else            detailLinks=detailLinks.sort(sortSourceSlotComparatorDecending);
          break;
  
          case COL_TARGETORD:
            if (ascending)  detailLinks=detailLinks.sort(sortTargetOrdComparatorAscending);
            else            detailLinks=detailLinks.sort(sortTargetOrdComparatorDecending);
          break;
  
          case COL_TARGETSLOT:
            if (ascending)  detailLinks=detailLinks.sort(sortTargetSlotComparatorAscending);
            else            detailLinks=detailLinks.sort(sortTargetSlotComparatorDecending);
          break;        
  
          default:           
          break;
        } 
        
        detailsTable.getModel().updateTable(true);
        detailsTable.repaint();
      }
    }
  }
        
  class DetailController extends TableController
  {

    public void cellPressed(BMouseEvent event, int row, int column) 
    { 
      super.cellPressed(event, row, column);
      // Nothing beyond super is done with the pressed link; deletion reads the table selection
      // instead.
      BJciLink jciLink = (BJciLink ) detailLinks.get(row);
    }
    
    public void cellPopup(BMouseEvent event, int row, int column)
    {
    }    

    public void cellDoubleClicked(BMouseEvent event, int row, int column)
    {
      //Hyperlink out to the row object.
      BOrd odr=( (BJciLink )detailLinks.get(row) ).getTargetOrd();
      BWbShell wbshell=getWbShell();
      // Double click opens the link's target component through its target ORD made relative to the
      // host.
      if (odr != null && wbshell != null) wbshell.hyperlink(new HyperlinkInfo(odr.relativizeToHost(), (BMouseEvent) event));
    }
 }

//////////////////////////
//  Detail Cell Renderer
//////////////////////////
        
  class DetailCellRenderer extends TableCellRenderer
  {

    public BBrush getForeground(Cell cell)
    {
      return super.getForeground(cell);
    }


    public BBrush getBackground(Cell cell)
    {
      return super.getBackground(cell);
    }


    public BBrush getSelectionForeground(Cell cell)
    {
      BColor color = BColor.white;
      if( color!=null) return color.toBrush();
      else             return getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      BColor color = BColor.darkSlateBlue;
      if( color!=null) return color.toBrush();
      else             return getBackground(cell);
    }
  }    
  
//////////////////////////
// Class Load
///////////////////////////
  static Class loadClass(String s, boolean array)
  {
      // With array false the class is named as an array type and its component type is returned; an
      // unknown name becomes NoClassDefFoundError, an Error, so class initialization fails rather
      // than leaving null class fields.
      try
      {
          Class cls = Class.forName(s);
          if(!array)
              cls = cls.getComponentType();
          return cls;
      }
      catch(ClassNotFoundException e)
      {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////
  private final void initFields()
  {  
    // No schedule is current at first; BOrd.NULL keeps New Link from opening a chooser.
    selectedOrd=BOrd.NULL;
    selectedComp=null;
    selectedParentComp=null;
    selectedScheduleName="";
    this.selectedOrdStr="";
    // Both lists start empty and typed by rowClass and linkClass, so the models report zero rows
    // before the first load.
    rows = new Array(rowClass);
    detailLinks = new Array(linkClass);
  }    
	
  public BJciLinkManager()
  {
    // Fields are set before the tables are built, since their models read rows and detailLinks.
    this.initFields();

    this.autoRegisterForComponentEvents = true;
    // Each table gets its own model, controller and renderer; the schedule list and the details
    // sit in a split pane with the buttons below.
    this.schedTable = new BTable(new Model(), new Controller());
    this.schedTable.setCellRenderer( new CellRenderer() );
    this.detailsTable = new BTable(new DetailModel(), new DetailController());
    this.detailsTable.setCellRenderer( new DetailCellRenderer() );

    String SchedtTabTitle = lex.getText("jciLinkManager.scheduleList");
    String DetailTabTitle = lex.getText("jciLinkManager.linksFor");
    titlePane = BTitlePane.makePane( SchedtTabTitle,schedTable );
    detailsPane = BTitlePane.makePane( DetailTabTitle, detailsTable);
   
    BGridPane buttonPane = makeButtonPane();
    
    BSplitPane sPane=new BSplitPane( this.titlePane, this.detailsPane);
    
    sPane.setOrientation(BOrientation.vertical );
    
    BEdgePane pane = new BEdgePane();
    pane.setCenter(sPane);                          

    pane.setBottom(new BBorderPane(buttonPane, 5, 5, 5, 5));
    this.setContent(pane);
    // Sets a fixed category mask on the view with the commit context.
    this.setCategoryMask(BCategoryMask.make("1"), Context.commit);

  }
  
  
	
  /**
   * The view's display name comes from the lexicon.
   */
  public String toString(Context cx) { return lex.getText("jciLinkManager.jciLinkManager"); }
	  
  private final BGridPane makeButtonPane()
  {
    BInsets insets = BInsets.make(5, 5, 5, 5);
    BGridPane buttonPane = new BGridPane();

    // The four commands are created here and kept in fields.
    newSchedCmd    = new NewSched(this);
    newLinkCmd     = new NewLink(this);
    deleteSchedCmd = new DeleteSchedule(this);
    deleteLinkCmd  = new DeleteLink(this);
    

    BAbstractButton newSchedBtn = BAbstractButton.make(newSchedCmd);
    BAbstractButton newLinkBtn  = BAbstractButton.make(newLinkCmd);
    BAbstractButton deleteSchedBtn = BAbstractButton.make(deleteSchedCmd);
    BAbstractButton deleteLinkBtn  = BAbstractButton.make(deleteLinkCmd);
   
    newSchedBtn.setPadding(insets);
    newLinkBtn.setPadding(insets);
    deleteSchedBtn.setPadding(insets);
    deleteLinkBtn.setPadding(insets);
    
    buttonPane.add("bNewSched", newSchedBtn);                                                            
    buttonPane.add("bNewLink", newLinkBtn);                                                                
    buttonPane.add("bDeleteSched", deleteSchedBtn);                                                      
    buttonPane.add("bDeleteLink", deleteLinkBtn);                                                        
        
    // Four columns for four buttons, so they sit in a single row.
    buttonPane.setColumnCount(4);

    return buttonPane;
  }  
  
	
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////
  private static Class managerClass;
  /**
   * Passing an array descriptor with array false makes loadClass return the element class, so
   * "[L...BJciLinkManager$Row;" yields the Row class itself; rowClass types the rows Array.
   */
  private static Class rowClass = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciLinkManager$Row;", false);
  /**
   * Element class used to type the detailLinks Array.
   */
  private static Class linkClass = loadClass("[Lcom.rennovio.jciFxDriver.appliance.BJciLink;", false);

 	/**
 	 * managerClass is set by whichever static initializer runs first; static fields initialize in
 	 * text order, so TYPE sets it and lex reuses it.
 	 */
 	public static final Type TYPE = Sys.loadType(managerClass!=null?managerClass:(managerClass=loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciLinkManager;",false)));
	private static UiLexicon lex= new UiLexicon(managerClass!=null?managerClass:(managerClass=loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.BJciLinkManager;",false)));
	

  BTable schedTable;      
  BTable detailsTable;   
  BTitlePane titlePane;
  BTitlePane detailsPane;
  
  int schedCount;
  
	/**
	 * Nav ORD of the current schedule, or BOrd.NULL when there is none; doAddLink checks it.
	 */
	BOrd selectedOrd;
	/**
	 * The current schedule and its parent; both are required by doDeleteSchedule, and doDeleteLink
	 * passes the schedule as the link source.
	 */
	BComponent selectedComp;
  BComponent selectedParentComp;
	String selectedScheduleName;
  /**
   * The current row's handle ORD string; doLoadDetail filters on it, and when it is empty
   * doDeleteLink skips the reload.
   */
  String selectedOrdStr;
  
  Array rows;
  Array detailLinks;

  private Command newSchedCmd;    // New Schedule    Button
  private Command newLinkCmd;     // New Link        Button
  private Command deleteSchedCmd; // Delete Schedule Button
  private Command deleteLinkCmd;  // Delete Link     Button
  
	
  /**
   * Column indexes of the schedule table; Model's switches use them, and they run 0 to 5 to match
   * the count of 6.
   */
  static final int COL_NAME     	 = 0; 
  static final int COL_NAVORD  	   = 1; 
	static final int COL_TYPE          = 2; 
	static final int COL_OUT           = 3; 
	static final int COL_NEXTVALU      = 4; 
	static final int COL_NEXTTIME      = 5; 
  static final int SCHEDULELINKCOLUMNCOUNT     = 6;
	
  /**
   * The details table has its own column indexes from 0, read only by DetailModel.
   */
  static final int COL_SRCSLOT       = 0; 
  static final int COL_TARGETORD     = 1; 
  static final int COL_TARGETSLOT    = 2; 
  static final int COL_ENABLED       = 3; 
  static final int DETAILSCOLUMNCOUNT = 4;
  
////////////////////////////////////////////////////////////////
// Comparator
////////////////////////////////////////////////////////////////
  static
  {
  // String.compareTo is case sensitive, so "Zone" sorts before "alpha" because 'Z' is 90 and 'a'
  // is 97; each descending comparator compares with the operands swapped.
  sortNameComparatorAscending = new Comparator(){
  public final int compare(Object o1, Object o2)
  {
      return ((BJciLinkManager.Row)o1).displayName.compareTo(((BJciLinkManager.Row)o2).displayName);
  }
  };

  sortNameComparatorDecending = new Comparator(){
  public final int compare(Object o1, Object o2)
  {
      String s = ((BJciLinkManager.Row)o2).displayName;;
      String s1 = ((BJciLinkManager.Row)o1).displayName;
      return s.compareTo(s1);
  }
  };

	
	sortOrdComparatorAscending = new Comparator()
		  {
		   public final int compare(Object o1, Object o2)
		   {
		       return ((BJciLinkManager.Row)o1).navOrd.compareTo(((BJciLinkManager.Row)o2).navOrd);
		   }
		};

	sortOrdComparatorDecending = new Comparator()
		  {
		   public final int compare(Object o1, Object o2)
		   {
			   String s=  ((BJciLinkManager.Row)o2).navOrd;  
			   String s1= ((BJciLinkManager.Row)o1).navOrd;
		       return  s.compareTo(s1);
		   }
		};	
	
	sortTypeComparatorAscending = new Comparator(){
		 public final int compare(Object o1, Object o2)
		 {
		     return ((BJciLinkManager.Row)o1).schedType.compareTo(((BJciLinkManager.Row)o2).schedType);
		 } 
		 };

		 sortTypeComparatorDecending = new Comparator(){
		 public final int compare(Object o1, Object o2)
		 {
		     String s = ((BJciLinkManager.Row)o2).schedType;
		     String s1 = ((BJciLinkManager.Row)o1).schedType;
		     return s.compareTo(s1);
		 }
		 };
		 
		 
		 
		 
    sortSourceSlotComparatorAscending = new Comparator(){
	 public final int compare(Object o1, Object o2)
	 {
	     return (((BJciLink)o1).getSourceSlotName().compareTo(((BJciLink)o2).getSourceSlotName()));
	 } 
	 };

	 sortSourceSlotComparatorDecending = new Comparator(){
	 public final int compare(Object o1, Object o2)
	 {
	     String s =( (BJciLink)o2).getSourceSlotName();
	     String s1 =( (BJciLink)o1).getSourceSlotName();
	     return s.compareTo(s1);
	 }
	 };  

		 
   sortTargetOrdComparatorAscending = new Comparator(){
	 public final int compare(Object o1, Object o2)
	 {
	     // Target ORDs are compared as strings, by their toString text.
	     return (((BJciLink)o1).getTargetOrd().toString().compareTo(((BJciLink)o2).getTargetOrd().toString()));
	 } 
	 };

	 sortTargetOrdComparatorDecending = new Comparator(){
	 public final int compare(Object o1, Object o2)
	 {
	     String s = ((BJciLink)o1).getTargetOrd().toString();
	     String s1 = ((BJciLink)o2).getTargetOrd().toString();
	     return s1.compareTo(s);
	 }
	 };  

 
   sortTargetSlotComparatorAscending = new Comparator(){
	 public final int compare(Object o1, Object o2)
	 {
	     return (((BJciLink)o1).getTargetSlotName().compareTo(((BJciLink)o2).getTargetSlotName()));
	 } 
	 };

	 sortTargetSlotComparatorDecending = new Comparator(){
	 public final int compare(Object o1, Object o2)
	 {
	     String s = ((BJciLink)o1).getTargetSlotName();;
	     String s1 = ((BJciLink)o2).getTargetSlotName();;
	     return s1.compareTo(s);
	 }
	 };  	
	
  }

	/**
	 * These finals are assigned once in the static block above, which runs in order during class
	 * initialization, before any table can sort.
	 */
	static final Comparator sortNameComparatorAscending;
	  static final Comparator sortNameComparatorDecending;

	  static final Comparator sortOrdComparatorAscending;
	  static final Comparator sortOrdComparatorDecending;

	  
	  static final Comparator sortTypeComparatorAscending;
	  static final Comparator sortTypeComparatorDecending;

	  
	  static final Comparator sortSourceSlotComparatorAscending;
	  static final Comparator sortSourceSlotComparatorDecending;

	  static final Comparator sortTargetOrdComparatorAscending;
	  static final Comparator sortTargetOrdComparatorDecending;
	  
	  static final Comparator sortTargetSlotComparatorAscending;
	  static final Comparator sortTargetSlotComparatorDecending;
	  	  
}
