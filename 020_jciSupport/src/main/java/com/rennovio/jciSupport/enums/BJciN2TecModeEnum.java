package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TecModeEnum specifies a TEC controller mode.
 */
public final class BJciN2TecModeEnum extends BFrozenEnum{

////////////////////////////////////////////////////////////////
// Enum Range
////////////////////////////////////////////////////////////////

  public final static int OFF             = 0;
  /**
   * Ordinals run without gaps from OFF at 0 to EMERGENCY_HEAT at 4. Each int here must be matched
   * by one instance below that is built with the same value.
   */
  public final static int COOL            = 1;
  public final static int HEAT            = 2;
  public final static int AUTO            = 3;
  public final static int EMERGENCY_HEAT  = 4;



  /**
   * These instances must be declared before DEFAULT. Static fields initialize in textual order, so
   * DEFAULT would otherwise be null.
   */
  public static final BJciN2TecModeEnum off = new BJciN2TecModeEnum(OFF);

  public static final BJciN2TecModeEnum cool = new BJciN2TecModeEnum(COOL);

  public static final BJciN2TecModeEnum heat = new BJciN2TecModeEnum(HEAT);

  public static final BJciN2TecModeEnum auto = new BJciN2TecModeEnum(AUTO);

  public static final BJciN2TecModeEnum emergencyHeat = new BJciN2TecModeEnum(EMERGENCY_HEAT);

  /**
   * @return  the enum with the specified ordinal
   */
  public static final BJciN2TecModeEnum make(int ordinal)
  {
    // Every instance reaches the same shared range, so off serves only as a handle to it.
    return (BJciN2TecModeEnum)off.getRange().get(ordinal, false);
  }

  /**
   * @return  the enum with the specified tag
   */
  public static final BJciN2TecModeEnum make(String tag)
  {
    return (BJciN2TecModeEnum)off.getRange().get(tag);
  }
  
  

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** Returns the Type associated with this enum's class. */
  public final Type getType() { return TYPE; }
  
  /** Type for BJciN2TecModeEnum. */
  public static final Type TYPE = Sys.loadType(BJciN2TecModeEnum.class);
  
  /** Default value: off. */
  public static final BJciN2TecModeEnum DEFAULT = off;
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /** Private Constructor. */
  private BJciN2TecModeEnum(int ordinal) { super(ordinal); }
}
