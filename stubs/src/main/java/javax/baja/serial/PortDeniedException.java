// Stand-in for the host framework's serial port error: the port is held by another owner.
package javax.baja.serial;

public class PortDeniedException extends Exception
{
  public PortDeniedException(String msg) { super(msg); }
}
