/*
 * Draws a horizontal bar widget that shows where a value lies between min and max. It draws either
 * a filled left portion with a centered label, or moving diagonal stripes when indeterminate.
 * setValue clamps and stores the value, fires valueChanged and repaints, and paint reads it back
 * through getPercentComplete. animate advances the stripe offset inOff, which paint reads, and
 * changes it only while indeterminate.
 */
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import java.text.DecimalFormat;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.event.BWidgetEvent;

/**
 * BProgressBar represents a horizonatal progress bar which fills
 * from left to right indicating the completion status.
 *
 */
public class BProgressBar
  extends BWidget
{
//region Properties

  public static final Property min = newProperty(0, 0.0, null);
  public static final Property max = newProperty(0, 100.0, null);
  /**
   * DecimalFormat's % suffix multiplies by 100, so a fraction of 0.42 renders as "42%". An empty
   * pattern suppresses the label entirely.
   */
  public static final Property textPattern = newProperty(0, "#%", null);
  /**
   * BFont.NULL makes paint fall back to the theme's label font.
   */
  public static final Property textFont = newProperty(0, BFont.NULL, null);
  public static final Property backgroundBrush = newProperty(0, BColor.white.toBrush(), null);
  public static final Property barBrush = newProperty(0, BColor.gray.toBrush(), null);
  public static final Property indeterminate = newProperty(0, false, null);

  public double getMin() { return getDouble(min); }
  public void setMin(double v) { setDouble(min, v, null); }
  public double getMax() { return getDouble(max); }
  public void setMax(double v) { setDouble(max, v, null); }
  public String getTextPattern() { return getString(textPattern); }
  public void setTextPattern(String v) { setString(textPattern, v, null); }
  public BFont getTextFont() { return (BFont)get(textFont); }
  public void setTextFont(BFont v) { set(textFont, v, null); }
  public BBrush getBackgroundBrush() { return (BBrush)get(backgroundBrush); }
  public void setBackgroundBrush(BBrush v) { set(backgroundBrush, v, null); }
  public BBrush getBarBrush() { return (BBrush)get(barBrush); }
  public void setBarBrush(BBrush v) { set(barBrush, v, null); }
  public boolean getIndeterminate() { return getBoolean(indeterminate); }
  public void setIndeterminate(boolean v) { setBoolean(indeterminate, v, null); }

//endregion

//region Topics

  public static final Topic valueChanged = newTopic(0, null);

  public void fireValueChanged(BWidgetEvent event) { fire(valueChanged, event, null); }

//endregion

//region Type

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgressBar.class);

//endregion

//region Constructor

  /**
   * Default Constructor.
   */
  public BProgressBar()
  {
  }

  public BProgressBar(double min, double max)
  {
    this();
    this.setMin(min);
    this.setMax(max);
  }

//endregion

//region Layout

  public void computePreferredSize()
  {
    setPreferredSize(200.0, 20.0);
  }

  public void animate()
  {
    if (getIndeterminate())
    {
      // Steps through 0, 4, 8 and 12, then wraps at 16, which equals the stripe spacing, so the
      // wrap is invisible and the stripes appear to drift right continuously.
      inOff += 4;
      if (inOff >= 16)
        inOff = 0;
      repaint();
    }
  }

//endregion

//region Paint

  public void paint(Graphics g)
  {
    double w = getWidth();
    double h = getHeight();
    // Stays 0 in indeterminate mode, where the label is skipped anyway.
    int pw = 0;

    BBrush bg = getBackgroundBrush();
    BBrush fg = getBarBrush();
    g.setBrush(bg);
    g.fillRect(0, 0, w, h);

    if (getIndeterminate())
    {
      g.setBrush(fg);

      // diagonal stripes, shifted by the animation offset
      for(int i = -(int)(h+16.0); i<w; i+=16)
      {
        // Starting the loop at -(h+16) keeps the bottom-left corner covered after shifting by up
        // to 12. Each stripe is nine adjacent one-pixel 45-degree lines, giving 9-pixel bands
        // every 16 pixels.
        int x = i + inOff;
        g.strokeLine(x, h, x+h, 0);
        g.strokeLine(x+1, h, x+h+1, 0);
        g.strokeLine(x+2, h, x+h+2, 0);
        g.strokeLine(x+3, h, x+h+3, 0);
        g.strokeLine(x+4, h, x+h+4, 0);
        g.strokeLine(x+5, h, x+h+5, 0);
        g.strokeLine(x+6, h, x+h+6, 0);
        g.strokeLine(x+7, h, x+h+7, 0);
        g.strokeLine(x+8, h, x+h+8, 0);
      }
    }
    else
    {
      // Example: min 0, max 100, value 25, width 200 gives 0.25 * 200 = 50 filled pixels.
      pw = (int)(getPercentComplete() * w);
      g.setBrush(fg);
      g.fillRect(0, 0, pw, h);
    }

    g.setBrush(BColor.black);
    // Uses w-1 and h-1 so the one-pixel border stays inside the widget bounds.
    g.strokeRect(0, 0, w-1, h-1);

    if (getIndeterminate())
      return;

    String pattern = getTextPattern();
    if (pattern.equals("")) return;

    // An invalid pattern makes the DecimalFormat constructor throw IllegalArgumentException during
    // paint.
    DecimalFormat df = new DecimalFormat(pattern);
    String text = df.format(getPercentComplete());

    BFont font = getTextFont();
    if (font.isNull())
      font = Theme.label().getTextFont();
    g.setFont(font);

    double fontHeight  = font.getHeight();
    double fontDescent = font.getDescent();
    double textWidth   = font.width(text);
    double tx = (w - textWidth) / 2.0;
    // Centers the text box; the baseline passed to drawString is this top plus the font height
    // minus its descent.
    double ty = (h - fontHeight) / 2.0;

    g.push();
    try
    {
      // The label is drawn twice under complementary clips. It uses the background brush over the
      // filled part and the bar brush over the rest, so it contrasts with whatever lies beneath.
      // Push and pop restore the clip and brush.
      g.clip(0, 0, pw, h);
      g.setBrush(bg);
      g.drawString(text, tx, ty + fontHeight - fontDescent);
    }
    finally
    {
      g.pop();
    }

    g.push();
    try
    {
      g.clip(pw, 0, w - pw, h);
      g.setBrush(fg);
      g.drawString(text, tx, ty + fontHeight - fontDescent);
    }
    finally
    {
      g.pop();
    }
  }

//endregion

//region Value

  /**
   * Get the current value.
   */
  public double getValue()
  {
    return value;
  }

  /**
   * Set the current value.
   */
  public void setValue(double v)
  {
    // validate range
    if      (v < getMin()) v = getMin();
    else if (v > getMax()) v = getMax();

    this.value = v;

    // Fired after the field is stored, so listeners calling getValue see the clamped value.
    fireValueChanged(null);

    repaint();
  }

  /**
   * Get the percent complete which is a value between 0.0
   * and 1.0 representing the current position relative to
   * the min and max range.
   */
  public double getPercentComplete()
  {
    // Example: min 20, max 60, value 30 gives 10 / 40 = 0.25. setMin and setMax do not re-clamp
    // the stored value, so the result can leave 0..1 if the range changes after setValue.
    return (getValue() - getMin()) / (getMax() - getMin());
  }

//endregion

//region Fields

  private double value;
  /**
   * Stripe offset in pixels, written by animate and read by paint.
   */
  private int inOff = 0;

//endregion

}
