// Stand-in for the host LonWorks driver's configuration scope: whether a configuration parameter applies to the node (0), a functional block (1) or a network variable (2).
package javax.baja.lonworks.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonConfigScope
  extends BFrozenEnum
{
  public static final int NODE = 0;
  public static final int OBJECT = 1;
  public static final int NV = 2;

  public static final BLonConfigScope node = new BLonConfigScope(NODE);
  public static final BLonConfigScope object = new BLonConfigScope(OBJECT);
  public static final BLonConfigScope nv = new BLonConfigScope(NV);

  public static BLonConfigScope make(int ordinal) { return (BLonConfigScope)node.getRange().get(ordinal); }

  private BLonConfigScope(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonConfigScope.class);

  public static final BLonConfigScope DEFAULT = node;
}
