// Stand-in for the host framework's file types: a JPEG image file.
package javax.baja.file.types.image;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJpegFile extends BImageFile
{
  public BJpegFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJpegFile.class);
}
