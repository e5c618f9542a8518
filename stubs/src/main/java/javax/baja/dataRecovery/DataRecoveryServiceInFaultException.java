// Stand-in for the host framework's data recovery error: the service is not ready to take records.
package javax.baja.dataRecovery;

public class DataRecoveryServiceInFaultException extends DataRecoveryException
{
  public DataRecoveryServiceInFaultException(String msg) { super(msg); }
  public DataRecoveryServiceInFaultException(String msg, Throwable cause) { super(msg, cause); }
}
