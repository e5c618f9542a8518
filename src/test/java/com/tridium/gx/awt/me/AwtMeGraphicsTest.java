package com.tridium.gx.awt.me;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.baja.gx.BColor;
import javax.baja.gx.BPathGeom;
import javax.baja.gx.BTransform;

import org.junit.Test;

public class AwtMeGraphicsTest
{
  @Test
  public void strokesAPathAtTheScale()
  {
    BPathGeom path = BPathGeom.make("M1,1 l2,0 M4,3 L4,4");
    AwtMeGeomPeer.Path peer = (AwtMeGeomPeer.Path)new AwtMeEnv().makeGeomPeer(path);
    // each move keeps its own point: 1,1 3,1 4,3 4,4
    assertEquals(1, peer.x(), 0);
    assertEquals(3, peer.width(), 0);
    assertEquals(3, peer.height(), 0);

    BufferedImage canvas = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
    AwtMeGraphics g = new AwtMeGraphics(canvas.createGraphics());
    g.setBrush(BColor.red);
    g.transform(BTransform.makeScale(2, 2));
    g.stroke(path);
    assertEquals(0xffff0000, canvas.getRGB(2, 2));
    assertEquals(0xffff0000, canvas.getRGB(8, 8));
    assertEquals(0, canvas.getRGB(1, 1));
  }

  @Test
  public void makesAPeerForARelativeMoveAndArcs()
  {
    BPathGeom path = BPathGeom.make("m1,1 l2,0 A1,1 0 0,1 3,3 a1,1 0 0,1 -2,0 Z");
    AwtMeGeomPeer.Path peer = (AwtMeGeomPeer.Path)new AwtMeEnv().makeGeomPeer(path);
    // the end points 1,1 3,1 3,3 1,3
    assertEquals(1, peer.x(), 0);
    assertEquals(1, peer.y(), 0);
    assertEquals(2, peer.width(), 0);
    assertEquals(2, peer.height(), 0);
  }
}
