// Stand-in for the host framework's credentials marker.
package javax.baja.security;

public interface BICredentials
{
  javax.baja.sys.Type getType();
}
