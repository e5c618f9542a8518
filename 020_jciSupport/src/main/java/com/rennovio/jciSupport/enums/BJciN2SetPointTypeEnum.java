package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2SetPointTypeEnum
 *
 */
public final class BJciN2SetPointTypeEnum
  extends BFrozenEnum
{
        private BJciN2SetPointTypeEnum(int ordinal) { super(ordinal); }
        
        /**
         * INVALID at 0 is also DEFAULT, so both a zero ordinal and the default mean neither
         * absolute nor offset.
         */
        public static final int INVALID = 0; 
        public static final int ABSOLUTE = 1; 
        public static final int OFFSET = 2; 

        public static final BJciN2SetPointTypeEnum invalid = new BJciN2SetPointTypeEnum(INVALID);
        public static final BJciN2SetPointTypeEnum absolute = new BJciN2SetPointTypeEnum(ABSOLUTE);
        public static final BJciN2SetPointTypeEnum offset = new BJciN2SetPointTypeEnum(OFFSET);
        
        public static final BJciN2SetPointTypeEnum make(int ordinal)
        {
            // invalid is only a handle to the range shared by this type.
            return (BJciN2SetPointTypeEnum)BJciN2SetPointTypeEnum.invalid.getRange().get(ordinal, false);
        }
        
        public static final BJciN2SetPointTypeEnum make(String tag)
        {
            return (BJciN2SetPointTypeEnum)BJciN2SetPointTypeEnum.invalid.getRange().get(tag);
        }

        
    ////////////////////////////////////////////////////////////////
    // Type
    ////////////////////////////////////////////////////////////////
          
        public final Type getType() 
        { 
		return TYPE;
        }
        
        /** Generated Type instance for this Class */
        public static final Type TYPE = Sys.loadType(BJciN2SetPointTypeEnum.class);

        /**
         * Must stay below invalid, since static fields initialize in textual order.
         */
        public static final BJciN2SetPointTypeEnum DEFAULT = invalid;
}
