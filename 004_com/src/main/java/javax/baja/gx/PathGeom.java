package javax.baja.gx;

import java.util.ArrayList;

/**
 * PathGeom is a mutable path built segment by segment.
 */
public final class PathGeom
  extends Geom
  implements IPathGeom
{
  public final int getGeomCase() { return 5; }

  public final Segment[] segments()
  {
    return (Segment[])segments.toArray(new Segment[segments.size()]);
  }

  public void moveTo(boolean absolute, double x, double y) { segments.add(new MoveTo(absolute, x, y)); }

  public void lineTo(boolean absolute, double x, double y) { segments.add(new LineTo(absolute, x, y)); }

  public void closePath() { segments.add(new ClosePath()); }

  private ArrayList segments = new ArrayList();
}
