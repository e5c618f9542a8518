// Stand-in for the host platform daemon: the stations of this machine (the folders under <baja home>/stations) and their run status, kept here; it starts no process.
package javax.baja.platform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.baja.naming.BHost;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;

public class PlatformDaemon
{
  public static PlatformDaemon make(BHost host, int port, BUsernameAndPassword credentials) throws Exception
  {
    return new PlatformDaemon(host, port);
  }

  private PlatformDaemon(BHost host, int port)
  {
    this.host = host;
    this.port = port;
  }

  public BHost getHost() { return host; }
  public int getPort() { return port; }

  public StationManager getStationManager() { return stations; }

  /** This machine's licence manager. */
  public javax.baja.license.LicenseManager getLicenseManager() { return Sys.getLicenseManager(); }

  public FileManager getFileManager() { return files; }

  /** The platform's files: this machine's, under the baja home. */
  public static class FileManager
  {
    public com.tridium.platform.daemon.BDaemonFileSpace getFileSpace()
    {
      return com.tridium.platform.daemon.LocalSessionUtil.getLocalSession().getFileSpace();
    }
  }

  private static final FileManager files = new FileManager();

  /** The stations of the platform. */
  public static class StationManager
  {
    public RemoteStation[] getAllStations()
    {
      ArrayList<RemoteStation> list = new ArrayList<>();
      File[] dirs = new File(Sys.getBajaHome(), "stations").listFiles(File::isDirectory);
      if (dirs != null)
      {
        java.util.Arrays.sort(dirs);
        for (File d : dirs) list.add(new RemoteStation(this, d.getName()));
      }
      return list.toArray(new RemoteStation[list.size()]);
    }

    /** The station of that name, or null when there is no such station folder. */
    public RemoteStation getStation(String name)
    {
      return dir(name).isDirectory() ? new RemoteStation(this, name) : null;
    }

    public void stopAllStations(Context cx)
    {
      synchronized (status) { status.clear(); }
    }

    /** Reboot the platform: its stations stop (this stand-in restarts no machine). */
    public void rebootAsync() { stopAllStations(null); }

    File dir(String name) { return new File(new File(Sys.getBajaHome(), "stations"), name); }

    BStationStatus status(String name)
    {
      synchronized (status) { BStationStatus s = status.get(name); return s == null ? BStationStatus.idle : s; }
    }

    void setStatus(String name, BStationStatus s) { synchronized (status) { status.put(name, s); } }

    private final Map<String, BStationStatus> status = new HashMap<>();
  }

  private static final StationManager stations = new StationManager();

  private final BHost host;
  private final int port;
}
