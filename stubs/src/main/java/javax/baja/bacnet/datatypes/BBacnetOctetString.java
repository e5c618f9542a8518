// Stand-in for the host BACnet driver's octet string: a run of bytes, encoded as hex pairs.
package javax.baja.bacnet.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BBacnetOctetString
  extends BSimple
{
  public static final BBacnetOctetString DEFAULT = new BBacnetOctetString(new byte[0]);

  public static BBacnetOctetString make(byte[] bytes) { return new BBacnetOctetString(bytes.clone()); }

  private BBacnetOctetString(byte[] bytes) { this.bytes = bytes; }

  public byte[] getBytes() { return bytes.clone(); }

  public String encodeToString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < bytes.length; i++) s.append(i == 0 ? "" : " ").append(String.format("%02X", bytes[i] & 0xff));
    return s.toString();
  }

  public BObject decodeFromString(String s)
  {
    String[] f = s.trim().isEmpty() ? new String[0] : s.trim().split("\\s+");
    byte[] b = new byte[f.length];
    for (int i = 0; i < f.length; i++) b[i] = (byte)Integer.parseInt(f[i], 16);
    return new BBacnetOctetString(b);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetOctetString.class);

  private final byte[] bytes;
}
