/*
 * Builds Workbench dialogs that collect a platform login (host, user, password and an optional
 * alternative platform port), connects a PlatformDaemon, and then runs station and host work:
 * opening, starting, stopping, creating, deleting and backing up stations, installing distribution
 * files, transferring files, rebooting hosts and replacing the admin login. Each long-running
 * platform call is a PlatformOperation subclass whose execute() shows a modal wait dialog while a
 * background thread runs doRun() and then rethrows any exception from that thread. Most of these
 * operations read the shared plat field, so every dialog method connects and assigns plat before
 * it executes one. The alt-port toggle works on the altPort and useAltPort fields, which each
 * dialog replaces with its own widgets. Static fields keep the last local and remote logins and
 * ports across instances so later dialogs open prefilled.
 */
package com.rennovio.jciFxDriver.ui;

import com.rennovio.jciFxDriver.BMyServlet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.naming.BHost;
import javax.baja.naming.BLocalHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.BOverwritePolicy;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.FileTransferOperation;
import javax.baja.platform.IPlatformOperationListener;
import javax.baja.platform.InstallOperation;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BFacets;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.file.BFileChooser;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.util.Lexicon;
import javax.baja.web.BWebServlet;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class	JciPlatformUtils  
{				
	/**
	 * Lexicon bound to this class; every lex.getText key used below is looked up in it, and the
	 * keyed text becomes dialog labels, titles and messages.
	 */
	static final Lexicon lex		= Lexicon.make(JciPlatformUtils.class);

	// Icons used in the dialogs
	static final BImage stationIcon = BImage.make("module://icons/x16/database.png");
	/**
	 * 32-pixel icon placed beside the operation description in the PlatformOperation wait dialog;
	 * stationIcon marks each entry in the station drop-downs.
	 */
	static final BImage clockIcon   = BImage.make("module://icons/x32/clock.png");
	/**
	 * Shown on the browse buttons whose OpenFileCommand fills the distribution or transfer file
	 * field.
	 */
	static final BImage folderIcon  = BImage.make("module://icons/x16/folder.png");
	static final BImage dblArrowIcon  = BImage.make("module://icons/x16/doubleArrowRight.png");
	static final BImage dialupIcon    = BImage.make("module://icons/x16/phoneRing.png");

	// Keep login info for later login attempts
	static String lastLocalUser = "";
	/**
	 * Static, so every instance shares them: the local dialogs prefill from them and write them
	 * back, and stopStation logs in with them without showing any dialog.
	 */
	static String lastLocalPass = "";

	/**
	 * Remote login memory, written by every remote dialog once its host resolves; the user and
	 * password prefill the next remote dialog, and the address names the host in the
	 * new-credentials dialog title.
	 */
	static String lastRemoteAddr = "";
	static String lastRemoteUser = "";
	static String lastRemotePass = "";
      
	/**
	 * The qualified name lets these initializers use defaultPlatPort, which is declared below; as
	 * a compile-time constant it is already 3011 here, so both start as "3011" and the first
	 * dialogs open with the alt-port box unticked.
	 */
	static String lastLocalAltPort   = String.valueOf(JciPlatformUtils.defaultPlatPort);
	static String lastRemoteAltPort  = String.valueOf(JciPlatformUtils.defaultPlatPort);
	
	   /**
	    * Platform daemon port used whenever the alt-port field is disabled; a remembered port
	    * equal to it means the box starts unticked.
	    */
	   static final int defaultPlatPort    = 3011;
	   
	   /**
	    * Owner of every dialog, and the target of the hyperlink calls that open a station view.
	    */
	   BWbShell  	shell;
	   /**
	    * Set by each dialog's login step and read by the doRun() of most PlatformOperation
	    * subclasses, so an operation run before any login finds it unset.
	    */
	   PlatformDaemon plat;
	   /**
	    * Counts successful .jar transfers during one updateRemoteSite dialog; a count above zero
	    * after the dialog closes triggers the reboot, and the count is then cleared.
	    */
	   int				jarFilesTransferred;
	   /**
	    * Replaced by each dialog that offers an alternative port; EnableAltPlatformPortToggle
	    * reads these fields and not widgets of its own, so it always acts on the most recently
	    * built dialog.
	    */
	   BCheckBox  	useAltPort;
	   BTextField 	altPort;

	   
	   /**
	    * Lets the user pick a station under the local "!stations" directory, logs into the local
	    * platform with the entered (or remembered) login, starts that station if it is not
	    * running, and opens its fxApp slot in the shell.
	    */
	   public void openOffline()
	         throws Exception
	      {
	         // An empty result (no station directory holding a config.bog) ends here with an error
	         // and no dialog.
	         LocalStation[] arr = getLocalStations();
	         if (arr.length == 0)
	         {
	           BDialog.error(shell, lex.getText("openOffline.noStationsFound"));
	           return;
	         }

	         ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
	         BListDropDown stations = new BListDropDown();
	         for(int i=0; i<arr.length; ++i){
	            stations.getList().addItem(stationIcon, arr[i]);
	         }
	         // The empty case returned above, so index 0 always exists here.
	         stations.setSelectedIndex(0);

	         BTextField user = new BTextField(lastLocalUser, 20);
	         BTextField pass = new BTextField(lastLocalPass, 20);
	         // Assigning the field (not a local) is what lets the toggle command enable or disable
	         // this dialog's port box.
	         altPort =  new BTextField(lastLocalAltPort, 6);
	         useAltPort = new BCheckBox(lex.getText("openOffline.useAltPort"));
	         useAltPort.setCommand(altPortToggleCmd,false,false);
	         // A remembered port equal to the default starts with the box unticked and the field
	         // disabled; for example "3011" gives unticked, while "4911" gives ticked with the
	         // field editable.
	         if (Integer.parseInt(this.lastLocalAltPort) == this.defaultPlatPort){
	        	 altPortToggleCmd.setSelected(false);
	       	 	 altPort.setEnabled(false);
	         } else {
	        	 altPortToggleCmd.setSelected(true);
	       	 	 altPort.setEnabled(true);
	         }
	         pass.setRenderer(new PasswordRenderer());
	           
	         BGridPane top = new BGridPane(1);
	         top.add("a", new BLabel(lex.getText("openOffline.instruction")));
	         top.add("b", new BLabel(""));

	         BGridPane center = new BGridPane(2);
	         center.add("c", new BLabel(lex.getText("openOffline.select")));
	         center.add("d", stations);
	         center.add("e", new BLabel(lex.getText("openOffline.user")));
	         center.add("f", user);
	         center.add("g", new BLabel(lex.getText("openOffline.password")));
	         center.add("h", pass);
	         center.add("i", useAltPort);
	         center.add("k", altPort);
	           
	         BEdgePane content = new BEdgePane();
	         content.setTop(top);
	         content.setCenter(center);

	         // Any result other than 1 returns before anything is remembered or any login is
	         // tried.
	         if (BDialog.open(shell, lex.getText("openOffline.label"), new BBorderPane(content), 3, BDialog.QUESTION_ICON) != 1) return;

	         // remember settings
	         LocalStation ls = (LocalStation)stations.getSelectedItem();
	         // Settings are remembered before the login, so a login that throws still leaves them
	         // to prefill the next dialog.
	         lastLocalUser = user.getText();
	         lastLocalPass = pass.getText();
	         // Parsing and reformatting stores a normalised number, e.g. "04911" becomes "4911";
	         // text that is not a number throws NumberFormatException here, before any login.
	         lastLocalAltPort = altPort.getEnabled() ? String.valueOf(Integer.parseInt(altPort.getText())) : String.valueOf(JciPlatformUtils.defaultPlatPort);

	         // login
	         BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
	         // A disabled field means the default port, whatever text the field holds.
	         if (!altPort.getEnabled()) {
	             plat = PlatformDaemon.make(BLocalHost.INSTANCE, JciPlatformUtils.defaultPlatPort, credentials);
	         } else {
		        int altPortInt = Integer.parseInt(altPort.getText()); 
	            plat = PlatformDaemon.make(BLocalHost.INSTANCE, altPortInt, credentials);
	         }
	         
	         // make sure station is running
	         if (plat.getStationManager().getStation(ls.name).getStatus() != BStationStatus.running)
	         {
	            System.out.println("station not running about to call stopallstations");
	        
	            // Every station on the host is stopped before the chosen one is started; both
	            // steps block behind their own wait dialog and use the plat just assigned.
	            new StopAllStations().execute();
	            new StartStation(ls.name).execute();
	         }

	         // open the station
	         RemoteStation rs = plat.getStationManager().getStation(ls.name);
	         // The station's fox ord followed by a station scheme and slot path, so the hyperlink
	         // opens the /fxApp component of that station.
	         String strOrd = rs.getFoxOrd().toString() + "|station:|slot:/fxApp";
	         BOrd openOrd = BOrd.make(strOrd);
	         shell.hyperlink(openOrd);
	      }
	   
	   /**
	    * Same login-and-start flow as openOffline, but for a station given by name and without a
	    * station list; returns the RemoteStation it opened, or null when the dialog is dismissed.
	    */
	   public  RemoteStation startStation(String stationName)
	         throws Exception
	     {

	         ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
	         BTextField user = new BTextField(lastLocalUser, 20);
	         BTextField pass = new BTextField(lastLocalPass, 20);
	         altPort =  new BTextField(lastLocalAltPort, 6);
	         useAltPort = new BCheckBox(lex.getText("startStation.useAltPort"));
	         useAltPort.setCommand(altPortToggleCmd,false,false);
	         if (Integer.parseInt(this.lastLocalAltPort) == this.defaultPlatPort){
	        	 altPortToggleCmd.setSelected(false);
	       	 	 altPort.setEnabled(false);
	         } else {
	        	 altPortToggleCmd.setSelected(true);
	       	 	 altPort.setEnabled(true);
	         }
	         pass.setRenderer(new PasswordRenderer());
	           
	         BGridPane top = new BGridPane(1);
	         top.add("a", new BLabel(lex.getText("startStation.instruction")));
	         top.add("b", new BLabel(""));

	         BGridPane center = new BGridPane(2);
	         center.add("c", new BLabel(lex.getText("startStation.user")));
	         center.add("d", user);
	         center.add("e", new BLabel(lex.getText("startStation.password")));
	         center.add("f", pass);
	         center.add("i", useAltPort);
	         center.add("k", altPort);
	           
	         BEdgePane content = new BEdgePane();
	         content.setTop(top);
	         content.setCenter(center);

	         // Dismissing the dialog returns null without remembering or starting anything.
	         if (BDialog.open(shell, lex.getText("startStation.label"), new BBorderPane(content), 3, BDialog.QUESTION_ICON) != 1) return null;

	         // remember settings
	         lastLocalUser = user.getText();
	         lastLocalPass = pass.getText();
	         lastLocalAltPort = altPort.getEnabled() ? String.valueOf(Integer.parseInt(altPort.getText())) : String.valueOf(JciPlatformUtils.defaultPlatPort);

	         // login
	         BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
	         if (!altPort.getEnabled()) {
	             plat = PlatformDaemon.make(BLocalHost.INSTANCE, JciPlatformUtils.defaultPlatPort, credentials);
	         } else {
		        int altPortInt = Integer.parseInt(altPort.getText()); 
	            plat = PlatformDaemon.make(BLocalHost.INSTANCE, altPortInt, credentials);
	         }
	         
	         // make sure station is running
	         if (plat.getStationManager().getStation(stationName).getStatus() != BStationStatus.running)
	         {
	            new StopAllStations().execute();
	            new StartStation(stationName).execute();
	         }

	         // open the station
	         RemoteStation rs = plat.getStationManager().getStation(stationName);
	         String strOrd = rs.getFoxOrd().toString() + "|station:|slot:/fxApp";
	         BOrd openOrd = BOrd.make(strOrd);
	         shell.hyperlink(openOrd);
	         
	         // Returned after the hyperlink has been issued, so the caller gets the station the
	         // view was opened on.
	         return rs;      
	      }
	
	   /**
	    * Shows no dialog: logs into the local platform with the last remembered local login and
	    * port, then stops the named station only if its status is running.
	    */
	   public   void stopStation(String stationName)
	         throws Exception
	     {
	         // login
	         BUsernameAndPassword credentials = new BUsernameAndPassword(lastLocalUser, lastLocalPass);
	         // lastLocalAltPort always holds a port number, the default included, so it can be
	         // used directly without checking any check box.
	         int altPortInt = Integer.parseInt(lastLocalAltPort); 
	         plat = PlatformDaemon.make(BLocalHost.INSTANCE, altPortInt, credentials);

	         if (plat.getStationManager().getStation(stationName).getStatus() == BStationStatus.running)
	         {
	            new StopStation(stationName).execute();
	         }
	         
	         return;     
	      }
	   
	   
	   /**
	    * Asks for a remote host and login, connects on the default platform port only, opens the
	    * fxApp slot of the host's first station, and then looks up the MyServlet slot of that
	    * station.
	    */
	   public  void accessWebService()
	         throws Exception
	      {
	         BTextField user = new BTextField(lastRemoteUser, 20);
	         BTextField pass = new BTextField(lastRemotePass, 20);
	         pass.setRenderer(new PasswordRenderer());

	         	         
	         // A Workbench field editor for a fox session ord, built from the FoxSessionOrdFE
	         // facet; its saved value is turned into the host ord below.
	         BWbFieldEditor remAddress = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
	         setDefaultsForFoxSessionHostFE(remAddress);

	         BGridPane center = new BGridPane(2);
	         center.add("c", new BLabel("host id"));
	         center.add("d",  remAddress);
	         center.add("e", new BLabel("user"));
	         center.add("f", user);
	         center.add("g", new BLabel("password"));
	         center.add("h", pass);
	           
	         if (BDialog.open(shell, "Access Remote Web Server", new BBorderPane(center), 3, BDialog.QUESTION_ICON) != 1) return;
	         
	         // hack
	         String str = remAddress.saveValue().toString();
	         // Every "null:" in the saved ord text becomes "ip:" before the text is resolved; each
	         // remote dialog repeats this rewrite.
	         str = TextUtil.replace(str, "null:", "ip:");

	         // The resolved object is cast to BHost, so an ord that resolves to anything else
	         // throws ClassCastException out of this method.
	         BHost hostHandle = (BHost)BOrd.make(str).get();
	         // remember settings
	         lastRemoteAddr = hostHandle.getHostname();
	         lastRemoteUser = user.getText();
	         lastRemotePass = pass.getText();

	         // login
	         BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
	         // A failed connect shows the error and returns; the remote user and password have
	         // already been remembered.
	         try
	         {
	            // No alternative-port choice is offered here, so the default port is always used.
	            plat = PlatformDaemon.make(hostHandle, JciPlatformUtils.defaultPlatPort, credentials);
	         }
	         catch(Exception e)
	         {
	            BDialog.error(shell, lex.getText("openOnline.connectError"), lex.getText("openOnline.connectError")+'\n'+e);
	            e.printStackTrace();
	            return;
	         }
	         // open the first station
	         RemoteStation rs = null;
	         RemoteStation[] arr = plat.getStationManager().getAllStations();
	         // A host without stations opens nothing and reports nothing.
	         if (arr.length > 0)
	         {
	        	 rs = arr[0];
	        	 rs.getName();
	        	 // strip "-1" from the station's fox ord
	        	 String strOrdStation = rs.getFoxOrd().toString();
	        	 // TextUtil.replace removes every occurrence of "-1" in the ord text, not only a
	        	 // trailing one.
	        	 strOrdStation = TextUtil.replace(strOrdStation, "-1", "");
	        	 // Unlike the other dialogs, this ord ends with a trailing "|".
	        	 String strOrd = strOrdStation + "|station:|slot:/fxApp|";
	        	 BOrd openOrd = BOrd.make(strOrd);
	        	 shell.hyperlink(openOrd);
	         
	        	 BWebServlet serv = null;
	        	 try {
	        		 String webStationOrd = "local:|fox:|station:|slot:/fxApp|";
	        		 String remoteWebStationOrd = str + "|fox:|station:|slot:/fxApp|";	               
	        		 strOrd = strOrdStation + "|station:|slot:/MyServlet";
	        		 openOrd = BOrd.make(strOrd);
	        		 // Resolves the MyServlet slot on the same station; any failure here is caught
	        		 // below and only printed, so the view opened above stays open.
	        		 serv = (BWebServlet)openOrd.get();
	        		 // The instanceof test also rejects null, so the first check adds nothing
	        		 // beyond it.
	        		 if ((serv != null) && (serv instanceof BMyServlet))
         			 {
	        			serv.loadSlots();
	        			serv.lease();
	        			((BMyServlet)serv).setOsPartName("x");
	        			((BMyServlet)serv).getOsPartName();
         			 }
		         }
	        	 catch(Exception e) {
	        		 System.out.println("...web service ERROR "  );
	        		 e.printStackTrace();
	        	 }
	        }

	      }
	    
	   /**
	    * Copies a local station onto a remote host: preselects updateStationName in the local
	    * list, logs into the remote platform, stops all remote stations, offers a backup of the
	    * first remote station and deletes it, creates the local station there, and starts it or
	    * reboots the host.
	    */
	   public  void installSite(String updateStationName)
	            throws Exception
	      {
	         LocalStation[] arr = getLocalStations();
	         if (arr.length == 0)
	         {
	           BDialog.error(shell, "No stations found on local machine");
	           return;
	         }

	         ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
	         
	         // Stays -1 unless a local station name matches updateStationName; -1 falls back to
	         // the first entry.
	         int findLocalStation = -1;

	         //Add local station names (plus icons) to BListDropDown component               
	         BListDropDown stations = new BListDropDown();
	         for(int i=0; i<arr.length; ++i){
	            stations.getList().addItem(stationIcon, arr[i]);
	                  
	            // An empty name never matches, and if several entries match the last one found is
	            // selected.
	            if ((updateStationName.length()>0) &&
	            	(arr[i].toString().equals(updateStationName)))
	            {
	               findLocalStation = i; // this station will be pre-selected in the local station drop down
	            }
	         }
	         if (findLocalStation != -1)
	         {
	            stations.setSelectedIndex(findLocalStation);
	         } 
	         else
	         {
	            stations.setSelectedIndex(0);
	         }
	         BTextField user = new BTextField(lastRemoteUser, 20);
	         BTextField pass = new BTextField(lastRemotePass, 20);
	         // The remote dialogs share lastRemoteAltPort, separate from the local dialogs'
	         // lastLocalAltPort.
	         altPort =  new BTextField(lastRemoteAltPort, 6);
	         useAltPort = new BCheckBox(lex.getText("installSite.useAltPort"));
	         useAltPort.setCommand(altPortToggleCmd,false,false);
	         if (Integer.parseInt(this.lastRemoteAltPort) == this.defaultPlatPort){
	        	 altPortToggleCmd.setSelected(false);
	       	 	 altPort.setEnabled(false);
	         } else {
	        	 altPortToggleCmd.setSelected(true);
	       	 	 altPort.setEnabled(true);
	         }
	         pass.setRenderer(new PasswordRenderer());
	         BWbFieldEditor ord = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));         
	         setDefaultsForFoxSessionHostFE(ord);
	         
	         BGridPane center = new BGridPane(2);
	         
	         center.add("a", new BLabel(lex.getText("installSite.local")));
	         center.add("b", stations);
	         center.add("c", new BLabel(lex.getText("installSite.remote")));
	         center.add("d", ord);
	         center.add("e", new BLabel(lex.getText("installSite.user")));
	         center.add("f", user);
	         center.add("g", new BLabel(lex.getText("installSite.password")));
	         center.add("h", pass);
	         center.add("i", useAltPort);
	         center.add("k", altPort);
	           
	         
	         

	         if (BDialog.open(shell, lex.getText("installSite.label"), new BBorderPane(center), 3, BDialog.QUESTION_ICON) != 1) return;
	         
	         // Read before the ord is resolved, so the chosen station is fixed even if resolving
	         // or logging in fails.
	         LocalStation local = (LocalStation)stations.getSelectedItem();

	         // hack
	         String str = ord.saveValue().toString();
	         // Same "null:" to "ip:" rewrite as the other remote dialogs, applied to the host
	         // editor's saved ord text.
	         str = TextUtil.replace(str, "null:", "ip:");

	         BOrd hostOrd = null;
	         hostOrd = BOrd.make(str);
	         System.out.println("Station installSite hostOrd = " + hostOrd + ", from hostString = " + str);
	         // A host that cannot be resolved throws out of this method before any login or
	         // station change.
	         BHost hostHandle = (BHost)hostOrd.get();
	      
	         // login
	         BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
	         // Any connect failure shows an error naming the host text and returns before any
	         // station is stopped or deleted.
	         try
	         {
	             if (!altPort.getEnabled()) {
	                 // login
	                 plat = PlatformDaemon.make(hostHandle, JciPlatformUtils.defaultPlatPort, credentials);
	             } else {
		            int altPortInt = Integer.parseInt(altPort.getText()); 
		            // login
		            plat = PlatformDaemon.make(hostHandle, altPortInt, credentials);
	             }
	         }
	         catch(Exception e)
	         {
	            BDialog.error(shell, lex.getText("openOnline.connectError"), lex.getText("installSite.connectError")+str+'\n'+e);
	            e.printStackTrace();
	            return;
	         }
	         
	         // indexOf(...) > 0 needs "403" at position 1 or later in the host id; at position 0,
	         // or absent, the local station is copied without trimming.
	         if ( (plat.getLicenseManager().getHostId().indexOf("403") > 0))
	         {
	        	 JciUpgradeUtils utils = new JciUpgradeUtils(shell);
	             utils.trimFilesLocal(local.name); 
	         }
	         
	         // remember settings
	         lastRemoteAddr = hostHandle.getHostname();
	         // Unlike openOffline, the remote settings are remembered only after a successful
	         // connect.
	         lastRemoteUser = user.getText();
	         lastRemotePass = pass.getText();
	         // The raw field text is kept; when the field is enabled it already parsed as an
	         // integer in the login step.
	         lastRemoteAltPort = altPort.getEnabled() ? altPort.getText() : String.valueOf(JciPlatformUtils.defaultPlatPort);

	         // make sure all stations stopped
	         new StopAllStations().execute();

	         // Optionally back up, then delete the first existing station
	         RemoteStation[] arrS = plat.getStationManager().getAllStations();
	         // Only the first station returned is backed up and deleted; any further remote
	         // stations stay in place.
	         if (arrS.length > 0)
	         {
	            // Timestamp is two-digit year, month, day, an underscore, then 24-hour hour and
	            // minute, appended to the backup folder name.
	            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm");
	            sdf.setTimeZone(TimeZone.getDefault());
	            String timestamp = sdf.format(new Date());

	            RemoteStation rs = arrS[0];

	            // Relative to the local file system, so the backup lands under the local
	            // "!backups" directory, named after the remote station plus the timestamp.
	            String backupStation = "!backups/"+rs.getName() + '_' + timestamp;
	            // Only a confirm result of 4 makes the backup; any other answer skips it.
	            if (BDialog.confirm(shell, "Backup existing station: "+rs.getName()+" to\n"+ backupStation + '?')
	                == 4)
	            {
	               // The backup directory is created locally before BackupStation copies the
	               // remote station into it.
	               BDirectory dir = (BDirectory)BFileSystem.INSTANCE.makeDir(new FilePath(backupStation));
	               new BackupStation(rs, dir).execute();
	            }
	            // The delete runs whether or not a backup was made.
	            new DeleteStation(rs).execute();
	         }

	         // Create new station
	         new CreateStation(local.dir, local.name).execute();

	         // Reboot or start station
	         if (!plat.getStationManager().getStation(local.name).canStart())
	              new RebootHost().execute();
	         else
	         {
	            // Reached when the new station reports it can start; otherwise the host is
	            // rebooted instead of starting it.
	            new StartStation(local.name).execute();
	         }
	      }
	   
	   /**
	    * Installs a chosen .dist file on a remote host: repeats the dialog until the login works
	    * and the file path names a .dist file, then stops all stations, offers a backup of the
	    * first station, deletes it, and installs the distribution behind a wait dialog.
	    */
	   public  void installBackupStation()
	     	  throws Exception
	     {
	     	BWbFieldEditor remAddress = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
	     	setDefaultsForFoxSessionHostFE(remAddress);
	     	ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
	     	 
	      	BTextField user = new BTextField(lastRemoteUser, 20);
	      	BTextField pass = new BTextField(lastRemotePass, 20);
	        pass.setRenderer(new PasswordRenderer());
	        altPort =  new BTextField(lastRemoteAltPort, 6);
	        useAltPort = new BCheckBox(lex.getText("installBackupStation.useAltPort"));
	        useAltPort.setCommand(altPortToggleCmd,false,false);
	        if (Integer.parseInt(this.lastRemoteAltPort) == this.defaultPlatPort){
	        	 altPortToggleCmd.setSelected(false);
	       	 	 altPort.setEnabled(false);
	        } else {
	        	 altPortToggleCmd.setSelected(true);
	       	 	 altPort.setEnabled(true);
	        }

	     	// Filled by OpenFileCommand through the browse button, or typed in directly.
	     	BTextField filePath = new BTextField("", 50);

	     	// Hidden buttons fill the third column of the three-column grid so each label and
	     	// field stay in the first two columns of their row.
	     	BButton btn1 = new BButton();
	     	btn1.setVisible(false);
	     	BButton btn2 = new BButton();
	     	btn2.setVisible(false);
	     	BButton btn3 = new BButton();
	     	btn3.setVisible(false);
	     	BButton btn4 = new BButton();
	     	btn4.setVisible(false);
	     	BButton btn5 = new BButton();
	     	btn5.setVisible(false);
	     	BButton btnFile = new BButton();
	     	btnFile.setImage(folderIcon);
	     	btnFile.setCommand(new OpenFileCommand(filePath), false, false);
	     	useAltPort.setCommand(altPortToggleCmd,false,false);
	     	
	     	BGridPane center = new BGridPane(3);
	     	center.add("a", new BLabel(lex.getText("updateSite.remote")));
	     	center.add("b",  remAddress);
	     	center.add("c", btn1);
	     	center.add("d", new BLabel(lex.getText("updateSite.user")));
	     	center.add("e", user);
	     	center.add("f", btn2);
	     	center.add("g", new BLabel(lex.getText("updateSite.password")));
	     	center.add("h", pass);
	     	center.add("i", btn3);
	     	center.add("j", new BLabel(lex.getText("updateSite.stationDistFile")));
	     	center.add("k", filePath);
	     	center.add("l", btnFile);
	     	center.add("m", useAltPort);
		    center.add("p", altPort);
	     	center.add("qq", btn5);
	     	center.add("nn", btn4);
	     	
	     	// The same pane is reopened on each pass of the loop, so entries survive a failed
	     	// attempt.
	     	BBorderPane bbContentPane = new BBorderPane(center);

	     	// keep prompting user for login credentials until they are valid or cancel dialog requested
	     	//
	     	boolean bSucceeded = false;
	     	boolean bFilePathSelected = false;
	     	int selected = -1;
	     	String remAddr = "";
	     	String rUser = "";
	     	String rPass = "";
	     	String rFile = "";
	     	// Both conditions must hold to leave the loop; a wrong file name repeats the whole
	     	// pass, login included.
	     	while(!bSucceeded || !bFilePathSelected)
	     	{
	     		if (BDialog.open(shell, lex.getText("installBackupStation.label"), bbContentPane, 3, BDialog.QUESTION_ICON) != 1) 
	     		{	     		
	     		    return;
	     		}
	     		else
	     		{
	     			 String strRH = remAddress.saveValue().toString();
	     			 strRH = TextUtil.replace(strRH, "null:", "ip:");

	     		     // The host is resolved before the empty-field check, so an unresolvable host
	     		     // throws out of the method instead of re-prompting.
	     		     BHost rh = (BHost)BOrd.make(strRH).get();
	     		     // reuse last entered information on next attempted login
	     		     remAddr = rh.getHostname();
         			 lastRemoteAddr = rh.getHostname();
         			 rUser = user.getText();
	     		     lastRemoteUser = user.getText();
         			 rPass = pass.getText();
	     		     lastRemotePass = pass.getText();

	     			 // all fields must be filled in
	     			 if (remAddr.length() == 0 || rUser.length() == 0 || rPass.length() == 0 || filePath.getText().length() == 0) 
        		     {
        		    	BDialog.message(shell, lex.getText("installBackupStation.invalidFieldEntry"), lex.getText("installBackupStation.invalidFieldsMsg"));
        		    	bSucceeded = false;
        		    	continue;
        		     }
	        		 
		     		 BUsernameAndPassword credentials = new BUsernameAndPassword(rUser, rPass);
		     		 try
		     		 {
		     				// login
		     				if (!altPort.getEnabled()) {
		     	                 // login
		     	                 plat = PlatformDaemon.make(rh, JciPlatformUtils.defaultPlatPort, credentials);
		     	             } else {
		     		            int altPortInt = Integer.parseInt(altPort.getText()); 
		     		            // login
		     		            plat = PlatformDaemon.make(rh, altPortInt, credentials);
		     	             }
		     				// Fetching the station list makes a bad login fail inside this try, so
		     				// the user is asked again instead of the method failing later.
		     				plat.getStationManager().getAllStations();
			     			 bSucceeded = true;
			     			 lastRemoteAltPort = altPort.getEnabled() ? altPort.getText() : String.valueOf(JciPlatformUtils.defaultPlatPort);
		     		 }
		     		 catch (Exception e)
		     		 {
		     			// display incorrect user name or password dialog 
		     			bSucceeded = false;
		     			BDialog.message(shell, lex.getText("updateSite.loginFailed"), e.toString());
		     			continue;
		     		 }
		     		 rFile = filePath.getText();
		     		 // The name only has to contain ".dist" after its first character, so "a.dist"
		     		 // and "a.dist.bak" both pass while ".dist" alone does not.
		     		 if (rFile.indexOf(".dist") > 0)
		     		 {
		     			 bFilePathSelected = true;
		     		 }
		     		 else
		     		 {	 
		     			 bFilePathSelected = false;
		     			BDialog.message(shell, lex.getText("installBackupStation.invalidFileSelected"), lex.getText("installBackupStation.invalidFileMsg"));
		     		 }
	     		}
	     	} // end while loop
	     	
	     	// The .dist file is resolved before any station is stopped or deleted, so a file that
	     	// cannot be found throws here and leaves the host as it was.
	     	BIFile file = (BIFile)BOrd.make(rFile).resolve().get();
	     	
	     	// make sure all stations stopped
	         new StopAllStations().execute();
	     	
	         // Optionally back up, then delete the first existing station
	         //
	         RemoteStation[] arrS = plat.getStationManager().getAllStations();
	         // As in installSite, only the first existing station is offered for backup and then
	         // deleted.
	         if (arrS.length > 0)
	         {
	            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd_HHmm");
	            sdf.setTimeZone(TimeZone.getDefault());
	            String timestamp = sdf.format(new Date());

	            RemoteStation rStation = arrS[0];

	            String backupStation = "!backups/"+rStation.getName() + '_' + timestamp;
	            if (BDialog.confirm(shell, "Backup existing station: "+rStation.getName()+" to\n"+ backupStation + '?')
	                == 4)
	            {
	               BDirectory dir = (BDirectory)BFileSystem.INSTANCE.makeDir(new FilePath(backupStation));
	               new BackupStation(rStation, dir).execute();
	            }
	            new DeleteStation(rStation).execute();
	         }
	         
	         // An install failure is printed and shown as a message instead of being thrown, and
	         // the stations stopped and deleted above are not restored.
	         try {
	        	 //Install the selected ".dist" file
	        	 
	             InstallOperation op = InstallOperation.make();
	             op.installDistribution(file);
	        	 // A separate instance performs the install; installDistFile hands it this plat so
	        	 // its InstallDistFile operation works on the connected host.
	        	 new JciPlatformUtils(shell).installDistFile(op, plat);
	         }
	         catch (Exception e)
	         {
	        	 e.printStackTrace();
	        	 BDialog.message(shell, lex.getText("installBackupStation.installFailed"), e.toString());
	         }
	     }
	   /**
	    * Select the first host choice in the session field editor's last row
	    * and hide the last two widgets of that row.
	    */
	   public  void setDefaultsForFoxSessionHostFE(BWbFieldEditor rh)
	   {
		   // Walks two levels down: for each child of the editor, only that child's last widget is
		   // examined, and its own children are scanned.
		   BWidget[] 	children; 
	        
	       children = rh.getChildWidgets();
	       // Need to get final row of BGridPane where the host drop down and BTextField are located
	       for (int i = 0; i < children.length; i++)
	       {
	     	   BWidget[] rows =   null;
	     	   rows= children[i].getChildWidgets();
	     	   for (int j = 0; j < rows.length; j++)
	     	   {
	     		   BWidget r = rows[j];
	     		   // A child with no widgets gives an empty array, so j never equals -1 and
	     		   // nothing in it is touched.
	     		   if (j == (rows.length-1))
	     		   {
	     			   BWidget[] drowdown =   r.getChildWidgets();
	     			   for (int k = 0; k < drowdown.length; k++)
	    		       {
	     				  BWidget lastrow =   drowdown[k];
	     				  if ((lastrow instanceof BListDropDown))
	            		  {
	     					 ((BListDropDown)lastrow).setSelectedIndex(0);
	     				 }
	            		  
	     				  // hide the last two widgets of the row
	     				  if (k >= (drowdown.length-2))
	             		 {
	     					  // The final two widgets of the scanned row are hidden; with four
	     					  // widgets, those at indexes 2 and 3 go, with one widget that one
	     					  // goes.
	     					  lastrow.setVisible(false);
	     				 }
	    		       }
	     			   
	     		   }
	     		   
	     	   }
	     	   
	       }
	   }
	   
	   
	   /**
	    * Puts hostName into the first text field found inside the host editor, first setting any
	    * drop-down met before it to index 0 when the name has a '.' after its first character,
	    * otherwise to index 1.
	    */
	   public  void setDefaultHostName(String hostName, BWbFieldEditor remAddress)
	   {
		   // An empty name leaves the editor as setDefaultsForFoxSessionHostFE set it.
		   if (hostName.length() > 0)
		   {
			   BWidget[] hrows   =  null;
			   hrows= remAddress.getChildWidgets();
			   for (int i = 0; i < hrows.length; i++)
			   {
			     BWidget[] hcols =  hrows[i].getChildWidgets();
			     for (int j = 0; j < hcols.length; j++)
			     {
				   BWidget h =  hcols[j];
				   if (h instanceof BListDropDown)
				   {			   
					    String ordSelIndex = "";
					    // For example "a.b" selects index 0 and "box1" selects index 1; a name
					    // starting with '.' also selects 1.
					    if (hostName.indexOf(".")>0)
			            {
					       ordSelIndex = "0"; 
					     }
			            else 
			            {
					     ordSelIndex = "1"; 
			            }
					    ((BListDropDown)h).setSelectedIndex(Integer.parseInt(ordSelIndex));
				   }
				   // The first text field ends the whole search, so later drop-downs and text
				   // fields are never touched.
				   if (h instanceof BTextField)
				   {			   
					   ((BTextField)h).setText(hostName);
					   return;
				   }

			     }
			   }
		   
		   }
		   
	   }
           
	   /**
	    * Like the other remote dialogs, but prefilled with hostName; after login it opens the
	    * fxApp slot of the host's first station, and throws a localized error naming the host when
	    * there is none.
	    */
	   public  void openDialupOnline(String hostName)
            throws Exception
       {
          BGridPane center = new BGridPane(2);
        
          BWbFieldEditor remAddress = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
          setDefaultsForFoxSessionHostFE(remAddress);
          ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
          
          // Runs after the defaults so the supplied name overrides them; an empty hostName keeps
          // the defaults.
          setDefaultHostName(hostName, remAddress);
          
          BTextField user = new BTextField(lastRemoteUser, 20);
          BTextField pass = new BTextField(lastRemotePass, 20);
          pass.setRenderer(new PasswordRenderer());	
          altPort =  new BTextField(lastRemoteAltPort, 6);
          useAltPort = new BCheckBox(lex.getText("openOnline.useAltPort"));
          useAltPort.setCommand(altPortToggleCmd,false,false);
          if (Integer.parseInt(this.lastRemoteAltPort) == this.defaultPlatPort){
        	 altPortToggleCmd.setSelected(false);
       	 	 altPort.setEnabled(false);
          } else {
        	 altPortToggleCmd.setSelected(true);
       	 	 altPort.setEnabled(true);
          }

          center.add("a", new BLabel(lex.getText("openOnline.remote")));
          center.add("b",  remAddress);
          center.add("c", new BLabel(lex.getText("openOnline.user")));
          center.add("d", user);
          center.add("e", new BLabel(lex.getText("openOnline.password")));
          center.add("f", pass);
          center.add("m", useAltPort);
	      center.add("p", altPort);
	      
          if (BDialog.open(shell, lex.getText("openOnline.label"), new BBorderPane(center), 3, BDialog.QUESTION_ICON) != 1) return;

          // hack
          String str = remAddress.saveValue().toString();
          str = TextUtil.replace(str, "null:", "ip:");

          BOrd hostOrd = null;
          
          hostOrd = BOrd.make(str);

          BHost hostHandle = (BHost)hostOrd.get();
          // remember settings
          lastRemoteAddr = hostHandle.getHostname();
          lastRemoteUser = user.getText();
          lastRemotePass = pass.getText();

          // login
          BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
          try
          {
        	  if (!altPort.getEnabled()) {
                  plat = PlatformDaemon.make(hostHandle, JciPlatformUtils.defaultPlatPort, credentials);
              } else {  
            	  int altPortInt = Integer.parseInt(altPort.getText()); 
                  plat = PlatformDaemon.make(hostHandle, altPortInt, credentials);
              }
        	  // Stored only after PlatformDaemon.make returned, so a failed connect keeps the
        	  // previous port for the next dialog.
        	  lastRemoteAltPort = altPort.getEnabled() ? altPort.getText() : String.valueOf(JciPlatformUtils.defaultPlatPort);
        	 
          }
          catch(Exception e)
          {
             BDialog.error(shell, lex.getText("openOnline.connectError"), lex.getText("openOnline.connectError")+hostHandle.getHostname()+'\n'+e);
             e.printStackTrace();
             return;
          }

          // open the first station
          RemoteStation[] arr = plat.getStationManager().getAllStations();
          // Unlike accessWebService, no trailing "|" is added to the ord.
          if (arr.length > 0)
          {
        	 RemoteStation rs = arr[0];
        	 rs.getName();
        	 // strip "-1" from the station's fox ord
        	 String strOrdStation = rs.getFoxOrd().toString();
        	 strOrdStation = TextUtil.replace(strOrdStation, "-1", "");
        	 String strOrd = strOrdStation + "|station:|slot:/fxApp";
        	 BOrd openOrd = BOrd.make(strOrd);
             shell.hyperlink(openOrd);
          }
          else
          {
             // The login worked but the host has no station, which is reported by throwing instead
             // of a dialog.
             throw new Exception(lex.getText("openOnline.openError", new Object[]{ hostHandle.getHostname() }));
          }
       }
	   
	   /**
	    * Shows a modal dialog whose Transfer button may copy files to the remote host several
	    * times before Close; if any .jar arrived, shows a confirmation and reboots the host
	    * through the plat of the last transfer.
	    */
	   public  void updateRemoteSite()
               throws Exception
	     {             
	        BWbFieldEditor remAddress = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
	        setDefaultsForFoxSessionHostFE(remAddress);
	                
	        // Three columns, matching installBackupStation: hidden buttons fill the third column
	        // except next to the file field.
	        BGridPane browserPane = new BGridPane(3);
	        ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
	        BTextField user = new BTextField(lastRemoteUser, 20);
	        BTextField pass = new BTextField(lastRemotePass, 20);
	        altPort =  new BTextField(lastRemoteAltPort, 6);
	        useAltPort = new BCheckBox(lex.getText("updateSite.useAltPort"));
	        useAltPort.setCommand(altPortToggleCmd,false,false);
	        if (Integer.parseInt(this.lastRemoteAltPort) == this.defaultPlatPort){
	        	 altPortToggleCmd.setSelected(false);
	       	 	 altPort.setEnabled(false);
	        } else {	        
	        	 altPortToggleCmd.setSelected(true);
	       	 	 altPort.setEnabled(true);
	        }
	        pass.setRenderer(new PasswordRenderer());
	        BTextField file = new BTextField("", 50);

	        BButton btn1 = new BButton();
	        btn1.setVisible(false);
	        BButton btn2 = new BButton();
	        btn2.setVisible(false);
	        BButton btn3 = new BButton();
	        btn3.setVisible(false);
	        BButton btn4 = new BButton();
	        btn4.setVisible(false);
	        BButton btn5 = new BButton();
	        btn5.setVisible(false);
	        BButton btnFile = new BButton();
	        btnFile.setImage(folderIcon);
	        btnFile.setCommand(new OpenFileCommand(file), false, false);

	        browserPane.add("a", new BLabel(lex.getText("updateSite.remote")));
	        browserPane.add("b",  remAddress);
	        browserPane.add("c", btn1);
	        browserPane.add("d", new BLabel(lex.getText("updateSite.user")));
	        browserPane.add("e", user);
	        browserPane.add("f", btn2);
	        browserPane.add("g", new BLabel(lex.getText("updateSite.password")));
	        browserPane.add("h", pass);
	        browserPane.add("i", btn3);
	        browserPane.add("j", new BLabel(lex.getText("updateSite.file")));
	        browserPane.add("k", file);
	        browserPane.add("l", btnFile);
	        browserPane.add("mm", useAltPort);
		    browserPane.add("p", altPort);
	        browserPane.add("qq", btn5);
	        browserPane.add("nn", btn4);
		       
	        BGridPane bottom = new BGridPane(2);
	        BButton transfer = new BButton(lex.getText("updateSite.transfer"));
	        // The command keeps this dialog's widgets and reads them on each click, so every
	        // transfer uses the current entries and logs in afresh.
	        transfer.setCommand(new TransferFileCommand(transfer, remAddress, user, pass, file, altPort), false, false);
	        BButton close = new BButton(lex.getText("updateSite.close"));
	        CloseCommand closeCmd = new CloseCommand(close);
	        close.setCommand(closeCmd, false, false);
	        bottom.add("m", transfer);
	        bottom.add("n", close);
	   
	        BEdgePane content = new BEdgePane();
	        content.setCenter(browserPane);
	        content.setBottom( bottom);          
	       
	        BDialog browserFileDialog = new BDialog(shell, lex.getText("updateSite.label"), true, new BBorderPane(content));
	        browserFileDialog.setBoundsCenteredOnOwner();
	        // With the dialog set, CloseCommand closes it directly instead of walking up the
	        // button's parents.
	        closeCmd.SetDialog(browserFileDialog);
	        
	        // Returns once the dialog is closed; the transfers have all run by then.
	        browserFileDialog.open();
	        
	        // Only .jar transfers count, so sending other files alone never leads to a reboot.
	        if (jarFilesTransferred > 0)
	        {
	        	BGridPane confirmPane = new BGridPane(1);
	        	confirmPane.add("q", new BLabel(lex.getText("updateSite.transferConfirmation")));
	        	BDialog.open(shell, BDialog.TITLE_INFO, new BBorderPane(confirmPane), 1);
	        	
	        	try
		         {
		            // Reboot station
		            new RebootHost().execute();
		         }
		         catch (Exception e)
		         {
		              e.printStackTrace();
		              BDialog.message(shell, lex.getText("updateSite.rebootRemotesiteFailed"), e.toString());
		              // The counter is cleared on this early return too, so a later dialog starts
		              // from zero.
		              jarFilesTransferred = 0;
		              return;
		         }
	        }
	        
	        // Cleared after every dialog, whether or not a reboot happened.
	        jarFilesTransferred = 0;
	}
	   
	   /**
	    * Asks for a remote host and login, connects on the default or entered alternative port,
	    * and reboots that host; a dismissed dialog or failed connect returns without a reboot.
	    */
	   public  void rebootRemoteSite()
               throws Exception
	     {             
	        BWbFieldEditor remAddress = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
	        setDefaultsForFoxSessionHostFE(remAddress);
	                
	        BGridPane browserPane = new BGridPane(2);
	        ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
	        BTextField user = new BTextField(lastRemoteUser, 20);
	        BTextField pass = new BTextField(lastRemotePass, 20);
	        altPort =  new BTextField(lastRemoteAltPort, 6);
	        useAltPort = new BCheckBox(lex.getText("rebootRemote.useAltPort"));
	        useAltPort.setCommand(altPortToggleCmd,false,false);
	        if (Integer.parseInt(this.lastRemoteAltPort) == this.defaultPlatPort){
	        	 altPortToggleCmd.setSelected(false);
	       	 	 altPort.setEnabled(false);
	        } else {	        
	        	 altPortToggleCmd.setSelected(true);
	       	 	 altPort.setEnabled(true);
	        }
	        pass.setRenderer(new PasswordRenderer());

	        browserPane.add("a", new BLabel(lex.getText("rebootRemote.remote")));
	        browserPane.add("b",  remAddress);
	        browserPane.add("c", new BLabel(lex.getText("rebootRemote.user")));
	        browserPane.add("d", user);
	        browserPane.add("e", new BLabel(lex.getText("rebootRemote.password")));
	        browserPane.add("f", pass);
	        browserPane.add("m", useAltPort);
		    browserPane.add("p", altPort);

	        int result = BDialog.open(shell, lex.getText("rebootRemote.label"), new BBorderPane(browserPane), 3, BDialog.QUESTION_ICON);
	        if (result != 1) return;
	        
	        String str = remAddress.saveValue().toString();
	        str = TextUtil.replace(str, "null:", "ip:");
	        
	        // A host ord that does not resolve to a BHost throws out of the method before any
	        // login.
	        BHost hostHandle = (BHost)BOrd.make(str).get();
	        // remember settings
	        lastRemoteAddr = hostHandle.getHostname();
	        lastRemoteUser = user.getText();
	        lastRemotePass = pass.getText();

	        // login
	        BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
	        try
	        {
	           if (!altPort.getEnabled()) {
	               // login
	               plat = PlatformDaemon.make(hostHandle, JciPlatformUtils.defaultPlatPort, credentials);
	           } else {  
	      	       int altPortInt = Integer.parseInt(altPort.getText()); 
	      	       plat = PlatformDaemon.make(hostHandle, altPortInt, credentials);
	           }    	   
	           // Remembered only after the connection was made.
	           lastRemoteAltPort = altPort.getEnabled() ? altPort.getText() : String.valueOf(JciPlatformUtils.defaultPlatPort);
	        }
	        catch(Exception e)
	        {
	           BDialog.error(shell, lex.getText("openOnline.connectError"), lex.getText("openOnline.connectError")+hostHandle.getHostname()+'\n'+e);
	           e.printStackTrace();
	           return;
	        }
		     
	        // Runs only after a successful connect, through the plat just assigned.
	        new RebootHost().execute();       
	   }	   
	   
	   /**
	    * Two stages: the first dialog repeats until a login to the remote host succeeds; the
	    * second repeats until a non-empty user name and matching non-empty passwords are entered,
	    * which are then set as the host's single admin account.
	    */
	   public  void updateRemoteCredentials()
	            throws Exception
		    {             
		               
		       BWbFieldEditor remAddress = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
		       setDefaultsForFoxSessionHostFE(remAddress);
		       
		       ToggleCommand altPortToggleCmd = new EnableAltPlatformPortToggle(shell);
		        
		       BGridPane browserPane = new BGridPane(2);
		       BTextField user = new BTextField(lastRemoteUser, 20);
		       BTextField pass = new BTextField(lastRemotePass, 20);
		       pass.setRenderer(new PasswordRenderer());
		       altPort =  new BTextField(lastRemoteAltPort, 6);
		       useAltPort = new BCheckBox(lex.getText("remoteCredentials.useAltPort"));
		       useAltPort.setCommand(altPortToggleCmd,false,false);
		       if (Integer.parseInt(this.lastRemoteAltPort) == this.defaultPlatPort){
		       	 altPortToggleCmd.setSelected(false);
		       	 altPort.setEnabled(false);
		       } else {
		       	 altPortToggleCmd.setSelected(true);
		       	 altPort.setEnabled(true);
		       }
		       
		       browserPane.add("a", new BLabel(lex.getText("remoteCredentials.remote")));
		       browserPane.add("b",  remAddress);
		       browserPane.add("c", new BLabel(lex.getText("remoteCredentials.user")));
		       browserPane.add("d", user);
		       browserPane.add("e", new BLabel(lex.getText("remoteCredentials.password")));
		       browserPane.add("f", pass);
		       browserPane.add("m", useAltPort);
	          	   browserPane.add("p", altPort);
		               
		       // The same pane is reopened on each try so a failed login keeps its entries.
		       BBorderPane bbContentPane = new BBorderPane(browserPane);

		       String hostOrdDesc = "";
		       
		       /*---------------------------------------------------------------
		        * Step 1 - prompt for login information
		        *
		        *--------------------------------------------------------------*/
		        BHost hostHandle = null;

	   		   // keep prompting user for login credentials until they are valid or cancel dialog requested
	   		   boolean bSucceeded = false;
		   	   // Unlike installBackupStation, an unresolvable host here throws out of the method
		   	   // instead of re-prompting.
		   	   while(!bSucceeded)
		   	   {
		   		   if (BDialog.open(shell, lex.getText("remoteCredentials.label"), bbContentPane,3, BDialog.QUESTION_ICON) != 1) 
		   		   {	     		
		   		       return;
		   		   }
		   		   else
		   		   {
		   			   String str = remAddress.saveValue().toString();
		   		       str = TextUtil.replace(str, "null:", "ip:");
		       
		   		       hostHandle = (BHost)BOrd.make(str).get();
		   		
		   		       // remember settings
		   		       lastRemoteAddr = hostHandle.getHostname();
		   		       // Kept for the second dialog's title, which names the host logged into.
		   		       hostOrdDesc = lastRemoteAddr;
		   		       lastRemoteUser = user.getText();
		   		       lastRemotePass = pass.getText();
		   			  
		   		       // login
		   		       BUsernameAndPassword credentials = new BUsernameAndPassword(user.getText(), pass.getText());
		   		       try
		   		       {
		   		    	   if (!altPort.getEnabled()) {
		   		       	       // login
		   		       	       plat = PlatformDaemon.make(hostHandle, JciPlatformUtils.defaultPlatPort, credentials);
		   		    	   } else {
		   		       	       int altPortInt = Integer.parseInt(altPort.getText()); 
		   		       	       // login
		   		       	       plat = PlatformDaemon.make(hostHandle, altPortInt, credentials);
		   		       	   }    
		   		    	   
		   		    	   // The station list forces a bad login to throw inside this try so the
		   		    	   // dialog opens again.
		   		    	   plat.getStationManager().getAllStations();
		   		           bSucceeded = true;
		   		           lastRemoteAltPort = altPort.getEnabled() ? altPort.getText() : String.valueOf(JciPlatformUtils.defaultPlatPort);
		   		       }
		   		       catch (Exception e)
		   		       {
		   		    	   e.printStackTrace();
		   		           BDialog.message(shell, lex.getText("updateSite.loginFailed"), e.toString());
		   		           // The failure is shown and printed, then the loop reopens the login
		   		           // dialog.
		   		           bSucceeded = false;
		   		       }
		   		   }
		   	   } // end while loop
		       
	           // New-credential fields start empty and are never filled from the remembered login.
	           BTextField NEW_user = new BTextField("", 20);
	           BTextField NEW_pass = new BTextField("", 20);
	           NEW_pass.setRenderer(new PasswordRenderer());
	           BTextField CONFIRM_pass = new BTextField("", 20);
	           CONFIRM_pass.setRenderer(new PasswordRenderer());
	           
	           BGridPane topPane = new BGridPane(1);
	       	   topPane.add("g", new BLabel(lex.getText("remoteCredentials2.description")));
	       	   topPane.add("h", new BLabel(""));
		   
	           BGridPane bottomPane = new BGridPane(2);
	           bottomPane.add("i", new BLabel(lex.getText("remoteCredentials2.user")));
	           bottomPane.add("j", NEW_user);
	           bottomPane.add("k", new BLabel(lex.getText("remoteCredentials2.password")));
	           bottomPane.add("l", NEW_pass);
	           bottomPane.add("m", new BLabel(lex.getText("remoteCredentials2.confirmPwd")));
	           bottomPane.add("n", CONFIRM_pass);
	           
	           BEdgePane edgePane = new BEdgePane();
	           edgePane.setTop(topPane);
	           edgePane.setCenter(bottomPane);
	           BBorderPane bbContentPaneNew = new BBorderPane(edgePane);
	       		               
	           Object[] argsArr = null;
	           bSucceeded = false;
	           String newUser = "";
	           String newPass = "";
	           String passConfirm = "";
	           // The host name fills the placeholder in the localized title of the second dialog.
	           argsArr = new Object[]{hostOrdDesc};
	           while(!bSucceeded)
	           {
	            	if (BDialog.open(shell,  lex.getText("remoteCredentials2.label", argsArr), bbContentPaneNew, 3, BDialog.QUESTION_ICON) != 1) 
	   		   		{	     		
	   		       		return;
	   	            }
	             	else
	            	{
	            		newUser = NEW_user.getText();
	            		newPass  = NEW_pass.getText();
	            		passConfirm = CONFIRM_pass.getText();
	             		// Checked in order: user name, then password, then confirmation; the first
	             		// failing check shows its own message and the dialog opens again.
	             		if (newUser.length() > 0)
	            		{
	            			if (newPass.length() > 0)
	            			{
	            				if (newPass.equals(passConfirm))
	            				{
	            					bSucceeded = true;
	            				}
	            				else
	            				{
	            					bSucceeded = false;
	            					BDialog.message(shell,lex.getText("remoteCredentials2.invalidCredentials"), lex.getText("remoteCredentials2.passwordMismatchErr"));
	             				}
	            			}
	            			else
	            			{
	            				bSucceeded = false;
	            				BDialog.message(shell, lex.getText("remoteCredentials2.invalidCredentials"), lex.getText("remoteCredentials2.blankPasswordErr"));
	             			}
	            		}
	            		else
	            		{
	            			bSucceeded = false;
	            			BDialog.message(shell, lex.getText("remoteCredentials2.invalidCredentials"), lex.getText("remoteCredentials2.blankUsernameErr"));
	             		}
	            	}
	           	
	           }
	   		       
			   // Reached only with a non-empty name and a password equal to its confirmation; both
			   // go to the platform logged into in the first stage.
			   plat.getSecurityManager().useSingleAdminAccount(newUser, newPass);
			   
		   
		}
	   
	   /**
	    * Installs the given distribution operation on the given platform.
	    */       
	   public void installDistFile(InstallOperation op, PlatformDaemon thePlatformDaemon)
			   throws Exception
	   {  
		   // InstallDistFile reads the enclosing instance's plat, so it must be set before the
		   // operation executes.
		   this.plat =  thePlatformDaemon;
		   new InstallDistFile(op).execute();	             
		   
	   }
          
	   // State class for local file system Station
	   static class LocalStation
	   {
	      /**
	       * The station's directory name, which is what the drop-downs display and what
	       * installSite matches updateStationName against.
	       */
	      public String toString() { return name; }
	      /**
	       * dir is the station folder under "!stations"; config is the config.bog found inside it.
	       */
	      LocalStation(BDirectory dir, BIFile config) { this.name = dir.getFileName(); this.dir = dir; this.config = config; }
	      String name;
	      BDirectory dir;
	      BIFile config;
	   }

	  /**
	   * Runs doRun() on its own thread while execute() blocks the caller behind a modal wait
	   * dialog; the platform reports progress through notifyStatus and polls isCanceled through
	   * the IPlatformOperationListener interface. Being a Thread, an instance can be executed only
	   * once.
	   */
	  abstract class PlatformOperation extends Thread implements IPlatformOperationListener
	   {
	      abstract void doRun() throws Exception;
	      abstract String description();

	      public void execute()
	         throws Exception
	      {
	         // create dialog UI
	         BTextEditorPane pane = new BTextEditorPane("", 10, 80, false);
	         // Set before the thread starts, so notifyStatus calls from doRun() find a log to
	         // write to.
	         status = pane.getEditor();
	         BLabel desc = new BLabel(clockIcon, description());
	         desc.setHalign(BHalign.left);


	         BEdgePane top = new BEdgePane();
	         top.setTop(new BBorderPane(desc, 0f, 0f, 10f, 0f));
	         top.setCenter(pane);

	         BGridPane buttons = new BGridPane(1);
	         // Cancel only sets the flag that isCanceled() reports; the thread itself is not
	         // stopped here.
	         buttons.add(null, new BButton(new CancelCommand(this)));

	         BEdgePane content = new BEdgePane();
	         content.setCenter(top);
	         content.setBottom(new BBorderPane(buttons, 10f, 0f, 0f, 0f));

	         // Modal, so open() below holds execute() until run() closes the dialog.
	         dialog = new BDialog(shell, "Please Wait", true, new BBorderPane(content));

	         // start thread and show dialog locked down
	         start();
	         dialog.setBoundsCenteredOnOwner();
	         // Blocks until run() closes the dialog at the end of doRun().
	         dialog.open();
	         // Setting this releases the closing loop in run(), which may still be waiting when
	         // open() returns.
	         opened = true;

	         // if we had an exception, rethrow it
	         if (exception != null) throw exception;
	      }

	      /** Return true if user canceled operation. */
	      public boolean isCanceled() { return canceled; }

	      /** Append a status line to the dialog's log for the IPlatformOperationListener interface */
	      public void notifyStatus(String msg)
	      {
	         // Status lines that arrive before the log is built are dropped.
	         if (status == null) return;
	         // Appends at the end of the text model, moves the caret there so the newest line
	         // shows, and lays the editor out at once.
	         status.getModel().insert(status.getModel().getEndPosition(), msg+'\n');
	         status.moveCaretPosition(status.getModel().getEndPosition());
	         status.relayoutSync();
	      }

	      public void run()
	      {
	         // The exception is kept for execute() to rethrow on the calling thread instead of
	         // being lost on this one.
	         try { doRun(); } catch(Exception e) { exception = e; }
	         // close() also runs after an exception, so execute() always gets past open() and can
	         // rethrow. The work may end before execute() has opened the dialog, so it is closed
	         // again until open() has returned.
	         while (!opened) { dialog.close(); try { Thread.sleep(20); } catch (InterruptedException e) {} }
	      }

	      /**
	       * Written by the worker thread and read by execute() only after open() has returned.
	       */
	      Exception exception;
	      /**
	       * Volatile because it is set on the thread that opened the dialog and read by the
	       * worker's closing loop.
	       */
	      volatile boolean opened;
	      BDialog dialog;
	      BTextEditor status;
	      /**
	       * Only CancelCommand sets it; nothing here resets it.
	       */
	      boolean canceled;
	   }

	  class InstallDistFile extends PlatformOperation
	   {
	     /**
	      * Wraps an InstallOperation prepared by the caller, e.g. after installDistribution(file)
	      * in installBackupStation.
	      */
	     InstallDistFile(InstallOperation op) { this.installOp = op; }
	     InstallOperation installOp;

	     String description() { return "Installing Distribution file(s)..."; }
	     
	     void doRun() throws Exception
	     {
	       // The install manager reports progress and checks cancellation through this operation
	       // as its listener.
	       plat.getInstallManager().install(installOp, this);
	     }
	   }

	  /**
	    * Remote File system transfer operation
	   */
	   class RemoteTransfer extends PlatformOperation
	   {
	     /**
	      * lFile is the local source path and rFile the remote target path from
	      * TransferFileCommand.
	      */
	     RemoteTransfer(FilePath l, FilePath r) { this.lFile = l; this.rFile = r; }
	     FilePath lFile;
	     FilePath rFile;

	     String description() { return "Transferring file \"" + lFile.toString() + "\"...";}  

	     void doRun() throws Exception
	     {	    	 
	       	// A put from the local path to the remote one with the overwrite policy all, run by
	       	// the platform's file manager with this operation as its listener.
	       	FileTransferOperation op = FileTransferOperation.makePut(lFile, rFile, true, BOverwritePolicy.all); 
	   		plat.getFileManager().transfer(op, this);
	     }
	   }
	  
	   /**
	    * Closes the dialog given through SetDialog, or, with none given, casts the owner's third
	    * parent to BDialog and closes that; any failure is only printed.
	    */
	   class CloseCommand extends Command
	   {
	        
		    BDialog dialog;
	        
		    CloseCommand(BWidget owner) { super(owner, ""); initFields(); }
	        
	        public CommandArtifact doInvoke()
	        {
	          try 
	          { 
	        	 if (dialog != null)
	        	 {
	        		dialog.close();
	        	 }
	        	 else
	        	 {
	                 // Assumes the button sits exactly three parents below the dialog; another
	                 // layout throws ClassCastException, which the catch below prints.
	                 BDialog popup = (BDialog) getOwner().getParent().getParent().getParent();
	        		 popup.close();
	        	 }
	          }
	          catch(Exception e) 
	          { 
	        	  e.printStackTrace();
	          }
	          return null; 
	        }
	        public void  SetDialog(BDialog browserFileDialog)
	        {
	        	dialog =  browserFileDialog;
	        }
	        /**
	         * Leaves dialog null until SetDialog is called, which selects the parent-walking
	         * fallback.
	         */
	        private final void initFields() { this.dialog = null; }
	   }

	
	   /**
	    * Transfer button action: logs into the host from the dialog's widgets, maps the chosen
	    * local file's directory to the same directory on the remote file space, stops all stations
	    * first for a .jar, and sends the file, reporting success or failure in a message.
	    */
	   class TransferFileCommand extends Command
	   {
	        BWbFieldEditor remAddress;
	        BTextField user;
	        BTextField pass;
	        BTextField file;
	        BTextField altPort;
	        /**
	         * Reset to true at the start of each click; any failure in the login or transfer sets
	         * it false and selects the failure message.
	         */
	        boolean    bSucceeded;
	        
	        TransferFileCommand(BWidget owner, BWbFieldEditor address, BTextField user, BTextField pass, BTextField file, BTextField altPort) 
	        { super(owner, ""); 
	          initFields(); 
	          this.remAddress = address;
	          this.user = user;
	          this.pass = pass;
	          this.file = file;
	          this.altPort = altPort;
	          
	        }
	        /**
	         * Starts true so a command never invoked reads as succeeded.
	         */
	        private final void initFields() { this.bSucceeded = true; }
	        
	        public CommandArtifact doInvoke()
	        {
	          String str = "";
	          String rFileStr = "";
	          // Each click starts out successful so a failure from an earlier click does not carry
	          // over.
	          this.bSucceeded = true;
	          try 
	          { 
	        	 str = this.remAddress.saveValue().toString();
	        	 
	             // hack
	             str = TextUtil.replace(str, "null:", "ip:");
	             
	             BOrd hostOrd = null;
	             hostOrd = BOrd.make(str);
	             
	             BHost hostHandle = (BHost)hostOrd.get();
	             // reuse last entered information on next attempted login
	             lastRemoteAddr = hostHandle.getHostname();
	             lastRemoteUser = this.user.getText();
	             lastRemotePass = this.pass.getText();
	            
	             BUsernameAndPassword credentials = new BUsernameAndPassword(this.user.getText(), this.pass.getText());
		         try
		         {
			         // login
		             int altPortInt = altPort.getEnabled() ? Integer.parseInt(altPort.getText()) : JciPlatformUtils.defaultPlatPort; 
		             // An enabled field is parsed, otherwise the default port is used; the value
		             // is remembered before the login is tried, so a failed connect still keeps
		             // it.
		             lastRemoteAltPort = String.valueOf(altPortInt);
			         // The alt-port text is used only while the field is enabled, otherwise
			         // the default port.
			         plat = PlatformDaemon.make(hostHandle, altPortInt, credentials);
		         }
		         catch(Exception e)
		         {
		        	// display log-in failed message
		            BDialog.error(shell, lex.getText("openOnline.connectError"), lex.getText("openOnline.connectError")+hostHandle.getHostname()+'\n'+e);
		            e.printStackTrace();
		            this.bSucceeded = false;
		            // Rethrown to the outer catch, which prints it and leaves bSucceeded false, so
		            // the user sees the connect error and then the transfer-failed message.
		            throw e;
		         }	 
		         rFileStr  = this.file.getText();
		         // The file text is resolved as an ord to a local file, and its store's file path
		         // is taken as the transfer source.
		         BLocalFileStore localFileStore = (BLocalFileStore)((BIFile)BOrd.make(rFileStr).resolve().get()).getStore();
		         FilePath fpLocal = localFileStore.getFilePath();
		         // The target is the remote file whose path equals the local file's parent
		         // directory; when the remote side has no such path, findFile's null makes this
		         // call throw, and the transfer is reported as failed.
		         FilePath fpRemote = plat.getFileManager().getFileSpace().findFile(fpLocal.getParent()).getFilePath();
		                   
				 // we're about to transfer a jar file so stop all the stations!
		         if (rFileStr.toLowerCase().endsWith(".jar")) new StopAllStations().execute();
		         
		         // Stations are stopped just before this only when the file name ends in ".jar",
		         // in any letter case.
		         new RemoteTransfer(fpLocal, fpRemote).execute();
		         	           
		      }
	          catch (Exception e)
	          {
	        	  	String exMsg = e.toString();
	        	  	String transErr = "Transfer Local File ERROR, msg = " +  exMsg;
	        	  	System.out.println(transErr);
	        	  	e.printStackTrace();
	        	  	this.bSucceeded = false;
	          }
	          
	          if (this.bSucceeded)
	          {
	        	  // Counts only .jar files; updateRemoteSite reboots after its dialog when this
	        	  // count is above zero.
	        	  if (rFileStr.toLowerCase().endsWith(".jar")) jarFilesTransferred++;
	        	  BDialog.message(shell, lex.getText("updateSite.transferSucceeded"));
	        	  // Clearing the field makes the user pick a file again before the next transfer.
	        	  file.setText("");
	          }
	          else
	        	  BDialog.message(shell, lex.getText("updateSite.transferFailed"), lex.getText("updateSite.transferFailedMsg"));
	          
	          return null; 
	        }
	   } // end TransferFileCommand class
	// Get list of installed stations by checking for "!stations" directories
	   // that have a valid "config.bog" file
	   //
	   LocalStation[] getLocalStations()
	   {
	      
	         // classForName with keepArray false returns the component type of the named array
	         // class, so the Array collects LocalStation elements.
	         Array stations = new Array(classForName("[Lcom.rennovio.jciFxDriver.ui.JciPlatformUtils$LocalStation;", false));
	         BFileSystem fs = BFileSystem.INSTANCE;

	         BDirectory root = (BDirectory)fs.resolveFile(new FilePath("!stations"));
	         BIFile[] f = root.listFiles();
	         for(int i=0; i<f.length; ++i)
	         {
	            // look for valid station directory
	            if (!f[i].isDirectory()) continue;
	            BDirectory dir = (BDirectory)f[i];
	            // A directory counts as a station only when it directly holds a config.bog; files
	            // and other directories are skipped.
	            BIFile config = fs.findFile(dir.getFilePath().merge("config.bog"));
	            if (config == null) continue;
	            // we have a station!
	            stations.add(new LocalStation(dir, config));
	         }

	         // trim() returns an array of exactly the collected stations, empty when none
	         // qualified.
	         return (LocalStation[])stations.trim();

	   }

	   /**
	    * Starts the named station on the platform held in plat.
	    */
	   class StartStation extends PlatformOperation
	   {
	      StartStation(String name) { this.name = name; }

	      String name;

	      String description() { return "Starting station \"" + name + "\"..."; }

	      void doRun()  throws Exception
	      {
	         // Looks the station up by name at run time, so a name the platform does not know
	         // fails in doRun() and is rethrown by execute().
	         plat.getStationManager().getStation(name).start(this);
	      }
	   }
	   
	   /**
	    * Stops one named station on the platform held in plat.
	    */
	   class StopStation extends PlatformOperation
	   {
	      StopStation(String name) { this.name = name; }

	      String name;

	      String description() { return "Stopping station \"" + name + "\"..."; }

	      void doRun()  throws Exception
	      {
	         // Resolved by name when the thread runs, not when the operation is built.
	         plat.getStationManager().getStation(name).stop(this);
	      }
	   }
	   
	   /**
	    * Stops every station on the host; installSite, installBackupStation and the .jar transfer
	    * run it before changing stations or files.
	    */
	   class StopAllStations extends PlatformOperation
	   {
	      StopAllStations() { }

	      String description() { return "Ensuring all stations are stopped..."; }

	      void doRun()  throws Exception
	      {
	         // Uses whatever plat holds at run time, so it acts on the host of the most recent
	         // login.
	         plat.getStationManager().stopAllStations(this);
	      }
	   }

	   /**
	    * Creates a remote station named name from the local station directory dir.
	    */
	   class CreateStation extends PlatformOperation
	   {
	      CreateStation(BDirectory dir, String name) { this.dir = dir; this.name = name; }

	      BDirectory dir;
	      String name;

	      String description() { return "Creating station \"" + name + "\"..."; }

	      void doRun()  throws Exception
	      {
	         // The platform's station manager receives the local directory and name, and reports
	         // progress through this operation.
	         plat.getStationManager().createStation(dir, name, this);
	      }
	   }

	   /**
	    * Deletes the given remote station; the description reads its name when the dialog is
	    * built.
	    */
	   class DeleteStation extends PlatformOperation
	   {
	      DeleteStation(RemoteStation rs) { this.station = rs; }

	      RemoteStation station;

	      String description() { return "Deleting existing station \"" + station.getName() + "\"..."; }

	      void doRun()  throws Exception
	      {
	         // Acts on the station object itself, not on a lookup through plat.
	         station.delete(this);
	      }
	   }

	   /**
	    * Copies a remote station into a local directory made beforehand.
	    */
	   class BackupStation extends PlatformOperation
	   {
	      BackupStation(RemoteStation station, BDirectory dir) { this.station = station; this.dir = dir; }

	      RemoteStation station;
	      BDirectory dir;

	      String description() { return "Backing up station \"" + station.getName() + "\"..."; }

	      void doRun()  throws Exception
	      {
	         // The local copy goes into dir, a folder under "!backups" created by the caller.
	         station.makeLocalCopy(dir, this);
	      }
	   }

	   /**
	    * Asks the connected host to reboot.
	    */
	   class RebootHost extends PlatformOperation
	   {
	      RebootHost() {  }

	      String name;

	      String description() { return "Rebooting host..."; }

	      void doRun()  throws Exception
	      {
	         // The asynchronous call returns once the reboot is requested, so the wait dialog
	         // closes without waiting for the host to come back.
	         plat.getStationManager().rebootAsync();
	      }
	   }
	   
	   /**
	    * Cancel button of the wait dialog; it only marks its operation as canceled.
	    */
	   class CancelCommand extends Command
	   {
	      CancelCommand(PlatformOperation op) { super(shell, "Cancel"); this.op = op; }
	      PlatformOperation op;

	      /**
	       * Returns null so no undoable artifact is recorded.
	       */
	      public CommandArtifact doInvoke() { op.canceled = true; return null; }
	   }

	   /**
	    * Browse action whose owner must be the BTextField to fill; the callers pass the file field
	    * as owner, not the folder button.
	    */
	   class OpenFileCommand extends Command
	   {
	        OpenFileCommand(BWidget owner) { super(owner, ""); }

	        public CommandArtifact doInvoke()
	        {
	          String path = "";
	          try 
	          { 
	        	  // Opens the file chooser over the owner; a dismissed chooser gives null.
	        	  BOrd ord = BFileChooser.showOpen(getOwner());	        	  
	        	  if (ord != null)
	        	  {
	        		 path = ord.toString();
	        	  }
	       
		          // Without a choice the path stays empty, and the field is then cleared.
		          if (path.length() > 0)
		          {
		        	 // The chosen ord is made relative to its host before being turned into text.
		        	 ord = ord.relativizeToHost();
		        	 
		        	 path = ord.toString();
		        	 // Cuts the text at "|zip:", in any case, so a file picked inside an archive
		        	 // yields the archive's ord, e.g. "file:^a.dist|zip:b" becomes "file:^a.dist";
		        	 // a match at position 0 is not cut.
		        	 int i = path.toLowerCase().indexOf("|zip:");
		        	 if (i > 0)
		        		 path = path.substring(0, i);
		          }     		                
		          ((BTextField)getOwner()).setText(path);
	          }
	          catch(Exception e)
	          { 
	        	  e.printStackTrace(); 
	        	  BDialog.message(shell, lex.getText("updateSite.fileChooserFailed"), e.toString());
	          }
	          return null;
	        }
	    }
	   
	    /**
	     * Only jarFilesTransferred needs a starting value; plat stays unset until a dialog logs
	     * in.
	     */
	    private final void initFields()  {
			this.jarFilesTransferred = 0;
		}
	   /**
	    * The shell is the owner of every dialog this instance opens.
	    */
	   public JciPlatformUtils(BWbShell inShell){
		   initFields();
		   this.shell = inShell;
	   }

	   /**
	    * Produces class for a name with an option to return the component type
	    * if keepArray is false (eg. [B is converted to B).  Throws
	    * NoClassDefFoundError if the class cannot be found.
	    */
	   static Class classForName(String name, boolean keepArray)
	   {
	      try
	      {
	         Class c = Class.forName(name);
	         // For example "[Lcom.rennovio.jciFxDriver.ui.JciPlatformUtils$LocalStation;" with
	         // keepArray false yields the LocalStation class that getLocalStations collects.
	         return keepArray ? c : c.getComponentType();
	      }
	      catch(ClassNotFoundException e)
	      {
	         // Turns the checked ClassNotFoundException into an unchecked error, so callers do not
	         // declare it.
	         throw new NoClassDefFoundError(e.getMessage());
	      }
	   }	   

	   /**
	    * Check-box command that keeps the altPort field's enabled state in line with the
	    * useAltPort check box; it works on the fields as they stand when it runs, so it follows
	    * whichever dialog built them last.
	    */
	   class EnableAltPlatformPortToggle extends ToggleCommand
	   {
	       
	    	public void setSelected(boolean selected)
	        {
	    		boolean isAltPortEnabled = false;
	    		super.setSelected(selected);
	    		// Read after super.setSelected, so the field follows the box's state after this
	    		// change.
	    		isAltPortEnabled = useAltPort.getSelected();
	    		altPort.setEnabled(isAltPortEnabled);

	        }
	        
	        /**
	         * The owner is the shell; the text is the command's label.
	         */
	        EnableAltPlatformPortToggle(BWidget owner) { super(owner, "Enable Alt Platform Port"); }
	   }

}
