// Stand-in for the host platform's file transfer element: one file a file transfer message writes on the daemon host.
package com.tridium.platform.daemon.message;

import javax.baja.file.FilePath;

public abstract class FileTransferElement
{
  protected FileTransferElement(FilePath path) { this.path = path; }

  /** Where the file goes on the daemon host. */
  public FilePath getPath() { return path; }

  /** The file's content. */
  public abstract byte[] getContent() throws Exception;

  private final FilePath path;
}
