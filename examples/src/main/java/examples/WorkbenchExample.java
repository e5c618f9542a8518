package examples;

import com.tridium.file.types.bog.BBogFile;
import com.tridium.util.CommandLineArguments;
import com.tridium.workbench.shell.BNiagaraWbFrame;
import com.tridium.workbench.shell.WbMain;

import java.io.File;

import javax.baja.naming.BOrd;
import javax.baja.sys.BStation;
import javax.baja.ui.BWidget;
import javax.baja.ui.BWidgetShell;

/**
 * The workbench behind its licence check: WbMain.main checks the licence first, and the stand-in
 * licence manager refuses (main shows the licence error and exits), so this starts where main goes
 * on after the check, with main's own code: -profile:<type> sets the default profile
 * (WbMain.useProfile), then WbMain.start boots (options, history, nav tree, brand, job and nav
 * monitors, workbench services) and opens one frame per argument, each argument a ';' separated
 * list of ords (one tab each), e.g. "file:/tmp/a.txt;workbench:/help/about.html", else the
 * -file:<path>, else the profile's start page.
 *
 *   java examples.WorkbenchExample [-station:<home>] [-profile:<type>] [-file:<path>] [ords ...]
 *
 * -station:<home> first does the station runtime's part: it reads home/config.bog and starts
 * it as the station of this VM (services and drivers start, their licence checks refusing), so
 * that station:|slot:/... ords open its components. With a station in the VM the workbench runs
 * in kiosk mode (maximized frames without decoration, no local files); stop it with Ctrl-C.
 * Without a station, closing the last frame exits.
 */
public class WorkbenchExample
{
  public static void main(String[] argStrings)
    throws Exception
  {
    CommandLineArguments args = new CommandLineArguments(argStrings);
    if (args.hasOption("station")) startStation(new File(args.getOption("station")));
    WbMain.useProfile(args.getOption("profile"));
    WbMain.start(args);
    BWidgetShell[] shells = BWidget.getApplication().getShells();
    for (int i = 0; i < shells.length; i++)
      if (shells[i] instanceof BNiagaraWbFrame) System.out.println("opened " + ((BNiagaraWbFrame)shells[i]).getActiveOrd());
  }

  /** The station runtime's part: the station saved in home's config.bog, started as this VM's station. */
  public static BStation startStation(File home)
    throws Exception
  {
    System.setProperty("baja.station.home", home.getAbsolutePath());
    com.tridium.sys.Nre.stationHome = home.getAbsoluteFile();
    BStation station = (BStation)((BBogFile)BOrd.make("local:|file:^config.bog").get()).readRoot();
    station.start();
    System.out.println("station " + station.getStationName() + " started from " + new File(home, "config.bog"));
    return station;
  }
}
