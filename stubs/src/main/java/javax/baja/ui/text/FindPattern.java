// Stand-in for the host widget toolkit: what to search text for (string, match case, whole word, from top), with the pattern last used.
package javax.baja.ui.text;

import com.tridium.ui.BFindPane;

import javax.baja.ui.BDialog;
import javax.baja.ui.util.UiLexicon;

public class FindPattern
{
  public FindPattern(String string, boolean matchCase, boolean matchWord, boolean fromTop)
  {
    this.string = string == null ? "" : string;
    this.matchCase = matchCase;
    this.matchWord = matchWord;
    this.fromTop = fromTop;
  }

  public static FindPattern getCurrent() { return current; }
  public static void setCurrent(FindPattern p) { current = p; }

  /**
   * Ask for a pattern in a find dialog; null when cancelled.
   */
  public static FindPattern query(BTextEditor editor)
  {
    BFindPane pane = new BFindPane(editor);
    if (BDialog.open(editor, UiLexicon.bajaui().getText("commands.find.label"), pane, BDialog.OK_CANCEL) != BDialog.OK) return null;
    FindPattern p = pane.save();
    setCurrent(p);
    return p;
  }

  /**
   * The index of the first match in buf[start..start+len), or -1.
   */
  public int findNext(char[] buf, int start, int len)
  {
    int n = string.length();
    if (n == 0) return -1;
    for (int i=start; i+n<=start+len; ++i)
    {
      if (!regionMatches(buf, i)) continue;
      if (matchWord && ((i > 0 && TextModel.isWord(buf[i-1])) || (i+n < buf.length && TextModel.isWord(buf[i+n])))) continue;
      return i;
    }
    return -1;
  }

  private boolean regionMatches(char[] buf, int at)
  {
    for (int j=0; j<string.length(); ++j)
    {
      char a = buf[at + j], b = string.charAt(j);
      if (a != b && (matchCase || Character.toLowerCase(a) != Character.toLowerCase(b))) return false;
    }
    return true;
  }

  /**
   * Replace every match in s with the replacement.
   */
  /** The text of buf[off..off+len) with every match replaced. */
  public String replace(char[] buf, int off, int len, String with) { return replace(new String(buf, off, len), with); }

  public String replace(String s, String with)
  {
    char[] buf = s.toCharArray();
    StringBuffer out = new StringBuffer();
    int i = 0;
    while (true)
    {
      int at = findNext(buf, i, buf.length - i);
      if (at < 0) break;
      out.append(buf, i, at - i).append(with);
      i = at + string.length();
    }
    return out.append(buf, i, buf.length - i).toString();
  }

  public String toString() { return "FindPattern[" + string + " case=" + matchCase + " word=" + matchWord + " top=" + fromTop + "]"; }

  public final String string;
  public final boolean matchCase;
  public final boolean matchWord;
  public final boolean fromTop;

  private static FindPattern current = new FindPattern("", false, false, false);
}
