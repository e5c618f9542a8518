// Stand-in for the host framework's history service: the station service that holds the station's history space.
package javax.baja.history;

import javax.baja.sys.BAbstractService;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHistoryService
  extends BAbstractService
{
  public BHistorySpace getDatabase() { return database; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryService.class);

  private final BHistorySpace database = new BHistorySpace();
}
