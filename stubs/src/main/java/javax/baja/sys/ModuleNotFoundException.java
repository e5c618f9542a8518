// Stand-in for the host framework's ModuleNotFoundException.
package javax.baja.sys;

public class ModuleNotFoundException extends BajaRuntimeException
{
  public ModuleNotFoundException(String msg) { super(msg); }
}
