package com.tridium.workbench.nav.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.fox.sys.BFoxSession;
import com.tridium.workbench.shell.WindowlessWbShell;

import java.io.File;
import java.nio.file.Files;

import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.TempStation;
import javax.baja.workbench.BWbProfile;

import org.junit.Rule;
import org.junit.Test;

/** A station's nav file in the nav file editor: a node moved up and one deleted, then saved back. */
public class BNavFileEditorTest
{
  @Rule public TempStation home = new TempStation();

  @Test public void editAndSaveAStationNavFile() throws Exception
  {
    File nav = new File(home.getRoot(), "nav/t.nav");
    nav.getParentFile().mkdirs();
    Files.write(nav.toPath(), ("<nav version='1.0'><node name='Home' ord='station:|slot:/' icon='module://icons/x16/home.png'>"
      + "<node name='A' ord='station:|slot:/A' icon='i.png'/><node name='B' ord='station:|slot:/B' icon='i.png'/>"
      + "<node name='C' ord='station:|slot:/C' icon='i.png'/></node></nav>").getBytes("UTF-8"));
    home.station.start();
    ((BFoxSession)BOrd.make("ip:127.0.0.1|fox:").get()).setCredentials(new BUsernameAndPassword("admin", "pw"));
    WindowlessWbShell shell = new WindowlessWbShell(BWbProfile.TYPE);
    shell.hyperlink(BOrd.make("ip:127.0.0.1|fox:|file:^nav/t.nav"));
    BNavFileEditor ed = (BNavFileEditor)shell.getActiveView();
    assertEquals(4, ed.model.getRowCount());

    ed.model.getSelection().select(3);     // C up above B
    ed.moveUpCommand.invoke();
    ed.model.getSelection().deselectAll();
    ed.model.getSelection().select(1);     // delete A
    ed.txSupport.doDelete(false);
    shell.save(ed);

    String saved = new String(Files.readAllBytes(nav.toPath()), "UTF-8");
    assertTrue(saved, saved.indexOf("name='A'") < 0 && saved.indexOf("name='C'") < saved.indexOf("name='B'"));
  }
}
