package examples;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.baja.control.BControlPoint;
import javax.baja.file.FileUtil;
import javax.baja.schedule.BTimeSchedule;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.user.BUserService;

import com.rennovio.jciAutoImport.BJciAutoImport;
import com.rennovio.jciFxDriver.BJciDeviceMixIn;
import com.rennovio.jciFxDriver.appliance.BJciApplianceApp;

/**
 * Runs 009_jciAutoImport in a station: the station "importStation" under bajaHome, with an
 * fxApp holding autoImport, reads its importInfo.txt (a copy of the given file, after a
 * "ResourceDir" and an "ImagesDir" line naming resourceDir and resourceDir/images) at start,
 * builds the networks, devices, schedules, groups, spaces and equipment, then removes itself
 * and saves the station.
 *
 *   java examples.AutoImportExample bajaHome importInfo.txt resourceDir
 *
 * The template folders in resourceDir/jciStandards are copied to bajaHome/jciStandards and
 * into the station.
 *
 * Prints the station tree that came out, then reads the file again into a disabled
 * autoImport (runReadImportFile), prints its rows and clears them (clearImportInfo).
 */
public class AutoImportExample
{
  public static void main(String[] args)
    throws Exception
  {
    File bajaHome = new File(args[0]).getAbsoluteFile();
    File home = new File(bajaHome, "stations/importStation");
    home.mkdirs();
    System.setProperty("baja.home", bajaHome.getPath());
    System.setProperty("baja.station.home", home.getPath());
    // The station folders come from the templates under bajaHome/jciStandards, as
    // BCreateImportStation copies them into a new station; here they are copied from resourceDir.
    File[] templates = new File(args[2], "jciStandards").listFiles();
    for (int i = 0; templates != null && i < templates.length; i++)
    {
      FileUtil.copyDir(templates[i], new File(bajaHome, "jciStandards/" + templates[i].getName()));
      FileUtil.copyDir(templates[i], new File(home, templates[i].getName()));
    }
    new File(home, "Graphics").mkdirs();
    // The import file names its resource folder as the part after "file:/", as "C:\dir" is on
    // Windows; the image folder is a plain path.
    List<String> lines = new ArrayList<>();
    lines.add("ResourceDir," + new File(args[2]).getAbsolutePath().substring(1));
    lines.add("ImagesDir," + new File(args[2], "images").getAbsolutePath());
    lines.addAll(Files.readAllLines(new File(args[1]).toPath()));
    Files.write(new File(home, "importInfo.txt").toPath(), lines);

    BStation station = new BStation();
    station.setStationName("importStation");
    station.getServices().add("UserService", new BUserService());
    BJciApplianceApp fxApp = new BJciApplianceApp();
    station.add("fxApp", fxApp);
    fxApp.add("autoImport", new BJciAutoImport());
    // The FxService enables the device mix-in only past its brand licence check, which always
    // refuses here; this runs behind it and enables the mix-in as the service would.
    station.getComponentSpace().enableMixIn(BJciDeviceMixIn.TYPE);
    station.start();

    print(station.getDrivers(), "");
    print(fxApp.getLinkFolder(), "");
    print(fxApp.getPointGroupHome(), "");
    if (fxApp.get("spaceRoot") != null) print((BComponent)fxApp.get("spaceRoot"), "");
    if (fxApp.get("equipmentRoot") != null) print((BComponent)fxApp.get("equipmentRoot"), "");
    System.out.println("fxApp/autoImport after the import: " + fxApp.get("autoImport"));
    System.out.println("config.bog saved: " + new File(home, "config.bog").length() + " bytes");

    BJciAutoImport again = new BJciAutoImport();
    again.setEnabled(false);
    fxApp.add("autoImport", again);
    again.runReadImportFile();
    print(again, "");
    again.clearImportInfo();
    System.out.println("rows after clearImportInfo: " + again.getChildComponents().length);
    station.stop();
  }

  static void print(BComponent c, String indent)
  {
    String info = c instanceof BControlPoint ? " = " + ((BControlPoint)c).getFacets()
                : c instanceof BTimeSchedule ? " = " + ((BTimeSchedule)c).getStart() + "-" + ((BTimeSchedule)c).getFinish() + " " + ((BTimeSchedule)c).getEffectiveValue()
                : "";
    System.out.println(indent + c.getName() + " (" + c.getType() + ")" + info);
    BComponent[] kids = c.getChildComponents();
    for (int i = 0; i < kids.length; i++) print(kids[i], indent + "  ");
  }
}
