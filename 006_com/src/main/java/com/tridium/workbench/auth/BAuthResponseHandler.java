/*
 * Offers email password recovery as a BIAuthResponseHandler that AuthUtil.handleAuthResponse finds
 * through the type registry. canAccept needs a fox failure whose server hello reports an
 * application version of at least 3.7 and "email" password retrieval, plus username-and-password
 * credentials with a non-empty username. processResponse then shows a dialog for username and
 * email and, on OK, puts a BRetrievePasswordCredential on the failing realm.
 */
package com.tridium.workbench.auth;

import com.tridium.fox.session.FoxAuthenticationException;
import com.tridium.fox.session.FoxSession;
import com.tridium.ui.theme.Theme;
import com.tridium.user.BRetrievePasswordCredential;

import javax.baja.gx.BInsets;
import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidgetShell;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Version;

public class BAuthResponseHandler
  extends BObject implements BIAuthResponseHandler 
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAuthResponseHandler.class);
  
  public boolean canAccept(AuthenticationException msg, BICredentials credentials) 
  {
    // Only a fox-level failure carries the session whose hello is read. Example: version "3.8",
    // user.passRetrieval "email" and username "bob" accept; version "3.6", another retrieval mode,
    // or an empty username reject.
    if(msg.getCause() instanceof FoxAuthenticationException)
    {
      FoxAuthenticationException foxException = (FoxAuthenticationException)msg.getCause();
      FoxSession session = foxException.session;
      Version remoteVersion = new Version(session.getRemoteHello().getString("app.version", ""));
      
      if (remoteVersion.compareTo(new Version("3.7")) != -1  && /* is version >= 3.7 */
          "email".equals(session.getRemoteHello().getString("user.passRetrieval", null)) /* check if we can support forgot password on the server */
         )
      {
        if(credentials != null && (credentials instanceof BUsernameAndPassword))
          if (((BUsernameAndPassword)credentials).getUsername().length() > 0) 
            return true;
      }
    }
    
    return false;
  }

  public boolean processResponse(AuthenticationException msg, BWidgetShell shell, BICredentials credentials) 
  {
    BGridPane main = new BGridPane(1);
    UiLexicon.bajaui();
    Theme.widget().getBoldText();
    BEdgePane pane = new BEdgePane();
    pane.setTop(new BWizardHeader(BCnxConfigPane.logo, "Lost password", "Retrieve lost credentials"));
    pane.setCenter(main);

    BLabel label = new BLabel("You can retrieve your lost password by email. \nEnter your account username and associated email\naddress, if they match a valid account then your\ncredentials will be sent to you.");
    BBorderPane labelBorder = new BBorderPane(label);
    labelBorder.setBorder(BBorder.none);
    labelBorder.setMargin(BInsets.NULL);
    labelBorder.setPadding(BInsets.make(10.0, 10.0, 10.0, 10.0));
    label.setHalign(BHalign.left);
    main.add(null, labelBorder);
  
    BGridPane credentialsGridPane = new BGridPane(1);
    BBorderPane credentialsBorder = new BBorderPane(credentialsGridPane);
    credentialsBorder.setBorder(BBorder.none);
    credentialsBorder.setMargin(BInsets.NULL);
    credentialsBorder.setPadding(BInsets.make(0.0, 0.0, 0.0, 10.0));
    main.add(null, credentialsBorder);
    
    BGridPane credentialsPane = new BGridPane(2);
    credentialsPane.add(null, new BLabel("Username"));
    BTextField usernameFieldEditor = new BTextField("", 20);
    credentialsPane.add(null, usernameFieldEditor);
    credentialsPane.add(null, new BLabel("Email"));
    BTextField emailFieldEditor = new BTextField("", 20);
    credentialsPane.add(null, emailFieldEditor);
    credentialsBorder.setContent(credentialsPane);
    
    
    // The dialog's username and email fields start empty, independent of the username in the
    // passed credentials.
    int result = BDialog.open(shell, "Retrieve Password", pane, BDialog.OK_CANCEL);
    // Cancelled: not handled, so AuthUtil.handleAuthResponse goes on to the next handler
    // (throwing msg here escaped handleAuthResponse, which only catches AbstractMethodError).
    if (result != BDialog.OK)
      return false;
    String email = emailFieldEditor.getText();
    String username = usernameFieldEditor.getText();
    // The realm's credentials are replaced by one built from the typed username and email, and
    // true stops handleAuthResponse from trying further handlers.
    msg.getAuthenticationRealm().setCredentials(new BRetrievePasswordCredential(username, email));
    System.out.println("store retrieve password credential " + msg.getAuthenticationRealm().hashCode());
    return true;
  }
}
