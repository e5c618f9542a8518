package javax.baja.ui.pane;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

/**
 * BFlowPane positions children at their preferred size
 * left-to-right, wrapping to a new line when the
 * pane is full.
 *
 */
public class BFlowPane extends BPane
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "align"

  /**
   * Slot for the {@code align} property.
   * Horizontal alignment of each row within the pane.
   * @see #getAlign
   * @see #setAlign
   */
  public static final Property align = newProperty(0, BHalign.left, null);

  /**
   * Get the {@code align} property.
   * Horizontal alignment of each row within the pane.
   * @see #align
   */
  public BHalign getAlign() { return (BHalign)get(align); }

  /**
   * Set the {@code align} property.
   * Horizontal alignment of each row within the pane.
   * @see #align
   */
  public void setAlign(BHalign v) { set(align, v, null); }

  //endregion Property "align"

  //region Property "hgap"

  /**
   * Slot for the {@code hgap} property.
   * @see #getHgap
   * @see #setHgap
   */
  public static final Property hgap = newProperty(0, 4, null);

  /**
   * Get the {@code hgap} property.
   * @see #hgap
   */
  public int getHgap() { return getInt(hgap); }

  /**
   * Set the {@code hgap} property.
   * @see #hgap
   */
  public void setHgap(int v) { setInt(hgap, v, null); }

  //endregion Property "hgap"

  //region Property "vgap"

  /**
   * Slot for the {@code vgap} property.
   * @see #getVgap
   * @see #setVgap
   */
  public static final Property vgap = newProperty(0, 4, null);

  /**
   * Get the {@code vgap} property.
   * @see #vgap
   */
  public int getVgap() { return getInt(vgap); }

  /**
   * Set the {@code vgap} property.
   * @see #vgap
   */
  public void setVgap(int v) { setInt(vgap, v, null); }

  //endregion Property "vgap"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFlowPane.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

////////////////////////////////////////////////////////////////
// BFlowPane
////////////////////////////////////////////////////////////////

  @Override
  public void computePreferredSize()
  {
    // The preferred size assumes one unwrapped line, for example widths 30 and 50 with hgap 4 give
    // 84, and the height is the tallest child.
    double w = 0;
    double h = 0;
    BWidget[] kids = getChildWidgets();
    if (kids != null)
    {
      double hgap = getHgap();
      boolean first = true;
      for(int i=0; i<kids.length; ++i)
      {
        BWidget k = kids[i];
        if (!k.isVisible()) continue;
        k.computePreferredSize();
        if (!first) w += hgap;
        first = false;
        w += k.getPreferredWidth();
        h = Math.max(h, k.getPreferredHeight());
      }
    }
    setPreferredSize(w, h);
  }

  @Override
  public void doLayout(BWidget[] children)
  {
    if (children == null) return;

    // for layout we will step through and
    //   group children into a list which is
    //   less than or equal to width
    //   and then align the group as directed

    double rowTop = 0;
    BHalign align = getAlign();
    double w = getWidth();
    getHeight();
    double hgap = getHgap();
    double vgap = getVgap();
    // The next row starts just after the last child placed, so each child is placed in at most one
    // row.
    for(int i=0, rowEnd=-1; i<children.length; i=rowEnd+1)
    {
      // find row start and end
      double rowWidth  = 0;
      double rowHeight = 0;
      boolean first = true;

      for(int j=i; j<children.length; ++j)
      {
        if (!children[j].isVisible()) continue;
        children[j].computePreferredSize();
        double add = children[j].getPreferredWidth() + (first ? 0 : hgap);
        // The first visible child in a row takes no leading gap, and a child that makes the row
        // exactly as wide as the pane still fits.
        if (first || rowWidth + add <= w)
        {
          rowWidth += add;
          rowHeight = Math.max(rowHeight, children[j].getPreferredHeight());
          rowEnd = j;
          first = false;
        }
        else break;
      }
      // If no child was added in this pass, only hidden children remain and layout stops; a visible
      // child wider than the pane is placed alone in its own row.
      if (rowEnd < i) break;

      // alignment
      double x = 0; double y = rowTop;
      // Spare width is w minus rowWidth; with w 100 and rowWidth 84, right puts x at 16 and center
      // at 8.
      if (align == BHalign.left) x = 0;
      else if (align == BHalign.right) x = w - rowWidth;
      else x = (w-rowWidth)/2;

      // layout row children
      for(int k=i; k<=rowEnd; ++k)
      {
        if (!children[k].isVisible()) continue;
        // Children are centered vertically in their row: a 10 high child in a 20 high row sits 5
        // below the row top.
        y = rowTop + (rowHeight - children[k].getPreferredHeight())/2;
        children[k].setBounds(x, y, children[k].getPreferredWidth(), children[k].getPreferredHeight());
        x += children[k].getPreferredWidth() + hgap;
      }

      // Each row starts below the tallest child of the row above plus vgap.
      rowTop += rowHeight + vgap;
    }
  }

////////////////////////////////////////////////////////////////
// Icon
////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon() { return icon; }

  private static final BIcon icon = BIcon.std("widgets/flowPane.png");

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BFlowPane() {}

  public BFlowPane(BHalign align)
  {
    setAlign(align);
  }

  public BFlowPane(BHalign align, int hgap, int vgap)
  {
    setAlign(align);
    setHgap(hgap);
    setVgap(vgap);
  }
}
