package javax.baja.sys;

import org.junit.rules.TemporaryFolder;

/** A station homed in a fresh folder for one test: stopped and the old home put back after it. */
public class TempStation extends TemporaryFolder
{
  public final BStation station = new BStation();
  private String oldHome;

  protected void before() throws Throwable
  {
    super.before();
    oldHome = System.setProperty("baja.station.home", getRoot().getPath());
  }

  protected void after()
  {
    station.stop();
    if (oldHome == null) System.clearProperty("baja.station.home"); else System.setProperty("baja.station.home", oldHome);
    super.after();
  }
}
