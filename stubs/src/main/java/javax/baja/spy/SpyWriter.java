// Stand-in for the host framework's spy page writer: HTML tables of properties and rows, each cell written as given (the pages hand in their own markup: links, bold headers).
package javax.baja.spy;

import java.io.OutputStream;
import java.io.Writer;
import java.io.PrintWriter;

public class SpyWriter extends PrintWriter
{
  public SpyWriter(Writer out) { super(out); }
  public SpyWriter(OutputStream out) { super(out); }

  public SpyWriter w(Object s) { print(s); return this; }

  public SpyWriter startTable(boolean border) { return w("<table border='" + (border ? 1 : 0) + "' cellpadding='2' cellspacing='0'>\n"); }
  public SpyWriter endTable() { return w("</table>\n"); }

  public SpyWriter trTitle(Object title, int span) { return w("<tr><th colspan='" + span + "' align='left'>").w(title).w("</th></tr>\n"); }

  public SpyWriter th(Object s) { return w("<th>").w(s).w("</th>"); }

  public SpyWriter tr(Object a) { return row(new Object[] { a }); }
  public SpyWriter tr(Object a, Object b) { return row(new Object[] { a, b }); }
  public SpyWriter tr(Object a, Object b, Object c) { return row(new Object[] { a, b, c }); }
  public SpyWriter tr(Object a, Object b, Object c, Object d) { return row(new Object[] { a, b, c, d }); }

  private SpyWriter row(Object[] cells)
  {
    w("<tr>");
    for (Object c : cells) w("<td>").w(c).w("</td>");
    return w("</tr>\n");
  }

  /** The link to a page below the current one. */
  public String href(String path) { return path; }

  public SpyWriter startProps() { return startTable(true); }
  public SpyWriter startProps(String title) { return startTable(true).trTitle(title, 2); }
  public SpyWriter prop(Object name, Object value) { return tr(name, value); }
  public SpyWriter endProps() { return endTable(); }
}
