// Stand-in for the host driver framework's device manager state: the manager state kept per ord and per manager type.
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrState;

public class DeviceState
  extends MgrState
{
}
