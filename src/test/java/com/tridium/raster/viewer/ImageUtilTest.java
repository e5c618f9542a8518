package com.tridium.raster.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageUtilTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /** A JPEG and a PNG file rotated, then resized, in place by the processing worker (run without its progress dialog). */
  @Test public void rotatesAndResizesFilesInPlace() throws Exception
  {
    BIFile jpg = file("a.jpg", "jpg"), png = file("b.png", "png");
    BIFile[] files = { jpg, png };

    new ImageUtil.Worker(files, new ImageUtil.Rotate(90)).doRun();
    BufferedImage p = ImageUtil.read(png);
    assertEquals("20x40", p.getWidth() + "x" + p.getHeight());
    assertEquals("20x40", ImageUtil.read(jpg).getWidth() + "x" + ImageUtil.read(jpg).getHeight());
    // turned right: the red left half is now on top, the blue right half below
    assertEquals(0xff0000, p.getRGB(10, 5) & 0xffffff);
    assertEquals(0x0000ff, p.getRGB(10, 35) & 0xffffff);

    new ImageUtil.Worker(files, new ImageUtil.Resize(8, 16)).doRun();
    assertEquals("8x16", ImageUtil.read(png).getWidth() + "x" + ImageUtil.read(png).getHeight());
    assertEquals("8x16", ImageUtil.read(jpg).getWidth() + "x" + ImageUtil.read(jpg).getHeight());
  }

  /** A .jpg that holds a picture with alpha, which JPEG cannot take: the rotation fails and the file is left whole. */
  @Test public void jpegThatCannotBeWrittenIsLeftWhole() throws Exception
  {
    BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB);
    File f = tmp.newFile("d.jpg");
    ImageIO.write(img, "png", f);
    long size = f.length();
    BIFile file = (BIFile)BOrd.make("file:" + f.getAbsolutePath()).get();
    BufferedImage src = ImageUtil.read(file);
    // the worker's steps, its error dialog left out
    assertThrows(Exception.class, () -> ImageUtil.write(file, src, new ImageUtil.Rotate(90).process(src)));
    assertEquals(size, f.length());
  }

  /** A grey PNG, which the own decoder does not take, is read by the fallback, not as garbage. */
  @Test public void readsGreyPng() throws Exception
  {
    BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_BYTE_GRAY);
    for (int y = 0; y < 20; y++)
      for (int x = 0; x < 40; x++)
        img.setRGB(x, y, x < 20 ? 0xffffff : 0x000000);
    File f = tmp.newFile("c.png");
    ImageIO.write(img, "png", f);
    BufferedImage p = ImageUtil.read((BIFile)BOrd.make("file:" + f.getAbsolutePath()).get());
    assertEquals(0xffffff, p.getRGB(5, 10) & 0xffffff);
    assertEquals(0x000000, p.getRGB(35, 10) & 0xffffff);
  }

  /** A 40x20 image, red on the left and blue on the right, written in the format. */
  private BIFile file(String name, String format) throws Exception
  {
    BufferedImage img = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < 20; y++)
      for (int x = 0; x < 40; x++)
        img.setRGB(x, y, x < 20 ? 0xff0000 : 0x0000ff);
    File f = tmp.newFile(name);
    ImageIO.write(img, format, f);
    return (BIFile)BOrd.make("file:" + f.getAbsolutePath()).get();
  }
}
