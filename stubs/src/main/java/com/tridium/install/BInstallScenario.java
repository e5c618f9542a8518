// Stand-in for the host installer's scenario: what a distribution install puts on a platform (its installables, TCP/IP changes and processing flags), committed through the platform daemon.
package com.tridium.install;

import com.tridium.install.installable.BInstallable;
import com.tridium.platform.daemon.DaemonFileUtil;
import com.tridium.platform.daemon.message.ByteArrayFileTransferElement;
import com.tridium.platform.daemon.message.FileTransferMessage;
import com.tridium.platform.daemon.task.CancelableDaemonSessionTask;
import com.tridium.platform.daemon.task.DaemonSessionTaskListener;

import javax.baja.platform.ICancelHint;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XElem;

public class BInstallScenario extends BObject
{
  /**
   * A scenario for the platform; the flags say what follows the install
   * (0x10000 reboot, 0x20000 OS update, 0x40000 refresh the daemon's binaries).
   */
  public BInstallScenario(BDaemonPlatform platform, BInstallable[] toInstall, XElem tcpIpChanges, long processingFlags)
  {
    this.platform = platform;
    this.toInstall = toInstall;
    this.tcpIpChanges = tcpIpChanges;
    this.processingFlags = processingFlags;
  }

  public BInstallScenario() { this(null, new BInstallable[0], null, 0L); }

  /** The platform the scenario installs on. */
  public BDaemonPlatform getPlatform() { return platform; }

  public BInstallable[] getToInstall() { return toInstall; }

  /** The TCP/IP settings to apply, or null. */
  public XElem getTcpIpChanges() { return tcpIpChanges; }

  public long getProcessingFlags() { return processingFlags; }

  /**
   * Put the installables' files on the platform. Cancel stays possible
   * until the last file goes.
   */
  public void commit(ICancelHint cancel, DaemonSessionTaskListener listener)
    throws Exception
  {
    for (int i = 0; i < toInstall.length; i++)
    {
      if (cancel != null && cancel.isCanceled()) throw new ICancelHint.CanceledException();
      if (listener != null) listener.taskUpdated(new CancelableDaemonSessionTask("Installing " + toInstall[i].getFilePath().getName(), i < toInstall.length - 1));
      FileTransferMessage message = new FileTransferMessage(platform.getSession().getFileSpace());
      message.addElement(new ByteArrayFileTransferElement(toInstall[i].getFilePath(), toInstall[i].getContent(), platform.getSession().getFileSpace()));
      DaemonFileUtil.transfer(platform.getSession(), message, cancel, listener);
    }
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInstallScenario.class);

  private final BDaemonPlatform platform;
  private final BInstallable[] toInstall;
  private final XElem tcpIpChanges;
  private final long processingFlags;
}
