// Stand-in for the host framework's agents: no agent of the asked type is registered on the object's type.
package javax.baja.agent;

public class NoSuchAgentException extends javax.baja.sys.BajaRuntimeException
{
  public NoSuchAgentException(String msg) { super(msg); }
}
