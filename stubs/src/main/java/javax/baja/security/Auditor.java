// Stand-in for the host framework's auditor: where audit records go (the station's audit service hands one in).
package javax.baja.security;

public interface Auditor
{
  void audit(AuditEvent event);
}
