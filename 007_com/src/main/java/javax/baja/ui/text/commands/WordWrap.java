/*
 * Reflows the selected text so that lines fit within 79 columns and replaces the selection with
 * the result through insert, which makes the change undoable. wrap normalizes CRLF, splits the
 * text into words and paragraph breaks, then fills lines greedily. A word longer than the width is
 * never split.
 */
package javax.baja.ui.text.commands;

import java.io.CharArrayWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.text.BKeyBindings;
import javax.baja.ui.text.BTextEditor;

/**
 * WordWrap wraps the text in the selection to a column width of 79.
 */
public class WordWrap
  extends EditCommand
{

  public WordWrap(BTextEditor editor) { super(editor, BKeyBindings.wordWrap); }

  public CommandArtifact doInvoke()
  {
    String orig = editor.getModel().getSelectedText();
    if (orig == null || orig.length() == 0) return null;
    char[] wrap = wrap(orig.toCharArray(), 79);
    return insert(wrap);
  }

  public static String wrap(String orig, int lineWidth)
  {
    return new String(wrap(orig.toCharArray(), lineWidth));
  }

  public static char[] wrap(char[] orig, int lineWidth)
  {
    try
    {
      // turn CRLF into LF
      String normal = stripRNs(orig);

      // get words
      String[] words = parse(normal);

      // wrap
      CharArrayWriter out = new CharArrayWriter();
      int line = 0;
      boolean lastWasBreak = true;
      for(int i=0; i<words.length; ++i)
      {
        String word = words[i];
        // Every token is non-empty, so charAt(0) is safe. A newline token is a paragraph break.
        // For "a\n\nb" the output is "a\n\nb", while "a\nb" becomes "a b" because a single newline
        // is dropped.
        if (word.charAt(0) == '\n')
        {
          if (!lastWasBreak) out.write('\n');
          out.write(word);
          lastWasBreak = true;
        }
        else
        {
          if (lastWasBreak)
          {
            out.write(word);
            line = word.length();
          }
          else if (line + 1 + word.length() > lineWidth)
          {
            out.write('\n');
            out.write(word);
            line = word.length();
          }
          else
          {
            out.write(' ');
            out.write(word);
            line += 1 + word.length();
          }
          lastWasBreak = false;
        }
      }
      return out.toCharArray();
    }
    catch(IOException e)
    {
      throw new IllegalStateException(e.toString());
    }
  }

  static String stripRNs(char[] orig)
  {
    StringBuffer s = new StringBuffer(orig.length);
    int origLength = orig.length;
    for(int i=0; i < origLength; ++i)
    {
      char cur  = orig[i];
      char next = i+1 < origLength ? orig[i+1] : '\0';
      // A CR is dropped only when it comes right before an LF. A CR on its own is kept.
      if (cur == '\r' && next == '\n') continue;
      s.append(cur);
    }
    return s.toString();
  }

  static String[] parse(String src)
  {
    ArrayList v = new ArrayList();

    // The delimiters are returned as tokens, so spaces and newlines arrive one at a time for the
    // filtering below.
    StringTokenizer st = new StringTokenizer(new String(src), " \n", true);
    boolean lastWasNewline = false;
    while(st.hasMoreTokens())
    {
      String tok = st.nextToken();
      char c = tok.charAt(0);
      // drop spaces; a newline is kept only when it follows another newline
      if (c != ' ' && (c != '\n' || lastWasNewline)) v.add(tok);
      lastWasNewline = tok.charAt(0) == '\n';
    }
    return (String[])v.toArray(new String[v.size()]);
  }

}
