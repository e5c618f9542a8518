// Stand-in for the host widget toolkit: a key event with the AWT key code and character.
package javax.baja.ui.event;

import java.awt.event.KeyEvent;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BKeyEvent
  extends BInputEvent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyEvent.class);

  public static final int KEY_TYPED    = KeyEvent.KEY_TYPED;
  public static final int KEY_PRESSED  = KeyEvent.KEY_PRESSED;
  public static final int KEY_RELEASED = KeyEvent.KEY_RELEASED;

  public static final int VK_ENTER     = KeyEvent.VK_ENTER;
  public static final int VK_ESCAPE    = KeyEvent.VK_ESCAPE;
  public static final int VK_TAB       = KeyEvent.VK_TAB;
  public static final int VK_SPACE     = KeyEvent.VK_SPACE;
  public static final int VK_BACK_SPACE = KeyEvent.VK_BACK_SPACE;
  public static final int VK_DELETE    = KeyEvent.VK_DELETE;
  public static final int VK_LEFT      = KeyEvent.VK_LEFT;
  public static final int VK_RIGHT     = KeyEvent.VK_RIGHT;
  public static final int VK_UP        = KeyEvent.VK_UP;
  public static final int VK_DOWN      = KeyEvent.VK_DOWN;
  public static final int VK_HOME      = KeyEvent.VK_HOME;
  public static final int VK_END       = KeyEvent.VK_END;
  public static final int VK_PAGE_UP   = KeyEvent.VK_PAGE_UP;
  public static final int VK_PAGE_DOWN = KeyEvent.VK_PAGE_DOWN;
  public static final int VK_SHIFT     = KeyEvent.VK_SHIFT;
  public static final int VK_CONTROL   = KeyEvent.VK_CONTROL;
  public static final int VK_ALT       = KeyEvent.VK_ALT;

  public BKeyEvent(int id, BWidget source, long when, int modifiers, int keyCode, char keyChar)
  {
    super(id, source, when, modifiers);
    this.keyCode = keyCode;
    this.keyChar = keyChar;
  }

  public BKeyEvent(int id, BWidget source, int modifiers, int keyCode, char keyChar)
  {
    super(id, source, modifiers);
    this.keyCode = keyCode;
    this.keyChar = keyChar;
  }

  public BKeyEvent() {}

  public int getKeyCode() { return keyCode; }
  public char getKeyChar() { return keyChar; }

  public String toString()
  {
    return "BKeyEvent[" + getId() + " code=" + keyCode + " char=" + (int)keyChar + " " + modifiersToString() + "]";
  }

  private int keyCode;
  private char keyChar;
}
