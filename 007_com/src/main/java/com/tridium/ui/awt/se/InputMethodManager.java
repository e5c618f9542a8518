package com.tridium.ui.awt.se;

import com.tridium.ui.BNiagaraWidgetApplication;
import com.tridium.ui.awt.AwtShellManager;

import java.awt.Rectangle;
import java.awt.event.InputMethodEvent;
import java.awt.font.TextHitInfo;
import java.awt.im.InputMethodRequests;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;

import javax.baja.log.Log;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputMethodEvent;
import javax.baja.ui.text.BTextEditor;

/**
 * InputMethodManager
 *
 */
public class InputMethodManager implements InputMethodRequests
{
  InputMethodManager(AwtShellManager sm)
  {
    shellManager = sm;
  }

/**
 * Dispatch an <code>InputMethodEvent</code> to the focused text
 * editor as a <code>BInputMethodEvent</code>.  Events are ignored
 * when the current focus is not a text editor.
 *
 * @param event input method event
 */
  final void process(InputMethodEvent event)
  {
    // Counted as input activity even when the event is then ignored.
    BNiagaraWidgetApplication.inputActivity();

    // The focus is cached here. The InputMethodRequests queries below refresh it from the
    // current focus when they are called.
    focus = shellManager.getCurrentFocus();

    // When the focus is not a BTextEditor the event is simply dropped, including any text it
    // commits.
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // Just ignore this IMM event - if an actual commit happens,
      // and we're not on a text field, just consume the events.
      return;
    }

    // Get the event and modify the event id to be a BInputMethodEvent
    // Set the target to be the focus widget.
    // Fire the event
    BTextEditor editor = (BTextEditor)focus;
    // The AWT event id is kept unchanged, and the target becomes the focused widget instead of the
    // AWT component.
    BInputMethodEvent ime = new BInputMethodEvent(event.getID(),
                                                  focus,
                                                  event.getText(),
                                                  event.getCaret(),
                                                  event.getVisiblePosition(),
                                                  event.getCommittedCharacterCount());

    editor.fireInputMethodEvent(ime);
  }

  /**
   * Cancel the latest committed text and return it.
   *
   * Delegate to the editor.
   *
   * @param attrs specifies attributes about returned object
   * @return AttributedCharacterIterator the latest committed text
   */
  public AttributedCharacterIterator cancelLatestCommittedText(
                                AttributedCharacterIterator.Attribute[] attrs)
  {
    focus = shellManager.getCurrentFocus();
    // When no editor has focus this returns an empty iterator, never null.
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return EMPTY_TEXT;
    }

    return ((BTextEditor)focus).getController().cancelLatestCommittedText(attrs);
  }

  /**
   * Return the specified substring of the committed text.
   *
   * Delegate to the editor.
   *
   * @param beginIndex the beginning index, inclusive; >= 0.
   * @param endIndex the ending index, exclusive.
   * @param attrs an array that defines the attributes that are queried.
   * Only attributes listed in this array are guaranteed to have
   * meaningful values in the returned AttributedCharacterIterator.
   * @return the requested substring of the committed text
   */
  public AttributedCharacterIterator getCommittedText(int beginIndex,
                                                      int endIndex,
                                                      AttributedCharacterIterator.Attribute[] attrs)
  {
    focus = shellManager.getCurrentFocus();
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return EMPTY_TEXT;
    }

    return ((BTextEditor)focus).getController().getCommittedText(beginIndex, endIndex, attrs);
  }

  /**
   * Return the number of characters of text that are currently
   * committed in the text being edited.
   *
   * Delegate to the editor.
   *
   * @return the number of characters of committed text.
   */
  public int getCommittedTextLength()
  {
    focus = shellManager.getCurrentFocus();
    // When no editor has focus this reports zero committed characters.
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return 0;
    }

    return ((BTextEditor)focus).getController().getCommittedTextLength();
  }

  /**
   * Return the insert position in the text editor.
   *
   * Delegate to the editor.
   *
   * @return the offset from the start of the text, of the insert position.
   */
  public int getInsertPositionOffset()
  {
    focus = shellManager.getCurrentFocus();
    // When no editor has focus the insert position is 0.
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return 0;
    }

    return ((BTextEditor)focus).getController().getInsertPositionOffset();
  }

  /**
   * Return the text offset for the given screen location.
   *
   * Delegate to the editor.
   *
   * @return the text offset at the location.
   */
  public TextHitInfo getLocationOffset(int x, int y)
  {
    focus = shellManager.getCurrentFocus();
    // When no editor has focus this returns null, as do getSelectedText and getTextLocation.
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return null;
    }

    return ((BTextEditor)focus).getController().getLocationOffset(x, y);
  }

  /**
   * Returns the currently selected text from the text editable field and
   * return it to the input method.
   *
   * Delegate to the editor.
   *
   * @param attrs specifies attributes about returned object
   * @return AttributedCharacterIterator the selected text
   */
  public AttributedCharacterIterator getSelectedText(AttributedCharacterIterator.Attribute[] attrs)
  {
    focus = shellManager.getCurrentFocus();
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return null;
    }

    return ((BTextEditor)focus).getController().getSelectedText(attrs);
  }

  /**
   * Return the location of the given text offset.
   *
   * Delegate to the editor.
   *
   * @return cursor location rectangle
   */
  public Rectangle getTextLocation(TextHitInfo offset)
  {
    focus = shellManager.getCurrentFocus();
    if (focus == null || !(focus instanceof BTextEditor))
    {
      // No text editor has focus.
      return null;
    }

    return ((BTextEditor)focus).getController().getTextLocation(offset);
  }

  /**
   * This writes one trace line, for example "<this> label IMTextChanged[Char=a
   * TextHitInfo=[3,TRUE] CommittedCount=1]". The hit info and attributes parts are left out when
   * they are null.
   */
  void trace(String label, int id, TextHitInfo caret, AttributedCharacterIterator text, int committedChars, char c)
  {
    StringBuffer buff = new StringBuffer(toString());

    buff.append(' ').append(label).append(' ');

    switch(id)
    {
      case InputMethodEvent.INPUT_METHOD_TEXT_CHANGED: buff.append("IMTextChanged").append("[Char=").append(c); break;
      case InputMethodEvent.CARET_POSITION_CHANGED: buff.append("CaretChanged").append("[Char=").append(c); break;
      default: buff.append("InputMethodEvent").append("[Char=").append(c); break;
    }

    if (caret != null)
    {
      buff.append(" TextHitInfo=[").append(caret.getCharIndex()).append(",");
      if (caret.isLeadingEdge())
        buff.append("TRUE]");
      else
        buff.append("FALSE]");
    }
    if (text != null && text.getAttributes() != null)
    {
      buff.append(" Attributes=").append(text.getAttributes());
    }
    buff.append(" CommittedCount=").append(committedChars);

    buff.append("]");

    log.trace(buff.toString());
  }

  /**
   * This single empty iterator is shared by every call that has no editor to delegate to.
   */
  private static final AttributedCharacterIterator EMPTY_TEXT = new AttributedString("").getIterator();

  static final Log log = Log.getLog("ui.inputmethod");
  private AwtShellManager shellManager;
  /**
   * Set by process() and refreshed by each InputMethodRequests query.
   */
  private BWidget focus;
}
