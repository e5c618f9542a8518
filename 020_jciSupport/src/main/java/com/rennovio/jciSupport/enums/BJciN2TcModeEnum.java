package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2TcModeEnum
 *
 */
public final class BJciN2TcModeEnum
  extends BFrozenEnum
{
        private BJciN2TcModeEnum(int ordinal) { super(ordinal); }
  
        public static final int NIGHT = 0; 
        public static final int STANDBY = 1; 
        public static final int COMFORT = 2; 
        /**
         * OFF is the highest ordinal but is the DEFAULT, not NIGHT at 0. Code that takes ordinal 0
         * as the default would pick night.
         */
        public static final int OFF = 3; 
  
        public static final BJciN2TcModeEnum night = new BJciN2TcModeEnum(NIGHT);
        public static final BJciN2TcModeEnum standby = new BJciN2TcModeEnum(STANDBY);
        public static final BJciN2TcModeEnum comfort = new BJciN2TcModeEnum(COMFORT);
        public static final BJciN2TcModeEnum off = new BJciN2TcModeEnum(OFF);
        
        public static final BJciN2TcModeEnum make(int ordinal)
        {
            // night only reaches the range and has no bearing on DEFAULT.
            return (BJciN2TcModeEnum)BJciN2TcModeEnum.night.getRange().get(ordinal, false);
        }
        
        public static final BJciN2TcModeEnum make(String tag)
        {
            return (BJciN2TcModeEnum)BJciN2TcModeEnum.night.getRange().get(tag);
        }

  
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
          
        public final Type getType() 
        { 
		return TYPE;
        }
        
        /** Generated Type instance for this Class */
        public static final Type TYPE = Sys.loadType(BJciN2TcModeEnum.class);
  
        /**
         * Must remain below off, since static fields initialize in textual order.
         */
        public static final BJciN2TcModeEnum DEFAULT = off;
  }
