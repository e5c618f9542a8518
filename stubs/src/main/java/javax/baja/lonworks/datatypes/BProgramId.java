// Stand-in for the host LonWorks driver's program id: the 8 bytes that name a LON device's application, encoded as 16 hex digits.
package javax.baja.lonworks.datatypes;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BProgramId
  extends BSimple
{
  public static final BProgramId DEFAULT = new BProgramId(new byte[8]);

  public static BProgramId make(byte[] bytes)
  {
    byte[] b = new byte[8];
    System.arraycopy(bytes, 0, b, 0, Math.min(8, bytes.length));
    return new BProgramId(b);
  }

  private BProgramId(byte[] bytes) { this.bytes = bytes; }

  public boolean isZero()
  {
    for (int i = 0; i < bytes.length; i++) if (bytes[i] != 0) return false;
    return true;
  }

  public String encodeToString()
  {
    StringBuffer s = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) s.append(Character.forDigit((bytes[i] >> 4) & 0xF, 16)).append(Character.forDigit(bytes[i] & 0xF, 16));
    return s.toString().toUpperCase();
  }

  public BObject decodeFromString(String s)
  {
    byte[] b = new byte[s.length() / 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte)Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
    return make(b);
  }

  public String toString() { return encodeToString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BProgramId.class);

  private final byte[] bytes;
}
