/*
 * Wraps an AWT Frame as the top-level window for a shell manager, which installShellManager must
 * set before open, close or any window event. It follows the same activate-then-show and
 * deactivate-then-hide order as the dialog peer. Window events are re-fired to the shell's BFrame.
 * The frame also keeps a Baja icon image alongside the AWT icon made from it.
 */
package com.tridium.ui.awt;

import com.tridium.gx.awt.AwtEnv;
import com.tridium.ui.FramePeer;
import com.tridium.ui.ShellManager;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BFrame;
import javax.baja.ui.event.BWindowEvent;

/**
 * AwtFramePeer is an implementation of jdk Frame implementing
 * com.tridium.ui.FramePeer.
 *   
 */
public class AwtFramePeer extends Frame implements FramePeer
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
		// The doubles are truncated to ints, so a width of 300.7 becomes 300.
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
		// Unlike the dialog peer, close does not dispose the frame, so a later open can show it
		// again.
		setVisible(false);
	}
	/**
	* Get iconGxImage
	*/
	public BImage getIconGxImage()
	{
		return iconImage;
	}
	/**
	* Sets iconImage
	*/
	public void setIconGxImage( BImage iconGxImage )
	{
		iconImage = iconGxImage;
		// AwtEnv.peer supplies the AWT image behind the Baja image, while the Baja image itself is
		// kept for getIconGxImage.
		setIconImage( AwtEnv.peer( iconGxImage ).image() );
	}

	/**
	* Dispatchs to BFrame.fireWindowEvent
	*/
	public void processWindowEvent(WindowEvent event)
	{
		BFrame frame = (BFrame)shellManager.getShell();
		frame.fireWindowEvent(new BWindowEvent(event.getID(), frame));
	}
	
	/**
	* Constructor
	*/
	public AwtFramePeer(String title)
	{
		super(title);
		// This makes AWT deliver window events to processWindowEvent without a registered
		// listener.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	
	private ShellManager shellManager;
	private BImage iconImage;
}
