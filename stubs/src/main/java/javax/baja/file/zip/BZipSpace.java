// Stand-in for the host framework's zip space: the entries of a zip file as files and directories (paths relative, e.g. "file:docs/a.txt").
package javax.baja.file.zip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFile;
import javax.baja.file.BIFileStore;
import javax.baja.file.FilePath;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BZipSpace
  extends BFileSpace
{
  public BZipSpace(BZipFile file)
  {
    super(file.getFileName(), file.getNavOrd());
    this.file = file;
    try (ZipInputStream in = new ZipInputStream(file.getInputStream()))
    {
      for (ZipEntry e; (e = in.getNextEntry()) != null;)
      {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        in.transferTo(b);
        if (!e.isDirectory()) { entries.put(e.getName(), e); bytes.put(e.getName(), b.toByteArray()); }
      }
    }
    catch (IOException e) { throw new BajaRuntimeException("Cannot read zip " + file.getFilePath(), e); }
  }

  public BZipFile getZipFile() { return file; }

  /** An entry's store, else a directory's (a name some entry lies under), else a store that does not exist. */
  protected BIFileStore storeFor(FilePath path)
  {
    String name = nameOf(path);
    if (entries.containsKey(name)) return new BZipFileEntry(this, path, entries.get(name));
    if (name.length() == 0 || isDir(name)) return new BZipFileDirectory(this, path);
    return new BZipFileEntry(this, path, null);
  }

  /** The files and directories right under the directory path. */
  public BIFile[] listFiles(FilePath dir)
  {
    String prefix = nameOf(dir);
    if (prefix.length() > 0) prefix += "/";
    TreeSet<String> kids = new TreeSet<>();
    for (String n : entries.keySet())
      if (n.startsWith(prefix)) kids.add(n.substring(prefix.length()).split("/")[0]);
    BIFile[] files = new BIFile[kids.size()];
    int i = 0;
    for (String k : kids) files[i++] = findFile(new FilePath(prefix + k));
    return files;
  }

  public BINavNode[] getNavChildren() { return listFiles(new FilePath("")); }

  InputStream open(String name) { return new java.io.ByteArrayInputStream(bytes.get(name)); }

  boolean isDir(String name)
  {
    for (String n : entries.keySet()) if (n.startsWith(name + "/")) return true;
    return false;
  }

  /** The entry name of a path: its names joined by "/". */
  static String nameOf(FilePath path) { return String.join("/", path.getNames()); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BZipSpace.class);

  private final BZipFile file;
  private final LinkedHashMap<String, ZipEntry> entries = new LinkedHashMap<>();
  private final LinkedHashMap<String, byte[]> bytes = new LinkedHashMap<>();
}
