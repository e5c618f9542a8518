// Stand-in for the host widget toolkit: paints a text editor's lines, colouring the parser's segments, with its selection and caret.
package javax.baja.ui.text;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;

public class TextRenderer
{
  public BTextEditor getEditor() { return editor; }

  public BFont getFont() { return Theme.textEditor().getFont(); }

  public double getLineHeight() { return Math.ceil(getFont().getHeight()); }

  /**
   * The text shown for the line's characters.
   */
  public String toDisplay(Line line) { return line.toString(); }

  public double columnToX(Line line, int col)
  {
    String s = toDisplay(line);
    return getFont().width(s.substring(0, Math.min(col, s.length())));
  }

  /**
   * The column nearest to x on the line.
   */
  public int xToColumn(Line line, double x)
  {
    String s = toDisplay(line);
    BFont f = getFont();
    double cx = 0;
    for (int i=0; i<s.length(); ++i)
    {
      double w = f.width(String.valueOf(s.charAt(i)));
      if (x < cx + w / 2) return i;
      cx += w;
    }
    return s.length();
  }

  /**
   * The brush of a segment type: comments, strings, keywords, numbers
   * and brackets each have their own colour.
   */
  public BBrush getBrush(Segment seg, boolean inComment)
  {
    if (inComment || seg.type == Segment.LINE_COMMENT || seg.type == Segment.COMMENT_START || seg.type == Segment.COMMENT_END) return COMMENT;
    switch (seg.type)
    {
      case Segment.STRING:  return STRING;
      case Segment.KEYWORD: return KEYWORD;
      case Segment.NUMBER:  return NUMBER;
      case Segment.BRACKET: return BRACKET;
      default: return Theme.textEditor().getTextBrush(editor);
    }
  }

  /** The brush behind the text: the theme's text background. */
  public BBrush getBackground() { return Theme.textEditor().getTextBackground(editor); }

  /** The brush of a segment outside comments. */
  public BBrush getForeground(Segment seg) { return getBrush(seg, false); }

  /** A line to paint: its index, the line and the columns of the selection on it (start == end: none). */
  public static class LineInfo
  {
    public int lineIndex;
    public Line line;
    public int selectionStartColumn;
    public int selectionEndColumn;
  }

  /**
   * Paint the lines from the top left, then the selection and the caret.
   */
  public void paint(Graphics g)
  {
    TextModel model = editor.getModel();
    double lh = getLineHeight();
    TextSelection sel = editor.getSelection();
    g.setFont(getFont());
    inComment = false;
    for (int l=0; l<model.getLineCount(); ++l)
    {
      LineInfo info = new LineInfo();
      info.lineIndex = l;
      info.line = model.getLine(l);
      if (!sel.isEmpty() && l >= sel.getStart().line && l <= sel.getEnd().line)
      {
        info.selectionStartColumn = l == sel.getStart().line ? sel.getStart().column : 0;
        info.selectionEndColumn = l == sel.getEnd().line ? sel.getEnd().column : Integer.MAX_VALUE;
      }
      paintLine(g, info);
    }
    if (editor.hasFocus() && editor.isEditable())
    {
      Position c = editor.getCaretPosition();
      double x = columnToX(model.getLine(c.line), c.column);
      g.setBrush(Theme.textEditor().getTextBrush(editor));
      g.strokeLine(x, c.line * lh, x, c.line * lh + lh - 1);
    }
  }

  /**
   * Paint one line: its selection (to past the end when it goes on), then its segments.
   */
  public void paintLine(Graphics g, LineInfo info)
  {
    BFont f = getFont();
    double lh = getLineHeight();
    Line line = info.line;
    double y = info.lineIndex * lh;
    if (info.selectionEndColumn != info.selectionStartColumn)
    {
      double x1 = columnToX(line, info.selectionStartColumn);
      double x2 = info.selectionEndColumn == Integer.MAX_VALUE ? columnToX(line, line.getColumnCount()) + f.width(" ") : columnToX(line, info.selectionEndColumn);
      g.setBrush(Theme.textEditor().getSelectionBackground(editor));
      g.fillRect(x1, y, x2 - x1, lh);
    }
    String s = toDisplay(line);
    Segment[] segs = line.getSegments();
    for (int i=0; i<segs.length; ++i)
    {
      Segment seg = segs[i];
      if (seg.type == Segment.COMMENT_START) inComment = true;
      int end = Math.min(seg.offset + seg.length, s.length());
      if (!seg.isWhitespace() && seg.offset < end)
      {
        g.setBrush(editor.isEnabled() ? (inComment ? getBrush(seg, true) : getForeground(seg)) : Theme.textEditor().getDisabledTextBrush(editor));
        g.drawString(s.substring(seg.offset, end), columnToX(line, seg.offset), y + f.getAscent());
      }
      if (seg.type == Segment.COMMENT_END) inComment = false;
    }
  }

  private boolean inComment;

  static final BBrush COMMENT = BColor.make(0, 128, 0).toBrush();
  static final BBrush STRING  = BColor.make(160, 0, 0).toBrush();
  static final BBrush KEYWORD = BColor.make(0, 0, 192).toBrush();
  static final BBrush NUMBER  = BColor.make(128, 0, 128).toBrush();
  static final BBrush BRACKET = BColor.make(64, 64, 64).toBrush();

  BTextEditor editor;
}
