// Stand-in for the host framework's file types: a nav file, the XML tree (<nav><node name ord icon/></nav>) a user's nav tree shows.
package javax.baja.file.types.text;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNavFile extends BTextFile
{
  public BNavFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNavFile.class);
}
