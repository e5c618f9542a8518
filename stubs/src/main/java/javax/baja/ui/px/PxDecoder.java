// Stand-in for the host widget toolkit: reads a px file (<px><import><module name=".."/></import><content>widget tree</content></px>) into its widgets; element names are types of the imported modules, attributes are property values.
package javax.baja.ui.px;

import java.io.InputStream;
import java.util.ArrayList;

import javax.baja.file.BIFile;
import javax.baja.log.Log;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public class PxDecoder
{
  public PxDecoder(BIFile file) { this(file, null); }

  public PxDecoder(BIFile file, Context cx)
  {
    this.file = file;
    this.ord = file.getNavOrd();
    this.cx = cx;
  }

  public PxDecoder(BOrd ord, InputStream in, Context cx)
  {
    this.ord = ord;
    this.in = in;
    this.cx = cx;
  }

  /**
   * The px document.
   */
  public XElem parse() throws Exception
  {
    if (doc == null)
    {
      InputStream s = in != null ? in : file.getInputStream();
      try { doc = XParser.make(s).parse(); }
      finally { s.close(); }
      if (!doc.name().equals("px")) throw new Exception("Not a px file: " + ord);
    }
    return doc;
  }

  /**
   * The widget tree of the content element.
   */
  public BWidget decodeDocument() throws Exception
  {
    XElem px = parse();
    XElem imports = px.elem("import");
    if (imports != null)
    {
      XElem[] ms = imports.elems("module");
      for (int i=0; i<ms.length; ++i) modules.add(ms[i].get("name"));
    }
    if (!modules.contains("bajaui")) modules.add("bajaui");
    XElem content = px.elem("content");
    if (content == null || content.elems().length == 0) throw new Exception("No content in px file: " + ord);
    return (BWidget)decode(content.elems()[0]);
  }

  /**
   * The properties the px file declares.
   */
  public PxProperty[] getPxProperties() throws Exception
  {
    XElem props = parse().elem("properties");
    if (props == null) return new PxProperty[0];
    XElem[] ps = props.elems("property");
    PxProperty[] result = new PxProperty[ps.length];
    for (int i=0; i<ps.length; ++i)
    {
      String type = ps[i].get("type");
      BValue value = (BValue)((BSimple)Sys.getType(type).getInstance()).decodeFromString(ps[i].get("value", ""));
      XElem[] ts = ps[i].elems("target");
      String[] targets = new String[ts.length];
      for (int j=0; j<ts.length; ++j) targets[j] = ts[j].get("ord");
      result[i] = new PxProperty(ps[i].get("name"), type, value, targets);
    }
    return result;
  }

  private BComponent decode(XElem e) throws Exception
  {
    BComponent c = (BComponent)findType(e.name()).newInstance();
    for (int i=0; i<e.attrSize(); ++i)
    {
      String name = e.attrName(i);
      if (name.equals("name")) continue;
      Property p = c.getProperty(name);
      if (p == null || !(c.get(p) instanceof BSimple)) { log.warning(ord + ": no property " + name + " on " + c.getType()); continue; }
      c.set(p, (BValue)((BSimple)c.get(p)).decodeFromString(e.attrValue(i)));
    }
    XElem[] kids = e.elems();
    for (int i=0; i<kids.length; ++i)
    {
      String name = kids[i].get("name", null);
      BComponent kid = decode(kids[i]);
      Property p = name == null ? null : c.getProperty(name);
      if (p != null && p.isFrozen()) c.set(p, kid);
      else c.add(name, kid);
    }
    return c;
  }

  private Type findType(String name) throws Exception
  {
    if (name.indexOf(':') > 0) return Sys.getType(name);
    for (int i=0; i<modules.size(); ++i)
    {
      try { return Sys.getType(modules.get(i) + ":" + name); }
      catch (Exception e) {}
    }
    throw new Exception(ord + ": unknown type " + name);
  }

  private static final Log log = Log.getLog("px");

  private BIFile file;
  private InputStream in;
  private final BOrd ord;
  private final Context cx;
  private XElem doc;
  private final ArrayList<String> modules = new ArrayList<>();
}
