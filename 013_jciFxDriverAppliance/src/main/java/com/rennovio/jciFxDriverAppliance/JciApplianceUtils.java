/*
 * Opens the appliance's workbench tool dialogs for PCT, project file, library editor, and saving
 * to or restoring from a bog. Each dialog is bound to the shell held by the instance, centred on
 * screen and opened modally. A static check reports whether a named module loads, and a LON
 * diagnostic writes its output file through the same shell. Callers must build the utility with a
 * live shell first, since every instance method reads it.
 */
package com.rennovio.jciFxDriverAppliance;

import com.rennovio.jciFxDriver.ui.BJciInvokePCT;
import com.rennovio.jciFxDriver.ui.BJciInvokeProjectFile;
import com.rennovio.jciFxDriver.ui.BJciSaveToRestoreFromBog;
import com.rennovio.jciFxDriverAppliance.ui.BJciLibraryEditor;
import com.rennovio.jciFxDriverAppliance.ui.BLonTest;
import com.tridium.sys.Nre;
import com.tridium.sys.module.NModule;

import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.UnresolvedException;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public class JciApplianceUtils
{
  /**
   * Lexicon of this module; every dialog title comes from a key looked up here.
   */
  static final Lexicon lex = Lexicon.make(JciApplianceUtils.class);
  /**
   * Direction codes handed to BJciSaveToRestoreFromBog: 0 for saving to a bog, 1 for restoring
   * from one.
   */
  public static final int TOBOG = 0;
  public static final int FROMBOG = 1;
  /**
   * Workbench shell set by the constructor; it is the owner of each dialog and the base ord for
   * lookups.
   */
  BWbShell shell;
  
  /**
   * Resolves the driver container relative to the active ord before building the PCT dialog, so an
   * unresolvable station leads to a catch branch rather than an opened dialog.
   */
  public void invokePCT(BImage icon)
    throws Exception
  {
    try
    {
      // the dialog only opens if the driver container resolves
      BOrd.make(this.shell.getActiveOrd(), "service:driver:DriverContainer").get();
      BJciInvokePCT fecDialog = new BJciInvokePCT(this.shell, lex.getText("tools.invokePCT"), true);
      fecDialog.setBoundsCenteredOnScreen();
      fecDialog.open();
    }
    catch (UnresolvedException e1)
    {
      new BJciInvokePCT();
    }
    catch (Exception ex)
    {
      new BJciInvokePCT();
    }
  }

  /**
   * The next four methods share one pattern: build a modal dialog with a lexicon title, centre it,
   * then open it. The icon argument is not used.
   */
  public void invokeProjectFile(BImage icon)
    throws Exception
  {
    BJciInvokeProjectFile fecDialog = new BJciInvokeProjectFile(this.shell, lex.getText("tools.invokeProjectFile"), true);
    fecDialog.setBoundsCenteredOnScreen();
    fecDialog.open();
  }
  
  public void invokeLibraryEditor(BImage icon)
    throws Exception
  {
    BJciLibraryEditor fecDialog = new BJciLibraryEditor(this.shell, lex.getText("libraryEditor.label"), true);
    fecDialog.setBoundsCenteredOnScreen();
    fecDialog.open();
  }
  
  public void invokeBogRestore(BImage icon)
    throws Exception
  {
    // Passing FROMBOG puts the shared save/restore dialog into restore mode.
    BJciSaveToRestoreFromBog fecDialog = new BJciSaveToRestoreFromBog(this.shell,  
                                                                        lex.getText("bogRestore.label"), 
                                                                        true,  
                                                                        FROMBOG);
    fecDialog.setBoundsCenteredOnScreen();
    fecDialog.open();
  }

  public void invokeBogSave(BImage icon)
    throws Exception
  {
    // Same dialog class as the restore, switched to save mode by TOBOG.
    BJciSaveToRestoreFromBog fecDialog = new BJciSaveToRestoreFromBog(this.shell,  
                                                                      lex.getText("bogSave.label"), 
                                                                      true,  
                                                                      TOBOG);
    fecDialog.setBoundsCenteredOnScreen();
    fecDialog.open();
  }
  
  /**
   * Returns true only when the module manager returns a module for the name. A null result or any
   * exception gives false, and the outcome is printed to standard output.
   */
  public static boolean isModuleLoaded(String name)
  {
    try
    {
      NModule m = Nre.moduleManager.loadModule(name);
      if(m != null)
         {
         String mess = "...JciApplianceUtils get Module Manager, module: "+name+" EXISTS!  "+m;
         System.out.println(mess);
         return true;
         }
      else 
         {
         String mess = "...FJciApplianceUtils get Module Manager, module: "+name+" Does not EXIST!";
         System.out.println(mess);
         return false;
         }
    }
    catch(Exception ex) { return false; }

  }
    
  /**
   * Builds a LON test helper and has it write its diagnostic file against this shell.
   */
  public void lonDiagnostic()
    throws Exception
  {
    BLonTest fecDialog = new BLonTest();
    fecDialog.generateDiagnosticFile(this.shell);
  }
    
  /**
   * The shell passed here is used by every instance method, so it should be the active workbench
   * shell.
   */
  public JciApplianceUtils(BWbShell shell)
  {
    this.shell = shell;
  }
}
