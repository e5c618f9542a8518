// Stand-in for the host framework's plain data file: a file of a space backed by a store.
package javax.baja.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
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

  /** The file's path; a module's file has its path in the module, as a zip entry has ("zip:/nss/x.nss"). */
  public FilePath getFilePath() { return space instanceof javax.baja.sys.BModuleSpace ? new FilePath("zip", "/" + String.join("/", path.getNames())) : path; }
  FilePath path() { return path; }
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
  public void delete() throws IOException { store.delete(); space.fireNavEvent(path, false); }

  public String getNavName() { return getFileName(); }
  public String getNavDisplayName(Context cx) { return getFileName(); }
  public BOrd getNavOrd()
  {
    // an entry of a zip: the zip file's ord, then the entry's path in it
    if (space instanceof javax.baja.file.zip.BZipSpace) return BOrd.make(((javax.baja.file.zip.BZipSpace)space).getZipFile().getNavOrd(), "zip:" + path.getBody());
    return BOrd.make("local:|" + path);
  }

  /** The directory holding this file, or the space at the top. */
  public BINavNode getNavParent()
  {
    FilePath parent = path.getParent();
    BIFile dir = parent == null ? null : space.findFile(parent);
    return dir != null ? dir : space;
  }

  public boolean hasNavChildren() { return isDirectory(); }
  public BINavNode getNavChild(String navName) { return isDirectory() ? space.findFile(path.merge(navName)) : null; }
  public BINavNode[] getNavChildren() { return this instanceof BIDirectory ? ((BIDirectory)this).listFiles() : new BINavNode[0]; }
  public BOrd getAbsoluteOrd() { return getNavOrd(); }

  /** The MIME type from the file's extension, e.g. "image/png" or "text/plain". */
  public String getMimeType()
  {
    String type = java.net.URLConnection.guessContentTypeFromName(getFileName());
    return type != null ? type : "application/octet-stream";
  }

  public BIcon getNavIcon() { return BIcon.std(isDirectory() ? "folder.png" : "file.png"); }

  public String toString() { return path.toString(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDataFile.class);

  private final BFileSpace space;
  private final FilePath path;
  private final BIFileStore store;
}
