// Stand-in for the host widget toolkit: a property a px file declares, with its type, value and the ords of the widget slots it drives.
package javax.baja.ui.px;

import javax.baja.sys.BValue;

public class PxProperty
{
  public PxProperty(String name, String typeSpec, BValue value, String[] targets)
  {
    this.name = name;
    this.typeSpec = typeSpec;
    this.value = value;
    this.targets = targets;
  }

  public String getName() { return name; }
  public String getTypeSpec() { return typeSpec; }
  public BValue getValue() { return value; }
  public String[] getTargets() { return targets; }

  private final String name;
  private final String typeSpec;
  private final BValue value;
  private final String[] targets;
}
