// Stand-in for the host alarm module's text operation: how a text customizer joins its text to an alarm's text.
package com.tridium.alarm;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BTextOp
  extends BFrozenEnum
{
  public static final int PREPEND = 0;

  public static final BTextOp prepend = new BTextOp(PREPEND);

  private BTextOp(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextOp.class);

  public static final BTextOp DEFAULT = prepend;
}
