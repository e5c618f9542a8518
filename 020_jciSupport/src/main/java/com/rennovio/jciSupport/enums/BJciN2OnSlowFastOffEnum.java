package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OnSlowFastOffEnum
 *
 */
public final class BJciN2OnSlowFastOffEnum
  extends BFrozenEnum
{
      private BJciN2OnSlowFastOffEnum(int ordinal) { super(ordinal); }
      
      public static final int ON = 0; 
      public static final int SLOW = 1; 
      public static final int FAST = 2; 
      /**
       * ON is 0 and OFF is 3. Ordinal order is not speed order, so comparing these numbers says
       * nothing about how fast something runs.
       */
      public static final int OFF = 3; 
  
      public static final BJciN2OnSlowFastOffEnum on = new BJciN2OnSlowFastOffEnum(ON);
      public static final BJciN2OnSlowFastOffEnum slow = new BJciN2OnSlowFastOffEnum(SLOW);
      public static final BJciN2OnSlowFastOffEnum fast = new BJciN2OnSlowFastOffEnum(FAST);
      public static final BJciN2OnSlowFastOffEnum off = new BJciN2OnSlowFastOffEnum(OFF);
      
      public static final BJciN2OnSlowFastOffEnum make(int ordinal)
      {
          // on is only a handle to the range shared by this type.
          return (BJciN2OnSlowFastOffEnum)on.getRange().get(ordinal, false);
      }
      
      public static final BJciN2OnSlowFastOffEnum make(String tag)
      {
          return (BJciN2OnSlowFastOffEnum)on.getRange().get(tag);
      }

      
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
        
      public final Type getType() 
      { 
		return TYPE;
      }
      
      /** Generated Type instance for this Class */
      public static final Type TYPE = Sys.loadType(BJciN2OnSlowFastOffEnum.class);
  
      /**
       * DEFAULT is on, ordinal 0. It stays below the instances because statics initialize in
       * textual order.
       */
      public static final BJciN2OnSlowFastOffEnum DEFAULT = on;
}
