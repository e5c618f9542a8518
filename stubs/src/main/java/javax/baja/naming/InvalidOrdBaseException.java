// Stand-in for the host framework's naming: an ord was resolved against a base it cannot start from.
package javax.baja.naming;

public class InvalidOrdBaseException extends UnresolvedException
{
  public InvalidOrdBaseException(String msg) { super(msg); }
}
