/*
 * Shows a replace dialog for a text editor, with a find pane beside a column of five buttons. Each
 * button is a ReflectCommand that calls the public method of the same name. Every action starts
 * with save, which copies the pattern and replacement text out of the find pane and publishes the
 * pattern as the current FindPattern that FindNext uses. The found flag links findNext to replace:
 * replace acts only after a search has hit.
 */
package com.tridium.ui;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.commands.FindNext;
import javax.baja.ui.text.commands.InsertText;
import javax.baja.ui.text.commands.ReplaceAll;
import javax.baja.ui.util.UiLexicon;

/**
 * BReplaceDialog provides a dialog for the text
 * replace command.
 *
 */
public class BReplaceDialog
  extends BDialog
{ 
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReplaceDialog.class);

////////////////////////////////////////////////////////////////
// Dialog
////////////////////////////////////////////////////////////////
  
  public boolean findNext()
  { 
    save();
    FindNext cmd = new FindNext(editor);
    cmd.doInvoke();
    // Records whether the last search hit, so replace knows there is a match selected.
    found = cmd.getFoundPosition() != null;
    return found;
  }
  
  public void replace()
  { 
    save();
    if (!found) return;
    // The selection is rebuilt from the match's old anchor to the caret after insertion, so the
    // inserted text ends up selected.
    Position pos1 = editor.getSelection().getAnchor();
    new InsertText(editor, replaceWith).invoke();
    Position pos2 = editor.getCaretPosition();
    editor.getSelection().select(pos1, pos2);
  }
  
  public void replaceNext()
  { 
    save();
    replace();
    findNext();
  }
  
  public void replaceAll()
  { 
    save();
    // The caret is moved to the start of the model before ReplaceAll runs.
    editor.moveCaretPosition(editor.getModel().getStartPosition());
    ReplaceAll ra = new ReplaceAll(editor, replaceWith);
    ra.invoke();
    editor.getSelection().deselect();
    this.close();
    // The status line reports the replacement count once the dialog has closed.
    editor.getShell().showStatus(lex.getText("replace.replacedCount", new Object[] { new Integer(ra.getCount()) }));
  }
  
////////////////////////////////////////////////////////////////
// BWindowListener
////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    // Goes through the overridden close so the pattern is saved even when the window is closed.
    close();
  }

////////////////////////////////////////////////////////////////
// FindDialog
////////////////////////////////////////////////////////////////
  
  public void save()
  {
    pattern = finder.save();
    replaceWith = finder.replace.getText();
    // Setting the current pattern is how FindNext and later searches see what was typed here.
    FindPattern.setCurrent(pattern);
  }

  public void close()
  {
    // Saving on close keeps the last typed pattern and replacement text after the dialog is gone.
    save();
    super.close();
  }
  
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  UiLexicon lex;
  
  BTextEditor editor;
  BButton findNext;
  BButton replace;
  BButton replaceNext;
  BButton replaceAll;
  BButton close;
  BFindPane finder;
  FindPattern pattern;
  String replaceWith;
  boolean found;

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  private final void initFields()
  {
    lex = UiLexicon.bajaui();
  }

  public BReplaceDialog(BTextEditor editor)
  { 
    super(editor, UiLexicon.bajaui().getText("replace.title"), true); 
    initFields();

    // local fields
    this.editor = editor;
    // The find pane also provides the replace text field that save reads.
    this.finder = new BFindPane(editor, true);

    // buttons
    findNext = new BButton(new ReflectCommand(this, lex.getText("replace.findNext"), "findNext")); 
    replaceNext = new BButton(new ReflectCommand(this, lex.getText("replace.replaceNext"), "replaceNext")); 
    replace = new BButton(new ReflectCommand(this, lex.getText("replace.replace"), "replace")); 
    replaceAll = new BButton(new ReflectCommand(this, lex.getText("replace.replaceAll"), "replaceAll")); 
    close = new BButton(new ReflectCommand(this, lex.getText("replace.close"), "close")); 

    // button column
    BGridPane buttons = new BGridPane(1);
    buttons.setColumnAlign(BHalign.fill);
    buttons.add(null, findNext);
    buttons.add(null, replaceNext);
    buttons.add(null, replace);
    buttons.add(null, replaceAll);
    buttons.add(null, close);

    // all
    BGridPane pane = new BGridPane(2);
    pane.setValign(BValign.top);
    pane.setRowAlign(BValign.top);
    pane.setStretchColumn(0);
    pane.setColumnAlign(BHalign.fill);
    pane.add(null, new BBorderPane(finder, 0.0, 15.0, 0.0, 0.0));
    pane.add(null, buttons);
    setContent(new BBorderPane(pane));

    // default button
    setDefaultButton(findNext);
  }

  /**
   * Only initializes the lexicon; editor, finder and the buttons stay null.
   */
  public BReplaceDialog()
  {
    initFields();
  }
}
