// Stand-in for the host platform's daemon file space: the daemon host's files, here the files under a local directory that plays the host's "/".
package com.tridium.platform.daemon;

import java.io.File;

import javax.baja.file.BFileSpace;
import javax.baja.file.BIFileStore;
import javax.baja.file.BLocalFileStore;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDaemonFileSpace extends BFileSpace
{
  public BDaemonFileSpace(File root)
  {
    super("daemonFile", BOrd.make("platform:|daemonFile:/"));
    this.root = root;
  }

  protected BIFileStore storeFor(FilePath path)
  {
    return new BLocalFileStore(new File(root, String.join(File.separator, path.getNames())));
  }

  /** The files at the top of the daemon host's file system. */
  public javax.baja.file.BIFile[] listFiles()
  {
    javax.baja.file.BIFile top = findFile(new FilePath("/"));
    return top instanceof javax.baja.file.BIDirectory ? ((javax.baja.file.BIDirectory)top).listFiles() : new javax.baja.file.BIFile[0];
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDaemonFileSpace.class);

  private final File root;
}
