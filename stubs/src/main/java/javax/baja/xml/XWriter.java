// Stand-in for the host framework's XML writer: a UTF-8 writer with chained w(), safe() escaping, indent and prolog.
package javax.baja.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class XWriter extends Writer
{
  public XWriter(File file) throws IOException { this(new FileOutputStream(file)); }

  public XWriter(OutputStream out) { this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8); }

  public XWriter w(Object s) { return w(String.valueOf(s)); }
  public XWriter w(char c) { return w(String.valueOf(c)); }
  public XWriter w(int i) { return w(String.valueOf(i)); }
  public XWriter w(long l) { return w(String.valueOf(l)); }
  public XWriter w(double d) { return w(String.valueOf(d)); }
  public XWriter w(boolean b) { return w(String.valueOf(b)); }

  public XWriter w(String s)
  {
    try { out.write(s); }
    catch (IOException e) { throw new XException("cannot write", e); }
    return this;
  }

  /** Writes s with the XML special characters escaped. */
  public XWriter safe(String s) { return w(safeToString(s, true)); }

  public static String safeToString(String s, boolean escapeWhitespace)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        case '\'': b.append("&#x27;"); break;
        case '\n': case '\r': case '\t': if (escapeWhitespace) b.append("&#x").append(Integer.toHexString(c)).append(';'); else b.append(c); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }

  public XWriter indent(int depth)
  {
    for (int i = 0; i < depth; i++) w("  ");
    return this;
  }

  public XWriter prolog() { return w("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"); }

  public XWriter attr(String name, String value) { return w(' ').w(name).w("=\"").safe(value).w('"'); }

  public void write(char[] buf, int off, int len) throws IOException { out.write(buf, off, len); }
  public void write(String s) { w(s); }
  public void flush() { try { out.flush(); } catch (IOException e) { throw new XException("cannot flush", e); } }
  public void close() { try { out.close(); } catch (IOException e) { throw new XException("cannot close", e); } }

  private final Writer out;
}
