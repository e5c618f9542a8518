package com.tridium.mbus.utils;

import javax.baja.log.Log;

/**
 * The log of the frames that go to and come from the meters.
 */
public final class MbusLogInputOutput
{
  public static final Log log = Log.getLog("mbus.io");
}
