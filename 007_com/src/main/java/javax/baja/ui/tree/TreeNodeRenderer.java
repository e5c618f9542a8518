/*
 * Paints one tree row: an icon, then the node's text, with a selection fill, a themed focus box,
 * or an optional background. Sizes come from the theme's tree font, expander height and insets,
 * and a fixed 16 by 16 icon. paintNode uses getHeight and getWidth so that painting matches the
 * layout those sizes give. The rectangles used while painting are kept in fields and reset on each
 * call.
 */
package javax.baja.ui.tree;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;

/**
 * TreeNodeRenderer renders a single node in the tree.
 * It just paints an icon, text, and draws any 
 * themed focus painting.
 *
 */
public class TreeNodeRenderer
  extends BTree.TreeSupport
{

////////////////////////////////////////////////////////////////
// TreeNodeRenderer
////////////////////////////////////////////////////////////////

  public BImage getDefaultIcon()
  {
    // Loaded on first use. Passing null to setDefaultIcon makes the next call load the folder icon
    // again.
    if (defaultIcon == null) defaultIcon = BImage.make("module://icons/x16/folder.png");
    return defaultIcon;
  }

  public BImage getIcon(TreeNode node) { return node.getIcon(); }

  public void setDefaultIcon(BImage def) { this.defaultIcon = def; }

  public BBrush getForeground(TreeNode node)          { return Theme.tree().getForeground(getTree()); }
  public BBrush getBackground(TreeNode node)          { return null; }

  public BBrush getSelectionForeground(TreeNode node) { return Theme.tree().getSelectionForeground(); }
  public BBrush getSelectionBackground(TreeNode node) { return Theme.tree().getSelectionBackground(); }

  /**
   * The 20 matches the text offset in paintNode (16 icon plus 4 margin), plus 2 trailing; text 50
   * wide gives 72.
   */
  public double getWidth(TreeNode node) { return 20 + getTextFont().width(getNodeText(node)) + 2; }
  public double getHeight() {
    BFont font = getTextFont();
    double textHeight = font.getAscent() + font.getDescent();
    double themeTreeHeight = Theme.tree().getExpanderHeight() + Theme.tree().getInsets().top + Theme.tree().getInsets().bottom + 2;
    // For example, expander 9 and insets 2 and 2 give 15, so the 16 icon height wins unless ascent
    // plus descent exceeds 17.
    return Math.max(Math.max(ICON_HEIGHT, themeTreeHeight), textHeight - 1);
  }
  public double getIconWidth() { return ICON_WIDTH; }
  public double getIconHeight() { return ICON_HEIGHT; }

  public static String getNodeText(TreeNode node)
  {
    String text = node.getText();
    if (text == null) return "";
    return text;
  }

  public BFont getTextFont() { return Theme.tree().getFont(getTree()); }

  public void paintNode(Graphics g, TreeNode node, double x, double y)
  {

    boolean focus = node.getTree().hasFocus();

    BFont font = getTextFont();
    g.setFont(font);

    String text = getNodeText(node);
    double height = getHeight();
    double iconY = y + ((height - ICON_HEIGHT) / 2);
    // Centres the ascent within the row and uses it as the baseline, raised by one pixel.
    double textY = y + ((height - font.getAscent()) / 2) + font.getAscent() - 1;
    double textX = x + ICON_WIDTH + MARGIN;

    BBrush back = getBackground(node);

    boolean selected = node.isSelected();
    boolean focusing = node.hasFocus();

    double selectWidth = -1;
    // Stays -1 unless a selection or focus box will be drawn, which are the only places it is
    // read.
    if (selected || (focus && focusing)) selectWidth = font.width(text);

    // if no selection and background != null
    if (!selected && back != null)
    {
      // The background is painted only for unselected nodes, because the selection fill takes its
      // place.
      if (nodeBounds == null) nodeBounds = new RectGeom(x, y, getWidth(node), getHeight());
      else nodeBounds.set(x, y, getWidth(node), getHeight());
      g.setBrush(back);
      g.fillRect(nodeBounds.x, nodeBounds.y, nodeBounds.width, nodeBounds.height);
    }

    BImage icon = getIcon(node);
    if (icon == null) icon = getDefaultIcon();
    if (icon != null)
      g.drawImage(icon, x, iconY);

    // if selected draw selection
    if (selected)
    {
      // Covers only the text, padded 2 on each side and inset 1 from the row's top and bottom.
      if (textBounds == null) textBounds = new RectGeom(textX - 2, y + 1, selectWidth + 4, height - 2);
      else textBounds.set(textX - 2, y + 1, selectWidth + 4, height - 2);
      g.setBrush(getSelectionBackground(node));
      g.fillRect(textBounds.x, textBounds.y, textBounds.width, textBounds.height);
    }

    if (focus && focusing)
    {
      // Drawn only when the tree has keyboard focus and this node is the focused one; it is one
      // pixel wider on the left than the selection.
      if (focusBounds == null) focusBounds = new RectGeom(textX - 3, y, selectWidth + 5, height - 1);
      else focusBounds.set(textX - 3, y, selectWidth + 5, height - 1);
      Theme.tree().paintFocus(g, focusBounds);
    }

    // Text is drawn last so it sits on top of the fills.
    if (selected) g.setBrush(getSelectionForeground(node));
    else          g.setBrush(getForeground(node));
    g.drawString(text, textX, textY);

  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////
  private BImage defaultIcon;

  /**
   * These are reused on every paint, so one renderer instance should not paint from two threads at
   * once.
   */
  private RectGeom nodeBounds;
  private RectGeom textBounds;
  private RectGeom focusBounds;

////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////

  private static final double ICON_WIDTH = 16;
  private static final double ICON_HEIGHT = 16;

  private static final double MARGIN = 4;

}
