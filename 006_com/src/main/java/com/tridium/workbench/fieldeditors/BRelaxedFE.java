/*
 * Edits an absolute time that stands for one of three modes: the null time means strict,
 * END_OF_TIME means always relaxed, and any other time means relaxed until that time. Three toggle
 * commands in one ToggleCommandGroup back the radio buttons, and each toggle's setSelected calls
 * updateEditorState, so the nested BAbsTimeFE accepts input only while "relaxed until" is
 * selected. doLoadValue picks the toggle from the value and fills the nested editor, and
 * doSaveValue turns the selected toggle back into a time. Radio clicks and nested edits mark this
 * editor modified, and the nested editor's actionPerformed is forwarded.
 */
package com.tridium.workbench.fieldeditors;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.timezone.BTimeZone;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * The BRelaxedFE is a custom field editor
 * for a relaxed time: strict, relaxed until
 * a given time, or always relaxed.
 */
public class BRelaxedFE
  extends BWbFieldEditor
{
 
////////////////////////////////////////////////////////////////
// Defs
////////////////////////////////////////////////////////////////

  public static BAbsTime END_OF_TIME = BAbsTime.make(9000, BMonth.january, 1, 0, 0, 0, 0, BTimeZone.UTC);

////////////////////////////////////////////////////////////////
// BObject
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRelaxedFE.class);

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  public BRelaxedFE()
  {
    // The group makes the toggles exclusive, so selecting one mode clears the other two.
    ToggleCommandGroup group = new ToggleCommandGroup();
    group.add(this.cmdStrict = new StrictToggle(this, this));
    group.add(this.cmdRelaxedUntil = new RelaxedUntilToggle(this, this));
    group.add(this.cmdRelaxed = new RelaxedToggle(this, this));

    BRadioButton strict = new BRadioButton(cmdStrict);
    BRadioButton relaxedUntil = new BRadioButton(cmdRelaxedUntil);
    BRadioButton relaxed = new BRadioButton(cmdRelaxed);

    // The toggles exist before editor is assigned, which is why updateEditorState checks editor
    // for null.
    this.editor   = new BAbsTimeFE();

    // Four columns put all four cells (strict, relaxed-until, its time editor, relaxed) on one
    // row.
    BGridPane pane = new BGridPane(4);
    pane.add(null, new BBorderPane(strict, 0, 10, 0, 0));

    pane.add(null, relaxedUntil);
    pane.add(null, new BBorderPane(editor, 0, 10, 2, 0));

    pane.add(null, relaxed);

    setContent(pane);

    // Every change, whether a radio click or an edit inside the time editor, routes to setModified
    // so the sheet knows there is something to save.
    linkTo(null, strict,       BRadioButton.actionPerformed,  setModified);
    linkTo(null, relaxedUntil, BRadioButton.actionPerformed,  setModified);
    linkTo(null, relaxed,      BRadioButton.actionPerformed,  setModified);
    linkTo(null, editor,       BAbsTimeFE.pluginModified, setModified);
    linkTo(null, editor,       BAbsTimeFE.actionPerformed,   actionPerformed);
  }

  protected void doSetReadonly(boolean readonly)
  {
    this.cmdStrict.setEnabled(!readonly);
    this.cmdRelaxedUntil.setEnabled(!readonly);
    this.cmdRelaxed.setEnabled(!readonly);
    updateEditorState();
  }

  /**
   * Width comes from this editor's own layout, but height is taken from a fresh BAbsTimeFE so the
   * row is as tall as a standalone time editor.
   */
  public void computePreferredSize()
  {
    super.computePreferredSize();
    BAbsTimeFE fe = new BAbsTimeFE();
    fe.computePreferredSize();
    setPreferredSize(getPreferredWidth(), fe.getPreferredHeight());
  }
  
////////////////////////////////////////////////////////////////
// Value
////////////////////////////////////////////////////////////////

  protected void doLoadValue(BObject value, Context cx)
  {
    BAbsTime time = (BAbsTime)value;
    // Even in strict mode the nested editor gets a default deadline: the current day at 23:59 plus
    // 30 days, so if it is 10:15 on day N, switching to relaxed-until shows 23:59 on day N+30.
    if (time.equals(BAbsTime.NULL))
    {
      cmdStrict.setSelected(true);
      BAbsTime relaxedUntilTime = Clock.time().timeOfDay(23, 59, 0, 0);
      relaxedUntilTime = relaxedUntilTime.add(BRelTime.makeDays(30));
      editor.loadValue(relaxedUntilTime);
    }
    else if (time.equals(BAbsTime.make(END_OF_TIME, time.getTimeZone())))
    {
      cmdRelaxed.setSelected(true);
      BAbsTime relaxedUntilTime = Clock.time().timeOfDay(23, 59, 0, 0);
      relaxedUntilTime = relaxedUntilTime.add(BRelTime.makeDays(30));
      editor.loadValue(relaxedUntilTime);
    }
    else
    {
      cmdRelaxedUntil.setSelected(true);
      editor.loadValue(time);
    }
    
    // Runs after the nested editor is loaded so its readonly state matches the selected mode.
    updateEditorState();
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // Strict and relaxed are saved as sentinel times in the clock's current zone; only
    // relaxed-until reads the nested editor, and any exception from its saveValue propagates to
    // the caller.
    if (cmdStrict.isSelected())
      return BAbsTime.make(BAbsTime.NULL, Clock.time().getTimeZone());
    if (cmdRelaxed.isSelected())
      return BAbsTime.make(END_OF_TIME, Clock.time().getTimeZone());
    
    BAbsTime time = (BAbsTime)editor.saveValue();
    return time;
  }

////////////////////////////////////////////////////////////////
// RelaxedUntilToggle
////////////////////////////////////////////////////////////////

  static class RelaxedUntilToggle extends ToggleCommand
  {
    RelaxedUntilToggle(BRelaxedFE outer,BWidget owner)
    {
      super(owner, lex.getText("relaxedFE.relaxedUntil"));
      this.outer = outer;
    }

    /**
     * Overriding setSelected means every selection change, including those made by doLoadValue,
     * re-evaluates whether the time editor is writable.
     */
    public void setSelected(boolean sel)
    {
      super.setSelected(sel);
      this.outer.updateEditorState();
    }

    private final BRelaxedFE outer;
  }

////////////////////////////////////////////////////////////////
// RelaxedToggle
////////////////////////////////////////////////////////////////

  static class RelaxedToggle extends ToggleCommand
  {
    RelaxedToggle(BRelaxedFE outer,BWidget owner)
    {
      super(owner, lex.getText("relaxedFE.relaxed"));
      this.outer = outer;
    }

    /**
     * Same re-evaluation as RelaxedUntilToggle.setSelected.
     */
    public void setSelected(boolean sel)
    {
      super.setSelected(sel);
      this.outer.updateEditorState();
    }

    private final BRelaxedFE outer;
  }

////////////////////////////////////////////////////////////////
// StrictToggle
////////////////////////////////////////////////////////////////

  static class StrictToggle extends ToggleCommand
  {
    StrictToggle(BRelaxedFE outer, BWidget owner)
    {
      super(owner, lex.getText("relaxedFE.strict"));
      this.outer = outer;
    }

    /**
     * Same re-evaluation as RelaxedUntilToggle.setSelected.
     */
    public void setSelected(boolean sel)
    {
      super.setSelected(sel);
      this.outer.updateEditorState();
    }

    private final BRelaxedFE outer;
  }

////////////////////////////////////////////////////////////////
// Utils
////////////////////////////////////////////////////////////////

  void updateEditorState()
  {
    // The time editor is writable only when this editor is writable and relaxed-until is selected.
    if (this.editor != null)
      this.editor.setReadonly(isReadonly() || !this.cmdRelaxedUntil.isSelected());
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final Lexicon lex = Lexicon.make(BRelaxedFE.class);
  private ToggleCommand cmdStrict;
  private ToggleCommand cmdRelaxed;
  private ToggleCommand cmdRelaxedUntil;
  private BAbsTimeFE editor;
}
