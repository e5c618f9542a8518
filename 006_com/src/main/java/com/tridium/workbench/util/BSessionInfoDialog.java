/*
 * Modal dialog that reports on a session: the user it is connected as, identity verification,
 * encryption and last connection. Each item appears as an icon beside a word-wrapped message. show
 * stores the BSessionInfo, builds the content from it and opens the dialog, so it is the required
 * entry point; the build methods read info and would fail before it is set. The OK button is
 * linked to the okButtonPressed action, whose handler closes the dialog, and closing the window
 * does the same.
 */
package com.tridium.workbench.util;

import com.tridium.util.BSessionInfo;

import javax.baja.agent.BIAgent;
import javax.baja.gx.BImage;
import javax.baja.sys.Action;
import javax.baja.sys.BIcon;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;

/**
 * Dialog showing information about a session.
 */
public class BSessionInfoDialog extends BDialog implements BIAgent
{
  //region Actions
  /**
   * Slot for the okButtonPressed action.
   * @see #okButtonPressed(javax.baja.ui.event.BWidgetEvent event)
   */
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);
  /**
   * Invoke the okButtonPressed action.
   * @see #okButtonPressed
   */
  public void okButtonPressed(BWidgetEvent event) { invoke(okButtonPressed, event, null); }
//endregion Actions

  //region Type
  @Override
  public Type getType() { return TYPE; }
  /**
   * Resolves the class by name, caching it in sessionInfoDialogClass, and turns a missing class
   * into a NoClassDefFoundError.
   */
  public static final Type TYPE = Sys.loadType(BSessionInfoDialog.sessionInfoDialogClass == null ? (BSessionInfoDialog.sessionInfoDialogClass = classForName("com.tridium.workbench.util.BSessionInfoDialog")) : BSessionInfoDialog.sessionInfoDialogClass);
  //endregion Type

  static Class sessionInfoDialogClass;

  //region Constructor
  /**
   * Constructor.
   */
  public BSessionInfoDialog()
  {
    super();
  }
//endregion Constructor

  //region Custom methods
  protected static final BIcon userIcon = BIcon.make("module://icons/x32/user.png");

  /**
   * Texts come from the workbench module's lexicon.
   */
  private static Lexicon lex = Lexicon.make("workbench");

  /**
   * Set by buildButtons, so it is null until show has built the content.
   */
  protected BButton okButton;
  protected BSessionInfo info;

////////////////////////////////////////////////////////////////
// Implementation
////////////////////////////////////////////////////////////////

/**
 * Show the dialog modally for the given session info.
 */
public void show(BSessionInfo info)
{
  // Stored first because buildBody reads it while the content is built.
  this.info = info;
  // The title text has the session's hostname substituted as its only argument.
  setTitle(lex.getText("sessionInfoDialog.title", new Object[]{ info.getHostname() }));
  setModal(true);
  setContent(buildDialog());
  setBoundsCenteredOnOwner();
  setResizable(false);
  // Runs after setContent because okButton only exists once buildButtons has run.
  setDefaultButton(okButton);
  open();
}

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

private BWidget buildDialog()
{
  BEdgePane dialogPane = new BEdgePane();
  dialogPane.setCenter(buildContent());
  return dialogPane;
}
    
private BWidget buildContent()
{
  // One centred column stacks the body above the OK button, inside a 7.0 border on every side.
  BGridPane contentPane = new BGridPane(1);
  contentPane.setHalign(BHalign.center);
  contentPane.setColumnAlign(BHalign.center);

  contentPane.add(null, buildBody());
  contentPane.add(null, buildButtons());

  return new BBorderPane(contentPane, 7.0, 7.0, 7.0, 7.0);
}

protected BWidget buildRow(BImage icon, BWidget msg)
{
  // Two columns, icon then message; column 1 stretches so the message takes the remaining width.
  BGridPane row = new BGridPane(2);
  row.setRowGap(10.0);
  row.setColumnGap(10.0);
  row.setColumnAlign(BHalign.fill);
  row.setHalign(BHalign.fill);
  row.setStretchColumn(1);
  row.add(null, new BLabel(icon));
  row.add(null, msg);
  return row;
}

protected BWidget wordWrappedLabel(String text, BHalign align, double width)
{
  BLabel label = new BLabel(text, align);
  // Wraps the text at the given width; every caller here passes 250.0.
  label.setWordWrapEnabled(true, width);
  return label;
}

protected BWidget buildBody()
{
  BGridPane grid = new BGridPane(1);
  grid.setStretchColumn(0);
  grid.setHalign(BHalign.fill);
  grid.setColumnAlign(BHalign.fill);
  
  String userName = info.getUsername();
  // The connected-as row and its separator appear only when a username is present; the other three
  // rows are always added, each followed by a separator.
  if (userName != null)
  {
    grid.add(null, 
             buildRow(BImage.make(userIcon), 
                      wordWrappedLabel(info.getConnectedAsMessage(userName), 
                                       BHalign.left, 
                                       250.0)));
    grid.add(null, new BSeparator());
  }
  
  grid.add(null, 
           buildRow(BImage.make(info.getIdentityVerifiedIcon()), 
                    wordWrappedLabel(info.getIdentityVerifiedMessage(), 
                                     BHalign.left, 
                                     250.0)));
  grid.add(null, new BSeparator());
  
  grid.add(null, 
           buildRow(BImage.make(info.getSessionEncryptedIcon()), 
                    wordWrappedLabel(info.getSessionEncryptedMessage(), 
                                     BHalign.left, 
                                     250.0)));
  grid.add(null, new BSeparator());
  grid.add(null, 
           buildRow(BImage.make(info.getLastConnectedIcon()), 
                    wordWrappedLabel(info.getLastConnectedMessage(), 
                                     BHalign.left, 
                                     250.0)));
  grid.add(null, new BSeparator());
  
  return grid;
}

private BWidget buildButtons()
{
  BGridPane buttonPane = new BGridPane(1);
  buttonPane.setColumnAlign(BHalign.fill);
  buttonPane.setUniformColumnWidth(true);
  buttonPane.add(null, okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok")));
  // Links the button's actionPerformed to the okButtonPressed action, so a click invokes the
  // action and, through it, doOkButtonPressed.
  this.linkTo("linkA", okButton, BButton.actionPerformed, okButtonPressed ); 
  okButton.setEnabled(true);

  return new BBorderPane(buttonPane, 7.0, 0.0, 0.0, 0.0);
}

public void windowClosing(BWindowEvent event)
{
  // Closing the window closes the dialog, just as OK does.
  close();
}

/**
 * Close the dialog when OK is pressed.
 */
public void doOkButtonPressed(BWidgetEvent event)
        throws Exception
{
  // Runs when the okButtonPressed action is invoked by the linked button.
  close();
}


private static Class classForName(String className)
{
  try
  {
    // Turns a ClassNotFoundException into a NoClassDefFoundError, an Error, which fails the static
    // TYPE initialiser.
    return Class.forName(className);
  }
  catch (ClassNotFoundException e)
  {
    throw new NoClassDefFoundError(e.getMessage());
  }
}
// endregion Custom methods
}
