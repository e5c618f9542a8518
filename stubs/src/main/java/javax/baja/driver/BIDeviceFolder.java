// Stand-in for the host framework's device folder interface: a network or device folder, which holds devices and knows its network.
package javax.baja.driver;

public interface BIDeviceFolder
{
  public BDeviceNetwork getNetwork();
}
