// Stand-in for the host framework's plain data file: a file of a space backed by a store.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDataFile extends BObject implements BIFile
{
  public BDataFile(BFileSpace space, FilePath path, BIFileStore store)
  {
    this.space = space;
    this.path = path;
    this.store = store;
  }

  public FilePath getFilePath() { return path; }
  public String getFileName() { return store.getFileName(); }

  public String getExtension()
  {
    String n = getFileName();
    return n.lastIndexOf('.') < 0 ? "" : n.substring(n.lastIndexOf('.') + 1);
  }

  public BIFileStore getStore() { return store; }
  public BFileSpace getFileSpace() { return space; }
  public boolean isDirectory() { return store.isDirectory(); }
  public long getSize() { return store.getSize(); }
  public BAbsTime getLastModified() { return store.getLastModified(); }
  public boolean isReadonly() { return store.isReadonly(); }
  public InputStream getInputStream() throws IOException { return store.getInputStream(); }
  public OutputStream getOutputStream() throws IOException { return store.getOutputStream(); }
  public byte[] read() throws IOException { return store.read(); }
  public void write(byte[] content) throws IOException { store.write(content); }
  public void delete() throws IOException { store.delete(); }

  public String toString() { return path.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);

  private final BFileSpace space;
  private final FilePath path;
  private final BIFileStore store;
}
