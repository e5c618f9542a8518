package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON defrost states (SNVT_defr_state); the null member is -1.
 */
public final class BJciLonDefrostStateEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int DFS_STANDBY = 0;
  public static final int DFS_PUMPDOWN = 1;
  public static final int DFS_DEFROST = 2;
  public static final int DFS_DRAINDOWN = 3;
  public static final int DFS_INJECT_DLY = 4;
  public static final int DFS_NUL = -1;

  public static final BJciLonDefrostStateEnum dfsStandby = new BJciLonDefrostStateEnum(DFS_STANDBY);
  public static final BJciLonDefrostStateEnum dfsPumpdown = new BJciLonDefrostStateEnum(DFS_PUMPDOWN);
  public static final BJciLonDefrostStateEnum dfsDefrost = new BJciLonDefrostStateEnum(DFS_DEFROST);
  public static final BJciLonDefrostStateEnum dfsDraindown = new BJciLonDefrostStateEnum(DFS_DRAINDOWN);
  public static final BJciLonDefrostStateEnum dfsInjectDly = new BJciLonDefrostStateEnum(DFS_INJECT_DLY);
  public static final BJciLonDefrostStateEnum dfsNul = new BJciLonDefrostStateEnum(DFS_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonDefrostStateEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonDefrostStateEnum DEFAULT = dfsStandby;

  public static final BJciLonDefrostStateEnum make(int ordinal) 
  {
    return (BJciLonDefrostStateEnum)dfsStandby.getRange().get(ordinal, false);
  }

  public static final BJciLonDefrostStateEnum make(String tag) 
  {
    return (BJciLonDefrostStateEnum)dfsStandby.getRange().get(tag);
  }

  private BJciLonDefrostStateEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
