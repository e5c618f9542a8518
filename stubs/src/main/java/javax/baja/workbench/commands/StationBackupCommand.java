// Stand-in for the host workbench's station backup command: zips the home directory of the station of a session in this VM into the user's backups directory.
package javax.baja.workbench.commands;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class StationBackupCommand
  extends Command
{
  public StationBackupCommand(BWidget owner, BObject session)
  {
    super(owner, UiLexicon.bajaui().getText("commands.backupStation"));
    this.session = session;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    if (Sys.getStation() == null)
    {
      BDialog.error(getOwner(), "No station runs in this VM to back up");
      return null;
    }
    Sys.getStation().save();
    File home = Sys.getStationHome();
    File dir = new File(Sys.getUserHome(), "backups");
    dir.mkdirs();
    File zip = new File(dir, "backup_" + home.getName() + "_" + System.currentTimeMillis() + ".zip");
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
    {
      add(out, home, home.getName());
    }
    BDialog.message(getOwner(), getLabel(), zip.getPath());
    return null;
  }

  private static void add(ZipOutputStream out, File f, String name) throws IOException
  {
    if (f.isDirectory())
    {
      File[] kids = f.listFiles();
      if (kids != null) for (int i=0; i<kids.length; ++i) add(out, kids[i], name + "/" + kids[i].getName());
      return;
    }
    out.putNextEntry(new ZipEntry(name));
    try (FileInputStream in = new FileInputStream(f)) { in.transferTo(out); }
    out.closeEntry();
  }

  private final BObject session;
}
