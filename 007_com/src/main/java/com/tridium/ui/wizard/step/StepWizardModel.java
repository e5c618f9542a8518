package com.tridium.ui.wizard.step;

import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.WizardModel;

// ##-----------StepWizardModel----------------
// ##
// ##-----------Constructor--------------------
// ##public						StepWizardModel					(StepModel			stepModel,
// ##																 String				title)
// ##
// ##public						StepWizardModel					(StepModel			stepModel,
// ##																 String				title,
// ##																 Size				size)
// ##
// ##-----------Implemented IWizardView methods--
// ##public	BComponent			getBase							()
// ##
// ##public	BWidget				getOwner						()
// ##
// ##public	Context				getWizardContext				()
// ##
// ##public	BWidget				getWizardContent				()
// ##
// ##public	Size				getPreferredSizeOfSteps			()
// ##
// ##public	void				handleError						(Throwable			throwable)
// ##
// ##public	void				setWizardContent				(BWidget			widget)
// ##
// ##public	void				setWizardHeader					(BWidget			widget)
// ##
// ##public	BWidget				getWizardHeader					()
// ##
// ##public	void				update							(BWizardButtonMode 	event)
// ##
// ##-----------Overriden methods from WizardModel----------------
// ##public	void				init							()
// ##
// ##public	void				back							()
// ##
// ##public	void				next 							()
// ##
// ##public	boolean				finish 							()
// ##
// ##public	boolean				cancel							()
// ##
// ##-----------Other methods-----------------
// ##public final StepModel		getStepModel					()
// ##
// ##public	boolean				isFinished						()
// ##
// ##public	void				setBase							(BComponent	base)
// ##
// ##private final void			initDefaults					()
// ##
//-----------------------------------------------------------------
/**
 * Class StepWizardModel is the wizard model class used to control
 * a BWizard. StepWizardModel uses WizardSetp objects and Step Model to
 * determine the BWizard's button display for the clients as well as
 * maintain information the wizard steps.
 */
public class StepWizardModel extends WizardModel
	implements IWidgetWizardView
{
//-----------Fields------------------------------
	private BWidget widget;
	private StepModel stepModel;
	private Size size;
	private BComponent base;
	private String title;

	public String getTitle(){
		return title;
	}

	/**
	 * When the Wizard container is first dislayed, this method
	 * is called from the BWizard to initialize the Model to invoke
	 * the startStep.init() method.
	 */
	
	public void init()
    {
    	stepModel.init(this);
    }

	/**
	 * Method overriden from Wizard model class which handles
	 * the back button event.
	 */
	public void back()
    {
    	stepModel.back(this);
    }
	
	/**
	 * Method overriden from Wizard model class which handles
	 * the next button event.
	 */
    public void next()
    {
    	stepModel.next(this);
    }
    
	/**
	 * Method overriden from Wizard model class which handles
	 * the finish button event.
	 */
    public boolean finish()
    {
    	// The step model decides whether finishing succeeded. It is deactivated only on success,
    	// so a refused finish leaves the wizard live for another try.
    	boolean res = stepModel.finish(this);
    	if (res)
    	{
    		stepModel.deactivated(this);
    	}
    	return res;
    }
    
	/**
	 * Method overriden from Wizard model class which handles
	 * the cancel button event.
	 */
    public boolean cancel()
    {
    	// This follows the same rule as finish: the step model is deactivated only when it accepts
    	// the cancel.
    	boolean res = stepModel.cancel(this);
    	if (res)
    	{
    		stepModel.deactivated(this);
    	}
    	return res;
    }
    
	/**
	 * Get the preferred size of the wizard steps. This method
	 * necessary for interface IWizardView
	 */
    public Size getPreferredSizeOfSteps()
    {
    	return size;
    }
    
	/**
	 * Get the owner of the wizard. This method
	 * necessary for interface IWizardView
	 */
    public BWidget getOwner()
    {
    	return this.getWizard();
    }

	/**
	 * Set the content(widget) into the wizard. This method
	 * necessary for interface IWizardView
	 */
    public void setWizardContent(BWidget widget)
    {
    	// The widget is kept here as well as pushed to the wizard. getWizardContent therefore
    	// returns whatever was last set, including the BNullWidget that a handler sets on detach.
    	this.widget = widget;
    	this.getWizard().setCurrentStep(widget);
    }


	/**
	 * Returns the content(widget)of the wizard. This method
	 * necessary for interface IWizardView
	 */
    public BWidget getWizardContent()
    {
    	return this.widget;
    }

	/**
	 * Sets a header to the wizard(below the title). This method
	 * necessary for interface IWizardView.
	 */
    public void setWizardHeader(BWidget widget)
    {
    	// The wizard's content pane must be a BEdgePane, or this cast throws ClassCastException.
    	// The header lives in its top slot, and getWizardHeader reads the same slot.
    	BEdgePane pane = (BEdgePane) getWizard().getContent();
    	pane.setTop(widget);
    }

    /**
	 * Returns header widget from the wizard. This method
	 * necessary for interface IWizardView.
	 */    
    public BWidget getWizardHeader()
    {
    	BEdgePane pane = (BEdgePane) getWizard().getContent();
    	return pane.getTop();
    }

	/**
	 * Method from IWizardView which returns a context to the Wizard.
	 * Right now, the method returns null.
	 */
    public Context getWizardContext()
    {
    	return null;
    }

	/**
	 * Method from IWizardView. updates the wizard buttons by informs the
	 * wizard about the current button mode to be displayed.
	 */
    public void update(BWizardButtonMode mode)
    {
    	// The base WizardModel gets the mode's integer value. Cancel enablement is then taken from
    	// the same mode object.
    	update(mode.getValue());
    	
    	// Set the cancel button enabled/disabled
    	this.getWizard().setCancelEnabled(mode.canCancel());
    	
    	// Once the step model reports finished, WizardStep.getWizardButtonMode yields the cancel
    	// mode alone. The remaining button is relabelled and re-imaged as Close, and relayout lays
    	// out the new text and icon.
    	if (stepModel.isFinished() && mode.canCancel())
    	{
    		this.getWizard().getCancelButton().setText(UiLexicon.bajaui().get("commands.close.label"));
    		this.getWizard().getCancelButton().setImage(BImage.make(UiLexicon.bajaui().get("commands.close.icon")));
    		this.getWizard().relayout();
    	}
    }
    
    /**
	 * Get the base object from the wizard model. This method
	 * necessary for interface IWizardView.
	 */
    public BComponent getBase()
    {
    	return this.base;
    }
    
    /**
	 * Handle the exceptions thrown up from the wizard. This method
	 * necessary for interface IWizardView.
	 */
    public void handleError(Throwable throwable)
    {
    	BDialog.error(this.getOwner(), throwable.getMessage());
    }


    
    //#############################################################################################
    //#############################################################################################

	/**
	 * Gets the step model.
	 */
	public final StepModel getStepModel()
	{
		return stepModel;
	}

	/**
	 * Is the wizard finished?
	 */
	public boolean isFinished()
	{
		return stepModel.isFinished();
	}
    
	/**
	 * Sets the base component for this wizard model.
	 */
	public void setBase(BComponent base)
	{
		this.base = base;
	}
	
	// Private final methods
	private final void initDefaults()
	{
		// Content starts as a BNullWidget rather than null, so getWizardContent returns a widget
		// before any step sets one.
		this.widget = new BNullWidget();
	}
//#############################################################################################
// Constructors
//#############################################################################################
    /**
     * Constructor.
     *
     * @param	stepModel		The primary step model for this wizard.
     * @param	title			The title for the wizard.
     */
    public StepWizardModel(StepModel stepModel, String title)
    {
    	// The default preferred step size is 600 by 400.
    	this(stepModel, title, new Size(600, 400));
    }
    
    /**
     * Constructor.
     *
     * @param	stepModel		The primary step model for this wizard.
     * @param	title			The title for the wizard.
     * @param	size			The size that each step should be attempting to fill.
     */
    public StepWizardModel(StepModel stepModel, String title, Size size)
    {
    	initDefaults();
    	this.stepModel = stepModel;
		this.size = size;
		this.title = title;
    }
}
