// Stand-in for the host platform's file transfer operation: a local file to put into a directory of the platform's file space.
package javax.baja.platform;

import javax.baja.file.FilePath;

public class FileTransferOperation
{
  /** Put the local file (a path of the local file system) into the platform's directory remoteDir, over a file of that name (the policy's only value, all). */
  public static FileTransferOperation makePut(FilePath local, FilePath remoteDir, boolean recursive, BOverwritePolicy policy)
  {
    return new FileTransferOperation(local, remoteDir);
  }

  private FileTransferOperation(FilePath local, FilePath remoteDir)
  {
    this.local = local;
    this.remoteDir = remoteDir;
  }

  public FilePath getLocalPath() { return local; }
  public FilePath getRemoteDir() { return remoteDir; }

  private final FilePath local;
  private final FilePath remoteDir;
}
