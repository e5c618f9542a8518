// Stand-in for the host framework's pingable: a device the ping monitor checks.
package javax.baja.driver.ping;

public interface BIPingable
{
  public void doPing() throws Exception;
}
