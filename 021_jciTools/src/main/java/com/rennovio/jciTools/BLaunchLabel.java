/*
 * Provides a clickable Workbench label that launches an external program with a link argument.
 * Mouse enter and exit events keep a mouseOver flag, the status bar text and the cursor in step
 * with each other. A press launches only while that flag is set, the brand check passes and the
 * shell supports hyperlinks. A failed launch is reported in the status bar, while a press that
 * fails the brand check turns the label into an error label and icon.
 */
package com.rennovio.jciTools;

import java.io.IOException;

import javax.baja.gx.BImage;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BIHyperlinkShell;
import javax.baja.ui.BLabel;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.workbench.BWbShell;

public class BLaunchLabel extends BLabel
{
	public static final Property hyperLinkCommand = newProperty(0, "C:/Program Files/Internet Explorer/iexplore.exe", null);
	public static final Property hyperLink = newProperty(0, "", null);
	
	public String getHyperLinkCommand() { return getString(hyperLinkCommand); }
	public void setHyperLinkCommand(String s) { setString(hyperLinkCommand, s, null); }
	
	public String getHyperLink() { return getString(hyperLink); }
	public void setHyperLink(String s) { setString(hyperLink, s, null); }
	
	public Type getType() { return TYPE; }
	
	public static final Type TYPE = Sys.loadType(BLaunchLabel.class);
	
	public BLaunchLabel()
	{
		initMouseState();
		setText(getText());

		if (getImage() != null)
			setImage(getImage());

		setEnabled(getEnabled());
		setLayout(BLayout.make(0.0, 0, 0.0, 0, 100.0, 0, 25.0, 0));
	}
	
	private boolean mouseOver;
	
	private final void initMouseState()
	{
		mouseOver = false;
	}
	
	public boolean isMouseOver()
	{
		return mouseOver;
	}
	
	 /**
	  * Returning true makes the label receive the mouse events handled below; without it none of
	  * those handlers would fire.
	  */
	 public boolean receiveInputEvents()
	 {
	     return true;
	 }
	 
	 public void mousePressed(BMouseEvent event)
	 {
		 boolean licensed = false;
		 
		 BWidgetShell shell = getShell();
		 
			if (JciToolUtil.isFacilityExplorerBrand())
				licensed = true;
			else if (JciToolUtil.isFacExpBrand(((BWbShell)shell).getActiveOrd())) { licensed = true; }
			
			if (licensed)
			{
				// mouseEntered sets this flag, so a press counts only after the pointer has
				// entered the label.
				if (mouseOver)
				{
					BWidgetShell ws = getShell();
					if ((ws instanceof BIHyperlinkShell))
					{
						String command = getHyperLinkCommand();
						String link = getHyperLink();
						if (command.length() == 0) command = "C:/Program Files/Internet Explorer/iexplore.exe";
						String hyperLinkCmd2 = TextUtil.replace(command, "\\", "/");
						String hyperLinkCmd2b = TextUtil.replace(link, "\\", "/");
						try
						{
							Runtime.getRuntime().exec(hyperLinkCmd2 + ' ' + hyperLinkCmd2b);
						}
						catch (IOException e)
						{
							e.printStackTrace();
							ws.showStatus("Unable to launch " + hyperLinkCmd2 + ": " + e.getMessage());
						}
					}
				}
			}
			else
			{
				this.setText("ERROR!");
				this.setImage(BImage.make("module://icons/x16/error.png"));
				System.out.println("BLaunchLabel NOT Licensed for JCI Facility Explorer");
			}
	 }
	 
	 public void mouseEntered(BMouseEvent e)
	 {
		 BWidgetShell ws = getShell();
		 if ((ws != null))
		 {
			 // While hovering, the status bar shows the program path, not the link.
			 ws.showStatus(getHyperLinkCommand());
			 super.setMouseCursor(MouseCursor.hand);
		 }
		 mouseOver = true;
	 }
	 
	 public void mouseExited(BMouseEvent e)
	 {
		 BWidgetShell ws = getShell();
		 // Passing null clears the hover text, and the flag and cursor are reset so the next press
		 // is ignored until the pointer enters again.
		 if (ws != null) ws.showStatus(null);
		 mouseOver = false;
		 super.setMouseCursor(MouseCursor.normal);
	 }
}
