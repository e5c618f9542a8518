package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The project file dialog (built without a window) copies the master workbook into the chosen
 * folder as projectFile.xlsm; opening the copy needs a desktop, which a headless run lacks.
 */
public class BJciInvokeProjectFileTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test public void savesACopyOfTheMasterFile() throws Exception
  {
    File master = tmp.newFile("master.xlsm"), folder = tmp.newFolder("site");
    Files.write(master.toPath(), "workbook".getBytes());
    BJciInvokeProjectFile dialog = new BJciInvokeProjectFile();
    dialog.masterProjFileEdit.setText(master.getPath());
    dialog.destFolderEdit.setText(folder.getPath());
    dialog.new SaveFileCommand(dialog).doInvoke();
    assertEquals("workbook", new String(Files.readAllBytes(new File(folder, "projectFile.xlsm").toPath())));
  }
}
