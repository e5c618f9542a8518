// Stand-in for the host widget toolkit: drags an icon and a text next to the mouse.
package javax.baja.ui.transfer;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

public class SimpleDragRenderer
  implements DragRenderer
{
  public SimpleDragRenderer(BImage icon, String text)
  {
    this.icon = icon;
    this.text = text;
  }

  public RectGeom getDragEffectRectGeom()
  {
    double w = 20 + font.width(text);
    return new RectGeom(xCursorOffset, yCursorOffset, w, Math.max(16, font.getHeight()));
  }

  public void paintDragEffect(Graphics g)
  {
    if (icon != null) g.drawImage(icon, xCursorOffset, yCursorOffset);
    g.setFont(font);
    g.setBrush(Theme.widget().getTextBrush());
    g.drawString(text, xCursorOffset + 20, yCursorOffset + font.getHeight() - font.getDescent());
  }

  public BFont font = Theme.widget().getTextFont();
  public double xCursorOffset;
  public double yCursorOffset;
  private final BImage icon;
  private final String text;
}
