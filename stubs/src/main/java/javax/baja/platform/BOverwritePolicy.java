// Stand-in for the host platform's overwrite policy: whether a file transfer replaces files that already exist.
package javax.baja.platform;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOverwritePolicy extends BFrozenEnum
{
  public static final int ALL = 0;

  public static final BOverwritePolicy all = new BOverwritePolicy(ALL);

  public static final BOverwritePolicy DEFAULT = all;

  private BOverwritePolicy(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOverwritePolicy.class);
}
