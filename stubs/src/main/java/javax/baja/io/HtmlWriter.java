// Stand-in for the host framework's html writer: a print writer with chained writes and html escaping.
package javax.baja.io;

import java.io.OutputStream;
import java.io.Writer;

public class HtmlWriter extends java.io.PrintWriter
{
  public HtmlWriter(Writer out) { super(out); }
  public HtmlWriter(OutputStream out) { super(out); }

  public HtmlWriter w(Object s) { print(s); return this; }
  public HtmlWriter w(int i) { print(i); return this; }

  /** Writes an attribute: name="value" with the value escaped, and a space after it. */
  public HtmlWriter attr(String name, String value) { return w(name).w("=\"").safe(value).w("\" "); }

  /** Writes the text with &amp;, &lt;, &gt;, quotes and apostrophes escaped. */
  public HtmlWriter safe(String s)
  {
    if (s == null) return this;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '&': print("&amp;"); break;
        case '<': print("&lt;"); break;
        case '>': print("&gt;"); break;
        case '"': print("&quot;"); break;
        case '\'': print("&#39;"); break;
        default: print(c);
      }
    }
    return this;
  }
}
