package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.ui.style.IStylable;
import javax.baja.ui.text.BTextEditor;

/**
 * TextEditorTheme is the look of the TextEditor widgets.
 */
public interface TextEditorTheme
  extends WidgetTheme
{
  public BBrush getDisabledTextBrush();

  public BBrush getDisabledTextBrush(IStylable w);

  public BFont getFont();

  public BBrush getTextBackground(BTextEditor w);
}
