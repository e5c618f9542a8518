package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Go to file: a name (or the name with ".java") is looked up in the file index, lines
 * name=dir1,dir2, and gives the file's ord. (Several matches are chosen from in a dialog.)
 */
public class FileFinderTest
{
  @Test public void findsTheFileInTheIndex() throws Exception
  {
    boolean had = FileFinder.INDEX.exists();
    byte[] old = had ? Files.readAllBytes(FileFinder.INDEX.toPath()) : null;
    FileFinder.INDEX.getParentFile().mkdirs();
    Files.write(FileFinder.INDEX.toPath(), "a.txt=src/one\nFoo.java=src/two,src/three\nBar.java=src/two\n".getBytes("UTF-8"));
    FileFinder.reload();
    try
    {
      assertEquals("local:|file:/src/one/a.txt", FileFinder.findOrd(null, "a.txt").toString());
      assertEquals("local:|file:/src/two/Bar.java", FileFinder.findOrd(null, "Bar").toString());
      assertNull(FileFinder.findOrd(null, "Baz"));
    }
    finally
    {
      if (had) Files.write(FileFinder.INDEX.toPath(), old); else FileFinder.INDEX.delete();
      FileFinder.reload();
    }
  }
}
