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

  private static String names(BINavNode[] kids)
  {
    TreeSet<String> s = new TreeSet<>();
    for (BINavNode k : kids) s.add(k.getNavName());
    return s.toString();
  }
}
