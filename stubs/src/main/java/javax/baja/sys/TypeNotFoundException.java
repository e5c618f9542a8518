// Stand-in for the host framework's TypeNotFoundException.
package javax.baja.sys;

public class TypeNotFoundException extends BajaRuntimeException
{
  public TypeNotFoundException(String msg) { super(msg); }
}
