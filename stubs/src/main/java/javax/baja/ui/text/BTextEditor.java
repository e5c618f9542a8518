// Stand-in for the host widget toolkit: an editable multi-line text widget built of a model, a controller, a renderer, a caret and a selection.
package javax.baja.ui.text;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BScrollPane;

public class BTextEditor
  extends javax.baja.ui.transfer.BTransferWidget
{
  public static final Property editable = newProperty(0, true, null);

  public static final Topic textModified = newTopic(0, null);

  public boolean getEditable() { return getBoolean(editable); }
  public boolean isEditable() { return getBoolean(editable); }
  public void setEditable(boolean v) { setBoolean(editable, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextEditor.class);

  public BTextEditor() { this("", true); }

  public BTextEditor(String text, boolean editable)
  {
    setFocusTraversable(true);
    setModel(new TextModel());
    setController(new TextController());
    setRenderer(new TextRenderer());
    setText(text);
    setEditable(editable);
  }

  public String getStyleSelector() { return "text-editor"; }

////////////////////////////////////////////////////////////////
// Parts
////////////////////////////////////////////////////////////////

  public TextModel getModel() { return model; }

  public void setModel(TextModel m)
  {
    model = m;
    m.editor = this;
    caret = m.clip(caret);
    relayout();
  }

  public TextController getController() { return controller; }
  public void setController(TextController c) { controller = c; c.editor = this; }

  public TextRenderer getRenderer() { return renderer; }
  public void setRenderer(TextRenderer r) { renderer = r; r.editor = this; repaint(); }

  public void setParser(TextParser p) { model.setParser(p); }

  public TextSelection getSelection() { return selection; }

  public BTextEditorOptions getOptions() { return BTextEditorOptions.make(); }

  public boolean isMultiLine() { return true; }

  /** May the text be copied out (not for a password)? */
  public boolean getAllowCopying() { return allowCopying; }
  public void setAllowCopying(boolean b) { allowCopying = b; }
  private boolean allowCopying = true;

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  public String getText() { return model.getText(); }

  public void setText(String text)
  {
    selection.deselect();
    model.setText(text);
    caret = model.clip(caret);
  }

  /**
   * Called by the model on every change.
   */
  void textModified()
  {
    relayout();
    fire(textModified, new BWidgetEvent(BWidgetEvent.MODIFIED, this), null);
  }

////////////////////////////////////////////////////////////////
// Caret
////////////////////////////////////////////////////////////////

  public Position getCaretPosition() { return caret; }

  /**
   * Move the caret, keeping it in the document and in view.
   */
  public void moveCaretPosition(Position p)
  {
    caret = model.clip(p);
    for (BWidget w = getParentWidget(); w != null; w = w.getParentWidget())
      if (w instanceof com.tridium.ui.CaretTracker) { ((com.tridium.ui.CaretTracker)w).caretMoved(caret); break; }
    if (getParent() instanceof BScrollPane)
    {
      double lh = renderer.getLineHeight();
      ((BScrollPane)getParent()).scrollToVisible(renderer.columnToX(model.getLine(caret.line), caret.column), caret.line * lh, 2, lh);
    }
    repaint();
  }

  /**
   * Keep the caret's x for moving up and down.
   */
  public void updateAnchorX() { updateAnchorX(caret); }

  public void updateAnchorX(Position p)
  {
    p = model.clip(p);
    model.setAnchorX(renderer.columnToX(model.getLine(p.line), p.column));
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void keyPressed(BKeyEvent e) { controller.keyPressed(e); }
  public void keyTyped(BKeyEvent e) { controller.keyTyped(e); }
  public void keyReleased(BKeyEvent e) { controller.keyReleased(e); }
  public void mousePressed(BMouseEvent e) { controller.mousePressed(e); }
  public void mouseDragged(BMouseEvent e) { controller.mouseDragged(e); }
  public void mouseReleased(BMouseEvent e) { controller.mouseReleased(e); }
  public void focusGained(BFocusEvent e) { controller.focusGained(e); }
  public void focusLost(BFocusEvent e) { controller.focusLost(e); }

  public void fireInputMethodEvent(BInputMethodEvent e)
  {
    if (e.getId() == java.awt.event.InputMethodEvent.CARET_POSITION_CHANGED) controller.caretPositionChanged(e);
    else controller.imTextChanged(e);
  }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  public double getTextInsetLeft() { return 2; }
  public double getTextInsetTop() { return 0; }

  public void computePreferredSize()
  {
    double w = 0;
    for (int i=0; i<model.getLineCount(); ++i)
      w = Math.max(w, renderer.columnToX(model.getLine(i), model.getLine(i).getColumnCount()));
    setPreferredSize(Math.ceil(w) + 2 * getTextInsetLeft() + 2, model.getLineCount() * renderer.getLineHeight() + 2 * getTextInsetTop());
  }

  public void paint(Graphics g)
  {
    g.setBrush(renderer.getBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    g.push();
    try
    {
      g.translate(getTextInsetLeft(), getTextInsetTop());
      renderer.paint(g);
    }
    finally
    {
      g.pop();
    }
  }

  private TextModel model;
  private TextController controller;
  private TextRenderer renderer;
  private final TextSelection selection = new TextSelection(this);
  private Position caret = new Position(0, 0);

////////////////////////////////////////////////////////////////
// Find, replace, go to
////////////////////////////////////////////////////////////////

  /** Ask for a pattern and select its first match. */
  public javax.baja.ui.CommandArtifact doFind() { return new javax.baja.ui.text.commands.Find(this).invoke(); }

  /** Select the next match of the current pattern. */
  public javax.baja.ui.CommandArtifact doFindNext()
  {
    if (FindPattern.getCurrent() == null) return doFind();
    return new javax.baja.ui.text.commands.FindNext(this).invoke();
  }

  /** Select the match of the current pattern before the selection. */
  public javax.baja.ui.CommandArtifact doFindPrev()
  {
    FindPattern pattern = FindPattern.getCurrent();
    if (pattern == null) return doFind();
    Position from = getSelection().isEmpty() ? caret : getSelection().getStart();
    for (int l=from.line; l>=0; --l)
    {
      char[] buf = model.getCharArray(new Position(l, 0), new Position(l, model.getLine(l).getColumnCount()));
      int last = -1;
      for (int i = pattern.findNext(buf, 0, buf.length); i >= 0 && (l < from.line || i < from.column); i = pattern.findNext(buf, i + 1, buf.length - i - 1))
        last = i;
      if (last < 0) continue;
      Position start = new Position(l, last), end = new Position(l, last + pattern.string.length());
      moveCaretPosition(start);
      updateAnchorX();
      getSelection().select(end, start);
      return null;
    }
    return null;
  }

  /** Open the replace dialog. */
  public javax.baja.ui.CommandArtifact doReplace()
  {
    new com.tridium.ui.BReplaceDialog(this).open();
    return null;
  }

  /** Ask for a line and move to it. */
  public javax.baja.ui.CommandArtifact doGoto() { return new javax.baja.ui.text.commands.Goto(this).invoke(); }

  /** Show the editor again after its editable state changed. */
  public void updateEnableStates() { repaint(); }
}
