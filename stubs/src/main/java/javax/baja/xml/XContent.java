// Stand-in for the host framework's XML tree: a node (element or text).
package javax.baja.xml;

public abstract class XContent
{
  public XElem parent() { return parent; }

  public abstract void write(XWriter out);

  XElem parent;
}
