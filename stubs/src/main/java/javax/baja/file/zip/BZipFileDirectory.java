// Stand-in for the host framework's zip directory: the store of a directory of a zip space (entries lie under its name).
package javax.baja.file.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipFileDirectory
  extends BObject
  implements BIFileStore
{
  public BZipFileDirectory(BZipSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public BZipSpace getSpace() { return space; }
  public FilePath getFilePath() { return path; }

  public String getFileName() { return path.getName(); }
  public boolean exists() { return true; }
  public boolean isDirectory() { return true; }
  public long getSize() { return 0; }
  public BAbsTime getLastModified() { return space.getZipFile().getLastModified(); }
  public boolean isReadonly() { return true; }
  public InputStream getInputStream() throws IOException { throw new IOException(path + " is a directory"); }
  public OutputStream getOutputStream() throws IOException { throw new IOException(path + " is a directory"); }
  public byte[] read() throws IOException { return getInputStream().readAllBytes(); }
  public void write(byte[] content) throws IOException { getOutputStream(); }
  public void delete() throws IOException { getOutputStream(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipFileDirectory.class);

  private final BZipSpace space;
  private final FilePath path;
}
