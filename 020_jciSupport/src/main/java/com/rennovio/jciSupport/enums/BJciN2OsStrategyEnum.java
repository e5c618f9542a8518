package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2OsStrategyEnum
 *
 */
public final class BJciN2OsStrategyEnum
  extends BFrozenEnum
{
        private BJciN2OsStrategyEnum(int ordinal) { super(ordinal); }
        
        public static final int NONE = 0; 
        public static final int HEATING = 1; 
        public static final int COOLING = 2; 
        /**
         * Ordinal 3 equals HEATING | COOLING (1 | 2), yet it is its own instance. The range holds
         * four separate values, not combinable flags.
         */
        public static final int HEATING_COOLING = 3; 

        public static final BJciN2OsStrategyEnum none = new BJciN2OsStrategyEnum(NONE);
        public static final BJciN2OsStrategyEnum heating = new BJciN2OsStrategyEnum(HEATING);
        public static final BJciN2OsStrategyEnum cooling = new BJciN2OsStrategyEnum(COOLING);
        public static final BJciN2OsStrategyEnum heatingCooling = new BJciN2OsStrategyEnum(HEATING_COOLING);
        
        public static final BJciN2OsStrategyEnum make(int ordinal)
        {
            // none is only a handle to the range shared by this type.
            return (BJciN2OsStrategyEnum)BJciN2OsStrategyEnum.none.getRange().get(ordinal, false);
        }
        
        public static final BJciN2OsStrategyEnum make(String tag)
        {
            return (BJciN2OsStrategyEnum)BJciN2OsStrategyEnum.none.getRange().get(tag);
        }

        
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
          
        public final Type getType() 
        { 
		return TYPE;
        }
        
        /** Generated Type instance for this Class */
        public static final Type TYPE = Sys.loadType(BJciN2OsStrategyEnum.class);

        /**
         * Must follow none, since static initialization runs in textual order; above it, this
         * would be null.
         */
        public static final BJciN2OsStrategyEnum DEFAULT = none;
}
