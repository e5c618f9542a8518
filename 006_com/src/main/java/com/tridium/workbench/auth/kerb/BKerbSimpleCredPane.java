/*
 * Kerberos credentials form: a field editor for the credentials, a Domain drop-down choosing
 * between the LDAP realm and the station, and a save-credentials checkbox. buildSimpleKerbPane
 * creates these widgets and stores them in fields, so the subclass BKerbSelectCredPane can build
 * the same section and wire its toggles to them. getKerbUserState reports whether the LDAP realm
 * entry is selected.
 */
package com.tridium.workbench.auth.kerb;

import com.tridium.workbench.auth.AuthUtil;
import com.tridium.workbench.auth.BSaveCredInputPane;
import com.tridium.workbench.shell.BGeneralOptions;

import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * A credentials panel for Kerberos accounts.  This
 * displays a credentials editor together with a choice
 * between the LDAP realm and the station domain.
 */
public class BKerbSimpleCredPane
  extends BSaveCredInputPane 
{

  /**
   * Leaves the pane empty for a subclass that calls buildSimpleKerbPane itself.
   */
  public BKerbSimpleCredPane()
  {
  }

  public BKerbSimpleCredPane(BICredentials credentials, KerberosInfo kInfo)
  { 
    this.add(null, buildSimpleKerbPane(credentials, kInfo));
  }

  /**
   * Assigns the editor, drop-down and save box to fields as a side effect, so it must run before
   * anything reads them. The LDAP entry is listed first and selected by default. The checkbox
   * starts from AuthUtil.saveCredentials but is disabled when the general options disallow
   * credential caching.
   */
  protected BGridPane buildSimpleKerbPane(BICredentials credentials, 
      KerberosInfo kInfo)
  {
    UiLexicon lex = UiLexicon.bajaui();
    String lexSaveCred = lex.getText("auth.saveCredentials");

    editor = BWbFieldEditor.makeFor(credentials.asObject());
    editor.loadValue(credentials.asObject());

    domainList = new BListDropDown();
    stationDomainItem = buildStationString(kInfo);
    ldapDomainItem = buildLdapString(kInfo);
    domainList.getList().addItem(ldapDomainItem);
    domainList.getList().addItem(stationDomainItem);
    domainList.setSelectedItem(ldapDomainItem);

    BGridPane domainPane = new BGridPane(2);
    domainPane.add(null, new BLabel("Domain"));
    domainPane.add(null, new BBorderPane(domainList, 0, 0, 0, 30));

    BGeneralOptions gopt = BGeneralOptions.make();
    boolean allowCaching = gopt.getAllowUserCredentialCaching();
    saveCredBox = new BCheckBox(lexSaveCred, AuthUtil.saveCredentials);
    saveCredBox.setEnabled(allowCaching);

    BGridPane credInputPane = new BGridPane(1);
    credInputPane.setHalign(BHalign.left);
    credInputPane.add(null, editor);
    credInputPane.add(null, domainPane);
    credInputPane.add(null, saveCredBox);

    BGridPane credPane = new BGridPane(1);
    credPane.setHalign(BHalign.left);
    credPane.add(null, new BBorderPane(credInputPane, 0, 0, 0, 10));

    return credPane;
  }

  /**
   * Gives Station (name), for example Station (Main) for a station named Main, or plain Station
   * when the name is null.
   */
  private String buildStationString(KerberosInfo kInfo)
  { 
    String stationName = kInfo.getStationName();
    String stationString;
    if (stationName != null)
      stationString = "Station (" + stationName + ")";
    else
      stationString = "Station";

    return stationString;
  }

  /**
   * Uses the Kerberos realm as the label, falling back to LDAP when kInfo or its realm is null.
   */
  private String buildLdapString(KerberosInfo kInfo)
  {
    String realm = null;
    if (kInfo != null)
      realm = kInfo.getRealm();

    String ldapString;
    if (realm != null)
      ldapString = realm;
    else
      ldapString = "LDAP";

    return ldapString;
  }

  public boolean getKerbUserState()
  {
    // True when the selected entry equals the realm label built by buildLdapString.
    return (domainList.getSelectedItem().equals(ldapDomainItem));
  }

  public static final Type TYPE = Sys.loadType(BKerbSimpleCredPane.class);


  /**
   * @return the <code>Type</code> that represents the
   * class <code>com.tridium.workbench.auth.kerb.BKerbSimpleCredPane</code>.
   */
  public Type getType() { return TYPE; }

  /**
   * The drop-down holds exactly the two label strings below, so a selection is tested by comparing
   * against them.
   */
  protected BListDropDown domainList;
  protected String       ldapDomainItem;
  protected String       stationDomainItem;
}
