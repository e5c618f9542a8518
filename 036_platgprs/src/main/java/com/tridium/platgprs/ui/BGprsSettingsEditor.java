/*
 * Builds a workbench view for editing one BGprsHostSettings, in three bordered sections (modem,
 * PPP provider, SMS) plus a runtime data panel. doLoadValue creates every widget from the
 * settings' current values and links each widget event to setModified and, for some widgets, to an
 * action whose doX handler shows a dialog or updates dependent fields. doSaveValue copies widget
 * state back into the settings only when the view is modified. handleComponentEvent pushes later
 * changes to the settings into the matching widgets while the modified state is locked. The widget
 * fields stay null until doLoadValue runs, so doSetReadonly and handleComponentEvent check each
 * one for null first.
 */
package com.tridium.platgprs.ui;

import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.platgprs.BGprsHostSettings;
import com.tridium.platgprs.BGprsRuntimeData;
import com.tridium.workbench.fieldeditors.BIntegerFE;
import com.tridium.workbench.fieldeditors.BPasswordFE;
import com.tridium.workbench.fieldeditors.BRelTimeFE;

import java.util.ArrayList;

import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BGprsSettingsEditor is a workbench view that can be used to edit and view an
 * instance of a BGprsHostSettings.
 */

public class BGprsSettingsEditor extends BWbComponentView
{

  /**
   * Fired by the modem checkbox's actionPerformed link. Following the framework's action
   * convention, invoking it runs doModemEnableModified.
   */
  public static final Action modemEnableModified = newAction(0, null);
  public void modemEnableModified() { invoke(modemEnableModified, null, null); }

  /**
   * Linked to the baud drop-down's valueModified; its handler warns while the modem is enabled.
   */
  public static final Action baudRateModified = newAction(0, null);
  public void baudRateModified() { invoke(baudRateModified, null, null); }

  /**
   * Linked to the autoconnect checkbox so that toggling it recomputes whether the minimum
   * disconnect time can be edited.
   */
  public static final Action autoconnectModified = newAction(0, null);
  public void autoconnectModified() { invoke(autoconnectModified, null, null); }

  /**
   * Hidden action carrying a BGprsRuntimeData argument, with a fresh instance as its default. Its
   * handler passes the data to the runtime panel.
   */
  public static final Action updateRuntime = newAction(Flags.HIDDEN, new BGprsRuntimeData(), null);
  public void updateRuntime(BGprsRuntimeData data) { invoke(updateRuntime, data, null); }

  /**
  * Return the default Type for this type, used when creating, etc.
  */
  public Type getType() { return TYPE; }
  /**
   * Type registered for this class with the framework; getType returns it.
   */
  public static final Type TYPE = Sys.loadType(BGprsSettingsEditor.class);

  /**
   * Each rate string is both the key and the displayed value in the baud list model. doSaveValue
   * parses the selected string back into an int, so every entry must stay a plain decimal number.
   */
  public static final String BAUD_460800 = "460800";
  public static final String BAUD_230400 = "230400";
  public static final String BAUD_115200 = "115200";
  public static final String BAUD_57600  = "57600";
  public static final String BAUD_38400  = "38400";
  public static final String BAUD_28800  = "28800";
  public static final String BAUD_19200  = "19200";
  public static final String BAUD_14400  = "14400";
  public static final String BAUD_9600   = "9600";

  /**
   * Keys of the four debug level entries. The level is saved and restored by list index, not by
   * key, so the order the entries are added in decides the stored value.
   */
  private static final int GPRS_TRACE_MSG   = 0x00;
  private static final int GPRS_MESSAGE_MSG = 0x01;
  private static final int GPRS_WARNING_MSG = 0x02;
  private static final int GPRS_ERROR_MSG   = 0x03;

  /**
   * Display strings for the authentication drop-down. As with the debug level, the setting is
   * stored as the selected index, so NONE through MSCHAPV1_CHAP_PAP map to 0 through 3 by their
   * position in the list.
   */
  public static final String  NONE = "none";
  public static final String  PAP = "PAP";
  public static final String  CHAP = "CHAP";
  public static final String  MSCHAPV1_CHAP_PAP = "MS-CHAP-V1, CHAP, and PAP";


  /** Creates new BGprsSettingsEditor. */
  public BGprsSettingsEditor ()
  {
  }

  /**
   * Handler for the modemEnableModified action; asks for confirmation
   * before the modem is disabled.
   */
  public void doModemEnableModified()
  {
    // Runs after the checkbox has toggled, so an unselected box means the user has just tried to
    // disable the modem.
    if (!enableGprsModemCheckBox.getSelected())
    {
      // Asks for confirmation before the modem is disabled. Re-enabling only shows an information
      // dialog, with no way to refuse.
      int option = BDialog.confirm(this, getLexicon().
        getText("disableDialog.title"),
          getLexicon().getText("disableDialog.text"));

      // 8 is the "no" answer of the confirm dialog
      if (option == BDialog.NO)
      {
        // A refusal restores the check and returns before this handler's own setModified call. The
        // checkbox's separate actionPerformed link to setModified is not affected by this return.
        enableGprsModemCheckBox.setSelected(true);
        return;
      }
    }
    else
    {
      // Shown when the modem is re-enabled.
      BDialog.info(this, getLexicon().
          getText("enableDialog.title"),
            getLexicon().getText("enableDialog.text"));
    }

    setModified();
  }

  /**
   * Handler for the baudRateModified action.
   */
  public void doBaudRateModified()
  {
    // The notice appears only while the modem checkbox is selected. With the modem disabled, a
    // baud change is simply marked as modified.
    if (enableGprsModemCheckBox.getSelected())
    {
      BDialog.info(this, getLexicon().
          getText("disableDialog.title"),
            getLexicon().getText("baudRateDialog.text"));
    }

    setModified();
  }

  /**
   * Handler for the autoconnectModified action.
   */
  public void doAutoconnectModified()
  {
    // The minimum disconnect time is editable only when the view is editable and autoconnect is
    // off. For example, an editable view with autoconnect checked gives readonly = false || true =
    // true. Both doLoadValue and doSetReadonly call this after setting readonly flags, so it has
    // the final say on this field.
    minDisconnectTimeField.setReadonly(isReadonly() || pppAutoconnectCheckBox.getSelected());
  }

  /**
   * Handler for the updateRuntime action.
   */
  public void doUpdateRuntime(BGprsRuntimeData data)
  {
    // Refreshes only the runtime panel; the settings widgets are left unchanged.
    runtimeDataView.loadValue(data);
  }


  /**
   * Utility to build left-aligned pane.
   */
  private final BWidget left(BWidget w) {
    // Wraps the widget in a one-column, left-aligned grid, so that it keeps its preferred width
    // instead of filling the stretched second column of the label/widget panes.
    BGridPane g = new BGridPane(1);
    g.setHalign(BHalign.left);
    g.setColumnAlign(BHalign.left);
    // A null name adds the widget as an unnamed child.
    g.add(null, w);
    return g;
  }


  /**
   * Build the widgets and load them from the specified host settings.
   */
  protected final void doLoadValue(BObject fe, Context cx)
    throws Exception
  {
    // The loaded object must be a BGprsHostSettings; any other type fails this cast with a
    // ClassCastException.
    final BGprsHostSettings settings = (BGprsHostSettings) fe;


    // Two columns, holding a label and then its widget for each row added by
    // LabelUtil.addLabelWidgetPair.
    BGridPane genMainPane = new BGridPane(2);
    genMainPane.setRowAlign(BValign.top);
    genMainPane.setColumnAlign(BHalign.left);
    genMainPane.setHalign(BHalign.left);
    genMainPane.setRowGap(5);

    // these additional settings allow the checkbox to stay left-
    // justified in horizontal orientation
    genMainPane.setStretchColumn(1);

    // Enable GPRS modem
    LabelUtil.addLabelWidgetPair(genMainPane,
                                LexiconText.make(TYPE, "enableGprsModem"),
                                left(enableGprsModemCheckBox = new BCheckBox()),
                                false);
    // Each widget is created, placed and given its value before its links are made.
    enableGprsModemCheckBox.setSelected(settings.getGprsModemEnabled());
    // Both links hang on the same actionPerformed event: one runs the confirmation handler, the
    // other marks the view modified.
    linkTo(null, enableGprsModemCheckBox, BCheckBox.actionPerformed, modemEnableModified);
    linkTo(null, enableGprsModemCheckBox, BCheckBox.actionPerformed, setModified);

    // Baud Select
    baudDropDown = new BListDropDown();
    // The model is kept in a field but not read again elsewhere in this class; the drop-down reads
    // it through its list.
    baudDropDown.getList().setModel(baudModel = new GprsListModel());
    baudModel.addItem(BAUD_460800, BAUD_460800);
    baudModel.addItem(BAUD_230400, BAUD_230400);
    baudModel.addItem(BAUD_115200, BAUD_115200);
    baudModel.addItem(BAUD_57600,  BAUD_57600);
    baudModel.addItem(BAUD_38400,  BAUD_38400);
    baudModel.addItem(BAUD_28800,  BAUD_28800);
    baudModel.addItem(BAUD_19200,  BAUD_19200);
    baudModel.addItem(BAUD_14400,  BAUD_14400);
    baudModel.addItem(BAUD_9600,   BAUD_9600);

    LabelUtil.addLabelWidgetPair(genMainPane,
                                 LexiconText.make(TYPE, "baudSelectText"),
                                 left(baudDropDown),
                                 false);
    // Selects by item value, so the stored int is turned into the same decimal string used in the
    // list. For example, 115200 becomes "115200", which matches BAUD_115200.
    baudDropDown.setSelectedItem(String.valueOf(settings.getPreferredBaudRate()));
    linkTo(null, baudDropDown, BListDropDown.valueModified, setModified);
    linkTo(null, baudDropDown, BListDropDown.valueModified, baudRateModified);

    // debug
    debugLevelDropDown = new BListDropDown();
    // Added in the order trace, message, warning, error, so these land at indexes 0 to 3 and line
    // up with the GPRS_*_MSG keys.
    debugLevelDropDown.getList().setModel(debugLevelModel = new GprsListModel());
    debugLevelModel.addItem(BInteger.make(GPRS_TRACE_MSG),   "trace");
    debugLevelModel.addItem(BInteger.make(GPRS_MESSAGE_MSG), "message");
    debugLevelModel.addItem(BInteger.make(GPRS_WARNING_MSG), "warning");
    debugLevelModel.addItem(BInteger.make(GPRS_ERROR_MSG),   "error");

    // The stored debug level is used directly as a list index, matching how doSaveValue writes it
    // with getSelectedIndex.
    debugLevelDropDown.setSelectedIndex(settings.getDebugLevel());
    linkTo(null, debugLevelDropDown, BListDropDown.valueModified, setModified);

    LabelUtil.addLabelWidgetPair(genMainPane,
                                 LexiconText.make(TYPE, "debugLevel"),
                                 left(debugLevelDropDown),
                                 false);

    // SMS Monitor enable
    LabelUtil.addLabelWidgetPair(genMainPane,
                                 LexiconText.make(TYPE, "smsLoopEnable"),
                                 left(monitorEnableCheckBox = new BCheckBox()),
                                 false);
    monitorEnableCheckBox.setSelected(settings.getRun());
    linkTo(null, monitorEnableCheckBox, BCheckBox.actionPerformed, setModified);

    // SMS Monitor Period
    LabelUtil.addLabelWidgetPair(genMainPane,
                                 LexiconText.make(TYPE, "smsLoopPeriod"),
                                 left(monitorPeriodField = new BRelTimeFE()),
                                 false);
    // Passes the facets of the cycleTime slot, so the editor shows and limits the value the way
    // the property itself is configured. The other time and integer fields below use the same
    // pattern with their own slots.
    monitorPeriodField.loadValue(settings.getCycleTime(), settings.getSlotFacets(settings.getSlot("cycleTime")));
    linkTo(null, monitorPeriodField,
           BRelTimeFE.pluginModified, setModified);

    // Max Script Failure Time
    LabelUtil.addLabelWidgetPair(genMainPane,
                                 LexiconText.make(TYPE, "maxScriptFailureTime"),
                                 left(maxScriptFailureTimeField = new BRelTimeFE()),
                                 false);
    // Loaded from the maxScriptFailureTime slot with that slot's facets.
    maxScriptFailureTimeField.loadValue(settings.getMaxScriptFailureTime(),
      settings.getSlotFacets(settings.getSlot("maxScriptFailureTime")));

    linkTo(null, maxScriptFailureTimeField, BRelTimeFE.pluginModified, setModified);


    // PPP Configuration


    BGridPane pppPane = new BGridPane(2);
    pppPane.setRowAlign(BValign.top);
    pppPane.setColumnAlign(BHalign.left);
    pppPane.setHalign(BHalign.left);
    pppPane.setRowGap(5);

    // these additional settings allow the checkbox to stay left-
    // justified in horizontal orientation
    pppPane.setStretchColumn(1);

    // Allow PPP Connections checkbox
    LabelUtil.addLabelWidgetPair(pppPane,
                          LexiconText.make(TYPE, "allowPppConnectionsText"),
                          left(allowPppConnectionsCheckBox = new BCheckBox()),
                          false);
    allowPppConnectionsCheckBox.setSelected(settings.getAllowPppConnections());
    linkTo(null, allowPppConnectionsCheckBox, BCheckBox.actionPerformed, setModified);

    // Autoconect checkbox
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "pppAutoConnectSelectText"),
                                 left(pppAutoconnectCheckBox = new BCheckBox()),
                                 false);
    pppAutoconnectCheckBox.setSelected(settings.getUsePppAutoconnect());
    // This link comes before the setModified link on the same event, so the dependent field's
    // readonly state is updated as the box is toggled.
    linkTo(null, pppAutoconnectCheckBox, BCheckBox.actionPerformed, autoconnectModified); // disable some fields if checked
    linkTo(null, pppAutoconnectCheckBox, BCheckBox.actionPerformed, setModified);

    // Enable PPP Debug
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "enablePppDebug"),
                                 left(pppDebugEnableCheckBox = new BCheckBox()),
                                 false);
    pppDebugEnableCheckBox.setSelected(settings.getDebugPpp());
    linkTo(null, pppDebugEnableCheckBox, BCheckBox.actionPerformed, setModified);


    // Switch Gateway Select checkbox
    LabelUtil.addLabelWidgetPair(pppPane,
                              LexiconText.make(TYPE, "switchDefaultGatewayText"),
                              left(switchGatewayCheckBox = new BCheckBox()),
                              false);
    switchGatewayCheckBox.setSelected(settings.getSwitchDefaultGateway());
    linkTo(null, switchGatewayCheckBox, BCheckBox.actionPerformed, setModified);

    // APN Enter field
    final BTextField f1 = new BTextField(settings.getAccessPointName());
    // The text fields start from the settings' strings through their constructors, not through
    // loadValue.
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "apnSelectText"),
                                 left(apnTextField = f1),
                                 false);

    linkTo(null, apnTextField, BTextField.textModified, setModified);

    // UserName Field
    final BTextField f2 = new BTextField(settings.getUserName());
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "userNameSelectText"),
                                 left(userNameField = f2),
                                 false);
    linkTo(null, userNameField, BTextField.textModified, setModified);

    // Password Field
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "passwordSelectText"),
                                 left(passwordField = new BPasswordFE()),
                                 false);

    // Loaded without facets, unlike the time fields.
    passwordField.loadValue(settings.getPassword());

    linkTo(null, passwordField, BPasswordFE.pluginModified, setModified);

    // SGAuth Select dropdown
    sgauthDropDown = new BListDropDown();
    sgauthDropDown.getList().setModel(sgauthModel = new GprsListModel());
    // The Integer keys 0 to 3 match the index positions. Saving and loading still go through
    // getSelectedIndex and setSelectedIndex, so the keys are not used for that.
    sgauthModel.addItem(new Integer(0), NONE);
    sgauthModel.addItem(new Integer(1), PAP);
    sgauthModel.addItem(new Integer(2), CHAP);
    sgauthModel.addItem(new Integer(3), MSCHAPV1_CHAP_PAP);

    linkTo(null, sgauthDropDown, BListDropDown.valueModified, setModified);

    // Here the value is selected after the valueModified link is already in place, unlike the
    // other drop-downs, which are selected before they are linked.
    sgauthDropDown.setSelectedIndex(settings.getSgAuth());
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "sgauthSelectText"),
                                 left(sgauthDropDown),
                                 false);

    // Min Disconnect Time
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "minDisconnectTimeSelectText"),
                                 left(minDisconnectTimeField = new BRelTimeFE()),
                                 false);
    minDisconnectTimeField.loadValue(settings.getMinDisconnectTime(),
                                     settings.getSlotFacets(settings.getSlot("minDisconnectTime")));
    linkTo(null, minDisconnectTimeField, BRelTimeFE.pluginModified, setModified);

    // Max Connect Time
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "maxConnectTimeSelectText"),
                                 left(maxConnectTimeField = new BRelTimeFE()),
                                 false);
    maxConnectTimeField.loadValue(settings.getMaxConnectTime(),
                                  settings.getSlotFacets(settings.getSlot("maxConnectTime")));

    linkTo(null, maxConnectTimeField, BRelTimeFE.pluginModified, setModified);

    // Max PPP Active Time
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "maxPppActiveTimeText"),
                                 left(maxPppActiveTimeField = new BRelTimeFE()),
                                 false);
    maxPppActiveTimeField.loadValue(settings.getMaxPppActiveTime(),
                                    settings.getSlotFacets(settings.getSlot("maxPppActiveTime")));

    linkTo(null, maxPppActiveTimeField,
           BRelTimeFE.pluginModified, setModified);

    // Max Lcp Failures Time
    LabelUtil.addLabelWidgetPair(pppPane,
                                 LexiconText.make(TYPE, "maxLcpFailures"),
                                 left(maxLcpFailuresField = new BIntegerFE()),
                                 false);
    // The settings hold maxLcpFailures as a plain int, so it is wrapped in a BInteger for the
    // field editor and unwrapped again in doSaveValue.
    maxLcpFailuresField.loadValue(BInteger.make(settings.getMaxLcpFailures()),
                                  settings.getSlotFacets(settings.getSlot("maxLcpFailures")));
    linkTo(null, maxLcpFailuresField,
           BIntegerFE.pluginModified, setModified);


    // SMS Configuration

    BGridPane smsPane = new BGridPane(2);
    smsPane.setRowAlign(BValign.top);
    smsPane.setColumnAlign(BHalign.left);
    smsPane.setHalign(BHalign.left);
    smsPane.setRowGap(5);

    // these additional settings allow the checkbox to stay left-
    // justified in horizontal orientation
    smsPane.setStretchColumn(1);

    // SMS Service Center field
    final BTextField f3 = new BTextField(settings.getSmsServerCenter());
    LabelUtil.addLabelWidgetPair(smsPane,
                                 LexiconText.make(TYPE, "smsServiceCenter"),
                                 left(smsServiceCenterField = f3),
                                 false);
    linkTo(null, smsServiceCenterField, BTextField.textModified, setModified);

    // SMS Auto Delete
    LabelUtil.addLabelWidgetPair(smsPane,
                                 LexiconText.make(TYPE, "smsAutoDelete"),
                                 left(smsAutoDeleteCheckBox = new BCheckBox()),
                                 false);
    smsAutoDeleteCheckBox.setSelected(settings.getAutoDeleteReadSms());
    linkTo(null, smsAutoDeleteCheckBox, BCheckBox.actionPerformed, setModified);

    // Enable SMS Commands
    LabelUtil.addLabelWidgetPair(smsPane,
                                 LexiconText.make(TYPE, "enableSmsCommands"),
                                 left(smsCommandsEnableCheckBox = new BCheckBox()),
                                 false);
    smsCommandsEnableCheckBox.setSelected(settings.getRemoteCommandsEnabled());
    linkTo(null, smsCommandsEnableCheckBox, BCheckBox.actionPerformed, setModified);

    // runtime informaiton pane
    runtimeDataView = new BGprsRuntimeDataView();
    // Given the context, the runtime panel is loaded from the settings' nested runtime data, which
    // handleComponentEvent and doUpdateRuntime refresh later.
    runtimeDataView.loadValue(settings.getRuntimeData(), cx);

    BBorderPane general =
      new BBorderPane(genMainPane,
                      LabelUtil.makeLabel(LexiconText.make("platGprs", "modemConfigSection.title"), true),
                      BBorder.solid);

    BBorderPane ppp =
      new BBorderPane(pppPane,
                      LabelUtil.makeLabel(LexiconText.make("platGprs", "providerConfigSection.title"), true),
                      BBorder.solid);

    BBorderPane sms =
      new BBorderPane(smsPane,
                      LabelUtil.makeLabel(LexiconText.make("platGprs", "smsConfigSection.title"), true),
                      BBorder.solid);

    // A single column stacking the three sections and then the runtime panel.
    BGridPane main = new BGridPane(1);
    main.setRowAlign(BValign.fill);
    main.setColumnAlign(BHalign.fill);
    // Row 3 is the fourth child, runtimeDataView, so any extra vertical space goes to the runtime
    // panel rather than to the settings sections.
    main.setStretchRow(3);
    main.setStretchColumn(0);
    // Uniform column width with fill alignment makes the three bordered sections and the runtime
    // panel share one width.
    main.setUniformColumnWidth(true);
    main.add(null, general);
    main.add(null, ppp);
    main.add(null, sms);
    main.add(null, runtimeDataView);


    // run once to force some settings in the config pane to have their
    // proper state
    doAutoconnectModified();

    // Make sure correct enabled/disabled state
    doSetReadonly(isReadonly());

    // The content is set only after all the readonly and enabled states have been applied.
    setContent(main);
  }


  /**
   * Set the readonly flag on widgets
   */
  protected void doSetReadonly(boolean b)
  {
    // Each guard lets this method run before doLoadValue has assigned the widgets. Checkboxes and
    // drop-downs use setEnabled(!b), text fields use setEditable(!b), and field editors use
    // setReadonly(b).
    if (enableGprsModemCheckBox != null)
      enableGprsModemCheckBox.setEnabled(!b);

    if (baudDropDown != null)
      baudDropDown.setEnabled(!b);

    if (debugLevelDropDown != null)
      debugLevelDropDown.setEnabled(!b);

    if (monitorEnableCheckBox != null)
      monitorEnableCheckBox.setEnabled(!b);

    if (monitorPeriodField != null)
      monitorPeriodField.setReadonly(b);

    if (maxScriptFailureTimeField != null)
      maxScriptFailureTimeField.setReadonly(b);

    if (allowPppConnectionsCheckBox != null)
      allowPppConnectionsCheckBox.setEnabled(!b);

    if (pppAutoconnectCheckBox != null)
      pppAutoconnectCheckBox.setEnabled(!b);

    if (pppDebugEnableCheckBox != null)
      pppDebugEnableCheckBox.setEnabled(!b);

    if (switchGatewayCheckBox != null)
      switchGatewayCheckBox.setEnabled(!b);

    // Plain text fields have no readonly flag here, so editability is toggled instead.
    if (apnTextField != null)
      apnTextField.setEditable(!b);

    if (userNameField != null)
      userNameField.setEditable(!b);

    if (passwordField != null)
      passwordField.setReadonly(b);

    if (sgauthDropDown != null)
      sgauthDropDown.setEnabled(!b);

    // The autoconnect state is applied after the readonly flag, so this field is editable only when
    // the view is not readonly and autoconnect is off.
    if (minDisconnectTimeField != null) 
    {
      // Set to the view's readonly flag first, then possibly forced to readonly by the autoconnect
      // rule in the next call.
      minDisconnectTimeField.setReadonly(b);
      
      // run code to set proper disabled state of 'Disconnect Time'
      doAutoconnectModified();
    }

    if (maxConnectTimeField != null)
    {
      maxConnectTimeField.setReadonly(b);
    }

    if (maxPppActiveTimeField != null)
    {
      maxPppActiveTimeField.setReadonly(b);
    }

    if (maxLcpFailuresField != null)
      maxLcpFailuresField.setReadonly(b);

    if (smsServiceCenterField != null)
      smsServiceCenterField.setEditable(!b);

    if (smsAutoDeleteCheckBox != null)
      smsAutoDeleteCheckBox.setEnabled(!b);

    if (smsCommandsEnableCheckBox != null)
      smsCommandsEnableCheckBox.setEnabled(!b);

  }


  /**
   * Save field values from the BWidgets into the HostSettings.
   */
  protected final BObject doSaveValue(BObject o, Context cx)
    throws Exception
  {
    final BGprsHostSettings settings = (BGprsHostSettings) o;

    // With no user edits, the settings object is returned untouched, and changes pushed in by
    // handleComponentEvent under the locked modified state are not written back.
    if (isModified())
    {
      settings.setGprsModemEnabled(enableGprsModemCheckBox.isSelected());
      // getSelectedItem returns the list value, here a decimal string such as "57600", which is
      // parsed back into the int baud rate.
      settings.setPreferredBaudRate(Integer.valueOf((String)baudDropDown.getSelectedItem()));

      // Stores the position in the list (0 trace to 3 error) rather than the item key.
      settings.setDebugLevel(debugLevelDropDown.getSelectedIndex());

      settings.setRun(monitorEnableCheckBox.isSelected());
      settings.setCycleTime((BRelTime)monitorPeriodField.saveValue(cx));

      settings.setMaxScriptFailureTime((BRelTime)maxScriptFailureTimeField.saveValue(cx));


      settings.setAllowPppConnections(allowPppConnectionsCheckBox.isSelected());
      settings.setUsePppAutoconnect(pppAutoconnectCheckBox.isSelected());
      settings.setDebugPpp(pppDebugEnableCheckBox.isSelected());
      settings.setSwitchDefaultGateway(switchGatewayCheckBox.isSelected());
      settings.setAccessPointName(apnTextField.getText());
      settings.setUserName(userNameField.getText());
      // Field editors return BObjects from saveValue, so each result is cast to the property's
      // type before it is stored.
      settings.setPassword((BPassword)passwordField.saveValue(cx));
      // Stores the position 0 to 3 of the selected authentication mode.
      settings.setSgAuth(sgauthDropDown.getSelectedIndex());
      settings.setMinDisconnectTime((BRelTime)minDisconnectTimeField.saveValue(cx));
      settings.setMaxConnectTime((BRelTime)maxConnectTimeField.saveValue(cx));
      settings.setMaxPppActiveTime((BRelTime)maxPppActiveTimeField.saveValue(cx));
      // Unwraps the BInteger from the integer field editor into the int the setter takes.
      settings.setMaxLcpFailures(((BInteger)maxLcpFailuresField.saveValue(cx)).getInt());

      settings.setSmsServerCenter(smsServiceCenterField.getText());
      settings.setAutoDeleteReadSms(smsAutoDeleteCheckBox.isSelected());
      settings.setRemoteCommandsEnabled(smsCommandsEnableCheckBox.isSelected());
    }
    // The same object that was passed in is returned, changed in place when the view is modified.
    return settings;
  }


  /**
   * Events are routed by source component type. Settings events update a single widget, runtime
   * data events go to the runtime panel, and any other event goes to the superclass.
   */
  public final void handleComponentEvent(BComponentEvent event)
  {
    // if the host settings sent the event, update the matching widget;
    // runtime data events go to the runtime view, else just do the regular handle
    if (event.getSourceComponent() instanceof BGprsHostSettings)
    {
      // Widget updates below can fire the links to setModified. Locking the modified state keeps
      // these pushed-in values apart from user edits.
      lockModifiedState();

      // Properties are shared static instances, so the branches below compare the changed slot by
      // identity.
      final BGprsHostSettings gprsSettings = (BGprsHostSettings)event.getSourceComponent();

      // obtain the slot that has been modified
      final Property slot = event.getSlot().asProperty();

      // get the slot value
      final BValue value = gprsSettings.get(slot);

      // based on the slot update the val.
      if (slot == BGprsHostSettings.accessPointName)
      {
        // String values are trimmed before display. A slot with no branch below falls through and
        // leaves the widgets unchanged.
        if (apnTextField != null)
          apnTextField.setText(value.toString().trim());
      }
      else if (slot == BGprsHostSettings.autoDeleteReadSms)
      {
        if (smsAutoDeleteCheckBox != null)
          smsAutoDeleteCheckBox.setSelected(((BBoolean)value).getBoolean());
      }
      else if (slot == BGprsHostSettings.cycleTime)
      {
        if (monitorPeriodField != null)
          monitorPeriodField.loadValue((BRelTime)value, gprsSettings.getSlotFacets(gprsSettings.getSlot("cycleTime")));
      }
      else if (slot == BGprsHostSettings.debugLevel)
      {
        if (debugLevelDropDown != null)
          debugLevelDropDown.setSelectedIndex(((BInteger)value).getInt());
      }
      else if (slot == BGprsHostSettings.debugPpp)
      {
        if (pppDebugEnableCheckBox != null)
          pppDebugEnableCheckBox.setSelected(((BBoolean)value).getBoolean());
      }
      else if (slot == BGprsHostSettings.gprsModemEnabled)
      {
        if (enableGprsModemCheckBox != null)
          enableGprsModemCheckBox.setSelected(((BBoolean)value).getBoolean());
      }
      else if (slot == BGprsHostSettings.maxConnectTime)
      {
        if (maxConnectTimeField != null)
          maxConnectTimeField.loadValue((BRelTime)value, gprsSettings.getSlotFacets(gprsSettings.getSlot("maxConnectTime")));
      }
      else if (slot == BGprsHostSettings.maxPppActiveTime)
      {
        if (maxPppActiveTimeField != null)
          maxPppActiveTimeField.loadValue((BRelTime)value, gprsSettings.getSlotFacets(gprsSettings.getSlot("maxPppActiveTime")));
      }
      else if (slot == BGprsHostSettings.maxLcpFailures)
      {
        if (maxLcpFailuresField != null)
          maxLcpFailuresField.loadValue((BInteger)value, gprsSettings.getSlotFacets(gprsSettings.getSlot("maxLcpFailures")));
      }
      else if (slot == BGprsHostSettings.maxScriptFailureTime)
      {
        if (maxScriptFailureTimeField != null)
          maxScriptFailureTimeField.loadValue((BRelTime)value, gprsSettings.getSlotFacets(gprsSettings.getSlot("maxScriptFailureTime")));
      }
      else if (slot == BGprsHostSettings.minDisconnectTime)
      {
        if (minDisconnectTimeField != null)
          minDisconnectTimeField.loadValue((BRelTime)value, gprsSettings.getSlotFacets(gprsSettings.getSlot("minDisconnectTime")));
      }
      else if (slot == BGprsHostSettings.password)
      {
        if (passwordField != null)
          passwordField.loadValue((BPassword)value);
      }
      else if (slot == BGprsHostSettings.preferredBaudRate)
      {
        if (baudDropDown != null)
          baudDropDown.setSelectedItem(String.valueOf(((BInteger)value).getInt()));
      }
      else if (slot == BGprsHostSettings.remoteCommandsEnabled)
      {
        if (smsCommandsEnableCheckBox != null)
          smsCommandsEnableCheckBox.setSelected(((BBoolean)value).getBoolean());
      }
      else if (slot == BGprsHostSettings.run)
      {
        if (monitorEnableCheckBox != null)
          monitorEnableCheckBox.setSelected(((BBoolean)value).getBoolean());
      }
      else if (slot == BGprsHostSettings.sgAuth)
      {
        if (sgauthDropDown != null)
          sgauthDropDown.setSelectedIndex(((BInteger)value).getInt());
      }
      else if (slot == BGprsHostSettings.smsServerCenter)
      {
        if (smsServiceCenterField != null)
          smsServiceCenterField.setText(value.toString().trim());
      }
      else if (slot == BGprsHostSettings.switchDefaultGateway)
      {
        if (switchGatewayCheckBox != null)
          switchGatewayCheckBox.setSelected(((BBoolean)value).getBoolean());
      }
      else if (slot == BGprsHostSettings.usePppAutoconnect)
      {
        // Besides updating the checkbox, this re-applies the autoconnect rule so that the minimum
        // disconnect time's readonly state follows the new value.
        if (pppAutoconnectCheckBox != null)
        {
          pppAutoconnectCheckBox.setSelected(((BBoolean)value).getBoolean());
          doAutoconnectModified();
        }
      }
      else if (slot == BGprsHostSettings.userName)
      {
        if (userNameField != null)
        {
          userNameField.setText(value.toString().trim());
        }
      }
      else if (slot == BGprsHostSettings.runtimeData)
      {
        if (runtimeDataView != null)
        {
          runtimeDataView.loadValue((BGprsRuntimeData)value);
        }
      }
      // Unlocked after the matching branch has run, so later user edits mark the view modified
      // again.
      unlockModifiedState();
    }
    else if (event.getSourceComponent() instanceof BGprsRuntimeData)
    {
      // Changes inside the runtime data are handled by the runtime panel itself, under the same
      // lock.
      lockModifiedState();
      if (runtimeDataView != null)
        runtimeDataView.processComponentEvent(event);

      unlockModifiedState();
    }
    else
    {
      // Events from any other source fall back to the view's default handling.
      super.handleComponentEvent(event);
    }
  }


  //////////////////////////////////////////////////////////////////
  // Implementation
  //////////////////////////////////////////////////////////////////

  public static class GprsListModel extends ListModel
  {
    // ListModel
    public int getItemCount() { return items.size(); }

    /**
     * Linear search comparing keys with equals, returning the first match or -1 when no item has
     * that key.
     */
    public int indexOfItem(Object key)
    {
      for (int i = 0; i < items.size(); i++)
      {
        if (((GprsItem)items.get(i)).key.equals(key))
          return i;
      }
      return -1;
    }

    /**
     * Returns the display value, which for the baud list is the rate string that doSaveValue
     * parses.
     */
    public Object getItem(int index)
    {
      return ((GprsItem)items.get(index)).value;
    }

    /**
     * Returns the key stored with the item at that position.
     */
    public Object getItemKey(int index)
    {
      return ((GprsItem)items.get(index)).key;
    }
    // ListModel

    public void addItem(Object key, Object value)
    {
      // Each change to the list calls updateList so that the owning list can refresh.
      items.add(new GprsItem(key, value));
      updateList();
    }

    public void insertItem(int index, Object key, Object value)
    {
      // Inserts at the position given, shifting later items up by one.
      items.add(index, new GprsItem(key, value));
      updateList();
    }

    public void setItem(int index, Object key, Object value)
    {
      items.set(index, new GprsItem(key, value));
      updateList();
    }

    /**
     * Removes only the first item whose key matches, and does nothing if none matches. An Integer
     * argument selects this overload, while a primitive int selects removeItem(int).
     */
    public void removeItem(Object key)
    {
      for (int i = 0; i < items.size(); i++)
      {
        if (((GprsItem)items.get(i)).key.equals(key))
        {
          items.remove(i);
          updateList();
          return;
        }
      }
    }

    /**
     * Removes by position; a primitive int argument resolves to this overload rather than the
     * key-based one.
     */
    public void removeItem(int index)
    {
      items.remove(index);
      updateList();
    }

    public void removeAllItems()
    {
      items.clear();
      updateList();
    }

    /**
     * The list holds GprsItem entries, which the accessors cast back to GprsItem. It is null until
     * the constructor calls initItems.
     */
    private final void initItems() { items = new ArrayList(); }
    protected ArrayList items;

    ////////////////////////////////////////////////////////////////
    // GprsItem
    ////////////////////////////////////////////////////////////////

    public static class GprsItem
    {
      public GprsItem(Object key, Object value)
      {
        this.key = key;
        this.value = value;
      }
      public Object key;
      public Object value;
    }

    /**
     * Creates the backing list right after the superclass constructor, so the items exist before
     * any add or lookup.
     */
    public GprsListModel()
    {
      super();
      initItems();
    }
  }

  /**
   * Widgets of the modem section. All these fields are assigned only in doLoadValue and replaced
   * each time it runs.
   */
  private BCheckBox enableGprsModemCheckBox;
  private GprsListModel baudModel;
  private BListDropDown baudDropDown;
  private GprsListModel debugLevelModel;
  private BListDropDown debugLevelDropDown;
  private BCheckBox monitorEnableCheckBox;
  private BRelTimeFE monitorPeriodField;
  private BRelTimeFE maxScriptFailureTimeField;

  private BCheckBox allowPppConnectionsCheckBox;
  private BCheckBox pppAutoconnectCheckBox;
  private BCheckBox pppDebugEnableCheckBox;
  private BCheckBox switchGatewayCheckBox;
  private BTextField apnTextField;
  private BTextField userNameField;
  private BPasswordFE passwordField;
  private GprsListModel sgauthModel;
  private BListDropDown sgauthDropDown;
  /**
   * Its readonly state depends both on the view's readonly flag and on the autoconnect checkbox,
   * as applied by doAutoconnectModified.
   */
  private BRelTimeFE minDisconnectTimeField;
  private BRelTimeFE maxConnectTimeField;
  private BRelTimeFE maxPppActiveTimeField;
  private BIntegerFE maxLcpFailuresField;


  private BTextField smsServiceCenterField;
  private BCheckBox smsAutoDeleteCheckBox;
  private BCheckBox smsCommandsEnableCheckBox;

  /**
   * Updated through doUpdateRuntime, through runtimeData slot changes and through forwarded
   * runtime data events.
   */
  private BGprsRuntimeDataView runtimeDataView;

}
