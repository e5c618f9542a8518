// Stand-in for the host framework's value document decoder: reads a tree of <p n="name" t="module:Type" v="text"> elements (the form the stand-in station's save writes) back into values.
package javax.baja.io;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLink;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class ValueDocDecoder
{
  /** A decoder of the file the ord names. */
  public ValueDocDecoder(BOrd ord) throws Exception { this.in = ((BIFile)ord.get()).getInputStream(); }

  /** A decoder of the file. */
  public ValueDocDecoder(BIFile file) throws Exception { this.in = file.getInputStream(); }

  /** A decoder of the local file. */
  public ValueDocDecoder(java.io.File file) throws Exception { this.in = new java.io.FileInputStream(file); }

  /** The value of one p element's text (the form ValueDocEncoder.marshal writes). */
  public static BValue unmarshal(String s) throws Exception
  {
    return decode(XParser.make(new java.io.ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.UTF_8))).parse());
  }

  /** The document's value: its root p element, or the first p element under its root. */
  public BValue decodeDocument() throws Exception
  {
    XElem root = XParser.make(unzipped(this.in)).parse();
    return decode(root.name().equals("p") ? root : root.elem("p"));
  }

  /** The document's XML: the stream itself, or the first entry of a zipped (.bog) one. */
  static InputStream unzipped(InputStream raw) throws Exception
  {
    InputStream in = new java.io.BufferedInputStream(raw);
    in.mark(2);
    boolean zipped = in.read() == 'P' && in.read() == 'K';
    in.reset();
    if (zipped) { in = new java.util.zip.ZipInputStream(in); ((java.util.zip.ZipInputStream)in).getNextEntry(); }
    return in;
  }

  /** The raw reader of a .bog file's XML. */
  public static class BogDecoderPlugin
  {
    public BogDecoderPlugin(BIFile file) throws Exception { in = unzipped(file.getInputStream()); }

    public XParser getXmlParser() throws Exception { return XParser.make(in); }
    public void close() throws java.io.IOException { in.close(); }

    private final InputStream in;
  }

  private static BValue decode(XElem p) throws Exception
  {
    BValue value = decode(p, null, new java.util.HashMap<String, String>());
    if (value instanceof BComponent) activateLinks((BComponent)value);
    return value;
  }

  /** Links are read before the rest of the tree their sources sit in: they start once the whole document is read. */
  private static void activateLinks(BComponent c)
  {
    for (BLink link : c.getLinks()) link.activate();
    for (BComponent kid : c.getChildComponents()) activateLinks(kid);
  }

  /** A p element's value: of its type t (its module named by a prefix an m="prefix=module" declared), else of the type of def, the frozen property's value it sets. */
  private static BValue decode(XElem p, BValue def, java.util.Map<String, String> prefixes) throws Exception
  {
    String m = p.get("m", null), t = p.get("t", null);
    if (m != null) prefixes.put(m.substring(0, m.indexOf('=')), m.substring(m.indexOf('=') + 1));
    if (t != null && prefixes.containsKey(t.substring(0, t.indexOf(':')))) t = prefixes.get(t.substring(0, t.indexOf(':'))) + t.substring(t.indexOf(':'));
    BValue value = (BValue)(t == null && def != null ? def.getType() : Sys.getType(t)).getInstance();
    if (value instanceof BComponent && p.get("h", null) != null) ((BComponent)value).setHandle(p.get("h"));
    if (value instanceof BSimple) return (BValue)((BSimple)value).decodeFromString(p.get("v", ""));
    BComplex c = (BComplex)value;
    XElem[] kids = p.elems("p");
    for (int i = 0; i < kids.length; i++)
    {
      Property prop = c.getProperty(kids[i].get("n"));
      int flags = Integer.parseInt(kids[i].get("f", "-1"), 16);
      String facets = kids[i].get("x", null);
      if (prop != null && prop.isFrozen()) c.set(prop, decode(kids[i], c.get(prop), prefixes), null);
      else prop = ((BComponent)c).add(kids[i].get("n"), decode(kids[i], null, prefixes), Math.max(flags, 0), facets == null ? null : BFacets.make(facets), null);
      if (flags != -1) c.setFlags(prop, flags);
    }
    return value;
  }

  private final InputStream in;
}
