package com.tridium.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListRenderer;

/**
 * DropDownDisplay is the default display for list drop downs.
 * This default implement merely renders the displays the selected
 * list item.
 *
 */
public class BListDropDownDisplay
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Slots
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BListDropDownDisplay.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BListDropDownDisplay()
  {
    // Reachable by keyboard navigation unless setFocusTraversable(false) is called.
    isFocusTraversable = true;
  }

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  /** Get the list from parent */
  public BList getList()
  {
    // Assumes the parent is a BListDropDown. Before the widget is attached, this returns null.
    BListDropDown parent = (BListDropDown)getParent();
    if ( parent != null )  
      return parent.getList();
    else
      return null;
  }

  /** Convenience method to open drop down from parent widget */
  public void openDropDown()
  {
    BListDropDown parent = (BListDropDown)getParent();
    if ( parent != null )  
      parent.openDropDown();
  }

////////////////////////////////////////////////////////////////
// Pane
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {         
    BList list = getList();  
    // Without a list, the previous preferred size is kept.
    if (list == null) return;
          
    list.computePreferredSize();
    // Two wider than the list and two shorter than one item; for example, list width 120 and item
    // height 20 give 122x18.
    setPreferredSize(list.getPreferredWidth() + 2, list.getRenderer().getItemHeight() - 2);
  }

  public void doLayout(BWidget[] kids) {}

////////////////////////////////////////////////////////////////
// Paint
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    BListDropDown parent = (BListDropDown)getParent();
    BList list = getList();
    // A non-null list implies a parent, so parent is used below without a check.
    if (list == null) return;

    double w = getWidth();
    double h = getHeight();
    
    // background for drop down
    if (parent.isEnabled() && parent.getDropDownEnabled())
      Theme.dropDown().paintBackground(g, this);
    else
    {
      g.setBrush(Theme.dropDown().getControlBackground(this));
      g.fillRect(0, 0, w, h);
    }
    
    g.push();
    try
    {
      // Shifts the item two units right; item.width is w - 2 to match.
      g.translate(2, 0);
      
      // if open, reuse the last configured item; otherwise
      // configure the item from the list selection so the
      // list renderer can paint it
      if (parent.isDropDownOpen())
      {
        // While open, the item from the last closed paint is reused. Its value stays null until a
        // selection has been painted, so nothing is drawn.
        if (item.value != null)
          list.getRenderer().paintItem(g, item);
      }
      else
      {
        int index = list.getSelectedIndex();
        // -1 means no selection, and the list must be non-empty before the model is read.
        if (index != -1 && list.getItemCount() > 0) 
        {
          item.index  = index;
          item.icon   = list.getModel().getItemIcon(index);
          item.value  = list.getModel().getItem(index);
          item.width  = w - 2;
          item.height = h;
          list.getRenderer().paintItem(g, item);
        }
      }
    }
    finally
    {
      // Pop runs in finally so the translate does not outlast this paint, even if the renderer
      // throws.
      g.pop();
    }

    // render the focus border
    if (hasFocus())
    {
      // Width and height minus one keep the focus rectangle's right and bottom edges inside the
      // widget.
      RectGeom focusShape = new RectGeom(0, 0, w - 1, h - 1);
      Theme.widget().paintFocus(g, focusShape);
    }
  }

  public String getStyleSelector()
  { 
    return "drop-down";
  }

////////////////////////////////////////////////////////////////
// Focus handling
////////////////////////////////////////////////////////////////

  /** 
   * Override isFocusTraversable to determine if this
   * widget should be navigated to by keyboard. 
   */
  public boolean isFocusTraversable() { return isFocusTraversable; }

  /** 
   * Set the isFocusTraversable flag. 
   */
  public void setFocusTraversable( boolean isFocusTraversable)
  {
    this.isFocusTraversable=isFocusTraversable;
  }
  
////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  /**
   * On a mouse press, open the drop down.
   * @see #openDropDown
   */
  public void mousePressed(BMouseEvent event)
  {   
    requestFocus();
    repaint();    
    openDropDown();
  }

  /**
   * On enter, fire action performed on the parent drop down.
   * On down arrow, open the drop down.  Digits and capital
   * letters open the drop down and are forwarded to the list.
   * Keys with modifiers other than shift are ignored.
   */
  public void keyPressed(BKeyEvent event)
  {   
    // ignore keys with modifiers other than shift (1)
    if (event.getModifiers() != 0 && event.getModifiers() != BInputEvent.SHIFT_MASK) return;

    BListDropDown parent = (BListDropDown)getParent();
    
    // enter key
    if (event.getKeyCode() == BKeyEvent.VK_ENTER)
      parent.fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, parent));
      
    // down arrow key
    else if (event.getKeyCode() == BKeyEvent.VK_DOWN)
    {
      // Consumed so no other handler acts on the down arrow.
      event.consume();
      parent.openDropDown();
    }

    // forward any numerals or Capital letters
    else
    {
      int key = event.getKeyCode();
      // Key codes for digits and letters equal the ASCII codes of '0' to '9' and 'A' to 'Z'.
      // Lower-case letters share those codes, so they are forwarded too.
      if (('0' <= key && key <= '9') || ('A' <= key && key <= 'Z'))
      {
        parent.openDropDown();
        // The list receives the same key event after opening.
        parent.getList().keyPressed(event);
      }
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ListRenderer.Item item = new ListRenderer.Item();
  boolean isFocusTraversable;
  
}
