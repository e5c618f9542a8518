package com.tridium.ui.wizard.step;

import java.util.Iterator;

import javax.baja.nre.util.Array;
import javax.baja.sys.Context;
import javax.baja.util.CannotValidateException;

//##-----------WizardStep-----------------------
//##
//##-----------Interfaces-----------------------
//##public   interface					IRouter					()
//##public   interface					IUiHandler				()
//##public   interface					ICommit					()
//##public   interface					IValidator				()
//##
//##-----------Classes--------------------------
//##public   static final class 			DefaultRouter			()
//##
//##-----------Constructors---------------------
//##public								WizardStep				()
//##
//##public								WizardStep				(IUiHandler			uiHandler)
//##
//##-----------Private methods------------------
//##private final void					initFields				()
//##
//##-----------Abstract Overridable methods-------------------
//##public void							back					(StepArtifact		artifact,
//##														 	 StepModel			model,
//##														 	 IWizardView		view,
//##														 	 Context    		cx)
//##
//##public void							cancel					(StepArtifact		artifact,
//##														 	 StepModel			model,
//##														 	 IWizardView		view,
//##														 	 Context    		cx)
//##
//##public boolean						skipStep				(StepArtifact		artifact,
//##														 	 StepModel			model,
//##														 	 IWizardView		view,
//##														 	 Context    		cx)
//##
//##-----------Overriden methods from Interfaces---------------
//##public	void					commit					(StepArtifact		artifact,
//##														 StepModel	 		model,
//##														 IWizardView 		view,
//##														 Context 			cx)
//##
//##public	StepArtifact			create					(StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	void					detach					(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	StepArtifact			updateStepArtifact		(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	boolean					restoreFromNext			(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	boolean					restoreFromBack			(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	void					validate				(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	WizardStep				next					(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//##
//##public	void					setCommitLog			(ICommitLog			commitLog)
//##
//##public	WizardStep				setNext					(WizardStep			end)
//##
//##public	void					setEndRouter			(IRouter			end)
//##
//##public	IRouter					getEndRouter			()
//##
//##public	WizardStep				setEnd					(WizardStep			end)
//##
//##public	void					addCommit				(ICommit			commit)
//##
//##public	void					removeCommit			(ICommit			commit)
//##
//##public	ICommit[]				getCommits				()
//##
//##public	void					addValidator			(IValidator			validator)
//##
//##public	void					remoteValidator			(IValidator			validator)
//##
//##public	IValidator[]			getValidators			()
//##
//##public	void					setUiHandler			(IUiHandler			handler)
//##
//##public	IUiHandler				getUiHandler			()
//##
//##public	void					setRouter				(IRouter			router)
//##
//##public	IRouter					getRouter				()
//##
//##-----------Other methods------------------------------------
//##public void						setOverrideMode			(BWizardButtonMode	overRideMode)
//##
//##public void						clearOverrideMode		()
//##
//##public void						setRunOnce				(boolean			runOnce)
//##
//##public boolean					isRunOnce				()
//##
//##public void						setForceFinishStep		(boolean			force)
//##
//##public boolean					isForceFinishStep		()
//##
//##public BWizardButtonMode			getWizardButtonMode		(StepArtifact		artifact,
//##														 StepModel			model,
//##														 IWizardView		view,
//##														 Context    		cx)
//#############################################################################################
//
public class WizardStep
{
//*****************************************************************************
// public inner interface IValidator
//*****************************************************************************
/**
 * IValidator
 */

public interface IValidator
{
	
	/**
	 * Validation method - called when NEXT button is pressed
	 *
	 * @param 	StepArtifact 	artifact is the artifact (content or state) returned from create() method
	 * @param 	StepModel 		model that called this method
	 * @param 	IWizardView 	view is the interface to wizard UI
	 * @param	Context			cx is the current execution context
	 *
	 * @throws CannotValidateException
	 */
	void validate(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
		throws CannotValidateException;
}

//*****************************************************************************
// public inner interface Commit
//*****************************************************************************
/**
 * ICommit is the Interface that needs to be implemented by any
 * commit objects in order to be added to WizardSetp model
 * By the user.
 */
public interface ICommit
{
	/**
	 * Commit this wizard step
	 * @throws CannotCommitException
	 */
	void commit(StepArtifact artifact, StepModel model, IWizardView view, ICommitLog log, Context cx)
		throws CannotCommitException;
}

//*****************************************************************************
// public inner interface IRouter
//*****************************************************************************
/**
 * IRouter is the interface that has to be implemented by any dynamic routing
 * object added to the WizardStep to control the next button navigation.
 * If the user presses NEXT button, the next method in the IRouter will be
 * called.
 */
public interface IRouter
{
	/**
	 * Controls the next button navigation.
	 * @param artifact
	 * @param model
	 * @param view
	 * @param cx
	 * @return the WizardStep (or subclass) that will be displayed.
	 */
	WizardStep next(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
}

//*****************************************************************************
// public inner class DefaultRouter
//*****************************************************************************
/**
 * DefaultRouter is the default routing object added to 
 * simple straight forward routing. Always goes to the
 * same next.
 */
public static final class DefaultRouter
	implements IRouter
{
	private WizardStep next;

//-----------Factory Constructor-----------------
	public final static DefaultRouter make(WizardStep next)
	{
		return new DefaultRouter(next);
	}

//-----------Method Overriden from IRouter-----
	
	/**
	 * The default and only next for this router.
	 */
    public final WizardStep next(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
    {
    	return this.next;
    }

//-----------Constructors--------------------------
	public DefaultRouter(WizardStep next)
	{
		this.next = next;
	}
}

//*****************************************************************************
// public inner IUiHandler
//*****************************************************************************
/**
 * IUiHandler Interface is the base UiHandler interface that is
 * responsible for the creation of the artifact(including content)
 * for this step. Programmers can either use this interface and
 * implement it's methods, or use the WidgetUiHander to insert widgets
 * as contents for their wizard step.
 */
public interface IUiHandler
{
	/**
	 * Method gets called to create the artifact for this step. This method
	 * is called when the user presses next button.
	 *@param model step model that owns the WizardStep
	 *@param view IWizardView/container
	 *@param cx execution context
	 */
	StepArtifact create(WizardStep step, StepModel model, IWizardView view, Context cx);
	
	/**
	 * Method gets called when this step is revisited(back button pressed to this step)
	 */
	void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
	
	/**
	 * Method gets called to update the artifact created.
	 * This method will be called when the user presses next button.
	 * @param artifact the artifact (content or state) returned from create()/updateStepArtifact().
	 */
	StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx);

	/**
	 * Method gets called when step is restored from a next button.
	 * If a null object is passed in then previous State will be revoked.
	 * @param artifact the artifact (content or state) returned from create() method
	 */	
	boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx);

	/**
	 * gets called when the user clicks on the back button
	 * @param artifact the artifact (content or state) returned from create() method
	 */
	boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx);
}

//*****************************************************************************
// Fields
//*****************************************************************************
	public static final NullCommitLog nullCommitLog = new NullCommitLog();

	/**
	 * Validators and commits run in the order they were added.
	 */
	private Array validators;
	private Array commits;
	private IUiHandler uiHandler;
	private IRouter router;
	private IRouter endRouter;
	private IRouter lastEndRouter;  //field used to store the endRouter until a clear event occurs
	private BWizardButtonMode overrideMode;
	private boolean runOnce;
	private boolean forceFinishStep;
	private ICommitLog commitLog;

//*****************************************************************************
// Final public methods
//*****************************************************************************

	public final void addValidator(IValidator validator)
	{
		this.validators.add(validator);
	}
	
	public final void remoteValidator(IValidator validator)
	{
		this.validators.remove(validator);
	}
	
	public final IValidator[] getValidators()
	{
		// The cast relies on initFields building this Array with the IValidator element type.
		return (IValidator[]) this.validators.trim();
	}

	public final void addCommit(ICommit commit)
	{
		this.commits.add(commit);
	}

	public final void removeCommit(ICommit commit)
	{
		this.commits.remove(commit);
	}
	
	public final ICommit[] getCommits()
	{
		// The cast relies on initFields building this Array with the ICommit element type.
		return (ICommit[]) this.commits.trim();
	}

	public final void setUiHandler(IUiHandler uiHandler)
	{
		this.uiHandler = uiHandler;
	}

	public final IUiHandler getUiHandler()
	{
		return this.uiHandler;
	}
	
	public final void setRouter(IRouter router)
	{
		this.router = router;
	}
	
	public final IRouter getRouter()
	{
		return this.router;
	}
	
	/**
	 * Method gets called to validate a certain step such that the data entered
     * for a particular setp is valid. Usually made to read user entries and make
     * sure they're valid in certain formats or ranges. The user MUST continue
     * the Wizard properly in order to move onto next steps.
     *
     * @param 	StepArtifact 	artifact is the artifact (content or state) returned from create() method
     * @param 	StepModel 		model that called this method
     * @param 	IWizardView 	view is the interface to wizard UI
     * @param	Context			cx is the current execution context
     *
     * @throws CannotValidateException
	 */
	public final void validate(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
		throws CannotValidateException
	{
		// The first CannotValidateException stops the remaining validators and propagates to the
		// caller. With no validators, the step always validates.
		Iterator it = this.validators.iterator();
		while (it.hasNext())
		{
			IValidator val = (IValidator) it.next();
			val.validate(artifact, model, view, cx);
		}
	}

	/**
	 * Commits the changes for the wizard step, passing the step's commit log
	 * to each commit.
     *
     * @param 	StepArtifact 	artifact is the artifact (content or state) returned from create() method
     * @param 	StepModel 		model that called this method
     * @param 	IWizardView 	view is the interface to wizard UI
     * @param	Context			cx is the current execution context
     *
     * @throws CannotCommitException
	 */
	public final void commit(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
		throws CannotCommitException
	{
		// A CannotCommitException from one commit stops the later ones, and earlier commits are
		// not undone here. Each commit gets this step's log, which is the shared no-op log unless
		// setCommitLog replaced it.
		Iterator it = this.commits.iterator();
		while (it.hasNext())
		{
			ICommit c = (ICommit) it.next();
			c.commit(artifact, model, view, this.commitLog, cx);
		}
	}
	
	/**
	 * Set the Commit Logger (which will be used to track the artifacts)
	 */
	public void setCommitLog(ICommitLog commitLog)
	{
		this.commitLog = commitLog;
	}
	
	/**
	 * Ask for the next step to display after this one is completed.
	 * Or if their is no next step specified, the method will
	 * return null to let the WizardStep Model execution engine
	 * interperate the next step.
     *
     * @param 	StepArtifact 	artifact is the artifact (content or state) returned from create() method
     * @param 	StepModel 		model that called this method
     * @param 	IWizardView 	view is the interface to wizard UI
     * @param	Context			cx is the current execution context
	 * 
	 * @return The next step to enter or null
	 */
	public final WizardStep next(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		WizardStep nextStep = null;
		// First determine the appropriate step
		if (this.router!=null)
		{
			// A skipped step is passed over by asking it for its own next with the same artifact.
			// That call applies the lastEndRouter carry rules below to the steps beyond it.
			// Routing must end at a step that does not skip, or at null, or this loop never ends.
			nextStep = this.router.next(artifact, model, view, cx);
			// Move past steps that ask to be skipped
			while (nextStep!=null && nextStep.skipStep(artifact, model, view, cx))
			{
				nextStep = nextStep.next(artifact, model, view, cx);
			}
		}
		// This covers no router, a router returning null, or every routed step skipping. In each
		// case the code falls back to the end router inherited from the last end step, if there is
		// one.
		if (nextStep == null)
		{
			//if previously this step was an end-step, then try to find the next 
			//step on the last end router
			if (this.lastEndRouter!=null)
			{
				// Only a step found this way that has no end router of its own is cleared below.
				// An end step keeps the lastEndRouter that its own setEndRouter set.
				nextStep = this.lastEndRouter.next(artifact, model, view, cx);
				// Move past steps that ask to be skipped
				while (nextStep!=null && nextStep.skipStep(artifact, model, view, cx))
				{
					nextStep = nextStep.next(artifact, model, view, cx);
				}
				//if the new next directs to an end, then don't clear it off
				if (nextStep!=null && nextStep.getEndRouter()==null)
				{
					//Clear out the lastEndRouter until another end step is encountered
					//so that a back button can't direct you in unpredictable ways
					nextStep.lastEndRouter = null;
				}
			}
		}
		else  //nextStep != null
		{
			// A plain step inherits this step's lastEndRouter, so the fallback survives across
			// midpoints, while an end step keeps its own. This writes to the next step, so merely
			// computing next, as getWizardButtonMode does, changes that step's state.
			if (nextStep.getEndRouter()==null)
			{
				//if next step is not an end step, keep track of the lastEndRouter
				//so that it is available in the next step
				nextStep.lastEndRouter = this.lastEndRouter;
			}
		}
		
		return nextStep;		
	}

	/**
	 * Set the next step directly. This will be the default and only 
	 * next router object. Otherwise, look at the other IRouter interface
	 * extension to use for multiple possible navigation.
	 * @param next
	 * @return the next step
	 */
	public final WizardStep setNext(WizardStep next)
	{
		// This replaces any router set before, including a custom IRouter, with one fixed target.
		// It returns the argument so calls chain, as in a.setNext(b).setNext(c).
		this.router = DefaultRouter.make(next);
		return next;
	}
	
	/**
	 * Set the end router (setNext is for midpoints, while setEnd is for endpoint)
	 */
	public void setEndRouter(IRouter end)
	{
		// Setting the end router also sets lastEndRouter, making this step the start of the
		// fallback chain used by next(). Passing null clears both.
		this.endRouter = end;
		this.lastEndRouter = end;
	}
	
	/**
	 * A non-null value marks this step as an end step for the carry rules in next().
	 */
	public IRouter getEndRouter()
	{
		return this.endRouter;
	}
	
	/**
	 * Set the next end step(setNext is for midpoints, while setEnd is for endpoint)
	 * @param end
	 * @return the end step
	 */
	public final WizardStep setEnd(WizardStep end)
	{
		// This has the same chaining contract as setNext, but for the end router.
		setEndRouter(DefaultRouter.make(end));
		return end;
	}

	/**
	 * Create this step
	 */
	public final StepArtifact create(StepModel model, IWizardView view, Context cx)
	{
		// Without a handler the step has no artifact. It returns null, updateStepArtifact also
		// returns null, and both restore methods report false.
		if (this.uiHandler!=null)
		{
			return this.uiHandler.create(this, model, view, cx);
		}
		return null;
	}
	
	/**
	 * Method gets called when this step is revisited(back button pressed to this step)
	 */
	public final void detach(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		if (uiHandler!=null)
		{
			this.uiHandler.detach(artifact, model, view, cx);
		}
	}
	
	/**
	 * Gets the artifact from the uiHandler and updates the values
	 * @param 	StepArtifact 	artifact is the artifact (content or state) returned from create() method
     * @param 	StepModel 		model that called this method
     * @param 	IWizardView 	view is the interface to wizard UI
     * @param	Context			cx is the current execution context
	 *
	 * @return a new StepArtifact
	 */
	public final StepArtifact updateStepArtifact(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		if (uiHandler!=null)
		{
			return this.uiHandler.updateStepArtifact(artifact, model, view, cx);
		}
		return null;
	}

	/**
	 * Restores uiHandler from a next button click
	 * @return true if restored, false if not restored.
	 */	
	public final boolean restoreFromNext(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		if (uiHandler!=null)
		{
			return this.uiHandler.restoreFromNext(artifact, model, view, cx);
		}
		return false;
	}

	/**
	 * Restores uiHandler from a back button click
	 * @return true if restored, false if not restored.
	 */	
	public final boolean restoreFromBack(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		if (this.uiHandler!=null)
		{
			return this.uiHandler.restoreFromBack(artifact, model, view, cx);
		}
		return false;
	}

	/**
	 * Set an override mode. This override button mode will be used no
	 * matter which uiHandler it is. BHelpWizardStep uses this feature.
	 */
	public void setOverrideMode(BWizardButtonMode overrideMode)
	{
		this.overrideMode = overrideMode;
	}
	
	/**
	 * Clear the override mode in order to revert back to the
	 * rules which default the button modes.
	 */
	public void clearOverrideMode()
	{
		this.overrideMode = null;
	}
	
	/**
	 * Get the override button mode if set. If null, then
	 * there is no override mode set. If not null, then
	 * the override mode will be used.
	 */
	public BWizardButtonMode getOverrideMode()
	{
		return this.overrideMode;
	}
	
	public BWizardButtonMode getWizardButtonMode(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		// An override mode wins outright, even over the finished state checked below.
		if (this.overrideMode!=null) return this.overrideMode; 
		// Cancel is always part of the mode, and back and next or finish are merged on top. Once
		// the model is finished, cancel alone is returned.
		BWizardButtonMode mode = BWizardButtonMode.cancel;
		// First check if finished then do not allow any other modes##
		if (model.isFinished())
		{
			return mode;
		}

		// ## Check the back sidee ##
		if (model.getStepArtifactHistory().isBackward())
		{
			// Get the last step(not the current step though)
			WizardStep backStep = model.getStepArtifactHistory().peekBackward().getStep();
			// Back is offered only when the history has an earlier step and neither that step nor
			// this one is run-once.
			if (!backStep.isRunOnce() && !this.isRunOnce())
			{
				mode = mode.merge(BWizardButtonMode.back);
			}
		}

		// ## Check the next side ##
		if (this.next(artifact, model, view, cx)!=null && !this.isForceFinishStep())
		{
			mode = mode.merge(BWizardButtonMode.next);
		}
		else
		{
			// Finish replaces next when routing yields no step, after skips and the end-router
			// fallback, or when the step forces finish. Routers and skipStep run each time the
			// mode is computed.
			mode = mode.merge(BWizardButtonMode.finish);
		}
		
		// Merge
		return mode;
	}

	/**
	 * When the step is run-once, it only be run once.
	 * You can only go back on the step one time. After the next
	 * first or second if the model goes back to the step,
	 * it will disappear.
	 * 
	 * @param runOnce
	 */
	public void setRunOnce(boolean runOnce)
	{
		// Run-once on either this step or the previous step removes the back button while this
		// step is shown.
		this.runOnce = runOnce;
	}
	
	public boolean isRunOnce()
	{
		return runOnce;
	}
	
	/**
	 * Force the step to finish meaning the finish button is enabled.
	 * @param forceFinishStep
	 */
	public void setForceFinishStep(boolean forceFinishStep)
	{
		// This forces finish in place of next even when routing finds a next step.
		this.forceFinishStep = forceFinishStep;
	}
	
	public boolean isForceFinishStep()
	{
		return forceFinishStep;
	}

//*****************************************************************************
// Overridable public methods
//*****************************************************************************	

	/**
	 * Come back to this step from the next
	 * @param artifact
	 * @param model
	 * @param view
	 */
	public void back(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
	}

	/**
	 * The wizard step has been canceled
	 * @param artifact
	 * @param model
	 * @param view
	 */
	public void cancel(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	throws CannotCancelException
	{
		
	}

	/**
	 * IF skip step is called, then that step will never be entered.
	 * It will skip it.
	 *@param artifact
	 *@param model
	 *@param view
	 *@return true if this step should be skipped, otherwise false
	 */
	public boolean skipStep(StepArtifact artifact, StepModel model, IWizardView view, Context cx)
	{
		// By default a step never skips. A subclass overrides this to be passed over by the
		// previous step's next().
		return false;
	}

	static Class classFor(String name, boolean arrayClass)
    {
        try
        {
            // The name is a JVM array descriptor. With arrayClass false, the array class is unwrapped to
            // its component type, so the cached value is the IValidator or ICommit interface
            // itself, and that is what is passed to Array below. A missing class surfaces as
            // NoClassDefFoundError.
            Class c = Class.forName(name);
            if(!arrayClass)
                c = c.getComponentType();
            return c;
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
	static Class validatorArrayClass;
	static Class commitArrayClass;

	private final void initFields()
    {
        // The lookup result is cached in a static field and reused by every later step.
        Class validatorClass = validatorArrayClass;
        if(validatorClass == null)
        {
            validatorClass = classFor("[Lcom.tridium.ui.wizard.step.WizardStep$IValidator;", false);
            validatorArrayClass = validatorClass;
        }
		validators = new Array(validatorClass, 1);

        Class commitClass = commitArrayClass;
        if(commitClass == null)
        {
            commitClass = classFor("[Lcom.tridium.ui.wizard.step.WizardStep$ICommit;", false);
            commitArrayClass = commitClass;
        }
		commits = new Array(commitClass, 1);
		this.overrideMode = null; //if not overrided, then no override mode
		this.runOnce = false;
		this.forceFinishStep = false;
		// By default, this is a null log. When a log is set, then it will log each event.
		this.commitLog = WizardStep.nullCommitLog;
    }

//*****************************************************************************
// Constructors
//*****************************************************************************
    public WizardStep()
    {
    	// Every constructor must call initFields first. Without it the validator and commit arrays
    	// stay null, and validate, commit and the add methods throw NullPointerException.
    	initFields();
    }

    public WizardStep(IUiHandler uiHandler)
    {
    	initFields();
    	this.setUiHandler(uiHandler);
    }
    
    private static final class NullCommitLog
    	implements ICommitLog
    {
    	/**
    	 * Every message is discarded. As the default log, this lets commits log without checking
    	 * for null.
    	 */
    	public final void log(String message)
    	{ 	
    		
    	}
    }
}
