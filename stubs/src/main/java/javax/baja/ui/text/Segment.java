// Stand-in for the host widget toolkit: a run of a line's characters of one token type (whitespace, keyword, comment...) found by a text parser.
package javax.baja.ui.text;

public class Segment
{
  public static final int NORMAL     = 0;
  public static final int WHITESPACE = 1;
  public static final int NUMBER     = 4;
  public static final int IDENTIFIER = 5;
  public static final int KEYWORD    = 6;
  public static final int BRACKET    = 8;
  public static final int STRING     = 9;
  public static final int LINE_COMMENT = 10;
  public static final int COMMENT_START = 11;
  public static final int COMMENT_END  = 12;

  public Segment(int type, int offset, int length) { this(type, 0, offset, length); }

  public Segment(int type, int modifiers, int offset, int length)
  {
    this.type = type;
    this.modifiers = modifiers;
    this.offset = offset;
    this.length = length;
  }

  public boolean isWhitespace() { return type == WHITESPACE; }

  public String toString() { return "Segment[" + type + " " + offset + "+" + length + "]"; }

  public final int type;
  public final int modifiers;
  public final int offset;
  public final int length;
}
