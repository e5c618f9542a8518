package com.tridium.platDaemon.ui.distinstall;

import com.tridium.install.BDaemonPlatform;
import com.tridium.install.BInstallScenario;
import com.tridium.install.installable.BInstallable;
import com.tridium.platform.daemon.BDaemonSession;

import javax.baja.gx.BImage;
import javax.baja.ui.BLabel;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.wizard.WizardModel;

/**
 * DistInstallWizardModel is the wizard that installs a distribution's
 * install scenario on its platform, through the platform's daemon
 * session.  Its finish carries the install out (FinishDistInstall).
 */
public class DistInstallWizardModel
  extends WizardModel
{
  public DistInstallWizardModel(BInstallScenario scenario)
  {
    this.scenario = scenario;
  }

  public BDaemonSession getSession() { return getPlatform().getSession(); }

  public BDaemonPlatform getPlatform() { return scenario.getPlatform(); }

  public BInstallScenario getInstallScenario() { return scenario; }

  /** The scenario's processing flags, which say what follows the install. */
  public long getProcessingFlags() { return scenario.getProcessingFlags(); }

  /** Does the scenario change the platform's TCP/IP settings? */
  public boolean updateTcpIp() { return scenario.getTcpIpChanges() != null; }

  /** Show what is to be installed. */
  public void init()
  {
    BGridPane list = new BGridPane(1);
    BInstallable[] parts = scenario.getToInstall();
    for (int i = 0; i < parts.length; i++)
      list.add(null, new BLabel(wizImage, parts[i].getFilePath().getName()));
    update(list, FINISH);
  }

  /** Carry the install out. */
  public boolean finish()
  {
    try
    {
      new FinishDistInstall(this);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    return true;
  }

  public static final BImage wizImage = BImage.make("module://icons/x32/install.png");

  private final BInstallScenario scenario;
}
