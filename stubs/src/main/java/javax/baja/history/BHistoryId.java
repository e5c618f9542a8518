// Stand-in for the host framework's history id: "/<device>/<history name>", the device being the station that records it.
package javax.baja.history;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BHistoryId
  extends BSimple
{
  public static final BHistoryId NULL = new BHistoryId("", "");

  public static BHistoryId make(String deviceName, String historyName) { return new BHistoryId(deviceName, historyName); }

  /** Parses "/<device>/<history name>"; the history name may hold further slashes. */
  public static BHistoryId make(String id)
  {
    String s = id.startsWith("/") ? id.substring(1) : id;
    int slash = s.indexOf('/');
    return slash < 0 ? make("", s) : make(s.substring(0, slash), s.substring(slash + 1));
  }

  private BHistoryId(String deviceName, String historyName)
  {
    this.deviceName = deviceName;
    this.historyName = historyName;
  }

  public String getDeviceName() { return deviceName; }
  public String getHistoryName() { return historyName; }
  /** The history name unescaped. */
  public String getHistoryDisplayName() { return javax.baja.naming.SlotPath.unescape(historyName); }

  public String encodeToString() { return "/" + deviceName + "/" + historyName; }
  public BObject decodeFromString(String s) { return make(s); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistoryId.class);

  private final String deviceName;
  private final String historyName;
}
