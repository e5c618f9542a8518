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
  extends BWidget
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
    g.setBrush(Theme.textEditor().getTextBackground(this));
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
}
