// Stand-in for the host framework's registry: a registry lookup failed.
package javax.baja.registry;

public class RegistryException extends RuntimeException
{
  public RegistryException(String msg) { super(msg); }
}
