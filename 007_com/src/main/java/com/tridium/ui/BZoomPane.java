/*
 * A single-child pane that draws its content scaled by the zoomLevel property. Preferred-size and
 * layout passes rebuild a uniform scale transform from the zoom level. Preferred size maps the
 * child's size forward through that transform, while layout maps the pane's size back through its
 * inverse so the scaled child exactly fills the pane. Painting applies the transform before
 * painting the child, and hit-testing and point translation use the inverse or forward transform
 * so input lines up with what is drawn. Three nested commands call zoomIn, zoomOut and zoomReset
 * on a given pane.
 */
package com.tridium.ui;

import javax.baja.gx.BTransform;
import javax.baja.gx.Graphics;
import javax.baja.gx.Point;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BNullWidget;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BPane;
import javax.baja.ui.util.UiLexicon;

/**
 * A pane implementation that supports zooming content.  Supports a single
 * child, accessible via the <code>content</code> property which defaults to a
 * <code>BNullWidget</code> instance.  When the <code>zoomLevel</code> changes
 * the content will be transformed by the corresponding scale factor.
 */
public final class BZoomPane extends BPane
{

  /**
   * The child widget to lay out.
   */
  public final BWidget getContent() { return (BWidget)get(content); }

  /** Set the <code>content</code> property. */
  public final void setContent(BWidget v) { set(content, v, null); }

  public static final Property content = newProperty(0, new BNullWidget(), null);

  /**
   * The current zoom level.
   */
  public final double getZoomLevel() { return getDouble(zoomLevel); }

  /** Set the <code>zoomLevel</code> property. */
  public final void setZoomLevel(double v) { setDouble(zoomLevel, v, null); }

  public static final Property zoomLevel = newProperty(0, 1.0, null);

  public final Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BZoomPane.class);

  public final Object fw(int id, Object a, Object b, Object c, Object d)
  {
    // Requests a relayout only when id is 2 and the slot is zoomLevel; every call still goes to
    // the superclass. The check calls a.equals, so a is dereferenced here.
    if (id == 2 && a.equals(zoomLevel))
      relayout();

    return super.fw(id, a, b, c, d);
  }

  /**
   * The preferred size is simply the child's preferred size, multiplied by the
   * current zoom level.
   */
  public final void computePreferredSize()
  {
    calcTransform();

    BWidget child = getContent();
    child.computePreferredSize();
    Point pnt = new Point(child.getPreferredWidth(), child.getPreferredHeight());

    // Scales the child's preferred size. For example, a 100x50 child at zoom 1.5 becomes 150x75
    // before rounding.
    pnt = transform.transform(pnt, pnt);
    setPreferredSize(Math.round(pnt.x), Math.round(pnt.y));
  }

  public final void doLayout(BWidget[] kids)
  {
    calcTransform();

    Point pnt = new Point(getWidth(), getHeight());

    // Maps the pane size back into child coordinates. For example, a 300x200 pane at zoom 2 gives
    // the child bounds of 150x100, which fill the pane once scaled.
    pnt = transform.getInverse().transform(pnt, pnt);
    getContent().setBounds(0, 0, Math.round(pnt.x), Math.round(pnt.y));
  }

  public final void paint(Graphics g)
  {
    final BWidget child = getContent();

    if (isVisible() && child.isVisible())
    {
      final double w = getWidth();
      final double h = getHeight();

      // Painting is skipped when the pane lies outside the clip. The pop in finally restores the
      // graphics state even if the child throws.
      if (g.getClip().intersects(0, 0, w, h))
      {
        g.push();
        try
        {
          g.clip(0, 0, w, h);

          g.translate(0, 0);
          // The scale is applied after clipping, so the clip stays in pane coordinates while the
          // child draws in its own unscaled coordinates.
          g.transform(this.transform);

          child.paint(g);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          g.pop();
        }
      }
    }
  }

  public final BWidget childAt(Point pt)
  {
    return super.childAt(transform.getInverse().transform(pt, null));
  }

  public final Point translateToChild(BWidget child, Point pt)
  {
    if (child == getContent())
    {
      // Converts the caller's point in place and returns that same object.
      transform.getInverse().transform(pt, pt);
    }
    else
    {
      pt = super.translateToChild(child, pt);
    }

    return pt;
  }

  public final Point translateFromChild(BWidget child, Point pt)
  {
    if (child == getContent())
    {
      transform.transform(pt, pt);
    }
    else
    {
      pt = super.translateFromChild(child, pt);
    }

    return pt;
  }

  public final void zoomIn()
  {
    double z = getZoomLevel();
    z = z + zoomIncrement;
    // The level is capped below the limit. For example, starting from 9.8, adding 0.2 gives 10.0,
    // which is not below 10, so the level stays at 9.8.
    z = z < maxZoomLimit ? z : maxZoomLimit-zoomIncrement;
    setZoomLevel(round(z));
  }

  public final void zoomOut()
  {
    double z = getZoomLevel();
    z = z - zoomIncrement;
    // The floor is one increment. For example, 0.3 minus 0.2 gives 0.1, which is clamped up to
    // 0.2.
    z = z < zoomIncrement ? zoomIncrement : z;

    setZoomLevel(round(z));
  }

  public final void zoomReset()
  {
    setZoomLevel(1.);
  }

  private final void calcTransform()
  {
    double z = getZoomLevel();
    // The transform is rebuilt only in preferred-size and layout passes. Painting and point
    // translation use whichever transform the latest of those passes stored.
    transform = BTransform.makeScale(z, z);
  }

  private static final double round(double d)
  {
    // Rounds to two decimals so repeated 0.2 steps do not accumulate error. For example,
    // 0.6000000000000001 becomes 0.6.
    return Math.round(d * 100) / 100d;
  }

  public BZoomPane()
  {
  }

  public BZoomPane(BWidget content)
  {
    setContent(content);
  }

  private static final double zoomIncrement = 0.20;
  private static final double maxZoomLimit = 10.0;

  // volatile: written during layout, read during painting and point translation
  private volatile BTransform transform = BTransform.DEFAULT;


  private static abstract class ZoomCommand extends Command
  {
    protected ZoomCommand(BWidget owner, BZoomPane zoomPane, String key)
    {
      // The command's label text comes from the bajaui lexicon under the given key.
      super(owner, UiLexicon.bajaui(), key);
      this.zoomPane = zoomPane;
    }

    public BZoomPane getZoomPane()
    {
      return zoomPane;
    }

    protected BZoomPane zoomPane;
  }

  public static final class ZoomInCommand extends ZoomCommand
  {
    public ZoomInCommand(BWidget owner, BZoomPane zoomPane)
    {
      super(owner, zoomPane, "commands.zoomIn");
    }

    public final CommandArtifact doInvoke() throws Exception
    {
      // Changes the zoom level of the pane given at construction and returns no artifact.
      zoomPane.zoomIn();
      return null;
    }
  }

  public static final class ZoomOutCommand extends ZoomCommand
  {
    public ZoomOutCommand(BWidget owner, BZoomPane zoomPane)
    {
      super(owner, zoomPane, "commands.zoomOut");
    }

    public final CommandArtifact doInvoke() throws Exception
    {
      zoomPane.zoomOut();
      return null;
    }
  }

  public static final class ZoomResetCommand extends ZoomCommand
  {
    public ZoomResetCommand(BWidget owner, BZoomPane zoomPane)
    {
      super(owner, zoomPane, "commands.zoomReset");
    }

    public final CommandArtifact doInvoke() throws Exception
    {
      zoomPane.zoomReset();
      return null;
    }
  }
}
