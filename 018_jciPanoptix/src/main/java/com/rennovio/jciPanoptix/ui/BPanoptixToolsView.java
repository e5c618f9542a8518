/*
 * Builds a Workbench view with three stacked buttons, each backed by a small Command subclass that
 * calls back into one of the view's do* methods. Each of those methods finds the station's Drivers
 * container from the active ord target, leases it, and forces every control point to load through
 * doPreLoadPoints. It then builds one BPanoptixWizard over all device networks and runs one wizard
 * operation per Panoptix network found. Lease and preload must come before the networks are
 * gathered and the wizard is built. setScheduleComponentObjects separately caches a selected
 * component and its parent in the view's fields.
 */
package com.rennovio.jciPanoptix.ui;

import com.rennovio.jciPanoptix.BPanoptixNetwork;
import com.rennovio.jciPanoptix.BPanoptixWizard;
import com.rennovio.jciPanoptix.util.PanoptixUtil;

import javax.baja.category.BCategoryMask;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.driver.BDeviceNetwork;
import javax.baja.driver.BDriverContainer;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BPanoptixToolsView is a customView that provides quick access to the Launch Wizard, Upload Spaces and Upload Server Histories commands
 * 
 */
public class BPanoptixToolsView extends BWbComponentView
{

    public Type getType() { return TYPE; }

    //region Constructors
    public BPanoptixToolsView()
    {  
    	// Lets the view register for events from the component it shows.
    	this.autoRegisterForComponentEvents = true;
    	
		BGridPane gridPane = this.makeButtonPane();
		
        BEdgePane all = new BEdgePane();       // we use this to stretch the panel
        all.setCenter(new BBorderPane(gridPane, 5, 5, 5, 5));  // with 5 pixels of padding all the way around
        this.setContent(all);
        this.setCategoryMask(BCategoryMask.make("1"), Context.commit);
    }
    //endregion Constructors

    public String toString(Context context)
    {
    	// The view's display name comes from the lexicon key, not from the component.
    	return lex.getText("jciPanoptix.toolsTitle");
    }

    //region Custom Commands
    public CommandArtifact doLaunchWizard() throws Exception
    {
    	//Resolve the station's Drivers container
    	BComponent topLeve = (BComponent)this.getWbShell().getActiveOrdTarget().get();
    	// The absolute station ord is resolved against the active target, so the same container is
    	// found whichever component the view is open on.
    	BDriverContainer Drivers = (BDriverContainer)BOrd.make("station:|slot:/Drivers").resolve(topLeve).get();
    	// Leasing subscribes the container so its children are current before they are read below.
    	Drivers.lease();
    	// Preloading resolves every control point under Drivers before the wizard scans the
    	// networks.
    	this.doPreLoadPoints(Drivers, null);
  
    	BDeviceNetwork[] net = Drivers.getChildren(BDeviceNetwork.class);
    	
    	try
    	{
    		// One wizard is shared by all networks; its comm object is derived from the component
    		// this view shows.
    		BPanoptixWizard panoptix = new BPanoptixWizard(net,PanoptixUtil.getComm(getCurrentValue()));
    		// launchWizard runs once per Panoptix network, so two healthy Panoptix networks open
    		// the wizard twice.
    		for (int sumbol = 0; sumbol < net.length; sumbol++)
    		{
    			if (net[sumbol] instanceof BPanoptixNetwork)
    			{
    				if (((BPanoptixNetwork)net[sumbol]).getStatus() == BStatus.fault)
    				{
    					// A faulted network throws here to reach the licensing dialog below, and
    					// later networks are not processed. A NullPointerException from anywhere
    					// else in this block shows the same dialog.
    					throw new NullPointerException();
    				}
    				panoptix.launchWizard();
    			}
    		}
    	}
    	catch (NullPointerException noLicense)
    	{
            BDialog.error(null,"Panoptix Error", "Error: Feature not Licensed");  
    	}
    	// No artifact is returned, so the command leaves nothing to undo.
    	return null;
    }
    

    public CommandArtifact doUploadSpaces() throws Exception
    {
    	//Resolve the station's Drivers container
    	BComponent topLeve = (BComponent)this.getWbShell().getActiveOrdTarget().get();
    	BDriverContainer Drivers = (BDriverContainer)BOrd.make("station:|slot:/Drivers").resolve(topLeve).get();
    	Drivers.lease();
    	this.doPreLoadPoints(Drivers, null);
    	BDeviceNetwork[] net = Drivers.getChildren(BDeviceNetwork.class);
    	
    	BPanoptixWizard panoptix = new BPanoptixWizard(net,PanoptixUtil.getComm(getCurrentValue()));
    	for (int sumbol = 0; sumbol < net.length; sumbol++)
    	{
    		if (net[sumbol] instanceof BPanoptixNetwork)
    		{
    			// Unlike doLaunchWizard, a faulted network is skipped silently and the loop goes
    			// on to the next one.
    			if (((BPanoptixNetwork)net[sumbol]).getStatus() != BStatus.fault)
    			{
    				panoptix.syncSpacesAndEquipment();
    			}
    		}
    	}
    	return null;
    }
    
	/**
	 * @description Uploads server histories for each Panoptix network that is not in fault
	 * @return CommandArtifact
	 * @throws Exception
	 */
    public CommandArtifact doUploadServerHistories() throws Exception
    {
    	//Resolve the station's Drivers container
    	BComponent topLeve = (BComponent)this.getWbShell().getActiveOrdTarget().get();
    	BDriverContainer Drivers = (BDriverContainer)BOrd.make("station:|slot:/Drivers").resolve(topLeve).get();
    	Drivers.lease();
    	this.doPreLoadPoints(Drivers, null);
    	BDeviceNetwork[] net = Drivers.getChildren(BDeviceNetwork.class);
    	
    	BPanoptixWizard panoptix = new BPanoptixWizard(net,PanoptixUtil.getComm(getCurrentValue()));
		for (int sumbol = 0; sumbol < net.length; sumbol++)
		{
    		if (net[sumbol] instanceof BPanoptixNetwork)
    		{
    			if (((BPanoptixNetwork)net[sumbol]).getStatus() != BStatus.fault)
    			{
    				// The shell is passed along so the wizard can work with the current Workbench
    				// window.
    				panoptix.uploadServerHistories(this.getWbShell());
    			}
    		}
		}
    	return null;
    }

	/**
	 * @description - queries all control points under Drivers with bql and resolves each slot path.
	 * @param obj - target for the bql ord
	 * @param cx
	 */
    public void doPreLoadPoints(BObject obj, Context cx)
    {
    	// The BQL query returns one row per ControlPoint under Drivers, with the slot path in its
    	// only selected column.
    	BOrd lookUpBPoint = BOrd.make("station:|slot:/Drivers|bql:select slotPath from control:ControlPoint");
        BITable<?> iTable = (BITable<?>) lookUpBPoint.resolve(obj).get();
        TableCursor<?> cursor = (TableCursor<?>)iTable.cursor();
        // Rows are read by index from the table while the cursor only counts them, so row must
        // advance exactly once per next().
        int row = 0;
        try
        {

    	Column column = iTable.getColumns().get(0);
    	while(cursor.next())
    	{
    		// On the first pass row is 0, so the first result row is read before the increment.
    		String slotpath = iTable.getString(row,column);
    		row++;
    		BOrd temp = BOrd.make(slotpath);
    		// The resolved object is discarded; the call is made only so that each point gets
    		// loaded.
    		temp.resolve(obj).get();
    	}
        }
        finally
        {
            // The cursor is closed even when a slot path fails to resolve.
            cursor.close();
        }
	}


    /**
     * setScheduleComponentObjects - resolves the target component and its parent component from the Ord.
     * @param ordTarget
     */

    public void setScheduleComponentObjects (BOrd ordTarget)
    {
    	// Both fields are cleared first, so an empty ord or an early failure leaves them null.
    	this.selectedComp = null;
    	this.selectedParentComp = null;
    	
        // An ord with an empty string form is not resolved at all.
        if (ordTarget.toString().length () > 0)
        {            
        	BObject activeComp = null;
           	try
           	{
           		if (this.getWbShell() != null)
           		{
           			activeComp = this.getWbShell().getActiveOrdTarget().get();
           			this.selectedComp = (BComponent)ordTarget.resolve(activeComp).get();
           			// The parent is resolved from the ord's parent against the same active target,
           			// not taken from selectedComp.
           			this.selectedParentComp = (BComponent)ordTarget.getParent().resolve(activeComp).get();
           		}
           	}
           	catch (RuntimeException e)
           	{
           		// If the parent resolution or cast fails after selectedComp was set, selectedComp
           		// stays set while selectedParentComp stays null.
           		e.printStackTrace();
           	}
        }
    }
    
    //endregion Custom Commands
    //region Custom Classes
    static class CellRenderer extends TableCellRenderer
    {
    	CellRenderer (BPanoptixToolsView toolsView)
    	{
    		this.toolsView = toolsView;
    	}
    	
    	/**
    	 * @description - will return fore ground brush 
    	 */
      @Override
      public BBrush getForeground(Cell cell)
      {
        return super.getForeground(cell);
      }

      /**
       * @description - will get the background brush 
       */
      @Override
      public BBrush getBackground(Cell cell)
      {
        return super.getBackground(cell);
      }
      
      /**
       * @description - will get the selection foreground brush 
       */
      @Override
      public BBrush getSelectionForeground(Cell cell)
      {
         BColor whiteColor = BColor.white;
         // Selected cells use white text; the normal foreground is used only if the constant is
         // null.
         return whiteColor != null ? whiteColor.toBrush() : this.getForeground(cell); 
      }
     
      
      /**
       * @description - will get the selection background brush 
       */
      @Override
      public BBrush getSelectionBackground(Cell cell)
      {
         BColor darkSlateBlueColor = BColor.darkSlateBlue;
         // Selected cells get a dark slate blue background, with the same null fallback to the
         // normal background.
         return darkSlateBlueColor != null ? darkSlateBlueColor.toBrush() : this.getBackground(cell); 
      }

      private final BPanoptixToolsView toolsView;
    }
    
	/**
	 * Each command's button label comes from the lexicon, and invoking it runs the matching method
	 * on the owning view.
	 */
	static class LaunchWizard extends Command
	{
		LaunchWizard(BPanoptixToolsView toolsView, BWidget impacted)
		{
			// The impacted widget is the view itself, as passed in by makeButtonPane.
			super(impacted, lex.getText("jciPanoptix.buttonLaunchWizard"));
			this.toolsView = toolsView;
		}
		public CommandArtifact doInvoke() throws Exception
		{
			return this.toolsView.doLaunchWizard();
		}
	
		private final BPanoptixToolsView toolsView;
	}
   
	static class UploadSpaces extends Command
	{
		UploadSpaces(BPanoptixToolsView toolsView, BWidget impacted)
		{
			// Label key for the upload-spaces button; invoking it runs doUploadSpaces.
			super(impacted, lex.getText("jciPanoptix.buttonUploadSpaces"));
			this.toolsView = toolsView;
		}
		public CommandArtifact doInvoke() throws Exception
		{
			return this.toolsView.doUploadSpaces();
		}
	
		private final BPanoptixToolsView toolsView;
	}
    
	/**
	 * Command for the upload server histories button.
	 */
	static class UploadServerHistories extends Command
	{
		UploadServerHistories(BPanoptixToolsView toolsView, BWidget impacted)
		{
			// Label key for the upload-histories button; invoking it runs doUploadServerHistories.
			super(impacted, lex.getText("jciPanoptix.buttonUploadServerHistories"));
			this.toolsView = toolsView;
		}
		public CommandArtifact doInvoke() throws Exception
		{
			return this.toolsView.doUploadServerHistories();
		}
	
		private final BPanoptixToolsView toolsView;
	}
	//endregion Custom Classes
	
	//region Private helpers
	private BGridPane makeButtonPane()
	{
        // These insets are applied only to the launch wizard button.
        BInsets bInsets = BInsets.make(5.0,5.0,5.0,5.0);

        BGridPane pane = new BGridPane();
        // Each command gets this view both as its owner and as its impacted widget.
        this.launchWizardCmd = new LaunchWizard(this, this);
    	this.uploadSpacesCmd = new UploadSpaces(this, this);
    	this.uploadServerHistoriesCmd = new UploadServerHistories(this,this);
    	
    	BAbstractButton launchWizardButton = BAbstractButton.make(this.launchWizardCmd);
    	BAbstractButton uploadSpacesButton = BAbstractButton.make(this.uploadSpacesCmd);
    	BAbstractButton uploadServerHistoriesButton = BAbstractButton.make(this.uploadServerHistoriesCmd);
    	
    	launchWizardButton.setPadding(bInsets);
    	
    	pane.add("bLaunchWizard", launchWizardButton);  
		pane.add("bUploadSpaces", uploadSpacesButton);
		pane.add("bUploadServerHistories", uploadServerHistoriesButton);

		// With a single column, the buttons stack vertically in the order they were added.
		pane.setColumnCount(1);
		pane.setColumnAlign(BHalign.center);	    
	    return pane;
	}

	
	/*-
	 BPanoptixToolsView fields 
	
	 */
	public static final Type TYPE = Sys.loadType(BPanoptixToolsView.class);
	/**
	 * These two fields are written only by setScheduleComponentObjects and stay null until it
	 * succeeds.
	 */
	BComponent selectedComp = null;
	BComponent selectedParentComp = null;

	//Command Buttons
	private javax.baja.ui.Command launchWizardCmd;
	private javax.baja.ui.Command uploadSpacesCmd;
	private javax.baja.ui.Command uploadServerHistoriesCmd;
	

	/**
	 * The lexicon supplies the view title and the three button labels.
	 */
	private static UiLexicon lex = new UiLexicon(BPanoptixToolsView.class);

	//endregion Private helpers
	
	
	
}
