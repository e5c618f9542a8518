package javax.baja.email;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BDeliveryPolicy says what an incoming account does with a mail on
 * the server once it has read it: keep it there or delete it.
 */
public final class BDeliveryPolicy
  extends BFrozenEnum
{
  public static final int KEEP   = 0;
  public static final int DELETE = 1;

  public static final BDeliveryPolicy keep   = new BDeliveryPolicy(KEEP);
  public static final BDeliveryPolicy delete = new BDeliveryPolicy(DELETE);

  public static BDeliveryPolicy make(int ordinal)
  {
    return (BDeliveryPolicy)keep.getRange().get(ordinal, false);
  }

  public static BDeliveryPolicy make(String tag)
  {
    return (BDeliveryPolicy)keep.getRange().get(tag);
  }

  private BDeliveryPolicy(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeliveryPolicy.class);

  public static final BDeliveryPolicy DEFAULT = keep;
}
