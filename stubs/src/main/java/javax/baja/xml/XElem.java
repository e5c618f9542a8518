// Stand-in for the host framework's XML tree: an element with ordered attributes and content.
package javax.baja.xml;

import java.util.ArrayList;

public class XElem extends XContent
{
  public XElem(String name) { this.name = name; }

  public String name() { return name; }

  public XElem setName(String name) { this.name = name; return this; }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  public int attrSize() { return attrNames.size(); }
  public String attrName(int i) { return attrNames.get(i); }
  public String attrValue(int i) { return attrValues.get(i); }
  public int attrIndex(String name) { return attrNames.indexOf(name); }
  public XElem setAttr(int i, String value) { attrValues.set(i, value); return this; }

  /** The attribute's value; a missing attribute is an error. */
  public String get(String name)
  {
    int i = attrIndex(name);
    if (i < 0) throw new XException("missing attribute \"" + name + "\" in <" + this.name + ">");
    return attrValues.get(i);
  }

  public String get(String name, String def)
  {
    int i = attrIndex(name);
    return i < 0 ? def : attrValues.get(i);
  }

  public int geti(String name) { return Integer.parseInt(get(name).trim()); }
  public int geti(String name, int def) { String v = get(name, null); return v == null ? def : Integer.parseInt(v.trim()); }
  public double getd(String name, double def) { String v = get(name, null); return v == null ? def : Double.parseDouble(v.trim()); }
  public float getf(String name, float def) { String v = get(name, null); return v == null ? def : Float.parseFloat(v.trim()); }
  public boolean getb(String name, boolean def) { String v = get(name, null); return v == null ? def : Boolean.parseBoolean(v.trim()); }

  public XElem addAttr(String name, String value)
  {
    attrNames.add(name);
    attrValues.add(value);
    return this;
  }

  public XElem setAttr(String name, String value)
  {
    int i = attrIndex(name);
    if (i < 0) return addAttr(name, value);
    attrValues.set(i, value);
    return this;
  }

  public XElem clearAttr()
  {
    attrNames.clear();
    attrValues.clear();
    return this;
  }

  public XElem removeAttr(String name)
  {
    int i = attrIndex(name);
    if (i >= 0) { attrNames.remove(i); attrValues.remove(i); }
    return this;
  }

////////////////////////////////////////////////////////////////
// Content
////////////////////////////////////////////////////////////////

  public int contentSize() { return content.size(); }
  public XContent[] content() { return content.toArray(new XContent[0]); }
  public XContent content(int i) { return content.get(i); }

  public XElem addContent(XContent c)
  {
    c.parent = this;
    content.add(c);
    return this;
  }

  public XElem removeContent(XContent c)
  {
    if (content.remove(c)) c.parent = null;
    return this;
  }

  public XElem removeContent(int i)
  {
    content.remove(i).parent = null;
    return this;
  }

  public XElem addText(String text) { return addContent(new XText(text)); }

  /** A deep copy of this element, with no parent. */
  public XElem copy()
  {
    XElem c = new XElem(name);
    c.attrNames.addAll(attrNames);
    c.attrValues.addAll(attrValues);
    for (XContent x : content) c.addContent(x instanceof XElem ? ((XElem)x).copy() : new XText(((XText)x).string()));
    return c;
  }

  /** A deep copy of this element, with no parent. */
  public XElem deepcopy() { return copy(); }

  /** The child elements. */
  public XElem[] elems()
  {
    ArrayList<XElem> list = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem) list.add((XElem)c);
    return list.toArray(new XElem[0]);
  }

  /** The child elements with this name. */
  public XElem[] elems(String name)
  {
    ArrayList<XElem> list = new ArrayList<>();
    for (XContent c : content) if (c instanceof XElem && ((XElem)c).name.equals(name)) list.add((XElem)c);
    return list.toArray(new XElem[0]);
  }

  /** The i-th child element. */
  public XElem elem(int i) { return elems()[i]; }

  /** The first child element with this name, or null. */
  public XElem elem(String name)
  {
    for (XContent c : content) if (c instanceof XElem && ((XElem)c).name.equals(name)) return (XElem)c;
    return null;
  }

  /** The first text child, or null. */
  public XText text()
  {
    for (XContent c : content) if (c instanceof XText) return (XText)c;
    return null;
  }

  /** The text of this element, "" when it has none. */
  public String string()
  {
    XText t = text();
    return t == null ? "" : t.string();
  }

////////////////////////////////////////////////////////////////
// Output
////////////////////////////////////////////////////////////////

  public void write(XWriter out) { write(out, 0); }

  /** Write the element as an XML document to the file. */
  public void write(java.io.File file) throws java.io.IOException
  {
    XWriter out = new XWriter(file);
    out.prolog();
    write(out);
    out.close();
  }

  private void write(XWriter out, int depth)
  {
    out.indent(depth).w('<').w(name);
    for (int i = 0; i < attrNames.size(); i++) out.w(' ').w(attrNames.get(i)).w("=\"").safe(attrValues.get(i)).w('"');
    if (content.isEmpty()) { out.w("/>\n"); return; }
    boolean textOnly = elems().length == 0;
    out.w(textOnly ? ">" : ">\n");
    for (XContent c : content)
    {
      if (c instanceof XElem) ((XElem)c).write(out, depth + 1);
      else if (textOnly) c.write(out);
      else if (((XText)c).string().trim().length() > 0) { out.indent(depth + 1); c.write(out); out.w('\n'); }
    }
    if (!textOnly) out.indent(depth);
    out.w("</").w(name).w(">\n");
  }

  public void dump()
  {
    XWriter out = new XWriter(System.out);
    write(out);
    out.flush();
  }

  /** The element's start tag alone, its attribute values in single quotes: <name a='v'>. */
  public String toString()
  {
    StringBuilder s = new StringBuilder("<").append(name);
    for (int i = 0; i < attrNames.size(); i++) s.append(' ').append(attrNames.get(i)).append("='").append(XWriter.safeToString(attrValues.get(i), true)).append('\'');
    return s.append('>').toString();
  }

  private String name;
  private final ArrayList<String> attrNames = new ArrayList<>();
  private final ArrayList<String> attrValues = new ArrayList<>();
  private final ArrayList<XContent> content = new ArrayList<>();
}
