// Stand-in for the host runtime's module entry: a registered module and the build time of its jar under baja home's modules directory.
package com.tridium.sys.registry;

import java.io.File;

import javax.baja.registry.ModuleInfo;
import javax.baja.sys.Sys;

public class NModuleInfo extends ModuleInfo
{
  public NModuleInfo(String name, String vendor, String vendorVersion, String description) { super(name, vendor, vendorVersion, description); }

  /** The modification time of modules/<name>.jar, or 0 when there is none. */
  public long getBuildTime() { return new File(Sys.getBajaHome(), "modules" + File.separator + getModuleName() + ".jar").lastModified(); }

  /** Whether the module has a palette: its module.palette file. */
  public boolean hasPalette() { return javax.baja.sys.Sys.loadModule(getModuleName()).getNavChild("module.palette") != null; }
}
