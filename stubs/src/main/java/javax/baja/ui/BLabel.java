// Stand-in for the host widget toolkit: a label showing an image and a line of text, painted through the label theme.
package javax.baja.ui;

import com.tridium.ui.theme.Theme;
import com.tridium.ui.theme.WidgetTheme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;

public class BLabel
  extends BWidget
{
  public static final Property text = newProperty(0, "", null);
  public static final Property image = newProperty(0, BImage.NULL, null);
  public static final Property halign = newProperty(0, BHalign.center, null);
  public static final Property valign = newProperty(0, BValign.center, null);
  public static final Property font = newProperty(0, BFont.NULL, null);
  public static final Property foreground = newProperty(0, BBrush.NULL, null);

  public String getText() { return getString(text); }
  public void setText(String v) { setString(text, v == null ? "" : v, null); }
  public BImage getImage() { return (BImage)get(image); }
  public void setImage(BImage v) { set(image, v == null ? BImage.NULL : v, null); }
  public BHalign getHalign() { return (BHalign)get(halign); }
  public void setHalign(BHalign v) { set(halign, v, null); }
  public BValign getValign() { return (BValign)get(valign); }
  public void setValign(BValign v) { set(valign, v, null); }
  public BFont getFont() { return (BFont)get(font); }
  public void setFont(BFont v) { set(font, v, null); }
  public BBrush getForeground() { return (BBrush)get(foreground); }
  public void setForeground(BBrush v) { set(foreground, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLabel.class);

  public BLabel() {}
  public BLabel(String text) { setText(text); }
  public BLabel(String text, BHalign halign) { setText(text); setHalign(halign); }
  public BLabel(String text, BFont font) { setText(text); setFont(font); }
  public BLabel(String text, BFont font, BHalign halign) { setText(text); setFont(font); setHalign(halign); }
  public BLabel(BImage image) { setImage(image); }
  public BLabel(BImage image, String text) { setImage(image); setText(text); }

  public String getStyleSelector() { return "label"; }

////////////////////////////////////////////////////////////////
// Layout and paint
////////////////////////////////////////////////////////////////

  /** Wrap the text at word breaks to lines no wider than width (off: one line). */
  public void setWordWrapEnabled(boolean on, double width) { wrapWidth = on ? width : 0; relayout(); }
  private double wrapWidth;

  /** The text broken at blanks into lines no wider than the wrap width. */
  java.util.List<String> wrappedLines()
  {
    java.util.ArrayList<String> lines = new java.util.ArrayList<>();
    String line = "";
    for (String word : getText().split(" "))
    {
      String next = line.length() == 0 ? word : line + " " + word;
      if (line.length() > 0 && textFont().width(next) > wrapWidth) { lines.add(line); line = word; }
      else line = next;
    }
    lines.add(line);
    return lines;
  }

  public void computePreferredSize()
  {
    if (wrapWidth > 0)
    {
      double w = 0;
      java.util.List<String> lines = wrappedLines();
      for (String l : lines) w = Math.max(w, Math.ceil(textFont().width(l)));
      setPreferredSize(w, lines.size() * Math.ceil(textFont().getHeight()));
      return;
    }
    setPreferredSize(contentWidth(Theme.label().getIcon(this), getText(), textFont()),
                     contentHeight(Theme.label().getIcon(this), textFont()));
  }

  public void paint(Graphics g)
  {
    BBrush fg = getForeground();
    if (wrapWidth > 0)
    {
      double lh = Math.ceil(textFont().getHeight()), y = 0;
      for (String l : wrappedLines())
      {
        paintContent(g, Theme.label(), this, null, l, textFont(), fg.isNull() ? Theme.label().getTextBrush(this) : fg,
                     isEnabled(), 0, y, getWidth(), lh, getHalign(), BValign.top);
        y += lh;
      }
      return;
    }
    paintContent(g, Theme.label(), this, Theme.label().getIcon(this), getText(), textFont(),
                 fg.isNull() ? Theme.label().getTextBrush(this) : fg, isEnabled(),
                 0, 0, getWidth(), getHeight(), getHalign(), getValign());
  }

  BFont textFont()
  {
    BFont f = getFont();
    return f.isNull() ? Theme.label().getTextFont(this) : f;
  }

////////////////////////////////////////////////////////////////
// Image + text (shared by labels, buttons and menu items)
////////////////////////////////////////////////////////////////

  static final double GAP = 4;

  static boolean hasImage(BImage img) { return img != null && !img.isNull() && img.getWidth() > 0; }

  static double contentWidth(BImage img, String s, BFont f)
  {
    double w = 0;
    if (hasImage(img)) w += img.getWidth();
    if (s != null && s.length() > 0) w += (w > 0 ? GAP : 0) + Math.ceil(f.width(s));
    return w;
  }

  static double contentHeight(BImage img, BFont f)
  {
    return Math.max(hasImage(img) ? img.getHeight() : 0, Math.ceil(f.getHeight()));
  }

  /**
   * Paint the image and text aligned in the box (x, y, w, h).
   */
  static void paintContent(Graphics g, WidgetTheme theme, BWidget w, BImage img, String s, BFont f, BBrush brush,
                           boolean enabled, double x, double y, double bw, double bh, BHalign ha, BValign va)
  {
    double cw = contentWidth(img, s, f);
    double ch = contentHeight(img, f);
    double cx = x, cy = y;
    if (ha == BHalign.center) cx = x + (bw - cw) / 2;
    else if (ha == BHalign.right) cx = x + bw - cw;
    if (va == BValign.center) cy = y + (bh - ch) / 2;
    else if (va == BValign.bottom) cy = y + bh - ch;
    cx = Math.floor(cx); cy = Math.floor(cy);
    if (hasImage(img))
    {
      g.drawImage(enabled ? img : img.getDisabledImage(), cx, cy + Math.floor((ch - img.getHeight()) / 2));
      cx += img.getWidth() + GAP;
    }
    if (s == null || s.length() == 0) return;
    g.setFont(f);
    double ty = cy + Math.floor((ch - f.getHeight()) / 2) + f.getAscent();
    if (enabled)
    {
      g.setBrush(brush);
      g.drawString(s, cx, ty);
    }
    else theme.paintDisabledText(g, w, s, cx, ty);
  }
}
