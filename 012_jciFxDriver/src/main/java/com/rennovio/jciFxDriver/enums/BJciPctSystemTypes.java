/*
 * Defines a Niagara frozen enum of ten system kinds, each a singleton instance tied to a sparse
 * four-digit ordinal between 2005 and 2225 rather than a 0-based index. The int constants carry
 * the ordinals that callers compare against, and the private constructor builds each instance
 * once. The make factories map an ordinal or a tag back to those instances through the range they
 * all share, reached via Ahu. DEFAULT makes Ahu the fallback.
 */
package com.rennovio.jciFxDriver.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciPctSystemTypes extends BFrozenEnum
{

    /**
     * The ordinals have gaps, so any stored or received value must match one of these exactly;
     * adding a kind takes both a new constant and a new instance built from it.
     */
    public static final int AHU                          = 2005;
    public static final int FAN_COIL                     = 2015;
    public static final int UNIT_VENTILATOR              = 2035;
    public static final int CENTRAL_COOLING              = 2050;
    public static final int CENTRAL_HEATING              = 2060;
    public static final int SIMPLE_CENTRAL_PLANT         = 2070;
    public static final int HEAT_PUMP                    = 2075;
    public static final int VAV                          = 2095;
    public static final int CUSTOM                       = 2205;
    public static final int MONITOR_ONLY                 = 2225;



  public static final BJciPctSystemTypes Ahu                          = new BJciPctSystemTypes(AHU                       );
  public static final BJciPctSystemTypes FanCoil                      = new BJciPctSystemTypes(FAN_COIL                  );
  public static final BJciPctSystemTypes UnitVentilator               = new BJciPctSystemTypes(UNIT_VENTILATOR           );
  public static final BJciPctSystemTypes CentralCooling               = new BJciPctSystemTypes(CENTRAL_COOLING           );
  public static final BJciPctSystemTypes CentralHeating               = new BJciPctSystemTypes(CENTRAL_HEATING           );
  public static final BJciPctSystemTypes SimpleCentralPlant           = new BJciPctSystemTypes(SIMPLE_CENTRAL_PLANT      );
  public static final BJciPctSystemTypes HeatPump                     = new BJciPctSystemTypes(HEAT_PUMP                 );
  public static final BJciPctSystemTypes Vav                          = new BJciPctSystemTypes(VAV                       );
  public static final BJciPctSystemTypes Custom                       = new BJciPctSystemTypes(CUSTOM                    );
  public static final BJciPctSystemTypes MonitorOnly                  = new BJciPctSystemTypes(MONITOR_ONLY              );


  public static final Type TYPE = Sys.loadType(BJciPctSystemTypes.class);
  public final Type getType() { return TYPE; }


////////////////////////////////////////////////////////////////
// Factory
////////////////////////////////////////////////////////////////

  public final static BJciPctSystemTypes make(int ordinal)
  {
    // Lookup is by the exact ordinal, not by position: make(2095) yields Vav, while make(0) or
    // make(1) match none of the declared values.
    return (BJciPctSystemTypes)Ahu.getRange().get(ordinal,false);
  }

  public final static BJciPctSystemTypes make(String tag)
  {
    return (BJciPctSystemTypes)Ahu.getRange().get(tag);
  }

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * Private constructor.
   */
  private BJciPctSystemTypes(int ordinal) { super(ordinal); }

 public static final BJciPctSystemTypes DEFAULT = Ahu;
}
