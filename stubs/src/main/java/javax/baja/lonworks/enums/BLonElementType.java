// Stand-in for the host LonWorks driver's element type: the code of a LON data element's raw type, kept as given.
package javax.baja.lonworks.enums;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonElementType
  extends BSimple
{
  public static BLonElementType make(int code) { return new BLonElementType(code); }

  private BLonElementType(int code) { this.code = code; }

  public String encodeToString() { return Integer.toString(code); }
  public BObject decodeFromString(String s) { return make(Integer.parseInt(s.trim())); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonElementType.class);

  private final int code;
}
