package com.tridium.gx.micro;

import static org.junit.Assert.*;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.baja.gx.BFont;

import com.tridium.gx.micro.awt.MicroFontWriter;

import org.junit.Test;

public class MicroFontTest
{
  /**
   * The reader reads "module://fonts/<name>.font", a resource at the
   * classpath root, so the writer writes into the test classes.
   */
  @Test
  public void readerReadsBackWhatTheWriterWrote() throws Exception
  {
    File dir = new File(MicroFontTest.class.getProtectionDomain().getCodeSource().getLocation().toURI());
    MicroFontWriter.main(new String[] { dir.getPath() });
    assertTrue(new File(dir, "bold 12pt Courier New.font").exists());

    MicroFont f = MicroFontReader.read(BFont.make("12pt Courier New"));
    Font awt = new Font("Courier New", Font.PLAIN, 12);
    FontRenderContext frc = new FontRenderContext(null, false, false);
    assertEquals(256, f.glyphs.length);
    assertEquals(new Font("Courier New", Font.PLAIN, 72).getPSName(), f.psName);
    assertEquals(f.height * f.glyphs['W'].width, f.glyphs['W'].buf.length);
    assertEquals(Math.round(awt.getStringBounds("W", frc).getWidth()), f.glyphs['W'].width);

    // the bitmap metrics at the file's size, the 72pt ones scaled at another
    MicroFontPeer peer = MicroEnv.peer(BFont.make("12pt Courier New"));
    assertEquals(f.height, peer.getHeight(), 0);
    assertEquals(3 * f.glyphs['W'].width, peer.width("WWW"), 0);
    peer = MicroEnv.peer(BFont.make("24pt monospaced"));
    assertEquals(f.pdfWidths['W'] * 24 / 72.0, peer.width('W'), 1e-9);
  }

  /**
   * With no Arial file the search ends with no relative.  The font
   * directory is listed once a process, so this runs in a class
   * loader of its own whose classpath root is an empty directory.
   */
  @Test
  public void noRelativeWithoutAnArialFile() throws Exception
  {
    ArrayList<URL> path = new ArrayList<>();
    path.add(Files.createTempDirectory("fonts").toUri().toURL());
    for (String p : System.getProperty("java.class.path").split(File.pathSeparator)) path.add(new File(p).toURI().toURL());
    ClassLoader loader = new URLClassLoader(path.toArray(new URL[0]), ClassLoader.getPlatformClassLoader());
    Class fontClass = loader.loadClass("javax.baja.gx.BFont");
    Object font = fontClass.getMethod("make", String.class).invoke(null, "bold 10pt Helvetica");
    Method findRelative = loader.loadClass("com.tridium.gx.micro.MicroFontReader").getMethod("findRelative", fontClass);
    assertNull(findRelative.invoke(null, font));
  }
}
