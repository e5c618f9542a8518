package com.tridium.ui.file;

import com.tridium.ui.theme.Theme;

import javax.baja.file.FilePath;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.naming.OrdQuery;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BModule;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.MouseCursor;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.util.UiLexicon;

/**
 * BFilePathBar displays a path in the model, and lets
 * you navigate the model path.
 *
 */
public class BFilePathBar extends BWidget
{

/*-
class BFilePathBar
{
  properties
  {
  }
}
-*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
/*@ $com.tridium.ui.file.BFilePathBar(2979906276)1.0$ @*/

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFilePathBar.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BFilePathBar()
  {
  }

  /**
   * Create a FilePathBar with a BFileChooserModel.
   */
  public BFilePathBar(FileChooserModel model)
  {
    this.model = model;
  }

////////////////////////////////////////////////////////////////
// Layout Methods
////////////////////////////////////////////////////////////////

  /**
   * Compute the preferred size.
   */
  public void computePreferredSize()
  {
    BFont font = Theme.widget().getTextFont();
    int w = 200;
    // There are two rows, the caption and the path, each as tall as the font plus the top and
    // bottom insets. A 12px font gives (12+3+3)*2 = 36. The width is fixed at 200.
    double h = (font.getHeight() + insets.top + insets.bottom) * 2;

    setPreferredSize(w, h);
  }

  /**
   * Layout the FilePathBar.
   */
  public void doLayout(BWidget[] kids)
  {
    Object space = model.getSpace();
    BINavNode[] path = model.getPath();

    // Sized to the whole path. Slots below offset are left null because the loop starts at offset.
    bounds = new RectGeom[path.length];

    // Setup font
    BFont font = Theme.widget().getTextFont();

    double x = insets.left;
    // This is the top of the second row, and paint() uses the same formula so the hit bounds line
    // up with the drawn text. A 12px font gives 12+6+3 = 21.
    double y = font.getHeight() + (insets.top * 2) + insets.bottom;
    // x does not advance for skipped segments, so the segment at offset always starts at the left
    // inset.
    for( int i = offset; i < path.length; i++ )
    {
      String name = "";

      // insert separator
      if( i > 0 )
      {
        // Every segment after the first gets " / " in front of it. Only a space is used when the
        // previous segment's name is "!" or "^", giving " name".
        name += ' ';

        if( !isLeadingChar( path[i-1].getNavName() ) )
        {
          name += "/ ";
        }
      }

      // it is a module space
      if( i == 0 && ((space instanceof BModuleSpace) || (space instanceof BModule)) )
      {
        // For a module space the first segment shows the module name. That name is taken from the
        // authority of the last ord query, which must be a FilePath.
        OrdQuery[] q = model.getDirectory().getNavOrd().parse();
        BModule module = Sys.loadModule( ((FilePath)q[q.length-1]).getAuthority() );
        name += module.getModuleName();
      }
      else
      {
        name += path[i].getNavName();
      }

      // set the bounds of the button
      bounds[i] = new RectGeom( x, y, font.width( name ), font.getHeight() );

      // move to the next button
      x += bounds[i].width;
    }
  }

  private final boolean isLeadingChar(String s)
  {
    boolean retval = false;
    if( s.equals( "!" ) || s.equals( "^" ) )
    {
      retval = true;
    }

    return retval;
  }

////////////////////////////////////////////////////////////////
// Paint Methods
////////////////////////////////////////////////////////////////

  /**
   * Paint the file path bar.
   */
  public void paint(Graphics g)
  {
    // Paint the background
    g.setBrush(Theme.widget().getWindowBackground());
    g.fillRect(0, 0, getWidth()-1, getHeight()-1);

    Object space = model.getSpace();
    BINavNode[] path = model.getPath();

    // Setup font
    BFont font = Theme.widget().getBoldText();
    double ascent = font.getAscent();

    double x = 0;
    // This must match the y used in doLayout, or hover and click would not line up with the text.
    double y = font.getHeight() + (insets.top * 2) + insets.bottom;

    g.setFont(font);
    g.setBrush(Theme.pathBar().getControlBackground());
    g.fillRect( 0, 0, getWidth()-1, y-insets.bottom );

    g.setBrush(BColor.black);
    g.strokeLine( 0, y - insets.bottom, getWidth()-1, y - insets.bottom );
    g.setBrush(BColor.white);

    // Draw the current path text
    g.drawString( UiLexicon.bajaui().getText("fileChooser.currentPath"), insets.left, insets.top + font.getAscent() );

    font = Theme.widget().getTextFont();
    g.setFont(font);
    // Iterates the bounds from the last layout, so doLayout has to run before the first paint.
    for(int i = offset; i < bounds.length; i++)
    {
      String prefix = "";

      // insert separator
      if( i > 0 )
      {
        prefix += ' ';
        if( !isLeadingChar( path[i-1].getNavName() ) )
        {
          prefix += "/ ";
        }
      }

      String name = path[i].getNavName();

      // it is a module space
      if( i == 0 && ((space instanceof BModuleSpace) || (space instanceof BModule)) )
      {
        OrdQuery[] q = model.getDirectory().getNavOrd().parse();
        BModule module = Sys.loadModule( ((FilePath)q[q.length-1]).getAuthority() );
        name = module.getModuleName();
      }

      // bounds[i].x already includes the left inset, so x stays 0 here.
      double dx = x + bounds[i].x;
      double dy = y + ascent;

      // Draw the separators
      g.setBrush(BColor.black);
      // The separator is always drawn black; only the armed name turns blue and gets underlined.
      g.drawString( prefix, dx, dy );

      // if this is armed, change the brush to blue
      if( armed == i )
        g.setBrush(BColor.blue);

      // Draw the text
      dx += font.width(prefix);
      g.drawString( name, dx, dy );

      // Draw underline on this component
      if( armed == i )
      {
        // The underline runs one pixel below the baseline and spans exactly the name's width.
        g.strokeLine( dx, dy+1, dx+font.width(name)-1, dy+1 );
      }
    }

    // draw the left button
    if( leftButtonEnabled )
      paintLeftButton(g);

    // draw the right button
    if( rightButtonEnabled )
      paintRightButton(g);

    // Draw border
    g.setBrush(BColor.black);
    g.strokeRect( 0, 0, getWidth()-1, getHeight()-1 );
  }

  public void paintLeftButton(Graphics g)
  {
    g.setBrush(BColor.white);
    g.translate( leftButton.x, leftButton.y );

    int size = 4;
    double mid = leftButton.height / 2;
    double x = (leftButton.width - size) / 2;

    // This draws a left-pointing triangle: a horizontal line, then rows above and below it that
    // shrink toward x+size. With size 4 the rows are 3, 2, 1 and 0 pixels long.
    g.strokeLine( x, mid, x+size, mid );
    for( int i = 1; i <= size; ++i )
      g.strokeLine( x+i, mid-i, x+size, mid-i );
    for( int i = 1; i <= size; ++i )
      g.strokeLine( x+i, mid+i, x+size, mid+i );

    g.translate( -leftButton.x, -leftButton.y );
  }

  public void paintRightButton(Graphics g)
  {
    g.setBrush(BColor.white);
    g.translate( rightButton.x, rightButton.y );

    double mid = rightButton.height / 2;
    double size = 4;
    double x = (rightButton.width - size) / 2;

    g.strokeLine( x, mid, x+size, mid );
    // This is the mirror of paintLeftButton, with the rows shrinking toward x so the triangle
    // points right.
    for( int i = 1; i <= size; ++i )
      g.strokeLine( x, mid-i, x+size-i, mid-i );
    for( int i = 1; i <= size; ++i )
      g.strokeLine( x, mid+i, x+size-i, mid+i);

    g.translate( -rightButton.x, -rightButton.y );
  }

////////////////////////////////////////////////////////////////
// Mouse Handling
////////////////////////////////////////////////////////////////

  /**
   * Handle mouse moved events.
   */
  public void mouseMoved( BMouseEvent event )
  {
    // grab the last value for comparison
    int old = armed;

    // search the current elements to see which one we're on
    for( int i = offset; i < bounds.length; i++ )
    {
      if( (bounds[i] != null) && bounds[i].contains( event.getX(), event.getY() ) )
      {
        // change the cursor if needed
        if( origCursor == null )
        {
          // The original cursor is saved only once on entry, and restored when the pointer leaves
          // every segment.
          origCursor = getMouseCursor();
          setMouseCursor( MouseCursor.hand );
        }

        // if pressed not set, arm this selection
        if( pressed != -1 )
        {
          // only arm if we're on the same button if its pressed
          if( pressed == i )
            armed = i;
          else
            armed = -1;
        }
        else
          armed = i;

        // repaint the widget and return
        repaint();
        return;
      }
    }

    // if we've made it down here, we're not on any selections, disarm everything
    {
      // This is reached on every move outside the segments, so the cursor is reset each time. A
      // repaint happens only if the armed index changed.
      setMouseCursor( origCursor );
      origCursor = null;
      armed = -1;
      if( old != armed ) repaint();
    }
  }

  /**
   * Handle mouse dragged events.
   */
  public void mouseDragged( BMouseEvent event )
  {
    mouseMoved(event);
  }

  /**
   * Handle mouse exited events.
   */
  public void mouseExited( BMouseEvent event )
  {
    // Exit events go through the same hit test, so leaving at a point outside all segments disarms
    // and restores the cursor.
    mouseMoved(event);
  }

  /**
   * Handle mouse entered events.
   */
  public void mouseEntered( BMouseEvent event )
  {
    mouseMoved(event);
  }

  /**
   * Handle mouse pressed events.
   */
  public void mousePressed( BMouseEvent event )
  {
    // if we're on a button, scroll
    if( leftButtonEnabled && leftButton.contains( event.getX(), event.getY() ) )
    {
      offset--;
      // The offset is clamped to [0, bounds.length-1] so that at least the last segment stays
      // visible.
      if( offset < 0 )
        offset = 0;
      relayout();
    }
    else if( rightButtonEnabled && rightButton.contains( event.getX(), event.getY() ) )
    {
      offset++;
      if( offset > bounds.length - 1 )
        offset = bounds.length - 1;
      relayout();
    }
    else
    {
      // search the current elements to see which one we're on
      for( int i = offset; i < bounds.length; i++ )
      {
        if( bounds[i].contains( event.getX(), event.getY() ) )
        {
          // A press only records the segment; navigation waits for the release.
          pressed = i;
          repaint();
          return;
        }
      }
    }
  }

  /**
   * Handle mouse released events.
   */
  public void mouseReleased( BMouseEvent event )
  {
    // if we were still in the bounds when we released
    // the button, set the directory to the selcted navnode
    for( int i = offset; i < bounds.length; i++ )
    {
      if( (bounds[i] != null) && bounds[i].contains( event.getX(), event.getY() ) )
      {
        // The directory changes only when the press and the release land on the same segment.
        if( pressed == i )
        {
          BINavNode[] path = model.getPath();
          model.setDirectory( path[i] );
        }
        break;
      }
    }
    // This is cleared on every release, even one outside all segments, so the next hover arms
    // normally.
    pressed = -1;
  }

  FileChooserModel model;

  RectGeom[] bounds;
  int buttonSize = 16;
  RectGeom leftButton = new RectGeom(), rightButton = new RectGeom();
  boolean leftButtonEnabled = false, rightButtonEnabled = false;
  int offset = 0, armed = -1, pressed = -1;

  MouseCursor origCursor;

  /**
   * These insets are static and shared by every path bar.
   */
  static BInsets insets = BInsets.make( 3, 6, 3, 6 );
  final static char separatorChar = '/';
}
