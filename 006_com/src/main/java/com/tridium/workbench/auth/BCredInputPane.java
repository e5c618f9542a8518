package com.tridium.workbench.auth;

import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.pane.BGridPane;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 *  BCredInputPane loads credentials into a field editor and hands
 *  them back as BICredentials instances.
 */
public class BCredInputPane extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCredInputPane.class);

  /**
   * Leaves editor null; a subclass using this must set editor or override doGetCredentials.
   */
  protected BCredInputPane()
  {
    super(1);
  }

  public BCredInputPane(BICredentials credentials)
  {
    super(1);

    // The editor is chosen by the runtime type of the credentials.
    editor =  BWbFieldEditor.makeFor(credentials.asObject());
    editor.loadValue(credentials.asObject());

    add(null, editor);
  }

////////////////////////////////////////////////////////////////
// Credentials
////////////////////////////////////////////////////////////////

  /**
   *  Acquires credentials and then cleans out any sensitive information that
   *  was potentially entered into the editor.
   */
  public final BICredentials extractCredentials() throws Exception
  {
    // Order matters: cleaning drops the editor, so credentials must be read first. After this
    // call, any further read throws.
    BICredentials credentials = getCredentials();
    cleanCredentials();
    return credentials;
  }

  /**
   *  Retrieves the current credentials by delegating to doGetCredentials.
   *  Once the credentials have been cleaned it throws an Exception.
   */
  private final BICredentials getCredentials() throws Exception
  {
    // Once cleaned, reads always fail instead of reaching a null editor.
    if (cleaned)
      throw new Exception("Cannot acquire credentials. Credential data has already been cleaned.");

    return doGetCredentials();
  }

  /**
   *  This method should return the credentials as entered into the editor.
   */
  protected BICredentials doGetCredentials() throws Exception
  {
    return (BICredentials)editor.saveValue();
  }

  /**
   *  Cleans out any sensitive information stored in this object by the editor.
   *  Subclasses should override doCleanCredentials if they need to implement
   *  special filtering.
   */
  public final void cleanCredentials()
  {
    if (cleaned)
      return;

    // Set before doCleanCredentials, so repeat calls do nothing and the pane counts as cleaned
    // even if that method throws.
    cleaned = true;
    doCleanCredentials();
  }

  /**
   *  Subclasses can override this method to reset the GUI to a clean state if
   *  necessary. In this class, it de-references the credential editor.
   */
  protected void doCleanCredentials()
  {
    // After this, getEditor returns null.
    editor = null;
  }

////////////////////////////////////////////////////////////////
// Options
////////////////////////////////////////////////////////////////

  /**
   *  Returns the credential editor.
   */
  public BWbFieldEditor getEditor()
  {
    return editor;
  }

  /**
   *  Returns true if this
   *  is a kerberos user. This method should be overriden to return this value
   *  if needed by the subclass.
   */
  public boolean getKerbUserState()
  {
    return false;
  }

  /**
   *  Returns true if user supplied the option to save these credentials.  Subclasses
   *  that implement Remember should overwrite this method.
   */
  public boolean shouldSaveCredentials() { return false; }

  /**
   *  Returns true if user supplied the option to clear the remembered credentials.
   */
  public boolean shouldDeleteCredentials() { return false; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  protected BWbFieldEditor editor;
  private boolean cleaned = false;
}
