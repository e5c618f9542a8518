/*
 * Wraps an AWT Dialog as the native window for a shell manager, which installShellManager must set
 * before open, close or any window event, since each of those calls through it. The manager fills
 * the dialog's center. open activates it before showing the dialog, and close deactivates it,
 * hides the dialog and disposes it. Each AWT window event is re-fired to the shell widget as a
 * BWindowEvent.
 */
package com.tridium.ui.awt;

import com.tridium.ui.DialogPeer;
import com.tridium.ui.ShellManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BDialog;
import javax.baja.ui.event.BWindowEvent;

/**
 *  AwtDialogPeer is an implementation of jdk Dialog implementing
 *  com.tridium.ui.DialogPeer.
 *   
 */
public class AwtDialogPeer extends Dialog implements DialogPeer
{
	public void installShellManager(ShellManager shellManager)
	{
		this.shellManager = shellManager;
		setLayout(new BorderLayout());
		add("Center", (Component)shellManager);
	}
	
	public IRectGeom getScreenBounds()
	{
		return new RectGeom(getX(), getY(), getWidth(), getHeight());
	}

	public void setScreenBounds(double x, double y, double w, double h)
	{
		// The casts truncate toward zero, so an x of 10.9 becomes 10.
		setBounds((int)x, (int)y, (int)w, (int)h);
	}
	
	public void open()
	{
		shellManager.activate();
		setVisible(true);
	}

	public void close()
	{
		shellManager.deactivate();
		setVisible(false);
		dispose();
	}
	
	/**
	* Dispatchs to BDialog.fireWindowEvent
	*/
	public void processWindowEvent(WindowEvent event)
	{
		BDialog dlg = (BDialog)shellManager.getShell();		
		dlg.fireWindowEvent(new BWindowEvent(event.getID(), dlg));
	}
	
	/**
	* Constructor
	*/
	public AwtDialogPeer(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
		// Enabling this mask makes AWT route window events to processWindowEvent even when no
		// WindowListener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}

	public AwtDialogPeer(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	private ShellManager shellManager;
}
