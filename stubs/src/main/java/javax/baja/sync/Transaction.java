// Stand-in for the host framework's transactions: a context that groups the changes made under it and commits them.
package javax.baja.sync;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;

public class Transaction
  extends BasicContext
{
  public Transaction(Context base) { super(base, BFacets.NULL); }

  /** Begin a transaction on the component's changes. */
  public static Context start(BComponent target, Context cx) { return new Transaction(cx); }

  /** Commit the transaction begun by start. */
  public static void end(BComponent target, Context cx) throws Exception
  {
    if (cx instanceof Transaction) ((Transaction)cx).commit();
  }

  /**
   * Local changes are applied as they are made; commit ends the transaction.
   */
  public void commit() throws Exception { committed = true; }

  public boolean isCommitted() { return committed; }

  private boolean committed;
}
