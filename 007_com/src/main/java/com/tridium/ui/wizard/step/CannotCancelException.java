package com.tridium.ui.wizard.step;

/**
 * CannotCancelException is thrown by a WizardStep that refuses to cancel.
 */
public class CannotCancelException
	extends Exception
{
	public CannotCancelException(String msg)
	{
		super(msg);
	}
}
