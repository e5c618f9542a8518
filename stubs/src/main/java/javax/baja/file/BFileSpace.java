// Stand-in for the host framework's file space: finds and makes the files named by file paths.
package javax.baja.file;

import java.io.IOException;

import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BFileSpace extends javax.baja.space.BSpace
{
  protected BFileSpace(String name, javax.baja.naming.BOrd ordInHost) { super(name, ordInHost); }

  /** The files at the top of the space. */
  public javax.baja.nav.BINavNode[] getNavChildren()
  {
    BIFile root = findFile(new FilePath(getNavName(), "/"));
    return root instanceof BIDirectory ? ((BIDirectory)root).listFiles() : new javax.baja.nav.BINavNode[0];
  }

  /** The store a path names, whether or not it exists. */
  protected abstract BIFileStore storeFor(FilePath path);

  /** The file at path, or null when there is none. */
  public BIFile findFile(FilePath path)
  {
    BIFileStore store = storeFor(path);
    return store == null || !store.exists() ? null : makeFileObject(path, store);
  }

  /** The file at path; an UnresolvedException when there is none. */
  public BIFile resolveFile(FilePath path)
  {
    BIFile f = findFile(path);
    if (f == null) throw new javax.baja.naming.UnresolvedException("no file " + path);
    return f;
  }

  /** Delete the file at path. */
  public void delete(FilePath path) throws IOException { storeFor(path).delete(); fireNavEvent(path, false); }

  /** The file at path, made empty when it does not exist yet. */
  public BIFile makeFile(FilePath path) throws IOException
  {
    BIFileStore store = storeFor(path);
    if (!store.exists()) { store.write(new byte[0]); fireNavEvent(path, true); }
    return makeFileObject(path, store);
  }

  public BIFile makeFile(FilePath path, Context cx) throws IOException { return makeFile(path); }

  /** Move the file at from to the path to. */
  public void move(FilePath from, FilePath to) throws IOException
  {
    BIFileStore src = storeFor(from);
    storeFor(to).write(src.read());
    src.delete();
    fireNavEvent(from, false);
    fireNavEvent(to, true);
  }

  /** Tell the nav tree's listeners that the file at path was added to or removed from its directory. */
  void fireNavEvent(FilePath path, boolean added)
  {
    BIFile dir = path.getParent() == null ? null : findFile(path.getParent());
    if (dir == null) return;
    javax.baja.nav.BNavRoot.INSTANCE.fireNavEvent(added ? javax.baja.nav.NavEvent.makeAdded(dir.getNavOrd(), path.getName(), null) : javax.baja.nav.NavEvent.makeRemoved(dir.getNavOrd(), path.getName(), null));
  }

  /** The files in a directory. */
  public BIFile[] getChildren(BIFile dir)
  {
    return dir instanceof BIDirectory ? ((BIDirectory)dir).listFiles() : new BIFile[0];
  }

  /** Make the directory at path; a space without directories refuses. */
  public BDirectory makeDir(FilePath path) throws IOException { throw new IOException("cannot make directory " + path); }

  /** A directory, else a file of the type of its extension (a plain data file when none fits). */
  BIFile makeFileObject(FilePath path, BIFileStore store)
  {
    if (store.isDirectory()) return new BDirectory(this, path, store);
    String name = path.getName();
    javax.baja.registry.TypeInfo t = name.lastIndexOf('.') < 0 ? null : Sys.getRegistry().getFileTypeForExtension(name.substring(name.lastIndexOf('.') + 1));
    if (t != null && !t.getTypeClassName().equals(BDataFile.class.getName()))
    {
      try { return (BIFile)Class.forName(t.getTypeClassName()).getConstructor(BFileSpace.class, FilePath.class, BIFileStore.class).newInstance(this, path, store); }
      catch (ReflectiveOperationException e) { }
    }
    return new BDataFile(this, path, store);
  }

  public static final Type TYPE = Sys.loadType(BFileSpace.class);
}
