/*
 * Holds three occupancy modes for an N2 VMA object as a frozen Niagara enum with ordinals 0 to 2
 * and unocc as the default. The make methods return the shared instances for an ordinal or a tag.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Occupancy mode for a Metasys N2 VMA object with 3 occupancy states.
 *
 */
public final class BJciVmaOccupancyModeEnum
  extends BFrozenEnum
{
  public static final int UNOCC = 0;
  public static final int STBY = 1;
  /**
   * These are the same ordinals as the first three of the four-state occupancy enum, which adds
   * NO_SCHED at 3.
   */
  public static final int OCC = 2;
  
  public static final BJciVmaOccupancyModeEnum unocc = new BJciVmaOccupancyModeEnum(UNOCC);
  public static final BJciVmaOccupancyModeEnum stby = new BJciVmaOccupancyModeEnum(STBY);
  public static final BJciVmaOccupancyModeEnum occ = new BJciVmaOccupancyModeEnum(OCC);
  
  public static final Type TYPE = Sys.loadType(BJciVmaOccupancyModeEnum.class);
  
  public static final BJciVmaOccupancyModeEnum DEFAULT = unocc;
  
  public final Type getType() { return TYPE; }
    
  public static final BJciVmaOccupancyModeEnum make(int ordinal) { return (BJciVmaOccupancyModeEnum)unocc.getRange().get(ordinal, false); }

  public static final BJciVmaOccupancyModeEnum make(String tag) { return (BJciVmaOccupancyModeEnum)unocc.getRange().get(tag); }
  
  /**
   * The constructor is private, so the three static instances are the only ones this class
   * creates.
   */
  private BJciVmaOccupancyModeEnum(int ordinal) { super(ordinal); }

}
