package javax.baja.ui.pane;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BExpandablePane manages a summary and expansion child widget.
 * When expanded, the expansion is displayed below the summary widget.
 * When collapsed, the expansion is not visible.
 */
public class BExpandablePane
  extends BPane
{

//////////////////////////////////////////////////////////////////////////
// Properties
//////////////////////////////////////////////////////////////////////////

  /**
   * Summary is the title of the section.  Typically it is a BLabel or
   * BShowPane showing the summary to let the user know what information
   * the expansion is showing.
   */
  public static final Property summary = newProperty(0, new BNullWidget(), null);

  /**
   * Expansion is the widget which is shown or hidden depending on
   * the isExpanded state.
   */
  public static final Property expansion = newProperty(0, new BNullWidget(), null);

  /**
   * If there is extra space, this property specifies if the expander
   * glyph is on the "left" or "right" of the summary.
   */
  public static final Property expanderHalign = newProperty(0, BHalign.right, null); 
 
  /**
   * Summary background brush (default BBrush.NULL).  If non-null, it is
   * painted behind the summary row, which is at least the minimum
   * expander height.
   */
  public static final Property  summaryBackground =
    newProperty(0, BBrush.NULL, null); 
  
  /**
   * Expander event is fired when the user activates the expandable
   * button.
   */
  public static final Topic expanderEvent = newTopic(0, null);

//////////////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the summary property.
   * @see #summary
   */
  public BWidget getSummary() { return (BWidget)get(summary); }

  /**
   * Set the summary property.
   * @see #summary
   */
  public void setSummary(BWidget v) { set(summary, v, null); }

  /**
   * Get the expansion property.
   * @see #expansion
   */
  public BWidget getExpansion() { return (BWidget)get(expansion); }

  /**
   * Set the expansion property.
   * @see #expansion
   */
  public void setExpansion(BWidget v) { set(expansion, v, null); }
  
  /**
   * Get the expanderHalign.
   * @see #expanderHalign
   */
  public BHalign getExpanderHalign() { return (BHalign)get(expanderHalign); }
  
  /**
   * Set the expanderHalign.
   * @see #expanderHalign
   */
  public void setExpanderHalign(BHalign v) { set(expanderHalign, v, null); }

  /**
   * Get the summaryBackground.
   * @see #summaryBackground
   */
  public BBrush getSummaryBackground() { return (BBrush)get(summaryBackground); }

  /**
   * Set the summaryBackground.
   * @see #summaryBackground
   */
  public void setSummaryBackground(BBrush v) { set(summaryBackground, v, null); }

  /**
   * Fire an event for the expanderEvent topic
   * @see #expanderEvent
   */
  public void fireExpanderEvent(BWidgetEvent ev) { fire(expanderEvent, ev, null); }

//////////////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////////////

  /**
   * Get the static type for BExpandablePane.
   */
  public Type getType() { return TYPE; }

//////////////////////////////////////////////////////////////////////////
// Expanded
//////////////////////////////////////////////////////////////////////////

  /**
   * Is the expansion currently visible.
   *
   * @see #setExpanded(boolean)
   */
  public boolean isExpanded() { return isExpanded; }

  /**
   * Set the expanded state.  If true, then the expansion
   * is laid out below the summary and painted.  If false, then
   * the expansion is given empty bounds and not painted.
   *
   * @see #isExpanded()
   */
  public void setExpanded(boolean isExpanded)
  {
    // An unchanged value does nothing. Expanding runs relayoutSync before scrollToVisible, which
    // is passed the pane's current width and height; collapsing only calls relayout.
    if (this.isExpanded != isExpanded)
    {
      this.isExpanded = isExpanded;
      if (isExpanded)
      {
        relayoutSync();
        scrollToVisible(new RectGeom(0, 0, getWidth(), getHeight()));
      }
      else
      {
        relayout();
      }
    }
  }

//////////////////////////////////////////////////////////////////////////
// Expander Visible
//////////////////////////////////////////////////////////////////////////

  public void setExpanderVisible(boolean expanderVisible)
  {
    // An unchanged value triggers no relayout.
    if (this.expanderVisible != expanderVisible)
    {
      this.expanderVisible = expanderVisible;
      relayout();
    }
  }

//////////////////////////////////////////////////////////////////////////
// Layout
//////////////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // Example: summary 100x12 and expander width 16 give 100+2+16=118 by max(12,17)=17. Expanded
    // with a 200x50 expansion, that becomes 200x67.
    BWidget summary = getSummary();
    summary.computePreferredSize();
    double pw = summary.getPreferredWidth();
    double ph = summary.getPreferredHeight();

    if (expanderVisible)
    {
      pw += GAP + Theme.expandablePane().getExpanderWidth();
      ph  = Math.max(ph, MIN_EXPANDER_HEIGHT);
    }

    if (isExpanded)
    {
      BWidget expansion = getExpansion();
      expansion.computePreferredSize();
      pw  = Math.max(pw, expansion.getPreferredWidth());
      ph += expansion.getPreferredHeight();
    }

    setPreferredSize(pw, ph);
  }

  public void doLayout(BWidget[] kids)
  {
    double w = getWidth();
    double h = getHeight();

    BWidget summary = getSummary();
    summary.computePreferredSize();
    double sw  = summary.getPreferredWidth();
    double sh  = summary.getPreferredHeight();
    // The summary row is at least MIN_EXPANDER_HEIGHT tall, and the summary is centered in it:
    // sh=12 gives y=2.5.
    double seh = Math.max(sh, MIN_EXPANDER_HEIGHT);
    // A null summary gets no gap next to the expander.
    double gap = summary.isNull() ? 0 : GAP;
    
    if (expanderVisible)
    {
      double ew  = Theme.expandablePane().getExpanderWidth();
      double yoffset = (sh >= seh) ? seh-sh : 0;
      if (getExpanderHalign() == BHalign.right)
      {
        // The summary is narrowed to leave room for the gap and the expander. The button sits
        // right after the summary's laid-out width, not at the far right of the pane.
        summary.setBounds(0, (seh-sh)/2, Math.min(sw, w-gap-ew), sh);
        button.set(Math.min(sw, w-gap-ew) + gap, yoffset, ew, seh);
      }
      else // BHalign.left
      {
        button.set(0, yoffset, ew, seh);
        summary.setBounds(ew + gap, (seh-sh)/2, Math.min(sw, w-gap-ew), sh);
      }
    }
    else
    {
      // Without an expander, the button rectangle is emptied so mouse hits never match it.
      summary.setBounds(0, (seh-sh)/2, sw, sh);
      button.set(0.0, 0.0, 0.0, 0.0);
    }

    BWidget expansion = getExpansion();
    if (isExpanded)
    {
      // The expansion fills everything below the summary row; collapsed, it gets zero bounds at
      // the origin.
      expansion.setBounds(0, seh, w, h - seh);
    }
    else
    {
      expansion.setBounds(0, 0, 0, 0);
    }
  }

//////////////////////////////////////////////////////////////////////////
// Paint
//////////////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    BBrush bg = getSummaryBackground();
    if (!bg.isNull())
    {
      g.setBrush(bg);
      // The background spans the full width and the summary's laid-out height, at least
      // MIN_EXPANDER_HEIGHT.
      g.fillRect(0, 0, getWidth(), Math.max(getSummary().getHeight(), MIN_EXPANDER_HEIGHT));
    }
    paintChild(g, getSummary());
    
    if (isExpanded)
      paintChild(g, getExpansion());
      
    // The button is painted last so it sits over the children.
    if (expanderVisible)
      Theme.expandablePane().paintButton(g, this, button, isExpanded, overButton);
  }

//////////////////////////////////////////////////////////////////////////
// Events
//////////////////////////////////////////////////////////////////////////

  public void mouseReleased(BMouseEvent event)
  {
    // The state is toggled before the event is fired, so listeners see the new expanded value.
    if (button.contains(event.getX(), event.getY()))
    {
      setExpanded(!isExpanded);
      fireExpanderEvent(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, this));
    }
  }
  
  public void mouseEntered(BMouseEvent event)
  {
    super.mouseEntered(event);
    checkOverButton(event);
  }
  
  public void mouseExited(BMouseEvent event)
  {
    // Hover is cleared and repainted unconditionally on exit.
    overButton = false;
    repaint();
  }
  
  public void mouseMoved(BMouseEvent event)
  {
    super.mouseMoved(event);
    checkOverButton(event);
  }
  
  private final void checkOverButton(BMouseEvent event)
  {
    double mx = event.getX();
    double my = event.getY();
    // Repaints only when the hover state actually flips.
    boolean nowOverButton = button.contains(mx, my);
    if (nowOverButton != overButton)
    {
      overButton = nowOverButton;
      repaint();
    }
  }
  
//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }

//////////////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////////////

  public BExpandablePane(BWidget summary, BWidget expansion, BHalign align)
  {
    // initialize runs before the property setters so the flags and button already exist.
    initialize();
    setSummary(summary);
    setExpansion(expansion);
    setExpanderHalign(align);
  }
  
  public BExpandablePane(BWidget summary, BWidget expansion)
  {
    initialize();
    setSummary(summary);
    setExpansion(expansion);
  }

  public BExpandablePane()
  {
    initialize();
  }

//////////////////////////////////////////////////////////////////////////
// Initialization
//////////////////////////////////////////////////////////////////////////

  private final void initialize()
  {
    isExpanded     = false;
    expanderVisible  = true;
    // The button is never null after construction; layout and the mouse handlers use it without
    // checks.
    button         = new RectGeom();
  }

//////////////////////////////////////////////////////////////////////////
// Fields
//////////////////////////////////////////////////////////////////////////

  private boolean isExpanded;
  private boolean expanderVisible;
  private RectGeom button;
  private boolean overButton;

  /**
   * Space between the summary and the expander glyph.
   */
  private static final double GAP = 2;
  /**
   * Minimum height of the summary row, used for the layout offset of the expansion and for the
   * background fill.
   */
  private static final double MIN_EXPANDER_HEIGHT = 17.0;

//////////////////////////////////////////////////////////////////////////
// Reflection
//////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BExpandablePane.class);
  private static final BIcon icon = BIcon.std("widgets/expandablePane.png");

}
