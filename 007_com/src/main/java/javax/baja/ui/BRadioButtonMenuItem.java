package javax.baja.ui;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.Graphics;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BRadioButtonMenuItem implements a menu item that can be used
 * in a BRadioMenuItem.
 *
 */
public class BRadioButtonMenuItem
  extends BToggleMenuItem
{

  //region  Constructors

  /**
   * Construct with title, accelerator and checked setting.
   */
  public BRadioButtonMenuItem(String text, BAccelerator accel, boolean isSelected)
  {
    super(text, accel, isSelected);
  }

  /**
   * Construct with title and checked setting.
   */
  public BRadioButtonMenuItem(String text, boolean isSelected)
  {
    super(text, isSelected);
  }

  /**
   * Construct with title.
   */
  public BRadioButtonMenuItem(String text)
  {
    super(text);
  }

  /**
   * Construct with a command. The widget's text (command label)
   * is determined by the command.
   */
  public BRadioButtonMenuItem(ToggleCommand command)
  {
    // The label comes from the command, not from any text argument.
    super(command);
  }


//endregion

//region Type

  /**
   * @return Returns the Type for this object's class or any 
   * subclass created at runtime.
   */
  public Type getType()  { return TYPE; }
  public final static Type TYPE = Sys.loadType(BRadioButtonMenuItem.class);

//endregion

  //region Construction

  public BRadioButtonMenuItem() { }

//endregion

//region Painting


  void paintImage(Graphics g)
  { 
    // The look comes from the current theme's radio box and reflects the isSelected state at paint
    // time.
    Theme.menuItem().paintRadioBox(g, this, isSelected); 
  }

//endregion

  public BIcon getIcon() { return icon; }
  /**
   * The icon is loaded once and shared by every instance.
   */
  private static final BIcon icon = BIcon.std("widgets/radioButtonMenuItem.png");
}
