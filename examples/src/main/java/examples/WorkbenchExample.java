package examples;

import com.tridium.workbench.shell.BNiagaraWbFrame;
import com.tridium.workbench.shell.WbMain;

import javax.baja.naming.BOrdList;
import javax.baja.workbench.BWbProfile;

/**
 * The workbench behind its licence check: WbMain.main checks the licence first, and the stand-in
 * licence manager refuses (main shows the licence error and exits), so this starts where main goes
 * on after the check: boot() (options, history, nav tree, brand, job and nav monitors, workbench
 * services), then one frame per argument, each argument a ';' separated list of ords (one tab
 * each), e.g. "file:/tmp/a.txt;workbench:/help/about.html". Closing the last frame exits.
 */
public class WorkbenchExample
{
  public static void main(String[] args)
    throws Exception
  {
    WbMain.boot();
    if (args.length == 0) WbMain.openFrame(null, (BOrdList)null, BWbProfile.TYPE);
    for (int i = 0; i < args.length; i++)
    {
      BNiagaraWbFrame frame = WbMain.openFrame(null, BOrdList.make(args[i].replace(';', '\n')), BWbProfile.TYPE);
      System.out.println("opened " + frame.getActiveOrd());
    }
  }
}
