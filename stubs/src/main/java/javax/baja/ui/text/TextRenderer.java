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

  /**
   * Paint the lines from the top left, then the selection and the caret.
   */
  public void paint(Graphics g)
  {
    TextModel model = editor.getModel();
    BFont f = getFont();
    double lh = getLineHeight();
    TextSelection sel = editor.getSelection();
    g.setFont(f);
    boolean inComment = false;
    for (int l=0; l<model.getLineCount(); ++l)
    {
      Line line = model.getLine(l);
      double y = l * lh;
      // selection
      if (!sel.isEmpty() && l >= sel.getStart().line && l <= sel.getEnd().line)
      {
        double x1 = l == sel.getStart().line ? columnToX(line, sel.getStart().column) : 0;
        double x2 = l == sel.getEnd().line ? columnToX(line, sel.getEnd().column) : columnToX(line, line.getColumnCount()) + f.width(" ");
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
          g.setBrush(editor.isEnabled() ? getBrush(seg, inComment) : Theme.textEditor().getDisabledTextBrush(editor));
          g.drawString(s.substring(seg.offset, end), columnToX(line, seg.offset), y + f.getAscent());
        }
        if (seg.type == Segment.COMMENT_END) inComment = false;
      }
    }
    if (editor.hasFocus() && editor.isEditable())
    {
      Position c = editor.getCaretPosition();
      double x = columnToX(model.getLine(c.line), c.column);
      g.setBrush(Theme.textEditor().getTextBrush(editor));
      g.strokeLine(x, c.line * lh, x, c.line * lh + lh - 1);
    }
  }

  static final BBrush COMMENT = BColor.make(0, 128, 0).toBrush();
  static final BBrush STRING  = BColor.make(160, 0, 0).toBrush();
  static final BBrush KEYWORD = BColor.make(0, 0, 192).toBrush();
  static final BBrush NUMBER  = BColor.make(128, 0, 128).toBrush();
  static final BBrush BRACKET = BColor.make(64, 64, 64).toBrush();

  BTextEditor editor;
}
