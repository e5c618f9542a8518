/*
 * Defines a frozen enum of four occupancy modes: unoccupied 0, standby 1, occupied 2 and no
 * schedule 3. The make methods map an ordinal or a tag to the one shared instance for each mode.
 * DEFAULT is noSched, ordinal 3, rather than the ordinal 0 state.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

    /** Occupancy modes: unoccupied, standby, occupied and no schedule (3).
 *
 */

public final class BJciVmaOccMode4StatesEnum
  extends BFrozenEnum
{
  /** ordinal 0 */public static final int UNOCC = 0;
  /** ordinal 1 */public static final int STBY = 1;
  /** ordinal 2 */public static final int OCC = 2;
  /** ordinal 3 */public static final int NO_SCHED = 3;

  public static final BJciVmaOccMode4StatesEnum unocc  = new BJciVmaOccMode4StatesEnum(UNOCC);
  public static final BJciVmaOccMode4StatesEnum stby   = new BJciVmaOccMode4StatesEnum(STBY);
  public static final BJciVmaOccMode4StatesEnum occ    = new BJciVmaOccMode4StatesEnum(OCC);
  public static final BJciVmaOccMode4StatesEnum noSched  = new BJciVmaOccMode4StatesEnum(NO_SCHED);

  public final Type getType() { return TYPE; }

  public static final BJciVmaOccMode4StatesEnum make(int ord)
  {
    // make(3) returns noSched, the same instance as DEFAULT.
    return (BJciVmaOccMode4StatesEnum)unocc.getRange().get(ord, false);
  }

  public static final BJciVmaOccMode4StatesEnum make(String tag)
  {
    return (BJciVmaOccMode4StatesEnum)unocc.getRange().get(tag);
  }

  private BJciVmaOccMode4StatesEnum(int ord) { super(ord); }

  public static final Type TYPE = Sys.loadType(BJciVmaOccMode4StatesEnum.class);

  public static final BJciVmaOccMode4StatesEnum DEFAULT =
    noSched;
}
