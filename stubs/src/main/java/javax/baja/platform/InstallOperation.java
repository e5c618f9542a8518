// Stand-in for the host platform's install operation: the modules asked for, by name and version, that an install then puts on the platform.
package javax.baja.platform;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.util.Version;

public class InstallOperation
{
  public static InstallOperation make() { return new InstallOperation(); }

  /** Ask for the module at the version (Version.NULL for the newest). */
  public void installModule(String name, Version version) { modules.put(name, version); }

  /** Ask for a distribution file (a zip of files) to be installed. */
  public void installDistribution(javax.baja.file.BIFile dist) { distributions.add(dist); }

  public Map<String, Version> getModules() { return modules; }
  public java.util.List<javax.baja.file.BIFile> getDistributions() { return distributions; }

  private final java.util.List<javax.baja.file.BIFile> distributions = new java.util.ArrayList<>();
  private final Map<String, Version> modules = new LinkedHashMap<>();
}
