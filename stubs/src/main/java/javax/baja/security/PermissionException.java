// Stand-in for the host framework's security: thrown when the user lacks the permission an operation needs.
package javax.baja.security;

public class PermissionException
  extends SecurityException
{
  public PermissionException() {}
  public PermissionException(String msg) { super(msg); }
}
