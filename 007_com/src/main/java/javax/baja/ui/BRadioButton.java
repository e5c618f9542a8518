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
 * BRadioButton implements a widget that contains text describing 
 * a selection.  Only one of a set of BRadioButtons
 * with the same command can be selected at one time. The state of 
 * the examination is set through its isSelected property.
 * 
 */
public class BRadioButton
  extends BToggleButton
{

//region Property "halign"

  /**
   * Slot for the {@code halign} property.
   */
  public static final Property halign = newProperty(0, BHalign.left);

//endregion Property "halign"

//region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BRadioButton.class);

//endregion Type

//region Constructors

  public BRadioButton() { }
  public BRadioButton(String text)
  {
    setText(text);
  }

  public BRadioButton(String text, boolean isSelected)
  {
    setText(text);
    setSelected(isSelected);
  }

  /**
   * Constructor.
   * @param command - The command to use.
   * @param useCommandText  If true then the text label of button 
   * is set with the text label from the command.
   * @param updateCommandText - If true the text associated with 
   * this button is copied to the command when this button is set as the 
   * command; that is, the text of this button is always copied to the command.
   */
  public BRadioButton(ToggleCommand command,
                      boolean useCommandText,
                      boolean updateCommandText)
  {
    super(command, useCommandText, updateCommandText);
  }

  public BRadioButton(ToggleCommand command)
  {
    // The label is taken from the command, and the button's text is not copied back.
    this(command, true, false);
  }

  public BRadioButton(ToggleCommandGroup group, String text)
  {
    // The button starts unselected.
    this(group, text, false);
  }

  /**
   * This constructor is for use with a ToggleCommandGroup.
   * This is a convenience method that will ensure the button is 
   * defined with its own unique instance of command that is a member 
   * of the command group.
   */
  public BRadioButton(ToggleCommandGroup group,
                      String text,
                      boolean defaultCheckSelection)
  {
    // The text and initial selection are set first. Then each button gets its own ToggleCommand
    // with the same label.
    this(text, defaultCheckSelection);

    ToggleCommand cmd = new ToggleCommand(this, text);
    this.setCommand(cmd, false, false);
    // Joining the group is what keeps only one command of the set selected.
    group.add(cmd);
  }

//endregion

//region Events

  @Override
  public void mousePressed(BMouseEvent e)
  {
    super.mousePressed(e);
    // Focus is requested after the superclass has handled the press, so keyboard focus follows the
    // clicked button.
    requestFocus();
  }

//endregion

//region Painting

  @Override AbstractButtonTheme buttonTheme()  {return Theme.radioButton();}

//endregion

//region Advanced

  @Override
  public String getStyleSelector() {return "button radio";}

  @Override
  public BIcon getIcon() {return icon;}
  /**
   * A single icon instance is loaded once and shared by all radio buttons.
   */
  private static final BIcon icon = BIcon.std("widgets/radioButton.png");

//endregion
}
