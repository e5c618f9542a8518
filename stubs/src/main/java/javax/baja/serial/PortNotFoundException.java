// Stand-in for the host framework's serial port error: no port of that name.
package javax.baja.serial;

public class PortNotFoundException extends Exception
{
  public PortNotFoundException(String msg) { super(msg); }
}
