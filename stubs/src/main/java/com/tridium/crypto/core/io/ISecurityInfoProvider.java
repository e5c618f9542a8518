// Stand-in for the crypto core library's source of where the key stores live and the password that opens them.
package com.tridium.crypto.core.io;

import java.io.File;

public interface ISecurityInfoProvider
{
  File getSecurityDir();

  char[] getStorePassword();
}
