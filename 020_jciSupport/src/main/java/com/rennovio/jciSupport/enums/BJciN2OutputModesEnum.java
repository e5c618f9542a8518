package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OutputModesEnum
 *
 */
public final class BJciN2OutputModesEnum
  extends BFrozenEnum
{
        private BJciN2OutputModesEnum(int ordinal) { super(ordinal); }
        
        /**
         * Ordinals start at 1. No constant uses 0, so 0 names none of the values below.
         */
        public static final int PROPORTIONAL = 1; 
        public static final int ON_OFF = 2; 
        public static final int POSTION_ADJUST_OUTPUT = 3; 
        public static final int DURATION_ADJUST_OUTPUT = 4; 
        public static final int TWO_STAGE = 5; 

        public static final BJciN2OutputModesEnum proportional = new BJciN2OutputModesEnum(PROPORTIONAL);
        public static final BJciN2OutputModesEnum onOff = new BJciN2OutputModesEnum(ON_OFF);
        public static final BJciN2OutputModesEnum postionAdjustOutput = new BJciN2OutputModesEnum(POSTION_ADJUST_OUTPUT);
        public static final BJciN2OutputModesEnum durationAdjustOutput = new BJciN2OutputModesEnum(DURATION_ADJUST_OUTPUT);
        public static final BJciN2OutputModesEnum twoStage = new BJciN2OutputModesEnum(TWO_STAGE);
        
        public static final BJciN2OutputModesEnum make(int ordinal)
        {
            // proportional is only a handle to the range shared by this type.
            return (BJciN2OutputModesEnum)BJciN2OutputModesEnum.proportional.getRange().get(ordinal, false);
        }
        
        public static final BJciN2OutputModesEnum make(String tag)
        {
            return (BJciN2OutputModesEnum)BJciN2OutputModesEnum.proportional.getRange().get(tag);
        }

        
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
          
        public final Type getType() 
        { 
		return TYPE;
        }
        
        /** Generated Type instance for this Class */
        public static final Type TYPE = Sys.loadType(BJciN2OutputModesEnum.class);

        /**
         * DEFAULT is ordinal 1, not 0. It must stay below proportional since statics initialize in
         * textual order, or it would be null.
         */
        public static final BJciN2OutputModesEnum DEFAULT = proportional;
}
