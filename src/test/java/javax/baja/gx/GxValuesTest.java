package javax.baja.gx;

import static org.junit.Assert.*;

import org.junit.Test;

public class GxValuesTest
{
  @Test
  public void valueTypesDecodeWhatTheyEncode() throws Exception
  {
    assertEquals("640.0,480.0", BSize.make(640, 480).encodeToString());
    assertEquals(BSize.make(3.5, -2), BSize.DEFAULT.decodeFromString("3.5,-2"));
    assertTrue(((BSize)BSize.DEFAULT.decodeFromString("null")).isNull());
    assertEquals(BPoint.make(1.5, -2), BPoint.DEFAULT.decodeFromString(BPoint.make(1.5, -2).encodeToString()));
    assertEquals("null", BPoint.NULL.encodeToString());

    assertEquals(BInsets.make(3), BInsets.make("3"));
    assertEquals(BInsets.make(1, 2, 1, 2), BInsets.make("1 2"));
    assertEquals("1.0 2.0", BInsets.make(1, 2, 1, 2).encodeToString());
    assertEquals(BInsets.make(1, 2, 3, 4), BInsets.make(BInsets.make(1, 2, 3, 4).encodeToString()));

    BPen pen = BPen.make("2 capRound joinBevel dash(4,2)");
    assertEquals(BPen.make(2, BPen.CAP_ROUND, BPen.JOIN_BEVEL, new double[] { 4, 2 }), pen);
    assertEquals(pen, BPen.make(pen.encodeToString()));
    assertEquals(BLineGeom.make(1, 2, 3.5, -4), BLineGeom.make("1,2 3.5,-4"));

    // translate(10,20) scale(2) maps (1,1) to (12,22) and the inverse maps it back
    BTransform t = BTransform.make("translate(10,20) scale(2)");
    assertEquals(new Point(12, 22), t.transform(new Point(1, 1), null));
    assertEquals(new Point(1, 1), t.getInverse().transform(new Point(12, 22), null));
    Point p = BTransform.make("skewX(45) skewY(45)").transform(new Point(1, 1), null);
    assertEquals(3, p.x, 1e-9);
    assertEquals(2, p.y, 1e-9);
    assertEquals(t, BTransform.make(t.encodeToString()));
  }

  @Test
  public void scaleWithOneFactorReadsBackAsBoth() throws Exception
  {
    // scale(x) is x by x, so a y of 0 has to be written and an equal y need not be
    assertEquals(BTransform.makeScale(2, 0), BTransform.make(BTransform.makeScale(2, 0).encodeToString()));
    assertEquals("scale(2.0)", BTransform.makeScale(2, 2).encodeToString());
    assertEquals(new Point(2, 2), BTransform.make("scale(2)").transform(new Point(1, 1), null));
  }

  @Test
  public void malformedTextIsRejected()
  {
    try { BInsets.make("1 2 3"); fail(); } catch (IllegalArgumentException e) {}
    try { BPen.make("2 dash("); fail(); } catch (IllegalArgumentException e) {}
    try { BLineGeom.make("1,2 3"); fail(); } catch (IllegalArgumentException e) {}
    try { BTransform.make("rotate(1,2)"); fail(); } catch (IllegalArgumentException e) {}
  }
}
