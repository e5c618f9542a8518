/*
 * Frozen Niagara enumeration of four comparison operators (greater, less, equal, notEqual), with
 * ordinals 0 to 3 and greater as the default. make converts an ordinal or a tag back to the shared
 * instance.
 */
package com.tridium.jcin2.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
  Enumeration containing the jci comparisons
 */
public final class BJciN2ComparisonEnum extends BFrozenEnum
{
  public static final int GREATER = 0;
  public static final int LESS = 1;
  public static final int EQUAL = 2;
  public static final int NOT_EQUAL = 3;

  /**
   * Each instance carries its matching constant as its ordinal, and these form the enum range.
   */
  public static final BJciN2ComparisonEnum greater = new BJciN2ComparisonEnum(GREATER);
  public static final BJciN2ComparisonEnum less = new BJciN2ComparisonEnum(LESS);
  public static final BJciN2ComparisonEnum equal = new BJciN2ComparisonEnum(EQUAL);
  public static final BJciN2ComparisonEnum notEqual = new BJciN2ComparisonEnum(NOT_EQUAL);
  
  public static final Type TYPE = Sys.loadType(BJciN2ComparisonEnum.class);
  public final Type getType() { return TYPE; }
  
  /**
   * Declared after greater so that static initialization assigns a built instance.
   */
  public static final BJciN2ComparisonEnum DEFAULT = greater;

  public static final BJciN2ComparisonEnum make(int ordinal)
  {
    // Looks up through the range of DEFAULT; make(3) returns notEqual.
    return (BJciN2ComparisonEnum)DEFAULT.getRange().get(ordinal, false);
  }

  public static final BJciN2ComparisonEnum make(String tag)
  {
    // Resolves a tag to its instance in the same range.
    return (BJciN2ComparisonEnum)DEFAULT.getRange().get(tag);
  }
  
  private BJciN2ComparisonEnum(int ordinal)
  {
    super(ordinal);
  }
}
