/*
 * Maps the saturation property of an N2 UNVT object onto a frozen Niagara enum with four fixed
 * values whose ordinals are 0, 1, 2 and 255. Callers turn raw ordinals or tags into the shared
 * constants through the two make methods.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2UnvtSaturationEnum represents a Metasys N2 UNVT object's SATURATION property value.
 *
 */
public final class BJciN2UnvtSaturationEnum
  extends BFrozenEnum
{
  public static final int NORMAL = 0;
  public static final int LOW = 1;
  public static final int HIGH = 2;
  /**
   * Sits apart from the other ordinals, so ordinals 3 to 254 match no constant in this enum.
   */
  public static final int NULL_SATURATION = 255;
  
  public static final BJciN2UnvtSaturationEnum normal = new BJciN2UnvtSaturationEnum(NORMAL);
  public static final BJciN2UnvtSaturationEnum low = new BJciN2UnvtSaturationEnum(LOW);
  public static final BJciN2UnvtSaturationEnum high = new BJciN2UnvtSaturationEnum(HIGH);
  public static final BJciN2UnvtSaturationEnum nullSaturation = new BJciN2UnvtSaturationEnum(NULL_SATURATION);
  
  public static final Type TYPE = Sys.loadType(BJciN2UnvtSaturationEnum.class);

  /**
   * The default is the 255 value, not ordinal 0.
   */
  public static final BJciN2UnvtSaturationEnum DEFAULT = nullSaturation;
  
  public final Type getType() { return TYPE; }
    
  public static final BJciN2UnvtSaturationEnum make(int ordinal) { return (BJciN2UnvtSaturationEnum) normal.getRange().get(ordinal, false); }

  public static final BJciN2UnvtSaturationEnum make(String tag) { return (BJciN2UnvtSaturationEnum) normal.getRange().get(tag); }
  
  private BJciN2UnvtSaturationEnum(int ordinal) { super(ordinal); }

}
