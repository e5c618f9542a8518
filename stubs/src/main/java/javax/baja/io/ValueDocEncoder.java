// Stand-in for the host framework's value document encoder: writes a value as a tree of <p n="name" t="module:Type" v="text"> elements, the form ValueDocDecoder reads.
package javax.baja.io;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.xml.XWriter;

public class ValueDocEncoder
{
  public ValueDocEncoder(File file) throws IOException { this.out = new XWriter(file); }

  public ValueDocEncoder(OutputStream out) { this.out = new XWriter(out); this.raw = out; }

  /** A zipped document is the single entry file.xml of a zip (the .bog form). */
  public void setZipped(boolean zipped) throws IOException
  {
    if (!zipped || raw == null) return;
    java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(raw);
    zip.putNextEntry(new java.util.zip.ZipEntry("file.xml"));
    out = new XWriter(zip);
  }

  /** Write the document of the value. */
  public void encodeDocument(BValue value) throws IOException
  {
    out.prolog();
    out.w("<bajaObjectGraph version=\"1.0\">\n");
    encode(out, null, value, 1);
    out.w("</bajaObjectGraph>\n");
  }

  /** The raw writer of a .bog file (its value document's XML), zipped when asked. */
  public static class BogEncoderPlugin
  {
    public BogEncoderPlugin(File file) throws IOException { enc = new ValueDocEncoder(new java.io.FileOutputStream(file)); }

    public void setZipped(boolean zipped) throws IOException { enc.setZipped(zipped); }
    public XWriter getWriter() { return enc.out; }
    public void close() { enc.close(); }

    private final ValueDocEncoder enc;
  }

  public void close() { out.close(); }

  /** The value as one p element. */
  public static String marshal(BValue value) throws IOException
  {
    StringWriter s = new StringWriter();
    XWriter x = new XWriter(new java.io.ByteArrayOutputStream())
    {
      public XWriter w(String str) { s.write(str); return this; }
    };
    encode(x, null, value, 0);
    return s.toString().trim();
  }

  private static void encode(XWriter out, String name, BValue value, int depth) throws IOException { encode(out, name, value, null, null, depth); }

  /** A p element: n name, t type, h a component's handle, f flags other than the slot's default, x a dynamic slot's facets, v a simple's text. */
  private static void encode(XWriter out, String name, BValue value, String flags, BFacets facets, int depth) throws IOException
  {
    out.indent(depth).w("<p");
    if (name != null) out.attr("n", name);
    out.attr("t", value.getType().toString());
    if (value instanceof BComponent) out.attr("h", String.valueOf(((BComponent)value).getHandle()));
    if (flags != null) out.attr("f", flags);
    if (facets != null && !facets.isNull()) out.attr("x", facets.encodeToString());
    if (value instanceof BSimple)
    {
      out.attr("v", ((BSimple)value).encodeToString()).w("/>\n");
      return;
    }
    out.w(">\n");
    BComplex c = (BComplex)value;
    Property[] props = c.getPropertiesArray();
    for (int i=0; i<props.length; ++i)
    {
      int f = c.getFlags(props[i]);
      encode(out, props[i].getName(), c.get(props[i]), f != (props[i].isDynamic() ? 0 : props[i].getFlags()) ? Integer.toHexString(f) : null, props[i].isDynamic() ? c.getSlotFacets(props[i]) : null, depth+1);
    }
    out.indent(depth).w("</p>\n");
  }

  private XWriter out;
  private OutputStream raw;
}
