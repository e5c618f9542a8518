// Stand-in for the host framework's directory of a file space.
package javax.baja.file;

import java.io.File;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDirectory extends BDataFile implements BIDirectory
{
  public BDirectory(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  /** A directory of a zip space. */
  public BDirectory(javax.baja.file.zip.BZipFileDirectory store) { this(store.getSpace(), store.getFilePath(), store); }

  public BIFile[] listFiles()
  {
    if (getFileSpace() instanceof javax.baja.file.zip.BZipSpace) return ((javax.baja.file.zip.BZipSpace)getFileSpace()).listFiles(getFilePath());
    if (!(getStore() instanceof BLocalFileStore)) return new BIFile[0];
    File[] kids = ((BLocalFileStore)getStore()).getLocalFile().listFiles();
    if (kids == null) return new BIFile[0];
    java.util.Arrays.sort(kids);
    BIFile[] files = new BIFile[kids.length];
    for (int i = 0; i < kids.length; i++) files[i] = getFileSpace().makeFileObject(path().merge(kids[i].getName()), new BLocalFileStore(kids[i]));
    return files;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDirectory.class);
}
