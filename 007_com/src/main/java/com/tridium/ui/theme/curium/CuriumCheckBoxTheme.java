/*
 * Paints a check box as a square of CB_SIZE units at the left edge, centred vertically, with an
 * outline, bevel lines, a hand-drawn check mark when selected, and a focus rectangle over the
 * label area. Padding is fixed whatever the button style, and the label never shifts when pressed.
 * Background, outline, bevel and check are drawn in that order, so later strokes overlay earlier
 * ones.
 */
package com.tridium.ui.theme.curium;

import com.tridium.ui.theme.CheckBoxTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.IInsets;
import javax.baja.gx.IPoint;
import javax.baja.gx.RectGeom;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BToggleButton;

/**
 * CuriumCheckBoxTheme
 * 
 */
public class CuriumCheckBoxTheme
    extends CuriumToggleButtonTheme
    implements CheckBoxTheme
{
  // Override
  
  public IInsets getPadding(BAbstractButton b)
  { return padding; }
  
  public BFont getTextFont() 
  { return getPlainText(); }
  
  public IPoint getLabelOffset(BAbstractButton button )
  { return noOffset; }    

   /////////////////////////////////////////////////////////////////////////
  // Geometry
  /////////////////////////////////////////////////////////////////////////

  public int getCheckBoxSize()  { return CB_SIZE; }


  /////////////////////////////////////////////////////////////////////////
  // Painting
  /////////////////////////////////////////////////////////////////////////

  public void paintBackground(Graphics g,
      BAbstractButton b)
  {
    boolean mouseOver = b.isMouseOver();
    boolean pressed = b.isPressed();
    boolean enabled = b.getEnabled();
    // The cast requires a BToggleButton, and its selection state alone decides whether the check
    // mark is drawn.
    boolean selected = ((BToggleButton)b).isSelected();
    BBrush bg = b.getBackground();
    
    // override background
    if (!bg.isNull())
    {  
      g.setBrush(bg);
      g.fillRect(0,0, b.getWidth(), b.getHeight());
    }
    
    double x = 0;
    // Centres the square vertically, for example a 30-unit-high button gives y = 15 - 10 = 5; with
    // w and h at 19, the outline edges fall at x and x+19.
    double y = b.getHeight()/2 - CB_SIZE/2;
    double w = CB_SIZE-1;
    double h = CB_SIZE-1;

    // initial erase
    g.setBrush(getControlBackground());
    g.fillRect(x, y, w, h);

    // outline
    if (enabled) g.setBrush(getControlForeground());
    else g.setBrush(getControlShadow());
    g.strokeRect(x, y, w, h);
    
    // top... shadow shows whenever pressed
    if (pressed && mouseOver)
      g.setBrush(getControlShadow());
    else
      g.setBrush(getControlHighlight());

    g.strokeLine(x+1, y+1, x+w-2, y+1);
    g.strokeLine(x+1, y+1, x+1, y+h-2);
    
    // bottom
    if (enabled) g.setBrush(getControlShadow());
    else g.setBrush(getControlAuxiliary());

    g.strokeLine(x+w-1, y+1, x+w-1, y+h-1);
    g.strokeLine(x+1, y+h-1, x+w-1, y+h-1);

    // check -- fudge factors to make it centered
    if (selected)
    {
      // Re-anchors the check near the box centre: with w = 19, x = 9.5 - 4 = 5.5, and y becomes
      // the button's vertical midpoint, around which the diagonal strokes are offset.
      x = w/2-4;
      y = b.getHeight()/2;
      if (enabled) g.setBrush(getControlForeground());
      else g.setBrush(getControlShadow());

      g.strokeLine(x, y, x+1, y-1);  //    _@
      g.strokeLine(x+1, y+1, x+6, y-4);  //   @
      g.strokeLine(x+2, y+2, x+7, y-3);  //  @
      g.strokeLine(x+1, y, x+2, y+1);  // @@
                                       //@
      g.strokeLine(x+2, y+1, x+6, y-3);

      // The auxiliary-brush strokes below the main ones give the check mark a shaded lower edge.
      g.setBrush(getControlAuxiliary());
      g.strokeLine(x+3, y+2, x+7, y-2);
      g.strokeLine(x+3, y+3, x+8, y-2);
    }

    // focus           
    // Put the focus rect at same place as fill except inset.
    if (b.hasFocus() && b.isFocusTraversable() &&
        b.getText() != null && b.getText().length() > 0)
    {
      // Reached only when the button has text. With padding 6,2,6,25 on a 100 by 30 button, the
      // focus rectangle is x = 0, y = 6, w = 75, h = 18.
      x = padding.left - 2;
      y = padding.top;
      w = b.getWidth()  - (x + padding.right);
      h = b.getHeight() - (y + padding.bottom);
      paintFocus(g, new RectGeom(x, y, w, h));
    }                

  }

  static final int CB_SIZE = 20;
  /**
   * Insets are top, left, bottom, right, and the right side works out to 20 + 5 = 25.
   */
  static BInsets padding = BInsets.make(6, 2, 6, CB_SIZE+5); // top,left,bottom,right

}
