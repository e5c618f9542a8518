// Stand-in for the host framework's file helpers: copy streams and files, read lines, delete trees.
package javax.baja.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public final class FileUtil
{
  public static void pipe(InputStream in, OutputStream out) throws IOException { pipe(in, Long.MAX_VALUE, out); }

  /** Copies up to size bytes of in to out. */
  public static void pipe(InputStream in, long size, OutputStream out) throws IOException
  {
    byte[] buf = new byte[8192];
    while (size > 0)
    {
      int n = in.read(buf, 0, (int)Math.min(buf.length, size));
      if (n < 0) break;
      out.write(buf, 0, n);
      size -= n;
    }
  }

  /** Copies the content of one file to another. */
  public static void pipe(BIFile from, BIFile to) throws IOException
  {
    try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) { pipe(in, out); }
  }

  /** Deletes a file, or a directory with all it holds. */
  public static void delete(File f) throws IOException
  {
    File[] kids = f.listFiles();
    if (kids != null) for (File k : kids) delete(k);
    if (f.exists() && !f.delete()) throw new IOException("cannot delete " + f);
  }

  public static void copyFile(File from, File to) throws IOException
  {
    if (to.getParentFile() != null) to.getParentFile().mkdirs();
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static void copyDir(File from, File to) throws IOException
  {
    to.mkdirs();
    File[] kids = from.listFiles();
    if (kids == null) throw new IOException("not a directory: " + from);
    for (File k : kids)
    {
      if (k.isDirectory()) copyDir(k, new File(to, k.getName()));
      else copyFile(k, new File(to, k.getName()));
    }
  }

  public static String[] readLines(File file) throws IOException { return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8).toArray(new String[0]); }

  public static String[] readLines(BIFile file) throws IOException
  {
    ArrayList<String> lines = new ArrayList<>();
    try (BufferedReader r = new BufferedReader(new InputStreamReader(file.getInputStream(), StandardCharsets.UTF_8)))
    {
      for (String l; (l = r.readLine()) != null;) lines.add(l);
    }
    return lines.toArray(new String[0]);
  }

  public static void write(BIFileStore store, byte[] content) throws IOException { store.write(content); }

  /** Renames a file to name.bak (replacing an older backup) and returns the backup. */
  public static File renameToBackup(File file) throws IOException
  {
    File bak = new File(file.getPath() + ".bak");
    Files.move(file.toPath(), bak.toPath(), StandardCopyOption.REPLACE_EXISTING);
    return bak;
  }

  public static String getExtension(String name)
  {
    int dot = name.lastIndexOf('.');
    return dot < 0 || dot < name.lastIndexOf('/') ? null : name.substring(dot + 1);
  }
}
