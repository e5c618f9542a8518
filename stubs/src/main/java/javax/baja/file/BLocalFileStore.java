// Stand-in for the host framework's local file store: a file on this machine's disk.
package javax.baja.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BLocalFileStore extends BObject implements BIFileStore
{
  public BLocalFileStore(File file) { this.file = file; }

  public File getLocalFile() { return file; }

  /** The file's path: "!"-relative under the baja home, else absolute. */
  public FilePath getFilePath()
  {
    String home = Sys.getBajaHome().getAbsoluteFile().toURI().getPath(), p = file.getAbsoluteFile().toURI().getPath();
    return p.startsWith(home) ? new FilePath("!" + p.substring(home.length())) : BFileSystem.INSTANCE.localFileToPath(file);
  }

  public String getFileName() { return file.getName(); }
  public boolean exists() { return file.exists(); }
  public boolean isDirectory() { return file.isDirectory(); }
  public long getSize() { return file.length(); }
  public BAbsTime getLastModified() { return BAbsTime.make(file.lastModified()); }
  public boolean isReadonly() { return file.exists() && !file.canWrite(); }
  public InputStream getInputStream() throws IOException { return new FileInputStream(file); }

  public OutputStream getOutputStream() throws IOException
  {
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    return new FileOutputStream(file);
  }

  public byte[] read() throws IOException { return Files.readAllBytes(file.toPath()); }

  public void write(byte[] content) throws IOException
  {
    try (OutputStream out = getOutputStream()) { out.write(content); }
  }

  public void delete() throws IOException { FileUtil.delete(file); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalFileStore.class);

  private final File file;
}
