package javax.baja.gx;

/**
 * PolygonGeom is a mutable closed polygon of points.
 */
public final class PolygonGeom
  extends Geom
  implements IPolygonGeom
{
  public final int getGeomCase() { return 4; }
  public final int size() { return size; }
  public final double x(int index) { return x[index]; }
  public final double y(int index) { return y[index]; }

  /**
   * Make with the first size points of the arrays, which are kept.
   */
  public PolygonGeom(double[] x, double[] y, int size)
  {
    this.x = x;
    this.y = y;
    this.size = size;
  }

  public double[] x;
  public double[] y;
  public int size;
}
