package com.tridium.gx.awt.se;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.baja.gx.BBrush;
import javax.baja.gx.Graphics;
import javax.imageio.ImageIO;

import com.tridium.gx.awt.AwtEnv;

import org.junit.Test;

public class TiledImagePaintTest
{
  @Test
  public void tilesTheImageAlongOneAxis() throws Exception
  {
    // a 4x4 tile with one red pixel at 0,0
    BufferedImage tile = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
    tile.setRGB(0, 0, 0xffff0000);
    File file = File.createTempFile("tile", ".png");
    ImageIO.write(tile, "png", file);

    assertEquals("R...R...R...R...R...|....................|....................|", paint("image(file:" + file + ") tileX left top"));
    assertEquals("R...................|R...................|R...................|", paint("image(file:" + file + ") tileY left top"));
  }

  /**
   * Fill 20x12 at 2,2 and give the red pixels of rows 2, 6 and 10.
   */
  static String paint(String brush)
  {
    BufferedImage canvas = new BufferedImage(24, 16, BufferedImage.TYPE_INT_ARGB);
    Graphics g = ((AwtEnv)AwtEnv.get()).makeGraphics(canvas.createGraphics());
    BBrush b = BBrush.make(brush);
    ((BBrush.Image)b.getPaint()).getImage().sync();
    g.translate(2, 2);
    g.setBrush(b);
    g.fillRect(0, 0, 20, 12);
    StringBuffer s = new StringBuffer();
    for (int y = 2; y < 14; y += 4)
    {
      for (int x = 2; x < 22; x++) s.append(canvas.getRGB(x, y) == 0xffff0000 ? 'R' : '.');
      s.append('|');
    }
    return s.toString();
  }
}
