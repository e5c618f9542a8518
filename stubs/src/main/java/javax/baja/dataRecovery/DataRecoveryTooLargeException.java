// Stand-in for the host framework's data recovery error: a record too large for any block.
package javax.baja.dataRecovery;

public class DataRecoveryTooLargeException extends DataRecoveryException
{
  public DataRecoveryTooLargeException(String msg) { super(msg); }
}
