package com.tridium.ui.file;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.nav.BINavNode;
import javax.baja.ui.event.BInputEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.file.ExtFileFilter;

import org.junit.Test;

public class FileChooserModelTest
{
  @Test public void filterKeepsDirectoriesAndMatchingFiles() throws Exception
  {
    File dir = Files.createTempDirectory("chooser").toFile();
    for (String n : new String[] { "a.xml", "b.bog", "c.txt" }) new File(dir, n).createNewFile();
    new File(dir, "sub").mkdir();

    FileChooserModel model = new FileChooserModel(BFileSystem.INSTANCE);
    BIFile d = BFileSystem.INSTANCE.findFile(new FilePath(dir.getAbsolutePath()));
    model.setDirectory(d);
    model.setFilter(new ExtFileFilter("XML files", new String[] { "xml", "bog" }));
    assertEquals("[a.xml, b.bog, sub]", names(model.getChildren()));

    model.setDirectory(d.getNavChild("sub"));
    model.moveUpDirectory();
    assertEquals(d.getNavName(), model.getDirectory().getNavName());
  }

  /** The directory chooser's tree opens down to the chooser's directory and selects it. */
  @Test public void treeFollowsTheDirectory() throws Exception
  {
    File dir = Files.createTempDirectory("tree").toFile();
    new File(dir, "a/b").mkdirs();
    FileChooserModel model = new FileChooserModel(BFileSystem.INSTANCE);
    BTreeView tree = new BTreeView(model);
    tree.setSelector(true);
    tree.scrollToVisible(BFileSystem.INSTANCE.findFile(new FilePath(new File(dir, "a/b").getAbsolutePath())));
    assertEquals("b", tree.getFileForNode(tree.getSelection().getNode()).getNavName());
    assertEquals("b", model.getSelectedFiles()[0].getFileName());
  }

  /** Ctrl-clicks in the chooser's list add files to its chosen files, and a second one takes a file off. */
  @Test public void ctrlClickChoosesSeveralFiles() throws Exception
  {
    File dir = Files.createTempDirectory("multi").toFile();
    for (String n : new String[] { "a.xml", "b.xml", "c.xml" }) new File(dir, n).createNewFile();
    FileChooserModel model = new FileChooserModel(BFileSystem.INSTANCE);
    model.setDirectory(BFileSystem.INSTANCE.findFile(new FilePath(dir.getAbsolutePath())));
    BListView list = new BListView(model);
    list.setMultipleSelection(true);
    int[] rows = { 0, 1, 2, 1 };
    for (int i = 0; i < rows.length; i++)
      list.mousePressed(new BMouseEvent(BMouseEvent.MOUSE_PRESSED, list, i == 0 ? 0 : BInputEvent.CTRL_MASK, 5, (rows[i] + 0.5) * list.getRowHeight(), 1, false));
    assertEquals(names(new BINavNode[] { list.model.kids[0], list.model.kids[2] }), names(model.getSelectedFiles()));
  }

  private static String names(BINavNode[] kids)
  {
    TreeSet<String> s = new TreeSet<>();
    for (BINavNode k : kids) s.add(k.getNavName());
    return s.toString();
  }
}
