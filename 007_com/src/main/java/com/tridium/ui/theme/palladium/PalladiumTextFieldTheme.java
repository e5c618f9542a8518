package com.tridium.ui.theme.palladium;

import com.tridium.ui.theme.TextFieldTheme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class PalladiumTextFieldTheme
  extends PalladiumTextEditorTheme
  implements TextFieldTheme
{
  
//////////////////////////////////////////////////////////////////////////
// Border
//////////////////////////////////////////////////////////////////////////
  
  public BInsets getInsets()
  {
    // 3 pixels leaves one pixel of space inside the two-pixel border drawn by paintBorder.
    return insets;
  }
  
  public void paintBorder(Graphics g, BWidget widget, double w, double h)
  {           
    // The field is shown disabled when either it or its parent widget is disabled.
    boolean enabled = widget.isEnabled() && widget.getParentWidget().isEnabled();
    
    // inner rectangle
    if (enabled) g.setBrush(getControlForeground());
    else         g.setBrush(getControlShadow());    
    // The inner rectangle runs from 1 to w-2 and from 1 to h-2, leaving a one-pixel outer ring for
    // the sunken bevel.
    g.strokeRect(1, 1, w - 3, h - 3);
    
    // top/left  
    if (enabled) g.setBrush(getControlShadow());
    else         g.setBrush(getControlAuxiliary());
    g.strokeLine(0, 0, w - 1, 0);
    g.strokeLine(0, 0, 0, h - 1);
    
    // bottom/right
    g.setBrush(getControlHighlight());
    // Starting at 1 keeps the highlight from overwriting the shadow pixel at the top-left corner.
    g.strokeLine(w - 1, 1, w - 1, h - 1);
    g.strokeLine(1, h - 1, w - 1, h - 1);  
  }

////////////////////////////////////////////////////////////////
//  Background
////////////////////////////////////////////////////////////////

  /**
   * In Palladium we allow customization of class="readonly",
   * which allows custom component impls to use the readonly
   * foreground/background.   
   */  
  public BBrush getControlForeground(IStylable w)
  {
    // exception for readonly custom components
    if (StyleUtils.hasStyle(w, "readonly"))
      return super.getControlForeground(w);
    
    // default implies window foreground for editable text fields
    return getWindowForeground(w);
  }

  /**
   * Same as getControlForeground, for the background.
   */  
  public BBrush getControlBackground(IStylable w)
  {
    // exception for readonly custom components
    if (StyleUtils.hasStyle(w, "readonly"))
      return super.getControlBackground(w);
    
    // default implies window background for editable text fields
    return getWindowBackground(w);
  }  
  
////////////////////////////////////////////////////////////////
//  Attributes
////////////////////////////////////////////////////////////////  
  
  static final BInsets insets = BInsets.make(3,3,3,3);

}
