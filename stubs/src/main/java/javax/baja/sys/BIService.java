// Stand-in for the host framework's service interface: a station component found through Sys.getService.
package javax.baja.sys;

public interface BIService
{
  Type[] getServiceTypes();

  void serviceStarted() throws Exception;

  void serviceStopped() throws Exception;
}
