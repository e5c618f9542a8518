package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON fire test states (SNVT_fire_test); the null member is -1.
 */
public final class BJciLonFireTestEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int FT_NORMAL = 0;
  public static final int FT_RESET = 1;
  public static final int FT_TEST = 2;
  public static final int FT_NOTEST = 3;
  public static final int FT_NUL = -1;

  public static final BJciLonFireTestEnum ftNormal = new BJciLonFireTestEnum(FT_NORMAL);
  public static final BJciLonFireTestEnum ftReset = new BJciLonFireTestEnum(FT_RESET);
  public static final BJciLonFireTestEnum ftTest = new BJciLonFireTestEnum(FT_TEST);
  public static final BJciLonFireTestEnum ftNotest = new BJciLonFireTestEnum(FT_NOTEST);
  public static final BJciLonFireTestEnum ftNul = new BJciLonFireTestEnum(FT_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonFireTestEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonFireTestEnum DEFAULT = ftNormal;

  public static final BJciLonFireTestEnum make(int ordinal) 
  {
    return (BJciLonFireTestEnum)ftNormal.getRange().get(ordinal, false);
  }

  public static final BJciLonFireTestEnum make(String tag) 
  {
    return (BJciLonFireTestEnum)ftNormal.getRange().get(tag);
  }

  private BJciLonFireTestEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
