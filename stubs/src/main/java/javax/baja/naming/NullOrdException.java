// Stand-in for the host framework's "null ord" error.
package javax.baja.naming;

public class NullOrdException extends javax.baja.sys.BajaRuntimeException
{
  public NullOrdException() { super("null ord"); }
}
