/*
 * A toggle menu item whose image is a check box. Each constructor forwards its text, accelerator,
 * initial selection or toggle command unchanged to the toggle menu item, and painting of the image
 * is delegated to the menu-item theme together with the current selection state.
 */
package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BCheckBoxMenuItem models a menu item with label + check box.
 *
 */
public class BCheckBoxMenuItem
  extends BToggleMenuItem
{

  public static final Type TYPE = Sys.loadType(BCheckBoxMenuItem.class);
  public Type getType() { return TYPE; }

  public BCheckBoxMenuItem(String text, BAccelerator a, boolean isSelected)
  {
    super(text, a, isSelected);
  }

  public BCheckBoxMenuItem(String text, boolean isSelected)
  {
    super(text, isSelected);
  }

  public BCheckBoxMenuItem(String text)
  {
    super(text);
  }

  public BCheckBoxMenuItem(ToggleCommand cmd)
  {
    super(cmd);
  }

  public BCheckBoxMenuItem()
  {
  }

//////////////////////////////////////////////////////////////////////////
// Painting
//////////////////////////////////////////////////////////////////////////

  /**
   * Paint the check box image for the current selection state.
   */
  void paintImage(Graphics g)
  {
    // The selection field is read at paint time, so each repaint draws the checked or unchecked
    // box for the state at that moment.
    Theme.menuItem().paintCheckBox(g, this, isSelected);
  }

////////////////////////////////////////////////////////////////
// Palette
////////////////////////////////////////////////////////////////

  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("widgets/checkBoxMenuItem.png");
}
