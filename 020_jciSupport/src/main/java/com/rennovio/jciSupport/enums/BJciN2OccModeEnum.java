package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OccModeEnum
 *
 */
public final class BJciN2OccModeEnum
  extends BFrozenEnum
{
      /**
       * Private so the four instances below are the only values, with ordinals 0 to 3.
       */
      private BJciN2OccModeEnum(int ordinal) { super(ordinal); }
      
      public static final int OCC = 0; 
      public static final int UNOCC = 1; 
      public static final int BYPASS = 2; 
      /**
       * OCC and UNOCC share ordinals 0 and 1 with the schedule enum, but 2 and 3 mean BYPASS and
       * AUTO here. Ordinals must not be copied between the two types.
       */
      public static final int AUTO = 3; 
  
      public static final BJciN2OccModeEnum occ = new BJciN2OccModeEnum(OCC);
      public static final BJciN2OccModeEnum unocc = new BJciN2OccModeEnum(UNOCC);
      public static final BJciN2OccModeEnum bypass = new BJciN2OccModeEnum(BYPASS);
      public static final BJciN2OccModeEnum auto = new BJciN2OccModeEnum(AUTO);
      
      public static final BJciN2OccModeEnum make(int ordinal)
      {
          return (BJciN2OccModeEnum)occ.getRange().get(ordinal, false);
      }
      
      public static final BJciN2OccModeEnum make(String tag)
      {
          return (BJciN2OccModeEnum)occ.getRange().get(tag);
      }

      
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
        
      public final Type getType() 
      { 
		return TYPE;
      }
      
      /** Generated Type instance for this Class */
      public static final Type TYPE = Sys.loadType(BJciN2OccModeEnum.class);
  
      /**
       * Must stay below occ, since static fields initialize in textual order.
       */
      public static final BJciN2OccModeEnum DEFAULT = occ;
}
