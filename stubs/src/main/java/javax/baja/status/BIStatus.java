// Stand-in for the host framework's "has a status" interface.
package javax.baja.status;

public interface BIStatus
{
  BStatus getStatus();
}
