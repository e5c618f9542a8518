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
  public long getSize() { return content().length; }
  public BAbsTime getLastModified() { return modified; }
  public boolean isReadonly() { return false; }
  public InputStream getInputStream() { return new ByteArrayInputStream(content()); }

  /** The bytes written replace the content (readers see them as they are written, closed or not). */
  public OutputStream getOutputStream()
  {
    pending = new ByteArrayOutputStream();
    modified = BAbsTime.now();
    return pending;
  }

  public byte[] read() { return content().clone(); }
  public void write(byte[] content) { pending = null; bytes = content.clone(); modified = BAbsTime.now(); }
  public void delete() { pending = null; bytes = new byte[0]; }

  private synchronized byte[] content()
  {
    if (pending != null) bytes = pending.toByteArray();
    return bytes;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMemoryFileStore.class);

  private final BFileSpace space;
  private final FilePath path;
  private byte[] bytes = new byte[0];
  private ByteArrayOutputStream pending;
  private BAbsTime modified = BAbsTime.now();
}
