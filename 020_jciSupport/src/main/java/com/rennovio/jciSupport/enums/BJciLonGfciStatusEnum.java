package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON ground fault circuit interrupter status (SNVT_gfci_status); the null member is -1.
 */
public final class BJciLonGfciStatusEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int GFCI_UNKNOWN = 0;
  public static final int GFCI_NORMAL = 1;
  public static final int GFCI_TRIPPED = 2;
  public static final int GFCI_TEST_FAILED = 3;
  public static final int GFCI_TEST_PASSED = 4;
  public static final int GFCI_TEST_NOW = 5;
  public static final int GFCI_NUL = -1;

  public static final BJciLonGfciStatusEnum gfciUnknown = new BJciLonGfciStatusEnum(GFCI_UNKNOWN);
  public static final BJciLonGfciStatusEnum gfciNormal = new BJciLonGfciStatusEnum(GFCI_NORMAL);
  public static final BJciLonGfciStatusEnum gfciTripped = new BJciLonGfciStatusEnum(GFCI_TRIPPED);
  public static final BJciLonGfciStatusEnum gfciTestFailed = new BJciLonGfciStatusEnum(GFCI_TEST_FAILED);
  public static final BJciLonGfciStatusEnum gfciTestPassed = new BJciLonGfciStatusEnum(GFCI_TEST_PASSED);
  public static final BJciLonGfciStatusEnum gfciTestNow = new BJciLonGfciStatusEnum(GFCI_TEST_NOW);
  public static final BJciLonGfciStatusEnum gfciNul = new BJciLonGfciStatusEnum(GFCI_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonGfciStatusEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonGfciStatusEnum DEFAULT = gfciUnknown;

  public static final BJciLonGfciStatusEnum make(int ordinal) 
  {
    return (BJciLonGfciStatusEnum)gfciUnknown.getRange().get(ordinal, false);
  }

  public static final BJciLonGfciStatusEnum make(String tag) 
  {
    return (BJciLonGfciStatusEnum)gfciUnknown.getRange().get(tag);
  }

  private BJciLonGfciStatusEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
