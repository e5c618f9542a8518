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

  /** A column of values of the type (null when unknown), shown with the facets. */
  public Column(String name, String displayName, javax.baja.sys.Type type, javax.baja.sys.BFacets facets)
  {
    this(name, displayName);
    this.type = type;
    this.facets = facets;
  }

  public javax.baja.sys.Type getType() { return type; }

  public javax.baja.sys.BFacets getFacets() { return facets; }

  public String getName() { return name; }

  public String getDisplayName(Context cx) { return displayName; }

  public String toString() { return name; }

  private final String name;
  private final String displayName;
  private javax.baja.sys.Type type;
  private javax.baja.sys.BFacets facets = javax.baja.sys.BFacets.NULL;
}
