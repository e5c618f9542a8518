/*
 * A composite widget that lays out a display widget inside the theme's border insets, with a
 * button at its right edge, and shows a second widget as a popup directly below itself. A mouse
 * press invokes the openDropDown action, handled by doOpenDropDown, which opens the popup through
 * the UI environment; isDropDownOpen asks that same environment, so open state is never stored
 * here. The dropDownEnabled property decides whether the button is sized, laid out and painted and
 * whether the popup may open, and it toggles a "readonly" style class on both children. Layout
 * writes buttonBounds and painting reads it.
 */
package javax.baja.ui;

import com.tridium.ui.UiEnv;
import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.custom.nss.StyleUtils;

import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BDropDown shows a display widget next to a button which
 * opens the drop down widget in a popup just below it.
 *
 */
public class BDropDown
  extends BWidget
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property displayWidget = newProperty(0, new BNullWidget(), null);

  public BWidget getDisplayWidget() { return (BWidget) get(displayWidget); }
  public void setDisplayWidget(BWidget v) { set(displayWidget, v, null); }

  public static final Property dropDownWidget = newProperty(0, new BNullWidget(), null);

  public BWidget getDropDownWidget() { return (BWidget) get(dropDownWidget); }
  public void setDropDownWidget(BWidget v) { set(dropDownWidget, v, null); }

  public static final Property dropDownEnabled = newProperty(0, true, null);

  public boolean getDropDownEnabled() { return getBoolean(dropDownEnabled); }
  public void setDropDownEnabled(boolean v) { setBoolean(dropDownEnabled, v, null); }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public static final Action openDropDown = newAction(0, null);

  /**
   * Goes through the action so the call reaches doOpenDropDown, where the enabled and already-open
   * checks live.
   */
  public void openDropDown() { invoke(openDropDown, null, null); }

  public static final Action closeDropDown = newAction(0, null);

  public void closeDropDown() { invoke(closeDropDown, null, null); }

////////////////////////////////////////////////////////////////
// Topics
////////////////////////////////////////////////////////////////

  public static final Topic valueModified = newTopic(0, null);

  /**
   * Publishes an event on the valueModified topic for subscribers of this widget.
   */
  public void fireValueModified(BWidgetEvent event) { fire(valueModified, event, null); }

  public static final Topic actionPerformed = newTopic(0, null);

  public void fireActionPerformed(BWidgetEvent event) { fire(actionPerformed, event, null); }

////////////////////////////////////////////////////////////////
// Standard
////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BDropDown.class);
  public Type getType() { return TYPE; }

  public BDropDown(BWidget display, BWidget dropDown)
  {
    setDisplayWidget(display);
    setDropDownWidget(dropDown);
  }

  public BDropDown()
  {
  }

////////////////////////////////////////////////////////////////
// BWidget
////////////////////////////////////////////////////////////////
    
  public void changed(Property p, Context c)
  {
    // Only the enabled flag updates styles, but every property change, including swapping either
    // child widget, falls through to relayout.
    if (p == dropDownEnabled)
    {
      BWidget h = getDropDownWidget();
      // Children that are missing or report isNull are skipped; "readonly" is added when the
      // drop-down is disabled and removed when it is enabled.
      if (h != null && !h.isNull()) StyleUtils.toggleStyleClass(h, "readonly", !getBoolean(dropDownEnabled));
      h = getDisplayWidget();
      if (h != null && !h.isNull()) StyleUtils.toggleStyleClass(h, "readonly", !getBoolean(dropDownEnabled));
    }
    relayout();
  }

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    BWidget dw = getDisplayWidget();
    // Recomputed first so the sizes read below reflect the display widget's current content.
    dw.computePreferredSize();

    double pw = dw.getPreferredWidth();
    double ph = dw.getPreferredHeight();

    BInsets insets = getBorderInsets();
    pw += insets.left + insets.right;
    ph += insets.top + insets.bottom;

    if (getDropDownEnabled())
    {
      // Reserves a square button as wide as the full height; e.g. a 100x20 display with insets of
      // 2 on each side gives 104x24, and the button then makes it 128 wide.
      pw += ph;
    }

    setPreferredSize(pw, ph);
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    BWidget dw = getDisplayWidget();
    dw.computePreferredSize();
    double dwPrefHeight = dw.getPreferredHeight();
    BInsets insets = getBorderInsets();


    if(getDropDownEnabled())
    {
      // The button width is the smallest of the inner height, the display's preferred height and
      // 16, while its height spans the whole inner area. E.g. h=24 with insets of 2 and a
      // preferred height of 20 gives a width of 16, a height of 20 and x = w-18.
      double ph = Math.min(h-insets.top-insets.bottom, dwPrefHeight);
      buttonBounds.width = Math.min(ph, 16.0);
      buttonBounds.height = h-insets.top-insets.bottom;
      buttonBounds.x = w - insets.right - buttonBounds.width;
      buttonBounds.y = insets.top;
    }
    else
    {
      // When disabled the rectangle is zero, so the display widget receives the full inner width
      // and no button space is left.
      buttonBounds.x = 0;
      buttonBounds.y = 0;
      buttonBounds.width = 0;
      buttonBounds.height = 0;
    }


    // The display widget fills the inner area to the left of the button.
    double dw2 = w - insets.left - insets.right - buttonBounds.width;
    double dh = h - insets.top - insets.bottom;
    dw.setBounds(insets.left, insets.top, dw2, dh);

    if(!isDropDownOpen())
    {
      BWidget pop = getDropDownWidget();
      // While closed, the drop-down widget is kept at zero size at the bottom edge; while open its
      // bounds are left as the popup set them.
      pop.setBounds(0, h, 0, 0);
    }
  }


////////////////////////////////////////////////////////////////
// Painting
////////////////////////////////////////////////////////////////

  public BInsets getBorderInsets()
  {
    return Theme.dropDown().getBorderInsets();
  }

  /**
   * Override setEnabled() to invoke on children.
   */
  public void setEnabled(boolean en)
  {
    // Enables the display child too, then sets dropDownEnabled, whose change handler updates the
    // readonly styles and relays out.
    super.setEnabled(en);
    getDisplayWidget().setEnabled(en);
    setDropDownEnabled(en);
  }

  /**
   * Paint display widget followed by drop down button
   */
  public void paint(Graphics g)
  {
    // The display widget is painted first so the border and button are drawn over it.
    paintChild(g, getDisplayWidget());
    paintBorder(g);
    if( getDropDownEnabled())
    {
      paintButton(g);
    }
  }

  void paintBorder(Graphics g)
  {
    Theme.dropDown().paintBorder(g, this);
  }

  void paintButton(Graphics g)
  {
    Theme.dropDown().paintButton(g, this, buttonBounds, isDropDownOpen());
  }

////////////////////////////////////////////////////////////////
// Style Sheets
////////////////////////////////////////////////////////////////

  /**
   * Widget type "drop-down"
   */
  public String getStyleSelector() { return "drop-down"; }

////////////////////////////////////////////////////////////////
// Drop Down
////////////////////////////////////////////////////////////////
  
  public boolean isDropDownOpen()
  {
    return UiEnv.get().isPopupOpen(getDropDownWidget());
  }
  
  public void doCloseDropDown()
  {
    // Repaints afterward so the button is redrawn in its closed state.
    UiEnv.get().closePopup(null);
    repaint();
  }
  
  public void doOpenDropDown()
  {
    // The popup does not open when disabled and is not opened twice.
    if (!getDropDownEnabled()) return;
    if (isDropDownOpen()) return;

    BWidget pop = getDropDownWidget();

    int fixedHeight = -1;
    pop.computePreferredSize();
    // The popup is at least as wide as the drop-down itself.
    double popupWidth = Math.max(getWidth(), pop.getPreferredWidth());
    double popupPrefHeight = pop.getPreferredHeight();

    // A preferred height above 300 passes a fixed height of 308, otherwise -1 is passed; e.g. a
    // 500-tall list opens at 308, while a 120-tall one passes -1. The popup is placed at the
    // drop-down's bottom-left corner.
    if( popupPrefHeight > POPUP_FIXED_HEIGHT_THRESHOLD )
    {        
      fixedHeight = POPUP_MAXIMUM_HEIGHT;          
    }

    // force pop content to be just under me
    UiEnv.get().openPopup(pop, this, 0, getHeight(), popupWidth, fixedHeight);
    repaint();
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void mousePressed(BMouseEvent event)
  {
    // A press anywhere in the widget, not only on the button, requests opening.
    openDropDown();
  }

////////////////////////////////////////////////////////////////
// Palette
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/comboBox.png");

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static final int POPUP_MAXIMUM_HEIGHT = 308;
  private static final int POPUP_FIXED_HEIGHT_THRESHOLD = 300;

  /**
   * Written by doLayout and read by paintButton, so the button is painted where the last layout
   * put it.
   */
  private RectGeom buttonBounds = new RectGeom();
}
