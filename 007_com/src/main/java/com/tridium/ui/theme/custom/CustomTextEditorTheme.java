package com.tridium.ui.theme.custom;

import com.tridium.ui.theme.TextEditorTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

public class CustomTextEditorTheme extends CustomWidgetTheme
                                   implements TextEditorTheme
{
  /**
   * NSS selector for this theme; CustomTextFieldTheme overrides it with its own selector.
   */
  String getNSSSelector()
  {
    return "text-editor";
  }

  /**
   * The text area uses the same brush as other control backgrounds.
   */
  public BBrush getTextBackground(BTextEditor te)
  {
    return getControlBackground(te);
  }

  /**
   * Gets the disabled text brush to use.
   */
  public BBrush getDisabledTextBrush() { return getTextDisabled(); }

  /**
   * Gets the disabled text brush to use.
   */
  public BBrush getDisabledTextBrush(IStylable w)
  {
    return getTextDisabled(w);
  }

  /**
   * Get the text font.
   */
  public BFont getFont()
  {
    return getFixedWidthFont();
  }
}
