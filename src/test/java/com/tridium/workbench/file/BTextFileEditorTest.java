package com.tridium.workbench.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.workbench.BWbProfile;

import org.junit.Test;

/**
 * A local text file in the text file editor of a shell: typed text marks the view modified, which
 * enables the shell's save, and save writes the file. (The reload offered when the file changes on
 * disk asks in a dialog, so it runs only with a display.)
 */
public class BTextFileEditorTest
{
  @Test public void editAndSave() throws Exception
  {
    File f = File.createTempFile("wbtext", ".txt");
    Files.write(f.toPath(), "line one\n".getBytes("UTF-8"));
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("local:|file:" + f.getAbsolutePath().replace(File.separatorChar, '/')));
    BTextFileEditor view = (BTextFileEditor)shell.getActiveView();
    assertEquals("line one\n", view.text.getText());

    view.text.setText("line one\nline two\n");
    assertTrue(shell.getSaveCommand().isEnabled());
    shell.getSaveCommand().invoke();
    assertEquals("line one\nline two\n", new String(Files.readAllBytes(f.toPath()), "UTF-8"));
  }
}
