/*
 * A two-column grid with back and forward toolbar buttons for navigating the shell's history. Each
 * button's actionPerformed is linked to an action on this bar, and the action's do method finds
 * the enclosing shell and invokes that shell's back or forward command. update enables each button
 * from the current tab's history, and paint draws a framed border before painting the buttons.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.BWbShell;

/**
 * BNiagaraWbBrowserBar provides back and forward
 * buttons for navigating the shell's history,
 * with some custom styling.
 *
 */
public final class BNiagaraWbBrowserBar
  extends BGridPane
{
  
//////////////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////////////// 
  
  public BNiagaraWbBrowserBar()
  {
    // Two columns place the back and forward buttons side by side, and the bar keeps to the top
    // left of its slot.
    setColumnCount(2);
    setColumnAlign(BHalign.fill);
    setRowAlign(BValign.fill);
    setHalign(BHalign.left);
    setValign(BValign.top);
    
    backButton = new BButton(BImage.make(BIcon.std("arrowLeft.png")));
    backButton.setButtonStyle(BButtonStyle.toolBar);
    backButton.setPadding(BInsets.make(2.0, 3.0, 2.0, 3.0));
    // The back button's border has a right inset of 0 and the forward button's has a left inset of
    // 4. Together they set the gap between the two buttons.
    add("backButton", new BBorderPane(backButton, 3.0, 3.0, 0.0, 3.0));
    // Pressing the button invokes the backwards action, which in turn runs doBackwards.
    linkTo(backButton, BButton.actionPerformed, backwards);

    forwardButton = new BButton(BImage.make(BIcon.std("arrowRight.png")));
    forwardButton.setButtonStyle(BButtonStyle.toolBar);
    forwardButton.setPadding(BInsets.make(2.0, 3.0, 2.0, 3.0));
    add("forwardButton", new BBorderPane(forwardButton, 3.0, 4.0, 0.0, 0.0));
    linkTo(forwardButton, BButton.actionPerformed, forwards);
  }

//////////////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////////////// 

  /**
   * Custom painting to give some style.
   */
  public void paint(Graphics g)
  {
    // The edges are inset so the strokes fall inside the bounds. For example, a 60 by 30 bar gives
    // w = 58 and h = 27.
    double w  = getWidth()-2;
    double h  = getHeight()-3;

    // White lines run along the bottom and right edges, and the theme shadow colour along the top
    // and left, giving two-tone edges.
    g.setBrush(BColor.white);
    g.strokeLine(0, h, w, h);
    g.strokeLine(w, 0, w, h);

    g.setBrush(Theme.widget().getControlShadow());
    g.strokeLine(0, 0, w, 0);
    g.strokeLine(0, 0, 0, h);

    g.setBrush(BColor.black);
    // The black outline sits one pixel inside the top-left shadow lines.
    g.strokeRect(1, 1, w-2, h-2);
    
    // The children are painted last, so the buttons are drawn over the border.
    super.paint(g);
  }

//////////////////////////////////////////////////////////////////////////
// Navigation
////////////////////////////////////////////////////////////////////////// 

  /**
   * Action to navigate back.
   */
  public void backwards() { invoke(backwards, null, null); }
  public void doBackwards()
  {
    // The shell is found by walking up from this widget, so the bar must be inside a workbench
    // shell's widget tree when the action fires.
    BWbShell shell = BWbShell.getWbShell(this);
    shell.getBackCommand().invoke();
  }
  /**
   * The action takes no argument. doBackwards is reached through invoke, not called directly.
   */
  public static final Action backwards = newAction(0, null);
  
  /**
   * Action to navigate forwards.
   */
  public void forwards() { invoke(forwards, null, null); }
  public void doForwards()
  {
    BWbShell shell = BWbShell.getWbShell(this);
    shell.getForwardCommand().invoke();
  }
  public static final Action forwards = newAction(0, null);
  
  /**
   * Called when current tab changes.
   */
  void update(BViewTab tab)
  {
    // This is called from the locator bar's update, so the enabled state follows whichever tab is
    // current.
    forwardButton.setEnabled(tab.history.isForwardEnabled());
    backButton.setEnabled(tab.history.isBackEnabled());
  }
  
//////////////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////////////// 
  
  // Reflection
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraWbBrowserBar.class);
  
  private BButton backButton;
  private BButton forwardButton;
}
