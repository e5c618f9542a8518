/*
 * Edits secondary-address filters using three widgets: a manufacturer text field, a nested field
 * editor for the device type id and a version number text field. They are laid out in a flow pane
 * with padded labels and blank spacer labels. doLoadValue copies the filters' manufacturer, device
 * type and version into these widgets. doSaveValue reads them back, cuts the manufacturer to three
 * upper-case characters, parses the version and writes all three values onto the same filters
 * object. A change in any of the three widgets marks this editor modified, and doSetReadonly
 * passes the readonly state to all three.
 */
package com.tridium.mbus.ui;

import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BMbusSecondaryAddressFE
 *
 */
public final class BMbusSecondaryAddressFE extends BWbFieldEditor
{

//region Construction

  /**
   * Default Constructor
   */
  public BMbusSecondaryAddressFE()
  {
    // initFields builds the nested device type editor with makeFor on a reserved value, so it must
    // run before the editor is loaded or added to the pane.
    initFields();
    // doLoadValue reloads the device type editor from the stored filters on each load.
    deviceIdEditor.loadValue(BMbusDeviceTypeId.reserved);
    BFlowPane pane = new BFlowPane(BHalign.left, 0, 4);
    pane.add(null, manuText);
    pane.add(null, manuField);
    pane.add(null, blankText);
    pane.add(null, devIdText);
    pane.add(null, deviceIdEditor);
    pane.add(null, blank2Text);
    pane.add(null, versionText);
    pane.add(null, versionField);
    linkTo(manuField, BTextEditor.textModified, setModified);
    linkTo(versionField, BTextEditor.textModified, setModified);
    // The nested editor reports its changes through pluginModified rather than textModified, so
    // that event is forwarded as well.
    linkTo(deviceIdEditor, BWbFieldEditor.pluginModified, setModified);
    setContent(pane);
  }

//endregion Construction

//region Wb Field Editor

  /**
   * Gets the type associated with this field editor.
   *
   * @return always {@link #TYPE}
   */
  @Override
  public Type getType()
  {
    return TYPE;
  }

  /**
   * The load value implementation.
   * <p>
   * The given object will always be non-null.
   */
  @Override
  public void doLoadValue(BObject baseObject, Context cx)
          throws Exception
  {
    // Only the two text fields are made editable or not here; the nested editor's readonly state
    // is set only in doSetReadonly.
    manuField.setEditable(!isReadonly());
    versionField.setEditable(!isReadonly());
    BMbusSecondaryAddressFilters filters = (BMbusSecondaryAddressFilters)baseObject;
    manuField.setText(filters.getManufacturer());
    // Loading the stored type into the nested editor makes its selection match the filters.
    deviceIdEditor.loadValue(filters.getDeviceTypeId());
    versionField.setText(String.valueOf(filters.getVersionNumber()));
  }

  /**
   * The save value implementation.
   * <p>
   * The given object will always be non-null.
   */
  @Override
  public BObject doSaveValue(BObject baseObject, Context cx)
          throws CannotSaveException, Exception
  {
    // These defaults are written when the matching input is missing; for example, the manufacturer
    // stays empty when fewer than three characters were typed.
    String manu = "";
    BMbusDeviceTypeId devId = BMbusDeviceTypeId.reserved;
    int version = 0;
    BMbusSecondaryAddressFilters filters = (BMbusSecondaryAddressFilters)baseObject;
    if(filters != null)
    {
      // Longer text is cut to three characters and upper-cased: "abcd" becomes "ABC". "ab" leaves
      // manu empty, so the manufacturer filter is cleared rather than rejected.
      if(manuField.getText().length() >= 3)
      {
        manu = manuField.getText().substring(0, 3).toUpperCase();
      }
      // saveValue returns the nested editor's edited value; any exception from it propagates out
      // of this method.
      devId = (BMbusDeviceTypeId)deviceIdEditor.saveValue();
      try
      {
        // Any int is accepted, negative values included; "" or "1a" is logged and turned into a
        // CannotSaveException using a message from this class's lexicon.
        version = Integer.parseInt(versionField.getText());
      }
      catch(NumberFormatException e)
      {
        MbusToolkit.error("Error parsing version number", e);
        throw new CannotSaveException(lex.getText("mbusPrimaryAddressRangeFE.invalidVersionNumber"), e);
      }
    }
    // The setters run only if the version parsed, because a parse failure leaves the method before
    // this point.
    filters.setManufacturer(manu);
    filters.setDeviceTypeId(devId);
    filters.setVersionNumber(version);
    return filters;
  }

  /**
   * Sets the read only implementation.
   */
  @Override
  protected void doSetReadonly(boolean readonly)
  {
    manuField.setEditable(!readonly);
    versionField.setEditable(!readonly);
    deviceIdEditor.setReadonly(readonly);
  }

  //endregion Wb Field Editor

//region Fields

  private final void initFields()
  {
    this.manuField = new BTextField();
    // This reserved value is used only to pick and seed the nested editor through makeFor.
    this.deviceIdField = BMbusDeviceTypeId.reserved;
    this.versionField = new BTextField();
    this.deviceIdEditor = BWbFieldEditor.makeFor(deviceIdField);
    // Trailing spaces widen the labels, and the two blank labels act as spacers in the flow.
    this.manuText = new BLabel("Manufacturer ID       ", BHalign.left);
    this.devIdText = new BLabel("Device ID or Medium ", BHalign.left);
    this.versionText = new BLabel("Version Number        ",BHalign.left);
    this.blankText = new BLabel("                  ", BHalign.left);
    this.blank2Text = new BLabel("                  ", BHalign.left);
  }

  private BTextField manuField;
  private BMbusDeviceTypeId deviceIdField;
  private BTextField versionField;
  private BWbFieldEditor deviceIdEditor;
  private BLabel manuText;
  private BLabel devIdText;
  private BLabel versionText;
  private BLabel blankText;
  private BLabel blank2Text;


  public static final Type TYPE = Sys.loadType(BMbusSecondaryAddressFE.class);
  private static final Lexicon lex = Lexicon.make(BMbusSecondaryAddressFE.class);

//endregion Fields
}
