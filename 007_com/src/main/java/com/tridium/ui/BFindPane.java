/*
 * Builds a one-column grid of find controls, and optionally replace controls, seeded from
 * FindPattern.getCurrent() and, when the owner is a text editor, from its selection. Every
 * drop-down and check box is linked to the fieldModified action, so any user edit runs
 * doFieldModified, which builds a FindPattern through toPattern and hands it, with the replace
 * text, to the optional Listener. Callers read the final values through save, which commits the
 * drop-down texts first, and through getReplaceWith. setEnabled switches the pane and all of its
 * child controls together.
 */
package com.tridium.ui;

import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.options.BMruTextDropDown;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.util.UiLexicon;

/**
 * BFindPane is a component to display the pattern fields
 * for find and replace functions.
 *
 */
public class BFindPane
  extends BGridPane
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "fieldModified"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code fieldModified} action.
   * @see com.tridium.ui.BFindPane#fieldModified()
   */
  public static final Action fieldModified = newAction(0, null);
  
  /**
   * Invoke the {@code fieldModified} action.
   * @see com.tridium.ui.BFindPane#fieldModified
   */
  public void fieldModified() { invoke(fieldModified, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFindPane.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// Listener
////////////////////////////////////////////////////////////////

  /** Callback notifed when the pattern is modified by user */
  public static interface Listener
  {
    /** Notification that the find pattern has changed. */
    public void findPatternModified(FindPattern pattern, String replaceWith);
  }

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BFindPane() { this(null); }
  public BFindPane(BWidget owner) { this(owner, false); }
  public BFindPane(BWidget owner, boolean withReplace) { this(owner, withReplace, false); }
  public BFindPane(BWidget owner, boolean withReplace, boolean hideFromTop) { this(owner, withReplace, hideFromTop, null); }

  /**
   * The owner is only used to seed the search text from a BTextEditor selection; withReplace adds
   * the replace row and hideFromTop leaves the from-top box out of the layout.
   */
  public BFindPane(BWidget owner, boolean withReplace, boolean hideFromTop, Listener listener)
  {
    // One column, so each label and control added below takes its own row in add order.
    super(1);
    // Stored before the links are made, so doFieldModified can reach it on the first user edit.
    this.listener = listener;
    setHalign(BHalign.left);
    setColumnAlign(BHalign.fill);
    setStretchColumn(0);

    FindPattern current = FindPattern.getCurrent();
    UiLexicon lex = UiLexicon.bajaui();

    // Starts from the current global pattern's string; a single-line editor selection may replace
    // it at the end of the constructor.
    string = new BMruTextDropDown("findString", current.string, 25, true);
    string.setTextFromMruOptions();

    if (withReplace)
    {
      replace = new BMruTextDropDown("findReplace", "", 25, true);
      replace.setTextFromMruOptions();
    }

    matchCase = new BCheckBox(lex.getText("search.matchCase"), current.matchCase);
    matchWord = new BCheckBox(lex.getText("search.matchWord"), current.matchWord);
    // Created even when hideFromTop is set, so setEnabled and toPattern can use it without a null
    // check; when hidden it still contributes its seeded value current.fromTop.
    fromTop   = new BCheckBox(lex.getText("search.fromTop"),   current.fromTop);

    // Each link routes a control's change into the fieldModified action, whose handler is
    // doFieldModified.
    linkTo(string,    BMruTextDropDown.valueModified, fieldModified);
    if (replace != null) linkTo(replace, BMruTextDropDown.valueModified, fieldModified);
    linkTo(matchCase, BCheckBox.selected, fieldModified);
    linkTo(matchWord, BCheckBox.selected, fieldModified);
    linkTo(fromTop,   BCheckBox.selected, fieldModified);

    add(null, new BLabel(lex.getText("search.string"), BHalign.left));
    add(null, string);
    if (withReplace)
    {
      add(null, new BLabel(lex.getText("replace.with"), BHalign.left));
      add(null, replace);
    }
    add(null, matchCase);
    add(null, matchWord);
    // Only layout depends on hideFromTop; the check box still exists and is still linked.
    if (!hideFromTop) add(null, fromTop);

    // if text editor passed
    if (owner instanceof BTextEditor)
    {
      BTextEditor editor = (BTextEditor)owner;
      String sel = editor.getModel().getSelectedText();
      // Only a non-empty selection without a newline is used; a multi-line selection keeps the
      // seeded pattern string.
      if (sel != null && sel.length() > 0 && sel.indexOf('\n') < 0)
        string.setText(sel);
    }
  }

////////////////////////////////////////////////////////////////
// Pane
////////////////////////////////////////////////////////////////

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    string.setEnabled(enabled);
    if (replace != null) replace.setEnabled(enabled);
    matchCase.setEnabled(enabled);
    matchWord.setEnabled(enabled);
    fromTop.setEnabled(enabled);
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public FindPattern save()
  {
    // Commits the typed text through getTextAndSave before toPattern reads it; the replace field
    // is skipped when the pane has none.
    string.getTextAndSave();
    if (replace != null) replace.getTextAndSave();
    return toPattern();
  }

  /**
   * Requires a pane built with withReplace true, since replace is only created then.
   */
  public String getReplaceWith()
  {
    return replace.getText();
  }
  
////////////////////////////////////////////////////////////////
// Observers
////////////////////////////////////////////////////////////////

  /**
   * Callback when pattern field is modified.
   * @see com.tridium.ui.BFindPane#fieldModified
   */
  public void doFieldModified()
  {
    // Without a listener, field edits have no effect beyond the controls themselves.
    if (listener == null) return;

    // Passes null as the replace text when the pane has no replace field, so listeners can tell
    // the two layouts apart.
    String r = (replace == null) ? null : replace.getText();
    listener.findPatternModified(toPattern(), r);
  }

  /** Build FindPattern from current field values */
  FindPattern toPattern()
  {
    // The replace text is not part of the pattern; it travels separately through getReplaceWith or
    // the listener.
    return new FindPattern(
      string.getText(),
      matchCase.isSelected(),
      matchWord.isSelected(),
      fromTop.isSelected()
    );
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BMruTextDropDown string;
  /**
   * Null unless the pane was built with withReplace.
   */
  BMruTextDropDown replace;
  BCheckBox matchCase;
  BCheckBox matchWord;
  BCheckBox fromTop;
  /**
   * May be null; doFieldModified then does nothing.
   */
  Listener listener;
}
