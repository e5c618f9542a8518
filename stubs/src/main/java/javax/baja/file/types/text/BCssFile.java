// Stand-in for the host framework's file types: a style sheet file, a data file of that kind.
package javax.baja.file.types.text;

import javax.baja.file.BDataFile;
import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BCssFile extends BDataFile
{
  public BCssFile(BFileSpace space, FilePath path, BIFileStore store) { super(space, path, store); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCssFile.class);
}
