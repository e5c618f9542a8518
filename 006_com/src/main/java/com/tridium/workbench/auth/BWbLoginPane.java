/*
 * Builds the login dialog body for one authentication realm. The top holds a header or an error
 * banner. Below it sit a summary of the realm name and scheme, then an indented credentials input
 * pane. The shorter constructors all pass to the four-argument one, giving null for an absent
 * error message or Kerberos info. buildCredInputPane picks the input pane from the realm's scheme
 * and any Kerberos info, and it is kept in a field that getCredInputPane hands out.
 */
package com.tridium.workbench.auth;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.auth.kerb.BKerbSelectCredPane;
import com.tridium.workbench.auth.kerb.BKerbSimpleCredPane;
import com.tridium.workbench.auth.kerb.KerberosInfo;

import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.security.AuthenticationRealm;
import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;

/**
 * Pane where the user conducts the login dance for a baja credentials.
 *
 */
public class BWbLoginPane
  extends BEdgePane
{

  public BWbLoginPane(AuthenticationRealm realm, boolean showError) {
    this(realm, showError, null, null);
  }

  public BWbLoginPane(AuthenticationRealm realm, boolean showError,
      String errorMessage) {
    this(realm, showError, errorMessage, null);
  }

  public BWbLoginPane(AuthenticationRealm realm, boolean showError,
      KerberosInfo kInfo) {
    this(realm, showError, null, kInfo);
  }

  /**
   * Layout is built from the inside out: the realm summary grid, the credentials grid, then both
   * wrapped in a border pane with 5-pixel insets as the center. A null errorMessage with showError
   * true falls back to the lexicon's loginFailed text; with showError false the message is
   * ignored.
   */
  public BWbLoginPane(AuthenticationRealm realm, boolean showError,
      String errorMessage, KerberosInfo kInfo)
  {
    UiLexicon lex = UiLexicon.bajaui();
    String lexTitle = lex.getText("auth.title");
    String lexDesc = lex.getText("auth.description");
    String lexRealm = lex.getText("auth.realm");
    String lexRealmName = lex.getText("auth.realmName");
    String lexScheme = lex.getText("auth.scheme");
    String lexCred = lex.getText("auth.credentials");

    BFont bold = Theme.widget().getBoldText();

    // Session section of dialog
    BGridPane sessionSummary = new BGridPane(2);
    sessionSummary.setHalign(BHalign.left);
    sessionSummary.setColumnGap(20);
    // Two-column grid so each lexicon label sits beside its value: row one is the realm name, row
    // two the scheme.
    sessionSummary.add(null, new BLabel(lexRealmName));
    sessionSummary.add(null, new BLabel(realm.getAuthenticationRealmName()));
    sessionSummary.add(null, new BLabel(lexScheme));
    sessionSummary.add(null, new BLabel(realm.getAuthenticationScheme()));

    // indent inner pane
    BBorderPane sessionBorder = new BBorderPane(sessionSummary);
    sessionBorder.setBorder(BBorder.none);
    sessionBorder.setMargin(BInsets.NULL);
    // Left padding of 10 indents the realm details under the bold Realm heading, matching the
    // 10-pixel left inset given to the credentials pane below.
    sessionBorder.setPadding(BInsets.make(0, 0, 0, 10));

    BGridPane session = new BGridPane(1);
    session.add(null, new BLabel(lexRealm, bold));
    session.add(null, sessionBorder);

    // Credentials section of dialog
    credInputPane = buildCredInputPane(realm, kInfo);

    // Credentials section of dialog
    BGridPane credentialInputPane = new BGridPane(1);
    credentialInputPane.setHalign(BHalign.left);
    credentialInputPane.add(null, new BLabel(lexCred, bold));
    // indent inner pane
    credentialInputPane.add(
      null, new BBorderPane(credInputPane, 0, 0, 0, 10));

    // Overall dialog layout
    BGridPane content = new BGridPane(1);
    content.setHalign(BHalign.left);
    content.setRowGap(10);
    content.add(null, session);
    content.add(null, credentialInputPane);
    setCenter(new BBorderPane(content, 5, 5, 5, 5));

    // header at top
    setTop(new BWizardHeader(icon, lexTitle, lexDesc));

    // credentials error?
    if (showError)
    {
      if (errorMessage == null)
        errorMessage = lex.getText("loginFailed");

      // When showError is true this banner replaces the top slot, so the wizard header set just
      // above is not shown. The banner reuses the keys icon and the bold font.
      BLabel errLabel = new BLabel(icon, errorMessage);
      errLabel.setHalign(BHalign.left);
      errLabel.setFont(bold);
      BBorderPane err = new BBorderPane(errLabel);
      err.setFill( BColor.make(0xFFEEEE).toBrush());
      err.setBorder(
        BBorder.make(1.0, 1,
                         BColor.make(0x800000).toBrush()));
      err.computePreferredSize();
      setTop(err);
    }
    else
      setTop(new BWizardHeader(icon, lexTitle, lexDesc));
  }

  /**
   * Any scheme containing the text kerberos gets a Kerberos pane, and anything else a
   * BSaveCredInputPane. The cached credentials for the realm come from AuthUtil and are passed to
   * whichever pane is built. For Kerberos, a missing kInfo is replaced by a fresh KerberosInfo. If
   * that info holds credentials, the select pane offering the current user's ticket is used;
   * otherwise the simple pane. Subclasses may override this to supply another pane.
   */
  protected BCredInputPane buildCredInputPane(AuthenticationRealm realm,
      KerberosInfo kInfo)
  {
    BICredentials credentials = AuthUtil.getCredentials(realm);
    // String.contains is case-sensitive, so a scheme of kerberos-x matches while one spelled
    // Kerberos does not.
    if (realm.getAuthenticationScheme().contains("kerberos"))
    {
      if (kInfo == null) kInfo = new KerberosInfo();
      if (kInfo.getCreds() != null)
        return new BKerbSelectCredPane(credentials, kInfo);
      else
        return new BKerbSimpleCredPane(credentials, kInfo);
    }
    else
      return new BSaveCredInputPane(credentials);
  }

  /**
   * Returns the pane chosen by buildCredInputPane during construction, the source for reading what
   * the user entered.
   */
  public BCredInputPane getCredInputPane() { return credInputPane; }

  private BCredInputPane credInputPane;

  /**
   * Shared keys icon, used both in the wizard header and in the error banner.
   */
  static final BImage icon = BImage.make("module://icons/x32/keys.png");

  public static final Type TYPE = Sys.loadType(BWbLoginPane.class);

  /**
   * @return the <code>Type</code> that represents the
   * class <code>com.tridium.workbench.auth.BWbLoginPane</code>.
   */
  public Type getType() { return TYPE; }

}
