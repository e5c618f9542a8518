package com.tridium.raster.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.baja.file.BDirectory;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.TempHome;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

public class BDirectoryThumbnailsTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  /** A directory's thumbnail view: a 96-wide thumbnail per image; the selection copied into another directory's view, then deleted to the trash, each view following the files. */
  @Test public void gridShowsCopiesAndDeletes() throws Exception
  {
    File a = tmp.newFolder("a"), b = tmp.newFolder("b");
    ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(a, "one.png"));
    ImageIO.write(new BufferedImage(50, 40, BufferedImage.TYPE_INT_RGB), "png", new File(a, "two.png"));
    assertEquals(BDirectoryThumbnails.TYPE, Sys.getRegistry().getAgents(Sys.getRegistry().getTypeInfo(BDirectory.TYPE)).getDefault().getAgentType());

    BDirectoryThumbnails from = view(a), to = view(b);
    BPicture one = from.grid.pictures[0];
    one.thumb.dibs();
    for (int i = 0; i < 100 && !one.thumb.isLoaded(); i++) Thread.sleep(50);
    assertEquals("one.png [300,200] 96x64", one.toStatusString() + " " + (int)one.thumb.getImage().getWidth() + "x" + (int)one.thumb.getImage().getHeight());

    from.grid.sel.select(0, 1);
    // copy and paste without the clipboard (there is none headless): the selection's envelope inserted into the other view
    to.grid.insertTransferData(to.grid.makeTransferContext(from.grid.getTransferData()));
    assertTrue(new File(b, "two.png").exists());
    assertEquals(2, to.grid.pictures.length);

    from.grid.sel.select(1, true);
    from.grid.doDelete();
    assertEquals(1, from.grid.pictures.length);
    assertTrue(new File(System.getProperty("baja.home"), "trash/two.png").exists());
  }

  /** The view on the directory, started as the shell starts it (the grid listens for nav events while started). */
  private static BDirectoryThumbnails view(File dir) throws Exception
  {
    BDirectoryThumbnails v = new BDirectoryThumbnails();
    v.loadValue(BOrd.make("file:" + dir.getAbsolutePath()).get());
    v.start();
    return v;
  }
}
