package javax.baja.sys;

import org.junit.rules.TemporaryFolder;

/** A fresh folder made the home a system property names (baja.home, baja.user.home, baja.station.home) for one test; the old value is put back after it. */
public class TempHome extends TemporaryFolder
{
  public TempHome(String property) { this.property = property; }

  protected void before() throws Throwable
  {
    super.before();
    old = System.setProperty(property, getRoot().getPath());
  }

  protected void after()
  {
    if (old == null) System.clearProperty(property); else System.setProperty(property, old);
    super.after();
  }

  private final String property;
  private String old;
}
