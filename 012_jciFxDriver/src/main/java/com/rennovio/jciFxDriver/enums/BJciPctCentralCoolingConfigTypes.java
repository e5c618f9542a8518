/*
 * Defines a two-value Niagara frozen enum of central cooling configuration choices, Cc at ordinal
 * 1 and Cco at ordinal 2. Both factories go through Cc's range to turn an ordinal or a tag back
 * into one of these shared instances, and DEFAULT points at Cc.
 */
package com.rennovio.jciFxDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciPctCentralCoolingConfigTypes extends BFrozenEnum
{

  public static final int CC            = 1;
  public static final int CCO            = 2;

  public static final BJciPctCentralCoolingConfigTypes Cc           = new BJciPctCentralCoolingConfigTypes(CC);
  public static final BJciPctCentralCoolingConfigTypes Cco           = new BJciPctCentralCoolingConfigTypes(CCO);


  public static final Type TYPE = Sys.loadType(BJciPctCentralCoolingConfigTypes.class);
  public final Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public final static BJciPctCentralCoolingConfigTypes make(int ordinal)
  {
    // Ordinals start at 1, so make(2) yields Cco and no declared value sits at 0.
    return (BJciPctCentralCoolingConfigTypes)Cc.getRange().get(ordinal,false);
  }

  public final static BJciPctCentralCoolingConfigTypes make(String tag)
  {
    return (BJciPctCentralCoolingConfigTypes)Cc.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BJciPctCentralCoolingConfigTypes(int ordinal) { super(ordinal); }

 public static final BJciPctCentralCoolingConfigTypes DEFAULT = Cc;
}
