package com.tridium.ui.wizard.step;

import javax.baja.sys.Context;

/**
 * The model of all the steps for the WizardView.
 *
 */
public final class StepModel
{
////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public static final StepModel make(WizardStep step)
  {
    return new StepModel(step);
  }

////////////////////////////////////////////////////////////////
// Step Logic
////////////////////////////////////////////////////////////////

  /**
   * This loads the first step in the StepModels list of Steps.
   *
   * @param view the IWizardView that displays the StepModel.
   */
  public final void init(IWizardView view)
  {
    // Once finished, the history is left untouched and no step is loaded.
    if (finished) return;     // the Wizard finished before the UI displayed

    // With currentStep null, loadNextStep skips validate, commit and detach for the step being
    // replaced.
    stepHistory.clear();
    currentStep = null;

    loadNextStep(firstStep, view, view.getWizardContext());
  }

  /**
   * This is called when a UI is being deactivated.  It will save the in memory state
   * of all the UI components to a <code>StepArtifact</code>.  It then calls the
   * <code>WizardStep.detach</code> method.
   *
   * @param view the IWizardView that displays the StepModel.
   */
  public final void deactivated(IWizardView view)
  {
    if (currentStep != null)
    {
      // The UI state is saved into the artifact before detach. The current step itself is kept.
      stepHistory.updateCurrent(
              currentStep.updateStepArtifact(
                      stepHistory.getCurrent(), this, view, view.getWizardContext()));

      currentStep.detach(
              stepHistory.getCurrent(), this, view, view.getWizardContext());
    }
  }

  /**
   * This is called when the user is trying to traverse backwards through the Wizard.
   * If there is no current step or the Wizard is finished, it does nothing.
   *
   * @param view the IWizardView that displays the StepModel.
   */
  public final void back(IWizardView view)
  {
    if (!finished && currentStep != null)
      loadBackStep(view, view.getWizardContext());
  }

  /**
   * This is called when the user is trying to traverse forwards through the Wizard.
   * It loads the step returned by <code>WizardStep.next</code>; if there is none,
   * nothing happens.<p>
   *
   * Any previous navigation going backwards that doesn't match the next step
   * is erased in a forward navigation.
   *
   * @param view the IWizardView that displays the StepModel.
   */
  public final void next(IWizardView view)
  {
    // If WizardStep.next returns null, loadNextStep does nothing.
    if (!finished && currentStep != null)
      loadNextStep(currentStep.next(stepHistory.getCurrent(), this, view, view.getWizardContext()),
              view, view.getWizardContext());
  }

  /**
   * This method should be called when the user has clicked the finish button
   * on the Wizard's UI.  If the current step has a next step, this navigates
   * forwards instead.<p>
   * Otherwise, it will make the call to the
   * <code>WizardStep.validate</code> for the current step to ensure that a proper
   * <code>StepArtifact</code> is being finished off of.
   * If <code>validate</code> is successful, then the <code>WizardStep.commit</code>
   * method is invoked to give the step another chance to do anything before the
   * Wizard exits.
   *
   * @see #loadNextStep
   *
   * @param view the IWizardView that displays the StepModel.
   *
   * @return <code>true</code> if the Wizard is finished, otherwise <code>false</code>
   */
  public final boolean finish(IWizardView view)
  {
    if (!finished && currentStep != null)
    {
      // hasNext calls WizardStep.next, and next(view) calls it again, so next must give the same
      // answer when called twice.
      if (hasNext(view))                    // make sure any before steps go through next() then finish.
          next(view);                       // this will validate or load next state.
      else
      {
        try                                 // this try block is in case anything throws errors here
        {
          // The order is save, validate, commit, then mark finished. Any exception is passed to
          // the view and leaves the wizard unfinished. The buttons are refreshed in both cases.
          stepHistory.updateCurrent(
                currentStep.updateStepArtifact(
                        stepHistory.getCurrent(), this, view, view.getWizardContext()));

          currentStep.validate(
                        stepHistory.getCurrent(), this, view, view.getWizardContext());

          currentStep.commit(
                        stepHistory.getCurrent(), this, view, view.getWizardContext());

          setFinished();                          // set WizardView finished
        }
        catch (Exception e)
        {
          view.handleError(e);
        }
        update(view);
      }
    }
    return finished;
  }

  /**
   * This is called when the Wizard's UI needs to be closed.  The
   * <code>WizardStep.cancel</code> method is called for the current
   * <code>WizardStep</code> with the current <code>StepArtifact</code>.
   *
   * @param view the IWizardView that displays the StepModel.
   *
   * @return returns <code>true</code> is canceling was successful,
   * otherwise <code>false</code>.
   */
  public final boolean cancel(IWizardView view)
  {
    // Runs even after finishing. Only CannotCancelException is caught, and other exceptions
    // propagate. With no current step it returns false.
    if (currentStep != null)
    {
      try
      {
        stepHistory.updateCurrent(
                currentStep.updateStepArtifact(
                           stepHistory.getCurrent(), this, view, view.getWizardContext()));

        currentStep.cancel(
                   stepHistory.getCurrent(), this, view, view.getWizardContext());
        return true;
      }
      catch (CannotCancelException e)
      {
        view.handleError(e);
      }
    }
    return false;
  }

  /**
   * This loads another <code>WizardStep</code> in to the Wizards current step for
   * the UI.  This will assign a new current <code>StepArtifact</code> to the
   * StepModel or restore an old one.<p>
   *
   * If there is a current <code>WizardStep</code>, it will call the <code>WizardStep.validate</code>
   * method with the current <code>WizardStep</code> and its associated <code>StepArtifact</code>.
   * If <code>validate</code> is successful, then the <code>WizardStep.commit</code>
   * method is invoked to give the step another chance to do anything before the next step
   * becomes the current step. After that, <code>WizardStep.detach</code> is called for the
   * current step and artifact before the new one is loaded.
   * The next step is created with the <code>WizardStep.next</code> method.  That new
   * <code>WizardStep</code> is passed in as the <code>step</code> parameter.  If it is
   * <code>null</code>, then nothing is past this WizardStep and nothing is done.<p>
   *
   * At this point, if it was determined that there is a next <code>WizardStep</code>,
   * it checks to see if the history contains a forward created <code>StepArtifact</code>
   * for the <code>WizardStep</code>.  If the step matches, then the <code>WizardStep.restoreFromNext</code>
   * method is called.  If true is returned then the <code>StepArtifact</code> was able
   * to be restored and the <code>WizardStep</code> will continue to use it for the UI.
   * If <code>restoreFromNext</code> returns false, then is can't restore from the forward
   * artifact, the artifact is removed, and a new one will be created.  If the <code>WizardStep</code>
   * cannot be matched with the forward artifact, then the artifact is removed and a new one
   * is created to work with.  A new <code>StepArtifact</code> is always created with the
   * <code>WizardStep.create</code> method and added to the <code>StepArtifactHistory</code>.<p>
   *
   *
   * @param step the next <code>WizardStep</code>.  This is the step going forward.
   * @param view the IWizardView that displays the StepModel.
   * @param ctx the context being used to create or restore the artifact.
   *
   * @see WizardStep#validate
   * @see WizardStep#detach
   * @see WizardStep#next
   * @see WizardStep#create
   * @see WizardStep#restoreFromNext
   */
  private final void loadNextStep(WizardStep step, IWizardView view, Context ctx)
  {
    if (finished)
    {
      return;
    }

    if (step == null)
    {
      return;
    }

    if (currentStep != null)
    {
      // The artifact is saved first, so validate and commit see the current UI state.
      stepHistory.updateCurrent(
              currentStep.updateStepArtifact(
                      stepHistory.getCurrent(), this, view, ctx));
      try
      {
        currentStep.validate( stepHistory.getCurrent(), this, view, ctx );
        currentStep.commit( stepHistory.getCurrent(), this, view, ctx );
      }
      catch (Exception e)
      {
        // On failure the current step stays loaded and attached, and nothing else changes.
        view.handleError(e);
        return;
      }
      // Detach happens only after a successful validate and commit.
      currentStep.detach( stepHistory.getCurrent(), this, view, ctx );
    }

    // Set before the history lookup, so restoreFromNext and create are called on the new step.
    currentStep = step;

    boolean restored = false;

    if (stepHistory.isForward())                                             // first check to see if the history contains forward...
    {
      // forward() moves current onto the forward entry. If that entry is not restored,
      // removeCurrent drops it and every later entry, moving current back, and a new artifact is
      // appended.
      StepArtifact forwardArt = stepHistory.forward();
      if ( forwardArt.getStep().equals(currentStep))                         // does the next step match the forward entry in the history?
        restored = currentStep.restoreFromNext( forwardArt, this, view, ctx );
      if (!restored ) stepHistory.removeCurrent();                           // not restored so remove from history
    }

    if (!restored)
      stepHistory.add( currentStep.create(this, view, ctx) );

    update(view);
  }

  /**
   * This loads a previous <code>WizardStep</code> in to the Wizards current step for
   * the UI.  This will check in the current <code>StepArtifact</code> in the
   * StepArtifactHistory and the current step is updated to the previous
   * one in the history.
   * If there is a current <code>WizardStep</code> associated to the current <code>StepArtifact</code>,
   * then the <code>WizardStep.back</code> and <code>WizardStep.detach</code> methods are called.
   *
   * @param view the IWizardView that displays the StepModel.
   * @param ctx the context being used to restore the artifact.
   *
   * @see WizardStep#back
   * @see WizardStep#detach
   * @see WizardStep#restoreFromBack
   */
  private final void loadBackStep(IWizardView view, Context ctx)
  {
    if (finished)
    {
      return;
    }

    if (currentStep == null)
    {
      return;
    }

    // With no earlier entry, back does nothing and WizardStep.back is not called.
    if (!stepHistory.isBackward())
    {
      return;
    }

    // The departing step saves its state, then gets back and detach, in that order.
    stepHistory.updateCurrent(
              currentStep.updateStepArtifact(
                      stepHistory.getCurrent(), this, view, ctx));

    currentStep.back(
            stepHistory.getCurrent(), this, view, ctx);

    currentStep.detach(
            stepHistory.getCurrent(), this, view, ctx);

    StepArtifact artifact = stepHistory.backward();

    if (artifact == null) return;

    currentStep = artifact.getStep();

    // If restore fails, the entry and all forward entries are replaced by one new artifact, so
    // forward history is lost.
    if (!currentStep.restoreFromBack(artifact, this, view, ctx))
    {
      stepHistory.removeCurrent();
      stepHistory.add(currentStep.create(this, view, ctx));
    }

    update(view);
  }

////////////////////////////////////////////////////////////////
// Utility
////////////////////////////////////////////////////////////////

  /**
   * Calls <code>update</code> with button modes from <code>getWizardButtonMode</code>.
   *
   * @see #update(BWizardButtonMode, IWizardView)
   * @see WizardStep#getWizardButtonMode
   *
   * @param view the IWizardView that displays the StepModel.
   */
  public final void update(IWizardView view)
  {
    if (currentStep != null)
      update(currentStep.getWizardButtonMode( stepHistory.getCurrent(), this, view, view.getWizardContext()), view);
  }

  /**
   * This loads the proper buttons in the UI.  It is called by the StepModel when there is
   * a new step being displayed to the UI.
   *
   * @param mode the button state to set.
   * @param view the IWizardView that displays the StepModel.
   */
  private final void update(BWizardButtonMode mode, IWizardView view)
  {
    view.update(mode);
  }

////////////////////////////////////////////////////////////////
// Getters
////////////////////////////////////////////////////////////////

  public final StepArtifactHistory getStepArtifactHistory()
  {
    return stepHistory;
  }

  public final WizardStep getFirstStep()
  {
    return firstStep;
  }

  public final boolean isFinished()
  {
    return finished;
  }
  /**
   * This sets the <code>isFinished</code> member to true.
   */
  public final void setFinished()
  {
    this.finished = true;
  }

  /**
   * This checks to see if the current <code>WizardStep</code> can create a next step with
   * a call to the <code>WizardStep.next</code> method.
   *
   * @param view the IWizardView that displays the StepModel.
   *
   * @return true if the StepModel can load a next <code>WizardStep</code>
   */
  public final boolean hasNext(IWizardView view)
  {
    if (currentStep == null) return false;

    boolean hasNext = false;

    // This calls WizardStep.next, so any side effects it has also happen here.
    if (currentStep.next(stepHistory.getCurrent(), this, view, view.getWizardContext()) != null)
      hasNext = true;

    return hasNext;
  }
  public final WizardStep getCurrentStep()  { return currentStep; }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private final void initialize()
  {
    stepHistory = new StepArtifactHistory();
    finished = false;
  }

  /**
   * The first step is only stored here. It is loaded when init() runs.
   */
  private StepModel(WizardStep firstStep)
  {
    initialize();

    this.firstStep   = firstStep;
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private StepArtifactHistory stepHistory;
  private WizardStep currentStep;
  private WizardStep firstStep;
  /**
   * Volatile, so a setFinished() from one thread is seen by the checks in the others.
   */
  private volatile boolean finished;
  
}
