package com.tridium.ui.wizard.step;

import javax.baja.gx.Size;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;

/**
 * IWizardView is the UI that shows a StepModel: the StepModel
 * passes it the button mode and the errors of the steps.
 */
public interface IWizardView
{
	public Context getWizardContext();

	public void update(BWizardButtonMode mode);

	public void handleError(Throwable throwable);

	public Size getPreferredSizeOfSteps();

	public BWidget getOwner();

	public BComponent getBase();
}
