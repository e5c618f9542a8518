package com.tridium.ui.wizard.step;

import javax.baja.sys.Context;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;

//##---------WidgetUiHandler--------------------------------------------------
//##
//##---------Constructors-----------------------------------------------------
//##public						WidgetUiHandler					()
//##
//##---------Overriden methods from WizardStep.IUiHandler---------------------
//##public	StepArtifact		create							(WizardStep			step,
//##														     StepModel			model,
//##														     IWizardView		view,
//##														     Context			cx)
//##
//##public	void				detach							(StepArtifact		artifact,
//##														     StepModel			model,
//##														     IWizardView		view,
//##														     Context			cx)
//##
//##public  StepArtifact		updateStepArtifact				(StepArtifact     	artifact,
//##														     StepModel			model,
//##														     IWizardView		view,
//##														     Context			cx)
//##
//##public	boolean				restoreFromNext					(StepArtifact		artifact,
//##														     StepModel			model,
//##														     IWizardView		view,
//##														     Context			cx)
//##
//##public boolean				restoreFromBack					(StepArtifact		artifact,
//##														     StepModel			model,
//##														     IWizardView		view,
//##														     Context			cx)
//##
//##------------Other methods------------------------------------------------------------
//##public void					setWidget						(BWidget			widget)
//##
//##public final BWidget			getWidget						()
//#############################################################################################

public class WidgetUiHandler
	implements WizardStep.IUiHandler
{
//*****************************************************************************
// public inner class WidgetStepArtifact
//*****************************************************************************
/**
 * WidgetArtifact is information that is stored for the wizard
 * steps that uses WidgetUiHandler to store its information.
 */
public static class WidgetStepArtifact
	extends StepArtifact
{
//-----------Fields------------------------------
	private BWidget widget;

	public BWidget getWidget(){
		return this.widget;
	}
	
//-----------Constructor-------------------------
	public WidgetStepArtifact(WizardStep step, BWidget widget)
	{
		super(step);
		this.widget = widget;
	}
}

//*****************************************************************************
// Fields
//*****************************************************************************
	private BWidget widget;

//*****************************************************************************
// WidgetUiHandler implemented methods
//*****************************************************************************
	/**
	 * Method implemented from UiHandler which creates the
	 * artifact for the wizard step. The created artifact
	 * contains the widget/content that was set for this
	 * uiHandler.
	 */
	public StepArtifact create(WizardStep step, StepModel model, IWizardView view, Context cx)
	{
		((IWidgetWizardView) view).setWizardContent(this.widget);

		// The view must be an IWidgetWizardView, such as StepWizardModel, or the cast above
		// throws. The artifact captures the widget current at creation, so a later setWidget does
		// not change what back or next restores for this artifact.
		return new WidgetStepArtifact(step, this.widget);
	}
	
	/**
	 * Method implemented from UiHandler which deteaches the
	 * the content widget from the wizard. This is called
	 * when this uiHandler is removed or overriden.
	 */
	public void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		((IWidgetWizardView) view).setWizardContent(new BNullWidget());
	}
	
	/**
	 * Method implemented from UiHandler which updates
	 * the artifact for this step. This is called when
	 * the user clicks next button.
	 */
	public StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		// The artifact is returned unchanged, so the same widget is restored later.
		return artifact;
	}

	/**
	 * Method implemented from UiHandler which gets called
	 * when the user clicks back button and the uiHandler reverts
	 * to previous content/state.
	 */
	public boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		// The artifact must come from this handler's create, or this cast throws
		// ClassCastException. The method always reports success.
		WidgetStepArtifact art = (WidgetStepArtifact) artifact;
		((IWidgetWizardView) view).setWizardContent(art.getWidget());
		return true;
	}

	/**
	 * Method implemented from UiHandler which gets called
	 * when the user clicks back button and the uiHandler reverts
	 * to previous content/state.
	 */	
	public boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		// This has the same precondition as restoreFromNext, and back and next restore identically
		// here.
		WidgetStepArtifact art = (WidgetStepArtifact) artifact;
		((IWidgetWizardView) view).setWizardContent(art.getWidget());
		return true;
	}


	// Other methods
	
	/**
	 * Set the content widget for this uiHandler.
	 */
	public void setWidget(BWidget widget)
	{
		this.widget = widget;
	}

	/**
	 * Gets the content widget for this uiHandler.
	 */
	public final BWidget getWidget()
	{
		return this.widget;
	} 

//*****************************************************************************
// Constructors
//*****************************************************************************
	public WidgetUiHandler()
	{
		
	}
	
	/**
	 * The no-argument constructor leaves the widget null until setWidget is called, and create
	 * would then pass null to the view as content. This constructor sets it up front.
	 */
	public WidgetUiHandler(BWidget widget)
	{
		this.widget = widget;
	}
}
