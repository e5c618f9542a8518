// Stand-in for the host framework's ord: a "|"-separated chain of scheme:body queries resolved one after another (station:, slot:, h:, local:, file:, module:, service:, bql: and registered schemes).
package javax.baja.naming;

import javax.baja.bql.BqlQuery;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BModuleSpace;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s)
  {
    if (s == null) return NULL;
    s = s.trim();
    return s.length() == 0 || s.equals("null") ? NULL : new BOrd(s);
  }

  public static BOrd make(BOrd base, String child) { return base == null || base.isNull() ? make(child) : make(base.s + "|" + child); }

  public static BOrd make(BOrd base, BOrd child) { return make(base, child.s); }
  public static BOrd make(OrdQuery query) { return make(query.toString()); }

  /** The ord of the queries from start up to end (exclusive). */
  public static BOrd make(OrdQuery[] queries, int start, int end)
  {
    StringBuilder s = new StringBuilder();
    for (int i = start; i < end; i++) s.append(i > start ? "|" : "").append(queries[i]);
    return make(s.toString());
  }
  public static BOrd make(OrdQuery[] queries) { return make(queries, 0, queries.length); }
  public static BOrd make(BOrd base, OrdQuery query) { return make(base, query.toString()); }

  /** The ord of this ord's queries from start up to end (exclusive). */
  public BOrd getSubOrd(int start, int end) { return make(parse(), start, end); }

  /** The space a nav node belongs to: a space itself, a file's file space, a component's component space. */
  public static javax.baja.space.BSpace toSpace(BObject obj)
  {
    if (obj instanceof javax.baja.space.BSpace) return (javax.baja.space.BSpace)obj;
    if (obj instanceof javax.baja.file.BIFile) return ((javax.baja.file.BIFile)obj).getFileSpace();
    if (obj instanceof javax.baja.sys.BComponent) return ((javax.baja.sys.BComponent)obj).getComponentSpace();
    return null;
  }

  /** The session a nav node belongs to: a session itself, else its space's session, else its nearest nav parent that is one. */
  public static BISession toSession(BObject obj)
  {
    if (obj instanceof BISession) return (BISession)obj;
    javax.baja.space.BSpace space = toSpace(obj);
    if (space != null) return space.getSession();
    javax.baja.nav.BINavNode n = obj instanceof javax.baja.nav.BINavNode ? ((javax.baja.nav.BINavNode)obj).getNavParent() : null;
    return n instanceof BObject ? toSession((BObject)n) : null;
  }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  /** The ord of the parent: the last path query less its last name, else the ord less its last query. */
  public BOrd getParent()
  {
    int bar = s.lastIndexOf('|');
    String last = s.substring(bar + 1);
    int colon = last.indexOf(':'), slash = last.lastIndexOf('/');
    if (slash <= colon) return bar < 0 ? NULL : make(s.substring(0, bar));
    return make(s.substring(0, bar + 1) + last.substring(0, Math.max(slash, colon + 2)));
  }

  public BObject get() { return resolve(null, null).get(); }
  public BObject get(BObject base) { return resolve(base, null).get(); }
  public BObject get(BObject base, Context cx) { return resolve(base, cx).get(); }

  public OrdTarget resolve() { return resolve(null, null); }
  public OrdTarget resolve(BObject base) { return resolve(base, null); }

  public OrdTarget resolve(BObject base, Context cx)
  {
    if (isNull()) throw new NullOrdException();
    OrdTarget t = new OrdTarget(null, base);
    String sofar = null;
    for (OrdQuery q : parse())
    {
      BOrdScheme scheme = BOrdScheme.lookup(q.getScheme());
      if (scheme != null) t = scheme.resolve(t, q);
      else t = new OrdTarget(t, resolveQuery(t.get(), q.getScheme(), q.getBody(), cx));
      String text = q.getScheme() + ":" + q.getBody();
      sofar = sofar == null ? text : sofar + "|" + text;
      t.ord = make(sofar);
    }
    return t;
  }

  /** Does the ord hold a $(name) variable? */
  public boolean hasVariables() { return s.indexOf("$(") >= 0; }

  /** This ord with each $(name) variable replaced by the facet of that name. */
  public BOrd substitute(javax.baja.sys.BFacets vars)
  {
    String r = s;
    String[] keys = vars == null ? new String[0] : vars.list();
    for (int i = 0; i < keys.length; i++) r = r.replace("$(" + keys[i] + ")", vars.get(keys[i]).toString());
    return make(r);
  }

  /** This ord with a later absolute file query replacing the earlier ones, and a relative one resolved against the one before. */
  public BOrd normalize()
  {
    if (isNull()) return this;
    java.util.ArrayList<String> out = new java.util.ArrayList<>();
    for (String q : s.split("\\|"))
    {
      q = q.trim();
      if (q.startsWith("file:"))
      {
        String body = q.substring(5);
        int prev = -1;
        for (int i = out.size() - 1; i >= 0 && prev < 0; i--) if (out.get(i).startsWith("file:")) prev = i;
        if (prev >= 0)
        {
          String pb = out.remove(prev).substring(5);
          boolean absolute = body.startsWith("/") || body.startsWith("^") || body.startsWith("!") || body.startsWith("~");
          int slash = pb.lastIndexOf('/');
          String dir = slash >= 0 ? pb.substring(0, slash + 1) : pb.length() > 0 && "^!~".indexOf(pb.charAt(0)) >= 0 ? pb.substring(0, 1) : "";
          if (!absolute) body = dir + body;
          q = "file:" + body;
          while (out.size() > prev) out.remove(out.size() - 1);
        }
      }
      out.add(q);
    }
    return make(String.join("|", out));
  }

  /** The queries of this ord, each parsed by its scheme when one is registered. */
  public OrdQuery[] parse()
  {
    if (isNull()) return new OrdQuery[0];
    String[] parts = s.split("\\|");
    OrdQuery[] qs = new OrdQuery[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      String q = parts[i].trim();
      int colon = q.indexOf(':');
      if (colon < 0) throw new SyntaxException(s);
      BOrdScheme scheme = BOrdScheme.lookup(q.substring(0, colon));
      String id = q.substring(0, colon), body = q.substring(colon + 1);
      if (scheme != null) qs[i] = scheme.parse(body);
      else if (id.equals("file") || id.equals("module")) qs[i] = new FilePath(id, body);
      else if (id.equals("view")) qs[i] = new ViewQuery(body);
      else qs[i] = new BasicQuery(id, body);
    }
    return qs;
  }

  private BObject resolveQuery(BObject current, String scheme, String body, Context cx)
  {
    switch (scheme)
    {
      case "local": return BLocalHost.INSTANCE;
      case "view": return current;
      case "station":
        signIn(current);
        if (Sys.getStation() == null) throw new UnresolvedException(s + ": no station is running");
        return Sys.getStation();
      case "h": return resolveHandle(current, body);
      case "service": return Sys.getService(Sys.getType(body));
      case "bql": return BqlQuery.evaluate(current == null ? Sys.getStation() : current, body);
      case "file":
        // the files of a fox session are its station's (under the station home), a space of their own
        com.tridium.fox.sys.BFoxSession fox = signIn(current);
        if (fox != null) return found(fox.getFileSpace().findFile(new FilePath(body)), body);
        return body.length() == 0 ? BFileSystem.INSTANCE : found(BFileSystem.INSTANCE.findFile(new FilePath(body)), body);
      case "module": return found(BModuleSpace.INSTANCE.findFile(new FilePath("module", body)), body);
      case "type": return new com.tridium.sys.module.BTypeNavNode(Sys.getType(body));
      case "spy":
        // a fox session's spy space is its nav child "spy", of the same pages (its station is in this VM)
        com.tridium.fox.sys.BFoxSession session = signIn(current);
        return (session == null ? javax.baja.spy.BSpySpace.INSTANCE : (javax.baja.spy.BSpySpace)session.getNavChild("spy")).resolve(body);
      case "zip":
        if (!(current instanceof javax.baja.file.zip.BZipFile)) throw new UnresolvedException(s + ": zip: needs a zip file");
        return found(((javax.baja.file.zip.BZipFile)current).getZipSpace().findFile(new FilePath(body)), body);
      default: throw new UnresolvedException(s + ": unknown scheme " + scheme);
    }
  }

  /** A workbench's fox session signs in first (an AuthenticationException asks for credentials); null for other objects. */
  private com.tridium.fox.sys.BFoxSession signIn(BObject current)
  {
    if (!(current instanceof com.tridium.fox.sys.BFoxSession)) return null;
    try { ((com.tridium.fox.sys.BFoxSession)current).connect(); }
    catch (java.io.IOException e) { throw new UnresolvedException(s + ": " + e.getMessage()); }
    return (com.tridium.fox.sys.BFoxSession)current;
  }

  private BObject found(BIFile file, String body)
  {
    if (file == null) throw new UnresolvedException(s + ": no file " + body);
    return (BObject)file;
  }

  BObject resolveSlot(BObject current, String body)
  {
    SlotPath path = new SlotPath(body);
    BObject obj = current == null ? Sys.getStation() : current;
    if (obj instanceof javax.baja.space.BComponentSpace) obj = ((javax.baja.space.BComponentSpace)obj).getRootComponent();
    if (!(obj instanceof BComplex)) throw new UnresolvedException(s + ": no component to resolve " + body + " from");
    if (path.isAbsolute()) while (((BComplex)obj).getParent() != null) obj = ((BComplex)obj).getParent();
    String[] names = path.getNames();
    for (int i = 0; i < names.length; i++)
    {
      BObject next = obj instanceof BComplex ? ((BComplex)obj).get(names[i]) : null;
      // an action or topic that ends the path names the component that holds it (OrdTarget.getSlotInComponent)
      if (next == null && i == names.length - 1 && obj instanceof BComplex && ((BComplex)obj).getSlot(names[i]) != null) break;
      if (next == null) throw new UnresolvedException(s + ": no slot " + names[i]);
      obj = next;
    }
    return obj;
  }

  private BObject resolveHandle(BObject current, String handle)
  {
    BObject root = current == null ? Sys.getStation() : current;
    if (root instanceof javax.baja.space.BComponentSpace) root = ((javax.baja.space.BComponentSpace)root).getRootComponent();
    while (root instanceof BComplex && ((BComplex)root).getParent() != null) root = ((BComplex)root).getParent();
    BComponent c = root instanceof BComponent ? find((BComponent)root, handle) : null;
    if (c == null) throw new UnresolvedException(s + ": no component with handle " + handle);
    return c;
  }

  private static BComponent find(BComponent c, String handle)
  {
    if (String.valueOf(c.getHandle()).equals(handle)) return c;
    for (BComponent kid : c.getChildComponents())
    {
      BComponent f = find(kid, handle);
      if (f != null) return f;
    }
    return null;
  }

  /** The ord of the host of an ord: its leading host queries (local:, ip:). */
  public static BOrd toHost(BOrd ord)
  {
    OrdQuery[] qs = ord.parse();
    int i = 0;
    while (i < qs.length && (qs[i].getScheme().equals("local") || qs[i].getScheme().equals("ip"))) i++;
    return make(qs, 0, i);
  }

  /** This ord less its leading host queries (local:, ip:). */
  public BOrd relativizeToHost() { return dropLeading("local", "ip"); }

  /** This ord less its leading host and session queries (local:, ip:, fox:). */
  public BOrd relativizeToSession() { return dropLeading("local", "ip", "fox"); }

  private BOrd dropLeading(String... schemes)
  {
    OrdQuery[] qs = parse();
    int i = 0;
    while (i < qs.length - 1 && java.util.Arrays.asList(schemes).contains(qs[i].getScheme())) i++;
    StringBuilder b = new StringBuilder();
    for (int j = i; j < qs.length; j++) b.append(j > i ? "|" : "").append(qs[j].getScheme()).append(':').append(qs[j].getBody());
    return i == 0 ? this : make(b.toString());
  }

  public String encodeToString() { return s; }
  public BObject decodeFromString(String s) { return make(s); }
  public String toString() { return s; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
