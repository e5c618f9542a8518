package javax.baja.ui.text.parsers;

import static org.junit.Assert.assertEquals;

import javax.baja.ui.text.Segment;
import javax.baja.ui.text.TextParser;

import org.junit.Test;

public class ParsersTest
{
  @Test public void xmlAndSedonaSegments()
  {
    assertEquals("[<:8][a:0][x:0][=:0][\":9][v:0][\":9][/>:8][<!--:11][c:0][-->:12]",
                 segments(new XmlParser(), "<a x=\"v\"/><!--c-->"));
    assertEquals("[int:6][x:5][=:0][5:4][;:0][//:10][five:5]",
                 segments(new SedonaParser(), "int x = 5; // five"));
  }

  private static String segments(TextParser p, String s)
  {
    StringBuilder b = new StringBuilder();
    for (Segment seg : p.parse(s.toCharArray(), 0, s.length()))
      if (!seg.isWhitespace()) b.append('[').append(s, seg.offset, seg.offset + seg.length).append(':').append(seg.type).append(']');
    return b.toString();
  }
}
