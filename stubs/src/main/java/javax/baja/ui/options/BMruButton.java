// Stand-in for the host widget toolkit: a tool button whose menu lists the named most recently used values; picking one tells its controller.
package javax.baja.ui.options;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BMenu;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;

public class BMruButton
  extends BButton
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruButton.class);

  public BMruButton(String mruName)
  {
    this.mruName = mruName;
    setButtonStyle(BButtonStyle.toolBar);
    setImage(BImage.make("module://icons/x16/history.png"));
    setMenuController(new MenuController()
    {
      public boolean isMenuDistinct() { return false; }
      public BMenu getMenu(BAbstractButton b) { return buildMenu(); }
    });
  }

  public BMruButton() { this(""); }

  /**
   * Told which value was picked from the menu.
   */
  public static abstract class MruController
  {
    public abstract void select(String value);

    /** The text a menu shows for a value. */
    public String toDisplayString(String value) { return value; }
  }

  public void setMruController(MruController c) { controller = c; }
  public MruController getMruController() { return controller; }

  /** Which history values the menu offers (null: all). */
  public BMruOptions.MruFilter getFilter() { return filter; }
  public void setFilter(BMruOptions.MruFilter f) { filter = f; }
  private BMruOptions.MruFilter filter;

  public BMruOptions getMruOptions() { return BMruOptions.make(mruName); }

  BMenu buildMenu()
  {
    BMenu menu = new BMenu();
    String[] values = getMruOptions().getHistory();
    for (int i=0; i<values.length; ++i)
    {
      final String value = values[i];
      menu.add(null, new Command(this, value)
      {
        public CommandArtifact doInvoke()
        {
          if (controller != null) controller.select(value);
          return null;
        }
      });
    }
    return menu;
  }

  private final String mruName;
  private MruController controller;
}
