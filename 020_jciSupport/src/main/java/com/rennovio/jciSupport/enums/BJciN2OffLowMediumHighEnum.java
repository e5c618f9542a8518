package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OffLowMediumHighEnum
 *
 */
public final class BJciN2OffLowMediumHighEnum
  extends BFrozenEnum
{
      private BJciN2OffLowMediumHighEnum(int ordinal) { super(ordinal); }
      
      public static final int OFF = 0; 
      public static final int LOW = 1; 
      public static final int MEDIUM = 2; 
      /**
       * Ordinals rise from off at 0 to high at 3. The fan enum uses 2 for LOW and 4 for HIGH, so
       * ordinals cannot pass between the two types unchanged.
       */
      public static final int HIGH = 3; 
  
      public static final BJciN2OffLowMediumHighEnum off = new BJciN2OffLowMediumHighEnum(OFF);
      public static final BJciN2OffLowMediumHighEnum low = new BJciN2OffLowMediumHighEnum(LOW);
      public static final BJciN2OffLowMediumHighEnum medium = new BJciN2OffLowMediumHighEnum(MEDIUM);
      public static final BJciN2OffLowMediumHighEnum high = new BJciN2OffLowMediumHighEnum(HIGH);
      
      public static final BJciN2OffLowMediumHighEnum make(int ordinal)
      {
          // off is only a handle; every instance of this type reaches the same range.
          return (BJciN2OffLowMediumHighEnum)off.getRange().get(ordinal, false);
      }
      
      public static final BJciN2OffLowMediumHighEnum make(String tag)
      {
          return (BJciN2OffLowMediumHighEnum)off.getRange().get(tag);
      }

      
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
        
      public final Type getType() 
      { 
		return TYPE;
      }
      
      /** Generated Type instance for this Class */
      public static final Type TYPE = Sys.loadType(BJciN2OffLowMediumHighEnum.class);
  
      /**
       * Must stay below off, since static fields initialize in textual order.
       */
      public static final BJciN2OffLowMediumHighEnum DEFAULT = off;
}
