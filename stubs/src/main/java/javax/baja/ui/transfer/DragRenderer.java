// Stand-in for the host widget toolkit: paints what is being dragged next to the mouse.
package javax.baja.ui.transfer;

import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

public interface DragRenderer
{
  /**
   * The area painted, relative to the mouse.
   */
  public RectGeom getDragEffectRectGeom();

  public void paintDragEffect(Graphics g);
}
