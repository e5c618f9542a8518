package javax.baja.gx;

import javax.baja.sys.BDouble;

/**
 * IPathGeom is a list of path segments in the SVG style: an
 * upper case command is absolute, a lower case one is relative
 * to the current point.
 */
public interface IPathGeom
  extends IGeom
{
  public Segment[] segments();

  /**
   * Segment is one command of a path.
   */
  public static abstract class Segment
  {
    Segment(boolean absolute, int cmd)
    {
      this.absolute = absolute;
      this.cmd = absolute ? Character.toUpperCase((char)cmd) : Character.toLowerCase((char)cmd);
    }

    public boolean isAbsolute() { return absolute; }

    public int getCommand() { return cmd; }

    static String s(double d) { return BDouble.encode(d); }

    final boolean absolute;
    final int cmd;
  }

  public static class MoveTo extends Segment
  {
    public MoveTo(boolean absolute, double x, double y) { super(absolute, 'M'); this.x = x; this.y = y; }
    public double getX() { return x; }
    public double getY() { return y; }
    public String toString() { return (char)cmd + s(x) + "," + s(y); }
    final double x, y;
  }

  public static class LineTo extends Segment
  {
    public LineTo(boolean absolute, double x, double y) { super(absolute, 'L'); this.x = x; this.y = y; }
    public double getX() { return x; }
    public double getY() { return y; }
    public String toString() { return (char)cmd + s(x) + "," + s(y); }
    final double x, y;
  }

  /**
   * Elliptical arc to x, y with radii rx, ry, the x axis rotated by
   * angle degrees, and the large arc and sweep flags of SVG.
   */
  public static class ArcTo extends Segment
  {
    public ArcTo(boolean absolute, double rx, double ry, double angle, boolean largeArc, boolean sweep, double x, double y)
    {
      super(absolute, 'A');
      this.rx = rx; this.ry = ry; this.angle = angle;
      this.largeArc = largeArc; this.sweep = sweep;
      this.x = x; this.y = y;
    }
    public double getRx() { return rx; }
    public double getRy() { return ry; }
    public double getAngle() { return angle; }
    public boolean isLargeArc() { return largeArc; }
    public boolean isSweep() { return sweep; }
    public double getX() { return x; }
    public double getY() { return y; }
    public String toString()
    {
      return (char)cmd + s(rx) + "," + s(ry) + " " + s(angle) + " " +
        (largeArc ? 1 : 0) + "," + (sweep ? 1 : 0) + " " + s(x) + "," + s(y);
    }
    final double rx, ry, angle, x, y;
    final boolean largeArc, sweep;
  }

  public static class ClosePath extends Segment
  {
    public ClosePath() { super(true, 'Z'); }
    public String toString() { return "Z"; }
  }
}
