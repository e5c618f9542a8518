package com.tridium.ui.wizard.step;

/**
 * ICommitLog records what the commits of a WizardStep do.
 */
public interface ICommitLog
{
	public void log(String message);
}
