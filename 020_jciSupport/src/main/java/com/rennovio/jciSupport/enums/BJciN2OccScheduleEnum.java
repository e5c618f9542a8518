package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OccScheduleEnum
 *
 */
public final class BJciN2OccScheduleEnum
  extends BFrozenEnum
{
      private BJciN2OccScheduleEnum(int ordinal) { super(ordinal); }
      
      public static final int OCCUPIED = 0; 
      public static final int UNOCCUPIED = 1; 
      public static final int STANDBY = 2; 
      /**
       * NOT_SET is the last ordinal yet is the DEFAULT below, so DEFAULT is ordinal 3, not 0.
       */
      public static final int NOT_SET = 3; 
  
      public static final BJciN2OccScheduleEnum occupied = new BJciN2OccScheduleEnum(OCCUPIED);
      public static final BJciN2OccScheduleEnum unoccupied = new BJciN2OccScheduleEnum(UNOCCUPIED);
      public static final BJciN2OccScheduleEnum standby = new BJciN2OccScheduleEnum(STANDBY);
      public static final BJciN2OccScheduleEnum notSet = new BJciN2OccScheduleEnum(NOT_SET);
      
      public static final BJciN2OccScheduleEnum make(int ordinal)
      {
          // occupied is only a handle to the type's range and has no bearing on DEFAULT.
          return (BJciN2OccScheduleEnum)occupied.getRange().get(ordinal, false);
      }
      
      public static final BJciN2OccScheduleEnum make(String tag)
      {
          return (BJciN2OccScheduleEnum)occupied.getRange().get(tag);
      }

      
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
        
      public final Type getType() 
      { 
		return TYPE;
      }
      
      /** Generated Type instance for this Class */
      public static final Type TYPE = Sys.loadType(BJciN2OccScheduleEnum.class);
  
      /**
       * Must stay after notSet because static fields initialize in textual order; above it,
       * DEFAULT would be null.
       */
      public static final BJciN2OccScheduleEnum DEFAULT = notSet;
}
