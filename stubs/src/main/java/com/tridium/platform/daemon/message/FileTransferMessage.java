// Stand-in for the host platform's file transfer message: the files to write on the daemon host.
package com.tridium.platform.daemon.message;

import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BFileSpace;

public class FileTransferMessage extends DaemonMessage
{
  public FileTransferMessage(BFileSpace space) { this.space = space; }

  public void addElement(FileTransferElement element) { elements.add(element); }

  public List<FileTransferElement> getElements() { return elements; }

  public String getMessageString() { return "filetransfer"; }

  private final BFileSpace space;
  private final ArrayList<FileTransferElement> elements = new ArrayList<>();
}
