// Stand-in for the host framework's byte array utilities: hex dumps.
package javax.baja.nre.util;

import java.io.PrintWriter;

public final class ByteArrayUtil
{
  private ByteArrayUtil() {}

  /** Lines of 16 bytes: offset, the bytes in hex, then the printable characters. */
  public static void hexDump(PrintWriter out, byte[] b, int offset, int len)
  {
    for (int line = 0; line < len; line += 16)
    {
      StringBuilder hex = new StringBuilder(), text = new StringBuilder();
      for (int i = line; i < line + 16 && i < len; i++)
      {
        hex.append(TextUtil.byteToHexString(b[offset + i])).append(' ');
        text.append(TextUtil.byteToChar(b[offset + i] & 0xFF, '.'));
      }
      out.println(String.format("%04x  %-48s %s", line, hex, text));
    }
    out.flush();
  }
}
