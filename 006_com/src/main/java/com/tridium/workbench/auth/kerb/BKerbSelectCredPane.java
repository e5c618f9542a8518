/*
 * Kerberos login pane that offers two radio choices: log in with the Kerberos credentials already
 * held in KerberosInfo, or type a different user's credentials into the editor built by the
 * inherited simple pane. The two toggle commands share a ToggleCommandGroup so only one is
 * selected, and current user starts selected. doGetCredentials returns the credentials the
 * selection points to and records whether the existing ticket is used. doCleanCredentials reads
 * that flag to decide whether to destroy the ticket.
 */
package com.tridium.workbench.auth.kerb;

import com.tridium.workbench.shell.BGeneralOptions;

import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.kerberos.BKerberosCredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;

/**
 * An expanded credentials panel for Kerberos accounts.  This
 * displays and implements the ability for a user to use the
 * Kerberos cached Tgt if it is available.
 */
public class BKerbSelectCredPane
  extends BKerbSimpleCredPane
{

  /**
   * Requires kInfo to hold credentials and throws IllegalArgumentException otherwise. A null
   * credentials argument becomes an empty BUsernameAndPassword so the editor has a value to load.
   * The no-argument superclass constructor runs implicitly, so buildSimpleKerbPane is called once
   * here, for the different-user section only.
   */
  public BKerbSelectCredPane(BICredentials credentials, KerberosInfo kInfo)
  { 

    if (credentials == null)
      credentials = new BUsernameAndPassword();

    if (kInfo.getCreds() == null)
      throw new IllegalArgumentException();

    kCredentials = kInfo.getCreds();
    String username = kCredentials.getUsername();

    // The label embeds the username of the cached Kerberos credentials.
    curUserCommand = new ToggleCommand(this, "Log in as current user (" +
        username + ")");
    BRadioButton curUserButton = new BRadioButton(curUserCommand);
    BGridPane curUserPane = new BGridPane(1);
    curUserPane.setHalign(BHalign.left);
    curUserPane.add(null, new BBorderPane(curUserButton, 0, 0, 0, 10));

    newUserCommand = new CredToggleCommand(this, this,
        "Log in as different user");
    BRadioButton newUserButton = new BRadioButton(newUserCommand);
    BGridPane newUserButtonPane = new BGridPane(1);
    newUserButtonPane.setHalign(BHalign.left);
    newUserButtonPane.add(null, newUserButton);
    newUserButtonPane.add(null, buildSimpleKerbPane(credentials, kInfo));

    BGridPane newUserPane = new BGridPane(1);
    newUserPane.setHalign(BHalign.left);
    newUserPane.add(null,
        new BBorderPane(newUserButtonPane, 0, 0, 0, 10));

    this.add(null, curUserPane);
    this.add(null, newUserPane);

    // Both commands join one group, so selecting one deselects the other; current user is then set
    // as the initial choice.
    ToggleCommandGroup toggleGroup = new ToggleCommandGroup();
    toggleGroup.add(newUserCommand);
    toggleGroup.add(curUserCommand);
    curUserCommand.setSelected(true);

  }

  /**
   * Returns the cached Kerberos credentials when current user is selected and flags the ticket to
   * be kept. For a different user it returns the editor's saved value. Returns null if neither is
   * selected.
   */
  protected BICredentials doGetCredentials() throws Exception
  {
    BICredentials c = null;
    if (curUserCommand.isSelected())
    {
      c = kCredentials;
      preserveKerberosTicket = true;
    }
    else if (newUserCommand.isSelected())
    {
      c = (BICredentials) editor.saveValue();
    }
    return c;
  }

  /**
   * Destroys the cached ticket unless doGetCredentials chose the current user, then drops the
   * references to the credentials and the editor.
   */
  protected void doCleanCredentials()
  {
    if (!preserveKerberosTicket)
    {
      kCredentials.destroyTicket();
    }
    kCredentials = null;
    editor = null;
  }

  public boolean getKerbUserState()
  {
    // True only for a different user with the LDAP realm entry chosen in the domain list; with
    // current user selected it is false whatever the domain.
    return (newUserCommand.isSelected() &&
      domainList.getSelectedItem().equals(ldapDomainItem));
  }

  /**
   * Determines whether BICredentials pulled out of CredInputPane
   * should be placed in the cache and, therefore, saved in credentials.xml
   * once CredentialsList dumps to xml.
   */
  public boolean shouldSaveCredentials()
  { 
    // Saving applies only to credentials typed for a different user with the save box checked.
    return newUserCommand.isSelected() && saveCredBox.isSelected();
  }


  /**
   * Determines whether BICredentials pulled out of CredInputPane
   * should be removed from cache and, therefore, NOT saved in credentials.xml
   * once CredentialsList dumps to xml.
   */
  public boolean shouldDeleteCredentials()
  { 
    // With current user selected, both this and shouldSaveCredentials return false, so the cache
    // is left unchanged.
    return newUserCommand.isSelected() && !saveCredBox.isSelected();
  }

  public static final Type TYPE = Sys.loadType(BKerbSelectCredPane.class);


  /**
   * @return the <code>Type</code> that represents the
   * class <code>com.tridium.workbench.auth.kerb.BKerbSelectCredPane</code>.
   */
  public Type getType() { return TYPE; }

  private ToggleCommand newUserCommand;
  private ToggleCommand curUserCommand;
  private BKerberosCredentials kCredentials;
  /**
   * Set only by doGetCredentials; stops doCleanCredentials from destroying a ticket that was
   * handed on as the chosen credentials.
   */
  private boolean preserveKerberosTicket = false;

  /**
   * Different-user toggle. On invoke it makes the editor editable only while selected, and enables
   * the save box only when selected and the general options allow credential caching. The domain
   * drop-down follows the selection. The outer pane is passed apart from the owner widget because
   * this nested class is static.
   */
  static class CredToggleCommand extends ToggleCommand
  {
    CredToggleCommand(BKerbSelectCredPane outer, 
        BWidget owner, String label)
    {
      super(owner, label);
      this.outer = outer;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      BGeneralOptions gopt = BGeneralOptions.make();
      boolean allowCaching = gopt.getAllowUserCredentialCaching();
      outer.editor.setReadonly(!isSelected());
      if (outer.saveCredBox != null)
        outer.saveCredBox.setEnabled(isSelected() && allowCaching);
      if (outer.domainList != null)
        outer.domainList.setDropDownEnabled(isSelected());

      return null;
    }

    private final BKerbSelectCredPane outer;

  }

}
