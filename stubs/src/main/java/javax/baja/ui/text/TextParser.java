// Stand-in for the host widget toolkit: splits a line of text into typed segments for colouring; subclasses read current/next/last and cut segments.
package javax.baja.ui.text;

import java.util.ArrayList;

public class TextParser
{
  /**
   * Split the characters into segments.
   */
  public Segment[] parse(char[] buf, int offset, int length)
  {
    buffer = buf;
    end = offset + length;
    pos = offset;
    segmentStart = offset;
    last = lastLast = -1;
    load();
    ArrayList list = new ArrayList();
    while (pos < end)
    {
      int before = pos;
      segmentStart = pos;
      Segment s = nextSegment();
      if (pos == before) { advance(); s = newSegment(Segment.NORMAL); }
      if (s != null) list.add(s);
    }
    return (Segment[])list.toArray(new Segment[list.size()]);
  }

  /**
   * The plain parser makes one segment of each run of whitespace and non whitespace.
   */
  protected Segment nextSegment()
  {
    Segment seg = parseWhitespace();
    if (seg != null) return seg;
    while (current != -1 && !Character.isWhitespace((char)current)) advance();
    return newSegment(Segment.NORMAL);
  }

////////////////////////////////////////////////////////////////
// Scanning
////////////////////////////////////////////////////////////////

  /**
   * Move one character on; false at the end.
   */
  protected boolean advance()
  {
    if (pos >= end) return false;
    lastLast = last;
    last = current;
    pos++;
    load();
    return true;
  }

  private void load()
  {
    current = pos < end ? buffer[pos] : -1;
    next = pos + 1 < end ? buffer[pos + 1] : -1;
  }

  /**
   * Does the text at the current character start with s? A match is
   * consumed, so the caller can cut its segment next.
   */
  protected boolean isCurrent(String s)
  {
    if (pos + s.length() > end) return false;
    for (int i=0; i<s.length(); ++i) if (buffer[pos + i] != s.charAt(i)) return false;
    for (int i=0; i<s.length(); ++i) advance();
    return true;
  }

  /**
   * A segment of the whitespace at the current character, or null.
   */
  protected Segment parseWhitespace()
  {
    if (current == -1 || !Character.isWhitespace((char)current)) return null;
    while (current != -1 && Character.isWhitespace((char)current)) advance();
    return newSegment(Segment.WHITESPACE);
  }

  protected Segment newSegment(int type) { return newSegment(type, 0); }

  /**
   * The segment from the segment start (where this nextSegment began) to the current character.
   */
  protected Segment newSegment(int type, int modifiers)
  {
    return new Segment(type, modifiers, segmentStart, pos - segmentStart);
  }

  protected char[] buffer;
  protected int segmentStart;
  protected int current, next, last, lastLast;
  private int pos, end;
}
