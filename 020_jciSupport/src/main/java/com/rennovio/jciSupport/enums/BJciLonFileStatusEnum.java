package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON file status (SNVT_file_status_t); the null member is -1.
 */
public final class BJciLonFileStatusEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int FS_XFER_OK = 0;
  public static final int FS_LOOKUP_OK = 1;
  public static final int FS_OPEN_FAIL = 2;
  public static final int FS_LOOKUP_ERR = 3;
  public static final int FS_XFER_UNDERWAY = 4;
  public static final int FS_IO_ERR = 5;
  public static final int FS_TIMEOUT_ERR = 6;
  public static final int FS_WINDOW_ERR = 7;
  public static final int FS_AUTH_ERR = 8;
  public static final int FS_ACCESS_UNAVAIL = 9;
  public static final int FS_SEEK_INVALID = 10;
  public static final int FS_SEEK_WAKE = 11;
  public static final int FS_NUL = -1;

  public static final BJciLonFileStatusEnum fsXferOk = new BJciLonFileStatusEnum(FS_XFER_OK);
  public static final BJciLonFileStatusEnum fsLookupOk = new BJciLonFileStatusEnum(FS_LOOKUP_OK);
  public static final BJciLonFileStatusEnum fsOpenFail = new BJciLonFileStatusEnum(FS_OPEN_FAIL);
  public static final BJciLonFileStatusEnum fsLookupErr = new BJciLonFileStatusEnum(FS_LOOKUP_ERR);
  public static final BJciLonFileStatusEnum fsXferUnderway = new BJciLonFileStatusEnum(FS_XFER_UNDERWAY);
  public static final BJciLonFileStatusEnum fsIoErr = new BJciLonFileStatusEnum(FS_IO_ERR);
  public static final BJciLonFileStatusEnum fsTimeoutErr = new BJciLonFileStatusEnum(FS_TIMEOUT_ERR);
  public static final BJciLonFileStatusEnum fsWindowErr = new BJciLonFileStatusEnum(FS_WINDOW_ERR);
  public static final BJciLonFileStatusEnum fsAuthErr = new BJciLonFileStatusEnum(FS_AUTH_ERR);
  public static final BJciLonFileStatusEnum fsAccessUnavail = new BJciLonFileStatusEnum(FS_ACCESS_UNAVAIL);
  public static final BJciLonFileStatusEnum fsSeekInvalid = new BJciLonFileStatusEnum(FS_SEEK_INVALID);
  public static final BJciLonFileStatusEnum fsSeekWake = new BJciLonFileStatusEnum(FS_SEEK_WAKE);
  public static final BJciLonFileStatusEnum fsNul = new BJciLonFileStatusEnum(FS_NUL);


  public static final Type TYPE = Sys.loadType(BJciLonFileStatusEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonFileStatusEnum DEFAULT = fsXferOk;

  public static final BJciLonFileStatusEnum make(int ordinal) 
  {
    return (BJciLonFileStatusEnum)fsXferOk.getRange().get(ordinal, false);
  }

  public static final BJciLonFileStatusEnum make(String tag) 
  {
    return (BJciLonFileStatusEnum)fsXferOk.getRange().get(tag);
  }

  private BJciLonFileStatusEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
