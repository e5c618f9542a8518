package com.tridium.email.me;

import javax.baja.security.BPassword;

/**
 * SysUtil gives the embedded handler the clear text of a password.
 */
final class SysUtil
{
  static String decrypt(BPassword password)
  {
    return password.getValue();
  }
}
