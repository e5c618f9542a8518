/*
 * Gives text editors the fixed-width font, the shadow brush for disabled text, and a background
 * chosen by state: the window background only when the editor and its parent are enabled and the
 * editor is editable, else the control background.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TextEditorTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

public class CuriumTextEditorTheme
  extends CuriumWidgetTheme
  implements TextEditorTheme
{

  ///////////////////////////////////////////////////////////////////////////
  // TextEditorTheme
  ///////////////////////////////////////////////////////////////////////////

  public BBrush getTextBackground(BTextEditor editor)
  {
    // Requires the editor to have a parent widget, since its enabled state is read too.
    boolean enabled = editor.isEnabled() && editor.getParentWidget().isEnabled();
    return enabled && editor.getEditable()? getWindowBackground() : getControlBackground();
  }

  public BBrush getDisabledTextBrush() { return controlShadow; }
  /**
   * The styled variant ignores the item and returns the same shadow brush.
   */
  public BBrush getDisabledTextBrush(IStylable item) { return getDisabledTextBrush(); }

  public BFont getFont()
  {
    return getFixedWidthFont();
  }

}
