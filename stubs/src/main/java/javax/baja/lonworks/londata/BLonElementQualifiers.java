// Stand-in for the host LonWorks driver's element qualifiers: a data element's raw type and byte length.
package javax.baja.lonworks.londata;

import javax.baja.lonworks.enums.BLonElementType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BLonElementQualifiers
  extends BSimple
{
  public static BLonElementQualifiers make(BLonElementType type, int length) { return new BLonElementQualifiers(type, length); }

  private BLonElementQualifiers(BLonElementType type, int length) { this.elementType = type; this.length = length; }

  public String encodeToString() { return elementType.encodeToString() + "," + length; }

  public BObject decodeFromString(String s)
  {
    int comma = s.indexOf(',');
    return make(BLonElementType.make(Integer.parseInt(s.substring(0, comma).trim())), Integer.parseInt(s.substring(comma + 1).trim()));
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLonElementQualifiers.class);

  private final BLonElementType elementType;
  private final int length;
}
