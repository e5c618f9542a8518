package javax.baja.gx;

/**
 * Graphics is the interface used to paint: geometries are
 * stroked with the pen in the brush, filled with the brush,
 * text drawn in the font, all through the current transform
 * and clip.  push and pop save and restore that state.
 */
public interface Graphics
{
  public BBrush getBrush();
  public void setBrush(BBrush brush);
  public void setBrush(BColor color);

  public void setPen(BPen pen);

  public void setFont(BFont font);

  public void useAntiAliasing(boolean b);

  public void transform(BTransform transform);
  public void translate(double x, double y);

  public void clip(double x, double y, double w, double h);
  public IRectGeom getClip();

  public void stroke(IGeom geom);
  public void fill(IGeom geom);
  public void strokeLine(double x1, double y1, double x2, double y2);
  public void strokeRect(double x, double y, double width, double height);
  public void fillRect(double x, double y, double width, double height);

  public void drawString(String s, double x, double y);
  public void drawImage(BImage image, double x, double y);

  public void push();
  public void pop();
  public void dispose();
}
