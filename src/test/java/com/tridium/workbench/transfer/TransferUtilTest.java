package com.tridium.workbench.transfer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.space.Mark;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.ui.CommandArtifact;

import org.junit.Test;

/**
 * Duplicate a component into its folder through TransferUtil, then undo it; delete a file to the
 * trash, then undo it. (Rename asks for the new name in a dialog.)
 */
public class TransferUtilTest
{
  @Test public void duplicateAndUndo() throws Exception
  {
    BComponent folder = new BComponent();
    BComponent a = new BComponent();
    a.add("v", BInteger.make(5));
    folder.add("a", a);
    BComponent params = new BComponent();
    params.add(TransferUtil.PARAM_PROMPT_FOR_NAME, BBoolean.FALSE);

    CommandArtifact art = TransferUtil.insert(null, 16, new Mark(a, "a"), folder, params, null);
    BComponent copy = (BComponent)folder.get("a1");
    assertNotNull(copy);
    assertEquals(5, ((BInteger)copy.get("v")).getInt());

    art.undo();
    assertNull(folder.get("a1"));
  }

  @Test public void deleteFileToTrashAndUndo() throws Exception
  {
    File home = Files.createTempDirectory("bajahome").toFile();
    String old = System.getProperty("baja.home");
    System.setProperty("baja.home", home.getPath());
    try
    {
      File f = new File(home, "work/notes.txt");
      f.getParentFile().mkdirs();
      Files.write(f.toPath(), "notes".getBytes("UTF-8"));
      BIFile file = (BIFile)BFileSystem.INSTANCE.localFileToOrd(f).get();

      CommandArtifact art = TransferUtil.delete(null, new Mark((BObject)file));
      assertFalse(f.exists());
      assertEquals("notes", new String(Files.readAllBytes(new File(home, "trash/notes.txt").toPath()), "UTF-8"));

      art.undo();
      assertTrue(f.exists());
      assertFalse(new File(home, "trash/notes.txt").exists());
    }
    finally
    {
      if (old == null) System.clearProperty("baja.home"); else System.setProperty("baja.home", old);
    }
  }
}
