/*
 * A modal dialog that asks for a new password twice and returns it as a BPassword. The static open
 * method builds the dialog, blocks until it closes and then returns the stored password, which is
 * set only when OK is pressed. Every textModified event from either field is linked to the
 * setModified action, which enables OK only when both fields match and the BPasswordStrength
 * accepts the text. The dialog also lists the strength rules that have non-zero minimums, plus an
 * optional error message from the caller.
 */
package com.tridium.workbench.shell;

import com.tridium.ui.theme.custom.nss.StyleUtils;
import com.tridium.workbench.auth.BCnxConfigPane;

import javax.baja.gx.BImage;
import javax.baja.security.BPassword;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.user.BPasswordStrength;
import javax.baja.util.Lexicon;

public class BPasswordResetDialog
  extends BDialog
{

  ////////////////////////////////////////////////////////////////
  // Action "okButtonPressed"
  ////////////////////////////////////////////////////////////////
  
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);
  
  /**
   * Invoke okButtonPressed.
   */
  public void okButtonPressed(BWidgetEvent event) { invoke(okButtonPressed, event, null); }

  ////////////////////////////////////////////////////////////////
  // Action "cancelButtonPressed"
  ////////////////////////////////////////////////////////////////
  
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);
  
  /**
   * Invoke cancelButtonPressed.
   */
  public void cancelButtonPressed(BWidgetEvent event) { invoke(cancelButtonPressed, event, null); }

  ////////////////////////////////////////////////////////////////
  // Action "setModified"
  ////////////////////////////////////////////////////////////////
  
  public static final Action setModified = newAction(0, new BWidgetEvent(), null);
  
  /**
   * Invoke setModified.
   */
  public void setModified(BWidgetEvent event) { invoke(setModified, event, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPasswordResetDialog.class);

  /**
   * Open the PasswordReset dialog centered on the specified window.
   */
  public static BPassword open(BWidget owner, BPasswordStrength strength, String errMsg)
  {
    // The dialog is centred on its owner and is not resizable; open blocks until close is called
    // from OK, Cancel or the window close.
    BPasswordResetDialog dialog = new BPasswordResetDialog(owner, strength, errMsg);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open(); // blocking!
    // This is null unless OK was pressed, because only doOkButtonPressed sets the password.
    return dialog.getPassword();
  }

  /**
   * Private Constructor
   * @param owner
   * @param strength
   * @param errMsg
   */
  private BPasswordResetDialog(BWidget owner, BPasswordStrength strength, String errMsg)
  {
    super(owner, "Reset Password", true);
    this.errMsg = errMsg;
    this.strength = strength;
    // The content has to be built before the OK button is used below, since buildButtons is what
    // creates okButton.
    setContent(buildDialog());
    setDefaultButton(okButton); // default button reacts when [return] pressed
    try
    {
      // isPasswordValid signals rejection by throwing. This checks whether an empty password
      // passes: if it does, OK starts enabled because both empty fields already match.
      strength.isPasswordValid("");
      okButton.setEnabled(true);
    }
    catch (Exception e)
    {
      //Default empty password is incorrect, disable the OK button
      okButton.setEnabled(false);
    }
  }

  /**
   * Build the dialog's layout.
   */
  private BWidget buildDialog()
  {
    BEdgePane dialogPane = new BEdgePane();
    dialogPane.setTop(buildHeader());
    dialogPane.setCenter(buildContent());
    return dialogPane;
  }

  /**
   * Build the dialog's header.
   */
  private BWidget buildHeader()
  {
    return new BWizardHeader(BCnxConfigPane.logo, getTitle(), "Set new account password");
  }

  /**
   * Build the dialog's content.
   */
  private BWidget buildContent()
  {
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.fill);
    contentPane.setColumnAlign(BHalign.fill);
    BGridPane infoPane = new BGridPane(1);
    infoPane.setHalign(BHalign.fill);
    infoPane.setColumnAlign(BHalign.fill);
    // The caller's error message is shown first, with the "error" style class, and only when it is
    // non-null.
    if (errMsg != null)
    {
      BLabel errLabel = new BLabel(errMsg, BHalign.left);
      StyleUtils.addStyleClass(errLabel, "error");
      infoPane.add(null, errLabel);
    }
    infoPane.add(null, new BLabel(bajaLex.getText("user.password.change.message"), BHalign.left));
    String rules = getPasswordRulesMessage();
    // An empty rules string means every minimum is zero, so neither the not-strong label nor the
    // rules label is added.
    if (rules.length() > 0)
    {
      infoPane.add(null, new BLabel(bajaLex.getText("user.password.notStrong"), BHalign.left));
      infoPane.add(null, new BLabel(rules, BHalign.left));
    }
    // Three rows stacked in a single column: the info text, the password grid and the buttons.
    contentPane.add(null, new BBorderPane(infoPane, 0, 0, 7, 0));
    contentPane.add(null, buildBody());
    contentPane.add(null, buildButtons());
    return new BBorderPane(contentPane, 7, 30, 7, 30);
  }

  /**
   * Build the body of the dialog.
   */
  private BWidget buildBody()
  {
    BGridPane grid = new BGridPane(2);
    grid.setRowGap(5);
    grid.setColumnGap(5);
    grid.setColumnAlign(BHalign.left);
    // Column 1 holds the fields, so they take up any extra width while the labels keep their size.
    grid.setStretchColumn(1);

    grid.add(null, new BLabel(lex.get("password.field.password", "Password")));
    grid.add(null, passwordField = new BPasswordField());
    grid.add(null, new BLabel(lex.get("password.field.confirm", "Confirm")));
    grid.add(null, confirmField = new BPasswordField());

    // Typing in either field fires setModified, so validation reruns on each change in both
    // fields.
    linkTo(null, passwordField, BPasswordField.textModified, setModified);
    linkTo(null, confirmField, BPasswordField.textModified, setModified);

    return grid;
  }

  /**
   * Construct the password rules message.
   */
  private String getPasswordRulesMessage()
  {
    StringBuffer buf = new StringBuffer();
    // One line, " - " plus a lexicon text and a newline, is added for each minimum above zero. For
    // example, a minimum length of 8 and a minimum of 1 digit give two lines, with 8 and 1 put
    // into their messages.
    if (strength.getMinimumLength() > 0)
    {
      buf.append(" - ")
         .append(bajaLex.getText("user.password.notLongEnough",
           new String[] {strength.getMinimumLength() + ""}))
         .append("\n");
    }
    if (strength.getMinimumDigits() > 0)
    {
      buf.append(" - ")
         .append(bajaLex.getText("user.password.notEnoughDigits",
           new String[] {strength.getMinimumDigits() + ""}))
         .append("\n");
    }
    if (strength.getMinimumLowerCase() > 0)
    {
      buf.append(" - ")
         .append(bajaLex.getText("user.password.notEnoughLowerCase",
           new String[] {strength.getMinimumLowerCase() + ""}))
         .append("\n");
    }
    if (strength.getMinimumUpperCase() > 0)
    {
      buf.append(" - ")
         .append(bajaLex.getText("user.password.notEnoughUpperCase",
           new String[] {strength.getMinimumUpperCase() + ""}))
         .append("\n");
    }
    if (strength.getMinimumSpecial() > 0)
    {
      buf.append(" - ")
         .append(bajaLex.getText("user.password.notEnoughSpecial",
           new String[] {strength.getMinimumSpecial() + ""}))
         .append("\n");
    }
    return buf.toString();
  }

  /**
   * Build the buttons for the dialog.
   */
  private BWidget buildButtons()
  {
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);

    buttonPane.add(null, okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
    linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed);
    // OK starts disabled here, and the constructor may enable it again after probing the empty
    // password.
    okButton.setEnabled(false);

    buttonPane.add(null, cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel")));
    linkTo("linkC", cancelButton, BButton.actionPerformed, cancelButtonPressed);

    return new BBorderPane(buttonPane, 7, 0, 0, 0);
  }

//////////////////////////////////////////////////////////////////
// Window API
//////////////////////////////////////////////////////////////////

  @Override
  public void windowClosing(BWindowEvent event)
  {
    // Closing the window acts like Cancel: the dialog closes without setting the password, so open
    // returns null.
    close();
  }

//////////////////////////////////////////////////////////////////
// Access
//////////////////////////////////////////////////////////////////

  /**
   * Return the password that was entered, or null if the dialog was cancelled.
   */
  public BPassword getPassword()
  {
    return password;
  }

//////////////////////////////////////////////////////////////////
// Actions
//////////////////////////////////////////////////////////////////
  

  /**
   * Called when the OK button is pressed. Stores the entered
   * password and closes the dialog.
   */
  public void doOkButtonPressed(BWidgetEvent event) throws Exception
  {
    // The confirm text is used, which equals the password text whenever OK is enabled.
    password = BPassword.make(confirmField.getText());
    close();
  }
  
  public void doCancelButtonPressed(BWidgetEvent event)
  {
    close();
  }
  
  public void doSetModified(BWidgetEvent event) 
  {
    try
    {
      // For example, "abc" against "abd" disables OK, and two equal entries that fail the strength
      // check also disable it.
      if (   (passwordField.getText().equals(confirmField.getText()))
          && (isStrongPassword(passwordField.getText()))
         )
      {
        okButton.setEnabled(true);
      }
      else
      {
        okButton.setEnabled(false);
      }
    }
    catch (Exception e)
    {   
      // Any exception here is only printed, and the OK button keeps its previous state.
      e.printStackTrace();
    }    
  }
  
  private boolean isStrongPassword(String pwd)
  {
    try
    {
      // Any exception from the strength check counts as a weak password.
      strength.isPasswordValid(pwd);
      return true;
    }
    catch (Exception e)
    {   
      return false;
    }
  }

//////////////////////////////////////////////////////////////////
// Attributes
//////////////////////////////////////////////////////////////////

///////////////////////////////////////
//Constants
///////////////////////////////////////
private static Lexicon lex = Lexicon.make("workbench");
private static Lexicon bajaLex = Lexicon.make("baja");

private static final BImage logo =
BImage.make(lex.get("cert.x32.icon", "module://icons/x32/lock.png"));

///////////////////////////////////////
//Buttons
///////////////////////////////////////

protected BButton okButton;
protected BButton cancelButton;

////////////////////////////////////////
// Private
////////////////////////////////////////

  private BPassword password = null;
  private BPasswordField passwordField = null;
  private BPasswordField confirmField = null;
  /**
   * Supplied by the caller; it drives both the rules text and each validity check.
   */
  private BPasswordStrength strength = null;
  private String errMsg = null;
}
