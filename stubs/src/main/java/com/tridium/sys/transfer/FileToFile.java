// Stand-in for the host framework's transfer machinery: copying files into a directory.
package com.tridium.sys.transfer;

import javax.baja.file.BDirectory;
import javax.baja.file.BIFile;

public class FileToFile
{
  /** Is no file of the directory named so? */
  public static boolean isUniqueFilename(BDirectory dir, String name) { return !exists(dir, name); }

  /** name, or "base(n).ext" with the lowest n from 1 up that no file of dir has. */
  public static String getUniqueFilename(BDirectory dir, String name)
  {
    if (!exists(dir, name)) return name;
    int dot = name.lastIndexOf('.');
    String base = dot > 0 ? name.substring(0, dot) : name;
    String ext = dot > 0 ? name.substring(dot) : "";
    for (int i = 1; ; i++)
    {
      String n = base + "(" + i + ")" + ext;
      if (!exists(dir, n)) return n;
    }
  }

  private static boolean exists(BDirectory dir, String name)
  {
    BIFile[] files = dir.listFiles();
    for (BIFile f : files) if (f.getFileName().equals(name)) return true;
    return false;
  }
}
