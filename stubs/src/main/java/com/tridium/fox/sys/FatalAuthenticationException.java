// Stand-in for the host framework: a sign-in refusal that asking again cannot mend (the account is locked or disabled).
package com.tridium.fox.sys;

import javax.baja.security.AuthenticationException;

public class FatalAuthenticationException
  extends AuthenticationException
{
  public FatalAuthenticationException(String msg) { super(msg); }
}
