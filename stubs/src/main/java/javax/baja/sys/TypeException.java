// Stand-in for the host framework's error of a type that cannot be found or made.
package javax.baja.sys;

public class TypeException extends BajaRuntimeException
{
  public TypeException(String msg) { super(msg); }
}
