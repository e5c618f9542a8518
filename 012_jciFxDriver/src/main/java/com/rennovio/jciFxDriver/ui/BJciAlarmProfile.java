/*
 * An alarm portal profile that cuts down the Workbench menu bar and tool bar and adds two
 * commands. makeMenuBar keeps only the file menu, without recent ords, and a help menu emptied
 * down to one help command. makeToolBar drops the recent, open and export entries and two
 * separators, then adds a button that runs the "addConsole" item of the shell's "merge0" menu. The
 * help command builds a file path from the Baja home and lexicon entries and opens it through the
 * Windows shell.
 */
package com.rennovio.jciFxDriver.ui;

import com.tridium.alarm.ui.portal.BAlarmPortalProfile;

import java.io.IOException;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BToolBar;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BJciAlarmProfile extends BAlarmPortalProfile with a trimmed menu bar
 * and tool bar, a help command and an add alarm console button.
 * 
 */
public class BJciAlarmProfile extends BAlarmPortalProfile {

		////////////////////////////////////////////////////////////////
		// Type
		////////////////////////////////////////////////////////////////		
		
		public Type getType() { return TYPE; }
		public static final Type TYPE = Sys.loadType(BJciAlarmProfile.class);
		
	
	@Override
	public BMenuBar makeMenuBar() {
		
		BMenuBar rootMenu = super.makeMenuBar();
		// The file and help menus are taken from the super menu bar before it is cleared, so they
		// can be added back.
		BMenu file = (BMenu) rootMenu.get("file");
		BMenu help = (BMenu) rootMenu.get("help");
		
		if(file.get("recentOrds")!=null) { file.remove("recentOrds");}
				
		// Keeping an empty name list removes every existing help item, so the help command added
		// next is the only one.
		help.keep(new String[0]);
		help.add("help", new HelpCommand(this.getShell()));
		
		// Clearing the root and adding the two menus back leaves just file then help, in that
		// order.
		rootMenu.removeAll();
		rootMenu.add("file", file);
		rootMenu.add("help", help);
		
		return rootMenu;
	}
	
	@Override
	public BToolBar makeToolBar() {

		BToolBar toolBar = super.makeToolBar();

		// Each entry is removed only when present, so a missing entry in the super tool bar is not
		// an error.
		if (toolBar.get("recentOrds") != null) {
			toolBar.remove("recentOrds");
		}
		if (toolBar.get("open") != null) {
			toolBar.remove("open");
		}
		if (toolBar.get("export") != null) {
			toolBar.remove("export");
		}
		if (toolBar.get("sep2") != null) {
			toolBar.remove("sep2");
		}
		if (toolBar.get("sep3") != null) {
			toolBar.remove("sep3");
		}
		
		BButton button = new BButton();
		button.setImage(addIcon);
		
		// The tool bar entry reuses the add icon, and its label and command text are the same
		// fixed English string.
		toolBar.add("bAddJciAlarmConsole", new AddJciAlarmConsoleCommand(this.getShell(),"Add Alarm Console",addIcon,null,"Add Alarm Console"));
		
		return toolBar;
	}
	

	class AddJciAlarmConsoleCommand extends Command {
		AddJciAlarmConsoleCommand(BWbShell shell, String name, BImage image,
				BAccelerator accelerator, String command) {
			super(shell, name, image, accelerator, command);
		}

		@Override
		public CommandArtifact doInvoke() {
			// Does nothing when the shell's menu bar has no "merge0" menu or that menu has no
			// "addConsole" item.
			BMenu menu = (BMenu)this.getShell().getMenuBar().get("merge0");
			if (menu != null) {
				try {
					if (menu.get("addConsole")!=null) {
						Command cmd = ((BMenuItem)menu.get("addConsole")).getCommand();
						// Any failure while running the console command is shown to the user in a
						// dialog and also printed.
						cmd.doInvoke();
					}
				}
				catch (Exception e) {
					BDialog.message(this.getOwner(),"Error executing Add Alarm Console",e.toString());
					System.out.println("Error executing Add Alarm Console \n msg = " + e.toString());
					e.printStackTrace();
				}
			}
		
			return null;
		}
		
	}
	
	
	class HelpCommand extends Command {
		HelpCommand(BWbShell shell) {
			super( shell, lex.getText("menuitem.help"), helpIcon, null, null);
		}
	 /**
	* Opens the help file named in the lexicon through the Windows shell.
	*/
	
	 @Override
	public CommandArtifact doInvoke() {
		String installDir = Sys.getBajaHome().getPath();
		String helpDirName = lex.get("menuitem.helpDirName");
		String helpFileName = lex.get("menuitem.helpFileName");
		// For example, Baja home "C:\x", dir "h" and file "i.html" give "C:\x/h/i.html", which the
		// next line turns into "C:/x/h/i.html".
		String helpFilePath = installDir+"/"+helpDirName+"/"+helpFileName;
		
		helpFilePath = TextUtil.replace(helpFilePath,"\\","/");
		
		String helpUrl = "", pathUrl="";
		boolean isFound=false;
		
		try {
			// The path is resolved as a file ord so the store's local file path can be used; if
			// resolving or the local store cast fails, the raw path is used instead.
			pathUrl = "file:/"+helpFilePath;
			BOrd ord = BOrd.make(pathUrl);
			BIFile file = (BIFile)ord.resolve().get();
			BLocalFileStore store = (BLocalFileStore)file.getStore();
			helpUrl = store.getLocalFile().toString();
			isFound=true;
		}
		catch(Exception e) {
			e.printStackTrace();
		}		
		String path = (isFound) ? helpUrl : helpFilePath;
		
		try {
			// "start" takes its first quoted argument as a window title, so the empty "" title
			// lets the quoted path, which may hold spaces, be opened as the file.
			Runtime.getRuntime().exec(new String[] {"cmd.exe", "/C", "start", "\"\"", "\""+path+"\""});
		}
		catch(IOException ie) {
			ie.printStackTrace();
		}
		 return null;
	 }	  

	}
	
	
	public BJciAlarmProfile(BWbShell shell)
	{
		super( shell );
	}

////////////////////////////////////////////////////////////////
// APIs
////////////////////////////////////////////////////////////////
	
	
public BJciAlarmProfile()
{
	 // A no-argument constructor with no shell.
	 super( null );
}

/**
 * Supplies the help command's label and the help directory and file names.
 */
static Lexicon lex   = Lexicon.make(BJciAlarmProfile.class);
static final BImage helpIcon = BImage.make("module://icons/x16/questionMark.png");
static final BImage addIcon = BImage.make("module://icons/x16/add.png");

}
