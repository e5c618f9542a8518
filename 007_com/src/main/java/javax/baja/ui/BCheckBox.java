/*
 * A toggle-button widget drawn as a check box, reusing the inherited selection behavior and
 * supplying the check-box theme, style selector and palette icon. The preferred size is first
 * computed by the parent and then enlarged so that neither dimension is smaller than the theme's
 * box size. A mouse press runs the inherited handling and then takes focus.
 */
package javax.baja.ui;

import com.tridium.ui.theme.AbstractButtonTheme;
import com.tridium.ui.theme.Theme;

import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;

/**
 * A Check Box implementation of a toggle button control/widget.
 */
public class BCheckBox
  extends BToggleButton
{

  ////////////////////////////////////////////////////////////////
  // Properties
  ////////////////////////////////////////////////////////////////

  /**
   * Horizontal alignment of the box; defaults to "left".
   */
  public static final Property halign = newProperty(0, BHalign.left);

  ////////////////////////////////////////////////////////////////
  // Standard
  ////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BCheckBox.class);
  public Type getType() { return TYPE; }

  /**
   * Sets only the label, so the selection keeps the inherited default.
   */
  public BCheckBox(String text) { setText(text); }

  public BCheckBox(String text, boolean isSelected)
  {
    setText(text);
    setSelected(isSelected);
  }

  /**
   * Binds the box to a toggle command, passing two fixed flags to the toggle button constructor.
   */
  public BCheckBox(ToggleCommand cmd) { super(cmd, true, false); }
  public BCheckBox() {}

  ////////////////////////////////////////////////////////////////
  // Basic Layout
  ////////////////////////////////////////////////////////////////

  public void computePreferredSize()
  {
    // The parent computes the preferred size from the label first; the lines below can only grow
    // that result, never shrink it.
    super.computePreferredSize();

    // If preferred size is smaller than size of contents, don't crop contents
    int contentSize = Theme.checkBox().getCheckBoxSize();
    double pw = getPreferredWidth();
    double ph = getPreferredHeight();
    boolean pChanged = false;

    // Example: with a box size of 13 and a parent result of 40x10, the width stays 40 and the
    // height rises to 13. The pChanged flag avoids calling setPreferredSize when both dimensions
    // already fit.
    if (pw < contentSize) { pw = contentSize; pChanged = true; }
    if (ph < contentSize) { ph = contentSize; pChanged = true; }

    if (pChanged)
    {
      setPreferredSize(pw, ph);
    }
  }

  ////////////////////////////////////////////////////////////////
  // Events
  ////////////////////////////////////////////////////////////////

  /**
   * Call requestFocus when pressed.
   */
  public void mousePressed(BMouseEvent event)
  {
    // The inherited press handling runs before focus is requested, so the toggle behavior is
    // unchanged and the box also becomes the focus owner on click.
    super.mousePressed(event);
    requestFocus();
  }

  ////////////////////////////////////////////////////////////////
  // AbstractButtonTheme
  ////////////////////////////////////////////////////////////////

  AbstractButtonTheme buttonTheme()
  {
    // Supplies the same check-box theme whose box size computePreferredSize uses, so painting and
    // sizing agree.
    return Theme.checkBox();
  }

  ////////////////////////////////////////////////////////////////
  // Style Sheets
  ////////////////////////////////////////////////////////////////

  /**
   * Widget type "button checkbox"
   */
  public String getStyleSelector() { return "button checkbox"; }

  ////////////////////////////////////////////////////////////////
  // Palette
  ////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/checkBox.png");
}
