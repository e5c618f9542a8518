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
  public SimpleDragRenderer(BImage icon, String text) { this(new BImage[] { icon }, new String[] { text }); }

  /** Several items, one a row. */
  public SimpleDragRenderer(BImage[] icons, String[] texts)
  {
    this.icons = icons;
    this.texts = texts;
  }

  double rowHeight() { return Math.max(16, font.getHeight()); }

  public RectGeom getDragEffectRectGeom()
  {
    double w = 0;
    for (String t : texts) w = Math.max(w, 20 + font.width(t));
    return new RectGeom(xCursorOffset, yCursorOffset, w, rowHeight() * texts.length);
  }

  public void paintDragEffect(Graphics g)
  {
    g.setFont(font);
    g.setBrush(Theme.widget().getTextBrush());
    for (int i = 0; i < texts.length; i++)
    {
      double y = yCursorOffset + i * rowHeight();
      if (icons[i] != null) g.drawImage(icons[i], xCursorOffset, y);
      g.drawString(texts[i], xCursorOffset + 20, y + font.getHeight() - font.getDescent());
    }
  }

  public BFont font = Theme.widget().getTextFont();
  public double xCursorOffset;
  public double yCursorOffset;
  private final BImage[] icons;
  private final String[] texts;
}
