package com.tridium.platgprs.ui;

import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.daemon.BDaemonAccessLevel;
import com.tridium.platform.ui.util.AuditUtil;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platgprs.BGprsHostSettings;
import com.tridium.platgprs.BGprsPlatformService;
import com.tridium.platgprs.BGprsRuntimeData;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.BNiagaraWbApplet;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The BGprsPlatformServicePlugin wraps the BGprsSettingsEditor widget for
 * editing the BGprsHostSettings of a BGprsPlatformService.
 *
 */
public class BGprsPlatformServicePlugin
  extends BWbComponentView // BWbComponentView is read only by default (shell sets)
{
  /**
   * Same editor layout as BGprsConfiguration, but it edits a BGprsPlatformService directly and has
   * no periodic runtime refresh.
   */
  public BGprsPlatformServicePlugin()
  {
    autoRegisterForComponentEvents = false;  // Manually register for Gprs Settings

    gprsSettingsEditor =  new BGprsSettingsEditor();
    BBrush vpColor = Theme.scrollPane().getControlBackground();
    scrollpane = new BScrollPane( new BBorderPane(gprsSettingsEditor, 10, 10, 10, 10 ));
    scrollpane.setViewportBackground(vpColor);

    // Update the screen's modified flag based on the pluginModified flag
    linkTo(null, gprsSettingsEditor, BGprsSettingsEditor.pluginModified, setModified );

    // Set the view to readonly by default
    setReadonly(true);
  }

  public Type getType()
  {
    return TYPE;
  }


  /**
   * Builds the view and loads the settings of the platform service.
   */
  protected void doLoadValue(BObject obj, Context context)
    throws Exception
  {
    // A button bar and audit command are only built inside a shell. Applets never get the audit
    // command.
    BWbShell shell = getWbShell();

    if (shell != null)
    {
      BButtonPane buttonPane = new BButtonPane();
      buttonPane.add(shell.getRefreshCommand(), true, true);
      buttonPane.add(shell.getSaveCommand(), true, true);

        // ***** Begin of section to be edited to customize view
      if (!(shell instanceof BNiagaraWbApplet))
      {
        auditCommand = new AuditUtil.ViewAuditCommand("gprschanges", this);
        buttonPane.add(auditCommand, true, true);
        auditCommand.setEnabled(!isReadonly() && auditCommand.auditFileExists());
      }
        // ***** End of section to be edited to customize view

      BBorderPane north = new BBorderPane(buttonPane,5,0,0,0);

      BEdgePane edgePane = new BEdgePane(
        null, north, null, null,
        new BBorderPane(scrollpane, BBorder.inset, BInsets.DEFAULT));

      setContent(edgePane);
    }
    else
    {
      BBorderPane borderPane = new BBorderPane(scrollpane, BBorder.inset, BInsets.DEFAULT);
      setContent(borderPane);
    }

    // Read the GprsHostSettings into the gprsSettingsEditor
    BGprsPlatformService psService = (BGprsPlatformService)obj;

    // Update if anything has become stale
    psService.poll();
    // Registers on the service itself. Events whose source is its BGprsHostSettings or
    // BGprsRuntimeData are forwarded to the editor by handleComponentEvent.
    registerForComponentEvents(psService, 3);

    // Lease the settings so they don't time out
    psService.getSettings().lease(2);

    // Go get the latest data from the system since it may have changed
    psService.getSettings().getComponentSpace().sync();

    // The editor loads only after the sync, so it shows the values just fetched.
    gprsSettingsEditor.loadValue(psService.getSettings());

    // The ord is resolved relative to psService. A result that is not a BSystemPlatformService
    // throws ClassCastException.
    BSystemPlatformService systemPlatService =
          (BSystemPlatformService)BOrd.make("service:platform:SystemPlatformService").get(psService);
     // The service is leased before its local daemon access is read.
     systemPlatService.lease();
     boolean readonly = false;
     if (systemPlatService.getLocalDaemonAccess() == BDaemonAccessLevel.restricted)
       readonly = true;
     // Restricted local daemon access makes the view readonly; any other level makes it editable.
     // This runs after the audit command exists, so doSetReadonly updates it.
     setReadonly(readonly);
  }

  /**
   * Audits the edited settings and saves the platform service
   * properties unless local daemon access is restricted.
   *
   * @param obj     the BGprsPlatformService being edited.
   * @param context may be null.
   *
   * @return the object passed in.
   * @throws Exception if an error occurs saving data.
   */
  protected BObject doSaveValue(BObject obj, Context context)
    throws Exception
  {
    // if we aren't modified, do nothing
    if (!isModified())
      return obj;

    // The saved object must be the BGprsPlatformService that was loaded.
    BGprsPlatformService psService = (BGprsPlatformService)obj;

    // Keep the old settings for the audit record
    BGprsHostSettings oldSettings = (BGprsHostSettings)psService.getSettings().newCopy();

    // The old settings were copied before the editor saves, so the audit record holds the pre-edit
    // values.
    BGprsHostSettings newSettings = (BGprsHostSettings)gprsSettingsEditor.saveValue(context);

    // Auditing uses the same shell-and-not-applet condition that creates the audit command. It
    // happens before the access check, so a restricted save is still audited.
    BWbShell shell = getWbShell();
    if (shell != null)
    {
      // ***** Begin of section to be edited to customize view
      if (!(shell instanceof BNiagaraWbApplet))
        AuditUtil.audit("gprschanges", psService.getHost(), TYPE, oldSettings, newSettings);
      // ***** End of section to be edited to customize view
    }

    BSystemPlatformService systemPlatService =
      (BSystemPlatformService)BOrd.make("service:platform:SystemPlatformService").get(psService);
    // With restricted access the properties are not saved, yet the method still returns normally.
    if (systemPlatService.getLocalDaemonAccess() != BDaemonAccessLevel.restricted)
    {
      psService.savePlatformServiceProperties();
      // A save may have created the audit file, so the audit command is re-evaluated.
      if (auditCommand != null)
        auditCommand.setEnabled(!isReadonly() && auditCommand.auditFileExists());
    }

    return obj;
  }

  /**
   * Applies the readonly state to the settings editor and
   * enables the audit command only when editable and an
   * audit file exists.
   *
   * @param readonly  true to make the view readonly.
   */
  protected void doSetReadonly(boolean readonly)
  {
    gprsSettingsEditor.setReadonly(readonly);

    // ***** Begin of section to be edited to customize view
    if (auditCommand != null)
      auditCommand.setEnabled(!readonly && auditCommand.auditFileExists());
    // ***** End of section to be edited to customize view
  }

  /**
   * Forwards events from the settings and runtime data to the
   * settings editor; all other events go to the default handling.
   */
  public final void handleComponentEvent(BComponentEvent event)
  {
    if ((event.getSourceComponent() instanceof BGprsHostSettings) ||
        (event.getSourceComponent() instanceof BGprsRuntimeData))
    {
      gprsSettingsEditor.handleComponentEvent(event);
    }
    else super.handleComponentEvent(event);
  }


// //////////////////////////////////////////////////////////////
// Fields
// //////////////////////////////////////////////////////////////

  private BScrollPane scrollpane;
  private BGprsSettingsEditor gprsSettingsEditor;
  public static final Type TYPE = Sys.loadType(BGprsPlatformServicePlugin.class);

  // ***** Begin of section to be edited to customize view
  private AuditUtil.ViewAuditCommand auditCommand;
  // ***** End of section to be edited to customize view
}
