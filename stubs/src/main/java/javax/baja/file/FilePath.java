// Stand-in for the host framework's file path: a file: (or module:) ord query; "^" station home, "!" baja home, "~" user home, "/" absolute, "//module/" a module's resources.
package javax.baja.file;

import java.util.ArrayList;

import javax.baja.naming.OrdQuery;

public class FilePath implements OrdQuery, javax.baja.naming.Path
{
  public FilePath(String body) { this("file", body); }

  public FilePath(String scheme, String body)
  {
    this.scheme = scheme;
    this.body = body;
    String rest = body;
    // a file: path has no authority: "//" starts an absolute path, as "file:/" before an absolute local path makes
    if (rest.startsWith("//") && !scheme.equals("file"))
    {
      int slash = rest.indexOf('/', 2);
      authority = slash < 0 ? rest.substring(2) : rest.substring(2, slash);
      rest = slash < 0 ? "" : rest.substring(slash);
    }
    else authority = null;
    ArrayList<String> list = new ArrayList<>();
    for (String n : rest.split("/")) if (n.length() > 0) list.add(n);
    if (!list.isEmpty() && (list.get(0).startsWith("^") || list.get(0).startsWith("!") || list.get(0).startsWith("~")))
    {
      String first = list.remove(0).substring(1);
      if (first.length() > 0) list.add(0, first);
    }
    names = list.toArray(new String[0]);
  }

  public String getScheme() { return scheme; }
  public String getBody() { return body; }
  public String getAuthority() { return authority; }

  public String[] getNames() { return names.clone(); }
  public int depth() { return names.length; }
  public String nameAt(int i) { return names[i]; }
  public String getName() { return names.length == 0 ? "" : names[names.length - 1]; }

  /** This path with a child name appended. */
  public FilePath merge(String name) { return new FilePath(scheme, body.endsWith("/") || body.length() == 1 ? body + name : body + "/" + name); }

  /** This path less its last name, or null at the top. */
  public FilePath getParent()
  {
    if (names.length == 0) return null;
    String b = body.endsWith("/") ? body.substring(0, body.length() - 1) : body;
    int slash = b.lastIndexOf('/');
    return new FilePath(scheme, slash > 0 ? b.substring(0, slash) : slash == 0 ? "/" : b.substring(0, 1));
  }

  public boolean isSysHomeAbsolute() { return body.startsWith("!"); }
  public boolean isStationHomeAbsolute() { return body.startsWith("^"); }
  public boolean isUserHomeAbsolute() { return body.startsWith("~"); }

  /** The base the path starts from: "//module/", "!", "^", "~", "/", or "" for a relative path. */
  public String getAbsoluteBase()
  {
    if (authority != null) return "//" + authority + "/";
    if (body.startsWith("!") || body.startsWith("^") || body.startsWith("~")) return body.substring(0, 1);
    return body.startsWith("/") ? "/" : "";
  }

  public boolean isRelative() { return getAbsoluteBase().length() == 0; }

  /** Is the name a valid file name (not empty, no path separator)? */
  public static boolean isValidName(String name)
  {
    return name != null && name.length() > 0 && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && !name.equals(".") && !name.equals("..");
  }

  public static void verifyValidName(String name)
  {
    if (!isValidName(name)) throw new IllegalArgumentException("Invalid file name: " + name);
  }

  public String toString() { return scheme + ":" + body; }

  private final String scheme;
  private final String body;
  private final String authority;
  private final String[] names;
}
