/*
 * Defines a fixed Niagara enum for a control read-back: none, other, this address and a -1 null
 * entry, each ordinal bound to one shared instance that make resolves by ordinal or tag.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Menu of the exCondControl readBack: No, Other, This address
 */
public final class BJciLonExControlEnum extends BFrozenEnum {

  /*-  class meta info -*/
  public static final int EX_CONTROL_NONE     = 0;
  public static final int EX_CONTROL_OTHER    = 1;
  public static final int EX_CONTROL_THIS_ADDR   = 2;
  public static final int EX_CONTROL_NUL        = -1;

  public static final BJciLonExControlEnum exControlNone = new BJciLonExControlEnum(EX_CONTROL_NONE);
  public static final BJciLonExControlEnum exControlOther = new BJciLonExControlEnum(EX_CONTROL_OTHER);
  public static final BJciLonExControlEnum exControlThisAddr = new BJciLonExControlEnum(EX_CONTROL_THIS_ADDR);
  /**
   * The private constructor keeps these four, exControlNul included, as the only instances.
   */
  public static final BJciLonExControlEnum exControlNul = new BJciLonExControlEnum(EX_CONTROL_NUL);

  /**
   * Type for BJciLonExControlEnum.
   */
  public final Type getType() { return TYPE; }
  /**
   * TYPE is loaded by Sys from the class itself, and getType returns it for every instance.
   */
  public static final Type TYPE = Sys.loadType(BJciLonExControlEnum.class);

  /** Factory method with ordinal. */
  public static final BJciLonExControlEnum make(int ordinal)
  {
    return (BJciLonExControlEnum)exControlNone.getRange().get(ordinal, false);
  }

  /** Factory method with tag. */
  public static final BJciLonExControlEnum make(String tag)
  {
    // exControlNone only serves as a handle to the type's range; the lookup is by tag rather than
    // ordinal.
    return (BJciLonExControlEnum)exControlNone.getRange().get(tag);
  }

  /**
   * Default value is exControlNone.
   */
  public static final BJciLonExControlEnum DEFAULT = exControlNone;

  private BJciLonExControlEnum(int ordinal) { super(ordinal); }

}
