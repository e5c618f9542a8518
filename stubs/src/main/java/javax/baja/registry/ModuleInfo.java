// Stand-in for the host framework's registry: a module read from a part's META-INF/module/<module>.xml.
package javax.baja.registry;

public class ModuleInfo
{
  public ModuleInfo(String name) { this(name, "", "", ""); }

  public ModuleInfo(String name, String vendor, String vendorVersion, String description)
  {
    this.name = name;
    this.vendor = vendor;
    this.vendorVersion = vendorVersion;
    this.description = description;
  }

  public String getModuleName() { return name; }
  public String getVendor() { return vendor; }
  public String getVendorVersion() { return vendorVersion; }
  public String getDescription() { return description; }

  /** The types the module registers. */
  public TypeInfo[] getTypes()
  {
    java.util.ArrayList<TypeInfo> list = new java.util.ArrayList<>();
    for (TypeInfo t : javax.baja.sys.Sys.getRegistry().getTypes()) if (t.getModuleName().equals(name)) list.add(t);
    return list.toArray(new TypeInfo[0]);
  }

  public String toString() { return name; }

  private final String name;
  private final String vendor, vendorVersion, description;
}
