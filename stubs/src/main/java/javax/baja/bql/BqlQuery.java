// Stand-in for the host framework's BQL: "select <*|paths or count/sum/min/max(path) [as 'alias']> [from <module:Type>, ...] [where <expr>] [order by paths [desc]] [stop]" over the objects under the base (a component tree, a collection or a history).
package javax.baja.bql;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.baja.collection.BICollection;
import javax.baja.collection.Column;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.SyntaxException;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BLong;
import javax.baja.sys.BNumber;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Cursor;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BqlQuery
{
  /** Runs the query over base and returns the table of results. */
  public static BqlResult evaluate(BObject base, String query)
  {
    return new BqlQuery(query).run(base);
  }

  private BqlQuery(String query)
  {
    tokens = tokenize(query);
    expect("select");
    if (peekIs("*")) { pos++; }
    else if (!peekIs("from") && !peekIs("where"))
    {
      do
      {
        String path = next();
        String func = null;
        if (peekIs("(")) { pos++; func = path.toLowerCase(); path = next(); expect(")"); }
        String alias = func == null ? path : func + "(" + path + ")";
        if (peekIs("as")) { pos++; alias = unquote(next()); }
        paths.add(path);
        funcs.add(func);
        columns.add(new Column(alias, alias));
      }
      while (peekIs(",") && pos++ >= 0);
    }
    if (peekIs("from"))
    {
      pos++;
      do from.add(next()); while (peekIs(",") && pos++ >= 0);
    }
    if (peekIs("where")) { pos++; where = parseOr(); }
    if (peekIs("order"))
    {
      pos++;
      expect("by");
      do
      {
        orderBy.add(next());
        boolean desc = peekIs("desc");
        if (desc || peekIs("asc")) pos++;
        descending.add(desc);
      }
      while (peekIs(",") && pos++ >= 0);
    }
    if (peekIs("stop")) pos++;
    if (pos < tokens.size()) throw new SyntaxException("bql: unexpected " + tokens.get(pos) + " in " + query);
  }

  private BqlResult run(BObject base)
  {
    // a from name without a module names a table of the base, e.g. the alarm database's ackPendingAlarms
    for (String f : from) if (f.indexOf(':') < 0 && path(base, f) instanceof BICollection) base = (BObject)path(base, f);
    ArrayList<BObject> extent = new ArrayList<>();
    if (base instanceof BComplex) walk((BComplex)base, extent);
    else if (base instanceof BIHistory) for (Cursor c = ((BIHistory)base).scan(); c.next();) extent.add(c.get());
    else if (base instanceof BICollection) for (Cursor c = ((BICollection)base).cursor(); c.next();) extent.add(c.get());
    else throw new javax.baja.naming.UnresolvedException("bql: no component or collection to query");

    ArrayList<Type> types = new ArrayList<>();
    for (String f : from) if (f.indexOf(':') > 0) types.add(Sys.getType(f));
    if (from.isEmpty() && base instanceof BComplex) types.add(BComponent.TYPE);

    ArrayList<BObject> rows = new ArrayList<>();
    for (BObject o : extent)
    {
      boolean typeOk = types.isEmpty();
      for (Type t : types) typeOk |= o.getType().is(t);
      if (typeOk && (where == null || truth(where.eval(o)))) rows.add(o);
    }
    rows.sort((a, b) ->
    {
      for (int i = 0; i < orderBy.size(); i++)
      {
        Object x = path(a, orderBy.get(i)), y = path(b, orderBy.get(i));
        Double nx = number(x), ny = number(y);
        int c = nx != null && ny != null ? Double.compare(nx, ny) : text(x).compareTo(text(y));
        if (c != 0) return descending.get(i) ? -c : c;
      }
      return 0;
    });
    Column[] cols = columns.toArray(new Column[0]);
    if (funcs.stream().allMatch(f -> f == null))
    {
      // a column's type and facets are those of its value in the first row (a slot's facets where the path names one)
      for (int i = 0; i < cols.length && !rows.isEmpty(); i++)
      {
        Object v = path(rows.get(0), paths.get(i));
        javax.baja.sys.Slot slot = rows.get(0) instanceof BComplex ? ((BComplex)rows.get(0)).getSlot(paths.get(i)) : null;
        if (v instanceof BObject) cols[i] = new Column(cols[i].getName(), cols[i].getName(), ((BObject)v).getType(), slot == null ? javax.baja.sys.BFacets.NULL : ((BComplex)rows.get(0)).getSlotFacets(slot));
      }
      return new BqlResult(rows, cols, paths.toArray(new String[0]));
    }
    BObject[] values = new BObject[paths.size()];
    for (int i = 0; i < values.length; i++) values[i] = aggregate(funcs.get(i), paths.get(i), rows);
    return new BqlResult(values, cols);
  }

  /** count: the rows with a value at the path; sum, min, max of their numbers (min and max NaN over none). */
  private static BObject aggregate(String func, String path, List<BObject> rows)
  {
    int count = 0;
    double sum = 0, min = Double.NaN, max = Double.NaN;
    for (BObject r : rows)
    {
      Object v = path(r, path);
      if (v == null) continue;
      count++;
      Double d = number(v);
      if (d == null) continue;
      sum += d;
      min = count == 1 || d < min ? d : min;
      max = count == 1 || d > max ? d : max;
    }
    switch (func == null ? "" : func)
    {
      case "count": return BInteger.make(count);
      case "sum": return BDouble.make(sum);
      case "min": return BDouble.make(min);
      case "max": return BDouble.make(max);
      default: throw new SyntaxException("bql: " + func + "(" + path + ") in an aggregate select");
    }
  }

  private static void walk(BComplex c, List<BObject> out)
  {
    out.add(c);
    for (Property p : c.getPropertiesArray())
    {
      BValue v = c.get(p);
      if (v instanceof BComplex) walk((BComplex)v, out);
    }
  }

////////////////////////////////////////////////////////////////
// Paths: slot names, a few names every object answers, else no-argument getters
////////////////////////////////////////////////////////////////

  static Object path(Object obj, String path)
  {
    for (String name : path.split("\\."))
    {
      if (obj == null) return null;
      obj = step(obj, name);
    }
    return obj;
  }

  private static Object step(Object obj, String name)
  {
    if (obj instanceof BComplex)
    {
      BComplex c = (BComplex)obj;
      switch (name)
      {
        case "parent": return c.getParent();
        case "name": return c.getName();
        case "displayName": return c.getDisplayName(null);
        case "slotPath": return c.getSlotPath();
        case "toPathString": return c.getSlotPath().getBody();
        case "slotPathOrd": case "navOrd": return BOrd.make("station:|" + c.getSlotPath());
        case "handleOrd": return c instanceof BComponent ? BOrd.make("station:|h:" + ((BComponent)c).getHandle()) : null;
        default:
          if (c.getProperty(name) != null) return c.get(name);
      }
    }
    if (obj instanceof Type && name.equals("displayName")) return ((Type)obj).getDisplayName(null);
    if (name.equals("toString")) return obj instanceof BObject ? ((BObject)obj).toString(null) : obj.toString();
    String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
    for (String m : new String[] { name, "get" + cap, "is" + cap })
    {
      try
      {
        Method method = obj.getClass().getMethod(m);
        return method.invoke(obj);
      }
      catch (NoSuchMethodException e) { continue; }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException("bql: " + name + " of " + obj, e); }
    }
    return null;
  }

  static BObject toBObject(Object v)
  {
    if (v == null || v instanceof BObject) return (BObject)v;
    if (v instanceof Boolean) return BBoolean.make((Boolean)v);
    if (v instanceof Integer) return BInteger.make((Integer)v);
    if (v instanceof Long) return BLong.make((Long)v);
    if (v instanceof Number) return BDouble.make(((Number)v).doubleValue());
    return BString.make(v.toString());
  }

////////////////////////////////////////////////////////////////
// Where: or / and / not, comparisons (= != <> < > <= >= like), literals and paths
////////////////////////////////////////////////////////////////

  private interface Expr { Object eval(Object row); }

  private Expr parseOr()
  {
    Expr e = parseAnd();
    while (peekIs("or")) { pos++; Expr a = e, b = parseAnd(); e = r -> truth(a.eval(r)) || truth(b.eval(r)); }
    return e;
  }

  private Expr parseAnd()
  {
    Expr e = parseNot();
    while (peekIs("and")) { pos++; Expr a = e, b = parseNot(); e = r -> truth(a.eval(r)) && truth(b.eval(r)); }
    return e;
  }

  private Expr parseNot()
  {
    if (peekIs("not") || peekIs("!")) { pos++; Expr e = parseNot(); return r -> !truth(e.eval(r)); }
    Expr left = parseTerm();
    if (pos < tokens.size())
    {
      String op = tokens.get(pos).toLowerCase();
      if (op.equals("like"))
      {
        pos++;
        Pattern p = likePattern(unquote(next()));
        return r -> { Object v = left.eval(r); return v != null && p.matcher(text(v)).matches(); };
      }
      if (op.matches("=|==|!=|<>|<|>|<=|>="))
      {
        pos++;
        Expr right = parseTerm();
        return r -> compare(op, left.eval(r), right.eval(r));
      }
    }
    return left;
  }

  private Expr parseTerm()
  {
    String t = next();
    if (t.equals("(")) { Expr e = parseOr(); expect(")"); return e; }
    if (t.startsWith("'")) { String s = unquote(t); return r -> s; }
    if (t.matches("-?[0-9]+(\\.[0-9]+)?")) { Double d = Double.valueOf(t); return r -> d; }
    if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")) { Boolean b = Boolean.valueOf(t.toLowerCase()); return r -> b; }
    if (t.equalsIgnoreCase("null")) return r -> null;
    if (t.matches("[A-Za-z:]+") && pos < tokens.size() && tokens.get(pos).startsWith("'"))
    {
      BObject v = literal(t.indexOf(':') < 0 ? "baja:" + t : t, unquote(next()));
      return r -> v;
    }
    if (t.matches("\\w+:\\w+\\.\\w+"))
    {
      BObject v = literal(t.substring(0, t.lastIndexOf('.')), t.substring(t.lastIndexOf('.') + 1));
      return r -> v;
    }
    return r -> path(r, t);
  }

  /** A simple value decoded from its text: AbsTime '<time>', or module:Type.tag for an enum. */
  private static BObject literal(String type, String text)
  {
    try { return ((BSimple)Sys.getType(type).getInstance()).decodeFromString(text); }
    catch (java.io.IOException e) { throw new SyntaxException("bql: bad " + type + " " + text); }
  }

  private static boolean truth(Object v)
  {
    if (v instanceof Boolean) return (Boolean)v;
    if (v instanceof BBoolean) return ((BBoolean)v).getBoolean();
    return false;
  }

  private static String text(Object v)
  {
    if (v instanceof BSimple) { try { return ((BSimple)v).encodeToString(); } catch (java.io.IOException e) { return v.toString(); } }
    return String.valueOf(v);
  }

  private static Double number(Object v)
  {
    if (v instanceof Number) return ((Number)v).doubleValue();
    if (v instanceof BNumber) return ((BNumber)v).getDouble();
    if (v instanceof javax.baja.sys.BAbsTime) return (double)((javax.baja.sys.BAbsTime)v).getMillis();
    return null;
  }

  private static boolean compare(String op, Object a, Object b)
  {
    Double x = number(a), y = number(b);
    int c;
    if (x != null && y != null) c = Double.compare(x, y);
    else if (a == null || b == null) c = a == b ? 0 : 1;
    else if (truthy(a) && truthy(b)) c = truth(a) == truth(b) ? 0 : 1;
    else c = text(a).compareTo(text(b));
    switch (op)
    {
      case "=": case "==": return c == 0;
      case "!=": case "<>": return c != 0;
      case "<": return c < 0;
      case ">": return c > 0;
      case "<=": return c <= 0;
      default: return c >= 0;
    }
  }

  private static boolean truthy(Object v) { return v instanceof Boolean || v instanceof BBoolean; }

  private static Pattern likePattern(String like)
  {
    StringBuilder re = new StringBuilder();
    for (char ch : like.toCharArray())
    {
      if (ch == '%') re.append(".*");
      else if (ch == '_') re.append('.');
      else re.append(Pattern.quote(String.valueOf(ch)));
    }
    return Pattern.compile(re.toString(), Pattern.DOTALL);
  }

////////////////////////////////////////////////////////////////
// Tokens
////////////////////////////////////////////////////////////////

  private static List<String> tokenize(String s)
  {
    ArrayList<String> list = new ArrayList<>();
    int i = 0;
    while (i < s.length())
    {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) { i++; continue; }
      int start = i;
      if (c == '\'')
      {
        // a quoted literal; \' inside it is a quote
        for (i++; i < s.length() && s.charAt(i) != '\''; i++) if (s.charAt(i) == '\\') i++;
        if (i >= s.length()) throw new SyntaxException("bql: open quote in " + s);
        i++;
      }
      else if ("(),*".indexOf(c) >= 0) i++;
      else if ("=!<>".indexOf(c) >= 0) { i++; if (i < s.length() && "=>".indexOf(s.charAt(i)) >= 0) i++; }
      else while (i < s.length() && !Character.isWhitespace(s.charAt(i)) && "(),=!<>'".indexOf(s.charAt(i)) < 0) i++;
      list.add(s.substring(start, i));
    }
    return list;
  }

  private static String unquote(String t) { return t.startsWith("'") ? t.substring(1, t.length() - 1).replace("\\'", "'") : t; }

  private boolean peekIs(String t) { return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(t); }

  private String next()
  {
    if (pos >= tokens.size()) throw new SyntaxException("bql: unexpected end");
    return tokens.get(pos++);
  }

  private void expect(String t)
  {
    if (!peekIs(t)) throw new SyntaxException("bql: expected " + t);
    pos++;
  }

  private final List<String> tokens;
  private int pos;
  private final ArrayList<String> paths = new ArrayList<>();
  private final ArrayList<Column> columns = new ArrayList<>();
  private final ArrayList<String> from = new ArrayList<>();
  private final ArrayList<String> funcs = new ArrayList<>();
  private final ArrayList<String> orderBy = new ArrayList<>();
  private final ArrayList<Boolean> descending = new ArrayList<>();
  private Expr where;
}
