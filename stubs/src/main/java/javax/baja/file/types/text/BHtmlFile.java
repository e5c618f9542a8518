// Stand-in for the host framework's file types: an HTML file, a text file of that kind.
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BHtmlFile extends BTextFile
{
  public BHtmlFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  /** A file of a memory store, named by the store's path. */
  public BHtmlFile(BMemoryFileStore store) { this(store.getSpace(), store.getFilePath(), store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHtmlFile.class);
}
