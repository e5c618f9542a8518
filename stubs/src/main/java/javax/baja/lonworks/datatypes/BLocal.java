// Stand-in for the host LonWorks driver's local address: the node of the network's own LON interface.
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLocal
  extends BSimple
{
  public static final BLocal local = new BLocal();
  public static final BLocal DEFAULT = local;

  private BLocal() {}

  public String encodeToString() { return "local"; }
  public BObject decodeFromString(String s) { return local; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocal.class);
}
