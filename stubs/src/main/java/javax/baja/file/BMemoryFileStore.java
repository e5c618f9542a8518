// Stand-in for the host framework's file stores: a file whose bytes live in memory.
package javax.baja.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMemoryFileStore extends BObject implements BIFileStore
{
  public BMemoryFileStore(BFileSpace space, FilePath path)
  {
    this.space = space;
    this.path = path;
  }

  public BFileSpace getSpace() { return space; }
  public FilePath getFilePath() { return path; }

  public String getFileName() { return path.getName(); }
  public boolean exists() { return true; }
  public boolean isDirectory() { return false; }
  public long getSize() { return bytes.length; }
  public BAbsTime getLastModified() { return modified; }
  public boolean isReadonly() { return false; }
  public InputStream getInputStream() { return new ByteArrayInputStream(bytes); }

  /** The bytes written replace the content when the stream is closed. */
  public OutputStream getOutputStream()
  {
    return new ByteArrayOutputStream()
    {
      public void close() throws IOException { super.close(); write(toByteArray()); }
    };
  }

  public byte[] read() { return bytes.clone(); }
  public void write(byte[] content) { bytes = content.clone(); modified = BAbsTime.now(); }
  public void delete() { bytes = new byte[0]; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMemoryFileStore.class);

  private final BFileSpace space;
  private final FilePath path;
  private byte[] bytes = new byte[0];
  private BAbsTime modified = BAbsTime.now();
}
