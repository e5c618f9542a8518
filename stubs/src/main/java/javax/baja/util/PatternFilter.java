// Stand-in for the host framework's pattern filter: a name pattern with the wild cards '*' (any run) and '?' (any one character), matched without regard to case.
package javax.baja.util;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class PatternFilter
{
  public PatternFilter(String pattern)
  {
    this.pattern = pattern;
    StringBuilder re = new StringBuilder();
    for (int i=0; i<pattern.length(); ++i)
    {
      char c = pattern.charAt(i);
      if (c == '*') re.append(".*");
      else if (c == '?') re.append('.');
      else re.append(Pattern.quote(String.valueOf(c)));
    }
    this.regex = Pattern.compile(re.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  }

  /** The patterns of a list separated by the separator; blanks around them are dropped. */
  public static PatternFilter[] parseList(String list, String separator)
  {
    ArrayList acc = new ArrayList();
    String[] parts = list.split(Pattern.quote(separator));
    for (int i=0; i<parts.length; ++i)
      if (parts[i].trim().length() > 0) acc.add(new PatternFilter(parts[i].trim()));
    return (PatternFilter[])acc.toArray(new PatternFilter[acc.size()]);
  }

  /** The patterns of a list separated by blanks, commas or semicolons. */
  public static PatternFilter[] parseList(String list)
  {
    ArrayList acc = new ArrayList();
    String[] parts = list.split("[\\s,;]+");
    for (int i=0; i<parts.length; ++i) if (parts[i].length() > 0) acc.add(new PatternFilter(parts[i]));
    return (PatternFilter[])acc.toArray(new PatternFilter[acc.size()]);
  }

  public boolean accept(String s) { return s != null && regex.matcher(s).matches(); }

  public boolean hasWildChars() { return pattern.indexOf('*') >= 0 || pattern.indexOf('?') >= 0; }

  public String getPattern() { return pattern; }

  public String toString() { return pattern; }

  private final String pattern;
  private final Pattern regex;
}
