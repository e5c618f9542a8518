// Stand-in for the host framework's point folder interface: a points extension or point folder, which holds proxy points and knows its points extension.
package javax.baja.driver.point;

public interface BIPointFolder
{
  public BPointDeviceExt getDeviceExt();
}
