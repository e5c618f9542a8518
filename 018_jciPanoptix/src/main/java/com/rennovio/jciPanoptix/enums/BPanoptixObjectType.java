/*
 * Lists thirteen object kinds as a frozen Baja enum with ordinals 0 to 12, and unconfigured as the
 * default. Each int constant equals the ordinal of the instance of the same name. hasSetpoint
 * works on raw ordinals, not enum instances, so callers pass an int constant or a value's ordinal.
 */
package com.rennovio.jciPanoptix.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BPanoptixObjectType
  extends BFrozenEnum
{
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
   * Each constructor argument repeats the matching int constant; changing one without the other
   * makes hasSetpoint and make(int) disagree with the names.
   */
  public static final BPanoptixObjectType unconfigured = new BPanoptixObjectType(0);
  public static final BPanoptixObjectType analogInput = new BPanoptixObjectType(1);
  public static final BPanoptixObjectType binaryInput = new BPanoptixObjectType(2);
  public static final BPanoptixObjectType analogOutput = new BPanoptixObjectType(3);
  public static final BPanoptixObjectType binaryOutput = new BPanoptixObjectType(4);
  public static final BPanoptixObjectType analogDataFloat = new BPanoptixObjectType(5);
  public static final BPanoptixObjectType analogDataInteger = new BPanoptixObjectType(6);
  public static final BPanoptixObjectType binaryData = new BPanoptixObjectType(7);
  public static final BPanoptixObjectType logicResult = new BPanoptixObjectType(8);
  public static final BPanoptixObjectType programmableModuleConstant = new BPanoptixObjectType(9);
  public static final BPanoptixObjectType programmableModuleOutput = new BPanoptixObjectType(10);
  public static final BPanoptixObjectType programmableModuleLogic = new BPanoptixObjectType(11);
  public static final BPanoptixObjectType programmableModuleAccumulator = new BPanoptixObjectType(12);
  
  public static final Type TYPE = Sys.loadType((BPanoptixObjectType.objectTypeClass == null) ? (objectTypeClass = classForName("com.rennovio.jciPanoptix.enums.BPanoptixObjectType")) : BPanoptixObjectType.objectTypeClass);
  public static final BPanoptixObjectType DEFAULT = unconfigured;
  
  @Override
  public Type getType() { return TYPE; }
  
  /**
   * Both factories resolve values through the range of the unconfigured instance, by ordinal or by
   * tag.
   */
  public static BPanoptixObjectType make(int ordinal) { return (BPanoptixObjectType)unconfigured.getRange().get(ordinal, false); }
  public static BPanoptixObjectType make(String tag) { return (BPanoptixObjectType)unconfigured.getRange().get(tag); }
  
  static Class objectTypeClass;
  private BPanoptixObjectType(int ordinal) { super(ordinal); }
  
  /**
   * Returns true for 5, 6, 7, 9, 11 and 12, which are analogDataFloat, analogDataInteger,
   * binaryData, programmableModuleConstant, programmableModuleLogic and
   * programmableModuleAccumulator. Inputs, outputs, logicResult, programmableModuleOutput and
   * unconfigured return false, as does any value outside 0–12, such as -1 or 13.
   */
  public static boolean hasSetpoint(int objectType) {
    switch (objectType) {
    case 5: 
    case 6: 
    case 7: 
    case 9: 
    case 11: 
    case 12: 
      return true;
    }
    return false;
  }
  
  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, so the static TYPE initializer fails
   * as a class-loading error.
   */
  static Class classForName(String tn)
  {
    try {
      return Class.forName(tn);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
