// Stand-in for the host framework's data recovery error: a record key that cannot be used.
package javax.baja.dataRecovery;

public class DataRecoveryInvalidKeyException extends DataRecoveryException
{
  public DataRecoveryInvalidKeyException(String msg) { super(msg); }
}
