package com.tridium.raster.viewer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.sys.TempHome;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;

public class BImageViewerTest
{
  @Rule public TempHome tmp = new TempHome("baja.home");

  /** A broken image, then a good one loaded into the same view (as next or a refresh does; needs a display): the good one is laid out with its footer. */
  @Test public void showsAnImageAfterABrokenOne() throws Exception
  {
    assumeFalse(GraphicsEnvironment.isHeadless());
    File dir = tmp.newFolder("pics");
    Files.write(new File(dir, "bad.png").toPath(), "not a picture".getBytes());
    ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "good.png"));

    BImageViewer v = new BImageViewer();
    v.loadValue(BOrd.make("file:" + new File(dir, "bad.png").getAbsolutePath()).get());
    v.loadValue(BOrd.make("file:" + new File(dir, "good.png").getAbsolutePath()).get());
    assertTrue(((BEdgePane)v.getContent()).getBottom() instanceof BBorderPane);
  }
}
