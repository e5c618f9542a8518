/*
 * Defines a fixed four-value Baja enum with constants Normal, Warmup, Cooldown and Coast at
 * ordinals 1 to 4, defaulting to Normal. Lookups by ordinal or tag go through the range of the
 * Normal instance and return the shared constants.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciBACnetWarmupCooldownEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int NORMAL = 1;
  public static final int WARMUP = 2;
  public static final int COOLDOWN = 3;
  public static final int COAST = 4;

  public static final BJciBACnetWarmupCooldownEnum Normal = new BJciBACnetWarmupCooldownEnum(NORMAL);
  public static final BJciBACnetWarmupCooldownEnum Warmup = new BJciBACnetWarmupCooldownEnum(WARMUP);
  public static final BJciBACnetWarmupCooldownEnum Cooldown = new BJciBACnetWarmupCooldownEnum(COOLDOWN);
  public static final BJciBACnetWarmupCooldownEnum Coast = new BJciBACnetWarmupCooldownEnum(COAST);


  public static final Type TYPE = Sys.loadType(BJciBACnetWarmupCooldownEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciBACnetWarmupCooldownEnum DEFAULT = Normal;

  public static final BJciBACnetWarmupCooldownEnum make(int ordinal) 
  {
    // The range obtained from any one constant covers all four values, so Normal serves only as a
    // handle here; make(3) returns Cooldown.
    return (BJciBACnetWarmupCooldownEnum)Normal.getRange().get(ordinal, false);
  }

  public static final BJciBACnetWarmupCooldownEnum make(String tag) 
  {
    return (BJciBACnetWarmupCooldownEnum)Normal.getRange().get(tag);
  }

  /**
   * Private, so no instances exist beyond the four constants.
   */
  private BJciBACnetWarmupCooldownEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
