// Stand-in for the host workbench's file rename command: asks a new name for each file and renames it in its directory.
package javax.baja.workbench.commands;

import java.io.File;
import java.io.IOException;

import javax.baja.file.BIFile;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.util.UiLexicon;

public class FileRenameCommand
  extends Command
{
  public FileRenameCommand(BWidget owner, BIFile file) { this(owner, new BIFile[] { file }); }

  public FileRenameCommand(BWidget owner, BIFile[] files)
  {
    super(owner, UiLexicon.bajaui().getText("commands.rename"));
    this.files = files;
  }

  public CommandArtifact doInvoke() throws Exception
  {
    final FilePath[] from = new FilePath[files.length];
    final FilePath[] to = new FilePath[files.length];
    for (int i=0; i<files.length; ++i)
    {
      String n = BDialog.prompt(getOwner(), getLabel(), files[i].getFileName(), 30);
      if (n == null) return null;
      from[i] = files[i].getFilePath();
      to[i] = from[i].getParent().merge(n);
    }
    for (int i=0; i<files.length; ++i) rename(files[i], to[i]);
    return null;
  }

  /** Rename a local file in place; a file of another space is copied to the new name and deleted. */
  static void rename(BIFile file, FilePath to) throws IOException
  {
    if (file.getStore() instanceof BLocalFileStore)
    {
      File f = ((BLocalFileStore)file.getStore()).getLocalFile();
      File dest = new File(f.getParentFile(), to.getName());
      if (dest.exists() || !f.renameTo(dest)) throw new IOException("Cannot rename " + f + " to " + dest.getName());
      javax.baja.nav.BNavRoot.INSTANCE.fireNavEvent(javax.baja.nav.NavEvent.makeRemoved(file.getNavParent().getNavOrd(), f.getName(), null));
      javax.baja.nav.BNavRoot.INSTANCE.fireNavEvent(javax.baja.nav.NavEvent.makeAdded(file.getNavParent().getNavOrd(), dest.getName(), null));
      return;
    }
    BIFile dest = file.getFileSpace().makeFile(to);
    dest.write(file.read());
    file.delete();
  }

  private final BIFile[] files;
}
