// Stand-in for the host widget toolkit: an input method event carrying composed and committed text.
package javax.baja.ui.event;

import java.awt.font.TextHitInfo;
import java.text.AttributedCharacterIterator;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BInputMethodEvent
  extends BWidgetEvent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInputMethodEvent.class);

  public BInputMethodEvent(int id, BWidget source, AttributedCharacterIterator text,
                           TextHitInfo caret, TextHitInfo visiblePosition, int committedCharacterCount)
  {
    super(id, source);
    this.text = text;
    this.caret = caret;
    this.visiblePosition = visiblePosition;
    this.committedCharacterCount = committedCharacterCount;
  }

  public BInputMethodEvent() {}

  public AttributedCharacterIterator getText() { return text; }
  public TextHitInfo getCaret() { return caret; }
  public TextHitInfo getVisiblePosition() { return visiblePosition; }
  public int getCommittedCharacterCount() { return committedCharacterCount; }

  private AttributedCharacterIterator text;
  private TextHitInfo caret, visiblePosition;
  private int committedCharacterCount;
}
