package com.rennovio.jciFxDriver.ui;

import static org.junit.Assert.*;

import java.io.File;

import com.tridium.workbench.shell.BGeneralOptions;

import javax.baja.workbench.TestWbShell;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.ui.BWidget;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Saves a folder of a station to a zipped .bog and inserts the .bog's components under another. */
public class BJciSaveToRestoreFromBogTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  BStation station = new BStation();

  @After public void stop() { station.stop(); }

  /** The dialog of a mode, opened (without a window) from the shell. */
  BJciSaveToRestoreFromBog dialog(TestWbShell shell, int mode, File bog, String folder)
  {
    BJciSaveToRestoreFromBog d = new BJciSaveToRestoreFromBog() { public BWidget getOwner() { return shell; } };
    d.openMode = mode;
    d.bogFileEdit.setText("file:" + bog.getPath());
    d.testChooser.setTextField(folder);
    return d;
  }

  @Test public void savesAFolderAndRestoresItElsewhere() throws Exception
  {
    BFolder defaults = new BFolder(), target = new BFolder(), alarm = new BFolder();
    alarm.add("limit", BString.make("80"));
    defaults.add("alarm", alarm);
    station.add("defaults", defaults);
    station.add("target", target);
    station.start();
    BGeneralOptions.make().setPromptForNameOnInsert(false);
    File bog = tmp.newFile("defaults.bog");   // the save chooser makes the file it names
    TestWbShell shell = new TestWbShell("station:|slot:/");

    BJciSaveToRestoreFromBog save = dialog(shell, BJciSaveToRestoreFromBog.TOBOG, bog, "slot:/defaults");
    save.new SaveFileCommand(save).doInvoke();
    BJciSaveToRestoreFromBog restore = dialog(shell, BJciSaveToRestoreFromBog.FROMBOG, bog, "slot:/target");
    restore.new RestoreFromFileCommand(restore).doInvoke();

    BComponent copy = (BComponent)target.get("alarm");
    assertNotSame(alarm, copy);
    assertEquals("80", copy.get("limit").toString());
  }
}
