// Stand-in for the host widget toolkit: the lines of a text editor's document, edited by position, with inclusive ranges for removal and copying.
package javax.baja.ui.text;

import java.util.ArrayList;

public class TextModel
{
  public TextModel() { this(new TextParser()); }

  public TextModel(TextParser parser)
  {
    this.parser = parser;
    lines.add(new Line(new char[0], parser));  // empty at first, no edit to report
  }

  public BTextEditor getEditor() { return editor; }

  public TextParser getParser() { return parser; }

  public void setParser(TextParser parser)
  {
    this.parser = parser;
    setText(getText());
  }

////////////////////////////////////////////////////////////////
// Text
////////////////////////////////////////////////////////////////

  public String getText()
  {
    StringBuffer s = new StringBuffer();
    for (int i=0; i<lines.size(); ++i) s.append(getLine(i).chars);
    return s.toString();
  }

  public void setText(String text)
  {
    lines.clear();
    char[] c = text == null ? new char[0] : text.toCharArray();
    int start = 0;
    for (int i=0; i<c.length; ++i)
      if (c[i] == '\n') { lines.add(makeLine(c, start, i + 1)); start = i + 1; }
    lines.add(makeLine(c, start, c.length));
    modified();
  }

  public long getTextLength()
  {
    long n = 0;
    for (int i=0; i<lines.size(); ++i) n += getLine(i).chars.length;
    return n;
  }

  public int getLineCount() { return lines.size(); }

  public Line getLine(int index) { return (Line)lines.get(index); }

  public Position getStartPosition() { return new Position(0, 0); }

  public Position getEndPosition()
  {
    int last = lines.size() - 1;
    return new Position(last, getLine(last).getColumnCountWithoutNewline());
  }

  /**
   * The text of the editor's selection, or "".
   */
  public String getSelectedText()
  {
    if (editor == null || editor.getSelection().isEmpty()) return "";
    TextSelection sel = editor.getSelection();
    return new String(getCharArray(sel.getStart(), getPrevPosition(sel.getEnd())));
  }

////////////////////////////////////////////////////////////////
// Positions
////////////////////////////////////////////////////////////////

  /**
   * The position before p; at the start of a line that is the previous line's newline.
   */
  public Position getPrevPosition(Position p)
  {
    if (p.column > 0) return new Position(p.line, p.column - 1);
    if (p.line > 0) return new Position(p.line - 1, getLine(p.line - 1).getColumnCountWithoutNewline());
    return p;
  }

  public Position getNextPosition(Position p)
  {
    Line line = getLine(p.line);
    if (p.column < line.getColumnCountWithoutNewline()) return new Position(p.line, p.column + 1);
    if (p.line + 1 < lines.size()) return new Position(p.line + 1, 0);
    return p;
  }

  /**
   * The start of the word before p (skipping the whitespace before it).
   */
  public Position getWordLeft(Position p)
  {
    p = clip(p);
    if (p.column == 0) return getPrevPosition(p);
    Line line = getLine(p.line);
    int col = p.column;
    while (col > 0 && Character.isWhitespace(line.chars[col-1])) col--;
    if (col > 0 && isWord(line.chars[col-1]))
      while (col > 0 && isWord(line.chars[col-1])) col--;
    else if (col > 0)
      col--;
    return new Position(p.line, col);
  }

  static boolean isWord(char c) { return Character.isLetterOrDigit(c) || c == '_'; }

  /**
   * Keep the position inside the document.
   */
  public Position clip(Position p)
  {
    int line = Math.max(0, Math.min(p.line, lines.size() - 1));
    int col = Math.max(0, Math.min(p.column, getLine(line).getColumnCountWithoutNewline()));
    return line == p.line && col == p.column ? p : new Position(line, col);
  }

  /**
   * The characters from one position to the other, both included.
   */
  public char[] getCharArray(Position from, Position to)
  {
    StringBuffer s = new StringBuffer();
    for (int l=from.line; l<=to.line && l<lines.size(); ++l)
    {
      char[] c = getLine(l).chars;
      int a = l == from.line ? from.column : 0;
      int b = l == to.line ? Math.min(to.column + 1, c.length) : c.length;
      if (b > a) s.append(c, a, b - a);
    }
    return s.toString().toCharArray();
  }

////////////////////////////////////////////////////////////////
// Edit
////////////////////////////////////////////////////////////////

  /**
   * Insert the characters at the position and return the position after them.
   */
  public Position insert(Position pos, char[] text, int off, int len)
  {
    pos = clip(pos);
    Line line = getLine(pos.line);
    String before = new String(line.chars, 0, pos.column);
    String after = new String(line.chars, pos.column, line.chars.length - pos.column);
    String ins = new String(text, off, len);
    ArrayList made = split((before + ins + after).toCharArray(), pos.line == lines.size() - 1);
    lines.remove(pos.line);
    lines.addAll(pos.line, made);
    // the text after the insert stays at the end of the last new line
    int lastLine = pos.line + made.size() - 1;
    Position end = new Position(lastLine, ((Line)made.get(made.size()-1)).chars.length - after.length());
    modified();
    return end;
  }

  public Position insert(Position pos, String text) { return insert(pos, text.toCharArray(), 0, text.length()); }

  /**
   * Remove the characters from one position to the other, both included.
   */
  public void remove(Position from, Position to)
  {
    from = clip(from);
    if (to.line >= lines.size()) to = new Position(lines.size() - 1, getLine(lines.size() - 1).getColumnCount());
    Line first = getLine(from.line), last = getLine(to.line);
    String before = new String(first.chars, 0, from.column);
    int cut = Math.min(to.column + 1, last.chars.length);
    String after = new String(last.chars, cut, last.chars.length - cut);
    boolean atEnd = to.line == lines.size() - 1;
    for (int l=to.line; l>=from.line; --l) lines.remove(l);
    ArrayList made = split((before + after).toCharArray(), atEnd);
    lines.addAll(from.line, made);
    // a removed newline joins the rest with the following line
    if (from.line + made.size() < lines.size() && !endsWithNewline(from.line + made.size() - 1))
    {
      Line a = getLine(from.line + made.size() - 1), b = getLine(from.line + made.size());
      lines.remove(from.line + made.size());
      lines.set(from.line + made.size() - 1, makeLine((a.toString() + new String(b.chars)).toCharArray(), 0, a.getColumnCountWithoutNewline() + b.chars.length));
    }
    modified();
  }

  /**
   * Split into lines at each newline; the empty text after a final
   * newline is a line only at the end of the document.
   */
  private ArrayList split(char[] all, boolean atEnd)
  {
    ArrayList made = new ArrayList();
    int start = 0;
    for (int i=0; i<all.length; ++i)
      if (all[i] == '\n') { made.add(makeLine(all, start, i + 1)); start = i + 1; }
    if (start < all.length || atEnd || made.isEmpty()) made.add(makeLine(all, start, all.length));
    return made;
  }

  private boolean endsWithNewline(int line)
  {
    Line l = getLine(line);
    return l.chars.length > 0 && l.chars[l.chars.length-1] == '\n';
  }

  private Line makeLine(char[] c, int start, int end)
  {
    char[] l = new char[end - start];
    System.arraycopy(c, start, l, 0, l.length);
    return new Line(l, parser);
  }

  void modified()
  {
    textModified();
    if (editor != null) editor.textModified();
  }

  /** Called after each change of the text; subclasses follow edits here. */
  protected void textModified() {}

////////////////////////////////////////////////////////////////
// Anchor
////////////////////////////////////////////////////////////////

  /**
   * The x the caret keeps when it moves up and down.
   */
  public double getAnchorX() { return anchorX; }
  public void setAnchorX(double x) { anchorX = x; }

  public static String toString(char[] text) { return text == null ? "null" : new String(text); }

  BTextEditor editor;
  private TextParser parser;
  private final ArrayList lines = new ArrayList();
  private double anchorX;

  /** Replace the text with the reader's text. */
  public void read(java.io.Reader in) throws java.io.IOException
  {
    StringBuilder s = new StringBuilder();
    char[] buf = new char[8192];
    for (int n; (n = in.read(buf)) > 0;) s.append(buf, 0, n);
    setText(s.toString());
  }

  /** Write the text to the writer. */
  public void write(java.io.Writer out) throws java.io.IOException { out.write(getText()); }
}
