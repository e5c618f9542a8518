package com.rennovio.jciAutoImport;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.baja.file.FileUtil;
import javax.baja.io.ValueDocDecoder;
import javax.baja.platform.BStationStatus;
import javax.baja.platform.PlatformDaemon;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.user.BUser;
import javax.baja.workbench.TestWbShell;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tridium.ui.BOptionDialog;
import com.tridium.ui.UiEnv;
import com.tridium.ui.awt.ModalAnswer;

/**
 * BCreateImportStation builds a station from the template folders under the baja home's
 * jciStandards (those of src/test/resources/jciAutoImport, the rest made empty) and its
 * importInfo.txt, then has the platform daemon stand-in start it.
 */
public class BCreateImportStationTest
{
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  String oldHome;
  File home;

  @Before public void home() throws Exception
  {
    oldHome = System.setProperty("baja.home", (home = tmp.newFolder("home")).getPath());
    FileUtil.copyDir(new File("src/test/resources/jciAutoImport/jciStandards"), new File(home, "jciStandards"));
    for (String d : new String[] { "Graphics", "Properties", "panoptix", "px", "sysPxFile", "sysPxFileHx", "sysGraphicsFile", "sysGraphicsFileHx" })
      new File(home, "jciStandards/" + d).mkdirs();
    FileUtil.copyFile(new File("src/test/resources/jciAutoImport/importInfo.txt"), new File(home, "importInfo.txt"));
  }

  @After public void restore()
  {
    BJciAutoImportTest.reset("baja.home", oldHome);
  }

  @Test public void buildsTheStationFromTheTemplatesAndStartsIt() throws Exception
  {
    // The tool is a dialog that asks a user at a screen for the name and the credentials in its
    // constructor; the test makes it without that and runs its build step on the answers.
    Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
    f.setAccessible(true);
    Object unsafe = f.get(null);
    BCreateImportStation tool = (BCreateImportStation)unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe, BCreateImportStation.class);
    BCreateImportStation.stationName = "site1";
    tool.platCredentials = new BUsernameAndPassword("platform", "Secret123");
    tool.stationCredentials = new BUsernameAndPassword("admin", "Secret123");
    tool.platPort = BCreateImportStation.defaultPlatPort;
    Method build = BCreateImportStation.class.getDeclaredMethod("buildNewImportStation");
    build.setAccessible(true);
    build.invoke(tool);

    File dir = new File(home, "stations/site1");
    assertTrue(new File(dir, "importInfo.txt").isFile());
    assertTrue(new File(dir, "sysPxFile/OtherGraphic.px").isFile());
    BStation station = (BStation)new ValueDocDecoder(new File(dir, "config.bog")).decodeDocument();
    assertTrue(BJciAutoImportTest.at(station, "fxApp", "autoImport") instanceof BJciAutoImport);
    assertNotNull(BJciAutoImportTest.at(station, "fxApp", "pointExtensionDefaults", "NumericPoint"));
    BComponent users = BJciAutoImportTest.at(station, "Services", "UserService");
    assertEquals("Secret123", ((BUser)users.get("admin")).getPassword().getValue());
    assertNotNull(BJciAutoImportTest.at(users, "userTypes", "Operator"));
    assertEquals(BStationStatus.running, PlatformDaemon.make(null, 3011, null).getStationManager().getStation("site1").getStatus());
  }

  /**
   * Opened from a workbench shell, the tool names the station by its second argument, as main
   * names it by the command line's. A modal dialog asks for the passwords, so this needs a display
   * and skips headless: xvfb-run -a mvn test -Dtest=BCreateImportStationTest -Djava.awt.headless=false
   */
  @Test public void theShellConstructorNamesTheStation() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    BCreateImportStation.stationName = "";
    ModalAnswer.<BOptionDialog>next(d -> { type(d); d.close(BDialog.OK); });
    new BCreateImportStation(new TestWbShell(UiEnv.get().makeFramePeer("wb"), "local:|file:/"), "importSite");
    assertTrue(new File(home, "stations/importSite/config.bog").isFile());
    assertFalse(new File(home, "stations/config.bog").exists());
  }

  /** Types a strong password into each empty editable field: the credentials and the verify field. */
  static void type(BWidget w)
  {
    if (w instanceof BTextField && ((BTextField)w).isEditable() && ((BTextField)w).getText().isEmpty()) ((BTextField)w).setText("Secret123");
    for (BWidget k : w.getChildWidgets()) type(k);
  }
}
