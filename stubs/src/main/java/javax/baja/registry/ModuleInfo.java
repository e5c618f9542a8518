// Stand-in for the host framework's registry: a module read from a part's META-INF/module/<module>.xml.
package javax.baja.registry;

public class ModuleInfo
{
  public ModuleInfo(String name) { this.name = name; }

  public String getModuleName() { return name; }

  public String toString() { return name; }

  private final String name;
}
