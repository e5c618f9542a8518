// Stand-in for the host framework's zip file: a file whose entries are opened as a space of files (read only).
package javax.baja.file.zip;

import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.space.BSpace;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipFile
  extends BDataFile
{
  public BZipFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  /** Open the zip: its entries as a space. */
  public BSpace open() { return getZipSpace(); }

  /** The space of the zip's entries, read on first use. */
  public synchronized BZipSpace getZipSpace()
  {
    if (zipSpace == null) zipSpace = new BZipSpace(this);
    return zipSpace;
  }

  /** Forget the entries read; the next use reads the zip again. */
  public synchronized void close() { zipSpace = null; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipFile.class);

  private BZipSpace zipSpace;
}
