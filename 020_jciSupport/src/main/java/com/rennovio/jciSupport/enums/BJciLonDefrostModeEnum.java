/*
 * Defines a fixed four-value Baja enum with ordinals 0 to 2 plus dfmNul at -1, defaulting to
 * dfmModeAmbient. Both make methods resolve an ordinal or tag through the range of dfmModeAmbient,
 * returning one of the shared constants.
 */
package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BJciLonDefrostModeEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int DFM_MODE_AMBIENT = 0;
  public static final int DFM_MODE_FORCED = 1;
  public static final int DFM_MODE_SYNC = 2;
  public static final int DFM_NUL = -1;

  public static final BJciLonDefrostModeEnum dfmModeAmbient = new BJciLonDefrostModeEnum(DFM_MODE_AMBIENT);
  public static final BJciLonDefrostModeEnum dfmModeForced = new BJciLonDefrostModeEnum(DFM_MODE_FORCED);
  public static final BJciLonDefrostModeEnum dfmModeSync = new BJciLonDefrostModeEnum(DFM_MODE_SYNC);
  public static final BJciLonDefrostModeEnum dfmNul = new BJciLonDefrostModeEnum(DFM_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonDefrostModeEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonDefrostModeEnum DEFAULT = dfmModeAmbient;

  public static final BJciLonDefrostModeEnum make(int ordinal) 
  {
    // make(1) returns dfmModeForced; make(-1) returns dfmNul.
    return (BJciLonDefrostModeEnum)dfmModeAmbient.getRange().get(ordinal, false);
  }

  public static final BJciLonDefrostModeEnum make(String tag) 
  {
    return (BJciLonDefrostModeEnum)dfmModeAmbient.getRange().get(tag);
  }

  /**
   * Private and called only by the four constants above, so they are the whole set of instances.
   */
  private BJciLonDefrostModeEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
