// Stand-in for the host platform daemon: the stations of this machine (the folders under <baja home>/stations) and their run status, kept here; it starts no process.
package javax.baja.platform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.baja.naming.BHost;
import javax.baja.security.BUsernameAndPassword;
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

  public InstallManager getInstallManager() { return installs; }

  public SecurityManager getSecurityManager() { return security; }

  /** Installs distributions and modules on the platform. */
  public static class InstallManager
  {
    /** Extract each distribution (a zip of files) under the platform's home; modules asked for by name are this machine's own already. */
    public void install(InstallOperation op, IPlatformOperationListener listener) throws Exception
    {
      for (javax.baja.file.BIFile dist : op.getDistributions())
      {
        listener.notifyStatus("Installing " + dist.getFileName());
        try (java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(dist.getInputStream()))
        {
          for (java.util.zip.ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry())
          {
            File to = new File(Sys.getBajaHome(), e.getName());
            if (e.isDirectory()) { to.mkdirs(); continue; }
            to.getParentFile().mkdirs();
            try (java.io.OutputStream out = new java.io.FileOutputStream(to)) { javax.baja.file.FileUtil.pipe(zip, out); }
          }
        }
      }
      for (String module : op.getModules().keySet()) listener.notifyStatus("Module " + module + " is on this platform");
    }
  }

  private static final InstallManager installs = new InstallManager();

  /** The platform's user accounts. */
  public static class SecurityManager
  {
    /** Make the account the platform's only (admin) account: this stand-in signs no one in (make takes any credentials), so it keeps none. */
    public void useSingleAdminAccount(String user, String password) {}
  }

  private final SecurityManager security = new SecurityManager();

  /** The platform's files: this machine's, under the baja home. */
  public static class FileManager
  {
    /** Put the local file into the platform directory (overwriting a file of that name). */
    public void transfer(FileTransferOperation op, IPlatformOperationListener listener) throws Exception
    {
      File local = javax.baja.file.BFileSystem.INSTANCE.pathToLocalFile(op.getLocalPath());
      listener.notifyStatus("Put " + local + " to " + op.getRemoteDir());
      getFileSpace().makeFile(op.getRemoteDir().merge(local.getName())).getStore().write(java.nio.file.Files.readAllBytes(local.toPath()));
    }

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

    public void stopAllStations(IPlatformOperationListener listener)
    {
      synchronized (status) { status.clear(); }
    }

    /** Make station name from a local station folder (a copy of it). */
    public void createStation(javax.baja.file.BDirectory dir, String name, IPlatformOperationListener listener) throws Exception
    {
      File from = ((javax.baja.file.BLocalFileStore)dir.getStore()).getLocalFile();
      if (!from.getCanonicalFile().equals(dir(name).getCanonicalFile())) javax.baja.file.FileUtil.copyDir(from, dir(name));
      listener.notifyStatus("Created station " + name);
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
