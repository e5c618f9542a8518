package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TecOccEffEnum defines the TEC occupancy status.
 */
public final class BJciN2TecOccEffEnum extends BFrozenEnum{

////////////////////////////////////////////////////////////////
// Enum Range
////////////////////////////////////////////////////////////////

  public final static int OCCUPIED    = 0;
  /**
   * Ordinals run without gaps from OCCUPIED at 0 to STANDBY at 3. A new state needs both an int
   * here and a matching instance below.
   */
  public final static int UNOCCUPIED  = 1;
  public final static int TEMP_OCC    = 2;
  public final static int STANDBY     = 3;



  /**
   * Occupied is ordinal 0 and is also DEFAULT. It must stay declared above DEFAULT, because static
   * fields initialize in textual order.
   */
  public static final BJciN2TecOccEffEnum Occupied = new BJciN2TecOccEffEnum(OCCUPIED);

  public static final BJciN2TecOccEffEnum Unoccupied = new BJciN2TecOccEffEnum(UNOCCUPIED);

  public static final BJciN2TecOccEffEnum TempOcc = new BJciN2TecOccEffEnum(TEMP_OCC);

  public static final BJciN2TecOccEffEnum Standby = new BJciN2TecOccEffEnum(STANDBY);

  /**
   * @return  the enum with the specified ordinal
   */
  public static final BJciN2TecOccEffEnum make(int ordinal)
  {
    // The cast holds because every entry in this range is one of the four instances declared
    // above.
    return (BJciN2TecOccEffEnum)Occupied.getRange().get(ordinal, false);
  }

  /**
   * @return  the enum with the specified tag
   */
  public static final BJciN2TecOccEffEnum make(String tag)
  {
    return (BJciN2TecOccEffEnum)Occupied.getRange().get(tag);
  }
  
  

  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
  
  /** Returns the Type associated with this enum's class. */
  public final Type getType() { return TYPE; }
  
  /** Type for BJciN2TecOccEffEnum. */
  public static final Type TYPE = Sys.loadType(BJciN2TecOccEffEnum.class);
  
  /** Default value: Occupied. */
  public static final BJciN2TecOccEffEnum DEFAULT = Occupied;
  
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  /** Private Constructor. */
  private BJciN2TecOccEffEnum(int ordinal) { super(ordinal); }
}
