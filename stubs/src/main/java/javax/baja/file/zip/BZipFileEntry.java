// Stand-in for the host framework's zip file entry: one entry of a zip file (files on the local file system resolve to local files, never to entries).
package javax.baja.file.zip;

import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipFileEntry
  extends BObject
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipFileEntry.class);
}
