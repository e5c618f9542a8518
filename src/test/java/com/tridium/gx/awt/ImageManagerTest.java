package com.tridium.gx.awt;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.baja.gx.BImage;
import javax.baja.gx.BTransform;
import javax.imageio.ImageIO;

import org.junit.Test;

public class ImageManagerTest
{
  @Test
  public void fetchesFileAndModuleImagesScaledAndLayered() throws Exception
  {
    File dir = Files.createTempDirectory("img").toFile();
    write(image(8, 4, Color.red), "png", new File(dir, "red.png"));
    write(image(2, 2, Color.blue), "gif", new File(dir, "blue.gif"));
    String red = "file:" + dir + "/red.png", blue = "file:" + dir + "/blue.gif";

    ImageData data = ImageManager.fetchImageData(BImage.make(red));
    data.sync();
    assertEquals(8, data.getWidth(), 0);
    assertEquals(0xffff0000, data.getPixels()[0]);
    assertSame(data, ImageManager.fetchImageData(BImage.make(red)));

    data = ImageManager.fetchImageData(BImage.make(red), new BTransform.Scale(2, 3));
    data.sync();
    assertEquals(16, data.getWidth(), 0);
    assertEquals(12, data.getHeight(), 0);

    data = ImageManager.fetchImageData(BImage.make(blue), new BTransform.Scale(2, 2));
    data.sync();
    assertEquals(4, data.getWidth(), 0);

    // the gif is drawn over the png, in the png's size
    data = ImageManager.fetchImageData(BImage.make(red + "\n" + blue));
    data.sync();
    int[] pixels = data.getPixels();
    assertEquals(32, pixels.length);
    assertEquals(0xff0000ff, pixels[0]);
    assertEquals(0xffff0000, pixels[7]);

    // module images are classpath resources, loaded at once; a missing one is the error icon
    File classes = new File(ImageManagerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    write(image(3, 5, Color.green), "png", new File(classes, "gxtest/green.png"));
    assertEquals(3, BImage.make("module://gxtest/gxtest/green.png").getWidth(), 0);
    assertEquals(16, BImage.make("module://icons/x16/noSuchIcon.png").getWidth(), 0);
  }

  static BufferedImage image(int w, int h, Color c)
  {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) img.setRGB(x, y, c.getRGB());
    return img;
  }

  static void write(BufferedImage img, String format, File file) throws Exception
  {
    file.getParentFile().mkdirs();
    ImageIO.write(img, format, file);
  }
}
