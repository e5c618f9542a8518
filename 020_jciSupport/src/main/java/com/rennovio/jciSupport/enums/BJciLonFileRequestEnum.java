package com.rennovio.jciSupport.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * LON file requests (SNVT_file_req_t); the null member is -1.
 */
public final class BJciLonFileRequestEnum extends BFrozenEnum {

  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


  public static final int OPEN_TO_SEND = 0;
  public static final int OPEN_TO_RECEIVE = 1;
  public static final int CLOSE_FILE = 2;
  public static final int CLOSE_DELETE_FILE = 3;
  public static final int DIRECTORY_LOOKUP = 4;
  public static final int OPEN_TO_SEND_RA = 5;
  public static final int OPEN_TO_RECEIVE_RA = 6;
  public static final int NUL = -1;

  public static final BJciLonFileRequestEnum openToSend = new BJciLonFileRequestEnum(OPEN_TO_SEND);
  public static final BJciLonFileRequestEnum openToReceive = new BJciLonFileRequestEnum(OPEN_TO_RECEIVE);
  public static final BJciLonFileRequestEnum closeFile = new BJciLonFileRequestEnum(CLOSE_FILE);
  public static final BJciLonFileRequestEnum closeDeleteFile = new BJciLonFileRequestEnum(CLOSE_DELETE_FILE);
  public static final BJciLonFileRequestEnum directoryLookup = new BJciLonFileRequestEnum(DIRECTORY_LOOKUP);
  public static final BJciLonFileRequestEnum openToSendRa = new BJciLonFileRequestEnum(OPEN_TO_SEND_RA);
  public static final BJciLonFileRequestEnum openToReceiveRa = new BJciLonFileRequestEnum(OPEN_TO_RECEIVE_RA);
  public static final BJciLonFileRequestEnum nul = new BJciLonFileRequestEnum(NUL);


  public static final Type TYPE = Sys.loadType(BJciLonFileRequestEnum.class);
  public final Type getType() { return TYPE; }

  public static final BJciLonFileRequestEnum DEFAULT = openToSend;

  public static final BJciLonFileRequestEnum make(int ordinal) 
  {
    return (BJciLonFileRequestEnum)openToSend.getRange().get(ordinal, false);
  }

  public static final BJciLonFileRequestEnum make(String tag) 
  {
    return (BJciLonFileRequestEnum)openToSend.getRange().get(tag);
  }

  private BJciLonFileRequestEnum(int ordinal) 
  { 
    super(ordinal); 
  }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
