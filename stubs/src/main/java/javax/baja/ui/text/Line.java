// Stand-in for the host widget toolkit: one line of a text model, with its newline, split into parsed segments.
package javax.baja.ui.text;

public class Line
{
  /** A line of the characters, already split into the segments. */
  public Line(char[] chars, Segment[] segments)
  {
    this.chars = chars;
    this.segments = segments;
  }

  Line(char[] chars, TextParser parser)
  {
    this.chars = chars;
    this.segments = parser.parse(chars, 0, chars.length);
  }

  /**
   * The characters, with the newline.
   */
  public int getColumnCount() { return chars.length; }

  public int getColumnCountWithoutNewline()
  {
    return chars.length > 0 && chars[chars.length-1] == '\n' ? chars.length - 1 : chars.length;
  }

  public char charAt(int col) { return chars[col]; }

  public Segment[] getSegments() { return segments; }

  /**
   * The segment holding the column; a newline segment past the end.
   */
  public Segment getSegmentAt(int col)
  {
    for (int i=0; i<segments.length; ++i)
      if (col >= segments[i].offset && col < segments[i].offset + segments[i].length) return segments[i];
    return new Segment(Segment.WHITESPACE, 0, col, 0);
  }

  public String toString() { return new String(chars, 0, getColumnCountWithoutNewline()); }

  final char[] chars;
  public final Segment[] segments;
}
