// Stand-in for the host framework's version number: dotted integers compared part by part.
package javax.baja.util;

public final class Version implements Comparable<Version>
{
  public static final Version NULL = new Version("0");

  public boolean isNull() { return equals(NULL) || toString().equals("0"); }

  public Version(String s)
  {
    String[] parts = s.trim().length() == 0 ? new String[0] : s.trim().split("\\.");
    this.parts = new int[parts.length];
    for (int i = 0; i < parts.length; i++)
    {
      try { this.parts[i] = Integer.parseInt(parts[i]); }
      catch (NumberFormatException e) { this.parts[i] = 0; }
    }
  }

  /** -1, 0 or 1; missing parts count as 0, so 3.8 equals 3.8.0. */
  public int compareTo(Version v)
  {
    for (int i = 0; i < Math.max(parts.length, v.parts.length); i++)
    {
      int a = i < parts.length ? parts[i] : 0, b = i < v.parts.length ? v.parts[i] : 0;
      if (a != b) return a < b ? -1 : 1;
    }
    return 0;
  }

  public String toString()
  {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < parts.length; i++) s.append(i == 0 ? "" : ".").append(parts[i]);
    return s.toString();
  }

  private final int[] parts;
}
