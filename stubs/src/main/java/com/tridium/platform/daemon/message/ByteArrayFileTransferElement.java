// Stand-in for the host platform's file transfer element made from bytes in memory.
package com.tridium.platform.daemon.message;

import javax.baja.file.BFileSpace;
import javax.baja.file.FilePath;

public class ByteArrayFileTransferElement extends FileTransferElement
{
  public ByteArrayFileTransferElement(FilePath path, byte[] content, BFileSpace space)
  {
    super(path);
    this.content = content;
  }

  public byte[] getContent() { return content; }

  private final byte[] content;
}
