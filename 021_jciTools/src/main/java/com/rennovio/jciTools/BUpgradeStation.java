/*
 * Runs a Workbench dialog that upgrades a station on the local platform. getLocalStations finds
 * the subdirectories of !stations that hold a config.bog, and openOffline offers them in a
 * drop-down along with platform credentials and an optional port. It then connects to the local
 * platform daemon and, when the chosen station is not running, stops all stations and starts that
 * one. Next it opens the station's file space in the shell, runs the JciUpgradeUtils steps, saves
 * the station and opens the log. The constructors call openOffline at once, and static fields
 * carry the user, password and port into the next dialog.
 */
package com.rennovio.jciTools;

import com.rennovio.jciFxDriver.ui.JciUpgradeUtils;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.security.BUsernameAndPassword;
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
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BUpgradeStation. 
 * This controls a dialog which
 * upgrades a station on the local platform,
 * starting it first if it is not running.
 */

public class BUpgradeStation
  extends BDialog
{

  //////////////////////////////////////////////////////////////////
  // expose
  //////////////////////////////////////////////////////////////////
               

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUpgradeStation.class);
 
  //////////////////////////////////////////////////////////////////
  // Component
  //////////////////////////////////////////////////////////////////

  
  static final BImage stationIcon = BImage.make("module://icons/x16/database.png");
  static final BImage wizardIcon = BImage.make("module://icons/x16/wizard.png");
  
  /**
   * Closing the window from its frame only closes the dialog.
   */
  public void windowClosing(BWindowEvent event) { close(); }
  
// Defaults for the dialog fields
  
  static String     lastLocalUser    = "";
  /**
   * These are static, so they persist across dialog instances in the same VM and are written only
   * after OK.
   */
  static String     lastLocalPass    = "";
 
  
  /**
   * openOffline parses lastLocalAltPort with Integer.parseInt before showing the form, so it must
   * hold digits or the method throws NumberFormatException.
   */
  static String     lastLocalAltPort = "3011"; 
  static String     lastRemoteAltPort    = "3011";
  /**
   * This port is used when the alternate-port field is disabled, and the saved port is compared
   * with it to set the box's starting state.
   */
  static final int defaultPlatPort  = 3011;  
  

  /**
   * Get the station subdirectories with config.bog
   */
  LocalStation[] getLocalStations()
  {
    // The method resolves the !stations directory, keeps each child directory that contains a
    // config.bog, and skips plain files and directories without one. The result is typed as
    // LocalStation[] and is empty when nothing matches.
    BFileSystem fs = BFileSystem.INSTANCE;
   
    Array a = new Array(LocalStation.class);
    BDirectory stationParent = (BDirectory)fs.resolveFile(new FilePath("!stations"));
    BIFile[] children = stationParent.listFiles();
    
    
    for(int i=0; i<children.length; ++i)
    {
      if (children[i].isDirectory())
      {
        BDirectory dir = (BDirectory)children[i];
        // findFile returns null when config.bog is absent, and such a directory is not offered.
        BIFile config = fs.findFile(dir.getFilePath().merge("config.bog"));
        if (config != null) a.add(new LocalStation(dir, config));
      }
    }
    return (LocalStation[])a.trim();
  }
  
  /**
   * Structure to hold local station info for our open dialog.
   */

static class LocalStation {            
  /**
   * The station name is the directory's file name, which is later passed to the station manager
   * for the lookup.
   */
  LocalStation(BDirectory dir, BIFile config)
  {
    name   = dir.getFileName();
    this.dir    = dir;
    this.config = config;
  }
  /**
   * The drop-down shows each item's toString, so the list displays directory names.
   */
  public String toString() { return name; }
 
  String name;
  BDirectory dir;
  BIFile config;        
}

  /**
   * Shows the station form modally. On OK it connects and makes sure the chosen station is running
   * before upgrading it. It shows an error and returns when no stations exist, and it returns
   * quietly on Cancel.
   */
  public void openOffline()
    throws Exception
  {      
    
    LocalStation[] stations = getLocalStations();
    if (stations.length == 0) 
    {
      BDialog.error(shell, lex.getText("openOffline.noStationsFound"));
      return;
    }
    EnableAltPlatformPortToggle enableAltPlatPort = new EnableAltPlatformPortToggle(shell);    
    BListDropDown s = new BListDropDown();
    // Items are stored as LocalStation objects, so the selection can be cast back after OK, and
    // index 0 is preselected because the list is known to be non-empty here.
    for (int i=0; i<stations.length; ++i) s.getList().addItem(stationIcon, stations[i]);
    s.setSelectedIndex(0);
         
    BTextField user = new BTextField(lastLocalUser, 20);      
    BTextField pass = new BTextField(lastLocalPass, 20);      
    altPort = new BTextField(lastLocalAltPort, 6);      
    useAltPort = new BCheckBox(lex.getText("openOffline.useAltPort"));
    useAltPort.setCommand(enableAltPlatPort, false, false);    
    String altPortNumberStr = lastLocalAltPort;
    int    altPortNumber    = Integer.parseInt(altPortNumberStr);
    
     // For example, a saved "4911" starts with the box checked and the field editable, while
     // "3011" starts unchecked and disabled.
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
          

    pass.setRenderer(new PasswordRenderer());


    // Build form

    BGridPane g0 = new BGridPane(1);
    g0.add("a", new BLabel(lex.getText("openOffline.instruction")));
    g0.add("b", new BLabel(""));
    // The instruction label sits on top in a one-column pane, and this two-column grid pairs each
    // label with its editor below it.
    BGridPane g = new BGridPane(2);
    g.add("c", new BLabel(lex.getText("openOffline.select")));
    g.add("d", s);
    g.add("e", new BLabel(lex.getText("openOffline.user")));
    g.add("f", user);
    g.add("g", new BLabel(lex.getText("openOffline.password")));
    g.add("h", pass);
    g.add("i", useAltPort);
    g.add("k", altPort);
    BEdgePane g2 = new BEdgePane();
    g2.setTop(g0); g2.setCenter(g);

    if (BDialog.open(shell, lex.getText("openOffline.label"),
                     new BBorderPane(g2), OK_CANCEL, BDialog.QUESTION_ICON) != BDialog.OK) return;

    // The values are saved only after OK, so a cancelled dialog keeps the earlier defaults.
    LocalStation station = (LocalStation)s.getSelectedItem();
    lastLocalUser        = user.getText();
    lastLocalPass        = pass.getText();
    lastLocalAltPort     = altPort.getText();
    
    BUsernameAndPassword creds = new BUsernameAndPassword(user.getText(), pass.getText());

     // The port field's enabled flag chooses the port, and non-numeric text throws
     // NumberFormatException out of this method, because no catch surrounds it here.
     if (!altPort.getEnabled())
        {
          plat = PlatformDaemon.make(BLocalHost.INSTANCE, defaultPlatPort, creds); 
          System.out.println("opened platform with default port");
        }
     else 
        {
           int port = Integer.parseInt(altPort.getText());
           plat = PlatformDaemon.make(BLocalHost.INSTANCE, port, creds); 
           System.out.println("opened platform with port " + port);
        }

    // The station is looked up by its directory name.
    RemoteStation rstation = plat.getStationManager().getStation(station.name);
    System.out.println("got the station " + rstation.getName());
    // A station that is not running is brought up by first stopping every station on the platform
    // and then starting only the chosen one, so at most that station is started here.
    if (rstation.getStatus() != BStationStatus.running)
    {
        plat.getStationManager().stopAllStations(null);

        rstation = plat.getStationManager().getStation(station.name);
        rstation.start(null);
    }
    // The station is fetched again after any start so that its fox ord comes from a fresh record.
    rstation = plat.getStationManager().getStation(station.name);
   

    String stationOrd = rstation.getFoxOrd().toString();
    // Every "-1" is removed from the ord text, so "ip:localhost|fox:-1" would become
    // "ip:localhost|fox:" and the label below would read "name at ip:localhost".
    stationOrd = TextUtil.replace(stationOrd, "-1", "");
    
    JciUpgradeUtils util = new JciUpgradeUtils(shell);

    stationName =station.name + " at " + TextUtil.replace(stationOrd, "|fox:", "");
    
    util.addLogMessage("STARTING Remote Upgrade  of: " + stationName);
    BOrd ord = BOrd.make(stationOrd + "|file:^");
    
     // The shell opens the station's file root before the utility runs, so that root is the active
     // ord during the upgrade and for the log path.
     shell.hyperlink(ord);  
     util.removeTrimFiles();

    rstation.save(null);
    util.addLogMessage("DONE with Remote Upgrade of: " + stationName);
    util.saveLogMessages();
    // upgradeLog.txt is resolved against whatever ord the shell shows after the earlier hyperlink.
    ord = BOrd.make(shell.getActiveOrd(), "file:^" + "upgradeLog.txt");
    if (shell != null)  shell.hyperlink(ord);
    
  
   
  }
  
  /**
   * This variant uses the user and pass fields and stationName, so these must be set before the
   * call. It connects only on the default port, makes sure the station is running, and opens the
   * station's root slot instead of upgrading.
   */
  public void openOfflineOld()
    throws Exception
  {      
    lastLocalUser = user.getText();
    lastLocalPass = pass.getText();
    BUsernameAndPassword creds = new BUsernameAndPassword(user.getText(), pass.getText());
    plat = PlatformDaemon.make(BLocalHost.INSTANCE, defaultPlatPort, creds); 

    RemoteStation rstation = plat.getStationManager().getStation(stationName);
   
    if (rstation.getStatus() != BStationStatus.running)
    {
        plat.getStationManager().stopAllStations(null);

        rstation = plat.getStationManager().getStation(stationName);
        rstation.start(null);
    }
    rstation = plat.getStationManager().getStation(stationName);
    String stationOrd = rstation.getFoxOrd().toString();
    // This appends station and slot schemes to browse the component tree at "/" rather than the
    // file space.
    BOrd ord = BOrd.make(stationOrd + "|station:|slot:/");
    if (shell != null) 
      shell.hyperlink(ord);
  }
  
  /**
   * The walk goes through grandchild widgets in order. A drop-down gets index 0 when the name has
   * a dot after its first character ("plant.local") and index 1 otherwise ("plant"), and the first
   * text field found gets the name and ends the search. An empty name changes nothing.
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

class UpgradeStationCommand extends Command
        {
      public CommandArtifact doInvoke() throws Exception
  {
    openOffline();
    return null;
  }                                                                                         
      UpgradeStationCommand(BWidget owner)
    {
          super(owner, "Upgrade Station");                                                                    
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
   * Text is read from the BUpgradeRemoteStation lexicon, so the openOffline keys used above are
   * looked up there.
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
  
  private final void initFields()
  {
    stationName = "";
  }
  
  /**
   * openOffline runs during construction, and any exception, including a bad port number, is
   * printed while the object still finishes constructing. This constructor does not set shell.
   */
  public BUpgradeStation()
  {
    initFields();
    try
    {
      openOffline();
    }
    catch (Exception x)
    {
      x.printStackTrace();
    }
  }
  
  /**
   * The shell is stored first because the dialogs and hyperlinks use it; cmd is not read.
   */
  public BUpgradeStation(BWbShell shell, String cmd)
  {
    initFields();
    this.shell = shell;
    try
    {
      openOffline();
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
     * The port field is enabled from the check box's current selection rather than from the
     * argument, after the superclass stores the state.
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
