/*
 * Defines a frozen enum of three occupancy modes, unoccupied 0, standby 1 and occupied 2. These
 * use the same ordinals as the first three states of the four-state occupancy type, and DEFAULT
 * here is unocc.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

    /**
 * Type JciVmaOccupancyModeEnum
 */
public final class BJciVmaOccupancyModeEnum
  extends BFrozenEnum
{

  public static final int UNOCC = 0;
  public static final int STBY  = 1;
  public static final int OCC   = 2;

  /**
   * The instances pass literal ordinals instead of the constants above, so the two sets of values
   * have to be kept equal by hand.
   */
  public static final BJciVmaOccupancyModeEnum unocc = new BJciVmaOccupancyModeEnum(0);
  public static final BJciVmaOccupancyModeEnum stby  = new BJciVmaOccupancyModeEnum(1);
  public static final BJciVmaOccupancyModeEnum occ   = new BJciVmaOccupancyModeEnum(2);

  public final Type getType() { return TYPE; }

  public static final BJciVmaOccupancyModeEnum make(int ord)
  {
    return (BJciVmaOccupancyModeEnum)unocc.getRange().get(ord, false);
  }

  public static final BJciVmaOccupancyModeEnum make(String tag)
  {
    return (BJciVmaOccupancyModeEnum)unocc.getRange().get(tag);
  }

  private BJciVmaOccupancyModeEnum(int ord) { super(ord); }

  public static final Type TYPE = Sys.loadType(BJciVmaOccupancyModeEnum.class);

  public static final BJciVmaOccupancyModeEnum DEFAULT =
    unocc;
}
