// Stand-in for the host framework's local file system: file paths mapped to this machine's disk ("^" station home, "!" baja home, "~" user home, a relative path under the station home).
package javax.baja.file;

import java.io.File;
import java.io.IOException;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BFileSystem extends BFileSpace
{
  public static final BFileSystem INSTANCE = new BFileSystem();

  protected BFileSystem() { super("file", BOrd.make("local:|file:/")); }

  public File pathToLocalFile(FilePath path)
  {
    String body = path.getBody();
    String rest = String.join(File.separator, path.getNames());
    if (body.startsWith("^")) return new File(Sys.getStationHome(), rest);
    if (body.startsWith("!")) return new File(Sys.getBajaHome(), rest);
    if (body.startsWith("~")) return new File(Sys.getUserHome(), rest);
    if (body.startsWith("/")) return new File(File.separator + rest);
    // a relative path is under the station home, as the station's own files are
    return new File(Sys.getStationHome(), rest);
  }

  public FilePath localFileToPath(File file) { return new FilePath(file.getAbsoluteFile().toURI().getPath()); }

  public BOrd localFileToOrd(File file) { return BOrd.make("local:|" + localFileToPath(file)); }

  protected BIFileStore storeFor(FilePath path) { return new BLocalFileStore(pathToLocalFile(path)); }

  public BDirectory makeDir(FilePath path) throws IOException
  {
    File dir = pathToLocalFile(path);
    if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make directory " + dir);
    return (BDirectory)findFile(path);
  }

  /** The baja home directory. */
  public BIDirectory getSysHome() { return (BIDirectory)findFile(new FilePath("!")); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileSystem.class);
}
