/*
 * Builds the workbench profile's menu bar by taking the default bar, re-keeping every existing
 * Tools item, appending a set of tool commands split by separators, and swapping the Help "about"
 * item for one that opens a bundled HTML page. Each command is an inner class whose doInvoke casts
 * its owner to a shell and hands off to JciApplianceUtils or a wizard class. Several commands
 * catch failures and show them in a message dialog, while others let exceptions reach the
 * framework. The static lexicon, icons and home ord are shared by the menu builder and the
 * commands, and the start ord, home ord and about command all point at the same page.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriverAppliance.JciApplianceUtils;
import com.tridium.workbench.shell.BNiagaraWbShell;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BDialog;
import javax.baja.ui.BMenu;
import javax.baja.ui.BMenuBar;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BSeparator;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;

/**
 * BJciFullApplianceProfile provides a custom workbench profile
 * that adds the JCI tools to the Tools menu and replaces
 * the Help/About command.
 *
 */
public  class BJciFullApplianceProfile extends BWbProfile {


  /**
   * The no-arg form is for type loading, and the shell form binds the profile to a workbench shell
   * that makeMenuBar later reads back through getShell.
   */
  public BJciFullApplianceProfile() { super(); }
  public BJciFullApplianceProfile(BWbShell shell) { super(shell); }

  public static final Type TYPE = Sys.loadType(BJciFullApplianceProfile.class);
  
  public Type getType()  { return TYPE; }
  
  /*
   * (non-Javadoc)
   * @see javax.baja.workbench.BWbProfile#makeMenuBar()
   */
  @Override
  public BMenuBar makeMenuBar()
  {
	// The shell is read once and passed to every command as its owner; each doInvoke later casts
	// getOwner back to a shell type.
	BWbShell shell = getShell();
	// Starting from the superclass bar keeps the standard menus, so only Tools and Help are
	// changed below.
	BMenuBar bar = super.makeMenuBar();
    // keep the existing TOOLS menu items
	BMenu toolsMenu = (BMenu)bar.get("tools");
	// The names of every current Tools item are gathered and handed to keep, so the existing
	// entries stay ahead of the ones appended here; an empty menu gives an empty array.
	BMenuItem[] menuItems = toolsMenu.getMenuItems();
	String[] items = new String[menuItems.length];
	for (int i=0; i<menuItems.length; i++) {
		BMenuItem item = menuItems[i];
		items[i] = item.getName();
	}
	toolsMenu.keep(items);
  	// Separators get a null name; each command gets a name key such as libraryEditor, and a label
  	// and description from lexicon keys.
  	toolsMenu.add(null, new BSeparator());
  	
  	// add Jci Library Editor
	String menuItemDesc = lex.getText("tools.libraryEditorDescription");
	// Labels and descriptions come from the lexicon, so a missing key shows up in the menu text
	// rather than failing here.
	toolsMenu.add("libraryEditor",new LibraryEditorCommand(shell, lex.getText("tools.libraryEditor"), fxDIcon, null, menuItemDesc));
	toolsMenu.add(null, new BSeparator());

	// add BOG Restore Command
	menuItemDesc = lex.getText("tools.bogPkgRestoreDescription");
	toolsMenu.add("bogFileRestore",new BogPkgRestoreCommand(shell, lex.getText("tools.bogRestore"), fxDIcon, null, menuItemDesc));

	// add BOG Save Command
	menuItemDesc = lex.getText("tools.bogPkgSaveDescription");
	toolsMenu.add("bogFileSave",new BogPkgSaveCommand(shell, lex.getText("tools.bogSave"), fxDIcon, null, menuItemDesc));
	toolsMenu.add(null, new BSeparator());
	
	// add lon diagnostic tool
	menuItemDesc = lex.getText("tools.londiagnosticDescription");
	toolsMenu.add("londiagnostic",new LonDiagnosticCommand(shell, lex.getText("tools.lonDiagnostic"), fxDIcon, null, menuItemDesc));
	toolsMenu.add(null, new BSeparator());
	
	
	// add tool for browsing a project file
	menuItemDesc = lex.getText("tools.launchProjectFileDescriptor");
	toolsMenu.add("launchProjectFile",new LaunchProjectFileCommand(shell, lex.getText("tools.launchProjectFile"), excelIcon, null, menuItemDesc));
	toolsMenu.add(null, new BSeparator());
	
	// New JCI Station Wizard
	BAccelerator accelerator = BAccelerator.make("Ctrl+Shift+N");
	menuItemDesc = lex.getText("tools.newJCIStationDescription");
	toolsMenu.add("newSite",new NewSiteCommand(shell, lex.getText("tools.newJCIStation"), siteIcon, accelerator, menuItemDesc));


	toolsMenu.add(null, new BSeparator());
	
	// JCI Update Home Page Wizard
	menuItemDesc = lex.getText("tools.updateHomePageDescription");
	toolsMenu.add("updateHomePage",new UpdateHomePageCommand(shell, lex.getText("tools.updateHomePage"), fxDIcon, null, menuItemDesc));
    
    // JCI Install Hardware Scan Service Wizard
	menuItemDesc = lex.getText("tools.installHwScanDescription");
	toolsMenu.add("installHwScan",new InstallHwScanCommand(shell, lex.getText("tools.installHwScan"), fxDIcon, null, menuItemDesc));
	
    // JCI Upgrade Remote Software Version Wizard
    toolsMenu.add(null, new BSeparator());
	// A second accelerator is made for the remote software upgrade entry.
	accelerator = BAccelerator.make("Ctrl+Shift+V");
	menuItemDesc = lex.getText("tools.upgradeRemoteSoftwareVerDescription");
	toolsMenu.add("upgradeRemoteSoftware",new UpgradeRemoteSoftwareCommand(shell, lex.getText("tools.upgradeRemoteSoftwareVer"), wizardIcon, accelerator, menuItemDesc));

	
	// replace the Help/About command
	BMenu helpMenu = (BMenu) bar.get("help");
	// The framework's item named "about" is removed before the replacement is added under the
	// different name helpAbout.
	helpMenu.removeMenuItem("about");
	helpMenu.add("helpAbout", new HelpAboutCommand(shell));
    	

     // add PCT command to tools menu
    toolsMenu.add(null, new BSeparator());
    // toolsMenu still refers to the menu inside bar, so items added after the Help change still
    // land in Tools.
    menuItemDesc = lex.getText("tools.invokePCTDescription");
    toolsMenu.add("launchPCT",new LaunchPCTCommand(shell, lex.getText("tools.invokePCT"), fxDIcon, null, menuItemDesc));
	return bar;
	
  }
  

  /**
   * Both ords return the same static about page.
   */
  public BOrd getStartOrd() { return home; }
  public BOrd getHomeOrd()  { return home; }
  
  
  //A command to show the about file
  class HelpAboutCommand extends Command
  {
	  BWbShell theShell;
      /**
       * The shell is kept in its own field, and doInvoke hyperlinks it to home; label and icon
       * come from static members, with no accelerator or description.
       */
      HelpAboutCommand(BWbShell theShell) { super(theShell, lex.getText("menuitem.helpAbout"), helpAboutIcon, null, null); this.theShell = theShell; }
      public CommandArtifact doInvoke() { theShell.hyperlink(home); return null; }
  }
  

  // New JCI Station Wizard Command
  class NewSiteCommand extends Command
  {
     NewSiteCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
    	 // The owner must be a BNiagaraWbShell or the cast throws; nothing is caught here, so
    	 // wizard failures reach the framework.
    	 JciNewStationWizard.kickIt((BNiagaraWbShell)getOwner());
    	 return null;
     }
   }

  class LaunchPCTCommand extends Command
  {
     LaunchPCTCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
     	// A new JciApplianceUtils is built on each invocation, so no state carries over between
     	// clicks.
     	JciApplianceUtils applianceUtils = new JciApplianceUtils((BNiagaraWbShell)getOwner());
    	 try {
    		applianceUtils.invokePCT(icon);
		} catch (Exception e) {
    		// On any exception a dialog shows a lexicon title and the exception text, and the
    		// command still returns null.
    		BDialog.message(getOwner(), lex.getText("tools.invokePCTFailed"), e.toString());			
		}
    	 return null;
     }
   }

  class LaunchProjectFileCommand extends Command
  {
     LaunchProjectFileCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
     	JciApplianceUtils applianceUtils = new JciApplianceUtils((BNiagaraWbShell)getOwner());
    	 try {
    		applianceUtils.invokeProjectFile(icon);
		} catch (Exception e) {
    		BDialog.message(getOwner(), lex.getText("tools.invokeProjectFileFailed"), e.toString());			
		}
    	 return null;
     }
   }
  
  // Update Home Page Command
  class UpdateHomePageCommand extends Command
  {
     UpdateHomePageCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
    	 // false is passed to updateHomePageGraphic; with no try block, any exception propagates
    	 // out of doInvoke.
    	 JciNewStationWizard.updateHomePageGraphic(false);
    	 return null;
     }
   }
  
  // Install Hardware Scan Service Command
  class InstallHwScanCommand extends Command
  {
     InstallHwScanCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {

   	  try {
   		JciInstallHardwareScanServiceWizard.kickIt((BNiagaraWbShell)getOwner());
	} catch (Exception e) {
		// The stack trace is printed to the console before the same failure is shown to the user
		// in a dialog.
		e.printStackTrace();
   		BDialog.message(getOwner(), lex.getText("installHwScan.installHwScanFailed"), e.toString());			
	}
      	 return null;
     }
   }

  // Upgrade Remote Software Version Command
  class UpgradeRemoteSoftwareCommand extends Command
  {
     UpgradeRemoteSoftwareCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {

   	  try {
   		  // Same pattern as the hardware scan command: trace printed, then a dialog titled from
   		  // the updateSite lexicon key.
   		  JciUpgradeSWVersionWizard.kickIt((BNiagaraWbShell)getOwner());
	} catch (Exception e) {
		e.printStackTrace();
   		BDialog.message(getOwner(), lex.getText("updateSite.upgradeRemoteSoftwareFailed"), e.toString());			
  }
      	 return null;
     }
   }

  
  //Launch the library editor
  class LibraryEditorCommand extends Command
  {
     LibraryEditorCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
    	 JciApplianceUtils applianceUtils = new JciApplianceUtils((BNiagaraWbShell)getOwner());
    	 try {
    		 // The icon is handed to invokeLibraryEditor, and a failure is reported under the
    		 // libraryEditor.invokeFailed key.
    		 applianceUtils.invokeLibraryEditor(icon);
		} catch (Exception e) {
    		BDialog.message(getOwner(), lex.getText("libraryEditor.invokeFailed"), e.toString());			
		}
    	 return null;
     }
   }

  // Extract from a BOG file to a Platform    
  class BogPkgRestoreCommand extends Command
  {
     BogPkgRestoreCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
    	 JciApplianceUtils applianceUtils = new JciApplianceUtils((BNiagaraWbShell)getOwner());
    	 try {
    		// Restore and save follow the same flow and differ only in the JciApplianceUtils
    		// method called and the lexicon key used for the failure dialog.
    		applianceUtils.invokeBogRestore(icon);
		} catch (Exception e) {
    		BDialog.message(getOwner(), lex.getText("bogRestore.invokeFailed"), e.toString());			
		}
    	 return null;
     }
   }
    
  //Extract from a Platform to a BOG file   
  class BogPkgSaveCommand extends Command
  {
     BogPkgSaveCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); }
     public CommandArtifact doInvoke()
     {
    	 JciApplianceUtils applianceUtils = new JciApplianceUtils((BNiagaraWbShell)getOwner());
    	 try {
    		applianceUtils.invokeBogSave(icon);
		} catch (Exception e) {
    		BDialog.message(getOwner(), lex.getText("bogSave.invokeFailed"), e.toString());			
		}
    	 return null;
     }
   }


  
  class LonDiagnosticCommand extends Command {
	  
	  /**
	   * This form takes only a shell and a lexicon title; the menu builder uses the five-argument
	   * form instead.
	   */
	  LonDiagnosticCommand(BWbShell theShell)  {
		  super(theShell, lex.getText("londiagnostic.title")); 
		  }
	  
	   LonDiagnosticCommand(BWbShell theShell, String menuItemName, BImage menuIcon, BAccelerator accelerator, String menuItemDesc) { 
		   super(theShell, menuItemName, menuIcon, accelerator, menuItemDesc); 
		   }
	   
	   /**
	    * Unlike the other tool commands, doInvoke declares throws Exception and has no try block,
	    * so lonDiagnostic failures go to the caller.
	    */
	   public CommandArtifact doInvoke() throws Exception
	   {
	    
		  // The owner is cast only to BWbShell here, where the other commands cast to
		  // BNiagaraWbShell.
		  JciApplianceUtils applianceUtils = new JciApplianceUtils((BWbShell)getOwner());
		  applianceUtils.lonDiagnostic();

	     return null;
	   }

}


  /**
   * Shared by the menu builder and every command; each getText key used above is looked up here.
   */
  static Lexicon lex = Lexicon.make(BJciFullApplianceProfile.class);
  /**
   * Used as the start ord, the home ord and the about command's hyperlink target.
   */
  static BOrd home = BOrd.make("local:|module://jciFxDriver/com/rennovio/jciFxDriver/ui/aboutPro.html");
  
  /**
   * helpAboutIcon and fxDIcon load the same image path; fxDIcon is final while the other icons can
   * be reassigned.
   */
  static BImage helpAboutIcon = BImage.make("module://jciFxDriver/com/rennovio/jciFxDriver/ui/fxLogo16.png");
  static final BImage fxDIcon = BImage.make("module://jciFxDriver/com/rennovio/jciFxDriver/ui/fxLogo16.png");
  static BImage wizardIcon = BImage.make("module://icons/x16/wizard.png");
  static BImage siteIcon = BImage.make("module://icons/x16/site.png");
  static BImage excelIcon = BImage.make("module://icons/x16/files/excel.png");

 
}
