// Stand-in for the host widget toolkit: a keyboard accelerator such as "Ctrl+Shift+S", as a key code and modifiers.
package javax.baja.ui;

import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;

public final class BAccelerator
  extends BSimple
{
  public static final BAccelerator NULL = new BAccelerator(0, 0);
  public static final BAccelerator DEFAULT = NULL;

  public static BAccelerator make(int keyCode, int modifiers)
  {
    return keyCode == 0 ? NULL : new BAccelerator(keyCode, modifiers);
  }

  /**
   * Parse "Ctrl+Alt+Shift+Meta+<key>", the key named as in
   * KeyEvent.VK_ (e.g. "S", "F3", "Delete"); "" is NULL.
   */
  public static BAccelerator make(String s)
  {
    if (s == null || s.trim().length() == 0) return NULL;
    int mods = 0, code = 0;
    StringTokenizer st = new StringTokenizer(s, "+");
    while (st.hasMoreTokens())
    {
      String t = st.nextToken().trim();
      if (t.equalsIgnoreCase("Ctrl")) mods |= BInputEvent.CTRL_MASK;
      else if (t.equalsIgnoreCase("Alt")) mods |= BInputEvent.ALT_MASK;
      else if (t.equalsIgnoreCase("Shift")) mods |= BInputEvent.SHIFT_MASK;
      else if (t.equalsIgnoreCase("Meta")) mods |= BInputEvent.META_MASK;
      else code = keyCode(t);
    }
    return make(code, mods);
  }

  private static int keyCode(String name)
  {
    try
    {
      return KeyEvent.class.getField("VK_" + name.toUpperCase().replace(' ', '_')).getInt(null);
    }
    catch (Exception e)
    {
      throw new IllegalArgumentException("Invalid accelerator key: " + name);
    }
  }

  private BAccelerator(int keyCode, int modifiers)
  {
    this.keyCode = keyCode;
    this.modifiers = modifiers;
  }

  public int getKeyCode() { return keyCode; }
  public int getModifiers() { return modifiers; }
  public boolean isNull() { return keyCode == 0; }

  /**
   * A key press with this key and exactly these Ctrl, Alt and Shift modifiers.
   */
  public boolean isMatch(BKeyEvent e)
  {
    int mask = BInputEvent.CTRL_MASK | BInputEvent.ALT_MASK | BInputEvent.SHIFT_MASK;
    return !isNull() && e.getId() == BKeyEvent.KEY_PRESSED && e.getKeyCode() == keyCode
      && (e.getModifiers() & mask) == (modifiers & mask);
  }

  public String encodeToString()
  {
    if (isNull()) return "";
    StringBuffer s = new StringBuffer();
    if ((modifiers & BInputEvent.CTRL_MASK) != 0) s.append("Ctrl+");
    if ((modifiers & BInputEvent.ALT_MASK) != 0) s.append("Alt+");
    if ((modifiers & BInputEvent.SHIFT_MASK) != 0) s.append("Shift+");
    return s.append(KeyEvent.getKeyText(keyCode)).toString();
  }

  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAccelerator.class);

  private final int keyCode;
  private final int modifiers;
}
