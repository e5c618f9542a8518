package com.rennovio.jciPanoptix.ui;

import java.awt.Dimension;
import java.awt.Toolkit;

import com.rennovio.jciPanoptix.ui.device.BPanoptixDeviceManager;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BProgressBar;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.util.UiLexicon;

/**
 * BPanoptixProgressDialog displays a progress bar out of a percentage to a user
 * It also spawns a new background thread to run a supplied task
 * 
 */
public class BPanoptixProgressDialog extends BDialog
{

	/*- 
	 BPanoptixProgressDialog methods 

	 */
	/**
	 * @return the <code>Type</code> for this class
	 */
	public Type getType() { return TYPE; }

	/*- 
	 BPanoptixProgressDialog fields 

	 */
	public static final Type TYPE = Sys.loadType(BPanoptixProgressDialog.class);
	
    
    /**
     * Constructor - sets up the progress bar, centers the dialog on screen and makes it modal and not resizable
     */

    public BPanoptixProgressDialog()
    {
    	// Bar range is 0 to 100, so updateProgress expects a percentage.
    	progressBar = new BProgressBar(0.0, 100.0);
    	setContent(progressBar);
    	// Centers a 100 by 40 box: on a 1920 by 1080 screen the top left lands at 910, 520.
    	// scrnsize is ready here because field initializers run before the constructor body.
    	setScreenBounds(scrnsize.width/2 - 50, scrnsize.height/2 - 20, 100.0, 40.0);
		this.setModal(true);
		this.setResizable(false);
    }
    
    public BPanoptixProgressDialog(String title)
    {
    	progressBar = new BProgressBar(0.0, 100.0);
    	setContent(progressBar);
    	setTitle(title);
    	setScreenBounds(scrnsize.width/2 - 50, scrnsize.height/2 - 20, 100.0, 40.0);
		this.setModal(true);
		this.setResizable(false);
    }
    
    /**
     * setRunnable - receives a runnable object that will run in a separate thread
     * @param runnable - the task to run while the dialog is open
     */

    public void setRunnable(Runnable runnable)
    {
    	this.runnable = runnable;
    }
    
    /**
     * openDialog() - starts the runnable in a new thread and opens the progress bar as a modal dialog
     */
    public void openDialog()
    {
    	// Start the task before open, since open on a modal dialog blocks this thread until the
    	// dialog closes; the task runs alongside it. With no runnable set, the new thread does
    	// nothing.
    	new Thread(runnable).start();
    	// Any exception from opening is ignored, and the task keeps running.
    	try
    	{
	    	this.open();
    	}
    	catch (Exception conflict)
    	{
    	}
    }
    

    /**
     * handleEscape() - ignores the Escape key so the dialog stays open.
     */

    public void handleEscape()
    {
    	//Do not let the user close the window when it is up
    }
    
    /**
     * updateProgress - updates the value shown by the progress bar
     * @param progress - progress(%) that needs to be displayed
     */
    
    public void updateProgress (double progress)
    {
    	progressBar.setValue(progress);
    }
    
    /**
     * Ignores requests to close the window.
     */

    @Override
    public void windowClosing(BWindowEvent event)
    {
    	//Do not let the user close the window when it is up
    }
    
    private final Toolkit toolkit = Toolkit.getDefaultToolkit();
    private final Dimension scrnsize = toolkit.getScreenSize();
    BProgressBar progressBar;
    Runnable runnable;
    final static UiLexicon lex = new UiLexicon(BPanoptixDeviceManager.class);
}
