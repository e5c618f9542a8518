// Stand-in for the host framework's slot path: the escaped slot names from a tree's root ("slot:/a/b").
package javax.baja.naming;

import java.util.ArrayList;

public class SlotPath implements OrdQuery
{
  public SlotPath(String body) { this("slot", body); }

  public SlotPath(String scheme, String body)
  {
    this.scheme = scheme;
    this.absolute = body.startsWith("/");
    ArrayList<String> list = new ArrayList<>();
    for (String n : body.split("/")) if (n.length() > 0) list.add(n);
    this.names = list.toArray(new String[0]);
  }

  public SlotPath(String scheme, String[] names)
  {
    this.scheme = scheme;
    this.absolute = true;
    this.names = names.clone();
  }

  public String getScheme() { return scheme; }
  public String[] getNames() { return names.clone(); }
  public int depth() { return names.length; }
  public String nameAt(int i) { return names[i]; }
  public boolean isAbsolute() { return absolute; }

  public String getBody()
  {
    StringBuilder s = new StringBuilder(absolute ? "/" : "");
    for (int i = 0; i < names.length; i++) s.append(i > 0 ? "/" : "").append(names[i]);
    return s.toString();
  }

  /** This path with the other's names appended. */
  public SlotPath merge(SlotPath other)
  {
    String[] n = java.util.Arrays.copyOf(names, names.length + other.names.length);
    System.arraycopy(other.names, 0, n, names.length, other.names.length);
    return absolute ? new SlotPath(scheme, n) : new SlotPath(scheme, String.join("/", n));
  }

  public String toString() { return scheme + ":" + getBody(); }

  public boolean equals(Object o) { return o instanceof SlotPath && o.toString().equals(toString()); }
  public int hashCode() { return toString().hashCode(); }

////////////////////////////////////////////////////////////////
// Names: letters, digits and '_' stay; any other char becomes $xx (or $uxxxx); a leading digit is escaped too
////////////////////////////////////////////////////////////////

  public static String escape(String s)
  {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      boolean plain = (c < 128 && Character.isLetter(c)) || c == '_' || (c < 128 && Character.isDigit(c) && i > 0);
      if (plain) b.append(c);
      else if (c < 0x100) b.append('$').append(String.format("%02x", (int)c));
      else b.append("$u").append(String.format("%04x", (int)c));
    }
    return b.toString();
  }

  public static String unescape(String s)
  {
    if (s == null || s.indexOf('$') < 0) return s;
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$' && i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4)) { b.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; }
      else if (c == '$' && isHex(s, i + 1, 2)) { b.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
      else b.append(c);
    }
    return b.toString();
  }

  private static boolean isHex(String s, int from, int n)
  {
    if (from + n > s.length()) return false;
    for (int i = from; i < from + n; i++) if (Character.digit(s.charAt(i), 16) < 0) return false;
    return true;
  }

  public static boolean isValidName(String s)
  {
    if (s == null || s.length() == 0) return false;
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c == '$') { if (!isHex(s, i + 1, 2) && !(i + 1 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2, 4))) return false; continue; }
      if (!(c < 128 && (Character.isLetter(c) || c == '_' || (Character.isDigit(c) && i > 0)))) return false;
    }
    return true;
  }

  public static void verifyValidName(String s)
  {
    if (!isValidName(s)) throw new javax.baja.sys.IllegalNameException(s);
  }

  private final String scheme;
  private final boolean absolute;
  private final String[] names;
}
