/*
 * Shows a BGprsRuntimeData object in two tabs. The first is a text pane with the manager status.
 * The second is a grid of labelled field editors for connection status, signal strength, roaming,
 * on-demand PPP, IP address, IMSI, IMEI and SIM. doLoadValue builds every widget and locks them
 * readonly. processComponentEvent then pushes each changed property into its matching widget
 * without rebuilding the view. doSaveValue copies widget contents back only when the view is
 * marked modified. The widget fields stay null until the first load, so the readonly and event
 * paths check each one.
 */
package com.tridium.platgprs.ui;

import com.tridium.platform.ui.util.LabelUtil;
import com.tridium.platgprs.BGprsRuntimeData;
import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BStatusFE;
import com.tridium.workbench.fieldeditors.BStatusValueFE;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTabbedPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.util.LexiconText;
import javax.baja.workbench.view.BWbView;

/**
 * The BGprsRuntimeDataView is a reusable widget for editing the BGprsRuntimeData
 * object.
 *
 */

public class BGprsRuntimeDataView
  extends BWbView
{

  ////////////////////////////////////////////////////////////////
  // Layout and Initialization
  ////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }

  /**
   * Puts the widget in a one-column grid aligned left, so the editor sits against the left edge of
   * its value cell rather than being placed by the outer grid.
   */
  private final BWidget left(BWidget widget)
  {
    BGridPane pane = new BGridPane(1);
    pane.setHalign(BHalign.left);
    pane.setColumnAlign(BHalign.left);
    pane.add(null, widget);
    return pane;
  }

  /**
   * Each load creates new widgets and replaces the content, so the fields then refer only to the
   * widgets of the latest load.
   */
  protected final void doLoadValue(BObject obj, Context context) throws Exception
  {
    BGprsRuntimeData data = (BGprsRuntimeData)obj;
    BTabbedPane tabbedPane = new BTabbedPane();

    statusPane = new BTextEditorPane();
    statusPane.setText( data.getManagerStatus() );

    tabbedPane.addPane(new BLabel(LexiconText.make(TYPE, "gprsStatus").getText(context), Theme.widget().getBoldText()), statusPane);

  // Tab 2
    BGridPane fieldPane=new BGridPane(2);
    // Two columns hold label then value. Each addLabelWidgetPair call fills one row, with a row
    // gap of 5 between rows.
    fieldPane.setRowAlign(BValign.top);
    fieldPane.setColumnAlign(BHalign.left);
    fieldPane.setHalign(BHalign.left);
    fieldPane.setValign(BValign.top);
    fieldPane.setRowGap(5);

    dataFE = new BTextField();
    dataFE.setText(data.getData());

  // Gprs Status Edit
    gprsStatusFE = new BStatusFE();
    // Every field follows the same order: it takes its label from a lexicon key, adds its editor
    // wrapped by left(), and then loads the current value from the runtime data.
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "gprsStatus"),
      left(gprsStatusFE), false);
    gprsStatusFE.loadValue(data.getStatus(), context);

  // Signal Strength
    rssiFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "rssi"),
      left(rssiFE), false);
    rssiFE.loadValue(data.getRssi(), context);

  // Is Roaming
    roamFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "roam"),
      left(roamFE), false);
    roamFE.loadValue(data.getRoam(), context);

    // On Demand PPP Enabled
    onDemandPppEnabledFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "onDemandPppEnabled"),
                                 left(onDemandPppEnabledFE), false);
    onDemandPppEnabledFE.loadValue(data.getOnDemandPppEnabled(), context);

  // IP
    ipAddressFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "ipAddress"),
      left(ipAddressFE), false);
    ipAddressFE.loadValue(data.getIp(), context);

  // IMSI
    imsiFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "imsi"),
      left(imsiFE), false);
    imsiFE.loadValue(data.getImsi(), context);

  // IMEI
    imeiFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "imei"),
      left(imeiFE), false);
    imeiFE.loadValue(data.getImei(), context);

  // SIM
    simFE = new BStatusValueFE();
    LabelUtil.addLabelWidgetPair(fieldPane, LexiconText.make(TYPE, "sim"),
      left(simFE), false);
    simFE.loadValue(data.getSim(), context);

    BBorderPane center=new BBorderPane(fieldPane);
    center.setBorder(BBorder.inset);

    tabbedPane.addPane(new BLabel(LexiconText.make(TYPE, "gprsRuntime").getText(context), Theme.widget().getBoldText()), center);

    // The hook is called directly, so the widgets are locked but the view's own readonly flag is
    // not changed by this call.
    doSetReadonly(true);


    setContent(tabbedPane);
  }

  /**
   * A widget is null until doLoadValue has created it, so this hook can run on a fresh view
   * without failing.
   */
  protected void doSetReadonly(boolean readonly)
  {
    if (dataFE != null)
      dataFE.setEditable(!readonly);

    if (statusPane != null)
      statusPane.getEditor().setEditable(!readonly);

    if (gprsStatusFE != null)
      gprsStatusFE.setReadonly(readonly);

    if (rssiFE != null)
      rssiFE.setReadonly(readonly);

    if (roamFE != null)
      roamFE.setReadonly(readonly);

    if (onDemandPppEnabledFE != null)
      onDemandPppEnabledFE.setReadonly(readonly);

    if (ipAddressFE != null)
      ipAddressFE.setReadonly(readonly);

    if (imsiFE != null)
      imsiFE.setReadonly(readonly);

    if (imeiFE != null)
      imeiFE.setReadonly(readonly);

    if (simFE != null)
      simFE.setReadonly(readonly);
  }

  ////////////////////////////////////////////////////////////////
  // Save
  ////////////////////////////////////////////////////////////////

  /**
   * Returns the BGprsRuntimeData object updated from the field editors.
   */
  protected final BObject doSaveValue(BObject obj, Context context)
    throws Exception
  {
    BGprsRuntimeData data = (BGprsRuntimeData)obj;
    // When the view is unmodified, the object comes back untouched and no field editor is read.
    if (!isModified())
      return data;

    // The values are written in place onto the passed-in object, not onto a copy. Each saveValue
    // result is cast to the type its setter takes.
    data.setManagerStatus( statusPane.getText() );
    data.setData( dataFE.getText() );
    data.setStatus( (BStatus)gprsStatusFE.saveValue(context) );
    data.setRssi( (BStatusValue)rssiFE.saveValue(context) );
    data.setRoam( (BStatusValue)roamFE.saveValue(context) );
    data.setOnDemandPppEnabled( (BStatusValue)onDemandPppEnabledFE.saveValue(context) );
    data.setIp( (BStatusValue)ipAddressFE.saveValue(context) );
    data.setImsi( (BStatusValue)imsiFE.saveValue(context) );
    data.setImei( (BStatusValue)imeiFE.saveValue(context) );
    data.setSim( (BStatusValue)simFE.saveValue(context) );
    return data;
  }

  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////

  public final void processComponentEvent(BComponentEvent event)
  {
    // Events from any other component are ignored.
    if (event.getSourceComponent() instanceof BGprsRuntimeData)
    {
      BGprsRuntimeData data = (BGprsRuntimeData)event.getSourceComponent();
      // The current value is read from the source component, so the widget shows what the property
      // holds now.
      Property prop = event.getSlot().asProperty();
      BValue value = data.get(prop);

    // set text for changed field
      if (prop == BGprsRuntimeData.data)
      {
        // Text properties are trimmed before display; for example " online\n" shows as "online".
        // Status properties are loaded unchanged.
        if (dataFE != null)
          dataFE.setText(value.toString().trim());
      }
      else if (prop == BGprsRuntimeData.managerStatus)
      {
        if (statusPane != null)
          statusPane.getEditor().setText(value.toString().trim());
      }
    // load changed value
      else if (prop == BGprsRuntimeData.status)
      {
        // Each cast matches the declared type of that property, BStatus here and BStatusValue for
        // the rest.
        if (gprsStatusFE != null)
          gprsStatusFE.loadValue((BStatus)value);
      }
      else if (prop == BGprsRuntimeData.rssi)
      {
        if (rssiFE != null)
          rssiFE.loadValue((BStatusValue)value);
      }
      else if (prop == BGprsRuntimeData.roam)
      {
        if (roamFE != null)
          roamFE.loadValue((BStatusValue)value);
      }
      else if (prop == BGprsRuntimeData.onDemandPppEnabled)
      {
        if (onDemandPppEnabledFE != null)
          onDemandPppEnabledFE.loadValue((BStatusValue)value);
      }
      else if (prop == BGprsRuntimeData.ip)
      {
        if (ipAddressFE != null)
          ipAddressFE.loadValue((BStatusValue)value);
      }
      else if (prop == BGprsRuntimeData.imsi)
      {
        if (imsiFE != null)
          imsiFE.loadValue((BStatusValue)value);
      }
      else if (prop == BGprsRuntimeData.imei)
      {
        if (imeiFE != null)
          imeiFE.loadValue((BStatusValue)value);
      }
      else if (prop == BGprsRuntimeData.sim)
      {
        // Any property not named in this chain changes no widget.
        if (simFE != null)
          simFE.loadValue((BStatusValue)value);
      }
    }
  }

// //////////////////////////////////////////////////////////////
// Fields
// //////////////////////////////////////////////////////////////

  private BTextField dataFE;
  /**
   * All of these are assigned in doLoadValue and are null before it first runs.
   */
  private BTextEditorPane statusPane;
  private BStatusFE gprsStatusFE;
  private BStatusValueFE rssiFE;
  private BStatusValueFE roamFE;
  private BStatusValueFE onDemandPppEnabledFE;
  private BStatusValueFE ipAddressFE;
  private BStatusValueFE imsiFE;
  private BStatusValueFE imeiFE;
  private BStatusValueFE simFE;

  public static final Type TYPE = Sys.loadType(BGprsRuntimeDataView.class);

}
