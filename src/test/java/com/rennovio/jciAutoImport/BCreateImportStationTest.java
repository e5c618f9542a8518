package com.rennovio.jciAutoImport;

import static org.junit.Assert.*;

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
import javax.baja.user.BUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
}
