// Stand-in for the host installer's platform: the host behind a platform daemon session, with the list of modules installed there (the files in its "modules" folder).
package com.tridium.install;

import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonPlatform extends BObject
{
  public BDaemonPlatform(BDaemonSession session) { this.session = session; }

  public BDaemonPlatform() { this(null); }

  public BDaemonSession getSession() { return session; }

  public ModuleList getModuleList() { return modules; }

  /** The modules installed on the platform, read when first asked. */
  public class ModuleList
  {
    public String[] getModules()
    {
      if (names == null)
      {
        BIFile dir = session.getFileSpace().findFile(new FilePath("/modules"));
        BIFile[] files = dir instanceof BIDirectory ? ((BIDirectory)dir).listFiles() : new BIFile[0];
        names = new String[files.length];
        for (int i = 0; i < files.length; i++) names[i] = files[i].getFileName();
      }
      return names;
    }

    /** Forget the list; the next call reads it again. */
    public void reset() { names = null; }

    private String[] names;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonPlatform.class);

  private final BDaemonSession session;
  private final ModuleList modules = new ModuleList();
}
