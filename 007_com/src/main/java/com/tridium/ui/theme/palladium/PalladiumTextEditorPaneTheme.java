/*
 * Theme for the scroll pane that wraps a text editor. It reports a 2-pixel inset, draws the text
 * field's beveled border sized to the whole scroll pane, and paints no background of its own.
 */
package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TextEditorPaneTheme;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.pane.BScrollPane;

public class PalladiumTextEditorPaneTheme
  extends PalladiumTextFieldTheme
  implements TextEditorPaneTheme
{

////////////////////////////////////////////////////////////////
//  Border
////////////////////////////////////////////////////////////////

  public BInsets getInsets()
  {
    // This overrides the 3-pixel text field insets with 2 pixels.
    return insets;
  }
  
  public void paintBorder(Graphics g, BWidget w)
  {
    // The widget must be a BScrollPane, or the cast throws ClassCastException. The inner content
    // decides the enabled colors, while the border takes the outer pane's size.
    BScrollPane sp = (BScrollPane)w;
    BWidget inside = sp.getContent();        
    super.paintBorder(g, inside, w.getWidth(), w.getHeight());
  }
  
////////////////////////////////////////////////////////////////
//  Background
////////////////////////////////////////////////////////////////

  public void paintBackground(Graphics g, BPane pane)
  {
    // no background painted here
  }  
  
////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////  
  
  static final BInsets insets = BInsets.make(2,2,2,2);
  
}
