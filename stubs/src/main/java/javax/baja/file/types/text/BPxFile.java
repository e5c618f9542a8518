// Stand-in for the host framework's file types: a px file, the XML document of a widget tree.
package javax.baja.file.types.text;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPxFile extends BTextFile
{
  public BPxFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPxFile.class);
}
