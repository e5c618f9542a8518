// Stand-in for the host framework's value document decoder: reads a tree of <p n="name" t="module:Type" v="text"> elements (the form the stand-in station's save writes) back into values.
package javax.baja.io;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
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
    InputStream in = new java.io.BufferedInputStream(this.in);
    in.mark(2);
    boolean zipped = in.read() == 'P' && in.read() == 'K';
    in.reset();
    if (zipped) { in = new java.util.zip.ZipInputStream(in); ((java.util.zip.ZipInputStream)in).getNextEntry(); }
    XElem root = XParser.make(in).parse();
    return decode(root.name().equals("p") ? root : root.elem("p"));
  }

  private static BValue decode(XElem p) throws Exception
  {
    BValue value = (BValue)Sys.getType(p.get("t")).getInstance();
    if (value instanceof BSimple) return (BValue)((BSimple)value).decodeFromString(p.get("v", ""));
    BComplex c = (BComplex)value;
    XElem[] kids = p.elems("p");
    for (int i = 0; i < kids.length; i++)
    {
      Property prop = c.getProperty(kids[i].get("n"));
      if (prop != null && prop.isFrozen()) c.set(prop, decode(kids[i]), null);
      else ((BComponent)c).add(kids[i].get("n"), decode(kids[i]));
    }
    return value;
  }

  private final InputStream in;
}
