package com.tridium.ui.wizard.step;

import javax.baja.ui.BWidget;

/**
 * IWidgetWizardView is an IWizardView that shows each step as a
 * content widget under a header widget.
 */
public interface IWidgetWizardView
	extends IWizardView
{
	public void setWizardContent(BWidget widget);

	public BWidget getWizardContent();

	public void setWizardHeader(BWidget widget);

	public BWidget getWizardHeader();
}
