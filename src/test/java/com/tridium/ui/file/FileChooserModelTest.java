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

  private static String names(BINavNode[] kids)
  {
    TreeSet<String> s = new TreeSet<>();
    for (BINavNode k : kids) s.add(k.getNavName());
    return s.toString();
  }
}
