/*
 * Edits a BUsernameAndPassword with a username text field and a password editor laid out in a
 * two-column grid. The grid is built on the first load only; each later load just copies values
 * into the existing widgets, and edits in either widget mark the editor modified. Properties
 * flagged hidden get no row and are not loaded, yet doSaveValue still writes both properties onto
 * the object it is given.
 */
package com.tridium.workbench.auth;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.fieldeditors.BPasswordFE;

import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;

/**
 * BUsernameAndPasswordFE is the field editor used to edit
 * a BUsernameAndPassword object.
 */
public class BUsernameAndPasswordFE extends BCredentialsEditor
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUsernameAndPasswordFE.typeClass == null ? (BUsernameAndPasswordFE.typeClass = classForName("com.tridium.workbench.auth.BUsernameAndPasswordFE")) : BUsernameAndPasswordFE.typeClass);
  
  protected void doSetReadonly(boolean readonly)
  {      
    // always need to be able to setModified
    username.setEnabled(true);
    // Readonly only stops typing; setUsernameReadonly is the method that disables the field.
    username.setEditable(!readonly);

    password.setReadonly(readonly);
  }
  
  protected void doLoadValue(BObject obj, Context cx)
    throws Exception
  {
    BUsernameAndPassword v = (BUsernameAndPassword)obj;
    Property propUsername = v.getProperty("username");
    Property propPassword = v.getProperty("password");
    
    // Guards the one-time layout so repeated loads reuse the same widgets and links are not added
    // twice.
    if (!built)
    {
      built = true;
      
      UiLexicon lex = UiLexicon.bajaui();
      Theme.widget().getBoldText();
      
      BGridPane pane = new BGridPane(2);
      pane.setHalign(BHalign.left);
      pane.setColumnGap(20);
      
      if (!Flags.isHidden(v,propUsername))
      {
        pane.add(null, new BLabel(lex.getText("auth.username")));
        pane.add(null, username);
        linkTo(null, username, BTextField.textModified, setModified);
      }

      if (!Flags.isHidden(v,propPassword))
      {
        password.loadValue(v.getPassword());
        pane.add(null, new BLabel(lex.getText("auth.password")));
        pane.add(null, password);
        linkTo(null, password, BPasswordFE.pluginModified, setModified);
      }

      setContent(pane);
    }

    // An empty username turns off hiding of the password length; nothing in this class turns it
    // back on.
    if (v.getUsername().length() == 0)
      password.setHidePasswordLength(false);
    
    if (!Flags.isHidden(v,propUsername))
      username.setText(v.getUsername());
    
    if (!Flags.isHidden(v,propPassword))
      password.loadValue(v.getPassword());
  }
  
  protected BObject doSaveValue(BObject obj, Context cx)
    throws Exception
  {
    BUsernameAndPassword v = (BUsernameAndPassword)obj;
    // Writes into and returns the passed object itself rather than a copy.
    v.set(BUsernameAndPassword.username, BString.make(username.getText()), cx);
    v.set(BUsernameAndPassword.password, (BPassword)password.saveValue(), cx);
    return v;
  }

  /**
   * Calling doSetReadonly afterwards re-enables the username field, so this must be called after
   * any readonly change.
   */
  public void setUsernameReadonly(boolean readonly) {username.setEnabled(!readonly);}
  
  boolean built;
  /**
   * Both widgets exist from construction, so they can be linked and laid out during the first
   * load.
   */
  BTextField username = new BTextField();
  BPasswordFE password = new BPasswordFE();
  
  private static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  private static Class typeClass;
}
