package com.tridium.workbench.auth;

import javax.baja.security.AuthenticationException;
import javax.baja.security.BICredentials;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidgetShell;

/**
 * BIAuthResponseHandler types get a say when a sign-in fails
 * (AuthUtil.handleAuthResponse tries each registered one in turn).
 */
public interface BIAuthResponseHandler
{
  public static final Type TYPE = Sys.loadType(BIAuthResponseHandler.class);

  /** Does this handler deal with this failure? */
  public boolean canAccept(AuthenticationException ex, BICredentials credentials);

  /** Handle the failure; true when it did (the realm then holds new credentials). */
  public boolean processResponse(AuthenticationException ex, BWidgetShell shell, BICredentials credentials);
}
