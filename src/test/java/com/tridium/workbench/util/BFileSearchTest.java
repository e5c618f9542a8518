package com.tridium.workbench.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.console.BConsole;
import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.ui.text.FindPattern;
import javax.baja.util.PatternFilter;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/**
 * Find and replace in files over a folder: the worker scans the folder and its sub folders for
 * the file patterns, finds each match by line and column, and the replace rewrites the files.
 * (The criteria dialog and the list of files to replace in need a display.)
 */
public class BFileSearchTest
{
  @Test public void findAndReplaceInFiles() throws Exception
  {
    File dir = Files.createTempDirectory("search").toFile();
    new File(dir, "sub").mkdir();
    write(new File(dir, "a.txt"), "hello world\nnone\nsay hello, hello\n");
    write(new File(dir, "sub/c.txt"), "first\nhello deep");
    write(new File(dir, "b.xml"), "<x>hello</x>");

    BFileSearch.Criteria c = new BFileSearch.Criteria();
    c.root = dir;
    c.subFolders = true;
    c.isFindText = true;
    c.filePatterns = PatternFilter.parseList("*.txt");
    c.textPattern = new FindPattern("hello", false, false, true);
    c.replace = "HOWDY";
    final List<String> lines = new ArrayList<String>();
    final BConsole console = new BConsole() { public void appendLine(String line) { lines.add(line); } };
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE) { public BConsole getConsole() { return console; } };
    BFileSearch.Worker w = new BFileSearch.Worker(shell, c);

    BFileSearch.scan(w, dir);
    assertEquals(2, w.files.size());
    for (int i = 0; i < w.files.size(); i++) BFileSearch.search(w, (File)w.files.get(i));
    assertEquals(4, w.count);
    assertEquals("3", w.found.get(new File(dir, "a.txt").toString()).toString());
    assertTrue(lines.contains(new File(dir, "a.txt") + ":3:12:3:17: say hello, hello"));

    BFileSearch.replace(w, new File(dir, "a.txt"), false);
    assertEquals("HOWDY world\nnone\nsay HOWDY, HOWDY\n", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), "UTF-8"));
  }

  static void write(File f, String s) throws Exception { Files.write(f.toPath(), s.getBytes("UTF-8")); }
}
