package com.tridium.platgprs.ui;

import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platform.ui.util.AuditUtil;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platgprs.BGprsHostSettings;
import com.tridium.platgprs.BGprsRuntimeData;
import com.tridium.platgprs.GprsUtil;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.shell.BNiagaraWbApplet;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.log.Log;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 * The BGprsConfiguration widget is the container widget to wrap the
 * BGprsSettingsEditor widget for editing the BGprsHostSettings object.
 *
 */
public class BGprsConfiguration
  extends BWbComponentView // BWbComponentView is read only by default (shell sets)
{
  /**
   * Registers for component events by hand, because doLoadValue registers on gprsHostSettings
   * rather than on the loaded daemon session. The editor's pluginModified flag drives the view's
   * modified flag, so save only acts after an edit.
   */
  public BGprsConfiguration()
  {
    autoRegisterForComponentEvents = false;  // Manually register for Gprs Settings

    gprsSettingsEditor =  new BGprsSettingsEditor();
    BBrush vpColor = Theme.scrollPane().getControlBackground();
    scrollpane = new BScrollPane( new BBorderPane(gprsSettingsEditor, 10, 10, 5, 10 ));
    scrollpane.setViewportBackground(vpColor);

    // Created once here. doLoadValue fills this instance from the session rather than creating a
    // new one.
    gprsHostSettings = new BGprsHostSettings();

    // Update the screen's modified flag based on the pluginModified flag
    linkTo(null, gprsSettingsEditor, BGprsSettingsEditor.pluginModified, setModified );

    // Set the view to readonly by default
    setReadonly(true);
  }

  /**
   * Invokes the runtimeRefresh action, which the framework dispatches to doRuntimeRefresh. The
   * periodic clock ticket fires the same action.
   */
  public void runtimeRefresh()
  {
    invoke(runtimeRefresh, null, null);
  }

  /**
   * Builds the view and loads the settings and runtime data
   * from the daemon session.
   */
  protected void doLoadValue(BObject obj, Context context)
    throws Exception
  {
    // The loaded object must be a BDaemonSession. Any other type throws ClassCastException, which
    // the RuntimeException clause passes on unchanged.
    daemonSession = (BDaemonSession)obj;

    try
    {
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
          // Readonly here still holds the previous state, or true from the constructor. The
          // setReadonly call after loading re-evaluates this through doSetReadonly.
          auditCommand.setEnabled(!isReadonly() && auditCommand.auditFileExists());
        }
        // ***** End of section to be edited to customize view

        BBorderPane north = new BBorderPane(buttonPane,5,0,0,0);

        setContent(
          new BEdgePane(
            null, north, null, null,
            new BBorderPane(scrollpane, BBorder.inset, BInsets.DEFAULT)));

          // Schedule the runtimerefresh to happen every 10 seconds
        if (refresher == null)
          refresher = Clock.schedulePeriodically(this, BRelTime.makeSeconds(RUNTIME_REFRESH), runtimeRefresh, null);
      }
      else
      {
        // With no shell there is no button bar, no audit command and no periodic runtime refresh.
        setContent(new BBorderPane(scrollpane, BBorder.inset, BInsets.DEFAULT));
      }

      // Read the GprsHostSettings into the gprsSettingsEditor
      GprsUtil.loadConfigFromSession(gprsHostSettings, daemonSession);
      // Runtime data is read into the settings' own runtime data, so the editor receives it as
      // part of the loaded settings.
      GprsUtil.loadRuntimeFromSession( gprsHostSettings.getRuntimeData(), daemonSession );
      gprsSettingsEditor.loadValue(gprsHostSettings, context);

      // Register for events and adjust readonly setting
      registerForComponentEvents(gprsHostSettings, 3);
      // Readonly is applied last, after the audit command exists, so doSetReadonly can update it.
      // Only hosts granting full access make the view editable.
      setReadonly(!daemonSession.getHostProperties().hasFullAccess());
    }
    catch (AuthenticationException ae)
    {
      // Authentication failures pass through unwrapped, so the caller can react to them as such.
      throw ae;
    }
    catch(RuntimeException re)
    {
      // Runtime exceptions also pass through unchanged. Only checked exceptions are wrapped below.
      throw re;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Wraps the cause in the platGprs lexicon message GprsConfiguration.parseError.
      throw new LocalizableRuntimeException(
        "platGprs","GprsConfiguration.parseError", e);
    }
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

    if (auditCommand != null)
      auditCommand.setEnabled(!readonly && auditCommand.auditFileExists());
  }

  /**
   * Saves the edited settings to the daemon session and records
   * the change in the audit.
   *
   * @param obj     the daemon session object.
   * @param context may be null.
   *
   * @return the object passed in.
   * @throws Exception if an error occurs saving data.
   */
  protected final BObject doSaveValue(BObject obj, Context context)
    throws Exception
  {
    // if we aren't modified, do nothing
    if (!isModified())
      return obj;

    // Keep the old settings for the audit record
    BGprsHostSettings oldSettings = (BGprsHostSettings)gprsHostSettings.newCopy();
    // The copy above is taken before the editor saves, so the audit compares against the values as
    // loaded.
    BGprsHostSettings newSettings = (BGprsHostSettings)gprsSettingsEditor.saveValue(context);

    // Saving comes before auditing and before replacing the cached settings. If saving throws,
    // nothing is audited and gprsHostSettings keeps the old values.
    GprsUtil.saveToSession(newSettings, daemonSession);

    AuditUtil.audit("gprschanges", daemonSession.getHost(), TYPE, oldSettings, newSettings);

    // Later saves and runtime refreshes use the saved settings.
    gprsHostSettings = newSettings;
    return obj;
  }

  /**
   * Runs every RUNTIME_REFRESH seconds (10) while a shell-hosted view is loaded. It refreshes only
   * runtime data, not configuration.
   */
  public void doRuntimeRefresh()
  {
    // Reload the runtime data into the cached settings runtime data
    GprsUtil.loadRuntimeFromSession( gprsHostSettings.getRuntimeData(), daemonSession );
  }

  /**
   * Forwards events from the settings and runtime data to the
   * settings editor; all other events go to the default handling.
   */
  public final void handleComponentEvent(BComponentEvent event)
  {
    // Settings and runtime data events go only to the editor, so the view's default event handling
    // never sees them.
    if ((event.getSourceComponent() instanceof BGprsHostSettings) ||
        (event.getSourceComponent() instanceof BGprsRuntimeData))
    {
      gprsSettingsEditor.handleComponentEvent(event);
    }
    else super.handleComponentEvent(event);
  }

  /**
   * Cancels the periodic refresh. Clearing the ticket lets the next doLoadValue schedule a new one
   * instead of skipping on the null check.
   */
  public void deactivated()
  {
    if (refresher != null)
    {
      refresher.cancel() ;
      refresher = null ;
    }

    super.deactivated();
  }

  public Type getType()
  {
    return TYPE;
  }

// //////////////////////////////////////////////////////////////
// Attributes
// //////////////////////////////////////////////////////////////

  /** Runtime refresh frequency in sec */
  private static final int RUNTIME_REFRESH = 10;

// //////////////////////////////////////////////////////////////
// Fields
// //////////////////////////////////////////////////////////////

  private BScrollPane scrollpane;
  private BGprsSettingsEditor gprsSettingsEditor;
  private BGprsHostSettings gprsHostSettings;  //local copy of settings to compare to
  private Clock.Ticket refresher;
  private BDaemonSession daemonSession;
  private AuditUtil.ViewAuditCommand auditCommand;

  /**
   * Action with flags 0 and no argument; the framework dispatches it to doRuntimeRefresh.
   */
  public static final Action runtimeRefresh = newAction(0, null);
  public static final Type TYPE = Sys.loadType(BGprsConfiguration.class);
  public static Log log = Log.getLog("platGprs.configuration");
}
