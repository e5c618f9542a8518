// Stand-in for the host framework's data recovery source: a component whose records the data recovery service keeps and replays to it.
package javax.baja.dataRecovery;

import java.util.Iterator;

import javax.baja.naming.BOrd;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Type;

public interface BIDataRecoverySource
{
  BOrd getOrdInSession();

  Type getType();

  /** A record kept for this source, replayed at start; true when it was taken. */
  boolean dataRecoveryRestore(IDataRecoveryRecord record) throws Exception;

  /** All records have been replayed. */
  void dataRecoveryRestoreComplete();

  /** Writes this source's records (IDataRecoveryRecords) to a spy page. */
  void dataRecoverySpy(SpyWriter out, Iterator recoveryDataIt);
}
