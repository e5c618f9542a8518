package com.tridium.workbench.pathbar;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.workbench.BWbShell;

/**
 * BPathBarButton is one button of the path bar: it hyperlinks to
 * its ord and drops down a menu of its node's children.  With the
 * arrow pinned the whole button opens the menu.
 */
public class BPathBarButton
  extends BButton
{
  public BPathBarButton()
  {
    throw new IllegalStateException();
  }

  public BPathBarButton(BWbShell shell, BImage icon, String text)
  {
    this.shell = shell;
    if (icon != null) setImage(icon);
    this.fullText = text == null ? "" : text;
    setText(fullText);
    setButtonStyle(BButtonStyle.toolBar);
  }

  /** Show the full text again (the path bar drops it when short of room). */
  public void reset() { setText(fullText); }

  /** Open the whole button's menu rather than hyperlink. */
  public void setPinArrow(boolean pinArrow)
  {
    this.pinArrow = pinArrow;
    relayout();
  }

  public boolean getPinArrow() { return pinArrow; }

  public void setMenuController(final MenuController controller)
  {
    super.setMenuController(controller == null ? null : new BAbstractButton.MenuController()
    {
      public boolean isMenuDistinct() { return !pinArrow; }
      public BMenu getMenu(BAbstractButton button) { return controller.getMenu(); }
    });
  }

  /** Makes the menu of a path bar button. */
  public interface MenuController
  {
    public BMenu getMenu();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPathBarButton.class);

  final BWbShell shell;
  private boolean pinArrow;
  private final String fullText;
}
