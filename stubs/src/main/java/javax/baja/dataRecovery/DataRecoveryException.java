// Stand-in for the host framework's data recovery error.
package javax.baja.dataRecovery;

import javax.baja.sys.BajaRuntimeException;

public class DataRecoveryException extends BajaRuntimeException
{
  public DataRecoveryException(String msg) { super(msg); }
  public DataRecoveryException(String msg, Throwable cause) { super(msg, cause); }
}
