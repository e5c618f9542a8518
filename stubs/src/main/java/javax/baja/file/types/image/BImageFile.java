// Stand-in for the host framework's file types: an image file, a data file of that kind.
package javax.baja.file.types.image;

import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BImageFile extends BDataFile
{
  public BImageFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BImageFile.class);
}
