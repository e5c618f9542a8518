package com.tridium.workbench.util;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 *
 * A BTimeoutMeter shows a countdown until its timeout expires.  The
 * countdown is shown by a vertical bar which shrinks and moves down until
 * the timeout expires.
 *
 */
public class BTimeoutMeter
    extends BWidget
{

//////////////////////////////////////////////////////////////////
// Constructor
//////////////////////////////////////////////////////////////////

  /**
   * Create a new timeout meter.
   */
  public BTimeoutMeter()
  {
    // Zero length leaves nothing to scale the bar by until a nonzero length is given.
    this(0);
  }

  /**
   * Create a timeout meter with a given duration.
   * @param length The duration of the timeout
   */
  public BTimeoutMeter(double length)
  {
    this.length = length;
    // The meter starts full, so the bar covers the whole height before the first setCurrent.
    this.current = length;
  }

//////////////////////////////////////////////////////////////////
// Ui
//////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    setPreferredSize(10, 50);
  }

  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    // The top edge of the bar drops as current falls; for example, h=50, length=4000 and
    // current=1000 give y=37.5, a 12.5 pixel bar at the bottom.
    double y = h - current / length * h;
    g.setBrush(brush);
    // The bar always reaches the bottom edge, so only its height changes.
    g.fillRect(0, y, w, h - y);
  }

//////////////////////////////////////////////////////////////////
// Accessors
//////////////////////////////////////////////////////////////////

  /**
   * Set the current remaining duration.
   * @param current The current duration
   */
  public void setCurrent(double current)
  {
    this.current = current;
  }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

  private static BBrush brush = BColor.make(0x666699).toBrush();
  /**
   * Length and current must be in the same unit, because only their ratio is drawn.
   */
  private double length;
  private double current;

//////////////////////////////////////////////////////////////////
// Type Info
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTimeoutMeter.class);

}
