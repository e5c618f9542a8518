/*
 * Shows multi-line help text in a single shared borderless window, held in the static window field
 * and owned by its own new Frame. open and update run the same steps in order: move the window,
 * set the text (which also sizes it), pull it back onto the screen, pack, then show or repaint.
 * Text is split at newlines, and any line wider than the screen is wrapped. paint draws a
 * one-pixel frame around a filled box, with the text lines spaced one font height apart.
 */
package com.tridium.ui.awt;

import com.tridium.ui.theme.Theme;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class BubbleHelp
  extends Window
{
////////////////////////////////////////////////////////////////
// BubbleHelp
////////////////////////////////////////////////////////////////

  public static void open(int x, int y, String msg)
  {
    // The location must be set before checkLocation, which reads it along with the size that
    // setText has just set.
    window.setLocation(x, y);
    window.setText(msg);
    window.checkLocation();
    window.pack();
    window.setVisible(true);
  }

  public static void update(int x, int y, String msg)
  {
    window.setLocation(x, y);
    window.setText(msg);
    window.checkLocation();
    window.pack();
    window.repaint();
  }

  public static void close()
  {
    // Only hides the window; the same instance is reused by the next open.
    window.setVisible(false);
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  private final void setText(String msg)
  {
    // The wrap width is the default toolkit's screen width, whichever screen the bubble is on.
    int sw = Toolkit.getDefaultToolkit().getScreenSize().width;
    FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
    delta = fm.getHeight();

    ArrayList v = new ArrayList();
    // StringTokenizer skips empty tokens, so blank lines between consecutive newlines are dropped.
    StringTokenizer st = new StringTokenizer(msg, "\n");
    while(st.hasMoreTokens())
    {
      String line = st.nextToken();
      String[] wrap = wrap(fm, sw, line);
      for(int i = 0; i < wrap.length; i++)
        v.add(wrap[i]);
    }
    text = (String [] )v.toArray(new String [] {});

    // sizing
    int longest = 0;
    for(int i = 0; i < text.length; i++)
    {
      int width = fm.stringWidth(text[i]);
      if(width > longest)
        longest = width;
    }
    // Adds 4 pixels of padding on each side; the height is one font height per line plus 4, so 3
    // lines at height 14 give 46.
    int w = longest + (2 * 4);
    int h = delta * text.length + 4;
    setSize(w,h);
  }

  public static String[] wrap(FontMetrics fm, int sw, String s)
  {
    // A line narrower than sw - 10 is returned unchanged as a single element.
    if (fm.stringWidth(s) < sw - 10)
      return new String[] {s};

    ArrayList v = new ArrayList();
    // Each pass cuts before the first index i where the first i characters exceed sw - 20, and
    // keeps the rest for the next pass; with sw = 1000, cuts continue until the remainder is 990
    // pixels wide or less.
    while (fm.stringWidth(s) > sw - 10)
    {
      char[] c = s.toCharArray();
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < s.length(); i++)
      {
        if (fm.charsWidth(c, 0, i) > sw - 20)
        {
          v.add(buf.toString());
          s = s.substring(i);
          break;
        }
        buf.append(c[i]);
      }
    }
    v.add(s);
    return (String[])v.toArray(new String[v.size()]);
  }

////////////////////////////////////////////////////////////////
// Location
////////////////////////////////////////////////////////////////

  /**
   * Move the window so that it stays within the bounds of the
   * screen that contains its location.
   */
  public void checkLocation()
  {
    int x = this.getLocation().x;
    int y = this.getLocation().y;
    int w = this.getSize().width;
    int h = this.getSize().height;

    GraphicsEnvironment env =  GraphicsEnvironment.getLocalGraphicsEnvironment();
    GraphicsDevice[] devices = env.getScreenDevices();

    Rectangle currentDimensions = null;
    for (int i =0; i < devices.length; i++ )
    {
      // The first screen containing the location is used; if none contains it, the bounds of the
      // last device in the array remain.
      currentDimensions = devices[i].getDefaultConfiguration().getBounds();
      if (currentDimensions.contains( this.getLocation() ))
        break;
    }

    if( currentDimensions != null )
    {
      // Shifts left so the right edge plus a 5 pixel margin fits; for example, on a 1920-wide
      // screen at x = 0, a 100-wide bubble at x = 1850 overflows by 35 and moves to 1815.
      int x_difference = this.getLocation().x+w+2+3 - ( currentDimensions.x + currentDimensions.width );
      if( x_difference > 0 )
        x -= x_difference;
      int y_difference = this.getLocation().y+h+2+3 - ( currentDimensions.y + currentDimensions.height );
      // On bottom overflow, the bubble moves up by the overflow and then by twice its height, so
      // it ends up above the requested point.
      if( y_difference > 0 )
      {
        y -= y_difference;
        y -= h * 2;
      }
    }

    this.setLocation(x, y);
  }

////////////////////////////////////////////////////////////////
// Rendering
////////////////////////////////////////////////////////////////

  public void paint(Graphics g)
  {
    int w = getWidth();
    int h = getHeight();

    g.setColor(foreground);
    g.fillRect(0, 0, w, h);

    g.setColor(background);
    g.fillRect(1, 1, w-2, h-2);

    g.setColor(foreground);
    g.setFont(font);
    // Each line is drawn 4 pixels from the left, with its baseline at (i + 1) font heights from
    // the top.
    for(int i = 0; i < text.length; i++)
      g.drawString(text[i], 4, (i+1) * delta);
  }

////////////////////////////////////////////////////////////////
// Initialization
////////////////////////////////////////////////////////////////

  private BubbleHelp(Frame frame)
  {
    super(frame);
    initText();
    setLayout(null);
    this.foreground = Color.black;
    this.background = Color.white;
    // Uses an 11-point plain font from the theme's widget text font family.
    this.font = new Font(Theme.widget().getTextFont().getName(), Font.PLAIN, 11);
  }

  private final void initText()
  {
    this.text = new String[0];
  }

////////////////////////////////////////////////////////////////
// attributes
////////////////////////////////////////////////////////////////

  private String[] text;
  /**
   * Line height from the font metrics, used both for the window height and for the baseline
   * spacing.
   */
  private int delta;

  private Color foreground;
  private Color background;
  private Font font;

  /**
   * Created when the class is initialised; every static method acts on this one window.
   */
  private static BubbleHelp window = new BubbleHelp(new Frame());
}
