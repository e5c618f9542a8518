// Stand-in for the host platform's daemon file transfer: writes a file transfer message's files on the daemon host, one task per file.
package com.tridium.platform.daemon;

import com.tridium.platform.daemon.message.FileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.DaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.ICancelHint;

public final class DaemonFileUtil
{
  public static void transfer(BDaemonSession session, FileTransferMessage message, ICancelHint cancel, DaemonSessionTaskListener progress)
    throws Exception
  {
    for (FileTransferElement e : message.getElements())
    {
      if (cancel != null && cancel.isCanceled()) throw new ICancelHint.CanceledException();
      DaemonSessionTask task = new DaemonSessionTask("Transferring " + e.getPath().getBody());
      if (progress != null) progress.taskStarted(task);
      session.getFileSpace().makeFile(e.getPath()).write(e.getContent());
      if (progress != null) progress.taskFinished(task);
    }
  }
}
