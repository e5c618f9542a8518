// Stand-in for the host platform's station handle: a station folder the platform daemon stand-in knows, with its run status.
package javax.baja.platform;

import java.io.File;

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

  public void start(IPlatformOperationListener listener) throws Exception
  {
    if (!new File(manager.dir(name), "config.bog").isFile()) throw new IllegalStateException("No config.bog in station " + name);
    manager.setStatus(name, BStationStatus.running);
  }

  public void stop(IPlatformOperationListener listener) { manager.setStatus(name, BStationStatus.idle); }

  /** Ask the station to save itself: the station running in this VM under that name saves; another one must be running. */
  public void save(IPlatformOperationListener listener) throws Exception
  {
    javax.baja.sys.BStation s = javax.baja.sys.Sys.getStation();
    if (s != null && s.getStationName().equals(name)) { s.save(); return; }
    if (getStatus() != BStationStatus.running) throw new IllegalStateException("Station " + name + " is not running");
  }

  /** Delete the station's folder. */
  public void delete(IPlatformOperationListener listener) throws Exception
  {
    stop(listener);
    javax.baja.file.FileUtil.delete(manager.dir(name));
  }

  /** Copy the station's folder into a local directory. */
  public void makeLocalCopy(javax.baja.file.BDirectory dir, IPlatformOperationListener listener) throws Exception
  {
    javax.baja.file.FileUtil.copyDir(manager.dir(name), ((javax.baja.file.BLocalFileStore)dir.getStore()).getLocalFile());
  }

  public String toString() { return name; }

  private final PlatformDaemon.StationManager manager;
  private final String name;
}
