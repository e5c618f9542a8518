// Stand-in for the host framework's fox client: a station-side failure (a lexicon message) reported back to the client.
package com.tridium.fox.sys;

import javax.baja.sys.LocalizableRuntimeException;

public class LocalizableServerException extends LocalizableRuntimeException
{
  public LocalizableServerException(String module, String key) { super(module, key); }
}
