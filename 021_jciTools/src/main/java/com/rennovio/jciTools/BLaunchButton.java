/*
 * Provides a Workbench button that runs an external program with a link argument when it is
 * clicked. The label, image, program path and link are stored as properties. started attaches a
 * LaunchCommand only when the widget sits in a Workbench shell, and stopped removes it again. On
 * invocation the command runs a brand check through JciToolUtil, then joins the program path and
 * link into one command line and hands it to the operating system. On failure the button switches
 * to an error label and icon.
 */
package com.rennovio.jciTools;

import java.io.IOException;

import javax.baja.gx.BImage;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BLayout;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.BWbShell;

public class BLaunchButton extends BButton
{
	public static final Property text = newProperty(0, "Launch", null);
	public static final Property image = newProperty(0, BImage.make("module://icons/x16/hyperlink.png"), null);
	public static final Property hyperLinkCommand = newProperty(0, "C:/Program Files/Internet Explorer/iexplore.exe", null);
	public static final Property hyperLink = newProperty(0, "", null);
	
	public String getText() { return getString(text); }
	public void setText(String s) { setString(text, s, null); }
	
	public BImage getImage() { return (BImage)get(image); }
	public void setImage(BImage image) { set(BLaunchButton.image, image, null); }
	
	public String getHyperLinkCommand() { return getString(hyperLinkCommand); }
	public void setHyperLinkCommand(String s) { setString(hyperLinkCommand, s, null); }
	
	public String getHyperLink() { return getString(hyperLink); }
	public void setHyperLink(String s) { setString(hyperLink, s, null); }
	
	public Type getType() { return TYPE; }	
	
	public static final Type TYPE = Sys.loadType(BLaunchButton.class);
	
	public BLaunchButton()
	{
		// Pushes the current property values through the setters, then fixes the layout at the
		// origin with a 100 by 25 size.
		setText(getText());
		setImage(getImage());
		setEnabled(getEnabled());
		setLayout(BLayout.make(0.0, 0, 0.0, 0, 100.0, 0, 25.0, 0));
	}
	
	public void started() throws Exception
	{
		super.started();

		BWidgetShell shell = getShell();
		// Outside a Workbench shell no command is attached, so a click does nothing.
		if (shell instanceof BWbShell) 
			setCommand(new LaunchCommand((BWbShell)shell), true, true);
	}
	
	 public void stopped() throws Exception
	 {
		 super.stopped();
		 
		 // Detaching the command means a stopped button no longer launches anything.
		 setCommand(null, true, true);
	 }
	 
	 @Override
	public BIcon getIcon()
	 {
		 return icon;
	 }
	 
	 private static final BIcon icon = BIcon.std("hyperlink.png");
	 static BImage launchIcon = BImage.make("module://icons/x16/hyperlink.png");
	 
	 
	class LaunchCommand extends Command
	{
		final BLaunchButton launchButton;
		
		public CommandArtifact doInvoke()
		{
			boolean licensed = false;
			
			BWidgetShell shell = BLaunchButton.this.getShell();
			
			// The launch passes if the running brand matches, or otherwise if the shell's active
			// ord belongs to that brand; the cast is reached only on the second check.
			if (JciToolUtil.isFacilityExplorerBrand())
				licensed = true;
			else if (JciToolUtil.isFacExpBrand(((BWbShell)shell).getActiveOrd())) { licensed = true; }
				

			if (licensed)
			{
				String command = launchButton.getHyperLinkCommand();
				String hyperlink = launchButton.getHyperLink();
				
				if (command.length() == 0) command = "C:/Program Files/Internet Explorer/iexplore.exe";
	
				// Backslashes become forward slashes in both parts, so C:\Tools\app.exe becomes
				// C:/Tools/app.exe, and the two parts are joined with a single space.
				String hyperLinkCmd2 = TextUtil.replace(command, "\\", "/");
				String hyperLinkCmd2b = TextUtil.replace(hyperlink, "\\", "/");
				try
				{
					Runtime.getRuntime().exec(hyperLinkCmd2 + ' ' + hyperLinkCmd2b);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					launchButton.setText("ERROR!");
					launchButton.setImage(BImage.make("module://icons/x16/error.png"));
				}
				
			}
			else
			{
				launchButton.setText("ERROR!");
				launchButton.setImage(BImage.make("module://icons/x16/error.png"));
				System.out.println("BLaunchButton NOT Licensed for JCI Facility Explorer");
			}
			
			// Returning null means the command leaves nothing to undo.
			return null;
		}
		
		LaunchCommand(BWbShell shell)
		{
			super(shell, BLaunchButton.this.getText(), BLaunchButton.this.getImage(), null, null);
			this.launchButton = BLaunchButton.this;
		}
	}
}
