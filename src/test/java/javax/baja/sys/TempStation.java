package javax.baja.sys;

/** A station homed in a fresh folder for one test: stopped and the old home put back after it. */
public class TempStation extends TempHome
{
  public final BStation station = new BStation();

  public TempStation() { super("baja.station.home"); }

  protected void after()
  {
    station.stop();
    super.after();
  }
}
