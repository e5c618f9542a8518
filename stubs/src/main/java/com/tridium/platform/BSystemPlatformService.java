// Stand-in for the host platform's system service: the file systems of this host (their mount points and free space).
package com.tridium.platform;

import java.io.File;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BSystemPlatformService extends BPlatformService
{
  /** One BFilesystemAttributes per file system, named by its escaped mount point. */
  public static final Property filesystemAttributes = newProperty(0, new javax.baja.sys.BVector(), null);
  public javax.baja.sys.BVector getFilesystemAttributes() { return (javax.baja.sys.BVector)get(filesystemAttributes); }

  /** The host's physical memory, total and free, in KB (read on each poll). */
  public static final Property totalPhysicalMemory = newProperty(javax.baja.sys.Flags.READONLY, 0, null);
  public static final Property freePhysicalMemory = newProperty(javax.baja.sys.Flags.READONLY, 0, null);
  public int getTotalPhysicalMemory() { return getInt(totalPhysicalMemory); }
  public int getFreePhysicalMemory() { return getInt(freePhysicalMemory); }

  /** The host's model and host id, from the system properties baja.platform.model and baja.platform.hostId (else the OS name, and the OS name with the host name). */
  public static final Property model = newProperty(javax.baja.sys.Flags.READONLY, System.getProperty("baja.platform.model", System.getProperty("os.name")), null);
  public static final Property hostId = newProperty(javax.baja.sys.Flags.READONLY, System.getProperty("baja.platform.hostId", System.getProperty("os.name") + "-" + com.tridium.sys.NreLib.getLocalHost().getHostName()), null);
  public String getModel() { return getString(model); }
  public String getHostId() { return getString(hostId); }

  /** What the station may do with its platform daemon's settings. */
  public static final Property localDaemonAccess = newProperty(javax.baja.sys.Flags.READONLY, com.tridium.platform.daemon.BDaemonAccessLevel.full, null);
  public com.tridium.platform.daemon.BDaemonAccessLevel getLocalDaemonAccess() { return (com.tridium.platform.daemon.BDaemonAccessLevel)get(localDaemonAccess); }
  public void setLocalDaemonAccess(com.tridium.platform.daemon.BDaemonAccessLevel v) { set(localDaemonAccess, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSystemPlatformService.class);

  /** The mount point of the file system holding that path. */
  public BString getFilesystemForPath(BString path)
  {
    try { return BString.make(mountOf(store(new File(path.getString())))); }
    catch (Exception e) { return BString.make(File.separator); }
  }

  public void checkPropertiesLoaded() { if (!loaded) poll(); }

  /** Reads the free space of each file system. */
  public void doPoll(javax.baja.sys.Context cx)
  {
    for (FileStore fs : java.nio.file.FileSystems.getDefault().getFileStores())
    {
      try
      {
        if (fs.getTotalSpace() == 0) continue;  // a pseudo file system (proc, sys) holds no files
        String name = SlotPath.escape(mountOf(fs));
        BFilesystemAttributes a = (BFilesystemAttributes)getFilesystemAttributes().get(name);
        if (a == null) getFilesystemAttributes().add(name, a = new BFilesystemAttributes());
        a.setTotalSpace(fs.getTotalSpace() / 1024);
        a.setFreeSpace(fs.getUsableSpace() / 1024);
      }
      catch (Exception e) {}
    }
    java.lang.management.OperatingSystemMXBean os = java.lang.management.ManagementFactory.getOperatingSystemMXBean();
    if (os instanceof com.sun.management.OperatingSystemMXBean)
    {
      setInt(totalPhysicalMemory, (int)(((com.sun.management.OperatingSystemMXBean)os).getTotalPhysicalMemorySize() / 1024), null);
      setInt(freePhysicalMemory, (int)(((com.sun.management.OperatingSystemMXBean)os).getFreePhysicalMemorySize() / 1024), null);
    }
    loaded = true;
  }

  private static FileStore store(File f) throws Exception
  {
    Path p = f.toPath().toAbsolutePath();
    while (!Files.exists(p)) p = p.getParent();
    return Files.getFileStore(p);
  }

  private static String mountOf(FileStore fs)
  {
    String s = fs.toString();  // "<mount point> (<device>)"
    int i = s.lastIndexOf(" (");
    return i > 0 ? s.substring(0, i) : s;
  }

  private boolean loaded;
}
