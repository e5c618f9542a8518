/*
 * Text editor pane theme: fixed 2-pixel insets, the field-style border from its parent theme, and
 * no pane background. paintBorder needs the widget to be a BScrollPane, since the cast throws
 * otherwise. It passes the scroll content as the widget whose enabled state picks the brushes, but
 * sizes the border to the scroll pane.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.TextEditorPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;

public class CuriumTextEditorPaneTheme
  extends CuriumTextFieldTheme
  implements TextEditorPaneTheme
{
  ///////////////////////////////////////////////////////////////////////////
  // PainTextEditorPaneTheme
  ///////////////////////////////////////////////////////////////////////////

  public BInsets getInsets()
  {
    return insets;
  }

  public void paintBorder(Graphics g, BWidget w)
  {
    BWidget editor = ((BScrollPane)w).getContent();
    super.paintBorder(g, editor, w.getWidth(), w.getHeight());
  }

  /**
   * Left empty so the pane paints nothing behind its content.
   */
  public void paintBackground(Graphics g, BPane pane)
  {
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  final static BInsets insets = BInsets.make(2, 2, 2, 2);
}
