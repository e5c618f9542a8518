package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON configuration source (SNVT_config_src); the null member is -1.
 */
public final class BJciLonConfigSourceEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int CFG_LOCAL = 0;
  public static final int CFG_EXTERNAL = 1;
  public static final int CFG_NUL = -1;

  public static final BJciLonConfigSourceEnum cfgLocal = new BJciLonConfigSourceEnum(CFG_LOCAL);
  public static final BJciLonConfigSourceEnum cfgExternal = new BJciLonConfigSourceEnum(CFG_EXTERNAL);
  public static final BJciLonConfigSourceEnum cfgNul = new BJciLonConfigSourceEnum(CFG_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonConfigSourceEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonConfigSourceEnum DEFAULT = cfgLocal;

  public static final BJciLonConfigSourceEnum make(int ordinal) 
  {
    return (BJciLonConfigSourceEnum)cfgLocal.getRange().get(ordinal, false);
  }

  public static final BJciLonConfigSourceEnum make(String tag) 
  {
    return (BJciLonConfigSourceEnum)cfgLocal.getRange().get(tag);
  }

  private BJciLonConfigSourceEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
