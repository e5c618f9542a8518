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
import javax.baja.sys.TempHome;
import javax.baja.ui.CommandArtifact;

import org.junit.Rule;
import org.junit.Test;

/**
 * Duplicate a component into its folder through TransferUtil, then undo it; delete a file to the
 * trash, then undo it. (Rename asks for the new name in a dialog.)
 */
public class TransferUtilTest
{
  @Rule public TempHome home = new TempHome("baja.home");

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
    File f = new File(home.getRoot(), "work/notes.txt");
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), "notes".getBytes("UTF-8"));
    BIFile file = (BIFile)BFileSystem.INSTANCE.localFileToOrd(f).get();

    CommandArtifact art = TransferUtil.delete(null, new Mark((BObject)file));
    assertFalse(f.exists());
    assertEquals("notes", new String(Files.readAllBytes(new File(home.getRoot(), "trash/notes.txt").toPath()), "UTF-8"));

    art.undo();
    assertTrue(f.exists());
    assertFalse(new File(home.getRoot(), "trash/notes.txt").exists());
  }
}
