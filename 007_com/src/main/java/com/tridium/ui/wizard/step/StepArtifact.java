package com.tridium.ui.wizard.step;

/**
 * StepArtifact holds the state of one visit to a WizardStep, kept
 * in the StepArtifactHistory for back and forward.
 */
public class StepArtifact
{
	private WizardStep step;

	/**
	 * Get the step this artifact was made for.
	 */
	public WizardStep getStep()
	{
		return this.step;
	}

	public StepArtifact(WizardStep step)
	{
		this.step = step;
	}
}
