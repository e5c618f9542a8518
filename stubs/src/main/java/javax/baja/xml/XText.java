// Stand-in for the host framework's XML tree: a text node.
package javax.baja.xml;

public class XText extends XContent
{
  public XText(String s) { this.s = s; }

  public String string() { return s; }

  public void setString(String s) { this.s = s; }

  public void write(XWriter out) { out.safe(s); }

  public String toString() { return s; }

  private String s;
}
