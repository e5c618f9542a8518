package com.tridium.ui.wizard.step;

/**
 * CannotCommitException is thrown by a WizardStep that refuses to commit.
 */
public class CannotCommitException
	extends Exception
{
	public CannotCommitException(String msg)
	{
		super(msg);
	}
}
