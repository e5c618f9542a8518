// Stand-in for the host framework's naming: the list of the queries of an ord while it is normalized.
package javax.baja.naming;

import java.util.ArrayList;

public class OrdQueryList
{
  public OrdQueryList(OrdQuery[] queries) { for (OrdQuery q : queries) list.add(q); }

  public int size() { return list.size(); }
  public OrdQuery get(int index) { return list.get(index); }

  /** Drop the queries before the index: the query there starts the ord again. */
  public void trim(int index) { for (int i = 0; i < index; i++) list.remove(0); }

  public OrdQuery[] toArray() { return list.toArray(new OrdQuery[0]); }

  private final ArrayList<OrdQuery> list = new ArrayList<>();
}
