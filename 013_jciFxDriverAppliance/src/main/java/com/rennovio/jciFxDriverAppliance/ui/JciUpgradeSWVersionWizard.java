/*
 * Runs a two-step workbench wizard that connects to a remote platform daemon, finds which of the
 * module jars named in jciModules are absent from the remote modules directory, and installs the
 * ones the user leaves ticked, then reboots the host. Step 0 collects host, user, password and an
 * optional port. Next runs validRemoteAddress, validCredentials and a station-status check, in
 * that order, and builds step 1 from the remote file listing. Finish hands the ticked names to
 * JciPlatformUtils. The host, daemon and station found during validation are kept in instance
 * fields for the later steps, while the checkboxes, lookup maps and install list are static and so
 * shared by every open wizard.
 */
package com.rennovio.jciFxDriverAppliance.ui;

import com.rennovio.jciFxDriver.BMyServlet;
import com.rennovio.jciFxDriver.ui.JciPlatformUtils;
import com.tridium.workbench.shell.BNiagaraWbShell;

import java.net.ConnectException;
import java.util.HashMap;

import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.gx.Size;
import javax.baja.naming.BHost;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.TextUtil;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.InstallOperation;
import javax.baja.platform.PlatformDaemon;
import javax.baja.platform.RemoteStation;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BFacets;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.PasswordRenderer;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizard;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.ui.wizard.WizardModel;
import javax.baja.util.Version;
import javax.baja.web.BWebServlet;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class JciUpgradeSWVersionWizard extends WizardModel
{

    /**
     * Entry point that opens the wizard dialog on the shell with a fresh model, so each call
     * starts again at step 0.
     */
    public static void kickIt(BNiagaraWbShell shell)
    {
        BWizard.open(shell, new JciUpgradeSWVersionWizard(shell));
    }

    public JciUpgradeSWVersionWizard(BNiagaraWbShell shell)
    {
        initFields();
        this.shell = shell;
        // Step 0 must be built here rather than in init, because init calls updateTo0, which shows
        // step0 and focuses hostFE and would fail if either were still null.
        buildStep0();
    }

    public String getTitle()
    {
        return lex.getText("upgradeSWVersion.title1");
    }

    private final void initFields()
    {
        // An empty value means step 1 has never been built. Next only passes once remoteAddr is
        // non-empty, so the first successful Next always builds step 1.
        step1BuiltForIP = "";
        configDistName = "";
        model = "403";
        bajaVer = Version.NULL;
        osVer = Version.NULL;
        jvmVer = Version.NULL;
        currentStep = 0;
        plat = null;
        station = null;
        assumePre32Release = false;
    }

    public Size getPreferredSizeOfSteps()
    {
        // Fixed step size: 430 wide and 380 high.
        return new Size(430D, 380D);
    }

    public void init()
    {
        updateTo0();
    }

    /**
     * Back is only meaningful on step 1. On step 0 it does nothing.
     */
    public void back()
    {
        if (currentStep == 1)
            updateTo0();
    }

    /**
     * Acts only on step 0. Each failed check shows its own message and leaves the wizard on step
     * 0.
     */
    public void next()
    {
        if (currentStep == 0)
        {
            if (validRemoteAddress())
            {
                if (validCredentials())
                {                    
                    // station is null when the daemon reports no stations, and that case gets the
                    // same not-running message as a stopped station.
                    if (station != null && station.getStatus().equals(BStationStatus.running))
                    {
                        // Step 1 is rebuilt only when the address changed. Going back and pressing
                        // Next again for the same host keeps the earlier panel and the user's tick
                        // choices.
                        if (!remoteAddr.equals(step1BuiltForIP))
                        {
                            buildStep1();
                            step1BuiltForIP = remoteAddr;
                        }
                        updateTo1();
                    }
                    else
                        BDialog.message(shell, lex.getText("updateSite.loginFailed"), lex.getText("upgradeSWVersion.stationNotRunning"));
                }
                else
                    BDialog.message(shell, lex.getText("updateSite.loginFailed"), lex.getText("upgradeSWVersion.invalidCredentials"));
            }
            else
                BDialog.message(shell, lex.getText("upgradeSWVersion.invalidRemoteAddr"), lex.getText("upgradeSWVersion.invalidRemoteAddrMsg"));
        }
    }

    /**
     * Runs the install under the busy cursor. doit already reports its own exceptions, so this
     * catch sees failures from building JciPlatformUtils and Errors. It returns true in every
     * case, so the wizard closes even after a failure.
     */
    public boolean finish()
    {
        shell.enterBusy();
        try
        {
            doit();
        }
        catch (Throwable t)
        {
            BDialog.message(shell, lex.getText("upgradeSWVersion.upgradeFailed"), t.toString());
        }
        finally
        {
            shell.exitBusy();
        }
        return true;
    }

    private final void updateTo0()
    {
        // The buttons flag passed for step 0 is 2.
        update(step0, 2);
        getWizard().setNextAsDefault();
        hostFE.requestFocus();
        // currentStep is set so that back and next know which page is showing.
        currentStep = 0;
        getWizard().setTitle(lex.getText("upgradeSWVersion.title1"));
    }

    private final void updateTo1()
    {
        // Set first so that a later Back call sees step 1.
        currentStep = 1;
        int buttons;
        // When nothing is missing only flag 1 is passed and Back becomes the default. Otherwise
        // flags 1 and 4 combine to 5 and Finish becomes the default.
        if (installFiles.size() == 0)
            buttons = 1;
        else
            buttons = 1 | 4;
        update(step1, buttons);
        if (installFiles.size() == 0)
            getWizard().setBackAsDefault();
        else
            getWizard().setFinishAsDefault();
        // remoteAddr fills the placeholder in the step-two title text.
        Object args[] = {
            remoteAddr
        };
        getWizard().setTitle(lex.getText("upgradeSWVersion.title2", args));
    }

    /**
     * Collects every ticked checkbox into one InstallOperation, using its label as the module name
     * and Version.NULL as the version. It then installs through the connected daemon and requests
     * a reboot.
     */
    private final void doit()
        throws Exception
    {
        JciPlatformUtils utils = new JciPlatformUtils(shell);
        try{
	        InstallOperation operation = InstallOperation.make();
            boolean anySelected = false;
            for(int i=0; i<installFiles.size(); i++){
                BCheckBox nextButton = (BCheckBox)installFiles.get(i);
                if(nextButton.isSelected()){
                    // The label is the module name because buildStep1 creates each checkbox with
                    // the module name as its text.
                    operation.installModule((nextButton).getText(), Version.NULL);
                    anySelected = true;
                }
            }
            // With nothing ticked the daemon is never contacted, so there is neither an install
            // nor a reboot.
            if(!anySelected)
                return;
            utils.installDistFile(operation, plat);
            // Reached only if installDistFile returns normally. An exception skips the reboot and
            // is reported by the catch below.
            plat.getStationManager().rebootAsync();
        }catch(Exception e){
            e.printStackTrace();
            BDialog.message(shell, lex.getText("upgradeSWVersion.upgradeFailed"), e.toString());
        }
    }

    /**
     * Builds the step-0 form: an ord field editor for the host, user and password fields, and a
     * checkbox that enables the alternate port field.
     */
    private final void buildStep0()
    {
        // The fox session ord editor supplies the host value that validRemoteAddress later saves
        // and resolves to a BHost.
        hostFE = BWbFieldEditor.makeFor(BOrd.DEFAULT, BFacets.make("fieldEditor", "workbench:FoxSessionOrdFE"));
        setDefaultsForFoxSessionHostFE(hostFE);        
        EnableAltPlatformPortToggle command = new EnableAltPlatformPortToggle(shell);
        user = new BTextField("", 20);
        pass = new BTextField("", 20);
        pass.setRenderer(new PasswordRenderer());
        // Pre-filled with defaultPlatPort (3011). It stays disabled until the checkbox is ticked.
        altPort = new BTextField(Integer.toString(defaultPlatPort), 6);
        useAltPort = new BCheckBox(lex.getText("upgradeSWVersion.useAltPort"));
        useAltPort.setCommand(command, false, false);
        // Calling the overridden setSelected copies the checkbox state into altPort's enabled
        // flag, so the port field starts disabled to match.
        command.setSelected(false);
        altPort.setEnabled(false);

        // Two columns: each label sits to the left of its editor, and the alt-port checkbox and
        // port field share the last row.
        BGridPane pane = new BGridPane(2);
        pane.setHalign(BHalign.left);
        pane.setValign(BValign.top);

        pane.add(null, new BLabel(lex.getText("upgradeSWVersion.remote")));
        pane.add(null, hostFE);
        pane.add(null, new BLabel(lex.getText("upgradeSWVersion.user")));
        pane.add(null, user);
        pane.add(null, new BLabel(lex.getText("upgradeSWVersion.password")));
        pane.add(null, pass);
        pane.add("i", useAltPort);
        pane.add("k", altPort);

        BEdgePane p0 = new BEdgePane();
        p0.setTop(new BWizardHeader(banner, getBannerTitle(), lex.getText("upgradeSWVersion.step1")));
        p0.setCenter(new BBorderPane(pane, 10D, 10D, 10D, 10D));
        step0 = p0;
    }

    /**
     * Rebuilds the step-1 panel for the current daemon. Each call replaces the static checkboxes,
     * maps and installFiles, so earlier selections are lost.
     */
    private final void buildStep1()
    {
        // installFiles holds only the checkboxes of modules found missing. updateTo1 and doit read
        // its size and contents.
        installFiles = new Array();

        BGridPane pane = new BGridPane(2);
        pane.setHalign(BHalign.left);
        pane.setValign(BValign.top);

        pane.add(null, new BLabel(lex.getText("upgradeSWVersion.installMsg")));
        pane.add(null, new BLabel(""));
        
        bJciBacnetParser = new BCheckBox("jciBacnetParser");
        bJciCoreParser = new BCheckBox("jciCoreParser");
        bJciDictionary = new BCheckBox("jciDictionary");
        bJciFxDriver = new BCheckBox("jciFxDriver");
        bJciFxDriverAppliance = new BCheckBox("jciFxDriverAppliance");
        bJciFxDriverHx = new BCheckBox("jciFxDriverHx");
        bJciLonParser = new BCheckBox("jciLonParser");
        bJciMeters = new BCheckBox("jciMeters");
        bJcin2 = new BCheckBox("jcin2");
        bJciN2Parser = new BCheckBox("jciN2Parser");
        bJciSpaces = new BCheckBox("jciSpaces");
        bJciSupport = new BCheckBox("jciSupport");
        bJciTools = new BCheckBox("jciTools");
        bKitPxHvacSmall = new BCheckBox("kitPxHvacSmall");
        
        // Every box starts unticked. Only the boxes for missing modules are ticked and shown
        // below.
        bJciBacnetParser.setImage(modulesIcon);
        bJciBacnetParser.setSelected(false);
        bJciCoreParser.setImage(modulesIcon);
        bJciCoreParser.setSelected(false);
        bJciDictionary.setImage(modulesIcon);
        bJciDictionary.setSelected(false);
        bJciFxDriver.setImage(modulesIcon);
        bJciFxDriver.setSelected(false);
        bJciFxDriverAppliance.setImage(modulesIcon);
        bJciFxDriverAppliance.setSelected(false);
        bJciFxDriverHx.setImage(modulesIcon);
        bJciFxDriverHx.setSelected(false);
        bJciLonParser.setImage(modulesIcon);
        bJciLonParser.setSelected(false);
        bJciMeters.setImage(modulesIcon);
        bJciMeters.setSelected(false);
        bJcin2.setImage(modulesIcon);
        bJcin2.setSelected(false);
        bJciN2Parser.setImage(modulesIcon);
        bJciN2Parser.setSelected(false);
        bJciSpaces.setImage(modulesIcon);
        bJciSpaces.setSelected(false);
        bJciSupport.setImage(modulesIcon);
        bJciSupport.setSelected(false);
        bJciTools.setImage(modulesIcon);
        bJciTools.setSelected(false);
        bKitPxHvacSmall.setImage(modulesIcon);
        bKitPxHvacSmall.setSelected(false);

        // Maps each module name to its dependency-name array through an anonymous HashMap whose
        // instance initializer fills it.
        jciDependencies = new HashMap(){
            {
                initEntries();
            }

            private final void initEntries()
            {
                put("jciBacnetParser", jciBacnetParserDependencies);
                put("jciCoreParser", jciCoreParserDependencies);
                put("jciDictionary", jciDictionaryDependencies);
                put("jciFxDriver", jciFxDriverDependencies);
                put("jciFxDriverAppliance", jciFxDriverApplianceDependencies);
                put("jciFxDriverHx", jciFxDriverHxDependencies);
                put("jciLonParser", jciLonParserDependencies);
                put("jciMeters", jciMetersDependencies);
                put("jcin2", jcin2Dependencies);
                put("jciN2Parser", jciN2ParserDependencies);
                put("jciSpaces", jciSpacesDependencies);
                put("jciSupport", jciSupportDependencies);
                put("jciTools", jciToolsDependencies);
                put("kitPxHvacSmall", kitPxHvacSmallDependencies);
            }
        };

        // Maps each module name to its checkbox. The scan below uses it to turn a missing name
        // into the widget to show.
        jciButtons = new HashMap(){
            {
                initEntries();
            }

            private final void initEntries()
            {
                put("jciBacnetParser", bJciBacnetParser);
                put("jciCoreParser", bJciCoreParser);
                put("jciDictionary", bJciDictionary);
                put("jciFxDriver", bJciFxDriver);
                put("jciFxDriverAppliance", bJciFxDriverAppliance);
                put("jciFxDriverHx", bJciFxDriverHx);
                put("jciLonParser", bJciLonParser);
                put("jciMeters", bJciMeters);
                put("jcin2", bJcin2);
                put("jciN2Parser", bJciN2Parser);
                put("jciSpaces", bJciSpaces);
                put("jciSupport", bJciSupport);
                put("jciTools", bJciTools);
                put("kitPxHvacSmall", bKitPxHvacSmall);
            }
        };
            
        // offer every JCI module whose jar is missing from the remote modules directory
        try
        {
            boolean found;
            // The scan starts from the remote file space's top-level entries. listAllFiles returns
            // the children of the first directory named modules that it reaches.
            BIFile allFiles[] = listAllFiles(plat.getFileManager().getFileSpace().listFiles());
            // If no modules directory exists, nothing is added. Step 1 then shows only its
            // message, and updateTo1 makes Back the default.
            if(allFiles != null){
                for(int i=0; i<jciModules.length; i++){
                    found = false;
                    for(int j=0; j<allFiles.length; j++){	                
                        // Exact file-name match: jciMeters counts as present only if a child named
                        // jciMeters.jar exists, so a jar with any other name still leaves the
                        // module offered.
                        if(allFiles[j].getFileName().equals(jciModules[i]+".jar"))
                            found = true;
                    }
                    if(!found){	                
                        if(!installFiles.contains(jciModules[i])){
                            // A missing module's checkbox is queued for install, ticked and added
                            // to the grid, so the user unticks what they don't want.
                            installFiles.push(jciButtons.get(jciModules[i]));
                            ((BCheckBox)jciButtons.get(jciModules[i])).setSelected(true);
                            pane.add(null, ((BCheckBox)jciButtons.get(jciModules[i])));
                        }
                    }
                }
            }
        }
        catch (ConnectException e)
        {
            e.printStackTrace();
        }
        catch (AuthenticationException e)
        {
            e.printStackTrace();
        }

        BEdgePane p0 = new BEdgePane();
        p0.setTop(new BWizardHeader(banner, getBannerTitle(), lex.getText("upgradeSWVersion.step2")));
        p0.setCenter(new BBorderPane(pane, 10D, 10D, 10D, 10D));

        // step1 is assigned only at the end, so an exception above leaves the previous panel in
        // place.
        step1 = p0;
    }

    protected String getBannerTitle()
    {
        return lex.getText("upgradeSWVersion.bannerTitle");
    }

    /**
     * Saves the host editor's value as an ord string, resolves it to a BHost and takes its
     * hostname. Any exception, including a failed save or a resolve that is not a BHost, yields
     * false. The host field set here is what validCredentials connects to.
     */
    protected boolean validRemoteAddress()
    {
        boolean valid = false;

        try
        {
            hostString = hostFE.saveValue().toString();
            // an ord saved without a scheme starts with "null:", resolve it as an ip host
            hostString = TextUtil.replace(hostString, "null:", "ip:");
            BOrd search = null;
            host = (BHost) BOrd.make(hostString).get();
            remoteAddr = host.getHostname();
            // An empty hostname fails the check even when the ord resolved.
            if (remoteAddr.length() > 0)
                valid = true;
        }
        catch (CannotSaveException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Toggle bound to the alt-port checkbox that keeps the port field's enabled state in step with
     * it.
     */
    class EnableAltPlatformPortToggle extends ToggleCommand
    {
  
        public void setSelected(boolean enabled)
        {
            super.setSelected(enabled);
            // Reads the checkbox's own state rather than the argument, so the field follows
            // whatever the widget shows after the call.
            boolean isSel = useAltPort.getSelected();
            altPort.setEnabled(isSel);
        }
        
        EnableAltPlatformPortToggle(BWidget w)
        {
            super(w, "Enable Alt Platform Port");
        }
    }

    /**
     * Connects to the daemon on host, so validRemoteAddress must have succeeded first. Any
     * exception yields false, so a non-numeric alternate port or an unreachable daemon is reported
     * as invalid credentials.
     */
    protected boolean validCredentials()
    {
        boolean valid = true;

        BUsernameAndPassword userpass = new BUsernameAndPassword(user.getText(), pass.getText());
        try
        {
            // The port field's enabled flag, driven by the toggle, decides between the default
            // port 3011 and the typed port.
            if (! altPort.getEnabled())
            {
                plat = PlatformDaemon.make(host, defaultPlatPort, userpass);
            }
            else
            {
                int port = Integer.parseInt(altPort.getText());
                // Integer.parseInt throws on text such as 30a1. That exception lands in the catch
                // below and makes the check fail.
                plat = PlatformDaemon.make(host, port, userpass);
            } 
            // plat is already assigned here, so it stays set even if listing the stations throws
            // and the check fails.
            RemoteStation stations[] = plat.getStationManager().getAllStations();
            if (stations.length > 0)
                station = stations[0];
            else
                station = null;
        }
        catch (Exception e)
        {
            valid = false;
        }

        return valid;
    }

    /**
     * Returns the daemon's host id, or an empty string when no daemon is connected or the lookup
     * throws.
     */
    protected String getHostId()
    {
        String hostId = "";
        if (plat != null)
            try
            {
                hostId = plat.getLicenseManager().getHostId();
            }
            catch (Exception e)
            {
            }
        return hostId;
    }

    // selects the first entry of each drop down in the host editor and hides its last two widgets
    public void setDefaultsForFoxSessionHostFE(BWbFieldEditor fe)
    {
        // The loop walks the editor's children and, for each of them, looks only at the last of
        // its own children.
        BWidget rWidgets[] = fe.getChildWidgets();
        for (int i = 0; i < rWidgets.length; i++)
        {
            BWidget inner[] = rWidgets[i].getChildWidgets();
            for (int j = 0; j < inner.length; j++)
            {
                BWidget innerChild = inner[j];
                if (j == inner.length - 1)
                {
                    BWidget foo[] = innerChild.getChildWidgets();
                    for (int k = 0; k < foo.length; k++)
                    {
                        BWidget bar = foo[k];
                        if (bar instanceof BListDropDown)
                            ((BListDropDown) bar).setSelectedIndex(0);
                        // With five grandchildren, indices 3 and 4 are hidden because k >= 5 - 2.
                        // Drop downs among them are still set to index 0 first.
                        if (k >= foo.length - 2)
                            bar.setVisible(false);
                    }

                }
            }

        }
    }

    /**
     * Returns the servlet's OS part name, or an empty string when there is no station, the
     * MyServlet slot is absent or of another type, or any step throws.
     */
    protected String getOSName()
    {
        String ret = "";
        if (station != null)
        {
            String ord = station.getFoxOrd().toString();
            // Every occurrence of -1 is removed from the station's fox ord before slot paths are
            // appended.
            ord = TextUtil.replace(ord, "-1", "");
            BOrd pxOrd = BOrd.make(ord + "|station:|slot:/fxApp|");
            // Navigates the workbench shell to the station's fxApp slot as a side effect, before
            // the servlet is queried.
            shell.hyperlink(pxOrd);

            try
            {
                BWebServlet myservlet = null;
                BOrd myOrd = BOrd.make(ord + "|station:|slot:/MyServlet");
                myservlet = (BWebServlet) myOrd.get();

                if (myservlet != null)
                {
                    if (myservlet instanceof BMyServlet)
                    {
                        // The slots are loaded and the servlet leased before the OS part name is
                        // set and then read back.
                        myservlet.loadSlots();
                        myservlet.lease();

                        ((BMyServlet) myservlet).setOsPartName("x");
                        ret = ((BMyServlet) myservlet).getOsPartName();
                    }
                }
            }
            catch (Exception e)
            {
                System.out.println("...web service ERROR ");
                e.printStackTrace();
            }

        }

        return ret;
    }
    
    // searches the tree depth first for a "modules" directory and returns its children
    private final BIFile[] listAllFiles(BIFile allFiles[]) 
    		throws ConnectException, AuthenticationException
    {
        // Searches depth first and in array order, and the first modules directory found wins.
        // With top-level entries [a, modules], the whole subtree of a is searched before the
        // top-level modules entry is checked.
        if (allFiles != null)
        {
            for (int ii = 0; ii < allFiles.length; ii++)
            {
                if (allFiles[ii].isDirectory())
                {
                    if(allFiles[ii].getFileName().equals("modules")){
                        return allFiles[ii].getFileSpace().getChildren(allFiles[ii]);
                    }else{
	                    BIFile moduleFiles[] = listAllFiles(allFiles[ii].getFileSpace().getChildren(allFiles[ii]));
	                    if (moduleFiles != null)
	                    {
	                        return moduleFiles;
	                    }	                    
                    }
                }
            }
            // Reached when no entry at this level, nor any subtree below it, holds a modules
            // directory.
            return null;
        }
        return null;
    }

    /**
     * Set once by the static block below and used for every title, label and message.
     */
    static UiLexicon lex;
    static BImage banner = BImage.make("module://icons/x32/modules.png");
    static BImage modulesIcon = BImage.make("module://icons/x16/modules.png");
    static String lastRemoteAddr = "";    

    /**
     * Module-name list that includes all 14 names in jciModules.
     */
    static final String installModules[] = {
      "alarm", "backup", "bacnet", "baja", "bajaui", "basicDriver", "bql", "chart", "control", "converters", "crypto", "driver", "email", "file", "fonts", "fox", 
      "gx", "history", "historyFunc", "html", "hx", "icons", "jciDictionary", "jciFxDriver", "jcin2", "jciSupport", "jciTools", "jciBacnetParser", 
      "jciCoreParser", "jciFxDriverAppliance", "jciFxDriverHx", "jciLonParser", "jciN2Parser", "kitControl", "kitLon", "kitPx", "kitPxHvac", "kitPxHvacSmall", 
      "lonworks", "ndio", "net", "niagaraDriver", "nsh", "oro", "obix", "obixDriver", "pdf", "platBacnet", "platDaemon", "platDdns", "platDialup", "platform", "platLon", 
      "platMstp", "platNdio", "platPower", "platSerial", "platSerialQnx", "platUsbmon", "program", "pxEditor",
      "query", "report", "schedule", "serial", "silk", "svg", "timesync", "tunnel", "usbmon", "wbutil", "weather", "web", "wiresheet", "workbench",
      "jciMeters", "jciSpaces"
    };

    /**
     * The order here sets the order of the checkboxes in step 1. Each name needs an entry in
     * jciButtons, and the remote jar must be named exactly name plus .jar.
     */
    static final String jciModules[] = {
        "jciBacnetParser", "jciCoreParser", "jciDictionary", "jciFxDriver", "jciFxDriverAppliance", "jciFxDriverHx", "jciLonParser", 
        "jciMeters", "jcin2", "jciN2Parser", "jciSpaces", "jciSupport", "jciTools", "kitPxHvacSmall"
    };             
    
    /**
     * Dependency-name arrays for the 14 modules, looked up by name through jciDependencies. The
     * jciDictionary and kitPxHvacSmall arrays are empty.
     */
    static final String jciBacnetParserDependencies[] = {
        "alarm", "bacnet", "baja", "bajaui", "basicDriver", "control", "driver", "gx", "history", "jciCoreParser", "jciFxDriver", "jciSupport", "schedule", "serial", "workbench"
    };         
    
    static final String jciCoreParserDependencies[] = {
        "alarm", "baja", "bajaui", "basicDriver", "control", "driver", "gx", "history", "jciDictionary", "jciFxDriver", "jciSupport", "schedule", "workbench"
    };

    static final String jciDictionaryDependencies[] = {
    };    
    
    static final String jciFxDriverDependencies[] = {
        "alarm", "backup", "bacnet", "baja", "bajaui", "basicDriver", "control", "driver", "email", "file", "fox",
        "gx", "history", "hx", "jciSupport", "niagaraDriver", "platform", "platSerial", "platSerialQnx", "schedule", 
        "serial", "web", "workbench"     
    };             
    
    static final String jciFxDriverApplianceDependencies[] = {
        "alarm", "backup", "baja", "bajaui", "basicDriver", "bql", "control", "driver", "email", "file", "fox", 
        "gx", "history", "hx", "jciFxDriver", "jciSupport", "net", "niagaraDriver", "nsh", "pdf", "platDialup", "platform", "platSerial", "platSerialQnx",
        "platSerialWin32", "schedule", "serial", "tunnel", "wbutil", "web", "workbench"     
    };
    
    static final String jciFxDriverHxDependencies[] = {
        "alarm", "backup", "baja", "bajaui", "basicDriver", "bql", "control", "driver", "file", "fox", "gx", "history", "hx",
        "jciFxDriver", "net", "niagaraDriver", "nsh", "pdf", "schedule", "web", "workbench"     
    };
    
    static final String jciLonParserDependencies[] = {
        "alarm", "baja", "bajaui", "basicDriver", "control", "driver", "gx", "history",
        "jciCoreParser", "jciFxDriver", "jciSupport", "lonworks", "schedule", "serial",
        "workbench"   
    };
    
    static final String jciMetersDependencies[] = {
        "alarm", "backup", "bacnet", "baja", "bajaui", "basicDriver", "bql", "control", "driver", "email", 
        "fox", "gx", "history", "hx", "jciFxDriver", "jciSupport", "modbusAsync", "modbusCore", "modbusTcp", "net", 
        "niagaraDriver", "nsh", "pdf", "schedule", "serial", "tunnel", "wbutil", "web", "wiresheet", "workbench"   
    };    
    
    static final String jcin2Dependencies[] = {
        "alarm", "baja", "bajaui", "basicDriver", "control", "driver", "gx", "net", "serial", "workbench"     
    };
    
    static final String jciN2ParserDependencies[] = {
        "alarm", "baja", "bajaui", "basicDriver", "bql", "control", "driver", "gx", "history", "jciCoreParser", "jciDictionary", "jciFxDriver", 
        "jcin2", "jciSupport", "schedule", "serial", "workbench"    
    };
    
    static final String jciSpacesDependencies[] = {
        "alarm", "baja", "bajaui", "basicDriver", "control", "driver", "file", "fox", "gx", "history", "jciSupport", "platform", "schedule", "serial", "web", "workbench"   
    };
 
    static final String jciSupportDependencies[] = {
        "baja", "driver"
    };  
    
    static final String jciToolsDependencies[] = {
        "alarm", "baja", "bajaui", "basicDriver", "control", "driver", "file", "gx", "history",
        "jciFxDriver", "jciSupport", "kitControl", "platDaemon", "platform", "program",
        "serial", "tunnel", "wiresheet", "workbench"    
    };
    
    static final String kitPxHvacSmallDependencies[] = {
    };      
    
    static final String removeModules[] = {
        "platPowerUps", "platSysmonNp", "platSysmonNx", "jciParser"
    };
    
    /**
     * Static checkboxes that each buildStep1 call recreates. They are shared by every wizard
     * instance.
     */
    static BCheckBox bJciBacnetParser;
    static BCheckBox bJciCoreParser;
    static BCheckBox bJciDictionary;
    static BCheckBox bJciFxDriver;
    static BCheckBox bJciFxDriverAppliance;
    static BCheckBox bJciFxDriverHx;
    static BCheckBox bJciLonParser;
    static BCheckBox bJciMeters;
    static BCheckBox bJcin2;
    static BCheckBox bJciN2Parser;
    static BCheckBox bJciSpaces;
    static BCheckBox bJciSupport;
    static BCheckBox bJciTools;
    static BCheckBox bKitPxHvacSmall;    
    
    static HashMap jciButtons;
    static HashMap jciDependencies;
    /**
     * Null until buildStep1 first runs. updateTo1 is only reached after that, so its size check
     * always has a list.
     */
    static Array installFiles;
    
    /**
     * Port used when the alternate-port checkbox is not ticked.
     */
    static final int defaultPlatPort = 3011;
    BNiagaraWbShell shell;
    /**
     * Address that step 1 was last built for. next compares it with remoteAddr to skip a rebuild.
     */
    String step1BuiltForIP;
    String configDistName;
    String model;
    Version bajaVer;
    Version osVer;
    Version jvmVer;
    /**
     * 0 while the host form shows and 1 while the module list shows. back and next act on it.
     */
    int currentStep;
    BWidget step0;
    BWidget step1;

    BTextField user;
    BTextField pass;

    String remoteAddr;
    BHost host;

    BWbFieldEditor hostFE;

    /**
     * Set by validCredentials. buildStep1, doit and getHostId all use it, so they rely on a
     * successful Next.
     */
    PlatformDaemon plat;
    /**
     * First station reported by the daemon, or null when there are none.
     */
    RemoteStation station;

    String hostString;
    boolean assumePre32Release;
    BCheckBox useAltPort;
    BTextField altPort;
    /**
     * The name is an array descriptor, so with array false loadClass returns its component type,
     * which is this class. The static block below relies on it, and Java runs static initializers
     * in textual order, so this field must stay above that block.
     */
    static Class classCache = loadClass("[Lcom.rennovio.jciFxDriverAppliance.ui.JciUpgradeSWVersionWizard;", false);

    /**
     * The lexicon is built from the class that classCache resolves, so every upgradeSWVersion key
     * is looked up there.
     */
    static
    {
        lex = new UiLexicon(classCache);
    }

    /**
     * With array false, className must be an array descriptor such as "[Lpkg.Name;", and the
     * element class is returned. A missing class becomes NoClassDefFoundError, an Error, so a
     * failure here fails class initialization.
     */
    static Class loadClass(String className, boolean array)
    {
        try
        {
            Class cls = Class.forName(className);
            // With array true, the loaded class is returned unchanged.
            if (!array)
                cls = cls.getComponentType();
            return cls;
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }        
}
