// Stand-in for the host framework's table columns, in order.
package javax.baja.collection;

public class ColumnList
{
  public ColumnList(Column[] columns) { this.columns = columns.clone(); }

  public Column get(int i) { return columns[i]; }

  public int size() { return columns.length; }

  public Column[] list() { return columns.clone(); }

  private final Column[] columns;
}
