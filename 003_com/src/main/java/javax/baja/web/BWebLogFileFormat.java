package javax.baja.web;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BWebLogFileFormat is the format of the web service's access log.
 */
public final class BWebLogFileFormat
  extends BFrozenEnum
{

  public static final int COMMON_LOG_FORMAT = 0;
  public static final int EXTENDED_LOG_FORMAT = 1;
  public static final int W3C_LOG_FORMAT = 2;

  public static final BWebLogFileFormat commonLogFormat = new BWebLogFileFormat(COMMON_LOG_FORMAT);
  public static final BWebLogFileFormat extendedLogFormat = new BWebLogFileFormat(EXTENDED_LOG_FORMAT);
  public static final BWebLogFileFormat w3cLogFormat = new BWebLogFileFormat(W3C_LOG_FORMAT);

  public static final BWebLogFileFormat DEFAULT = commonLogFormat;

  private BWebLogFileFormat(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebLogFileFormat.class);

}
