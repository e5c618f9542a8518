// Stand-in for the host runtime's boot environment: where a runtime that boots remotely (the web applet) finds its home, jars, time zones and files.
package com.tridium.sys;

import java.io.File;
import java.io.InputStream;

public interface BootEnv
{
  File getBajaHome();
  boolean isRemote();
  File findExtJar(String name) throws Exception;
  File findModule(String module) throws Exception;
  File findTimeZoneDatabase() throws Exception;
  InputStream read(String path) throws Exception;
}
