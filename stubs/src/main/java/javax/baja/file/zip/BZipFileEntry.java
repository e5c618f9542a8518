// Stand-in for the host framework's zip file entry: the store of one entry of a zip space (read only).
package javax.baja.file.zip;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;

import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipFileEntry
  extends BObject
  implements BIFileStore
{
  public BZipFileEntry() { this(null, null, null); }

  /** The entry of the space at path; a null entry is one the space does not hold. */
  public BZipFileEntry(BZipSpace space, FilePath path, ZipEntry entry)
  {
    this.space = space;
    this.path = path;
    this.entry = entry;
  }

  public BZipSpace getSpace() { return space; }
  public FilePath getFilePath() { return path; }
  public ZipEntry getZipEntry() { return entry; }

  public String getFileName() { return path.getName(); }
  public boolean exists() { return entry != null; }
  public boolean isDirectory() { return false; }
  public long getSize() { return entry == null ? 0 : entry.getSize(); }
  public BAbsTime getLastModified() { return entry == null ? BAbsTime.NULL : BAbsTime.make(entry.getTime()); }
  public boolean isReadonly() { return true; }

  public InputStream getInputStream() throws IOException
  {
    if (!exists()) throw new IOException("No zip entry " + path);
    return space.open(entry.getName());
  }

  public OutputStream getOutputStream() throws IOException { throw new IOException("Zip entries are read only: " + path); }
  public byte[] read() throws IOException { try (InputStream in = getInputStream()) { return in.readAllBytes(); } }
  public void write(byte[] content) throws IOException { getOutputStream(); }
  public void delete() throws IOException { getOutputStream(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipFileEntry.class);

  private final BZipSpace space;
  private final FilePath path;
  private final ZipEntry entry;
}
