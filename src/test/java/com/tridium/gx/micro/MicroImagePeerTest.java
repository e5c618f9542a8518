package com.tridium.gx.micro;

import static org.junit.Assert.*;
import static org.junit.Assume.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.baja.gx.BImage;
import javax.imageio.ImageIO;

import org.eclipse.swt.graphics.ImageLoader;
import org.junit.Test;

public class MicroImagePeerTest
{
  @Test
  public void decodesToArgbPixels() throws Exception
  {
    BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
    img.setRGB(2, 1, 0x336699);
    File file = File.createTempFile("micro", ".png");
    ImageIO.write(img, "png", file);
    assumeTrue("SWT loads images through GTK", swtLoads(file));

    MicroImagePeer peer = new MicroImagePeer(BImage.make("file:" + file));
    peer.sync();
    assertEquals(3, peer.getWidth(), 0);
    assertEquals(2, peer.getHeight(), 0);
    assertEquals(0xff336699, peer.getPixels()[5]);
    assertEquals(0xff000000, peer.getPixels()[0]);
  }

  static boolean swtLoads(File file)
  {
    try { new ImageLoader().load(file.getPath()); return true; }
    catch (Throwable e) { return false; }
  }
}
