package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON scene configuration commands (SNVT_scene_config_t); the null member is -1.
 */
public final class BJciLonSceneConfigEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int SCF_SAVE = 0;
  public static final int SCF_CLEAR = 1;
  public static final int SCF_REPORT = 2;
  public static final int SCF_SIZE = 3;
  public static final int SCF_FREE = 4;
  public static final int SCF_NUL = -1;

  public static final BJciLonSceneConfigEnum scfSave = new BJciLonSceneConfigEnum(SCF_SAVE);
  public static final BJciLonSceneConfigEnum scfClear = new BJciLonSceneConfigEnum(SCF_CLEAR);
  public static final BJciLonSceneConfigEnum scfReport = new BJciLonSceneConfigEnum(SCF_REPORT);
  public static final BJciLonSceneConfigEnum scfSize = new BJciLonSceneConfigEnum(SCF_SIZE);
  public static final BJciLonSceneConfigEnum scfFree = new BJciLonSceneConfigEnum(SCF_FREE);
  public static final BJciLonSceneConfigEnum scfNul = new BJciLonSceneConfigEnum(SCF_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonSceneConfigEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonSceneConfigEnum DEFAULT = scfSave;

  public static final BJciLonSceneConfigEnum make(int ordinal) 
  {
    return (BJciLonSceneConfigEnum)scfSave.getRange().get(ordinal, false);
  }

  public static final BJciLonSceneConfigEnum make(String tag) 
  {
    return (BJciLonSceneConfigEnum)scfSave.getRange().get(tag);
  }

  private BJciLonSceneConfigEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
