// Stand-in for the host platform's platform object: its log.
package com.tridium.platform;

import javax.baja.log.Log;

public final class BPlatform
{
  public static final Log log = Log.getLog("platform");
}
