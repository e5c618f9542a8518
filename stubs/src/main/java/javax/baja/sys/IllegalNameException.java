// Stand-in for the host framework's IllegalNameException.
package javax.baja.sys;

public class IllegalNameException extends LocalizableRuntimeException
{
  public IllegalNameException(String name) { super("baja", name); }
  public IllegalNameException(String module, String key, Object[] args) { super(module, key, args); }
}
