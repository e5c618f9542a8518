/*
 * Places a child in a grid pane inside an edge pane. When the content is wider than the pane, left
 * and right buttons appear that slide the grid's children sideways. Button commands and the mouse
 * wheel adjust a pending step count, scroll, which a single background ScrollThread consumes. The
 * thread animates each step over FRAMES frames and shifts leftEdge and rightEdge by the same
 * distance. The pane's monitor guards scroll, scrollThread and the edges. Layout calls reset,
 * which stops a running animation by clearing scrollThread; the thread checks that field before
 * each frame.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.theme.Theme;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BMouseWheelEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

/**
 * BScrollingWidgetPane will wrap a BWidget to support scrolling operations.
 *
 */
public class BScrollingWidgetPane extends BEdgePane
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////  

  public static final Type TYPE = Sys.loadType(BScrollingWidgetPane.thisClass == null ? (thisClass = classForName("com.tridium.workbench.shell.BScrollingWidgetPane")) : BScrollingWidgetPane.thisClass);

/* <editor-fold desc="Type override"> */
 public Type getType() { return TYPE; }

/* </editor-fold> */

////////////////////////////////////////////////////////////////
// Lifecycle
////////////////////////////////////////////////////////////////
  
  public BScrollingWidgetPane()
  {
    // The no-argument form always throws; a child widget is required.
    throw new IllegalStateException();
  }
  
  public BScrollingWidgetPane(BWidget child)
  {
    // Uses a one-column grid.
    this(1, child);
  }
  
  public BScrollingWidgetPane(BWidget child, double scrollSpeed)
  {
    this(child);
    // Applied after the chained constructor, so it overrides the theme toolbar speed that
    // constructor set.
    setScrollSpeed(scrollSpeed);
  }

  /**
   * Wraps in a BGridPane with the given column size.
   */
  protected BScrollingWidgetPane(int size, BWidget child)
  {
    leftButton = BAbstractButton.make(new MoveLeftCommand(this), false, true);
    leftButton.setButtonStyle(BButtonStyle.toolBar);
    
    rightButton = BAbstractButton.make(new MoveRightCommand(this), false, true);
    rightButton.setButtonStyle(BButtonStyle.toolBar);

    gridPane = new BGridPane(size);
    gridPane.setHalign(BHalign.center);
    gridPane.setColumnGap(0);
    gridPane.setRowAlign(BValign.fill);
    gridPane.add("fixed", child);
    setCenter(gridPane);
    // rightEdge is still 0 here, so this takes the branch that hides the scroll buttons.
    showHide();
    scrollSpeed = Theme.toolBar().getScrollSpeed();
  }
  
////////////////////////////////////////////////////////////////
// Handle Layout
////////////////////////////////////////////////////////////////
  
  public synchronized void doLayout(BWidget[] children)
  {
    // The grid is laid out first so its children's positions are current when reset measures
    // getMaxX.
    gridPane.doLayout(gridPane.getChildWidgets());
    super.doLayout(children);
    reset();
    showHide();
  }

  private void showHide()
  {
    boolean changed = false;
    // Compares the content's right end with this pane's width. For example, children ending at 620
    // in a 500-wide pane get both buttons.
    if (rightEdge > getWidth())
    {
      if (getLeft().isNull())
      {
        setLeft(leftButton);
        changed = true;
      }
      if (getRight().isNull())
      {
        setRight(rightButton);
        changed = true;
      }
    }
    else
    {
      if (!getLeft().isNull())
      {
        setLeft(new BNullWidget());
        changed = true;
      }
      if (!getRight().isNull())
      {
        setRight(new BNullWidget());
        changed = true;
      }
    }
    if (changed)
    {
      // Relays out only when a side actually changed. The nested doLayout calls showHide again,
      // and the recursion stops once no side changes.
      doLayout(getChildWidgets());
    }
  }
  
  private synchronized void reset()
  {
    // A running scroll and its pending steps are dropped, since the layout repositioned the widgets.
    scroll = 0;
    scrollThread = null;
    leftEdge = 0;
    // leftEdge restarts at 0 and rightEdge is the greatest child right edge, matching the freshly
    // laid-out positions.
    rightEdge = getMaxX();
    updateButtonStatus();
  }
  
  public void setScrollSpeed(double scrollSpeed)
  {
    this.scrollSpeed = scrollSpeed;
  }
  
////////////////////////////////////////////////////////////////
// Scrolling
////////////////////////////////////////////////////////////////
  
  private synchronized void startScroll()
  {
    // At most one scroll thread runs at a time. Further clicks only change scroll, which the
    // running thread reads between steps.
    if (scrollThread == null && scroll != 0)
    {
      scrollThread = new ScrollThread(this, gridPane.getChildWidgets());
      scrollThread.start();
    }
  }
  
  public synchronized void scrollLeft()
  {
    // A negative count moves content left in ScrollThread.run and a positive count moves it right.
    // Each call queues one step.
    scroll--;
    startScroll();
  }

  public synchronized void scrollRight()
  {
    scroll++;
    startScroll();
  }
  
  public void mouseWheel(BMouseWheelEvent event)
  {
    // A positive rotation calls scrollLeft; zero or a negative rotation calls scrollRight.
    int rot = event.getWheelRotation();
    if (rot > 0)
    {
      scrollLeft();
    }
    else
    {
      scrollRight();
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////  

  private boolean canScrollLeft()
  {
    // True while the content still extends past the grid's right side.
    return rightEdge > gridPane.getWidth();
  }
  
  private boolean canScrollRight()
  {
    // True once the content has been shifted left of its starting position.
    return leftEdge < 0;
  }
  
  /**
   * Update the status of the buttons.
   */
  private synchronized void updateButtonStatus()
  {
    // leftButton is enabled when content can move back right (leftEdge below 0). rightButton is
    // enabled when more content lies past the right side.
    leftButton.setEnabled(canScrollRight());
    rightButton.setEnabled(canScrollLeft());
  }
    
  private double getMaxX()
  {
    double max = 0;
    BWidget[] kids = gridPane.getChildWidgets();
    for (int i=0; i<kids.length; ++i)
    {
      BWidget kid = kids[i];
      // Measured from the children's current, possibly scrolled, bounds; with no children it is 0.
      double x = kid.getX()+kid.getWidth();
      if (x > max) max = x;
    }
    return max;
  }
  
////////////////////////////////////////////////////////////////
// Command
////////////////////////////////////////////////////////////////  
  
  private static class MoveLeftCommand extends Command
  {
    public MoveLeftCommand(BScrollingWidgetPane pane)
    {
      super(pane, UiLexicon.bajaui().module, "commands.moveLeft");
      this.pane = pane;
    }

    public CommandArtifact doInvoke()
    {
      // scrollRight moves the content right, bringing its left part back into view.
      pane.scrollRight();
      return null;
    }
    
    private final BScrollingWidgetPane pane;

  }
  
  private static class MoveRightCommand extends Command
  {
    public MoveRightCommand(BScrollingWidgetPane pane)
    {
      super(pane, UiLexicon.bajaui().module, "commands.moveRight");
      this.pane = pane;
    }

    public CommandArtifact doInvoke()
    {
      // scrollLeft moves the content left, bringing its right part into view.
      pane.scrollLeft();
      return null;
    }

    private final BScrollingWidgetPane pane;
    
  }  // end class MoveRightCommand

////////////////////////////////////////////////////////////////
// Scroll Thread
////////////////////////////////////////////////////////////////  
  
  /**
   * Handle scroll thread.
   */
  private static class ScrollThread extends Thread
  {
    public ScrollThread(BScrollingWidgetPane pane, BWidget[] widgets)
    {
      super("Ui:BScrollingToolbarPane.ScrollThread");
      this.pane = pane;
      this.widgets = widgets;
    }

    private double getLeftScroll()
    {
      // Clamps the step so rightEdge does not drop below the grid width. Take width 500 and speed
      // 50: rightEdge 620 gives -50, and rightEdge 530 gives -30.
      double maxScroll = pane.rightEdge - pane.gridPane.getWidth();
      return -Math.min(maxScroll, pane.scrollSpeed);
    }

    private double getRightScroll()
    {
      // Clamps the step so leftEdge does not pass 0. For example, leftEdge -30 with speed 50 gives
      // 30.
      return Math.min(Math.abs(pane.leftEdge), pane.scrollSpeed);
    }
    
    private int[][] makeIntervals(double distance)
    {
      int[][] intervals = new int[widgets.length][];
      double[] xdeltas = new double[FRAMES];
      for (int i=0; i<FRAMES; ++i)
      {
        // These are cumulative offsets that end at the full distance. For -50 over 7 frames they
        // are about -7.1, -14.3 and so on, down to -50.
        xdeltas[i] = distance*(i+1)/FRAMES;
      }
      
      for (int i=0; i<widgets.length; ++i)
      {
        int[] ints = new int[FRAMES];
        for (int j=0; j<FRAMES; ++j)
        {
          // Targets are computed from each widget's x at this moment and then truncated toward
          // zero by the int cast.
          ints[j] = (int)(widgets[i].getX() + xdeltas[j]);
        }
        intervals[i] = ints;
      }
      return intervals;
    }
    
    private void doScroll(int[][] intervals)
    {
      for (int j=0; j<FRAMES; ++j)
      {
        synchronized (pane)
        {
          // Checked under the lock before each frame, so a reset or a newer thread stops this
          // animation part-way.
          if (pane.scrollThread != this) return;
          for (int i=0; i<widgets.length; ++i)
          {
            BWidget widget = widgets[i];
            widget.setBounds(intervals[i][j], widget.getY(), widget.getWidth(), widget.getHeight());
          }
        }
        pane.repaint();
        // Pauses TICK_INTERVAL milliseconds between frames, outside the lock so the UI can still
        // take it.
        try { sleep(TICK_INTERVAL); } catch (Exception ignore) {}
      }
      pane.updateButtonStatus();
    }
    
    public void run()
    {
      try
      {
        int inc;
        while (true)
        {
          double distance;
          int[][] intervals;
          synchronized (pane)
          {
            // Each pass of the loop consumes one pending step.
            if (pane.scrollThread != this) return;
            if (pane.scroll == 0)
            {
              pane.scrollThread = null;
              return;
            }
            // If a step points in a direction that cannot move, all pending steps are cleared and
            // the thread ends.
            if (pane.scroll < 0 && pane.canScrollLeft())
            {
              distance = getLeftScroll();
              inc = 1;
            }
            else if (pane.scroll > 0 && pane.canScrollRight())
            {
              distance = getRightScroll();
              inc = -1;
            }
            else
            {
              pane.scroll = 0;
              pane.scrollThread = null;
              return;
            }
            // The edges are advanced before the frames are drawn, so the next step's clamping
            // already sees the final positions.
            pane.leftEdge += distance;
            pane.rightEdge += distance;
            // inc moves scroll one step back toward zero.
            pane.scroll += inc;
            intervals = makeIntervals(distance);
          }
          doScroll(intervals);
        }
      }
      finally
      {
        synchronized (pane)
        {
          // Clears state only if this thread is still the current one, so it never clears a thread
          // started after a reset.
          if (pane.scrollThread == this)
          {
            pane.scroll = 0;
            pane.scrollThread = null;
          }
        }
      }
    }
    
    /**
     * The children are captured when the thread is created; widgets added later are not moved by
     * this thread.
     */
    private BWidget[] widgets;
    private final BScrollingWidgetPane pane;
  }  // end class ScrollThread
  
////////////////////////////////////////////////////////////////
// Class Members
////////////////////////////////////////////////////////////////

  private static final int FRAMES = 7;
  private static final int TICK_INTERVAL = FRAMES;

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private ScrollThread scrollThread;
  /**
   * Offset and right end of the content in grid coordinates. Each scroll step updates them and
   * reset recalculates them.
   */
  private double leftEdge;
  private double rightEdge;
  private double scrollSpeed;
  private BAbstractButton leftButton;
  private BAbstractButton rightButton;
  protected BGridPane gridPane;
  /**
   * Pending steps. Negative moves content left and positive moves it right; the count is set back
   * to 0 when a direction runs out.
   */
  private int scroll;
  
 /**
  * Needed to support classForName
  */
  static Class thisClass;
  
 /**
  * Needed to support classForName
  */
  static Class classForName(String name)
  {
    try
    { return Class.forName(name);
    }
    catch (ClassNotFoundException e)
    { throw new NoClassDefFoundError(e.getMessage()); }
  }

} // end class BScrollingWidgetPane
