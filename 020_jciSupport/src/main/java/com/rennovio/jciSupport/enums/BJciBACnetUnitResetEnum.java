/*
 * Defines a fixed two-value Baja enum, Normal at ordinal 1 and Trigger at ordinal 2, with Normal
 * as the default. Both make methods resolve an ordinal or tag through the range that the Normal
 * instance reports.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetUnitResetEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int NORMAL = 1;
  public static final int TRIGGER = 2;

  public static final BJciBACnetUnitResetEnum Normal = new BJciBACnetUnitResetEnum(NORMAL);
  public static final BJciBACnetUnitResetEnum Trigger = new BJciBACnetUnitResetEnum(TRIGGER);


  public static final Type TYPE = Sys.loadType(BJciBACnetUnitResetEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciBACnetUnitResetEnum DEFAULT = Normal;

  public static final BJciBACnetUnitResetEnum make(int ordinal) 
  {
    // make(2) returns Trigger; no constant here has ordinal 0, so counting starts at 1.
    return (BJciBACnetUnitResetEnum)Normal.getRange().get(ordinal, false);
  }

  public static final BJciBACnetUnitResetEnum make(String tag) 
  {
    return (BJciBACnetUnitResetEnum)Normal.getRange().get(tag);
  }

  /**
   * Private and called only by the two constants above, so make can only hand back one of them.
   */
  private BJciBACnetUnitResetEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
