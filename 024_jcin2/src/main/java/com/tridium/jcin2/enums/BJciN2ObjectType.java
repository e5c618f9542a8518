/*
 * Defines a Niagara frozen enum of thirteen object kinds with ordinals 0 through 12. Each kind
 * exists both as an int constant, for switch statements, and as a shared singleton instance. The
 * make methods map an ordinal or a tag back to one of those singletons, using the enum range the
 * framework holds for the class. hasSetpoint sorts a raw ordinal into kinds with or without a
 * setpoint, without creating or looking up any instance.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BJciN2ObjectType
 *
 */
public final class BJciN2ObjectType
  extends BFrozenEnum
{
      /**
       * Private, so the thirteen instances below are the only ones. Each passes its int constant
       * as the ordinal that the range lookups in make match against.
       */
      private BJciN2ObjectType(int ordinal) { super(ordinal); }
      
      /**
       * Ordinals must stay unique and match the instance built from them below. make(int) and the
       * switch in hasSetpoint both work from these numbers, so renumbering one changes both.
       */
      public static final int UNCONFIGURED = 0; 
      public static final int ANALOG_INPUT = 1; 
      public static final int BINARY_INPUT = 2; 
      public static final int ANALOG_OUTPUT = 3; 
      public static final int BINARY_OUTPUT = 4; 
      public static final int ANALOG_DATA_FLOAT = 5; 
      public static final int ANALOG_DATA_INTEGER = 6; 
      public static final int BINARY_DATA = 7; 
      public static final int LOGIC_RESULT = 8; 
      public static final int PROGRAMMABLE_MODULE_CONSTANT = 9; 
      public static final int PROGRAMMABLE_MODULE_OUTPUT = 10; 
      public static final int PROGRAMMABLE_MODULE_LOGIC = 11; 
      public static final int PROGRAMMABLE_MODULE_ACCUMULATOR = 12; 
  
      /**
       * Each singleton pairs one ordinal with an instance. Code may compare against these or
       * switch on the matching int constant above, and both give the same ordinal.
       */
      public static final BJciN2ObjectType unconfigured = new BJciN2ObjectType(UNCONFIGURED);
      public static final BJciN2ObjectType analogInput = new BJciN2ObjectType(ANALOG_INPUT);
      public static final BJciN2ObjectType binaryInput = new BJciN2ObjectType(BINARY_INPUT);
      public static final BJciN2ObjectType analogOutput = new BJciN2ObjectType(ANALOG_OUTPUT);
      public static final BJciN2ObjectType binaryOutput = new BJciN2ObjectType(BINARY_OUTPUT);
      public static final BJciN2ObjectType analogDataFloat = new BJciN2ObjectType(ANALOG_DATA_FLOAT);
      public static final BJciN2ObjectType analogDataInteger = new BJciN2ObjectType(ANALOG_DATA_INTEGER);
      public static final BJciN2ObjectType binaryData = new BJciN2ObjectType(BINARY_DATA);
      public static final BJciN2ObjectType logicResult = new BJciN2ObjectType(LOGIC_RESULT);
      public static final BJciN2ObjectType programmableModuleConstant = new BJciN2ObjectType(PROGRAMMABLE_MODULE_CONSTANT);
      public static final BJciN2ObjectType programmableModuleOutput = new BJciN2ObjectType(PROGRAMMABLE_MODULE_OUTPUT);
      public static final BJciN2ObjectType programmableModuleLogic = new BJciN2ObjectType(PROGRAMMABLE_MODULE_LOGIC);
      public static final BJciN2ObjectType programmableModuleAccumulator = new BJciN2ObjectType(PROGRAMMABLE_MODULE_ACCUMULATOR);
      
      /**
       * Looks the ordinal up in the range shared by every instance of this class, reached through
       * unconfigured, and casts the entry back. For example, make(5) yields analogDataFloat and
       * make(0) yields unconfigured.
       */
      public static final BJciN2ObjectType make(int ordinal)
      {
          return (BJciN2ObjectType)unconfigured.getRange().get(ordinal, false);
      }
      
      /**
       * Same lookup as make(int), but keyed by tag instead of ordinal, and through the same shared
       * range.
       */
      public static final BJciN2ObjectType make(String tag)
      {
          return (BJciN2ObjectType)unconfigured.getRange().get(tag);
      }

      /**
       * Returns true for six ordinals: 5, 6, 7, 9, 11 and 12. For example, hasSetpoint(6) is true,
       * while hasSetpoint(1) and hasSetpoint(10) are false.
       */
      public static final boolean hasSetpoint(int ordinal)
      {
          switch (ordinal) 
          {
              case ANALOG_DATA_FLOAT:
              case ANALOG_DATA_INTEGER:
              case BINARY_DATA:
              case PROGRAMMABLE_MODULE_CONSTANT:
              case PROGRAMMABLE_MODULE_LOGIC:
              case PROGRAMMABLE_MODULE_ACCUMULATOR:
                  return true;
          }
          // Every other ordinal lands here, including ones outside 0 to 12, which return false
          // rather than fail.
          return false;
      }
      
  ////////////////////////////////////////////////////////////////
  // Type
  ////////////////////////////////////////////////////////////////
        
      public final Type getType() 
      { 
		return TYPE;
      }
      
      /** Generated Type instance for this Class */
      public static final Type TYPE = Sys.loadType(BJciN2ObjectType.class);
  
      /**
       * The default is unconfigured, ordinal 0, the same instance that make(0) returns.
       */
      public static final BJciN2ObjectType DEFAULT = unconfigured;
}
