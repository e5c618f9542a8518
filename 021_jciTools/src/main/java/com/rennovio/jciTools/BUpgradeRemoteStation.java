/*
 * Runs a Workbench dialog that asks for a remote host, platform credentials and an optional
 * platform port, then connects to that host's platform daemon and upgrades the first station its
 * station manager lists. Each constructor calls openRemoteStation at once, so building the object
 * shows the dialog, and the values entered go into static fields that prefill the next dialog. The
 * alternate-port check box drives EnableAltPlatformPortToggle, which enables or disables the port
 * field, and that enabled state later decides which port is used. After connecting, the shell
 * opens the station's file space, the JciUpgradeUtils steps run, the station is saved and the log
 * is opened.
 */
package com.rennovio.jciTools;

import com.rennovio.jciFxDriver.ui.JciUpgradeUtils;

import javax.baja.gx.BImage;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BFacets;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BUpgradeRemoteStation. 
 * This controls a dialog which
 * connects to a remote platform and
 * upgrades the first station found there.
 */

public class BUpgradeRemoteStation
  extends BDialog
{

  ////////////////////////////////////////////////////////////////
  // expose
  ////////////////////////////////////////////////////////////////
               

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpgradeRemoteStation.class);
 
  ////////////////////////////////////////////////////////////////
  // Component
  ////////////////////////////////////////////////////////////////

  
  static final BImage stationIcon = BImage.make("module://icons/x16/database.png");
  static final BImage wizardIcon = BImage.make("module://icons/x16/wizard.png");
  
  /**
   * Closing the window from its frame acts like Cancel and only closes the dialog.
   */
  public void windowClosing(BWindowEvent event) { close(); }
  
// Defaults for the dialog fields
  
  static String     lastLocalUser    = "";
  static String     lastLocalPass    = "";
  /**
   * These are static, so they last across dialog instances for the life of the running VM, and
   * they are written only after the user presses OK.
   */
  static String     lastRemoteAddr   = "";
  static String     lastRemoteUser   = "";
  static String     lastRemotePass   = "";
  
  /**
   * Ports are kept as text, and openRemoteStation parses lastRemoteAltPort with Integer.parseInt,
   * so it must hold digits or the method throws NumberFormatException before the dialog appears.
   */
  static String     lastLocalAltPort = "3011"; 
  static String     lastRemoteAltPort    = "3011";
  
  /**
   * This port is used when the alternate-port field is disabled, and the saved port is compared
   * with it to set the check box's starting state.
   */
  static final int defaultPlatPort  = 3011;  
  
  public void openRemoteStation ()
    throws Exception
  {      
    BGridPane g = new BGridPane(2);
    
    String defaultHostName = "";
    // The host is edited as an ord through the workbench host field editor, starting from the
    // default ord.
    BWbFieldEditor host = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:HostOrdFE"));
    
    EnableAltPlatformPortToggle enableAltPlatPort = new EnableAltPlatformPortToggle(shell);
    // defaultHostName is empty here, so setDefaultHostName returns without changing the editor
    // built above.
    setDefaultHostName (defaultHostName, host);
         
    BTextField rUser = new BTextField(lastRemoteUser, 20);                
    BTextField rPass = new BTextField(lastRemotePass, 20);      
    rPass.setRenderer(new PasswordRenderer());
    
    altPort = new BTextField(lastRemoteAltPort, 6);      
    useAltPort = new BCheckBox(lex.getText("openOnline.useAltPort"));
    useAltPort.setCommand(enableAltPlatPort, false, false);    
    

    String altPortNumberStr = lastRemoteAltPort;
    int    altPortNumber    = Integer.parseInt(altPortNumberStr);
    
     // For example, a saved port of "4911" differs from 3011, so the box starts checked and the
     // field is editable, while "3011" starts unchecked with the field disabled.
     if (altPortNumber != defaultPlatPort)   //If the platform port is set to the default value, then set the button to false
       {
         enableAltPlatPort.setSelected(true);
         altPort.setEnabled(true); 
         
       }
     else
       {
         enableAltPlatPort.setSelected(false);
         altPort.setEnabled(false); 
       }       
     
     
    // The grid has two columns, so the keys pair each label with its editor row by row: host,
    // user, password, then the check box beside the port field.
    g.add("a", new BLabel(lex.getText("openOnline.remote")));
    g.add("b", host);
    g.add("c", new BLabel(lex.getText("openOnline.user")));
    g.add("d", rUser);
    g.add("e", new BLabel(lex.getText("openOnline.password")));
    g.add("f", rPass);
    g.add("m", useAltPort);  
    g.add("p", altPort);  
    
    // Any result other than OK, such as Cancel, returns before the saved defaults are touched.
    if (BDialog.open(shell, lex.getText("openOnline.label"),
      new BBorderPane(g), OK_CANCEL,
                     BDialog.QUESTION_ICON) != BDialog.OK) return;

    
    // Any "null:" scheme in the editor's saved ord text becomes "ip:" so that get() resolves the
    // ord to a host, and the cast throws ClassCastException if it resolves to something else.
    BOrd ord = BOrd.make(TextUtil.replace(host.saveValue().toString(), "null:", "ip:"));
    BHost h = (BHost)ord.get();
    
    // These are saved before connecting, so the form remembers them even when the connection then
    // fails.
    String hostname = lastRemoteAddr = h.getHostname();
    lastRemoteUser = rUser.getText();
    lastRemotePass = rPass.getText();
    lastRemoteAltPort = altPort.getText();
      
    BUsernameAndPassword creds = new BUsernameAndPassword(rUser.getText(), rPass.getText());
    

     try
      {
        // The port field's enabled flag, not the check box, picks the port, and port text that is
        // not a number throws NumberFormatException here, which the catch turns into the
        // connect-error dialog.
        if (!altPort.getEnabled())
          plat = PlatformDaemon.make(h, defaultPlatPort, creds); 

        else 
          plat = PlatformDaemon.make(h, Integer.parseInt(altPort.getText()), creds); 
      }
     
     catch(Exception e)
      {
        BDialog.error(shell, lex.getText("openOnline.connectError"), lex.getText("openOnline.connectError") + hostname + '\n' + e.toString());
        e.printStackTrace();return;
      }
    RemoteStation station = null;

    // Only station index 0 is upgraded; when the platform lists none, an exception naming the host
    // goes to the caller.
    RemoteStation[] rstations = plat.getStationManager().getAllStations();
    if (rstations.length > 0)
    {
        station = rstations[0];
        String name = station.getName();
        String stationOrd = station.getFoxOrd().toString();
        stationOrd = TextUtil.replace(stationOrd, "-1", "");
        
        JciUpgradeUtils util = new JciUpgradeUtils(shell);


        stationName = name + " at " + TextUtil.replace(stationOrd, "|fox:", "");
        util.addLogMessage("STARTING Remote Upgrade  of: " + stationName);
        // The shell is pointed at the station's file root before the utility runs, so the station
        // is the shell's active ord during the upgrade and when the log path is built.
        ord = BOrd.make(stationOrd + "|file:^");
        shell.hyperlink(ord);
        util.removeTrimFiles();

        station.save(null);
        util.addLogMessage("DONE with Remote Upgrade of: " + stationName);
        util.saveLogMessages();
        // The log path is resolved against the shell's active ord, naming upgradeLog.txt at the
        // file root the shell shows after the earlier hyperlink.
        ord = BOrd.make(shell.getActiveOrd(), "file:^" + "upgradeLog.txt");
        if (shell != null)  shell.hyperlink(ord);
    }
    else
    {
            System.out.println("openRemoteStation ERROR = " + hostname);
        throw new Exception(lex.getText("openOnline.openError", new Object[] { hostname }));
    }
  }
  
  /**
   * Walks the editor's grandchild widgets in order. A list drop-down gets index 0 when the name
   * has a dot after its first character and index 1 otherwise, so "plant.local" picks 0 and
   * "plant" picks 1. The first text field found gets the name and ends the search, so a drop-down
   * after it is never set, and an empty name changes nothing.
   */
  public void setDefaultHostName (String hostname, BWbFieldEditor hostField)
  {
    if (hostname.length() > 0) 
    {
       for (int i = 0; i < hostField.getChildWidgets().length; i++)
       {
           for (int j = 0; j < hostField.getChildWidgets()[i].getChildWidgets().length; j++)
           {
              if (hostField.getChildWidgets()[i].getChildWidgets()[j] instanceof BListDropDown)
              {
                 if (hostname.indexOf(".") > 0)
                 {
                   ((BListDropDown)hostField.getChildWidgets()[i].getChildWidgets()[j]).setSelectedIndex(0);                               
                 }
                 else
                 {
                   ((BListDropDown)hostField.getChildWidgets()[i].getChildWidgets()[j]).setSelectedIndex(1);                               
                 }
              }
              if (hostField.getChildWidgets()[i].getChildWidgets()[j] instanceof BTextField)
              {
                 ((BTextField)hostField.getChildWidgets()[i].getChildWidgets()[j]).setText(hostname);
                 
                 return;
              }
            }
         }
      }
    }
  
      
      
  /**
   * Returning null leaves no artifact to undo.
   */
  public CommandArtifact doCancel ()
    throws Exception
  {
    close();
    return null;
  }

class UpgradeRemoteStationCommand extends Command
        {
      public CommandArtifact doInvoke() throws Exception
  {
    openRemoteStation();
    return null;
  }                                                                                         
      UpgradeRemoteStationCommand(BWidget owner)
    {
          super(owner, "Upgrade Remote Station");                                                                    
 }
}

class CancelCommand extends Command
{
  public CommandArtifact doInvoke() throws Exception
  {
    return doCancel();
  }
  
  CancelCommand(BWidget owner)
  {
    super(owner, "Cancel");
  }
}

  
  /**
   * All labels and messages come from this class's lexicon under the openOnline keys.
   */
  static final Lexicon lex = Lexicon.make(BUpgradeRemoteStation.class);
 
  BAbstractButton bUpgradeStn;
    BAbstractButton bCancel;
    private Command upgradeCmd; 
    private Command cancelCmd;
    BTextField user;
    BTextField pass;
    BListDropDown localStationField;
  
  String stationName;
  String logMessages;
  
  private final void initFields()
  {
    stationName = "";
    logMessages = "";
  }
  
  /**
   * The whole dialog flow runs during construction, and any exception, such as an empty station
   * list, is printed while construction still completes. This constructor does not set shell.
   */
  public BUpgradeRemoteStation()
  {
    initFields();
    try
    {
      openRemoteStation();
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }
  }
  
  /**
   * The shell is stored before the flow runs because the dialogs and hyperlinks all use it; cmd is
   * not read.
   */
  public BUpgradeRemoteStation(BWbShell shell, String cmd)
  {
    initFields();
    this.shell = shell;
    try
    {
      openRemoteStation();
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }
  }

  
  BWbShell shell;
  PlatformDaemon plat;
  BCheckBox useAltPort;
  BTextField altPort;
   
  class EnableAltPlatformPortToggle
    extends ToggleCommand
  {
    /**
     * After the superclass records the new state, the port field is enabled from the check box's
     * current selection, not from the argument.
     */
    public void setSelected(boolean selected)
    {
      super.setSelected(selected);
      if(useAltPort.getSelected()) 
      {
        altPort.setEnabled(true); 
      }
      else
      {          
        altPort.setEnabled(false);        
      }
      
    }
    
    EnableAltPlatformPortToggle(BWidget owner)
    {
      super(owner, "Enable Alt Platform Port");
    }
  } 
    
}
