/*
 * Edits a primary address range as a start text field and an end text field, with an arrow image
 * between them. doLoadValue copies the range's start and end into the fields as decimal text.
 * doSaveValue parses both fields, checks that each is within 0..250 and that start does not exceed
 * end, and only then writes them back into the same range object. Typing in either field marks the
 * editor modified, and the fields' editability follows the readonly state both at load time and in
 * doSetReadonly.
 */
package com.tridium.mbus.ui;

import com.tridium.mbus.types.BMbusPrimaryAddressRange;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.gx.BImage;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.util.Lexicon;
import javax.baja.workbench.CannotSaveException;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BMbusPrimaryAddressRangeFE
 *
 */
public final class BMbusPrimaryAddressRangeFE extends BWbFieldEditor
{

//region Construction

  /**
   * Default Constructor
   */
  public BMbusPrimaryAddressRangeFE()
  {
    // initFields must run first, because the two fields and the arrow image are assigned there and
    // not at their declarations; without it the pane would be given null widgets.
    initFields();
    BFlowPane pane = new BFlowPane(BHalign.left, 5, 0);
    BLabel arrow = new BLabel(img);
    pane.add(null, startField);
    pane.add(null, arrow);
    pane.add(null, endField);
    // Typing in either field fires setModified, so the enclosing editor knows there are unsaved
    // changes.
    linkTo(startField, BTextEditor.textModified, setModified);
    linkTo(endField, BTextEditor.textModified, setModified);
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
    // Editability is reapplied on every load, not only when doSetReadonly is called.
    startField.setEditable(!isReadonly());
    endField.setEditable(!isReadonly());
    // The cast assumes the loaded value is a BMbusPrimaryAddressRange; any other type throws
    // ClassCastException.
    BMbusPrimaryAddressRange range = (BMbusPrimaryAddressRange)baseObject;
    startField.setText(String.valueOf(range.getStart()));
    endField.setText(String.valueOf(range.getEnd()));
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
    BMbusPrimaryAddressRange range = (BMbusPrimaryAddressRange)baseObject;
    if(range != null)
    {
      int start = 0;
      int end = 0;
      try
      {
        // parseInt rejects empty text, spaces and non-digits. The NumberFormatException is logged
        // and rethrown as a CannotSaveException carrying the localized message, so the range is
        // left unchanged.
        start = Integer.parseInt(startField.getText());
      }
      catch(NumberFormatException e)
      {
        MbusToolkit.error("Error parsing start number", e);
        throw new CannotSaveException(lex.getText("mbusPrimaryAddressRangeFE.invalidStart"), e);
      }

      try
      {
        end = Integer.parseInt(endField.getText());
      }
      catch(NumberFormatException e)
      {
        MbusToolkit.error("Error parsing start number", e);
        throw new CannotSaveException(lex.getText("mbusPrimaryAddressRangeFE.invalidEnd"), e);
      }

      // The range checks run only after both fields have parsed. For example, start 5 and end 260
      // fails the end check, and start 10 and end 3 fails the ordering check. Equal values such as
      // 7 and 7 pass, giving a range of one address.
      if(start < 0 || start > 250)
      {
        throw new CannotSaveException(lex.getText("mbusPrimaryAddressRangeFE.invalidStart"));
      }

      if(end < 0 || end > 250)
      {
        throw new CannotSaveException(lex.getText("mbusPrimaryAddressRangeFE.invalidEnd"));
      }

      if(start > end)
      {
        throw new CannotSaveException(lex.getText("mbusPrimaryAddressRangeFE.startEndLessThan"));
      }

      // Both setters run only after every check has passed, so a failed save never leaves the
      // range half-updated.
      range.setStart(start);
      range.setEnd(end);
    }
    return range;
  }

  /**
   * Sets the read only implementation.
   */
  @Override
  protected void doSetReadonly(boolean readonly)
  {
    startField.setEditable(!readonly);
    endField.setEditable(!readonly);
  }

  //endregion Wb Field Editor

//region Debug

  /**
   * Main for testing
   */
  public static void main(String[] args)
          throws Exception
  {
    // This standalone test shows the editor in a dialog over a default range and saves only when
    // the dialog returns 1. Save errors are shown in an error dialog, and the process then exits.
    BMbusPrimaryAddressRange range = new BMbusPrimaryAddressRange();
    BMbusPrimaryAddressRangeFE fe = new BMbusPrimaryAddressRangeFE();
    fe.loadValue(range);
    BFrame  f = new BFrame();
    int  res = BDialog.open(f, "Debug field editor", fe, 3);
    if(res == 1)
    {
      try
      {
        fe.saveValue(range, null);
      }
      catch (Exception e)
      {
        BDialog.error(f, "Error", "Error saving field editor", e);
      }
    }
    System.exit(0);
  }

//endregion Debug

//region Fields

  private final void initFields()
  {
    // Fresh widgets are made for each editor instance, so two editors never share fields.
    this.startField = new BTextField();
    this.endField = new BTextField();
    this.img = BImage.make("module://icons/x16/doubleArrowRight.png");
  }

  private BTextField startField;
  private BTextField endField;
  private BImage img;

  public static final Type TYPE = Sys.loadType(BMbusPrimaryAddressRangeFE.class);
  private static final Lexicon lex = Lexicon.make(BMbusPrimaryAddressRangeFE.class);

//endregion Fields
}
