package com.tridium.workbench.shell;

import javax.baja.naming.BOrd;
import javax.baja.security.BICredentials;
import javax.baja.ui.BHyperlinkMode;
import javax.baja.ui.HyperlinkInfo;

/**
 * NHyperlinkInfo is a hyperlink that carries the credentials
 * to open its session with.
 */
public class NHyperlinkInfo
  extends HyperlinkInfo
{
  public NHyperlinkInfo(BOrd ord, BHyperlinkMode mode, boolean saveCredentials, BICredentials credentials)
  {
    super(ord, mode);
    this.saveCredentials = saveCredentials;
    this.credentials = credentials;
  }

  public boolean getSaveCredentials() { return saveCredentials; }
  public BICredentials getCredentials() { return credentials; }

  private final boolean saveCredentials;
  private final BICredentials credentials;
}
