// Stand-in for the host framework's transactions: a context that groups the changes made under it and commits them.
package javax.baja.sync;

import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public class Transaction
  extends BasicContext
{
  public Transaction(Context base) { super(base, BFacets.NULL); }

  /**
   * Local changes are applied as they are made; commit ends the transaction.
   */
  public void commit() throws Exception { committed = true; }

  public boolean isCommitted() { return committed; }

  private boolean committed;
}
