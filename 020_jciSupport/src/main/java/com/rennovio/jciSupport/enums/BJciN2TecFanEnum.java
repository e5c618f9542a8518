package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TecFanEnum
 *
 */
public final class BJciN2TecFanEnum
  extends BFrozenEnum
{
      private BJciN2TecFanEnum(int ordinal) { super(ordinal); }
      
      /**
       * AUTO takes 0, which shifts LOW, MEDIUM and HIGH to 2 through 4. The off/low/medium/high
       * enum uses 1 through 3 for the same names.
       */
      public static final int AUTO = 0; 
      public static final int ON = 1; 
      public static final int LOW = 2; 
      public static final int MEDIUM = 3; 
      public static final int HIGH = 4; 
  
      public static final BJciN2TecFanEnum auto = new BJciN2TecFanEnum(AUTO);
      public static final BJciN2TecFanEnum on = new BJciN2TecFanEnum(ON);
      public static final BJciN2TecFanEnum low = new BJciN2TecFanEnum(LOW);
      public static final BJciN2TecFanEnum medium = new BJciN2TecFanEnum(MEDIUM);
      public static final BJciN2TecFanEnum high = new BJciN2TecFanEnum(HIGH);
      
      public static final BJciN2TecFanEnum make(int ordinal)
      {
          // auto is only a handle to the range shared by this type.
          return (BJciN2TecFanEnum)auto.getRange().get(ordinal, false);
      }
      
      public static final BJciN2TecFanEnum make(String tag)
      {
          return (BJciN2TecFanEnum)auto.getRange().get(tag);
      }

      
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
        
      public final Type getType() 
      { 
		return TYPE;
      }
      
      /** Generated Type instance for this Class */
      public static final Type TYPE = Sys.loadType(BJciN2TecFanEnum.class);
  
      /**
       * Must stay below auto, since static fields initialize in textual order.
       */
      public static final BJciN2TecFanEnum DEFAULT = auto;
}
