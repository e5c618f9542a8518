package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON occupancy states (SNVT_occupancy); the null member is -1.
 */
public final class BJciLonOccupancyEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int OCCUPIED = 0;
  public static final int UNOCCUPIED = 1;
  public static final int BYPASS = 2;
  public static final int STANDBY = 3;
  public static final int OCC_NULL = -1;

  public static final BJciLonOccupancyEnum occupied = new BJciLonOccupancyEnum(OCCUPIED);
  public static final BJciLonOccupancyEnum unoccupied = new BJciLonOccupancyEnum(UNOCCUPIED);
  public static final BJciLonOccupancyEnum bypass = new BJciLonOccupancyEnum(BYPASS);
  public static final BJciLonOccupancyEnum standby = new BJciLonOccupancyEnum(STANDBY);
  public static final BJciLonOccupancyEnum occNull = new BJciLonOccupancyEnum(OCC_NULL);


  public static final Type TYPE = Sys.loadType(BJciLonOccupancyEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonOccupancyEnum DEFAULT = occupied;

  public static final BJciLonOccupancyEnum make(int ordinal) 
  {
    return (BJciLonOccupancyEnum)occupied.getRange().get(ordinal, false);
  }

  public static final BJciLonOccupancyEnum make(String tag) 
  {
    return (BJciLonOccupancyEnum)occupied.getRange().get(tag);
  }

  private BJciLonOccupancyEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
