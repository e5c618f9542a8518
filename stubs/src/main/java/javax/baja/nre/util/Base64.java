// Stand-in for the host runtime's Base64 text encoding of bytes.
package javax.baja.nre.util;

public final class Base64
{
  public static String encode(byte[] bytes) { return java.util.Base64.getEncoder().encodeToString(bytes); }
  public static byte[] decode(String s) { return java.util.Base64.getDecoder().decode(s); }
}
