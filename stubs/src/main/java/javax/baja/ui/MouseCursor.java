// Stand-in for the host widget toolkit: a mouse cursor made by the UI environment.
package javax.baja.ui;

import com.tridium.ui.UiEnv;

public interface MouseCursor
{
  public static final MouseCursor normal = UiEnv.get().makeCursor(UiEnv.CURSOR_DEFAULT);
  public static final MouseCursor hand = UiEnv.get().makeCursor(UiEnv.CURSOR_HAND);
}
