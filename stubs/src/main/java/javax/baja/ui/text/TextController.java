// Stand-in for the host widget toolkit: turns a text editor's key, mouse, focus and input method events into caret moves, selections and edit commands.
package javax.baja.ui.text;

import com.tridium.ui.BReplaceDialog;

import java.awt.Rectangle;
import java.awt.font.TextHitInfo;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.baja.gx.Point;
import javax.baja.ui.Command;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.text.commands.DocumentEnd;
import javax.baja.ui.text.commands.Find;
import javax.baja.ui.text.commands.FindNext;
import javax.baja.ui.text.commands.Goto;
import javax.baja.ui.text.commands.InsertText;
import javax.baja.ui.text.commands.LineStart;
import javax.baja.ui.text.commands.MoveCommand;
import javax.baja.ui.text.commands.MoveRight;
import javax.baja.ui.text.commands.MoveUp;
import javax.baja.ui.text.commands.RemoveText;
import javax.baja.ui.text.commands.WordLeft;
import javax.baja.ui.text.commands.WordWrap;
import javax.baja.ui.transfer.Clipboard;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;

public class TextController
{
  public BTextEditor getEditor() { return editor; }

  public TextModel getModel() { return editor.getModel(); }

////////////////////////////////////////////////////////////////
// Keys
////////////////////////////////////////////////////////////////

  /**
   * Run the command bound to the key, or move the caret, delete or
   * use the clipboard.
   */
  public void keyPressed(BKeyEvent e)
  {
    if (e.isConsumed()) return;
    BKeyBindings kb = editor.getOptions().getKeyBindings();
    Command cmd = null;
    if (kb.getMoveRight().isMatch(e)) cmd = new MoveRight(editor);
    else if (kb.getMoveUp().isMatch(e)) cmd = new MoveUp(editor);
    else if (kb.getLineStart().isMatch(e)) cmd = new LineStart(editor);
    else if (kb.getDocumentEnd().isMatch(e)) cmd = new DocumentEnd(editor);
    else if (kb.getWordLeft().isMatch(e)) cmd = new WordLeft(editor);
    else if (kb.getWordWrap().isMatch(e) && editor.isEditable()) cmd = new WordWrap(editor);
    else if (kb.getFind().isMatch(e)) cmd = new Find(editor);
    else if (kb.getFindNext().isMatch(e)) cmd = new FindNext(editor);
    else if (kb.getGoTo().isMatch(e)) cmd = new Goto(editor);
    else if (kb.getReplace().isMatch(e) && editor.isEditable()) { e.consume(); new BReplaceDialog(editor).open(); return; }
    if (cmd != null)
    {
      e.consume();
      invoke(cmd, e);
      return;
    }

    TextModel model = getModel();
    Position cur = editor.getCaretPosition();
    switch (e.getKeyCode())
    {
      case BKeyEvent.VK_LEFT:  e.consume(); move(model.getPrevPosition(cur), e, true); break;
      case BKeyEvent.VK_RIGHT: e.consume(); move(model.getNextPosition(cur), e, true); break;
      case BKeyEvent.VK_UP:    e.consume(); invoke(new MoveUp(editor), e); break;
      case BKeyEvent.VK_DOWN:
        e.consume();
        if (cur.line + 1 < model.getLineCount())
          move(new Position(cur.line + 1, editor.getRenderer().xToColumn(model.getLine(cur.line + 1), model.getAnchorX())), e, false);
        break;
      case BKeyEvent.VK_HOME:  e.consume(); move(e.isControlDown() ? model.getStartPosition() : new Position(cur.line, 0), e, true); break;
      case BKeyEvent.VK_END:   e.consume(); move(e.isControlDown() ? model.getEndPosition() : new Position(cur.line, model.getLine(cur.line).getColumnCountWithoutNewline()), e, true); break;
      case BKeyEvent.VK_BACK_SPACE: e.consume(); delete(model.getPrevPosition(cur), cur); break;
      case BKeyEvent.VK_DELETE:     e.consume(); delete(cur, model.getNextPosition(cur)); break;
      case BKeyEvent.VK_ENTER: if (editor.isMultiLine()) e.consume(); break;
      default:
        if (e.isControlDown()) control(e);
    }
  }

  /**
   * Insert a typed character.
   */
  public void keyTyped(BKeyEvent e)
  {
    if (e.isConsumed() || !editor.isEditable() || e.isControlDown()) return;
    char c = e.getKeyChar();
    if (c == '\r') c = '\n';
    if ((c == '\n' || c == '\t') && !editor.isMultiLine()) return;
    if (c < ' ' && c != '\n' && c != '\t' || c == 127) return;
    e.consume();
    invoke(new InsertText(editor, String.valueOf(c)), e);
  }

  public void keyReleased(BKeyEvent e) {}

  private void control(BKeyEvent e)
  {
    TextSelection sel = editor.getSelection();
    switch (e.getKeyCode())
    {
      case 'A': e.consume(); sel.selectAll(); break;
      case 'C': e.consume(); copy(); break;
      case 'X': e.consume(); if (copy() && editor.isEditable()) invoke(new RemoveText(editor), e); break;
      case 'V':
        e.consume();
        TransferEnvelope env = Clipboard.getDefault().getContents();
        if (env != null && env.supports(TransferFormat.string) && editor.isEditable())
          invoke(new InsertText(editor, String.valueOf(env.getData(TransferFormat.string))), e);
        break;
    }
  }

  private boolean copy()
  {
    String s = getModel().getSelectedText();
    if (s.length() == 0 || !editor.getAllowCopying()) return false;
    Clipboard.getDefault().setContents(TransferEnvelope.make(s));
    return true;
  }

  /**
   * Remove the selection, or else the characters from one position up to the other.
   */
  private void delete(Position from, Position to)
  {
    if (!editor.isEditable()) return;
    TextSelection sel = editor.getSelection();
    if (sel.isEmpty())
    {
      if (from.equals(to)) return;
      sel.select(from, to);
    }
    invoke(new RemoveText(editor), null);
  }

  /**
   * Run a command; a move with shift down extends the selection from its anchor.
   */
  private void invoke(Command cmd, BKeyEvent e)
  {
    TextSelection sel = editor.getSelection();
    Position anchor = sel.isEmpty() ? editor.getCaretPosition() : sel.getAnchor();
    cmd.invoke(new CommandEvent(editor, e));
    if (cmd instanceof MoveCommand && e != null && e.isShiftDown())
      sel.select(anchor, editor.getCaretPosition());
  }

  private void move(Position to, BKeyEvent e, boolean updateAnchorX)
  {
    TextSelection sel = editor.getSelection();
    Position anchor = sel.isEmpty() ? editor.getCaretPosition() : sel.getAnchor();
    editor.moveCaretPosition(to);
    if (updateAnchorX) editor.updateAnchorX();
    if (e != null && e.isShiftDown()) sel.select(anchor, to);
    else sel.deselect();
  }

////////////////////////////////////////////////////////////////
// Mouse and focus
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent e)
  {
    editor.requestFocus();
    Position p = toPosition(e.getX(), e.getY());
    if (e.isShiftDown()) editor.getSelection().select(editor.getSelection().isEmpty() ? editor.getCaretPosition() : editor.getSelection().getAnchor(), p);
    else editor.getSelection().deselect();
    pressAt = editor.getSelection().isEmpty() ? p : editor.getSelection().getAnchor();
    editor.moveCaretPosition(p);
    editor.updateAnchorX();
  }

  public void mouseDragged(BMouseEvent e)
  {
    if (pressAt == null) return;
    Position p = toPosition(e.getX(), e.getY());
    editor.getSelection().select(pressAt, p);
    editor.moveCaretPosition(p);
  }

  public void mouseReleased(BMouseEvent e) { pressAt = null; }

  Position toPosition(double x, double y)
  {
    TextModel model = getModel();
    TextRenderer r = editor.getRenderer();
    int line = Math.max(0, Math.min(model.getLineCount() - 1, (int)((y - editor.getTextInsetTop()) / r.getLineHeight())));
    return new Position(line, r.xToColumn(model.getLine(line), x - editor.getTextInsetLeft()));
  }

  public void focusGained(BFocusEvent e) { editor.repaint(); }
  public void focusLost(BFocusEvent e) { editor.repaint(); }

////////////////////////////////////////////////////////////////
// Input methods
////////////////////////////////////////////////////////////////

  /**
   * Insert the text the input method committed.
   */
  public void imTextChanged(BInputMethodEvent e)
  {
    AttributedCharacterIterator it = e.getText();
    if (it == null || e.getCommittedCharacterCount() == 0 || !editor.isEditable()) return;
    StringBuffer s = new StringBuffer();
    char c = it.first();
    for (int i=0; i<e.getCommittedCharacterCount() && c != AttributedCharacterIterator.DONE; ++i, c = it.next()) s.append(c);
    invoke(new InsertText(editor, s.toString()), null);
  }

  /**
   * The characters of the iterator, or "" for null.
   */
  protected String getText(AttributedCharacterIterator it)
  {
    StringBuffer s = new StringBuffer();
    if (it != null)
      for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) s.append(c);
    return s.toString();
  }

  public void caretPositionChanged(BInputMethodEvent e) {}

  public AttributedCharacterIterator cancelLatestCommittedText(AttributedCharacterIterator.Attribute[] attrs) { return null; }

  public AttributedCharacterIterator getCommittedText(int beginIndex, int endIndex, AttributedCharacterIterator.Attribute[] attrs)
  {
    return new AttributedString(getModel().getText().substring(beginIndex, endIndex)).getIterator();
  }

  public int getCommittedTextLength() { return (int)getModel().getTextLength(); }

  public int getInsertPositionOffset()
  {
    Position c = editor.getCaretPosition();
    int n = c.column;
    for (int l=0; l<c.line; ++l) n += getModel().getLine(l).getColumnCount();
    return n;
  }

  public TextHitInfo getLocationOffset(int x, int y) { return null; }

  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attrs)
  {
    return new AttributedString(getModel().getSelectedText()).getIterator();
  }

  /**
   * The caret's box on the screen.
   */
  public Rectangle getTextLocation(TextHitInfo offset)
  {
    Position c = editor.getCaretPosition();
    TextRenderer r = editor.getRenderer();
    Point p = editor.translateToScreen(new Point(editor.getTextInsetLeft() + r.columnToX(getModel().getLine(c.line), c.column),
                                                 editor.getTextInsetTop() + c.line * r.getLineHeight()));
    return new Rectangle((int)p.x, (int)p.y, 0, (int)r.getLineHeight());
  }

  public Position getComposedPosition() { return composedPosition; }
  public void setComposedPosition(Position p) { composedPosition = p; }
  public int getTextBeginIndex() { return textBeginIndex; }
  public void setTextBeginIndex(int i) { textBeginIndex = i; }
  public int getTextEndIndex() { return textEndIndex; }
  public void setTextEndIndex(int i) { textEndIndex = i; }

  BTextEditor editor;
  private Position pressAt;
  private Position composedPosition;
  private int textBeginIndex, textEndIndex;
}
