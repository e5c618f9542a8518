// Stand-in for the host widget toolkit: the banner at the top of a wizard or dialog: an image, a bold title and a description.
package javax.baja.ui.wizard;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BImage;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWizardHeader
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWizardHeader.class);

  public BWizardHeader(BImage image, String title, String description)
  {
    this.image = image;
    this.title = title == null ? "" : title;
    this.description = description == null ? "" : description;
  }

  public BWizardHeader(BImage image, String title) { this(image, title, ""); }

  public BWizardHeader() { this(null, "", ""); }

  public void computePreferredSize()
  {
    BFont t = Theme.widget().getLargeBoldFont(), d = Theme.widget().getTextFont();
    double iw = image == null || image.isNull() ? 0 : image.getWidth() + 10;
    double ih = image == null || image.isNull() ? 0 : image.getHeight();
    setPreferredSize(iw + Math.max(t.width(title), d.width(description)) + 20,
                     Math.max(ih, t.getHeight() + d.getHeight() + 6) + 10);
  }

  public void paint(Graphics g)
  {
    g.setBrush(Theme.widget().getWindowBackground());
    g.fillRect(0, 0, getWidth(), getHeight());
    double x = 10;
    if (image != null && !image.isNull())
    {
      g.drawImage(image, 5, Math.floor((getHeight() - image.getHeight()) / 2));
      x += image.getWidth() + 5;
    }
    BFont t = Theme.widget().getLargeBoldFont(), d = Theme.widget().getTextFont();
    g.setBrush(Theme.widget().getTextBrush());
    g.setFont(t);
    g.drawString(title, x, 5 + t.getAscent());
    g.setFont(d);
    g.drawString(description, x, 8 + t.getHeight() + d.getAscent());
    g.setBrush(Theme.widget().getControlShadow());
    g.strokeLine(0, getHeight() - 1, getWidth(), getHeight() - 1);
  }

  public void setTitle(String title) { this.title = title == null ? "" : title; relayout(); }
  public void setDescription(String description) { this.description = description == null ? "" : description; relayout(); }

  private final BImage image;
  private String title;
  private String description;
}
