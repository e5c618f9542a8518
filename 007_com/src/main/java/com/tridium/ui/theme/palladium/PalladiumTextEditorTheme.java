package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TextEditorTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

/**
 * PalladiumTextEditorTheme is the theme for BTextEditor and 
 * BTextField.  For text fields we add drawing a border around the
 * edge, but for text editors its a BScrollPane with a viewport
 * around it which draws the border.
 *
 */
public class PalladiumTextEditorTheme
  extends PalladiumWidgetTheme
  implements TextEditorTheme
{
  
////////////////////////////////////////////////////////////////
//  Fonts & Text
////////////////////////////////////////////////////////////////
  
  public BBrush getTextBackground(BTextEditor w)
  {
    // An editor counts as disabled if its parent is disabled. A disabled or read-only editor takes
    // the control background so it looks different from an editable one.
    boolean enabled = w.isEnabled() && w.getParentWidget().isEnabled();
    if (!enabled || !w.getEditable())
      return getControlBackground();
    else
      return getWindowBackground();
  }
  
  public BBrush getDisabledTextBrush()
  {   
    return controlShadow;
  }

  public BBrush getDisabledTextBrush(IStylable w)
  {   
    return getDisabledTextBrush();
  }

  /**
   * Text editors always use the fixed-width font.
   */
  public BFont getFont()
  {
    return getFixedWidthFont();
  }

}
