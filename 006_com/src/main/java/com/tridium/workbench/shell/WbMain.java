package com.tridium.workbench.shell;

import com.tridium.fox.session.Fox;
import com.tridium.sys.Nre;
import com.tridium.sys.NreLib;
import com.tridium.sys.registry.NAgentInfo;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.AwtShellManager;
import com.tridium.ui.awt.AwtUiEnv;
import com.tridium.ui.theme.custom.CustomThemeModuleManager;
import com.tridium.util.CommandLineArguments;
import com.tridium.workbench.job.JobMonitor;
import com.tridium.workbench.nav.BSessionAgent;
import com.tridium.workbench.nav.NavMonitor;
import com.tridium.workbench.service.BWbServiceManager;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Properties;

import javax.baja.agent.AgentFilter;
import javax.baja.agent.AgentInfo;
import javax.baja.file.BFileSystem;
import javax.baja.gx.BImage;
import javax.baja.gx.BPoint;
import javax.baja.gx.BSize;
import javax.baja.gx.IRectGeom;
import javax.baja.license.Feature;
import javax.baja.license.LicenseDatabaseException;
import javax.baja.license.LicenseException;
import javax.baja.log.Log;
import javax.baja.naming.BHost;
import javax.baja.naming.BISession;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nav.NavEvent;
import javax.baja.nre.util.TextUtil;
import javax.baja.security.BICredentials;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BModule;
import javax.baja.sys.LocalizableException;
import javax.baja.sys.ModuleNotFoundException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeNotFoundException;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.PatternFilter;
import javax.baja.workbench.BWbProfile;
import javax.baja.workbench.BWbShell;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class WbMain
{
    /**
     * If running on kiosk mode, the kiosk credentials
     */
    public static BICredentials kioskCredentials;

    /**
     * Return if we are running in kiosk mode.
     */
    public static boolean isKiosk()
    {
        // Kiosk mode means a station is running in this VM.
        return Sys.getStation() != null;
    }

    /**
     * Return if we can open the specified ord in kiosk mode.
     */
    public static boolean isKioskAccessible(BOrd ord)
    {
        if (!isKiosk()) return true;

        String ordStr = ord.toString();
        // Any ord that does not start with "local:" is allowed. A local ord is allowed only when
        // it goes straight on to a fox, foxs, platform, platformssl or sox session. For example,
        // "local:|fox:" passes but "local:|file:" is refused.
        return !ordStr.startsWith("local:") ||
              ordStr.startsWith("local:|fox:") ||
              ordStr.startsWith("local:|foxs:") ||
              ordStr.startsWith("local:|platform:") ||
              ordStr.startsWith("local:|platformssl:") ||
              ordStr.startsWith("local:|sox:");
    }

//////////////////////////////////////////////////////////////////////////
// Open
//////////////////////////////////////////////////////////////////////////

    /**
     * Open the specified ord in this shell within specified target.
     */
    public static void open(BWbShell shell, BOrd ord, String target)
    {
        // target must not be null. Any value other than "_help" or "_main" opens the ord in this
        // shell.
        if (target.equals("_help"))
        {
            openHelp(shell, ord);
        }
        else if (target.equals("_main"))
        {
            openReuse(shell, ord, defaultProfileType);
        }
        else
        {
            shell.hyperlink(ord);
        }
    }

    /**
     * Open help in the help profile.
     */
    public static void openHelp(BWbShell shell, BOrd ord)
    {
        // In kiosk mode, help opens in the current shell instead of a separate help frame.
        if (isKiosk())
        {
            shell.hyperlink(ord);
            return;
        }

        // This falls back to the shell's own profile type if help:HelpProfile cannot be found.
        Type helpProfile = shell.getProfile().getType();
        try
        {
            helpProfile = Sys.getType("help:HelpProfile");
        }
        catch(Exception e) { System.out.println("WARNING:  Missing help:HelpProfile"); }
        openReuse(shell, ord, helpProfile);
    }

    /**
     * Reuse an open frame with the target profile otherwise
     * open a new frame.
     */
    public static void openReuse(BWbShell shell, BOrd ord, Type targetProfile)
    {
        // first check if there is an open frame we can reuse
        AwtShellManager mgr = (AwtShellManager)shell.widgetSupport(null);
        mgr.clearTempFocus();
        BWidgetShell[] shells = BWidget.getApplication().getShells();
        for(int i=0; i<shells.length; ++i)
        {
            if (!(shells[i] instanceof BWbShell)) continue;
            BWbShell wbShell = (BWbShell)shells[i];
            // is() also matches subtypes. The first matching shell in getShells order is reused.
            if (wbShell.getProfile().getType().is(targetProfile))
            {
                wbShell.hyperlink(ord);
                mgr = (AwtShellManager)wbShell.widgetSupport(null);
                Frame frame = (Frame)mgr.getWindow();
                ((AwtUiEnv)AwtUiEnv.get()).setIconified(frame, false);
                frame.toFront();
                return;
            }
        }

        // we have to create a new frame
        BNiagaraWbFrame frame = null;
        // Only a BNiagaraWbFrame can act as launcher. Otherwise the new frame copies no state and
        // gets no offset.
        if (shell instanceof BNiagaraWbFrame)
            frame = (BNiagaraWbFrame)shell;
        openFrame(frame, ord, targetProfile);
    }

    /**
     * Open a shell frame.
     */
    public static BNiagaraWbFrame openFrame(BNiagaraWbFrame launcher, BOrd ord, Type profileType)
    {
        return openFrame(launcher, BOrdList.make(ord), profileType, null, null);
    }

    /**
     * Open the specified pages, the first in the initial tab and
     * each further one in a new tab.  An ord starting with "tab:"
     * gives the index of the tab to activate.
     */
    public static BNiagaraWbFrame openFrame(BNiagaraWbFrame launcher, BOrdList ord, Type profileType)
    {
        return openFrame(launcher, ord, profileType, null, null);
    }

    /**
     * Open a frame at the specified location.
     */
    public static BNiagaraWbFrame openFrame(BNiagaraWbFrame launcher, BOrd ord,
        Type profileType, BPoint position, BSize size)
    {
        return openFrame(launcher, BOrdList.make(ord), profileType, position, size);
    }

    /**
     * Open a frame at the specified location.
     */
    public static BNiagaraWbFrame openFrame(BNiagaraWbFrame launcher, BOrdList ord, Type profileType,
                                            BPoint position, BSize size)
    {
        BNiagaraWbFrame shell = new BNiagaraWbFrame(profileType);

        // clear focus so focus state is saved
        if (launcher != null)
        {
            AwtShellManager mgr = (AwtShellManager)launcher.widgetSupport(null);
            mgr.clearTempFocus();
        }

        // set shell state based on launcher shell state
        if (launcher!= null)
            WbState.save(launcher);
        WbState.load(shell);

        // if specified bounds, then override, but otherwise
        // offset on top of launcher
        if (position != null && size != null)
        {
            // Position and size are truncated to whole pixels.
            shell.frame.setBounds((int)position.x(), (int)position.y(),
                                  (int)size.width(), (int)size.height());
        }
        else if (launcher != null)
        {
            Rectangle launcherBounds = launcher.frame.getBounds();
            Rectangle shellBounds    = shell.frame.getBounds();
            // A frame that would land exactly on its launcher is shifted 15 pixels. For example, a
            // launcher at (100,100) gives a new frame at (115,115).
            if (launcherBounds.x == shellBounds.x &&
                launcherBounds.y == shellBounds.y)
            {
                shell.frame.setBounds(
                    shellBounds.x+15, shellBounds.y+15,
                    shellBounds.width, shellBounds.height);
            }
        }

        // if we're in kiosk mode, then switch to kiosk mode
        if (isKiosk())
            UiEnv.get().setKiosk(shell);

        // validate bounds
        validateBounds(shell);

        // increment frame count
        frameCount++;

        // default to the profile's start ord
        if (ord == null)
            ord = BOrdList.make(shell.profile.getStartOrd());

        // open the initial ord
        shell.hyperlink(ord.get(0));

        // open additional pages
        int tabIndex = 0;
        // Index 0 was already opened in the initial tab. A "tab:" entry opens no page, and if
        // there are several, the last one wins. A non-numeric index throws NumberFormatException
        // out of openFrame.
        for(int i=1; i<ord.size(); ++i)
        {
            if (ord.get(i).toString().startsWith("tab:"))
            {
                tabIndex = Integer.parseInt(ord.get(i).toString().substring(4));
            }
            else
            {
                shell.pane.views.addTab();
                shell.hyperlink(ord.get(i));
            }
        }

        // activate the requested tab
        BViewTab[] tabs = shell.pane.views.getTabs();
        // "tab:0" and indices at or past the tab count are ignored.
        if (tabIndex < tabs.length && tabIndex > 0)
            shell.pane.views.selectLabelPane(tabs[tabIndex]);

        // open window and make sure its visible
        shell.open();
        shell.frame.toFront();

        return shell;
    }

    /**
     * Validate new bounds.
     */
    private static void validateBounds(BNiagaraWbFrame frame)
    {
        Rectangle frameBounds = frame.frame.getBounds();

        final IRectGeom screen = UiEnv.get().getScreenBounds(frame);

        // If the frame runs past the right edge, it is moved so its right edge sits 10 pixels
        // inside the screen. For example, on a 1920-wide screen at x 0, a frame at x=1000 with
        // width 1200 moves to x=710.
        if (frameBounds.x - screen.x() > screen.width() ||
            frameBounds.x - screen.x() + frameBounds.width > screen.width())
            frameBounds.x = (int)screen.x() + (int)screen.width() - frameBounds.width - 10;
        // A frame wider than the screen ends up left of the screen above. It is then placed 10
        // pixels inside the screen's left edge and its width is capped at screen width minus 20.
        if (frameBounds.x < screen.x())
        {
            frameBounds.x = (int)screen.x() + 10;
            frameBounds.width = Math.min(frameBounds.width, (int)screen.width() - 20);
        }

        // The same rule applies vertically. For example, on a 1080-high screen at y 0, a frame at
        // y=500 with height 800 moves to y=270.
        if (frameBounds.y - screen.y() > screen.height() ||
            frameBounds.y - screen.y() + frameBounds.height > screen.height())
            frameBounds.y = (int)screen.y() + (int)screen.height() - frameBounds.height - 10;
        if (frameBounds.y < screen.y())
        {
            frameBounds.y = (int)screen.y() + 10;
            frameBounds.height = Math.min(frameBounds.height, (int)screen.height() - 20);
        }

        frame.frame.setBounds(frameBounds);
    }

    /**
     * Close this frame.  If it is the last frame and we are
     * in kiosk mode, then destroy shell and open at default
     * home page.
     */
    public static void closeFrame(BNiagaraWbFrame shell)
    {
        // In kiosk mode the last frame is never left closed. A default-profile frame refuses to
        // close, and any other frame is replaced by a fresh default-profile frame. frameCount is
        // decremented before openFrame increments it, so it stays at 1.
        if (frameCount == 1 && Sys.getStation() != null)
        {
            if (shell.getProfile().getType() == defaultProfileType) return;
            if (!shell.confirmClose()) return;
            shell.close();
            frameCount--;
            openFrame(null, (BOrdList)null, defaultProfileType);
        }
        else
        {
            // State is saved before asking, so it is kept even if the user cancels the close.
            WbState.save(shell);
            if (frameCount <= 1)
            {
                // exit normally ends the VM. It returns only for applets or when the user cancels
                // at the save prompt.
                exit(shell);
                frameCount--;
            }
            else
            {
                if (!shell.confirmClose()) return;
                shell.close();
                frameCount--;
            }
        }
    }

    /**
     * Exit the application.
     */
    public static void exit(BNiagaraWbFrame shell)
    {
        BWbApplication app = (BWbApplication)BWidget.getApplication();
        try
        {
            String title = UiLexicon.bajaui().getText("saveBeforeExit");
            int result = BSaveAllDialog.saveAll(shell, title);
            // 2 means the user cancelled the exit
            if (result == 2) return;

            // Every frame is shut down before the services stop and before any state is written.
            BWidgetShell[] shells = app.getShells();
            for(int i=0; i<shells.length; ++i)
                if (shells[i] instanceof BNiagaraWbFrame)
                {
                    BNiagaraWbFrame s = (BNiagaraWbFrame)shells[i];
                    s.shutdownShell();
                }

            BWbServiceManager.make().shutdown();

            if (shell != null)
                WbState.save(shell);
            BNiagaraWbShell.history.save();
            saveNavTree();
            saveOptions();
        }
        catch(Throwable e) { e.printStackTrace(); }
        // Errors while saving are printed above and do not prevent exit. Applets never call
        // System.exit.
        if (!app.isApplet())
            System.exit(0);
    }

    /**
     * Initialize applet.
     */
    public static void initApplet()
    {
        // This counts the applet's own shell, so closing it is treated as closing the last frame.
        if (frameCount <= 0) frameCount = 1;
    }

    /**
     * Load general options and set initial state.
     */
    public static void loadOptions()
    {
        BGeneralOptions options = BGeneralOptions.make();
        options.apply();
        CustomThemeModuleManager.installFromEnum(options.getActiveTheme());
    }

    /**
     * Save options to disk if they have changed.
     */
    public static void saveOptions()
    {
        BOptions.getOptionsManager().saveAll();
    }

//////////////////////////////////////////////////////////////////////////
// Brand
//////////////////////////////////////////////////////////////////////////

    /**
     * Load brand.properties.
     */
    public static void loadBrand()
    {
        // load brand.properties
        File f = new File(Sys.getBajaHome(), "lib"+File.separator+"brand.properties");
        // Any failure to read brand.properties, including a missing file, is ignored. Each missing
        // key falls back to its default below.
        try
        {
            Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(f))
            {
                props.load(in);
            }
            brandTitle  = props.getProperty("workbench.title");
            brandSplash = props.getProperty("workbench.splash");
            brandIcon   = props.getProperty("workbench.icon");
        }
        catch(Exception e) { }

        // fall back to default values
        if (brandTitle == null)
            brandTitle = defaultBrandTitle;
        if (brandSplash == null)
            brandSplash = defaultBrandSplash;
        if (brandIcon == null)
            brandIcon = defaultBrandIcon;
    }

//////////////////////////////////////////////////////////////////////////
// Nav Tree
//////////////////////////////////////////////////////////////////////////

    /**
     * Load the nav session tree state.
     */
    public static void loadNavTree()
    {
        // A missing navTree.xml means there is nothing to restore. A session whose agent module or
        // type is missing is logged and skipped. Any other error stops the rest of the load.
        try
        {
            // load xml
            File file = new File(Sys.getUserHome(), "navTree.xml");
            if (!file.exists()) return;
            XElem xml = XParser.make(file).parse();

            // process
            XElem[] xhosts = xml.elems("host");
            for(int i=0; i<xhosts.length; ++i)
            {
                XElem xhost = xhosts[i];
                BOrd ord = BOrd.make(xhost.get("ord"));
                BHost host = (BHost)ord.get();

                XElem[] xsessions = xhost.elems("session");
                for(int j=0; j<xsessions.length; ++j)
                {
                    XElem xsession = xsessions[j];
                    String sessionAgent = xsession.get("agent");
                    try
                    {
                        Type type = Sys.getType(sessionAgent);
                        if (type != null)
                        {
                            BSessionAgent agent = (BSessionAgent)type.getInstance();
                            agent.unpickle(host, xsession);
                        }
                    }
                    catch(ModuleNotFoundException e)
                        { logger.warning("Missing Module for session agent: " + sessionAgent); }
                    catch(TypeNotFoundException e)
                        { logger.warning("Missing Type for session agent: " + sessionAgent); }
                }
            }
        }
        catch(Exception e) { e.printStackTrace(); }
    }

    /**
     * Save the nav session tree state
     */
    public static void saveNavTree()
    {
        try
        {
            // build xml
            XElem xml = new XElem("navTree");
            BHost[] hosts = BHost.getAllHosts();
            for(int i=0; i<hosts.length; ++i)
            {
                BHost host = hosts[i];
                XElem xhost = new XElem("host");
                xml.addContent(xhost);
                xhost.addAttr("ord", "" + host.getAbsoluteOrd());
                BISession[] sessions = host.getChildSessions();
                for(int j=0; j<sessions.length; ++j)
                {
                    BISession session = sessions[j];
                    XElem xsession = new XElem("session");
                    xhost.addContent(xsession);
                    // A session element is still written when no agent exists for the session, but
                    // it has no agent attribute.
                    BSessionAgent agent = BSessionAgent.makeFor(session);
                    if (agent != null)
                    {
                        xsession.addAttr("agent", agent.getType().toString());
                        agent.pickle(session, xsession);
                    }
                }
            }

            // save xml
            File file = new File(Sys.getUserHome(), "navTree.xml");
            xml.write(file);
        }
        catch(Exception e) { e.printStackTrace(); }
    }

//////////////////////////////////////////////////////////////////////////
// Utils
//////////////////////////////////////////////////////////////////////////

    /**
     * Return if the nav event removed the active ord or one of its ancestors.
     */
    public static boolean isRemoved(NavEvent event, BOrd activeOrd)
    {
        // Only nav events with id 2 or 5 can remove the active ord. All other events return false
        // before the ords are compared.
        if (event.getId() != 2 &&
            event.getId() != 5) return false;

        if (activeOrd == null) return false;

        String activeOrdStr = activeOrd.toString();
        String removedOrdStr = event.getOldChildOrd().toString();
        activeOrdStr = TextUtil.toLowerCase(activeOrdStr);
        removedOrdStr = TextUtil.toLowerCase(removedOrdStr);

        // The match is case-insensitive. The separator check stops a sibling with a longer name
        // from matching: removing "slot:/a" matches the active ords "slot:/a" and "slot:/a/b", but
        // not "slot:/ab".
        return activeOrdStr.equals(removedOrdStr) ||
               activeOrdStr.startsWith(removedOrdStr + "/") ||
               activeOrdStr.startsWith(removedOrdStr + "|");
    }

//////////////////////////////////////////////////////////////////////////
// License
//////////////////////////////////////////////////////////////////////////

    /**
     * If the user license allows user admin via the wb.
     */
    public static boolean getLicenseAdmin() { return licenseAdmin; }

    /**
     * The project name specified in the license.
     */
    public static String getLicenseName() { return licenseName; }

    /**
     * The company specified in the license.
     */
    public static String getLicenseCompany() { return licenseCompany; }

    /**
     * The license email.
     */
    public static String getLicenseEmail() { return licenseEmail; }

    /**
     * The combined project and company info from the license.
     */
    public static String getLicenseInfo() { return licenseInfo; }

    /**
     * Check Workbench license.
     */
    public static void checkWorkbenchLicense()
    {
        checkLicense(true);
    }

    /**
     * Check license; if not licensed for the wb, show an error
     * and exit.
     */
    public static void checkLicense()
    {
        checkLicense(false);
    }

    /**
     * Check license; if not licensed for the wb, show an error
     * and exit.
     */
    private static void checkLicense(boolean workbenchOnly)
    {
        // A LicenseDatabaseException or an unexpected Throwable sets ex, so the portal attempt is
        // skipped and the error dialog follows. A plain LicenseException leaves ex null, which
        // triggers one attempt to license this host through the portal and then a repeat of the
        // same check. On every path that reaches the dialog, ex is non-null.
        Throwable ex = null;
        try
        {
            if (workbenchOnly)
            {
                Sys.getLicenseManager().checkFeature("Tridium", "workbench");
                Sys.getLicenseManager().checkFeature("Tridium", "nre");
            }
            else
            {
                doCheckLicense();
            }
            return;
        }
        catch(LicenseDatabaseException e)
        {
            e.printStackTrace();
            Nre.licenseManager.dump();
            ex = e;
        }
        catch(LicenseException e)
        {
            e.printStackTrace();
            Nre.licenseManager.dump();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
            ex = e;
        }

        // here if failed to get a license for what we need
        // so lets try to get a license for this host
        if (ex == null)
        {
            try
            {
                // getLicenseFromPortal never throws, because it prints and swallows its own
                // failures. A failed portal procedure therefore only shows up as an exception from
                // the repeated check below.
                getLicenseFromPortal();
                if (workbenchOnly)
                {
                    Sys.getLicenseManager().checkFeature("Tridium", "workbench");
                    Sys.getLicenseManager().checkFeature("Tridium", "nre");
                }
                else
                {
                    doCheckLicense();
                }
                return;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                ex = e;
            }
        }

        // here if we couldn't check license features
        String hostid = NreLib.getHostId();
        String title = UiLexicon.bajaui().getText("dialog.error");
        String msg = UiLexicon.bajaui().getText("license.error", new Object[] { hostid });
        // The tiny branded frame exists only to own the error dialog. The VM exits as soon as the
        // dialog returns.
        BFrame frame = makeLicenseFrame();
        frame.setContent(new BLabel(defaultBrandTitle));
        frame.open();
        BDialog.error(frame, title, msg, ex);
        System.exit(0);
    }

    /**
     * Perform license procedure to get a license for this host.
     */
    private static void getLicenseFromPortal()
    {
        try
        {
            // The portal class is loaded by reflection, so this code has no compile-time
            // dependency on the portalApi module. If the module or class is missing, the error is
            // printed and the method returns normally.
            BModule module = Sys.loadModule("portalApi");
            Class cls = module.loadClass("com.tridium.portal.wb.LicenseProcedure");
            Method m = cls.getMethod("licenseMe", new Class[0]);
            m.invoke(null, new Object[0]);
        }
        catch(InvocationTargetException e)
        {
            e.getTargetException().printStackTrace();
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Make frame to display license errors.
     */
    private static BFrame makeLicenseFrame()
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        int sw = screen.width;
        int sh = screen.height;
        int fw = 10;
        int fh = 10;
        BFrame frame = new BFrame(defaultBrandTitle);
        frame.setIconImage(BImage.make(defaultBrandIcon));
        frame.setScreenBounds(0, 0, fw, fh);
        frame.setBoundsCenteredOnScreen();
        return frame;
    }

    /**
     * Actually perform the license check.
     */
    public static void doCheckLicense()
        throws Exception
    {
        // check for basic NRE feature
        Sys.getLicenseManager().checkFeature("Tridium", "nre");

        // make sure we have some wb feature
        Feature wb = Sys.getLicenseManager().checkFeature("Tridium", "workbench");

        // we need to support the specified default profile
        boolean profileLicensed = false;
        // A missing "profiles" attribute defaults to "*", which accepts any profile. Patterns are
        // separated by ';', for example "workbench:WbProfile;help:*".
        PatternFilter[] profiles = PatternFilter.parseList(wb.get("profiles", "*"), ";");
        for(int i=0; i<profiles.length; ++i)
        {
            if (profiles[i].accept(defaultProfileType.toString()))
            {
                profileLicensed = true;
                break;
            }
        }
        if (!profileLicensed)
            throw new LocalizableException("workbench", "profileNotLicensed",  new Object[] { defaultProfileType });

        // if we are an admin
        licenseAdmin = wb.getb("admin", false);

        // license name, company
        Feature about = Sys.getLicenseManager().getFeature("Tridium", "about");
        licenseName = about.get("project");
        licenseCompany = about.get("owner");
        // This joins whichever parts exist. For example, project "Site A" and owner "Owner B" give
        // "Site A, Owner B", and project only gives "Site A". If neither exists, licenseInfo is
        // null.
        if (licenseName != null && licenseCompany != null)
            licenseInfo = licenseName + ", " + licenseCompany;
        else if (licenseName != null)
            licenseInfo = licenseName;
        else if (licenseCompany != null)
            licenseInfo = licenseCompany;
        else
            licenseInfo = null;
    }

    /**
     * Get the profiles which are licensed.
     */
    public static PatternFilter[] getLicensedProfiles()
    {
        // This throws if the workbench feature is not licensed, so it is only called after
        // checkWorkbenchLicense has passed.
        Feature wb = Sys.getLicenseManager().checkFeature("Tridium", "workbench");
        return PatternFilter.parseList(wb.get("profiles", "*"), ";");
    }

    /**
     * Agent filter for admin agents.
     */
    public static final AgentFilter licenseFilter = new AgentFilter()
    {
        public boolean include(AgentInfo agent)
        {
            // licenseAdmin is read on every call, so admin agents stay hidden until doCheckLicense
            // has set it.
            if (licenseAdmin) return true;
            return !NAgentInfo.isAdmin(agent);
        }
    };

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

    static { Spy.ROOT.add("workbench", new Page()); }

    static class Page extends Spy
    {
        public void write(SpyWriter out) throws Exception
        {
            out.startProps("Workbench");
            out.prop("brandTitle", brandTitle);
            out.prop("brandSplash", brandSplash);
            out.prop("brandIcon", brandIcon);
            out.prop("defaultProfileType", defaultProfileType);
            out.prop("licenseAdmin", licenseAdmin);
            out.prop("licenseName", licenseName);
            out.prop("licenseCompany", licenseCompany);
            out.prop("licenseEmail", licenseEmail);
            out.prop("licenseInfo", licenseInfo);
            out.prop("frameCount", frameCount);
            out.endProps();
        }
    }

    private static String defaultBrandTitle  = "Niagara Workbench";
    private static String defaultBrandSplash = "module://workbench/com/tridium/workbench/media/splash_generic.png";
    private static String defaultBrandIcon   = "module://icons/x16/workbench.png";
    public static String brandTitle;
    public static String brandSplash;
    public static String brandIcon;
    /**
     * main may replace this before any frame is opened. The license check and all new default
     * frames use the value it holds at that time.
     */
    public static Type defaultProfileType = BWbProfile.TYPE;
    static boolean licenseAdmin;
    static String licenseName;
    static String licenseCompany;
    static String licenseEmail;
    static String licenseInfo;
    /**
     * openFrame increments this count and closeFrame decrements it. closeFrame uses it to decide
     * whether a frame is the last one.
     */
    private static int frameCount = 0;
    private static Log logger = Log.getLog("com.tridium.workbench.shell");

//////////////////////////////////////////////////////////////////////////
// Main
//////////////////////////////////////////////////////////////////////////

    /**
     * Print the command line usage.
     */
    public static void usage()
    {
        System.out.println("usage:");
        System.out.println("  wb [options] <ord>");
        System.out.println("parameters:");
        System.out.println("  ord              ; delimited list of initial ords to display");
        System.out.println("options:");
        System.out.println("  -profile:<type>  workbench:WbProfile to use");
        System.out.println("  -file:ord        initial file to display");
        System.out.println("  -locale:<x>      set the default locale (en_US)");
        System.out.println("  -@<option>       pass option to Java VM");
    }

    public static void main(String[] argStrings)
        throws Exception
    {
        // parse command line arguments
        CommandLineArguments args = new CommandLineArguments(argStrings);

        // check if -help option was set; if so, display the usage and exit
        if (args.hasHelpOption())
        {
            usage();
            return;
        }

        // make sure we have Workbench license
        checkWorkbenchLicense();

        // we might want to override and use a specific profile
        // which requires that it is licensed
        String profile = args.getOption("profile");
        if (profile == null)
        {
            PatternFilter[] licensedProfiles = getLicensedProfiles();
            if (licensedProfiles.length == 1 &&
                !licensedProfiles[0].hasWildChars())
            {
                profile = licensedProfiles[0].getPattern();
            }
        }
        useProfile(profile);

        // check the NRE license
        checkLicense();

        start(args);
    }

    /**
     * Make the profile type (null keeps the current one) the default profile type.
     */
    public static void useProfile(String profile)
    {
        if (profile != null)
        {
            try
            {
                // An unknown profile type is printed and ignored, and defaultProfileType keeps its
                // previous value.
                defaultProfileType = Sys.getType(profile);
                System.out.println("-- Default profile: "+profile);
            }
            catch(Exception e) { System.out.println("ERROR: Invalid profile: "+profile); e.printStackTrace(); }
        }
    }

    /**
     * Boot, then open one frame per ord list parameter (or the -file, else the
     * default profile's start ord) in the default profile: main's part after the
     * license checks.
     */
    public static void start(CommandLineArguments args)
    {
        // build up list of ords
        BOrdList[] ords = new BOrdList[args.parameters.length];
        if (args.parameters.length > 0)
        {
            for(int i=0; i<args.parameters.length; ++i)
                ords[i] = BOrdList.make(args.parameters[i].replace(';', '\n'));
        }
        else if (args.hasOption("file"))
        {
            // -file is used only when no ord parameters are given.
            ords =  new BOrdList[] { BOrdList.make(BFileSystem.INSTANCE.localFileToOrd(new File(args.getOption("file")))) };
        }

        // basic boot
        boot();

        // open frames
        if (ords.length > 0)
            for(int i=0; i<ords.length; ++i)
                openFrame(null, ords[i], defaultProfileType);
        else
            openFrame(null, (BOrdList)null, defaultProfileType);
    }

    /**
     * Boot the Workbench.
     */
    public static void boot()
    {
        // In kiosk mode, user options, history and nav tree state are neither loaded nor restored.
        // The brand is always loaded.
        if (!isKiosk())
        {
            loadOptions();
            BNiagaraWbShell.history.load();
            loadNavTree();
        }
        loadBrand();

        // identify this application to fox
        Fox.hostName       = Sys.getLocalHost().getHostName();
        Fox.hostAddress    = Sys.getLocalHost().getHostAddress();
        Fox.appName        = "Workbench";
        Fox.appVersion     = "" + Sys.getBajaModule().getVendorVersion();

        JobMonitor.init();
        NavMonitor.init();
        BWbServiceManager.make().boot();
    }
}
