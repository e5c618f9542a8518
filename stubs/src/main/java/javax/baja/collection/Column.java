// Stand-in for the host framework's table column.
package javax.baja.collection;

import javax.baja.sys.Context;

public class Column
{
  public Column(String name, String displayName)
  {
    this.name = name;
    this.displayName = displayName;
  }

  public String getName() { return name; }

  public String getDisplayName(Context cx) { return displayName; }

  public String toString() { return name; }

  private final String name;
  private final String displayName;
}
