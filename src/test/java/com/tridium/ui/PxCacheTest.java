package com.tridium.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.ui.BBinding;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BBorderPane;

import org.junit.Test;

public class PxCacheTest
{
  @Test public void decodesBindsAndReloadsAChangedFile() throws Exception
  {
    File dir = Files.createTempDirectory("px").toFile();
    File data = new File(dir, "data.txt");
    Files.write(data.toPath(), "42".getBytes("UTF-8"));
    File px = new File(dir, "view.px");
    write(px, "Hello", data);

    OrdTarget op = BOrd.make("file:" + px.getAbsolutePath()).resolve();
    PxCache.Item item = PxCache.get(op, null);
    BLabel label = (BLabel)((BBorderPane)item.widget).getContent();
    assertEquals("Hello", label.getText());
    BBinding binding = (BBinding)label.get("b");
    assertTrue(binding.isBound());
    assertEquals("data.txt", binding.getTarget().get().toString().replaceAll(".*/", ""));
    assertSame(item, PxCache.get(op, null));

    write(px, "Bye", data);
    px.setLastModified(px.lastModified() + 5000);
    PxCache.Item again = PxCache.get(op, null);
    assertNotSame(item, again);
    assertEquals("Bye", ((BLabel)((BBorderPane)again.widget).getContent()).getText());
  }

  @Test(timeout=10000) public void maxOfZeroStillDecodes() throws Exception
  {
    File dir = Files.createTempDirectory("px").toFile();
    File px = new File(dir, "view.px");
    write(px, "Zero", new File(dir, "data.txt"));
    System.setProperty("niagara.ui.pxCache.max", "0");
    try
    {
      PxCache.Item item = PxCache.get(BOrd.make("file:" + px.getAbsolutePath()).resolve(), null);
      assertEquals("Zero", ((BLabel)((BBorderPane)item.widget).getContent()).getText());
    }
    finally { System.clearProperty("niagara.ui.pxCache.max"); }
  }

  private static void write(File px, String text, File data) throws Exception
  {
    Files.write(px.toPath(), ("<px><import><module name='bajaui'/></import><content>"
      + "<BorderPane><Label name='content' text='" + text + "'>"
      + "<Binding name='b' ord='file:" + data.getAbsolutePath() + "'/>"
      + "</Label></BorderPane></content></px>").getBytes("UTF-8"));
  }
}
