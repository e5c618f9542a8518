/*
 * Holds four occupancy modes for an N2 VMA object as a frozen Niagara enum with ordinals 0 to 3.
 * Callers map ordinals or tags to the shared instances through the make methods.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Occupancy mode for a Metasys N2 VMA object with 4 occupancy states.
 *
 */
public final class BJciVmaOccMode4StatesEnum
  extends BFrozenEnum
{
  public static final int UNOCC = 0;
  public static final int STBY = 1;
  public static final int OCC = 2;
  public static final int NO_SCHED = 3;
  
  public static final BJciVmaOccMode4StatesEnum unocc = new BJciVmaOccMode4StatesEnum(UNOCC);
  public static final BJciVmaOccMode4StatesEnum stby = new BJciVmaOccMode4StatesEnum(STBY);
  public static final BJciVmaOccMode4StatesEnum occ = new BJciVmaOccMode4StatesEnum(OCC);
  public static final BJciVmaOccMode4StatesEnum noSched = new BJciVmaOccMode4StatesEnum(NO_SCHED);
  
  public static final Type TYPE = Sys.loadType(BJciVmaOccMode4StatesEnum.class);
  
  /**
   * The default is noSched at ordinal 3, not unocc at 0; the three-state occupancy enum instead
   * defaults to unocc.
   */
  public static final BJciVmaOccMode4StatesEnum DEFAULT = noSched;
  
  public final Type getType() { return TYPE; }
    
  /**
   * For example make(2) returns occ, looked up through unocc's range.
   */
  public static final BJciVmaOccMode4StatesEnum make(int ordinal) { return (BJciVmaOccMode4StatesEnum)unocc.getRange().get(ordinal, false); }

  public static final BJciVmaOccMode4StatesEnum make(String tag) { return (BJciVmaOccMode4StatesEnum)unocc.getRange().get(tag); }
  
  private BJciVmaOccMode4StatesEnum(int ordinal) { super(ordinal); }

}
