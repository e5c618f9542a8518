/*
 * Extends the credentials input pane with a remember-credentials checkbox added below the
 * inherited editor. The box starts from the shared AuthUtil.saveCredentials flag and is enabled
 * only when the general options allow user credential caching. Callers read the choice through
 * shouldSaveCredentials and shouldDeleteCredentials, which always return opposite values.
 */
package com.tridium.workbench.auth;

import com.tridium.workbench.shell.BGeneralOptions;

import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.util.UiLexicon;

/**
 * BSaveCredInputPane
 *
 * Credentials input pane with a checkbox to remember the credentials.
 */
public class BSaveCredInputPane
  extends BCredInputPane
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSaveCredInputPane.typeClass == null ? (BSaveCredInputPane.typeClass = classForName("com.tridium.workbench.auth.BSaveCredInputPane")) : BSaveCredInputPane.typeClass);

  protected BSaveCredInputPane()
  {
  }

  public BSaveCredInputPane(BICredentials credentials)
  {
    super(credentials);

    UiLexicon lex = UiLexicon.bajaui();
    String lexSaveCred = lex.getText("auth.saveCredentials");

    BGeneralOptions gopt = BGeneralOptions.make();
    boolean allowCaching = gopt.getAllowUserCredentialCaching();

    // The box starts from AuthUtil.saveCredentials even when caching is disallowed, so
    // shouldSaveCredentials then reports that flag's value while the box is disabled.
    saveCredBox = new BCheckBox(lexSaveCred, AuthUtil.saveCredentials);
    saveCredBox.setEnabled(allowCaching);
    
    add(null, saveCredBox);
  }

  protected BICredentials doGetCredentials() throws Exception
  {
    // Returns the inherited editor's saved value cast to credentials, so the editor must still be
    // set.
    return (BICredentials)editor.saveValue();
  }

  protected void doCleanCredentials()
  {
    // Drops the editor reference; doGetCredentials depends on it and must not be called
    // afterwards.
    editor = null;
  }

  public boolean getKerbUserState()
  {
    return false;
  }

  public boolean shouldSaveCredentials()
  {
    return saveCredBox.isSelected();
  }
  
  public boolean shouldDeleteCredentials()
  {
    return !saveCredBox.isSelected();
  }
 
  ////////////////////////////////////////////////////////////////
  // Fields
  ////////////////////////////////////////////////////////////////
  
  protected BCheckBox saveCredBox;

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
