package com.tridium.gx.util;

import static org.junit.Assert.*;

import java.util.Arrays;

import javax.baja.gx.Point;

import org.junit.Test;

public class GeomUtilTest
{
  @Test
  public void nearestSegmentAndDistances()
  {
    Point[] square = { new Point(0, 0), new Point(10, 0), new Point(10, 10), new Point(0, 10) };
    assertEquals(1, GeomUtil.nearest(new Point(12, 5), square, false));
    // the closing segment 0,10 -> 0,0 counts only when closed
    assertEquals(3, GeomUtil.nearest(new Point(-1, 8), square, true));
    assertEquals(2, GeomUtil.nearest(new Point(-1, 8), square, false));
    assertEquals(Math.sqrt(2), GeomUtil.dist(new Point(0, 2), new Point(0, 0), new Point(2, 2)), 1e-9);
    assertEquals(5, GeomUtil.dist(new Point(-3, -4), new Point(0, 0), new Point(2, 2)), 1e-9);
    assertEquals(1, GeomUtil.dist(new Point(5, -1), square), 1e-9);
  }

  @Test
  public void pointMapMatchesWithinTheRadius()
  {
    PointMap map = new PointMap(2);
    map.put(10, 10, "a");
    map.put(20, 10, "b");
    assertEquals("a", map.get(12, 8));
    assertNull(map.get(13, 10));
    assertEquals("a", map.put(11, 11, "c"));
    assertEquals(Arrays.asList("c", "b"), Arrays.asList(map.getValues()));
  }

  @Test
  public void rectangleMapHitTestsAwayFromTheOrigin()
  {
    RectangleMap map = new RectangleMap(100, 200, 50, 50, 10, 10);
    map.put(105, 205, 10, 10, "a");
    map.put(140, 240, 10, 10, "b");
    assertArrayEquals(new Object[] { "a" }, map.get(110, 210));
    assertArrayEquals(new Object[] { "b" }, map.get(145, 249));
    assertNull(map.get(130, 230));
    assertNull(map.get(90, 210));
  }
}
