// Stand-in for the host platform's station handle: a station folder the platform daemon stand-in knows, with its run status.
package javax.baja.platform;

import java.io.File;

import javax.baja.sys.Context;

public class RemoteStation
{
  RemoteStation(PlatformDaemon.StationManager manager, String name)
  {
    this.manager = manager;
    this.name = name;
  }

  public String getName() { return name; }

  /** The station's fox session on this machine. */
  public javax.baja.naming.BOrd getFoxOrd() { return javax.baja.naming.BOrd.make("ip:localhost|fox:"); }

  public BStationStatus getStatus() { return manager.status(name); }

  /** A station can start when its config.bog is there and it is not running. */
  public boolean canStart() { return new File(manager.dir(name), "config.bog").isFile() && getStatus() != BStationStatus.running; }

  public void start(Context cx) throws Exception
  {
    if (!new File(manager.dir(name), "config.bog").isFile()) throw new IllegalStateException("No config.bog in station " + name);
    manager.setStatus(name, BStationStatus.running);
  }

  public void stop(Context cx) { manager.setStatus(name, BStationStatus.idle); }

  public String toString() { return name; }

  private final PlatformDaemon.StationManager manager;
  private final String name;
}
