// Stand-in for the host runtime's globals (the auditor the station's audit service sets).
package com.tridium.sys;

import javax.baja.security.Auditor;

public final class Nre
{
  public static Auditor auditor;

  /** The program's command line, set by the launcher. */
  public static com.tridium.util.CommandLineArguments args = new com.tridium.util.CommandLineArguments(new String[0]);

  /** The licence manager of this VM. */
  public static final javax.baja.license.LicenseManager licenseManager = javax.baja.license.LicenseManager.INSTANCE;

  /** The unit conversion the user chose (0: none, 1: metric, 2: English), from the system property baja.unitConversion. */
  public static int unitConversion = Integer.getInteger("baja.unitConversion", 0);

  /** The id of this VM. */
  public static final String vmUuid = java.util.UUID.randomUUID().toString();

  /** The thread group the runtime's own threads are made in. */
  public static ThreadGroup mainThreadGroup = Thread.currentThread().getThreadGroup();

  /** The station's home directory (baja.station.home, else stations/station under baja.home). */
  public static java.io.File stationHome = javax.baja.sys.Sys.getStationHome();

  /** The spy pages of the runtime's managers. */
  public static final javax.baja.spy.SpyDir spySysManagers = new javax.baja.spy.SpyDir();
  static { javax.baja.spy.Spy.ROOT.add("sysManagers", spySysManagers); }

  /** The platform the station runs on: the summary fields the station reports to it. */
  public static Platform getPlatform() { return platform; }
  private static final Platform platform = new Platform();

  public static final class Platform
  {
    public final java.util.Properties summaryFields = new java.util.Properties();

    public void reportSummaryFields(String[] keys, String[] values) { for (int i = 0; i < keys.length; i++) summaryFields.setProperty(keys[i], values[i]); }
  }

  /** Reads module jars. */
  public static final ModuleManager moduleManager = new ModuleManager();

  public static final class ModuleManager
  {
    public com.tridium.sys.module.NModule makeModule(java.io.File jar) throws java.io.IOException { return new com.tridium.sys.module.NModule(jar); }

    /** The installed module of that name (one the registry holds); an unknown module throws. */
    public com.tridium.sys.module.NModule loadModule(String name)
    {
      javax.baja.registry.ModuleInfo m = javax.baja.sys.Sys.getRegistry().getModule(name);
      return new com.tridium.sys.module.NModule(m.getModuleName(), m.getVendorVersion());
    }
  }

  /** The environment a runtime booted remotely (the web applet) reads its files through, or null. */
  public static BootEnv bootEnv;

  /** Boots the runtime in the environment. */
  public static void boot(BootEnv env) { bootEnv = env; }

  public static void setDefaultLocale(String locale) { java.util.Locale.setDefault(java.util.Locale.forLanguageTag(locale.replace('_', '-'))); }

  /** Finds the running station's services by type spec. */
  public static final ServiceManager serviceManager = new ServiceManager();

  public static final class ServiceManager
  {
    /** The first service of that type; an unknown type or no such service throws. */
    public javax.baja.sys.BComponent getService(String typeSpec) { return javax.baja.sys.Sys.getService(javax.baja.sys.Sys.getType(typeSpec)); }
  }

  /** Where the crypto library keeps its key stores (niagara.crypto.dir, else security under baja.home) and their password (niagara.crypto.password). */
  public static com.tridium.crypto.core.io.ISecurityInfoProvider getSecurityInfoProvider()
  {
    return new com.tridium.crypto.core.io.ISecurityInfoProvider()
    {
      public java.io.File getSecurityDir() { return new java.io.File(System.getProperty("niagara.crypto.dir", new java.io.File(javax.baja.sys.Sys.getBajaHome(), "security").getPath())); }
      public char[] getStorePassword() { return System.getProperty("niagara.crypto.password", "changeit").toCharArray(); }
    };
  }
}
